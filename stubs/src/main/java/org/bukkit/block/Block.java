package org.bukkit.block;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;

// Stand-in for the Bukkit API (stubs/): a view of one block position; its data lives in the World.
public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	World.BlockData data() {
		return world.data(x, y, z);
	}

	public Material getType() {
		return data().type;
	}

	public void setType(Material type) {
		data().type = type;
		data().lines = new String[] {"", "", "", ""};
	}

	public BlockState getState() {
		return getType().isSign() ? new Sign(this) : new BlockState(this);
	}

	// Metadata stays with the position, whatever the block becomes
	public void setMetadata(String key, MetadataValue value) {
		// Replaces all values for the key; Bukkit keeps one value per owning plug-in.
		data().metadata.put(key, List.of(value));
	}

	public List<MetadataValue> getMetadata(String key) {
		return data().metadata.getOrDefault(key, List.of());
	}
}
