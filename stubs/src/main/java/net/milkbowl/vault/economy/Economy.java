package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

// Stand-in for Vault's economy service (stubs/): the one member the plug-in calls.
public interface Economy {
	/**
	 * Returns nothing here, unlike Vault, where depositPlayer returns an EconomyResponse.
	 */
	void depositPlayer(OfflinePlayer player, double amount);
}
