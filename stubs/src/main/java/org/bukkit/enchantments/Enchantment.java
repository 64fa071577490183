package org.bukkit.enchantments;

// Stand-in for the Bukkit API (stubs/): enchantments, kept on item meta.
public enum Enchantment {
	ARROW_INFINITE, ARROW_KNOCKBACK, DURABILITY, KNOCKBACK;
}
