/*
 * Manages one named game lobby: its teams, arenas, join signs, spawn points and match settings,
 * persisted to plugins/BowBash/Lobbys/<name>.yml. load reads that file and rebuilds the teams, the
 * arenas (through Arena.load) and the sign locations. It finishes with open, which resets team
 * lives, creates the Match and refreshes the signs; close destroys that Match again, so open must
 * come before close. save rewrites the whole file, hands the arena sections to Arena.save and ends
 * in saveSigns, which does the write to disk. Sign text comes from Config.SIGN_TEXT, with
 * placeholders filled by replaceSpecials from the lobby and current match state.
 */
package de.cyrara.bowbash.matchmaking;

import de.cyrara.bowbash.BowBash;
import de.cyrara.bowbash.util.Config;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.block.SignChangeEvent;

public class Lobby {
	
	private final String name;
	private Location lobbyLocation;
	private Location mainLobbyLocation;
	private int minPlayers;
	/**
	 * Starts at 0 and is reset to teams × teamMaxPlayers whenever a team is added or removed; for
	 * example, 4 teams of 2 give 8.
	 */
	private int maxPlayers;
	private int lobbyCountdown;
	private int gameTime;
	private int teamLives;
	private int teamMaxPlayers;
	/**
	 * When false, signs show Offline even while a match exists.
	 */
	private boolean signEnabled;
	
	private final ArrayList<Team> teams;
	/**
	 * Block locations of join signs; addSign keeps duplicates out.
	 */
	private final ArrayList<Location> signs;
	private final ArrayList<Arena> arenas;
	private final File file;
	
	/**
	 * Arena chosen by selectArena; null before that and after clearSelectedArena.
	 */
	private Arena selected;
	private final BowBash main;
	/**
	 * Null before open and after close; replaceSpecials treats null as offline.
	 */
	private Match match;
	
	public Lobby(String nameIn, BowBash mainIn) {
		this.name = nameIn;
		this.main = mainIn;
		
		this.signEnabled = true;
		this.minPlayers = Config.MIN_PLAYERS;
		this.maxPlayers = 0;
		this.lobbyCountdown = Config.LOBBY_COUNTDOWN;
		this.gameTime = Config.GAME_TIME;
		this.teamLives = Config.TEAM_LIVES;
		this.teamMaxPlayers = Config.TEAM_SIZE;
		
		// The path is relative to the server's working directory and is built from the lobby name.
		this.file = new File("plugins/BowBash/Lobbys/" + name + ".yml");
		this.teams = new ArrayList<>();
		this.signs = new ArrayList<>();
		this.arenas = new ArrayList<>();
	}
	
	/**
	 * checks if every arena is configured right and has at least the spawns of every team
	 * @return
	 * true if everything is right
	 */
	public boolean testSave() {
		// A lobby needs at least two teams, one arena and both lobby locations.
		if (teams.size() < 2 || arenas.size() == 0 || lobbyLocation == null || mainLobbyLocation == null) {
			return false;
		} else {
			for (Arena a : arenas) {
				for (Team t : teams) {
					// Every arena must hold a spawn for every team name (an exact key match) and
					// pass its own testSavable.
					if (!(a.getTeamSpawns().containsKey(t.getName())) || !(a.testSavable())) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	public void open() {
		// Restores each team to the configured lives before the new match starts.
		for (Team t : teams) {
			t.setLives(teamLives);
		}
		
		this.match = new Match(lobbyCountdown, gameTime, minPlayers, maxPlayers, this, main);
		updateSigns();
	}
	
	public void close() {
		// Needs a match created by open; after close, a second call finds match null.
		match.destroy();
		match = null;
		// With match cleared, every sign falls back to the Offline text.
		updateSigns();
	}
	
	public void updateSign(SignChangeEvent e) {
		// For a sign being placed, the lines go into the event, so the new sign shows filled-in
		// text right away.
		e.setLine(0, replaceSpecials(Config.SIGN_TEXT[0]));
		e.setLine(1, replaceSpecials(Config.SIGN_TEXT[1]));
		e.setLine(2, replaceSpecials(Config.SIGN_TEXT[2]));
		e.setLine(3, replaceSpecials(Config.SIGN_TEXT[3]));
	}
	
	public void updateSigns() {
		// The four lines are computed once, so every sign of the lobby shows the same text.
		String l0 = replaceSpecials(Config.SIGN_TEXT[0]);
		String l1 = replaceSpecials(Config.SIGN_TEXT[1]);
		String l2 = replaceSpecials(Config.SIGN_TEXT[2]);
		String l3 = replaceSpecials(Config.SIGN_TEXT[3]);
		
		for(Location l : signs) {
			// Locations whose block is no longer a sign are skipped but stay in the list.
			if(l.getWorld().getBlockAt(l).getState() instanceof Sign) {
				Sign s = (Sign)l.getWorld().getBlockAt(l).getState();
				s.setLine(0, l0);
				s.setLine(1, l1);
				s.setLine(2, l2);
				s.setLine(3, l3);
				// Writes the changed block state back to the world; setLine alone changes only the
				// snapshot.
				s.update();
			}
		}
	}
	
	/**
	 * For example, "[lobby] [curplr]/[maxplr]" in lobby "Castle" with 3 players and a maximum of 8
	 * gives "Castle 3/8".
	 */
	private String replaceSpecials(String lineIn) {
		String out = lineIn;
		out = out.replace("[lobby]", name);
		
		// Without a match, the placeholders get offline values and a player count of 0.
		if(match!=null) {
			if (signEnabled) {
				out = out.replace("[cc]", match.getColorState());
				out = out.replace("[state]", match.getSignState());
			} else {
				out = out.replace("[cc]", Config.OFFLINE_COLOR);
				out = out.replace("[state]", "Offline");
			}
			out = out.replace("[maxplr]", String.valueOf(maxPlayers));
			out = out.replace("[curplr]", String.valueOf(match.getPlayers().size()));
			
			if (signEnabled) {
				out = out.replace("[mixed]", match.getMixedState());
			} else {
				out = out.replace("[mixed]", "Offline");
			}
		} else {
			out = out.replace("[cc]", Config.OFFLINE_COLOR);
			out = out.replace("[state]", "Offline");
			out = out.replace("[maxplr]", String.valueOf(maxPlayers));
			out = out.replace("[curplr]", "0");
			out = out.replace("[mixed]", "Offline");
		}
		// Translation comes last, so &-codes inside any inserted value are converted too.
		out = ChatColor.translateAlternateColorCodes('&', out);
		
		return out;
	}
	
	public boolean selectArena(String nameIn) {
		for (Arena a : arenas) {
			// The name must match exactly, case included, unlike removeArena, which ignores case.
			if (a.getName().equals(nameIn)) {
				this.selected = a;
				setTeamSpawns();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Teams with no spawn in the selected arena keep their previous spawn; selected must already
	 * be set.
	 */
	private void setTeamSpawns() {
		for (Team t : teams) {
			if (selected.getTeamSpawns().containsKey(t.getName())) {
				t.setSpawn(selected.getTeamSpawns().get(t.getName()));
			}
		}
	}
	
	/**
	 * add new sign to signs list
	 * @param l location of the sign
	 * @return
	 * true if it succeeded
	 * false if the location is null or it is already in the list
	 */
	public boolean addSign(Location l) {
		// List.contains uses Location.equals, so the same world and coordinates count as a
		// duplicate.
		if (l == null || signs.contains(l)) {
			return false;
		} else {
			return signs.add(l);
		}
	}
	
	/**
	 * remove a sign from the list
	 * @param l location
	 * @return
	 * true if it succeeded
	 * false if the location is null
	 */
	public boolean removeSign(Location l) {
		if (l == null) {
			return false;
		} else {
			// Returns false as well when the location is not in the list.
			return signs.remove(l);
		}
	}
	
	public void addTeam(String nameIn, String colorIn) {
		// A new team gets the current team size and lives, and maxPlayers is recomputed from the
		// new team count.
		Team t = new Team(nameIn, colorIn, teamMaxPlayers);
		t.setLives(teamLives);
		teams.add(t);
		
		calculateMaxPlayers();
	}
	
	public boolean removeTeam(String nameIn) {
		for (Team t : teams) {
			if (t.getName().equalsIgnoreCase(nameIn)) {
				// Returns right after removing, so the for-each never advances over the changed
				// list.
				teams.remove(t);
				calculateMaxPlayers();
				return true;
			}
		}
		return false;
	}
	
	public boolean addArena(Arena arenaIn) {
		// Arena does not override equals, so only the same instance counts as a duplicate; two
		// arenas with the same name can both be added.
		if (arenaIn == null || arenas.contains(arenaIn)) {
			return false;
		} else {
			return arenas.add(arenaIn);
		}
	}
	
	public boolean removeArena(String arenaIn) {
		for (Arena a : arenas) {
			if (a.getName().equalsIgnoreCase(arenaIn)) {
				arenas.remove(a);
				return true;
			}
		}
		return false;
	}
	
	public FileConfiguration getFileConfiguration() {
		// Loaded before the file is created, so a missing file gives an empty configuration.
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		
		if (!file.exists()) {
			try {
				// Creates an empty file as the target for later saves.
				file.createNewFile();
			} catch (Exception e) {
				for (int i = 0; i < e.getStackTrace().length; i++) {
					System.out.println(e.getStackTrace()[i].toString());
				}
			}	
		}
		
		return config;
	}
	
	/**
	 * saves lobby to file
	 */
	public void save() {
		FileConfiguration config = getFileConfiguration();
		
		// Clears the old team and arena sections so removed teams or arenas are not left in the
		// file.
		config.set("team", null);
		config.set("arena", null);
		
		StringBuilder teamnames = new StringBuilder();
		for (int i = 0; i < teams.size(); i++) {
			if (i > 0) {
				teamnames.append(",");
			}
			teamnames.append(teams.get(i).getName());
		}
		
		StringBuilder arenanames = new StringBuilder();
		for (int i = 0; i < arenas.size(); i++) {
			if (i > 0) {
				arenanames.append(",");
			}
			arenanames.append(arenas.get(i).getName());
		}
		
		config.set("enabled", signEnabled);
		config.set("minplayers", minPlayers);
		// load reads this value back, but addTeam then recomputes maxPlayers whenever teams exist.
		config.set("maxplayers", maxPlayers);
		config.set("lobbycountdown", lobbyCountdown);
		config.set("gametime", gameTime);
		config.set("teamlives", teamLives);
		config.set("teammaxplayers", teamMaxPlayers);
		
		config.set("lobbylocation.world", lobbyLocation.getWorld().getName());
		config.set("lobbylocation.x", lobbyLocation.getX());
		config.set("lobbylocation.y", lobbyLocation.getY());
		config.set("lobbylocation.z", lobbyLocation.getZ());
		config.set("lobbylocation.yaw", lobbyLocation.getYaw());
		config.set("lobbylocation.pitch", lobbyLocation.getPitch());
		
		config.set("mainlobbylocation.world", mainLobbyLocation.getWorld().getName());
		config.set("mainlobbylocation.x", mainLobbyLocation.getX());
		config.set("mainlobbylocation.y", mainLobbyLocation.getY());
		config.set("mainlobbylocation.z", mainLobbyLocation.getZ());
		config.set("mainlobbylocation.yaw", mainLobbyLocation.getYaw());
		config.set("mainlobbylocation.pitch", mainLobbyLocation.getPitch());
		
		config.set("arenas", arenanames.toString());
		config.set("teams", teamnames.toString());
		
		//save teams
		for (Team t : teams) {
			// Each team's color goes under team.<name>, which load passes back into addTeam.
			config.set("team." + t.getName(), t.getTeamcolor().getColor());
		}
		
		//save arenas
		for (Arena a : arenas) {
			// Every arena writes into the same configuration under arena.<name>.
			a.save(config);
		}
		
		// saveSigns ends with saveConfig, so this call is what writes the file.
		saveSigns(config);
	}
	
	public void saveConfig(FileConfiguration config) {
		try {
			// A failed write is only printed to the console.
			config.save(this.file);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	public void saveSigns(FileConfiguration config) {
		// Clearing first means a smaller sign list leaves no stale indexes; signCount tells load
		// how many indexes to read.
		config.set("signs", null);
		config.set("signCount", signs.size());
		for (int i = 0; i < signs.size(); i++) {
			config.set("signs." + i + ".world", signs.get(i).getWorld().getName());
			config.set("signs." + i + ".x", signs.get(i).getX());
			config.set("signs." + i + ".y", signs.get(i).getY());
			config.set("signs." + i + ".z", signs.get(i).getZ());
		}
		saveConfig(config);
	}
	
	/**
	 * loads a lobby from config file
	 * @param filenameIn name of the file
	 * @param mainIn the plugin instance
	 * @return lobby
	 */
	public static Lobby load(String filenameIn, BowBash mainIn) {
		File file = new File("plugins/BowBash/Lobbys/" + filenameIn);
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		
		// Drops the last four characters, the ".yml" extension: "Castle.yml" becomes "Castle".
		String lobbyName = filenameIn.substring(0, (filenameIn.length() - 4));
		BowBash.printToConsole("Loading Lobby '" + lobbyName + "'");
		Lobby loaded = new Lobby(lobbyName, mainIn);
		
		// setSignEnabled also calls updateSigns, but no signs are loaded yet, so nothing changes
		// there.
		loaded.setSignEnabled(config.getBoolean("enabled", true));
		loaded.setMinPlayers(config.getInt("minplayers"));
		loaded.setMaxPlayers(config.getInt("maxplayers"));
		loaded.setLobbyCountdown(config.getInt("lobbycountdown"));
		loaded.setGameTime(config.getInt("gametime"));
		loaded.setTeamLives(config.getInt("teamlives"));
		// Set before the teams are added, so addTeam gives each team this size and computes
		// maxPlayers from it.
		loaded.setTeamMaxPlayers(config.getInt("teammaxplayers"));
		
		String world = config.getString("lobbylocation.world");
		double x = config.getDouble("lobbylocation.x");
		double y = config.getDouble("lobbylocation.y");
		double z = config.getDouble("lobbylocation.z");
		float yaw = (float)config.getDouble("lobbylocation.yaw");
		float pitch = (float)config.getDouble("lobbylocation.pitch");
		loaded.setLobbyLocation(new Location(Bukkit.getServer().getWorld(world), x, y, z, yaw, pitch));
		
		world = config.getString("mainlobbylocation.world");
		x = config.getDouble("mainlobbylocation.x");
		y = config.getDouble("mainlobbylocation.y");
		z = config.getDouble("mainlobbylocation.z");
		yaw = (float)config.getDouble("mainlobbylocation.yaw");
		pitch = (float)config.getDouble("mainlobbylocation.pitch");
		loaded.setMainLobbyLocation(new Location(Bukkit.getServer().getWorld(world), x, y, z, yaw, pitch));
		
		ArrayList<String> arenaNames = parseNames(config.getString("arenas"));
		ArrayList<String> teamNames = parseNames(config.getString("teams"));
		int signSize = config.getInt("signCount");
		
		for (String teamName : teamNames) {
			loaded.addTeam(teamName, config.getString("team." + teamName));
		}
		
		for (String arenaName : arenaNames) {
			// Arena.load reads the arena.<name> section of this same file.
			loaded.addArena(Arena.load(arenaName, config));
		}
		
		// Reads indexes 0 to signCount-1, as written by saveSigns.
		for (int i = 0; i < signSize; i++) {
			world = config.getString("signs." + i + ".world");
			x = config.getDouble("signs." + i + ".x");
			y = config.getDouble("signs." + i + ".y");
			z = config.getDouble("signs." + i + ".z");
			loaded.addSign(new Location(Bukkit.getServer().getWorld(world), x, y, z));
		}
		
		// open runs last, so the match and the signs see every loaded team, arena and sign.
		loaded.open();
		
		BowBash.printToConsole("Lobby '" + lobbyName + "' has been loaded");
		return loaded;
	}
	
	/**
	 * parses the string with team names/ arena names in the split names
	 * @param s list of names splitted by commas
	 * @return arraylist with names
	 */
	static ArrayList<String> parseNames(String s) {
		// Input without a comma gives one element, and "" gives an empty list. "a,b,c" gives
		// [a, b, c], and "a," gives [a, ""].
		ArrayList<String> names = new ArrayList<String>();
		if (!(s.contains(","))) {
			if (!s.isEmpty()) names.add(s);
			return names;
		}
		
		while(true) {
			// Each round cuts off the name before the first comma; when no comma remains, the rest
			// becomes the last name.
			names.add(s.substring(0, s.indexOf(",")));
			s = s.substring(s.indexOf(",") + 1);
			if (!(s.contains(","))) {
				names.add(s);
				break;
			}
		}
		
		return names;
	}
	
	private void calculateMaxPlayers() {
		// For example, 3 teams with 4 players each give 12.
		maxPlayers = teams.size() * teamMaxPlayers;
	}
	
	public Match getMatch() {
		return this.match;
	}
	
	public Arena getSelectedArena() {
		return selected;
	}
	
	public void clearSelectedArena() {
		this.selected = null;
	}
	
	public String getName() {
		return name;
	}
	
	public File getFile() {
		return file;
	}
	
	public void setLobbyLocation(Location locationIn) {
		this.lobbyLocation = locationIn;
	}
	
	public Location getLobbyLocation() {
		return lobbyLocation;
	}
	
	public void setMainLobbyLocation(Location locationIn) {
		this.mainLobbyLocation = locationIn;
	}
	
	public Location getMainLobbyLocation() {
		return mainLobbyLocation;
	}
	
	public void setMinPlayers(int playersIn) {
		this.minPlayers = playersIn;
	}
	
	public int getMinPlayers() {
		return minPlayers;
	}
	
	public void setMaxPlayers(int playersIn) {
		this.maxPlayers = playersIn;
	}
	
	public int getMaxPlayers() {
		return maxPlayers;
	}
	
	public void setLobbyCountdown(int timeIn) {
		this.lobbyCountdown = timeIn;
	}
	
	public int getLobbyCountdown() {
		return lobbyCountdown;
	}
	
	public void setGameTime(int timeIn) {
		this.gameTime = timeIn;
	}
	
	public int getGameTime() {
		return gameTime;
	}
	
	public void setTeamLives(int amountIn) {
		// Pushes the new value to existing teams; teams added later get it in addTeam.
		this.teamLives = amountIn;
		
		for (Team t : teams) {
			t.setLives(amountIn);
		}
	}
	
	public int getTeamLives() {
		return teamLives;
	}
	
	public void setTeamMaxPlayers(int playersIn) {
		// Changes neither maxPlayers nor existing teams until a team is added or removed.
		this.teamMaxPlayers = playersIn;
	}
	
	public int getTeamMaxPlayers() {
		return teamMaxPlayers;
	}
	
	/**
	 * Returns the live list; changes made through it affect this lobby.
	 */
	public ArrayList<Team> getTeams() {
		return teams;
	}
	
	public ArrayList<Arena> getArenas() {
		return arenas;
	}
	
	public ArrayList<Location> getSigns() {
		return this.signs;
	}
	
	public void setSignEnabled(boolean enabled) {
		this.signEnabled = enabled;
		// Refreshes at once, so the signs show the new enabled state immediately.
		updateSigns();
	}
	
	public boolean getSignEnabled() {
		return this.signEnabled;
	}
}
