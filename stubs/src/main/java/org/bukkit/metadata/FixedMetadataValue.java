/*
 * The owning plug-in is ignored.
 */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

// Stand-in for the Bukkit API (stubs/): a metadata value that never changes.
public class FixedMetadataValue implements MetadataValue {
	private final Object value;

	public FixedMetadataValue(Plugin owner, Object value) {
		this.value = value;
	}

	public Object value() {
		return value;
	}

	public boolean asBoolean() {
		return value instanceof Boolean b ? b : value != null && Boolean.parseBoolean(value.toString());
	}
}
