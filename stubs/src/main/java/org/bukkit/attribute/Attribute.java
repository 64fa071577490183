package org.bukkit.attribute;

// Stand-in for the Bukkit API (stubs/): the player attributes the plug-in sets.
public enum Attribute {
	GENERIC_ATTACK_SPEED, GENERIC_KNOCKBACK_RESISTANCE, GENERIC_MOVEMENT_SPEED;
}
