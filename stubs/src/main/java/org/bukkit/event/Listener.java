package org.bukkit.event;

// Stand-in for the Bukkit API (stubs/): marks a class whose @EventHandler methods receive events.
public interface Listener {
}
