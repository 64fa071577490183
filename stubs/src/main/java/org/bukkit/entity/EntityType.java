package org.bukkit.entity;

// Stand-in for the Bukkit API (stubs/): the entity kinds this server knows.
public enum EntityType {
	ARROW, DROPPED_ITEM, PLAYER, PRIMED_TNT, SNOWBALL;
}
