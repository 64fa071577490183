/*
 * Keeps no per-event handler lists.
 */
package org.bukkit.event;

import org.bukkit.Bukkit;

// Stand-in for the Bukkit API (stubs/): removes a listener from the server's dispatch.
public class HandlerList {
	public static void unregisterAll(Listener listener) {
		Bukkit.getServer().getPluginManager().unregister(listener);
	}
}
