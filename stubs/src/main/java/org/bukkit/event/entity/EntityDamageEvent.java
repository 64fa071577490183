/*
 * setDamage changes nothing, and the damage has no getter here.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

// Stand-in for the Bukkit API (stubs/): an entity taking damage, and from what.
public class EntityDamageEvent extends EntityEvent {
	public enum DamageCause {
		ENTITY_ATTACK, PROJECTILE, FALL, VOID
	}

	private final DamageCause cause;
	private double damage;

	public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
		super(entity);
		this.cause = cause;
		this.damage = damage;
	}

	public DamageCause getCause() {
		return cause;
	}

	public void setDamage(double damage) {
		this.damage = damage;
	}
}
