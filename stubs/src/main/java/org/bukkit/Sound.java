package org.bukkit;

// Stand-in for the Bukkit API (stubs/): sounds; playing one changes nothing here.
public enum Sound {
	BLOCK_BEACON_DEACTIVATE, BLOCK_GLASS_BREAK, ENTITY_ARROW_HIT_PLAYER, ENTITY_GENERIC_EXPLODE, ENTITY_ITEM_PICKUP, ENTITY_PLAYER_LEVELUP, ENTITY_PUFFER_FISH_BLOW_UP;
}
