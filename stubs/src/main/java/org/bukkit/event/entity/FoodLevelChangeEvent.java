/*
 * The new level is ignored.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (stubs/): a player's hunger about to change.
public class FoodLevelChangeEvent extends EntityEvent {
	public FoodLevelChangeEvent(Player entity, int level) {
		super(entity);
	}
}
