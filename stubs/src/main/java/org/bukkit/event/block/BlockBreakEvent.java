/*
 * setDropItems is stored, but nothing drops either way, unlike Bukkit.
 */
package org.bukkit.event.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (stubs/): a player breaking a block; unless cancelled it turns to air.
public class BlockBreakEvent extends BlockEvent {
	private boolean dropItems = true;

	public BlockBreakEvent(Block block, Player player) {
		super(block, player);
	}

	public void setDropItems(boolean drop) {
		dropItems = drop;
	}

	@Override
	public void afterDispatch() {
		if (!isCancelled())
			block.setType(Material.AIR);
	}
}
