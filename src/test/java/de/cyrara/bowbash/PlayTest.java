/*
 * Tests what happens inside a running match: hits and knockback, liner sticks, colour bombs, glass
 * rules, void falls, chat and leaving. play puts red and red2 in Red and blue in Blue, starts
 * Castle and waits out the spawn protection. place and voidFall fire the events the server itself
 * would fire, so the plugin treats the block as player glass and the fall as a death. cancelled
 * fires an event and reports whether the plugin cancelled it.
 */
package de.cyrara.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

// Jobs 22-25 and 27-29: hits, liner sticks, colour bombs, glass, the void, chat and leaving
class PlayTest extends ServerTest {

	Player red, red2, blue;

	// red and red2 in Red, blue in Blue, the match started and the spawn protection over
	void play() {
		Player[] p = joined("red", "red2", "blue");
		red = p[0];
		red2 = p[1];
		blue = p[2];
		pickTeam(red, 0);
		pickTeam(red2, 0);
		pickTeam(blue, 1);
		run(admin, "/bb start Castle");
		server.tick(601);
	}

	/**
	 * Fires the event and returns whether a listener cancelled it.
	 */
	boolean cancelled(Event e) {
		fire(e);
		return e.isCancelled();
	}

	Block place(Player p, int x, int y, int z, Material type) {
		Block b = world.getBlockAt(x, y, z);
		// The block is set before the event fires, as on a real placement, so the plugin can
		// record it or undo it.
		b.setType(type);
		fire(new BlockPlaceEvent(b, p));
		return b;
	}

	void voidFall(Player p) {
		// Void damage of 100 is the death that costs a life and may be credited to the last
		// hitter.
		fire(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.VOID, 100));
	}

	@Test
	void hitsOnEnemiesPushRecordAndSmashGlassAndOnTeammatesAreCancelled() {
		play();
		// Blue's glass is placed beside his spawn at (35,70,35), with arena glass above it.
		Block placed = place(blue, 36, 70, 35, Material.BLUE_STAINED_GLASS);
		Block arena = world.getBlockAt(36, 71, 35);
		arena.setType(Material.GLASS);
		blue.setVelocity(new Vector(0.5, 0.2, 0));
		// An enemy melee hit is allowed and scales blue's velocity by 1.2: (0.5,0.2) becomes
		// (0.6,0.24).
		assertFalse(cancelled(new EntityDamageByEntityEvent(red, blue, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1)));
		assertEquals(0.6, blue.getVelocity().getX(), 1e-9);
		assertEquals(0.24, blue.getVelocity().getY(), 1e-9);
		server.tick(1);
		// One tick later the player glass near blue is gone while the arena glass stays.
		assertEquals(Material.AIR, placed.getType());
		assertEquals(Material.GLASS, arena.getType());
		voidFall(blue);
		assertTrue(saw(red2, "blue was knocked into the void by red!"));
		// Hits by a teammate are cancelled, whether by hand or by an arrow a teammate shot.
		assertTrue(cancelled(new EntityDamageByEntityEvent(red2, red, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1)));
		Arrow friendly = (Arrow) world.spawnEntity(red2.getLocation(), EntityType.ARROW);
		friendly.setShooter(red2);
		assertTrue(cancelled(new EntityDamageByEntityEvent(friendly, red, EntityDamageEvent.DamageCause.PROJECTILE, 1)));

		server.tick(101);
		Arrow arrow = (Arrow) world.spawnEntity(blue.getLocation(), EntityType.ARROW);
		arrow.setShooter(blue);
		fire(new EntityShootBowEvent(blue, arrow));
		red.setVelocity(new Vector(0, 0, 1));
		// An enemy arrow pushes too, red's z of 1 becomes 1.2, and the fall that follows is
		// credited to blue.
		fire(new ProjectileHitEvent(arrow, red, null));
		assertEquals(1.2, red.getVelocity().getZ(), 1e-9);
		voidFall(red);
		assertTrue(saw(red2, "red was knocked into the void by blue!"));
	}

	@Test
	void theLinerStickLaysAGlassLineInsideTheArena() {
		play();
		red.getInventory().setItem(6, new ItemStack(Material.RED_STAINED_GLASS, 20));
		ItemStack stick = red.getInventory().getItem(1);
		rightClick(red, stick);
		// Red stands on his spawn at (5,70,5); the stick lays glass at y 69 along z 0 to 10, each
		// block marked BowBash_PP, and nothing across at x 6.
		for (int z = 0; z <= 10; z++) {
			assertEquals(Material.RED_STAINED_GLASS, world.getBlockAt(5, 69, z).getType(), "z " + z);
			assertTrue(world.getBlockAt(5, 69, z).getMetadata("BowBash_PP").get(0).asBoolean());
		}
		assertEquals(Material.AIR, world.getBlockAt(6, 69, 5).getType());
		// The 11 blocks use 11 of the 20 glass, and the stick drops from 3 to 2.
		assertEquals(9, red.getInventory().getItem(6).getAmount());
		assertEquals(2, stick.getAmount());
		// At x 60 red is outside the arena, and no glass appears.
		tp(red, 60, 70, 5);
		rightClick(red, stick);
		assertEquals(Material.AIR, world.getBlockAt(60, 69, 5).getType());
		// At y 0.5 red is told he is too low, and the stick is not used.
		tp(red, 20, 0.5, 20);
		rightClick(red, stick);
		assertEquals("You are too low to use this!", last(red));
		assertEquals(2, stick.getAmount());
	}

	@Test
	void aColourBombThrowsPlayersAroundItAway() {
		play();
		tp(blue, 20, 70, 22);
		tp(red2, 60, 70, 60);
		// The snowball is tagged as a bomb only when slot 2, the colour bomb slot, is held at
		// launch.
		red.getInventory().setHeldItemSlot(2);
		Snowball bomb = (Snowball) world.spawnEntity(new Location(world, 20, 70, 20), EntityType.SNOWBALL);
		bomb.setShooter(red);
		fire(new ProjectileLaunchEvent(bomb));
		assertTrue(bomb.getScoreboardTags().contains("bb_colorbomb"));
		// Blue at (20,70,22) is pushed straight away from the impact below (20,70,20), giving x 0,
		// y 1.3 and z 2, while red2 far off at (60,70,60) is untouched.
		fire(new ProjectileHitEvent(bomb, null, world.getBlockAt(20, 69, 20)));
		assertEquals(0, blue.getVelocity().getX(), 1e-9);
		assertEquals(1.3, blue.getVelocity().getY(), 1e-9);
		assertEquals(2, blue.getVelocity().getZ(), 1e-9);
		assertEquals(0, red2.getVelocity().length());
		voidFall(blue);
		// The push credits red with blue's fall.
		assertTrue(saw(blue, "blue was knocked into the void by red!"));

		// A snowball launched from another slot is no bomb and pushes nobody.
		red.getInventory().setHeldItemSlot(4);
		Snowball plain = (Snowball) world.spawnEntity(new Location(world, 35, 70, 33), EntityType.SNOWBALL);
		plain.setShooter(red);
		blue.setVelocity(new Vector());
		fire(new ProjectileLaunchEvent(plain));
		fire(new ProjectileHitEvent(plain, null, world.getBlockAt(35, 69, 33)));
		assertEquals(0, blue.getVelocity().length());
	}

	@Test
	void onlyGlassIsPlacedInsideTheArenaAndPlayerGlassComesBack() {
		play();
		Block glass = place(red, 10, 70, 10, Material.RED_STAINED_GLASS);
		assertEquals(Material.RED_STAINED_GLASS, glass.getType());
		// Inside the arena glass stays and other blocks are removed; at x 41 glass is refused as
		// outside the bounds, while at x 40 it stays with a warning.
		assertEquals(Material.AIR, place(red, 11, 70, 10, Material.STONE).getType());
		assertEquals(Material.AIR, place(red, 41, 70, 10, Material.RED_STAINED_GLASS).getType());
		assertEquals("Block placed outside arena bounds!", last(red));
		assertEquals(Material.RED_STAINED_GLASS, place(red, 40, 70, 10, Material.RED_STAINED_GLASS).getType());
		assertEquals("Block placed one block away from arena bounds!", last(red));

		red.getInventory().clear();
		// Breaking his own glass gives red the item back in his emptied inventory; stone and arena
		// glass cannot be broken.
		fire(new BlockBreakEvent(glass, red));
		assertEquals(Material.AIR, glass.getType());
		assertEquals(Material.RED_STAINED_GLASS, red.getInventory().getItem(0).getType());
		Block stone = world.getBlockAt(12, 69, 10);
		stone.setType(Material.STONE);
		assertTrue(cancelled(new BlockBreakEvent(stone, red)));
		Block arenaGlass = world.getBlockAt(13, 69, 10);
		arenaGlass.setType(Material.GLASS);
		assertTrue(cancelled(new BlockBreakEvent(arenaGlass, red)));

		Block hit = place(red, 14, 70, 10, Material.RED_STAINED_GLASS);
		red.getInventory().setItem(4, new ItemStack(Material.BOW));
		red.getInventory().setHeldItemSlot(4);
		// Damaging player glass while holding a bow removes it at once and gives it back, making 2
		// in slot 0; arena glass stays in place.
		fire(new BlockDamageEvent(red, hit));
		assertEquals(Material.AIR, hit.getType());
		fire(new BlockDamageEvent(red, arenaGlass));
		assertEquals(Material.GLASS, arenaGlass.getType());
		assertEquals(2, red.getInventory().getItem(0).getAmount());
		assertEquals(Material.GLASS, red.getInventory().getItem(1).getType());

		// Sticks cannot be dropped but glass can, and crafting is blocked.
		assertTrue(cancelled(new PlayerDropItemEvent(red, world.dropItem(red.getLocation(), new ItemStack(Material.STICK)))));
		assertFalse(cancelled(new PlayerDropItemEvent(red, world.dropItem(red.getLocation(), new ItemStack(Material.GLASS)))));
		assertTrue(cancelled(new CraftItemEvent(red.openInventory(red.getInventory()), 0)));
		// Hunger is frozen only for players in the match; the admin's food change goes through.
		assertTrue(cancelled(new FoodLevelChangeEvent(red, 10)));
		assertFalse(cancelled(new FoodLevelChangeEvent(admin, 10)));
	}

	@Test
	void theVoidCostsLivesCreditsKillsAndEliminatesATeamWhoseSpectatorsCanLeave() {
		play();
		// The first fall costs Blue a life and puts blue back on his spawn.
		voidFall(blue);
		assertEquals("[BowBash] blue fell into the void!", last(red));
		assertEquals(new Location(world, 35, 70, 35), blue.getLocation());
		assertTrue(sidebar(red).contains("Blue: 4"));
		// A second fall right away costs nothing more, so Blue is still at 4.
		voidFall(blue);
		assertTrue(sidebar(red).contains("Blue: 4"));
		// Each round waits 101 ticks, hits, and falls 4 seconds later so the fall is credited: Red
		// gains a life per kill, 5 plus 3 makes 8, and Blue ends at 1.
		for (int kill = 1; kill <= 3; kill++) {
			server.tick(101);
			fire(new EntityDamageByEntityEvent(red, blue, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1));
			server.tick(20 * 4);
			voidFall(blue);
		}
		assertTrue(sidebar(red).containsAll(List.of("Red: 8", "Blue: 1", "Kills: 3", "K/D: 3")), sidebar(red).toString());
		// The third kill adds a streak message, 10 points and a second colour bomb for red.
		assertEquals(List.of("[BowBash] blue was knocked into the void by red!", "[BowBash] red is on a triple kill streak!"), red2.getMessages().subList(red2.getMessages().size() - 2, red2.getMessages().size()).stream().map(ServerTest::plain).toList());
		assertEquals("[+] You received 10 point(s)", last(red));
		assertEquals(2, red.getInventory().getItem(2).getAmount());
		assertTrue(sidebar(blue).containsAll(List.of("Deaths: 4", "K/D: 0")), sidebar(blue).toString());

		server.tick(101);
		fire(new EntityDamageByEntityEvent(red, blue, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1));
		// Six seconds after the hit the fall is no longer credited; it takes Blue's last life and
		// ends the match.
		server.tick(20 * 6);
		voidFall(blue);
		assertTrue(saw(red, "blue fell into the void!"));
		assertTrue(saw(red, "Team Blue has been eliminated!"));
		assertTrue(saw(red, "Team Red has won the match!"));
		assertTrue(blue.getScoreboardTags().contains("bb_spectator"));
		// Blue becomes a spectator at (20,80,20) who can fly, does not collide, is hidden from
		// red, cannot pick up items and can still /leave.
		assertEquals(new Location(world, 20, 80, 20), blue.getLocation());
		assertTrue(blue.getAllowFlight() && !blue.isCollidable());
		assertFalse(red.canSee(blue));
		assertTrue(cancelled(new EntityPickupItemEvent(blue, world.dropItem(blue.getLocation(), new ItemStack(Material.GLASS)))));
		assertFalse(cancelled(new EntityPickupItemEvent(red, world.dropItem(red.getLocation(), new ItemStack(Material.GLASS)))));
		assertEquals(List.of("[BowBash] You left the match."), run(blue, "/leave"));
		assertEquals(new Location(world, -50, 64, 0), blue.getLocation());
	}

	@Test
	void aFallAfterTheHitterLeftIsAPlainFall() {
		play();
		fire(new EntityDamageByEntityEvent(red, blue, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1));
		// With red gone the fall counts as a plain fall, yet it still costs Blue a life.
		run(red, "/leave");
		voidFall(blue);
		assertEquals("[BowBash] blue fell into the void!", last(red2));
		assertTrue(sidebar(red2).contains("Blue: 4"));
	}

	@Test
	void aFallWhileWaitingSendsThePlayerBackToTheLobby() {
		Player p = joined("red")[0];
		// A fall while waiting in the lobby is cancelled and puts the player back on the lobby
		// spot.
		tp(p, 100, -70, 100);
		EntityDamageEvent fall = new EntityDamageEvent(p, EntityDamageEvent.DamageCause.VOID, 100);
		assertTrue(cancelled(fall));
		assertEquals(new Location(world, 100, 64, 100), p.getLocation());
	}

	@Test
	void chatGoesToTheTeamOrWithTheMarkerToEveryone() {
		play();
		run(red, "hello team");
		// Team chat goes only to teammates, in the team colour.
		assertEquals("\u00a7c\u00a7cred\u00a7f\u00a77 > \u00a7fhello team", red2.getMessages().get(red2.getMessages().size() - 1));
		assertFalse(saw(blue, "hello team"));
		// The @a marker sends to everyone without colour; players outside a match chat as usual.
		run(red, "@a hello all");
		assertEquals("red > hello all", last(blue));
		assertEquals("red > hello all", last(red2));
		run(admin, "hi");
		assertEquals("<admin> hi", last(blue));
	}

	@Test
	void quittingKickedOrMovedToAnotherWorldLeavesTheMatch() {
		Player[] p = joined("quit", "kicked", "moved");
		Player quit = p[0], kicked = p[1], moved = p[2];
		fire(new PlayerQuitEvent(quit));
		fire(new PlayerKickEvent(kicked));
		// A plugin teleport to another world keeps moved in the match; a command teleport from the
		// arena world removes him.
		moved.teleport(new Location(server.addWorld("nether"), 0, 64, 0), PlayerTeleportEvent.TeleportCause.PLUGIN);
		assertTrue(match().getPlayers().contains(moved.getUniqueId()));
		tp(moved, 100, 64, 100);
		moved.teleport(new Location(server.getWorld("nether"), 0, 64, 0), PlayerTeleportEvent.TeleportCause.COMMAND);
		assertTrue(match().getPlayers().isEmpty());
		// Players who quit, were kicked or changed worlds are sent out with their own state back.
		assertEquals(new Location(world, -50, 64, 0), kicked.getLocation());
		assertEquals(GameMode.SURVIVAL, quit.getGameMode());
		assertNull(quit.getInventory().getItem(0));
	}
}
