package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

// Stand-in for the Bukkit API (stubs/): a plug-in's base class, with its plugins/NAME/config.yml.
public class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private FileConfiguration config;

	// Called by the server when it loads the plug-in
	public void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
	}

	public String getName() {
		return description.getName();
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	private File configFile() {
		return new File("plugins/" + getName() + "/config.yml");
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	// Reads the file again, with the jar's config.yml as its defaults
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile());
		// A failure while closing the bundled config.yml becomes an IllegalStateException here,
		// whereas Bukkit's reloadConfig does not throw for it.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			if (in != null)
				config.setDefaults(YamlConfiguration.load(in));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			// Bukkit logs this failure through the plug-in's logger at SEVERE level, instead of
			// printing it to standard error.
			System.err.println("Could not save " + configFile() + ": " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		return null;
	}
}
