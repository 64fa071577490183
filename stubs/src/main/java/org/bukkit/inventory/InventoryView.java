/*
 * Over a 27-slot top inventory, raw slot 30 reads the player's slot 3.
 */
package org.bukkit.inventory;

import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (stubs/): an inventory a player has open, above their own.
public class InventoryView {
	private final Inventory top;
	private final Player player;

	public InventoryView(Inventory top, Player player) {
		this.top = top;
		this.player = player;
	}

	public String getTitle() {
		return top.getTitle();
	}

	public Inventory getTopInventory() {
		return top;
	}

	public Player getPlayer() {
		return player;
	}

	// Slots of the top inventory come first, then the player's own
	public ItemStack getItem(int rawSlot) {
		int size = top.getSize();
		return rawSlot < size ? top.getItem(rawSlot) : player.getInventory().getItem(rawSlot - size);
	}
}
