package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Stand-in for the Bukkit API (stubs/): objectives by name, each with scores keyed by entry text.
public class Scoreboard {
	final Map<String, Objective> objectives = new LinkedHashMap<>();

	public Objective getObjective(String name) {
		return objectives.get(name);
	}

	public Objective getObjective(DisplaySlot slot) {
		for (Objective o : objectives.values())
			if (o.getDisplaySlot() == slot)
				return o;
		return null;
	}

	public Objective registerNewObjective(String name, String criteria, String displayName) {
		if (objectives.containsKey(name))
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		// The criteria argument is dropped here, whereas Bukkit keeps it for
		// Objective.getCriteria.
		Objective o = new Objective(this, name, displayName);
		objectives.put(name, o);
		return o;
	}

	public void resetScores(String entry) {
		for (Objective o : objectives.values())
			o.scores.remove(entry);
	}

	public Set<String> getEntries() {
		Set<String> out = new LinkedHashSet<>();
		for (Objective o : objectives.values())
			out.addAll(o.scores.keySet());
		return out;
	}
}
