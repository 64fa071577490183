/*
 * Holds a player, which Bukkit's BlockEvent does not.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

// Stand-in for the Bukkit API (stubs/): an event about one block and the player acting on it.
public abstract class BlockEvent extends Event {
	protected final Block block;
	protected final Player player;

	protected BlockEvent(Block block, Player player) {
		this.block = block;
		this.player = player;
	}

	public Block getBlock() {
		return block;
	}

	public Player getPlayer() {
		return player;
	}
}
