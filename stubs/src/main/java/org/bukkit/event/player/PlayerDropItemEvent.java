/*
 * When a cancelled drop is returned, whatever addItem cannot fit is lost.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (stubs/): a player dropping an item; a cancelled drop goes back to the inventory.
public class PlayerDropItemEvent extends PlayerEvent {
	private final Item drop;

	public PlayerDropItemEvent(Player player, Item drop) {
		super(player);
		this.drop = drop;
	}

	public Item getItemDrop() {
		return drop;
	}

	@Override
	public void afterDispatch() {
		if (isCancelled()) {
			drop.remove();
			player.getInventory().addItem(drop.getItemStack());
		}
	}
}
