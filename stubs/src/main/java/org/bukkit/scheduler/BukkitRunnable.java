package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

// Stand-in for the Bukkit API (stubs/): a task that schedules and cancels itself.
public abstract class BukkitRunnable implements Runnable {
	private int taskId = -1;

	/**
	 * This returns nothing, unlike Bukkit, which returns the scheduled BukkitTask.
	 */
	public synchronized void runTaskTimer(Plugin plugin, long delay, long period) {
		if (taskId != -1)
			throw new IllegalStateException("Already scheduled as " + taskId);
		taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, this, delay, period);
	}

	public synchronized void cancel() throws IllegalStateException {
		if (taskId == -1)
			throw new IllegalStateException("Not scheduled yet");
		Bukkit.getScheduler().cancelTask(taskId);
	}
}
