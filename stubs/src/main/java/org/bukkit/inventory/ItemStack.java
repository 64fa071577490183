/*
 * The max stack size is always 64, and the meta of a stack without any is a fresh object that is
 * not stored until setItemMeta.
 */
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

// Stand-in for the Bukkit API (stubs/): a stack of one material; getItemMeta hands out a copy.
public class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return 64;
	}

	public ItemMeta getItemMeta() {
		if (type == Material.AIR)
			return null;
		if (meta == null)
			return type.name().startsWith("LEATHER_") ? new LeatherArmorMeta() : new ItemMeta();
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	// Same material and meta, whatever the amount
	public boolean isSimilar(ItemStack o) {
		return o != null && o.type == type && Objects.equals(getItemMeta(), o.getItemMeta());
	}

	@Override
	public ItemStack clone() {
		ItemStack c = new ItemStack(type, amount);
		c.setItemMeta(meta);
		return c;
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta.getDisplayName()) + "}";
	}
}
