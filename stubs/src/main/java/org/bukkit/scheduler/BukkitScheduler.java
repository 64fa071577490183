package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

// Stand-in for the Bukkit API (stubs/): runs delayed and repeating tasks on the server's ticks.
public class BukkitScheduler {
	private final Map<Integer, Task> tasks = new TreeMap<>();
	private int nextId = 1;
	private long now;

	private static class Task {
		final Runnable runnable;
		final Plugin plugin;
		final long period;
		long next;

		Task(Runnable runnable, Plugin plugin, long next, long period) {
			this.runnable = runnable;
			this.plugin = plugin;
			this.next = next;
			this.period = period;
		}
	}

	private int schedule(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(nextId, new Task(task, plugin, now + Math.max(delay, 1), period));
		return nextId++;
	}

	// Runs once, delay ticks from now (at the next tick at the earliest)
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(period, 1));
	}

	// Harmless for a task that has already ended
	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void cancelTasks(Plugin plugin) {
		tasks.values().removeIf(t -> t.plugin == plugin);
	}

	// One server tick: every task that is due runs, in the order it was scheduled
	public void tick() {
		now++;
		for (Integer id : new ArrayList<>(tasks.keySet())) {
			Task t = tasks.get(id);
			if (t == null || t.next > now)
				continue;
			if (t.period > 0)
				t.next += t.period;
			else
				tasks.remove(id);
			t.runnable.run();
		}
	}
}
