/*
 * Has no setTo, and nothing moves the player afterwards.
 */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (stubs/): a player about to be moved, and why.
public class PlayerTeleportEvent extends PlayerEvent {
	public enum TeleportCause {
		COMMAND, PLUGIN, ENDER_PEARL, NETHER_PORTAL, UNKNOWN
	}

	private final Location from;
	private Location to;
	private final TeleportCause cause;

	public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
		super(player);
		this.from = from;
		this.to = to;
		this.cause = cause;
	}

	public Location getFrom() {
		return from;
	}

	public Location getTo() {
		return to;
	}

	public TeleportCause getCause() {
		return cause;
	}
}
