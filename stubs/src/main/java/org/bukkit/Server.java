package org.bukkit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

// Stand-in for a Minecraft server (stubs/): worlds, players and entities as plain state, plug-in loading from
// plugin.yml, command routing, event dispatch and a scheduler that runs on tick(n). No physics, no network.
public class Server {
	// Every live entity, players included
	public final List<Entity> entities = new ArrayList<>();
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();

	public Server() {
		Bukkit.setServer(this);
	}

	public World addWorld(String name) {
		return worlds.computeIfAbsent(name, n -> new World(this, n));
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public Player addPlayer(String name, Location location) {
		Player p = new Player(name, location);
		entities.add(p);
		return p;
	}

	public List<Player> getOnlinePlayers() {
		List<Player> out = new ArrayList<>();
		for (Entity e : entities)
			if (e instanceof Player p)
				out.add(p);
		return out;
	}

	public Player getPlayer(UUID id) {
		for (Player p : getOnlinePlayers())
			if (p.getUniqueId().equals(id))
				return p;
		return null;
	}

	public Player getPlayer(String name) {
		// Exact names only, ignoring case; Bukkit's getPlayer also matches a name prefix when no
		// exact match exists.
		for (Player p : getOnlinePlayers())
			if (p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	// Loads and enables the plug-in named by the plugin.yml on the classpath
	public JavaPlugin loadPlugin() {
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("plugin.yml")) {
			PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(in));
			JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.init(this, description);
			description.getCommands().forEach((name, c) -> {
				Map<String, Object> info = c == null ? Map.of() : c;
				// Aliases from plugin.yml are not registered, unlike Bukkit.
				commands.put(name.toLowerCase(), new Command(name, (String) info.get("usage"), (String) info.get("permission"), plugin));
			});
			pluginManager.addPlugin(plugin);
			plugin.onEnable();
			return plugin;
		} catch (ReflectiveOperationException | java.io.IOException e) {
			throw new IllegalStateException("Cannot load the plug-in", e);
		}
	}

	// A plug-in named Vault with the given economy registered as its service
	public void addVault(Economy economy) {
		JavaPlugin vault = new JavaPlugin();
		vault.init(this, new PluginDescriptionFile(Map.of("name", "Vault", "version", "stand-in")));
		pluginManager.addPlugin(vault);
		servicesManager.register(Economy.class, economy);
	}

	// Runs "label args..." as the sender would type it after the slash
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] parts = line.split(" ");
		Command c = commands.get(parts[0].toLowerCase());
		if (c == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		if (c.getPermission() != null && !sender.hasPermission(c.getPermission())) {
			// Bukkit's default denial message is a different, longer sentence.
			sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
			return true;
		}
		if (!c.getPlugin().onCommand(sender, c, parts[0], Arrays.copyOfRange(parts, 1, parts.length)) && c.getUsage() != null)
			for (String usage : c.getUsage().replace("<command>", parts[0]).split("\n"))
				sender.sendMessage(usage);
		return true;
	}

	// What tab completion offers for a partly typed "label args..."
	public List<String> tabComplete(CommandSender sender, String line) {
		String[] parts = line.split(" ", -1);
		Command c = commands.get(parts[0].toLowerCase());
		if (c == null || parts.length == 1 || (c.getPermission() != null && !sender.hasPermission(c.getPermission())))
			return List.of();
		List<String> offered = c.getPlugin().onTabComplete(sender, c, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
		return offered == null ? List.of() : offered;
	}

	// A permission's default from the plugin.yml files: true, false, op or not op; unknown ones are for operators
	public boolean permissionDefault(String permission, boolean op) {
		for (Plugin p : pluginManager.getPlugins())
			if (p instanceof JavaPlugin j && j.getDescription().getPermissions().containsKey(permission)) {
				Map<String, Object> info = j.getDescription().getPermissions().get(permission);
				String def = String.valueOf(info == null ? "op" : info.get("default"));
				return def.equals("true") || (def.equals("op") && op) || (def.equals("not op") && !op);
			}
		return op;
	}

	public void tick(int n) {
		for (int i = 0; i < n; i++)
			scheduler.tick();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}
}
