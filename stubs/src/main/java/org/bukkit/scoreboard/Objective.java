package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the Bukkit API (stubs/): one objective of a scoreboard.
public class Objective {
	private final Scoreboard board;
	private final String name;
	private final String displayName;
	private DisplaySlot slot;
	final Map<String, Integer> scores = new LinkedHashMap<>();

	Objective(Scoreboard board, String name, String displayName) {
		this.board = board;
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public DisplaySlot getDisplaySlot() {
		return slot;
	}

	// A slot shows one objective at a time
	public void setDisplaySlot(DisplaySlot slot) {
		for (Objective o : board.objectives.values())
			if (o.slot == slot)
				o.slot = null;
		this.slot = slot;
	}

	public Score getScore(String entry) {
		return new Score(this, entry);
	}

	public void unregister() {
		// After removal this objective still reads and writes its own scores, while Bukkit's
		// objective methods throw IllegalStateException once it is unregistered.
		board.objectives.remove(name);
	}
}
