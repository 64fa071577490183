/*
 * Drives the lobby phase through commands, item clicks and server ticks: /join and /leave, the
 * countdown, /vote and the team and kit menus. Most tests build Castle with buildLobby, add
 * players, and read the result from chat, the sidebar, the player's level and the match state. The
 * countdown and the arena choice run on ticks, so the server.tick calls count 20 ticks to a
 * second.
 */
package de.cyrara.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyrara.bowbash.kits.Kits;
import de.cyrara.bowbash.util.LobbyState;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

// Jobs 14-19: joining, leaving, the lobby countdown, voting and the team and kit menus
class LobbyTest extends ServerTest {

	@Test
	void joinRefusesUnknownOfflineAndRunningLobbies() {
		Player red = player("red", 0, 64, 0);
		// Before /bb save the lobby is unknown; after it the name must match in case, a disabled
		// lobby is offline, and a started one refuses joins.
		buildLobby(false);
		assertTrue(run(red, "/join Castle").get(0).endsWith("The entered lobby could not be found!"));
		run(admin, "/bb save Castle");
		assertTrue(run(red, "/join castle").get(0).endsWith("The entered lobby could not be found!"));
		run(admin, "/bb disable Castle");
		assertTrue(run(red, "/join Castle").get(0).endsWith("The entered lobby is offline!"));
		run(admin, "/bb enable Castle");
		run(admin, "/bb start Castle");
		assertTrue(run(red, "/join Castle").get(0).endsWith("The entered lobby is still in a match!"));
	}

	@Test
	void joinStoresThePlayerAndHandsOutLobbyItemsAndLeaveGivesAllBack() {
		buildLobby(true);
		Player red = player("red", 0, 64, 0);
		// The items, helmet, level, exp and display name set here are what leave must restore.
		red.getInventory().setItem(5, new ItemStack(Material.ICE, 3));
		red.getInventory().setHelmet(new ItemStack(Material.LEATHER_HELMET));
		red.setLevel(7);
		red.setExp(0.5f);
		red.setDisplayName("Reddy");
		assertEquals(List.of("[+] Reddy joined the lobby"), run(red, "/join Castle"));
		// Joining moves red to the lobby spot at (100,64,100) in adventure mode and clears his own
		// items, armour and level.
		assertEquals(new Location(world, 100, 64, 100), red.getLocation());
		assertEquals(GameMode.ADVENTURE, red.getGameMode());
		assertEquals(0, red.getLevel());
		assertNull(red.getInventory().getItem(5));
		assertNull(red.getInventory().getHelmet());
		assertEquals("Choose your team", plain(red.getInventory().getItem(0).getItemMeta().getDisplayName()));
		assertEquals(Material.EMERALD, red.getInventory().getItem(1).getType());
		assertEquals(Material.GLOWSTONE_DUST, red.getInventory().getItem(8).getType());
		// The sidebar lists the arenas open for voting with their votes; Castle has only Sky.
		assertEquals(List.of("1 Sky: 0"), sidebar(red));
		assertEquals(List.of("[BowBash] You left the match."), run(red, "/leave"));
		assertEquals(3, red.getInventory().getItem(5).getAmount());
		assertEquals(Material.LEATHER_HELMET, red.getInventory().getHelmet().getType());
		assertEquals(7, red.getLevel());
		assertEquals(0.5f, red.getExp());
		assertEquals("Reddy", red.getPlayerListName());
		assertEquals(GameMode.SURVIVAL, red.getGameMode());
		// Leaving restores everything that join stored and sends red to the exit spot at
		// (-50,64,0); a second /leave is refused.
		assertEquals(new Location(world, -50, 64, 0), red.getLocation());
		assertTrue(sidebar(red).isEmpty());
		assertTrue(run(red, "/leave").get(0).endsWith("You are not in a lobby!"));
	}

	@Test
	void theLeaveDustLeavesTheLobby() {
		Player[] p = joined("red", "blue");
		Player red = p[0], blue = p[1];
		// Slot 8 holds the glowstone dust that join hands out.
		rightClick(red, red.getInventory().getItem(8));
		assertFalse(match().getPlayers().contains(red.getUniqueId()));
		assertEquals(new Location(world, -50, 64, 0), red.getLocation());
		assertEquals("[-] red left the lobby", last(blue));
	}

	@Test
	void theCountdownStartsAtMinPlayersAndAbortsBelow() {
		buildLobby(true);
		Player red = player("red", 0, 64, 0);
		Player blue = player("blue", 0, 64, 0);
		run(red, "/join Castle");
		// One player is below the minimum, so 100 ticks pass without a countdown and the level
		// stays 0.
		server.tick(100);
		assertEquals(0, red.getLevel());
		run(blue, "/join Castle");
		assertEquals("[BowBash] The match begins in 15 second(s)!", last(red));
		// The level shows the seconds left: 15 at the start, 14 after 21 ticks.
		server.tick(21);
		assertEquals(14, red.getLevel());
		run(blue, "/leave");
		// With blue gone, the next countdown second aborts and says how many players are still
		// missing.
		server.tick(20);
		assertEquals("[BowBash] Countdown aborted: 1 more player(s) needed!", last(red));
		assertEquals(List.of("1 Sky: 0"), sidebar(red));
		// After the abort no countdown runs, so the state is still WAITING 400 ticks later.
		server.tick(400);
		assertEquals(LobbyState.WAITING, match().getState());
		run(blue, "/join Castle");
		// A fresh countdown starts again from 15: after 13 seconds 3 remain, and after 3 more the
		// match is INGAME.
		server.tick(20 * 13);
		assertTrue(saw(red, "The match begins in 3 second(s)!"));
		server.tick(20 * 3);
		assertEquals(LobbyState.INGAME, match().getState());
	}

	@Test
	void aCountdownOf10EndsWithTheStartSoTheMatchEndsOnTime() {
		buildLobby(false);
		run(admin, "/bb admin Castle countdown 10");
		run(admin, "/bb admin Castle time 8");
		run(admin, "/bb save Castle");
		Player red = player("red", 0, 64, 0);
		run(red, "/join Castle");
		run(player("blue", 0, 64, 0), "/join Castle");
		// With countdown 10 and time 8 the match must be INGAME at 11 seconds with the level back
		// at 0, and over 9 seconds later; one extra countdown second would push the end past this.
		server.tick(20 * 11);
		assertEquals(LobbyState.INGAME, match().getState());
		assertEquals(0, red.getLevel());
		server.tick(20 * 9);
		assertEquals(LobbyState.AFTERMATCH, match().getState());
	}

	@Test
	void votesAreCountedRefusedAndTheMostVotedArenaIsChosen() {
		buildLobby(false);
		run(admin, "/bb admin Castle arena add Moon");
		for (String s : new String[] {"pos1 Moon", "pos2 Moon", "spectator Moon", "spawn Moon Red", "spawn Moon Blue"})
			run(admin, "/bb admin Castle arena " + s);
		run(admin, "/bb save Castle");
		Player red = player("red", 0, 64, 0);
		Player blue = player("blue", 0, 64, 0);
		run(red, "/join Castle");
		// A vote for 2 counts for Moon on the sidebar.
		assertEquals(List.of("[BowBash] You have successfully voted!"), run(red, "/vote 2"));
		assertTrue(sidebar(red).containsAll(List.of("1 Sky: 0", "2 Moon: 1")), sidebar(red).toString());
		// Numbers outside the list, text that is not a number, and players outside a lobby are all
		// refused.
		assertTrue(run(red, "/vote 3").get(0).endsWith("There is no arena with this number!"));
		assertTrue(run(red, "/vote two").get(0).endsWith("Please enter a number!"));
		assertTrue(run(admin, "/vote 1").get(0).endsWith("You cannot vote now!"));
		run(blue, "/join Castle");
		run(blue, "/vote 1");
		// Red voting 1 moves his vote from Moon to Sky, so Sky shows 2 and Moon 0, rather than
		// Moon keeping 1.
		run(red, "/vote 1");
		assertTrue(sidebar(blue).containsAll(List.of("1 Sky: 2", "2 Moon: 0")), sidebar(blue).toString());
		// Six seconds into the countdown the arena is chosen, announced with its builder and shown
		// alone on the sidebar, and voting closes.
		server.tick(20 * 6);
		assertEquals("Sky", lobby().getSelectedArena().getName());
		assertTrue(saw(red, "The next map is Sky with 2 vote(s)!"));
		assertEquals("[BowBash] Built by Admin", last(red));
		assertEquals(List.of("Sky"), sidebar(red));
		assertTrue(run(red, "/vote 2").get(0).endsWith("You cannot vote now!"));

		run(admin, "/bb start Castle");
		run(admin, "/bb stop Castle");
		run(red, "/join Castle");
		run(blue, "/join Castle");
		run(red, "/vote 2");
		// A forced start chooses the arena at once, here Moon with its single vote.
		run(admin, "/bb start Castle");
		assertEquals("Moon", lobby().getSelectedArena().getName());
		assertTrue(saw(red, "The next map is Moon with 1 vote(s)!"));
	}

	@Test
	void withoutVotesAnArenaIsChosenAtRandom() {
		joined("red", "blue");
		// With no votes the random choice can only fall on Sky, the one arena.
		server.tick(20 * 6);
		assertEquals("Sky", lobby().getSelectedArena().getName());
	}

	@Test
	void theTeamMenuJoinsATeamAndRefusesAFullOne() {
		Player[] p = joined("red", "blue");
		Player red = p[0], blue = p[1];
		rightClick(red, red.getInventory().getItem(0));
		assertEquals("Teams", plain(red.getOpenInventory().getTitle()));
		assertEquals(Material.BLUE_STAINED_GLASS, red.getOpenInventory().getTopInventory().getItem(1).getType());
		// Slot 1 of the menu is Blue's glass; the click is cancelled so the glass stays in the
		// menu, and red joins Blue.
		InventoryClickEvent click = new InventoryClickEvent(red.getOpenInventory(), 1);
		fire(click);
		assertTrue(click.isCancelled());
		assertEquals("[BowBash] You are in team Blue!", last(red));
		assertEquals("Blue", match().getTeamOfPlayer(red.getUniqueId()).getName());
		// Blue already holds red, so blue is refused and stays without a team.
		pickTeam(blue, 1);
		assertEquals("[BowBash] Team Blue is full!", last(blue));
		assertNull(match().getTeamOfPlayer(blue.getUniqueId()));
	}

	@Test
	void limeAndGreenTeamsHaveTheirOwnGlass() {
		buildLobby(false);
		run(admin, "/bb admin Castle team remove Red");
		run(admin, "/bb admin Castle team remove Blue");
		run(admin, "/bb admin Castle team add Green green");
		run(admin, "/bb admin Castle team add Lime lime");
		// The admin stands at (5,70,5), so both new teams get that spot as their spawn.
		tp(admin, 5, 70, 5);
		run(admin, "/bb admin Castle arena spawn Sky Green");
		run(admin, "/bb admin Castle arena spawn Sky Lime");
		run(admin, "/bb save Castle");
		Player red = player("red", 0, 64, 0);
		run(red, "/join Castle");
		run(player("blue", 0, 64, 0), "/join Castle");
		rightClick(red, red.getInventory().getItem(0));
		// Menu glass follows the team colour: Green was added first and sits in slot 0, and Lime
		// in slot 1 with lime glass.
		assertEquals(Material.LIME_STAINED_GLASS, red.getOpenInventory().getTopInventory().getItem(1).getType());
		fire(new InventoryClickEvent(red.getOpenInventory(), 0));
		assertEquals("Green", match().getTeamOfPlayer(red.getUniqueId()).getName());
	}

	@Test
	void theKitMenuSelectsAKit() {
		buildLobby(true);
		Player red = player("red", 0, 64, 0);
		run(red, "/join Castle");
		rightClick(red, red.getInventory().getItem(1));
		assertEquals("Kits", plain(red.getOpenInventory().getTitle()));
		// The kit menu has 9 slots, one for each kit bow.
		assertEquals(9, red.getOpenInventory().getTopInventory().getSize());
		pickKit(red, Material.ICE);
		assertEquals("[BowBash] You have selected the Freeze Bow", last(red));
		// Choosing a kit closes the menu; the kit's bow name appears in slot 0 only once the match
		// starts.
		assertNull(red.getOpenInventory());
		run(admin, "/bb start Castle");
		assertEquals(Kits.FREEZE.getName(), plain(red.getInventory().getItem(0).getItemMeta().getDisplayName()));
	}
}
