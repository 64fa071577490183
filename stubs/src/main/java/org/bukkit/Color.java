package org.bukkit;

// Stand-in for the Bukkit API (stubs/): an RGB colour, as leather armour carries it.
public final class Color {
	public static final Color BLACK = new Color(0x000000), NAVY = new Color(0x000080), AQUA = new Color(0x00FFFF),
			GRAY = new Color(0x808080), GREEN = new Color(0x008000), BLUE = new Color(0x0000FF), SILVER = new Color(0xC0C0C0),
			LIME = new Color(0x00FF00), FUCHSIA = new Color(0xFF00FF), PURPLE = new Color(0x800080), RED = new Color(0xFF0000),
			WHITE = new Color(0xFFFFFF), YELLOW = new Color(0xFFFF00);

	private final int rgb;

	/**
	 * Only these constants exist; Bukkit adds fromRGB and channel getters.
	 */
	private Color(int rgb) {
		this.rgb = rgb;
	}
}
