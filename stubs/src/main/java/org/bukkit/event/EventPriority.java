/*
 * MONITOR handlers run last.
 */
package org.bukkit.event;

// Stand-in for the Bukkit API (stubs/): handler order, lowest first.
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR;
}
