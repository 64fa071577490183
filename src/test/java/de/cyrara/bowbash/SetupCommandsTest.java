/*
 * Checks the /bb set-up commands end to end by reading the chat replies, the info and list output,
 * and the YAML file a save writes. A lobby starts unfinished and editable, becomes ready once /bb
 * save finds it complete, and leaves the admin commands until /bb edit takes it back. The tests
 * also check the usage text shown for wrong forms, the refusal of non-operators, and the tab
 * completion offered at each level of the command.
 */
package de.cyrara.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

// Jobs 3-9 and 33: lobby set-up by /bb, its refusals, usage and tab completion
class SetupCommandsTest extends ServerTest {

	@Test
	void addListInfoAndRemoveALobby() {
		// An empty list still prints its header and footer around the "No Lobbys found" line.
		assertEquals(List.of("-------Lobbys-------", "No Lobbys found", "--------------------"), run(admin, "/bb list"));
		assertTrue(run(admin, "/bb add Castle").get(0).endsWith("The lobby Castle has been succesfully added!"));
		// The lower-case name is refused, so lobby names are compared without regard to case.
		assertTrue(run(admin, "/bb add castle").get(0).endsWith("The desired name is already in use for another lobby!"));
		assertEquals("Lobby Castle (Unfinished)", run(admin, "/bb list").get(1));
		List<String> info = run(admin, "/bb info Castle");
		// A fresh lobby starts at 2 players, a 30 second countdown, 300 seconds of play, 5 lives
		// and teams of 4.
		assertTrue(info.containsAll(List.of("State: Unfinished", "Minimum Players: 2", "Lobby countdown: 30 seconds", "Game duration: 300 seconds",
				"Team lives: 5", "Team maximum Players: 4", "Teams: none", "Arenas: none")), info.toString());
		assertTrue(run(admin, "/bb remove Castle").get(0).endsWith("The lobby Castle has been succesfully removed!"));
		assertTrue(run(admin, "/bb remove Castle").get(0).endsWith("The desired lobby Castle could not be found!"));
	}

	@Test
	void removeDeletesTheFileOnlyInEditMode() {
		buildLobby(true);
		File file = new File("plugins/BowBash/Lobbys/Castle.yml");
		assertTrue(file.exists());
		// A saved lobby is not found by remove; only after /bb edit does removing it also delete
		// its file.
		assertTrue(run(admin, "/bb remove Castle").get(0).endsWith("could not be found!"));
		assertTrue(run(admin, "/bb edit Castle").get(0).endsWith("is now ready to be edited!"));
		run(admin, "/bb remove Castle");
		assertFalse(file.exists());
		assertTrue(plugin.getLobbys().isEmpty());
	}

	@Test
	void numberSettingsAreSetAndZeroOrWordsRefused() {
		run(admin, "/bb add Castle");
		// Each row gives a setting, then its replies to 3, to 0 and to a word.
		String[][] cases = {
			{"minplayers", "The minimum player count has been successfully set to 3 player(s)!", "The minimum player count may not be 0 players or less!", "The minimum player count must be a natural number!"},
			{"countdown", "The countdown before a match has been successfully set to 3 second(s)!", "The countdown may not be 0 seconds or lower!", "The countdown must be a natural number!"},
			{"time", "The match duration has been successfully set to 3 second(s)!", "The match duration may not be 0 seconds or lower!", "The match duration must be a natural number!"},
			{"teamlives", "The team lives have successfully been set to 3", "The team lives may not be 0 or lower!", "The team lives must be a natural number!"},
			{"teamsize", "The team size has been successfully set to 3", "The team size may not be 0 or lower!", "The team size must be a natural number!"}};
		for (String[] c : cases) {
			// Each setting is sent 3, then 0, then "three"; the info below still shows 3, so
			// refused values keep the earlier one.
			assertTrue(run(admin, "/bb admin Castle " + c[0] + " 3").get(0).endsWith(c[1]), c[0]);
			assertTrue(run(admin, "/bb admin Castle " + c[0] + " 0").get(0).endsWith(c[2]), c[0]);
			assertTrue(run(admin, "/bb admin Castle " + c[0] + " three").get(0).endsWith(c[3]), c[0]);
		}
		List<String> info = run(admin, "/bb info Castle");
		assertTrue(info.containsAll(List.of("Minimum Players: 3", "Lobby countdown: 3 seconds", "Game duration: 3 seconds", "Team lives: 3", "Team maximum Players: 3")), info.toString());
		assertTrue(run(admin, "/bb admin Nowhere lobby").get(0).endsWith("The lobby you entered could not be found!"));
	}

	@Test
	void teamsAreAddedListedAndRemoved() {
		run(admin, "/bb add Castle");
		assertEquals("No Teams found(2 required for saving)", run(admin, "/bb admin Castle team list").get(1));
		// The colour is accepted in upper case and later shown in lower case.
		assertTrue(run(admin, "/bb admin Castle team add Red RED").get(0).endsWith("The team Red has been successfully created!"));
		assertEquals("One Team more is required for saving", run(admin, "/bb admin Castle team list").get(2));
		assertTrue(run(admin, "/bb admin Castle team add red blue").get(0).endsWith("The desired name is already in use for another team!"));
		// A bad colour gives two lines, the refusal and then the list of valid colours.
		List<String> bad = run(admin, "/bb admin Castle team add Blue orange");
		assertTrue(bad.get(0).endsWith("The entered color is not a valid color!") && bad.get(1).contains("Valid colors are"), bad.toString());
		// A new team takes the lobby's current lives and team size, 5 and 4, and the lower-case
		// name still finds Red.
		assertEquals(List.of("-------Team-------", "Name: Red", "Color: red", "Lives: 5", "Max players: 4", "------------------"), run(admin, "/bb admin Castle team info red"));
		assertTrue(run(admin, "/bb admin Castle team remove Red").get(0).endsWith("has been successfully removed from the lobby!"));
		assertTrue(run(admin, "/bb admin Castle team remove Red").get(0).endsWith("The desired team could not be found!"));
		assertTrue(run(admin, "/bb admin Castle team info Red").get(0).endsWith("The desired team could not be found!"));
	}

	@Test
	void arenasAreAddedSetAndRemoved() {
		run(admin, "/bb add Castle");
		// Red exists before the arena, so the arena's info lists an unset spawn line for it.
		run(admin, "/bb admin Castle team add Red red");
		assertEquals("No Arenas found(1 required for saving)", run(admin, "/bb admin Castle arena list").get(1));
		assertTrue(run(admin, "/bb admin Castle arena add Sky").get(0).endsWith("The arena Sky has been successfully created!"));
		assertTrue(run(admin, "/bb admin Castle arena add sky").get(0).endsWith("The desired name is already in use for another arena!"));
		assertTrue(run(admin, "/bb admin Castle arena info Sky").containsAll(List.of("Position 1: unset (required for saving)", "Team: Red, Spawn: unset (required for saving)")));
		// Every position below takes the admin's location, so the spawn line later prints x=1.0,
		// y=2.0, z=3.0.
		tp(admin, 1, 2, 3);
		assertTrue(run(admin, "/bb admin Castle arena pos1 Sky").get(0).endsWith("The first position has been successfully set to your coordinates!"));
		assertTrue(run(admin, "/bb admin Castle arena pos2 Sky").get(0).endsWith("The second position has been successfully set to your coordinates!"));
		assertTrue(run(admin, "/bb admin Castle arena spectator Sky").get(0).endsWith("The spectator spawn has been successfully set to your coordinates!"));
		assertTrue(run(admin, "/bb admin Castle arena spawn Sky red").get(0).endsWith("The spawn of team Red has been successfully set to your coordinates!"));
		assertTrue(run(admin, "/bb admin Castle arena spawn Sky Green").get(0).endsWith("The team you entered could not be found!"));
		// The builder is free text and is not checked against any player.
		assertTrue(run(admin, "/bb admin Castle arena builder Sky Ann").get(0).endsWith("The builder of the Arena has been successfully set to Ann"));
		List<String> info = run(admin, "/bb admin Castle arena info Sky");
		assertTrue(info.containsAll(List.of("Builder: Ann", "Position 1: set", "Position 2: set", "Spectator spawn: set")), info.toString());
		assertTrue(info.stream().anyMatch(l -> l.startsWith("Team: Red, Spawn: Location{world=world,x=1.0,y=2.0,z=3.0")), info.toString());
		assertTrue(run(admin, "/bb admin Castle arena info Moon").get(0).endsWith("The arena you entered could not be found!"));
		assertTrue(run(admin, "/bb admin Castle arena remove Sky").get(0).endsWith("has been successfully removed from the lobby!"));
		assertEquals("No Arenas found(1 required for saving)", run(admin, "/bb admin Castle arena list").get(1));
	}

	@Test
	void saveWritesTheFileOnlyWhenComplete() {
		// Green is added after the Sky spawns were set, so it has no spawn and the lobby counts as
		// incomplete.
		buildLobby(false);
		run(admin, "/bb admin Castle team add Green green");
		List<String> refused = run(admin, "/bb save Castle");
		// A refused save answers with three lines and writes no file.
		assertEquals(3, refused.size(), refused.toString());
		assertTrue(refused.get(0).endsWith("The lobby is not finished yet! Please make shure that everything is set!"));
		assertFalse(new File("plugins/BowBash/Lobbys/Castle.yml").exists());
		run(admin, "/bb admin Castle team remove Green");
		assertTrue(run(admin, "/bb save Castle").get(0).endsWith("The lobby has been saved and is now ready to be joined!"));
		assertEquals("Lobby Castle (Ready)", run(admin, "/bb list").get(1));
		YamlConfiguration file = YamlConfiguration.loadConfiguration(new File("plugins/BowBash/Lobbys/Castle.yml"));
		// Teams are stored as one comma-joined string in the order they were added; Blue's spawn x
		// of 35 comes from buildLobby.
		assertEquals("Red,Blue", file.getString("teams"));
		assertEquals(35.0, file.getDouble("arena.Sky.team.Blue.x"));
		// Once saved, the lobby is out of reach of /bb admin and a second save, until /bb edit
		// marks it Unfinished again.
		assertTrue(run(admin, "/bb admin Castle lobby").get(0).endsWith("The lobby you entered could not be found!"));
		assertTrue(run(admin, "/bb save Castle").get(0).endsWith("could not be found! (Has it been saved already?)"));
		run(admin, "/bb edit Castle");
		assertEquals("Lobby Castle (Unfinished)", run(admin, "/bb list").get(1));
		// A second edit is refused because the lobby is already being edited.
		assertTrue(run(admin, "/bb edit Castle").get(0).endsWith("could not be found or is already beeing edited!"));
	}

	@Test
	void aSavedLobbyComesBackAfterARestart() {
		buildLobby(true);
		List<String> before = run(admin, "/bb info Castle");
		restart();
		// Identical info output means reloading the file restores every field shown.
		assertEquals(before, run(admin, "/bb info Castle"));
		assertEquals("Lobby Castle (Ready)", run(admin, "/bb list").get(1));
	}

	@Test
	void wrongFormsShowTheUsageAndPlayersAreRefused() {
		List<String> usage = run(admin, "/bb");
		assertTrue(usage.get(0).startsWith("/bb list | add <name>"), usage.toString());
		// A bare /bb and incomplete forms all answer with the same usage text.
		assertEquals(usage, run(admin, "/bb info"));
		assertEquals(usage, run(admin, "/bb admin Castle"));
		assertEquals(List.of("/join <lobby>"), run(admin, "/join"));
		Player bob = player("bob", 0, 64, 0);
		// A non-operator gets the exact permission line, with no plugin prefix, because the whole
		// reply is compared.
		assertEquals(List.of("You do not have permission to use this command."), run(bob, "/bb list"));
		assertTrue(run(admin, "/bb enable Nowhere").get(0).endsWith("The desired lobby could not be found!"));
		assertTrue(run(admin, "/bb start Nowhere").get(0).endsWith("The desired arena is not finished yet!"));
	}

	@Test
	void tabCompletionOffersEachLevel() {
		buildLobby(true);
		// The first level offers all eleven subcommands in this order.
		assertEquals(List.of("list", "add", "remove", "edit", "save", "info", "start", "stop", "admin", "disable", "enable"), server.tabComplete(admin, "bb "));
		assertEquals(List.of("Castle"), server.tabComplete(admin, "bb info "));
		assertEquals(List.of("<name>"), server.tabComplete(admin, "bb add "));
		// Only the number of suggestions is checked at this level, and for the arena and colour
		// levels below.
		assertEquals(9, server.tabComplete(admin, "bb admin Castle ").size());
		assertEquals(List.of("<value>"), server.tabComplete(admin, "bb admin Castle teamsize "));
		assertEquals(List.of("list", "add", "remove", "info"), server.tabComplete(admin, "bb admin Castle team "));
		assertEquals(9, server.tabComplete(admin, "bb admin Castle arena ").size());
		assertEquals(List.of("Red", "Blue"), server.tabComplete(admin, "bb admin Castle team info "));
		assertEquals(List.of("Sky"), server.tabComplete(admin, "bb admin Castle arena pos1 "));
		assertEquals(13, server.tabComplete(admin, "bb admin Castle team add Green ").size());
		assertEquals(List.of("Red", "Blue"), server.tabComplete(admin, "bb admin Castle arena spawn Sky "));
		assertEquals(List.of("<name>"), server.tabComplete(admin, "bb admin Castle arena builder Sky "));
		assertEquals(List.of("Castle"), server.tabComplete(admin, "join "));
		run(admin, "/bb disable Castle");
		// A disabled lobby is no longer offered after join.
		assertEquals(List.of(), server.tabComplete(admin, "join "));
		assertEquals(List.of("bb", "leave", "vote", "join"), server.tabComplete(admin, "stats "));
		Player red = player("red", 0, 64, 0);
		run(admin, "/bb enable Castle");
		run(red, "/join Castle");
		// A player who has joined the lobby is offered 1 for vote.
		assertEquals(List.of("1"), server.tabComplete(red, "vote "));
	}
}
