/*
 * Cancelling leaves air rather than restoring the block that was replaced.
 */
package org.bukkit.event.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (stubs/): a block a player has just placed; a cancelled one turns back to air.
public class BlockPlaceEvent extends BlockEvent {
	public BlockPlaceEvent(Block placed, Player player) {
		super(placed, player);
	}

	public Block getBlockPlaced() {
		return block;
	}

	@Override
	public void afterDispatch() {
		if (isCancelled())
			block.setType(Material.AIR);
	}
}
