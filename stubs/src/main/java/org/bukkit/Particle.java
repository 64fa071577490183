package org.bukkit;

// Stand-in for the Bukkit API (stubs/): particles; spawning one changes nothing here.
public enum Particle {
	ASH, CLOUD, LAVA, REDSTONE, SLIME, SNOWBALL, SOUL_FIRE_FLAME, SPELL_WITCH, VILLAGER_ANGRY;

	public static class DustOptions {
		/**
		 * Colour and size are dropped, unlike Bukkit's DustOptions, which keeps them for its
		 * getters.
		 */
		public DustOptions(Color color, float size) {
		}
	}
}
