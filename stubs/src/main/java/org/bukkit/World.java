package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

// Stand-in for the Bukkit API (stubs/): a world of blocks (air where nothing was set) and entities.
public class World {
	private final String name;
	private final UUID uid;
	private final Server server;
	private final Map<String, BlockData> blocks = new HashMap<>();

	// What the world keeps for one block position
	public static class BlockData {
		public Material type = Material.AIR;
		public String[] lines = {"", "", "", ""};
		public final Map<String, List<MetadataValue>> metadata = new HashMap<>();
	}

	World(Server server, String name) {
		this.server = server;
		this.name = name;
		this.uid = UUID.nameUUIDFromBytes(name.getBytes());
	}

	public String getName() {
		return name;
	}

	public UUID getUID() {
		return uid;
	}

	public Location getSpawnLocation() {
		// Fixed at 0, 64, 0; Bukkit's spawn depends on the world.
		return new Location(this, 0, 64, 0);
	}

	public BlockData data(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new BlockData());
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location l) {
		return getBlockAt((int) Math.floor(l.getX()), (int) Math.floor(l.getY()), (int) Math.floor(l.getZ()));
	}

	// Every live entity whose position is within x, y and z of the centre on each axis
	public List<Entity> getNearbyEntities(Location l, double x, double y, double z) {
		List<Entity> out = new ArrayList<>();
		for (Entity e : server.entities) {
			Location p = e.getLocation();
			// Compares positions only; Bukkit tests entity bounding boxes against the box.
			if (p.getWorld() == this && Math.abs(p.getX() - l.getX()) <= x && Math.abs(p.getY() - l.getY()) <= y && Math.abs(p.getZ() - l.getZ()) <= z)
				out.add(e);
		}
		return out;
	}

	public Entity spawnEntity(Location l, EntityType type) {
		Entity e = switch (type) {
			case ARROW -> new Arrow(l);
			case SNOWBALL -> new Snowball(l);
			case PRIMED_TNT -> new TNTPrimed(l);
			// Bukkit spawns any spawnable type; this throws for all but three.
			default -> throw new IllegalArgumentException("Cannot spawn " + type);
		};
		server.entities.add(e);
		return e;
	}

	public Item dropItem(Location l, ItemStack stack) {
		Item item = new Item(l, stack);
		server.entities.add(item);
		return item;
	}

	public void playSound(Location l, Sound sound, float volume, float pitch) {
	}

	public void spawnParticle(Particle particle, Location l, int count) {
	}

	public <T> void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, T data) {
	}
}
