package org.bukkit.scoreboard;

// Stand-in for the Bukkit API (stubs/): hands out the main scoreboard and new ones.
public class ScoreboardManager {
	private final Scoreboard main = new Scoreboard();

	public Scoreboard getMainScoreboard() {
		return main;
	}

	public Scoreboard getNewScoreboard() {
		return new Scoreboard();
	}
}
