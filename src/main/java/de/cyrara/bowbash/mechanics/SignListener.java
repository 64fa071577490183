/*
 * Connects in-world signs to lobbies: it registers itself as a listener on construction, joins
 * players who click a lobby sign, links new "[BowBash]" signs to the lobby named on their second
 * line, and guards linked signs against breaking. Linking and unlinking change the lobby's sign
 * list and save it when the lobby's file exists.
 */
package de.cyrara.bowbash.mechanics;

import de.cyrara.bowbash.BowBash;
import de.cyrara.bowbash.matchmaking.Lobby;
import de.cyrara.bowbash.util.LobbyState;
import de.cyrara.bowbash.util.MaterialTypes;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignListener implements Listener {

	BowBash plugin;

	public SignListener(BowBash plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.plugin = plugin;
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onClickSign(PlayerInteractEvent e) {
		// Any action other than a left click on a block passes, as long as a sign block was
		// clicked.
		if (e.getAction() != Action.LEFT_CLICK_BLOCK && e.getClickedBlock() != null && MaterialTypes.SIGN_MATERIALS.contains(e.getClickedBlock().getType())) {
			Sign s = (Sign) e.getClickedBlock().getState();
			if (e.getPlayer().hasPermission("bowbash.player")) {
				for (Lobby l : this.plugin.getLobbys()) {
					if (l.getSigns().contains(s.getLocation())) {
						// Only a waiting match with signs enabled accepts joins; the first
						// successful join ends the search, while a failed one lets later lobbies
						// listing this sign try.
						if (l.getMatch() != null && l.getSignEnabled() && l.getMatch().getState().equals(LobbyState.WAITING)) {
							if (l.getMatch().joinGame(e.getPlayer())) return;
						}
					}
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onChangeSign(SignChangeEvent e) {
		// The tag is compared case-sensitively and the lobby name case-insensitively; every lobby
		// whose name matches gets the sign.
		if (!e.getLine(0).equals("[BowBash]")) return;
		Player p = e.getPlayer();
		if (!p.hasPermission("bowbash.admin")) {
			return;
		}
		for (Lobby l : this.plugin.getLobbys()) {
			if (e.getLine(1).equalsIgnoreCase(l.getName())) {
				l.addSign(e.getBlock().getLocation());
				// Saved at once so the sign survives a restart. A lobby not saved yet has no file,
				// which would then hold only signs; its signs are written when the lobby is saved.
				if (l.getFile().exists()) l.saveSigns(l.getFileConfiguration());
				l.updateSign(e);
				BowBash.printToConsole("A Sign of Arena '" + l.getName() + "' has been added");
			}
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	void onBreakBlock(BlockBreakEvent e) {
		// Signs not linked to any lobby break normally; breaking a linked one is cancelled for
		// players without the admin permission.
		if (!MaterialTypes.SIGN_MATERIALS.contains(e.getBlock().getType())) return;
		Sign broken = (Sign) e.getBlock().getState();
		for (Lobby l : this.plugin.getLobbys()) {
			if (l.getSigns().contains(broken.getLocation())) {
				if (e.getPlayer().hasPermission("bowbash.admin")) {
					l.removeSign(e.getBlock().getLocation());
					if (l.getFile().exists()) l.saveSigns(l.getFileConfiguration());
					BowBash.printToConsole("A Sign of Arena '" + l.getName() + "' has been removed");
				} else {
					e.setCancelled(true);
					BowBash.sendError("You do not have the permission to do this", e.getPlayer());
				}
			}
		}
	}

}
