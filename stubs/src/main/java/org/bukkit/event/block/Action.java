/*
 * Same constants as Bukkit.
 */
package org.bukkit.event.block;

// Stand-in for the Bukkit API (stubs/): what a player's click was.
public enum Action {
	LEFT_CLICK_AIR, LEFT_CLICK_BLOCK, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK, PHYSICAL;
}
