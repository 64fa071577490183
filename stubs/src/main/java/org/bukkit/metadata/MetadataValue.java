/*
 * Only two accessors.
 */
package org.bukkit.metadata;

// Stand-in for the Bukkit API (stubs/): a value a plug-in attaches to a block.
public interface MetadataValue {
	Object value();

	boolean asBoolean();
}
