/*
 * Only two flags.
 */
package org.bukkit.inventory;

// Stand-in for the Bukkit API (stubs/): item flags, kept on item meta.
public enum ItemFlag {
	HIDE_ENCHANTS, HIDE_UNBREAKABLE;
}
