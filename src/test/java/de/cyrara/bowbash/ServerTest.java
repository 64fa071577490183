/*
 * Base class for the plugin tests. Before each test it wipes the plugins folder, builds a server
 * with one world, lets a subclass prepare it through beforeLoad, loads BowBash and adds an
 * operator. The helpers drive the plugin the way players do: chat commands whose new replies come
 * back with colours stripped, fired events, and menu clicks. buildLobby, joined and startMatch
 * build on one another to give a set-up lobby, a lobby with players in it, or a running match.
 * Files the plugin writes under plugins survive restart() but not the next test.
 */
package de.cyrara.bowbash;

import de.cyrara.bowbash.matchmaking.Lobby;
import de.cyrara.bowbash.matchmaking.Match;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts a fresh stand-in server with the plug-in loaded, as a server would, and an operator "admin".
 * The lobby "Castle" has teams Red and Blue and the arena "Sky" from (0, 60, 0) to (40, 90, 40).
 */
abstract class ServerTest {

	Server server;
	World world;
	BowBash plugin;
	Player admin;

	@BeforeEach
	void startServer() {
		// Wiping first keeps lobby files and config written by an earlier test from being loaded
		// into this one.
		delete(new File("plugins"));
		server = new Server();
		world = server.addWorld("world");
		// Runs after the world exists but before loadPlugin, so an override can register services
		// or write config that the plugin reads when it enables.
		beforeLoad();
		plugin = (BowBash) server.loadPlugin();
		admin = player("admin", 0, 64, 0);
		admin.setOp(true);
	}

	void beforeLoad() {
	}

	/**
	 * Children go first because a non-empty directory cannot be deleted; a missing path makes
	 * listFiles return null and is passed over.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/**
	 * Keeps the files on disk, so a test can check what the plugin saved; plugin is replaced, so
	 * lobby() and match() read the new instance afterwards.
	 */
	void restart() {
		server.getPluginManager().disablePlugin(plugin);
		plugin = (BowBash) server.loadPlugin();
	}

	Player player(String name, double x, double y, double z) {
		return server.addPlayer(name, new Location(world, x, y, z));
	}

	void tp(Player p, double x, double y, double z) {
		p.teleport(new Location(world, x, y, z), PlayerTeleportEvent.TeleportCause.COMMAND);
	}

	void fire(Event e) {
		server.getPluginManager().callEvent(e);
	}

	static String plain(String s) {
		return ChatColor.stripColor(s);
	}

	/**
	 * The player must have at least one message, since get(-1) on an empty list throws.
	 */
	static String last(Player p) {
		return plain(p.getMessages().get(p.getMessages().size() - 1));
	}

	static boolean saw(Player p, String part) {
		return p.getMessages().stream().anyMatch(m -> plain(m).contains(part));
	}

	// Runs a command and hands back the lines it answered with
	static List<String> run(Player p, String command) {
		// Counting the messages first limits the result to what this command added: with 3 old
		// messages and 2 replies, subList(3, 5) returns just the 2 replies.
		int from = p.getMessages().size();
		p.chat(command);
		List<String> out = new ArrayList<>();
		for (String m : p.getMessages().subList(from, p.getMessages().size()))
			out.add(plain(m));
		return out;
	}

	static List<String> sidebar(Player p) {
		Objective o = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
		List<String> out = new ArrayList<>();
		// Without a sidebar objective the list is empty; entries are filtered by the sidebar
		// objective because the scoreboard can hold entries of other objectives.
		if (o != null)
			for (String entry : p.getScoreboard().getEntries())
				if (o.getScore(entry).isScoreSet())
					out.add(plain(entry));
		return out;
	}

	// The lobby Castle set up by commands, saved unless told otherwise
	void buildLobby(boolean save) {
		// Teams are added before the arena spawns that name them; minplayers 2 and countdown 15
		// replace the defaults of 2 and 30 seen in SetupCommandsTest.
		for (String c : new String[] {"bb add Castle", "bb admin Castle team add Red red", "bb admin Castle team add Blue blue",
				"bb admin Castle arena add Sky", "bb admin Castle minplayers 2", "bb admin Castle countdown 15"})
			run(admin, "/" + c);
		// Each position setting takes the admin's location, so at() teleports the admin before
		// sending the command.
		at(0, 60, 0, "arena pos1 Sky");
		at(40, 90, 40, "arena pos2 Sky");
		at(20, 80, 20, "arena spectator Sky");
		at(5, 70, 5, "arena spawn Sky Red");
		at(35, 70, 35, "arena spawn Sky Blue");
		at(100, 64, 100, "lobby");
		at(-50, 64, 0, "mainlobby");
		// With save false the lobby stays unfinished and editable, so a test can still change it
		// or check that saving is refused.
		if (save)
			run(admin, "/bb save Castle");
	}

	private void at(double x, double y, double z, String setting) {
		tp(admin, x, y, z);
		run(admin, "/bb admin Castle " + setting);
	}

	Lobby lobby() {
		// Tests build only the lobby Castle, so it is the first entry.
		return plugin.getLobbys().get(0);
	}

	Match match() {
		return lobby().getMatch();
	}

	void rightClick(Player p, ItemStack item) {
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, item, null));
	}

	// Opens the team book's menu and clicks the team's glass
	void pickTeam(Player p, int team) {
		// The team item is taken from hotbar slot 0 and the kit item from slot 1; the team index
		// is the menu slot clicked.
		rightClick(p, p.getInventory().getItem(0));
		fire(new InventoryClickEvent(p.getOpenInventory(), team));
	}

	// Opens the kit menu and clicks the kit whose item is of that material
	void pickKit(Player p, Material kit) {
		rightClick(p, p.getInventory().getItem(1));
		int slot = 0;
		// Scans from slot 0 and stops at the first item of the wanted material.
		while (p.getOpenInventory().getTopInventory().getItem(slot).getType() != kit)
			slot++;
		fire(new InventoryClickEvent(p.getOpenInventory(), slot));
	}

	// The lobby Castle saved and the named players joined to it
	Player[] joined(String... names) {
		buildLobby(true);
		Player[] out = new Player[names.length];
		for (int i = 0; i < names.length; i++) {
			// Every player spawns at (0, 64, 0), the admin's own starting point.
			out[i] = player(names[i], 0, 64, 0);
			run(out[i], "/join Castle");
		}
		return out;
	}

	// Two players in the lobby Castle, red in Red and blue in Blue, and the match started by /bb start
	Player[] startMatch() {
		Player[] p = joined("red", "blue");
		// Slots 0 and 1 match the order in which buildLobby added Red and Blue.
		pickTeam(p[0], 0);
		pickTeam(p[1], 1);
		run(admin, "/bb start Castle");
		return p;
	}
}
