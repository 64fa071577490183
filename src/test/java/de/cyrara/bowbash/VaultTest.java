/*
 * Checks that with an economy registered before the plugin loads, a kill and a win are paid into
 * the killer's balance. The second test starts the server again with a config that turns
 * economyrewards off.
 */
package de.cyrara.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.milkbowl.vault.economy.MemoryEconomy;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.junit.jupiter.api.Test;

// Job 32: with Vault and economyrewards on, kills and wins are paid
class VaultTest extends ServerTest {

	MemoryEconomy economy = new MemoryEconomy();
	boolean rewardsOff;

	@Override
	void beforeLoad() {
		server.addVault(economy);
		// rewardsOff is still false when @BeforeEach runs, so the automatic start always has
		// rewards on.
		if (rewardsOff)
			try {
				new File("plugins/BowBash").mkdirs();
				Files.writeString(new File("plugins/BowBash/config.yml").toPath(), "defaults:\n  economyrewards: false\n");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
	}

	void killAndWin(Player[] p) {
		server.tick(601);
		fire(new EntityDamageByEntityEvent(p[0], p[1], EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1));
		fire(new EntityDamageEvent(p[1], EntityDamageEvent.DamageCause.VOID, 100));
		run(p[1], "/leave");
	}

	@Test
	void aKillAndAWinAreDeposited() {
		Player[] p = startMatch();
		killAndWin(p);
		assertEquals(60.0, economy.getBalance(p[0]));
		assertEquals(0.0, economy.getBalance(p[1]));
	}

	@Test
	void withEconomyRewardsOffNothingIsDeposited() {
		rewardsOff = true;
		// A second start wipes the plugins folder and, now that rewardsOff is set, writes the
		// config before the plugin loads.
		startServer();
		Player[] p = startMatch();
		killAndWin(p);
		// Points are still announced even though no money is deposited.
		assertTrue(saw(p[0], "You received 50 point(s)"));
		assertEquals(0.0, economy.getBalance(p[0]));
	}
}
