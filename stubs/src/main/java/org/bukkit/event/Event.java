/*
 * Every event can be cancelled here, unlike Bukkit's separate Cancellable interface.
 */
package org.bukkit.event;

// Stand-in for the Bukkit API (stubs/): an event the server hands to listeners; afterDispatch is the server finishing the action.
public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	// What the server does once every listener has seen the event
	public void afterDispatch() {
	}
}
