/*
 * Has no item in hand and no instant-break flag.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (stubs/): a player starting to hit a block.
public class BlockDamageEvent extends BlockEvent {
	public BlockDamageEvent(Player player, Block block) {
		super(block, player);
	}
}
