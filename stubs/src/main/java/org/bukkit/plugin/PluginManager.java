/*
 * Unlike Bukkit, a listener's exception is rethrown, which stops later handlers and afterDispatch,
 * and cancelled events still reach every handler.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for the Bukkit API (stubs/): the loaded plug-ins and the dispatch of events to their listeners.
public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private record Handler(Listener listener, Plugin plugin, Method method, EventHandler info) {
	}

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public List<Plugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	// Every @EventHandler method of the listener's class and its superclasses, whatever its access
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods()) {
				EventHandler info = m.getAnnotation(EventHandler.class);
				if (info != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
					m.setAccessible(true);
					handlers.add(new Handler(listener, plugin, m, info));
				}
			}
		// The sort is stable, so handlers of equal priority keep their registration order.
		handlers.sort(Comparator.comparing(h -> h.info.priority()));
	}

	public void unregister(Listener listener) {
		handlers.removeIf(h -> h.listener == listener);
	}

	// Hands the event to each handler of its type or a supertype, by priority, then lets the server finish it
	public void callEvent(Event event) {
		// Iterating a copy lets handlers register or unregister listeners during dispatch.
		for (Handler h : new ArrayList<>(handlers)) {
			if (!h.method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		event.afterDispatch();
	}

	/**
	 * Only plug-ins added through addPlugin are disabled; any other plug-in returns at once.
	 */
	public void disablePlugin(Plugin plugin) {
		if (plugins.remove(plugin.getName()) == null)
			return;
		if (plugin instanceof JavaPlugin p)
			p.onDisable();
		handlers.removeIf(h -> h.plugin == plugin);
		Bukkit.getScheduler().cancelTasks(plugin);
	}
}
