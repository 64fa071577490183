/*
 * Tests join signs. An operator who writes [BowBash] and a lobby name registers the sign, which is
 * then redrawn with the lobby's state and saved into the lobby's file. Right-clicking the sign
 * joins the lobby, its third line follows the match through in game, restarting and offline, and
 * only an operator may break it.
 */
package de.cyrara.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

// Jobs 10-13: join signs
class SignTest extends ServerTest {

	Block sign;

	/**
	 * Always uses the block at (200, 64, 200), so a later call rewrites the same sign.
	 */
	void writeSign(Player p, String first, String second) {
		sign = world.getBlockAt(200, 64, 200);
		sign.setType(Material.OAK_WALL_SIGN);
		fire(new SignChangeEvent(sign, p, new String[] {first, second, "", ""}));
	}

	String line(int i) {
		return plain(((Sign) sign.getState()).getLine(i));
	}

	@Test
	void anOperatorsSignIsRegisteredSavedAndShowsTheLobby() {
		buildLobby(true);
		// A non-operator's sign keeps its text and is not registered.
		writeSign(player("bob", 0, 64, 0), "[BowBash]", "Castle");
		assertEquals("Castle", line(1));
		assertTrue(lobby().getSigns().isEmpty());
		// The lower-case lobby name still matches Castle.
		writeSign(admin, "[BowBash]", "castle");
		assertEquals("\u00a7a\u2585\u2585\u2585\u2585\u2585\u2585\u2585\u2585\u2585", ((Sign) sign.getState()).getLine(0));
		assertEquals("[Castle]", line(1));
		assertEquals("0/8", line(2));
		YamlConfiguration file = YamlConfiguration.loadConfiguration(new File("plugins/BowBash/Lobbys/Castle.yml"));
		assertEquals(1, file.getInt("signCount"));
		assertEquals(200.0, file.getDouble("signs.0.x"));
		restart();
		// The sign position saved in the file brings the sign back after the restart.
		assertEquals(1, lobby().getSigns().size());
		// A lobby not saved yet writes no file that the next start would load
		run(admin, "/bb add Tower");
		writeSign(admin, "[BowBash]", "Tower");
		restart();
		// Tower was never saved, so only Castle is loaded after the restart.
		assertEquals(1, plugin.getLobbys().size());
	}

	@Test
	void rightClickJoinsAndTheTextFollowsTheMatch() {
		buildLobby(true);
		writeSign(admin, "[BowBash]", "Castle");
		Player red = player("red", 0, 64, 0);
		Player blue = player("blue", 0, 64, 0);
		// A left click is ignored; only a right click joins.
		fire(new PlayerInteractEvent(red, Action.LEFT_CLICK_BLOCK, null, sign));
		assertFalse(match().getPlayers().contains(red.getUniqueId()));
		fire(new PlayerInteractEvent(red, Action.RIGHT_CLICK_BLOCK, null, sign));
		assertTrue(match().getPlayers().contains(red.getUniqueId()));
		assertEquals("1/8", line(2));
		run(blue, "/join Castle");
		run(admin, "/bb start Castle");
		assertEquals("In game", line(2));
		assertTrue(((Sign) sign.getState()).getLine(0).startsWith("\u00a76"));
		run(blue, "/leave");
		assertEquals("Restarting", line(2));
		// 240 ticks, or 12 seconds at 20 ticks per second, after which the sign shows the empty
		// lobby again.
		server.tick(20 * 12);
		assertEquals("0/8", line(2));
		run(admin, "/bb disable Castle");
		assertEquals("Offline", line(2));
		// Clicking the sign of a disabled lobby does not join it.
		fire(new PlayerInteractEvent(red, Action.RIGHT_CLICK_BLOCK, null, sign));
		assertFalse(match().getPlayers().contains(red.getUniqueId()));
		run(admin, "/bb enable Castle");
		assertEquals("0/8", line(2));
	}

	@Test
	void onlyAnOperatorBreaksARegisteredSign() {
		buildLobby(true);
		writeSign(admin, "[BowBash]", "Castle");
		Player bob = player("bob", 0, 64, 0);
		// The event is kept so the test can read whether it was cancelled.
		BlockBreakEvent refused = new BlockBreakEvent(sign, bob);
		fire(refused);
		assertTrue(refused.isCancelled());
		assertTrue(last(bob).endsWith("You do not have the permission to do this"));
		assertEquals(Material.OAK_WALL_SIGN, sign.getType());
		fire(new BlockBreakEvent(sign, admin));
		assertEquals(Material.AIR, sign.getType());
		assertTrue(lobby().getSigns().isEmpty());
		// Breaking the sign also rewrites the file with signCount 0.
		assertEquals(0, YamlConfiguration.loadConfiguration(new File("plugins/BowBash/Lobbys/Castle.yml")).getInt("signCount"));
	}
}
