/*
 * Its shooter is a plain Entity; Bukkit returns a ProjectileSource.
 */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

// Stand-in for the Bukkit API (stubs/): a projectile and who shot it; its flight is the caller's to fire as events.
public class Projectile extends Entity {
	private Entity shooter;

	protected Projectile(EntityType type, Location location) {
		super(type, UUID.randomUUID(), location);
	}

	public Entity getShooter() {
		return shooter;
	}

	public void setShooter(Entity shooter) {
		this.shooter = shooter;
	}
}
