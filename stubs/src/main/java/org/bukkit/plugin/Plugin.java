/*
 * Only the name and the config.
 */
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

// Stand-in for the Bukkit API (stubs/): a loaded plug-in.
public interface Plugin {
	String getName();

	FileConfiguration getConfig();
}
