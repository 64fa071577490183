/*
 * Holds one arena's setup (two corner positions, a spectator point and one spawn per team name)
 * and moves it to and from a Bukkit FileConfiguration under the path arena.<name>. Setting either
 * corner recalculates an axis-aligned lower and upper bound, but only once both corners exist.
 * save writes every location as x, y, z, yaw and pitch plus a single world name taken from pos1,
 * and load reads the same keys back, giving that one world to every location. testSavable checks
 * that pos1, pos2, spec and at least one team spawn are present before save is called.
 */
package de.cyrara.bowbash.matchmaking;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

public class Arena {
	
	private final String name;
	/**
	 * Defaults to "Admin" until setBuilder or load replaces it.
	 */
	private String builder;
	private Location pos1;
	private Location pos2;
	private Location spec;
	/**
	 * Derived by calculateBounds and null until both corners are set; these locations carry no yaw
	 * or pitch.
	 */
	private Location lowerBound;
	private Location upperBound;
	/**
	 * Keyed by team name, so each name holds exactly one spawn.
	 */
	private final HashMap<String, Location> teamSpawns;
	
	
	public Arena(String nameIn) {
		this.name = nameIn;
		this.builder = "Admin";
		this.teamSpawns = new HashMap<String, Location>();
	}
	
	/**
	 * saves all configurations of the arena
	 * @param config the fileconfiguration of the file
	 */
	public void save(FileConfiguration config) {
		// Joins the team names with commas, for example keys red and blue give "red,blue" in
		// HashMap iteration order; load splits this back with Lobby.parseNames.
		StringBuilder teamnames = new StringBuilder();
		// Snapshot of the keys so the name list and the per-team loop below use the same order.
		String[] names = teamSpawns.keySet().toArray(new String[0]);
		for (int i = 0; i < teamSpawns.size(); i++) {
			if (i > 0) {
				teamnames.append(",");
			}
			teamnames.append(names[i]);
		}
		
		// Only pos1's world is stored, and load uses it for every location of the arena.
		config.set("arena." + name + ".world", pos1.getWorld().getName());
		config.set("arena." + name + ".builder", this.builder);
		config.set("arena." + name + ".pos1.x", pos1.getX());
		config.set("arena." + name + ".pos1.y", pos1.getY());
		config.set("arena." + name + ".pos1.z", pos1.getZ());
		config.set("arena." + name + ".pos1.yaw", pos1.getYaw());
		config.set("arena." + name + ".pos1.pitch", pos1.getPitch());
		config.set("arena." + name + ".pos2.x", pos2.getX());
		config.set("arena." + name + ".pos2.y", pos2.getY());
		config.set("arena." + name + ".pos2.z", pos2.getZ());
		config.set("arena." + name + ".pos2.yaw", pos2.getYaw());
		config.set("arena." + name + ".pos2.pitch", pos2.getPitch());
		config.set("arena." + name + ".spec.x", spec.getX());
		config.set("arena." + name + ".spec.y", spec.getY());
		config.set("arena." + name + ".spec.z", spec.getZ());
		config.set("arena." + name + ".spec.yaw", spec.getYaw());
		config.set("arena." + name + ".spec.pitch", spec.getPitch());
		config.set("arena." + name + ".teams", teamnames.toString());
		
		// Each spawn sits under arena.<name>.team.<team>, and these team names must match the ones
		// in the teams string for load to find them.
		for (int i = 0; i < teamSpawns.size(); i++) {
			config.set("arena." + name + ".team." + names[i] + ".x", teamSpawns.get(names[i]).getX());
			config.set("arena." + name + ".team." + names[i] + ".y", teamSpawns.get(names[i]).getY());
			config.set("arena." + name + ".team." + names[i] + ".z", teamSpawns.get(names[i]).getZ());
			config.set("arena." + name + ".team." + names[i] + ".yaw", teamSpawns.get(names[i]).getYaw());
			config.set("arena." + name + ".team." + names[i] + ".pitch", teamSpawns.get(names[i]).getPitch());
		}
		
	}
	
	/**
	 * loads an arena from config
	 * @param nameIn nameIn of the arena
	 * @param config file configuration of the file
	 * @return arena
	 */
	public static Arena load(String nameIn, FileConfiguration config) {
		Arena load = new Arena(nameIn);
		
		// The world is resolved by name against the worlds the server has loaded.
		World world = Bukkit.getServer().getWorld(config.getString("arena." + nameIn + ".world"));
		load.setBuilder(config.getString("arena." + nameIn + ".builder"));
		double x, y, z, yaw, pitch;
		
		x = config.getDouble("arena." + nameIn + ".pos1.x");
		y = config.getDouble("arena." + nameIn + ".pos1.y");
		z = config.getDouble("arena." + nameIn + ".pos1.z");
		yaw = config.getDouble("arena." + nameIn + ".pos1.yaw");
		pitch = config.getDouble("arena." + nameIn + ".pos1.pitch");
		// setPos1 already calls calculateBounds, but it returns early until setPos2 below supplies
		// the second corner.
		load.setPos1(new Location(world, x, y, z, (float)yaw, (float)pitch));
		
		x = config.getDouble("arena." + nameIn + ".pos2.x");
		y = config.getDouble("arena." + nameIn + ".pos2.y");
		z = config.getDouble("arena." + nameIn + ".pos2.z");
		yaw = config.getDouble("arena." + nameIn + ".pos2.yaw");
		pitch = config.getDouble("arena." + nameIn + ".pos2.pitch");
		load.setPos2(new Location(world, x, y, z, (float)yaw, (float)pitch));
		
		x = config.getDouble("arena." + nameIn + ".spec.x");
		y = config.getDouble("arena." + nameIn + ".spec.y");
		z = config.getDouble("arena." + nameIn + ".spec.z");
		yaw = config.getDouble("arena." + nameIn + ".spec.yaw");
		pitch = config.getDouble("arena." + nameIn + ".spec.pitch");
		load.setSpec(new Location(world, x, y, z, (float)yaw, (float)pitch));
		
		// A teams string of "" yields no names, so the arena loads without spawns.
		ArrayList<String> teamnames = Lobby.parseNames(config.getString("arena." + nameIn + ".teams"));
		for (String teamName : teamnames) {
			x = config.getDouble("arena." + nameIn + ".team." + teamName + ".x");
			y = config.getDouble("arena." + nameIn + ".team." + teamName + ".y");
			z = config.getDouble("arena." + nameIn + ".team." + teamName + ".z");
			yaw = config.getDouble("arena." + nameIn + ".team." + teamName + ".yaw");
			pitch = config.getDouble("arena." + nameIn + ".team." + teamName + ".pitch");
			// addTeamSpawn rejects empty names, so the trailing "" that parseNames returns for
			// input like "a," is dropped here.
			load.addTeamSpawn(teamName, new Location(world, x, y, z, (float)yaw, (float)pitch));
		}
		
		return load;
	}
	
	/**
	 * tests if everything is configured that there are no null values
	 * @return 
	 * true if every location is set
	 * false if there is a location missing
	 */
	public boolean testSavable() {
		// addTeamSpawn refuses null locations, but getTeamSpawns hands out the live map, so values
		// are checked here as well.
		for (Location l : teamSpawns.values()) {
			if (l == null) {
				return false;
			}
		}
		
		if (pos1 == null || pos2 == null) {
			return false;
		} else if (spec == null) {
			return false;
		} else if (teamSpawns.isEmpty()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * adds a team spawn
	 * @param teamNameIn name of the team
	 * @param spawnIn spawn location of the team
	 * @return
	 * true if it works
	 * false if the spawnIn or teamNameIn is invalid
	 */
	public boolean addTeamSpawn(String teamNameIn, Location spawnIn) {
		// "".equals(null) is false, so a null name is still caught by the last test.
		if (spawnIn == null || "".equals(teamNameIn) || teamNameIn == null) {
			return false;
		} else {
			// A second spawn for the same team name replaces the first.
			this.teamSpawns.put(teamNameIn, spawnIn);
			return true;
		}
	}
	
	/**
	 * calculates the lower and upper bounds of the arena
	 */
	public void calculateBounds() {
		// With a corner missing, the bounds keep their previous values (null at first).
		if (pos1 == null || pos2 == null) {
			return;
		}
		// pos1 (10, 64, -5) and pos2 (2, 70, 3) give lower (2, 64, -5) and upper (10, 70, 3).
		double minX, maxX, minY, maxY, minZ, maxZ;
		
		if (pos1.getX() < pos2.getX()) {
			minX = pos1.getX();
			maxX = pos2.getX();
		} else {
			minX = pos2.getX();
			maxX = pos1.getX();
		}
		
		if (pos1.getY() < pos2.getY()) {
			minY = pos1.getY();
			maxY = pos2.getY();
		} else {
			minY = pos2.getY();
			maxY = pos1.getY();
		}
		
		if (pos1.getZ() < pos2.getZ()) {
			minZ = pos1.getZ();
			maxZ = pos2.getZ();
		} else {
			minZ = pos2.getZ();
			maxZ = pos1.getZ();
		}
		
		// Both bounds take pos1's world, and their yaw and pitch stay 0.
		lowerBound = new Location(pos1.getWorld(), minX, minY, minZ);
		upperBound = new Location(pos1.getWorld(), maxX, maxY, maxZ);
	}
	
	public String getName() {
		return name;
	}
	
	public void setBuilder(String nameIn) {
		this.builder = nameIn;
	}
	
	public String getBuilder() {
		return builder;
	}
	
	public void setPos1(Location pos) {
		this.pos1 = pos;
		// Each corner setter recalculates, so the bounds always follow the latest pair of corners.
		calculateBounds();
	}
	
	public Location getPos1() {
		return pos1;
	}
	
	public void setPos2(Location pos) {
		this.pos2 = pos;
		calculateBounds();
	}
	
	public Location getPos2() {
		return pos2;
	}
	
	public void setSpec(Location pos) {
		this.spec = pos;
	}
	
	public Location getSpec() {
		return spec;
	}
	
	/**
	 * Returns the live map; changes made through it change this arena.
	 */
	public HashMap<String, Location> getTeamSpawns() {
		return teamSpawns;
	}
	
	public Location getLowerBound() {
		return this.lowerBound;
	}
	
	public Location getUpperBound() {
		return this.upperBound;
	}
}
