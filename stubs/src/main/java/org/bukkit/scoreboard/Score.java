package org.bukkit.scoreboard;

// Stand-in for the Bukkit API (stubs/): an entry's score on an objective.
public class Score {
	private final Objective objective;
	private final String entry;

	Score(Objective objective, String entry) {
		this.objective = objective;
		this.entry = entry;
	}

	public int getScore() {
		// This has no check that the objective is still registered, unlike Bukkit, which throws
		// IllegalStateException.
		return objective.scores.getOrDefault(entry, 0);
	}

	public void setScore(int score) {
		objective.scores.put(entry, score);
	}

	public boolean isScoreSet() {
		return objective.scores.containsKey(entry);
	}
}
