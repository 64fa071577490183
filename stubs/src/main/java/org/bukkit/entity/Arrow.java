package org.bukkit.entity;

import org.bukkit.Location;

// Stand-in for the Bukkit API (stubs/): an arrow.
public class Arrow extends Projectile {
	public Arrow(Location location) {
		super(EntityType.ARROW, location);
	}
}
