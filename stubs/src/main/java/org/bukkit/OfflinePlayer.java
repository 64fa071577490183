package org.bukkit;

import java.util.UUID;

// Stand-in for the Bukkit API (stubs/): a player known by id, online or not.
public interface OfflinePlayer {
	UUID getUniqueId();

	String getName();
}
