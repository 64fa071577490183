/*
 * Keeps no recipe or result.
 */
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

// Stand-in for the Bukkit API (stubs/): taking the result out of a crafting grid.
public class CraftItemEvent extends InventoryClickEvent {
	public CraftItemEvent(InventoryView view, int rawSlot) {
		super(view, rawSlot);
	}
}
