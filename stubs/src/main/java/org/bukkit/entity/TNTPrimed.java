/*
 * The fuse never burns down, so nothing explodes by itself.
 */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

// Stand-in for the Bukkit API (stubs/): primed TNT; its explosion is the caller's to fire as an EntityExplodeEvent.
public class TNTPrimed extends Entity {
	private int fuseTicks = 80;

	public TNTPrimed(Location location) {
		super(EntityType.PRIMED_TNT, UUID.randomUUID(), location);
	}

	public int getFuseTicks() {
		return fuseTicks;
	}

	public void setFuseTicks(int ticks) {
		fuseTicks = ticks;
	}
}
