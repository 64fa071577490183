package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for the Bukkit API (stubs/): a command declared in a plugin.yml, run by its plug-in.
public class Command {
	private final String name;
	private final String usage;
	private final String permission;
	private final JavaPlugin plugin;

	public Command(String name, String usage, String permission, JavaPlugin plugin) {
		this.name = name;
		this.usage = usage;
		this.permission = permission;
		this.plugin = plugin;
	}

	public String getName() {
		return name;
	}

	public String getUsage() {
		return usage;
	}

	public String getPermission() {
		return permission;
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}
}
