/*
 * Has no priority, plug-in or service type.
 */
package org.bukkit.plugin;

// Stand-in for the Bukkit API (stubs/): a registered provider of a service.
public class RegisteredServiceProvider<T> {
	private final T provider;

	public RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
