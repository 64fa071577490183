/*
 * Can be constructed, unlike Bukkit's interface.
 */
package org.bukkit.entity;

import org.bukkit.Location;

// Stand-in for the Bukkit API (stubs/): a thrown snowball.
public class Snowball extends Projectile {
	public Snowball(Location location) {
		super(EntityType.SNOWBALL, location);
	}
}
