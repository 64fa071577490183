/*
 * Armour sits outside the 36 slots, there is no off hand, and clear empties both.
 */
package org.bukkit.inventory;

import org.bukkit.Material;

// Stand-in for the Bukkit API (stubs/): a player's 36 slots, the held slot and four armour slots.
public class PlayerInventory extends Inventory {
	// boots, leggings, chestplate, helmet
	private ItemStack[] armor = new ItemStack[4];
	private int heldSlot;

	public PlayerInventory() {
		super(36, "Inventory");
	}

	public ItemStack getItemInMainHand() {
		ItemStack s = getItem(heldSlot);
		return s == null ? new ItemStack(Material.AIR, 0) : s;
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		armor = items.clone();
	}

	public ItemStack getBoots() {
		return armor[0];
	}

	public void setBoots(ItemStack item) {
		armor[0] = item;
	}

	public void setLeggings(ItemStack item) {
		armor[1] = item;
	}

	public void setChestplate(ItemStack item) {
		armor[2] = item;
	}

	public ItemStack getHelmet() {
		return armor[3];
	}

	public void setHelmet(ItemStack item) {
		armor[3] = item;
	}

	@Override
	public void clear() {
		super.clear();
		armor = new ItemStack[4];
	}
}
