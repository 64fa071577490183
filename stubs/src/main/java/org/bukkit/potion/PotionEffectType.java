package org.bukkit.potion;

// Stand-in for the Bukkit API (stubs/): potion effect kinds.
public enum PotionEffectType {
	/**
	 * Bukkit's PotionEffectType is a class with many more kinds.
	 */
	CONFUSION, INVISIBILITY, JUMP, SLOW, SPEED;
}
