/*
 * Cancelling it removes no projectile.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;

// Stand-in for the Bukkit API (stubs/): a projectile just launched.
public class ProjectileLaunchEvent extends EntityEvent {
	public ProjectileLaunchEvent(Projectile projectile) {
		super(projectile);
	}

	@Override
	public Projectile getEntity() {
		return (Projectile) entity;
	}
}
