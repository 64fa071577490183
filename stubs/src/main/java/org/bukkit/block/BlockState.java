package org.bukkit.block;

import org.bukkit.Location;

// Stand-in for the Bukkit API (stubs/): a snapshot of a block.
public class BlockState {
	protected final Block block;

	public BlockState(Block block) {
		this.block = block;
	}

	public Location getLocation() {
		return block.getLocation();
	}
}
