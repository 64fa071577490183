/*
 * Holds one provider per type, and a later register replaces it.
 */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Bukkit API (stubs/): services by their type, as Vault registers its economy.
public class ServicesManager {
	private final Map<Class<?>, Object> providers = new HashMap<>();

	public <T> void register(Class<T> service, T provider) {
		providers.put(service, provider);
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		T provider = service.cast(providers.get(service));
		return provider == null ? null : new RegisteredServiceProvider<>(provider);
	}
}
