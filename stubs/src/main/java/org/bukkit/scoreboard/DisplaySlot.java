package org.bukkit.scoreboard;

// Stand-in for the Bukkit API (stubs/): where an objective is shown.
public enum DisplaySlot {
	BELOW_NAME, PLAYER_LIST, SIDEBAR;
}
