package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

// Stand-in for the Bukkit API (stubs/): static access to the one running stand-in server.
public final class Bukkit {
	private static Server server;

	static void setServer(Server s) {
		server = s;
	}

	public static Server getServer() {
		return server;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static ScoreboardManager getScoreboardManager() {
		return server.getScoreboardManager();
	}

	public static Player getPlayer(UUID id) {
		return server.getPlayer(id);
	}

	// The online player, or a bare record of the id
	public static OfflinePlayer getOfflinePlayer(UUID id) {
		Player p = server.getPlayer(id);
		return p != null ? p : new OfflinePlayer() {
			public UUID getUniqueId() {
				return id;
			}

			public String getName() {
				return null;
			}
		};
	}

	/**
	 * The owner is ignored here, while in Bukkit it becomes the holder that the inventory's
	 * getHolder returns.
	 */
	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(size, title);
	}
}
