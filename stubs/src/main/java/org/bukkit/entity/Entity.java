package org.bukkit.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

// Stand-in for the Bukkit API (stubs/): an entity with position, velocity and tags; nothing moves it but its callers.
public class Entity {
	private static int nextId = 1;
	private final int id = nextId++;
	private final UUID uuid;
	private final EntityType type;
	protected Location location;
	private Vector velocity = new Vector();
	private final Set<String> tags = new HashSet<>();
	private boolean dead;
	private boolean onGround;

	protected Entity(EntityType type, UUID uuid, Location location) {
		this.type = type;
		this.uuid = uuid;
		this.location = location.clone();
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public int getEntityId() {
		return id;
	}

	public EntityType getType() {
		return type;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Vector getVelocity() {
		return velocity.clone();
	}

	public void setVelocity(Vector v) {
		velocity = v.clone();
	}

	public Set<String> getScoreboardTags() {
		return tags;
	}

	public boolean addScoreboardTag(String tag) {
		return tags.add(tag);
	}

	public boolean removeScoreboardTag(String tag) {
		return tags.remove(tag);
	}

	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> out = getWorld().getNearbyEntities(location, x, y, z);
		out.remove(this);
		return out;
	}

	public boolean teleport(Location to) {
		return teleport(to, PlayerTeleportEvent.TeleportCause.PLUGIN);
	}

	public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
		// Always succeeds; Bukkit refuses for dead entities or ones with passengers.
		location = to.clone();
		return true;
	}

	public boolean isOnGround() {
		return onGround;
	}

	// Set by whoever lands the entity; nothing here moves it
	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}

	public boolean isInvulnerable() {
		// Always false, with no setter; Bukkit keeps a per-entity flag.
		return false;
	}

	public boolean isDead() {
		return dead;
	}

	public void remove() {
		dead = true;
		Bukkit.getServer().entities.remove(this);
	}
}
