package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

// Stand-in for the Bukkit API (stubs/): a living entity; players are the only ones here.
public class LivingEntity extends Entity {
	protected LivingEntity(EntityType type, UUID uuid, Location location) {
		super(type, uuid, location);
	}
}
