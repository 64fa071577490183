/*
 * The item is ignored, and there is no getItem.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (stubs/): an entity about to pick up an item.
public class EntityPickupItemEvent extends EntityEvent {
	public EntityPickupItemEvent(Player entity, Item item) {
		super(entity);
	}
}
