/*
 * Only adds the damager to EntityDamageEvent.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

// Stand-in for the Bukkit API (stubs/): damage dealt by another entity, a player or an arrow.
public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity entity, DamageCause cause, double damage) {
		super(entity, cause, damage);
		this.damager = damager;
	}

	public Entity getDamager() {
		return damager;
	}
}
