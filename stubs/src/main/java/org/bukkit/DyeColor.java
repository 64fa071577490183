package org.bukkit;

// Stand-in for the Bukkit API (stubs/): dye colours.
public enum DyeColor {
	BLACK, BLUE, BROWN, CYAN, GRAY, GREEN, LIGHT_BLUE, LIGHT_GRAY, LIME, MAGENTA, ORANGE, PINK, PURPLE, RED, WHITE, YELLOW;
}
