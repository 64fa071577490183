/*
 * Checks the plugin's enable and disable paths against the files under plugins/BowBash. The first
 * test edits the copied config and restarts, to show that edited keys are kept and missing ones
 * are filled from the defaults. The second disables the plugin while a player is inside a lobby,
 * then loads it again to see what was saved and how the lobby comes back.
 */
package de.cyrara.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyrara.bowbash.util.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

// Jobs 1 and 2: enabling copies and reads the config and opens the lobby files; disabling ends matches and saves
class LifecycleTest extends ServerTest {

	@Test
	void enableCopiesTheDefaultConfigAndKeepsEditedKeys() throws IOException {
		// The config read here is the one copied on enable, before any edit.
		YamlConfiguration copied = YamlConfiguration.loadConfiguration(new File("plugins/BowBash/config.yml"));
		assertEquals(30, copied.getInt("defaults.lobbycountdown"));
		assertEquals("&b[BowBash] &7", copied.getString("messages.prefix"));
		assertTrue(new File("plugins/BowBash/Lobbys").isDirectory());
		// The written config keeps only a prefix and minplayers; gametime is left out to show that
		// a missing key falls back to 300 and is written back to the file.
		Files.writeString(new File("plugins/BowBash/config.yml").toPath(), "messages:\n  prefix: '&e[BB] '\ndefaults:\n  minplayers: 3\n");
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// Console output is captured only during the restart; the finally block restores
		// System.out even if restart throws.
		System.setOut(new PrintStream(console, true));
		try {
			restart();
		} finally {
			System.setOut(out);
		}
		assertTrue(console.toString().contains("[BowBash] Vault not found, disabling economy rewards!"), console.toString());
		assertTrue(console.toString().contains("[BowBash] Finished import of 0 Lobby(s)"), console.toString());
		// The & colour code in the edited prefix is turned into the section sign.
		assertEquals("\u00a7e[BB] ", Config.PREFIX);
		assertEquals(3, Config.MIN_PLAYERS);
		assertEquals(300, Config.GAME_TIME);
		assertEquals(300, YamlConfiguration.loadConfiguration(new File("plugins/BowBash/config.yml")).getInt("defaults.gametime"));
	}

	@Test
	void disableEndsTheMatchAndSavesTheLobbyWhichEnableOpensAgain() {
		buildLobby(true);
		Player red = player("red", 0, 64, 0);
		red.getInventory().setItem(4, new ItemStack(Material.BOWL, 7));
		red.setGameMode(GameMode.CREATIVE);
		run(red, "/join Castle");
		// The lobby is disabled while red is still inside; disabling the plugin must still give
		// back red's items, his game mode and drop the ingame tag.
		run(admin, "/bb disable Castle");
		server.getPluginManager().disablePlugin(plugin);
		assertEquals(7, red.getInventory().getItem(4).getAmount());
		assertEquals(GameMode.SURVIVAL, red.getGameMode());
		assertFalse(red.getScoreboardTags().contains("bb_ingame"));
		// getBoolean defaults to true here, so the check passes only if the saved file holds
		// enabled false.
		assertFalse(YamlConfiguration.loadConfiguration(new File("plugins/BowBash/Lobbys/Castle.yml")).getBoolean("enabled", true));
		plugin = (BowBash) server.loadPlugin();
		// After the reload the lobby is listed again, but it stays offline for joins.
		assertEquals("Lobby Castle (Ready)", run(admin, "/bb list").get(1));
		assertTrue(run(red, "/join Castle").get(0).endsWith("The entered lobby is offline!"));
	}
}
