/*
 * Plays matches from end to end: from the lobby through the match clock and the aftermatch to the
 * saved stats. The sidebar is read through clock and sidebar, chat through last, saw and the raw
 * message lists, and stats from plugins/BowBash/stats.yml and /stats. Timings are ticks of the
 * test server, 20 to a second, and stats.yml appears only after a finished match has closed.
 */
package de.cyrara.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyrara.bowbash.util.LobbyState;

import java.io.File;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

// Jobs 20, 21, 30 and 31: starting, stopping and winning a match, and the stats it leaves
class MatchTest extends ServerTest {

	/**
	 * Returns the sidebar line that holds the match time, or null when none is shown.
	 */
	String clock(Player p) {
		return sidebar(p).stream().filter(l -> l.startsWith("Time: ")).findFirst().orElse(null);
	}

	@Test
	void aWholeMatchIsPlayedWonByLivesThenByTheLastTeamAndCounted() {
		buildLobby(false);
		run(admin, "/bb admin Castle time 60");
		run(admin, "/bb save Castle");
		Block sign = world.getBlockAt(200, 64, 200);
		sign.setType(Material.OAK_SIGN);
		// A sign whose first lines are [BowBash] and Castle becomes a join sign; right-clicking it
		// joins red just as /join would.
		fire(new SignChangeEvent(sign, admin, new String[] {"[BowBash]", "Castle", "", ""}));
		Player red = player("red", 0, 64, 0);
		Player blue = player("blue", 0, 64, 0);
		// The two bowls in slot 3 are stored on join and must be back once the match is over.
		red.getInventory().setItem(3, new ItemStack(Material.BOWL, 2));
		fire(new PlayerInteractEvent(red, Action.RIGHT_CLICK_BLOCK, null, sign));
		run(blue, "/join Castle");
		run(red, "/vote 1");
		pickTeam(red, 0);
		pickTeam(blue, 1);
		pickKit(red, Material.ICE);
		// The 15-second countdown plus one second puts both players on their team spawns, with red
		// holding the Freeze Bow.
		server.tick(20 * 16);
		assertEquals(LobbyState.INGAME, match().getState());
		assertEquals(new Location(world, 5, 70, 5), red.getLocation());
		assertEquals(new Location(world, 35, 70, 35), blue.getLocation());
		assertEquals("Freeze Bow", plain(red.getInventory().getItem(0).getItemMeta().getDisplayName()));
		server.tick(20 * 31);
		// Blue is credited with red's void fall: Red drops to 4 lives, and Blue's kill raises Blue
		// to 6.
		fire(new EntityDamageByEntityEvent(blue, red, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1));
		fire(new EntityDamageEvent(red, EntityDamageEvent.DamageCause.VOID, 100));
		assertTrue(sidebar(blue).containsAll(List.of("Red: 4", "Blue: 6", "Kills: 1")), sidebar(blue).toString());
		// The 60-second clock then runs out and Blue wins on lives; red watches as a spectator
		// during AFTERMATCH, and 11 seconds later the arena restarts, gives back red's items,
		// sends him out and lets both players see each other again.
		server.tick(20 * 30);
		assertEquals("[BowBash] Team Blue has won the match!", plain(red.getMessages().get(red.getMessages().size() - 1)));
		assertTrue(red.getScoreboardTags().contains("bb_spectator"));
		assertEquals(LobbyState.AFTERMATCH, match().getState());
		server.tick(20 * 11);
		assertEquals(LobbyState.WAITING, match().getState());
		assertEquals("[BowBash] The arena restarts.", last(red));
		assertEquals(2, red.getInventory().getItem(3).getAmount());
		assertEquals(new Location(world, -50, 64, 0), red.getLocation());
		assertTrue(red.canSee(blue) && blue.canSee(red));

		run(red, "/join Castle");
		run(blue, "/join Castle");
		pickTeam(red, 0);
		pickTeam(blue, 1);
		run(admin, "/bb start Castle");
		int seen = blue.getMessages().size();
		run(red, "/leave");
		List<String> told = blue.getMessages().subList(seen, blue.getMessages().size()).stream().map(ServerTest::plain).toList();
		// Red leaving a forced-start match leaves Red empty, so blue hears the elimination, the
		// win and the 50-point reward before the leave notice, in this order.
		assertEquals(List.of("[BowBash] Team Red has been eliminated!", "[BowBash] Team Blue has won the match!", "[+] You received 50 point(s)", "[-] red left the lobby"), told);
		server.tick(20 * 11);
		YamlConfiguration stats = YamlConfiguration.loadConfiguration(new File("plugins/BowBash/stats.yml"));
		String r = red.getUniqueId().toString(), b = blue.getUniqueId().toString();
		// Only the first match counts for red; the match he left adds no game and no loss. Blue
		// has two games and two wins.
		assertEquals(List.of(1, 0, 1, 1, 0), List.of(stats.getInt(r + ".games"), stats.getInt(r + ".gameswon"), stats.getInt(r + ".gameslost"), stats.getInt(r + ".deaths"), stats.getInt(r + ".kills")));
		assertEquals(List.of(2, 2, 0, 0, 1), List.of(stats.getInt(b + ".games"), stats.getInt(b + ".gameswon"), stats.getInt(b + ".gameslost"), stats.getInt(b + ".deaths"), stats.getInt(b + ".kills")));
		assertEquals(List.of("-------Stats-------", "Games played: 2", "Games won: 2", "Games lost: 0", "Kills: 1", "Deaths: 0", "MMR: 10004", "-------------------"), run(blue, "/stats"));
		assertEquals("MMR: 2", run(red, "/stats").get(6));
		// A player with no games shows 0 played and an MMR of 5000.
		List<String> none = run(admin, "/stats");
		assertEquals(List.of("Games played: 0", "MMR: 5000"), List.of(none.get(1), none.get(6)));
	}

	@Test
	void startPlacesAndBalancesPlayersEquipsThemAndEliminatesEmptyTeamsOnce() {
		buildLobby(false);
		run(admin, "/bb admin Castle team add Green green");
		run(admin, "/bb admin Castle arena spawn Sky Green");
		run(admin, "/bb save Castle");
		Player red = player("red", 0, 64, 0);
		Player blue = player("blue", 0, 64, 0);
		run(red, "/join Castle");
		run(blue, "/join Castle");
		// Without team picks the start splits the two players: red lands in Blue on Blue's spawn
		// and blue in Red, while Green, which has no players, is announced as eliminated.
		assertEquals(List.of("[BB] You started the match!"), run(admin, "/bb start Castle"));
		assertEquals("Blue", match().getTeamOfPlayer(red.getUniqueId()).getName());
		assertEquals("Red", match().getTeamOfPlayer(blue.getUniqueId()).getName());
		assertEquals(new Location(world, 35, 70, 35), red.getLocation());
		assertTrue(saw(red, "Team Green has been eliminated!"));
		assertEquals(LobbyState.INGAME, match().getState());
		// Each player gets an unbreakable Bow with knockback 3, arrows in slot 9, 3 liner sticks,
		// 1 colour bomb, armour in the team colour, jump and speed effects, and a list name with
		// the team.
		ItemStack bow = red.getInventory().getItem(0);
		assertEquals(Material.BOW, bow.getType());
		assertEquals("Bow", bow.getItemMeta().getDisplayName());
		assertTrue(bow.getItemMeta().isUnbreakable());
		assertEquals(3, bow.getItemMeta().getEnchantLevel(Enchantment.ARROW_KNOCKBACK));
		assertEquals("Hold shift while shooting for your special ability!", plain(bow.getItemMeta().getLore().get(0)));
		assertEquals(Material.ARROW, red.getInventory().getItem(9).getType());
		assertEquals(3, red.getInventory().getItem(1).getAmount());
		assertEquals("Liner", plain(red.getInventory().getItem(1).getItemMeta().getDisplayName()));
		assertEquals(1, red.getInventory().getItem(2).getAmount());
		assertEquals(Color.NAVY, ((LeatherArmorMeta) red.getInventory().getBoots().getItemMeta()).getColor());
		assertEquals(Color.RED, ((LeatherArmorMeta) blue.getInventory().getHelmet().getItemMeta()).getColor());
		assertEquals(1, red.getPotionEffect(PotionEffectType.JUMP).getAmplifier());
		assertEquals(0, red.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
		assertEquals(GameMode.SURVIVAL, red.getGameMode());
		assertEquals("[Blue] red", plain(red.getPlayerListName()));
		// During spawn protection knockback resistance is 1, and after one tick players are
		// invisible; 600 ticks later both are gone.
		assertEquals(1, red.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getBaseValue());
		server.tick(1);
		assertTrue(red.getPotionEffect(PotionEffectType.INVISIBILITY) != null);
		// Time: 5 is the full clock before a second has passed.
		assertTrue(sidebar(red).containsAll(List.of("K/D: 0", "Deaths: 0", "Kills: 0", "Red: 5", "Blue: 5", "Green: 0", "Time: 5")), sidebar(red).toString());
		server.tick(600);
		assertEquals(0, red.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getBaseValue());
		assertNull(red.getPotionEffect(PotionEffectType.INVISIBILITY));
		assertTrue(run(admin, "/bb start Castle").get(0).endsWith("The desired match has already begun!"));
		int seen = red.getMessages().size();
		run(blue, "/leave");
		List<String> told = red.getMessages().subList(seen, red.getMessages().size()).stream().map(ServerTest::plain).toList();
		// Green is not announced again when blue leaves; only Red's elimination and Blue's win
		// follow.
		assertEquals(List.of("[BowBash] Team Red has been eliminated!", "[BowBash] Team Blue has won the match!", "[+] You received 50 point(s)", "[-] blue left the lobby"), told);
	}

	@Test
	void stopEndsTheMatchAndItsClockSoTheNextMatchCountsOneSecondPer20Ticks() {
		Player[] p = startMatch();
		server.tick(100);
		assertEquals(List.of("[BB] You stopped the match!"), run(admin, "/bb stop Castle"));
		assertEquals(LobbyState.WAITING, match().getState());
		assertFalse(p[0].getScoreboardTags().contains("bb_ingame"));
		assertEquals(new Location(world, -50, 64, 0), p[0].getLocation());
		// A second stop is refused.
		assertTrue(run(admin, "/bb stop Castle").get(0).endsWith("The desired match has already ended!"));
		server.tick(100);
		// A stopped match writes no stats, even 100 ticks later.
		assertFalse(new File("plugins/BowBash/stats.yml").exists());
		run(p[0], "/join Castle");
		run(p[1], "/join Castle");
		run(admin, "/bb start Castle");
		server.tick(1);
		// The clock moves one step per 20 ticks, from 5 to 4.59 to 4.58, so the stopped match's
		// clock no longer runs alongside the new one.
		assertEquals("Time: 5", clock(p[0]));
		server.tick(20);
		assertEquals("Time: 4.59", clock(p[0]));
		server.tick(20);
		assertEquals("Time: 4.58", clock(p[0]));
	}
}
