package org.bukkit;

// Stand-in for the Bukkit API (stubs/): a player's game mode.
public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
}
