/*
 * Listed blocks just become air, with no yield and no drops.
 */
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

// Stand-in for the Bukkit API (stubs/): an explosion; unless cancelled the blocks left in its list turn to air.
public class EntityExplodeEvent extends EntityEvent {
	private final List<Block> blocks;

	public EntityExplodeEvent(Entity entity, List<Block> blocks) {
		super(entity);
		this.blocks = new ArrayList<>(blocks);
	}

	public List<Block> blockList() {
		return blocks;
	}

	@Override
	public void afterDispatch() {
		if (!isCancelled())
			for (Block b : blocks)
				b.setType(Material.AIR);
	}
}
