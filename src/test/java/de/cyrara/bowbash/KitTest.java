/*
 * Exercises the nine kit bows and the timed kit-item handouts on a running match. Each test first
 * calls play, which puts red in Red with a chosen kit, starts Castle, waits out the spawn
 * protection and leaves one kit item in slot 5 while red sneaks. shoot then fires an
 * EntityShootBowEvent for an arrow that red really owns, and hit or land fire the
 * ProjectileHitEvent that sets off the kit effect. A special shot uses up the slot-5 item, so any
 * test that shoots twice must put a fresh item back before the second shot.
 */
package de.cyrara.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

// Job 26: the nine kit bows, fired by a sneaking shot with a kit item, and the items the clock hands out
class KitTest extends ServerTest {

	Player red, blue;

	// red (Red) has the kit and one kit item and sneaks; blue (Blue) stands at its spawn; protection is over
	void play(Material kit) {
		Player[] p = joined("red", "blue");
		red = p[0];
		blue = p[1];
		pickTeam(red, 0);
		pickTeam(blue, 1);
		pickKit(red, kit);
		run(admin, "/bb start Castle");
		server.tick(601);
		// Slot 8 is emptied so that the clock test sees only what the timed handout puts there.
		red.getInventory().setItem(8, null);
		// A single kit item is enough for one special shot; the ender and freeze tests check that
		// it is gone afterwards.
		red.getInventory().setItem(5, new ItemStack(kit));
		red.setSneaking(true);
	}

	Arrow shoot(Vector velocity) {
		// Shooter and velocity are set before the bow event fires, so the listener sees a complete
		// shot; aim and liner read this velocity again on later ticks.
		Arrow a = (Arrow) world.spawnEntity(red.getLocation(), EntityType.ARROW);
		a.setShooter(red);
		a.setVelocity(velocity);
		fire(new EntityShootBowEvent(red, a));
		return a;
	}

	void hit(Arrow a, Player p) {
		// The arrow is moved onto the target first, so an effect that uses the arrow's position
		// sees the hit spot rather than red's feet.
		a.teleport(p.getLocation());
		fire(new ProjectileHitEvent(a, p, null));
	}

	void land(Arrow a, double x, double y, double z) {
		a.teleport(new Location(world, x, y, z));
		// No entity is hit here; the block at the landing point is passed as the hit block, and
		// ender moves red to exactly these coordinates.
		fire(new ProjectileHitEvent(a, null, world.getBlockAt(a.getLocation())));
	}

	@Test
	void enderTeleportsToTheArrowOrSwapsWithTheHitPlayer() {
		play(Material.ENDER_PEARL);
		land(shoot(new Vector(1, 0, 0)), 20, 70, 20);
		// Landing at (20,70,20) moves red there and uses up the pearl, so slot 5 is empty
		// afterwards.
		assertEquals(new Location(world, 20, 70, 20), red.getLocation());
		assertNull(red.getInventory().getItem(5));
		red.getInventory().setItem(5, new ItemStack(Material.ENDER_PEARL));
		hit(shoot(new Vector(1, 0, 0)), blue);
		// A direct hit swaps places: red goes to blue's spawn at (35,70,35) and blue goes to red's
		// previous spot at (20,70,20).
		assertEquals(new Location(world, 35, 70, 35), red.getLocation());
		assertEquals(new Location(world, 20, 70, 20), blue.getLocation());
	}

	@Test
	void aShotWithoutSneakingOrWithoutTheItemIsPlain() {
		play(Material.ENDER_PEARL);
		red.setSneaking(false);
		land(shoot(new Vector(1, 0, 0)), 20, 70, 20);
		// Without sneaking the shot is plain and the pearl stays unused, with its amount still 1.
		assertEquals(1, red.getInventory().getItem(5).getAmount());
		red.setSneaking(true);
		red.getInventory().setItem(5, null);
		land(shoot(new Vector(1, 0, 0)), 20, 70, 20);
		// Sneaking without the item is also a plain shot, so red stays on the Red spawn at
		// (5,70,5).
		assertEquals(new Location(world, 5, 70, 5), red.getLocation());
	}

	@Test
	void freezeSlowsTheHitPlayerAndEnemiesAroundALanding() {
		play(Material.ICE);
		hit(shoot(new Vector(1, 0, 0)), blue);
		// A direct hit gives slowness with amplifier 30; it is removed so the landing check below
		// starts clean.
		assertEquals(30, blue.getPotionEffect(PotionEffectType.SLOW).getAmplifier());
		blue.removePotionEffect(PotionEffectType.SLOW);
		red.getInventory().setItem(5, new ItemStack(Material.ICE));
		// Red stands beside the landing spot as well, to show that only enemies are slowed: blue
		// at (35,70,35) is in reach of (33,70,33) and gets 100 ticks, while red gets no effect.
		tp(red, 33, 70, 35);
		land(shoot(new Vector(1, 0, 0)), 33, 70, 33);
		assertEquals(100, blue.getPotionEffect(PotionEffectType.SLOW).getDuration());
		assertNull(red.getPotionEffect(PotionEffectType.SLOW));
	}

	@Test
	void poisonSlowsAndConfusesTheHitPlayerAndEnemiesAroundALanding() {
		play(Material.RED_MUSHROOM);
		hit(shoot(new Vector(1, 0, 0)), blue);
		// A poison hit gives slowness with amplifier 2 and nausea for 300 ticks.
		assertEquals(2, blue.getPotionEffect(PotionEffectType.SLOW).getAmplifier());
		assertEquals(300, blue.getPotionEffect(PotionEffectType.CONFUSION).getDuration());
		red.getInventory().setItem(5, new ItemStack(Material.RED_MUSHROOM));
		land(shoot(new Vector(1, 0, 0)), 33, 70, 33);
		// The landing at (33,70,33) reaches blue on his spawn and leaves him with 260 ticks of
		// nausea.
		assertEquals(260, blue.getPotionEffect(PotionEffectType.CONFUSION).getDuration());
	}

	@Test
	void reversePullsTheHitPlayerOneTickLater() {
		play(Material.STRING);
		// Blue's own velocity (0.5,0.3,-0.2) is set first; the hit only scales its x to 0.6, and
		// the reversed pull comes one tick later.
		blue.setVelocity(new Vector(0.5, 0.3, -0.2));
		hit(shoot(new Vector(1, 0, 0)), blue);
		assertEquals(0.6, blue.getVelocity().getX(), 1e-9);
		server.tick(1);
		// After that tick x is -0.72, which is -1.2 times the 0.6 left by the hit.
		assertEquals(-0.72, blue.getVelocity().getX(), 1e-9);
		assertEquals(0.432, blue.getVelocity().getY(), 1e-9);
		assertEquals(0.288, blue.getVelocity().getZ(), 1e-9);
	}

	@Test
	void smashTntDestroysOnlyPlayerGlassAndPushesPlayers() {
		play(Material.TNT);
		land(shoot(new Vector(1, 0, 0)), 20, 70, 20);
		List<Entity> near = world.getNearbyEntities(new Location(world, 20, 70, 20), 0.5, 0.5, 0.5);
		// The landing spawns primed TNT at the landing point; the bb_tnt tag marks it as kit TNT,
		// and its fuse is 20 ticks.
		TNTPrimed tnt = (TNTPrimed) near.stream().filter(e -> e instanceof TNTPrimed).findFirst().orElseThrow();
		assertTrue(tnt.getScoreboardTags().contains("bb_tnt"));
		assertEquals(20, tnt.getFuseTicks());
		Block placed = world.getBlockAt(21, 70, 20);
		placed.setType(Material.RED_STAINED_GLASS);
		// Only glass announced through a BlockPlaceEvent counts as player glass; the arena glass
		// and the stone are set directly and are not announced.
		fire(new BlockPlaceEvent(placed, red));
		Block arenaGlass = world.getBlockAt(21, 71, 20);
		arenaGlass.setType(Material.GLASS);
		Block stone = world.getBlockAt(22, 70, 20);
		stone.setType(Material.STONE);
		tp(blue, 20, 70, 22);
		// All three blocks are listed in the explosion, yet only the player glass is removed;
		// blue, two blocks away along z, gets a z push of 1.6.
		fire(new EntityExplodeEvent(tnt, List.of(placed, arenaGlass, stone)));
		assertEquals(Material.AIR, placed.getType());
		assertEquals(Material.GLASS, arenaGlass.getType());
		assertEquals(Material.STONE, stone.getType());
		assertEquals(1.6, blue.getVelocity().getZ(), 1e-9);
	}

	@Test
	void linerLaysGlassBehindTheArrowUntilItLeavesTheArenaOrTheMatchStops() {
		play(Material.BLAZE_ROD);
		red.getInventory().setItem(6, new ItemStack(Material.RED_STAINED_GLASS, 10));
		Arrow arrow = shoot(new Vector(1, 0, 0));
		// The arrow flies in +x, so one tick later the glass appears two blocks behind it at x 18,
		// marked with BowBash_PP and paid from the glass stack in slot 6, which goes from 10 to 9.
		arrow.teleport(new Location(world, 20.5, 75.5, 20.5));
		server.tick(1);
		assertEquals(Material.RED_STAINED_GLASS, world.getBlockAt(18, 75, 20).getType());
		assertTrue(world.getBlockAt(18, 75, 20).getMetadata("BowBash_PP").get(0).asBoolean());
		assertEquals(9, red.getInventory().getItem(6).getAmount());
		// An arrow lying on the ground lays no glass.
		arrow.setOnGround(true);
		arrow.teleport(new Location(world, 30.5, 75.5, 20.5));
		server.tick(1);
		assertEquals(Material.AIR, world.getBlockAt(28, 75, 20).getType());
		arrow.setOnGround(false);
		// x 50 lies past the arena, so the arrow is removed and no glass appears behind it.
		arrow.teleport(new Location(world, 50, 75, 20));
		server.tick(1);
		assertTrue(arrow.isDead());
		assertEquals(Material.AIR, world.getBlockAt(48, 75, 20).getType());
		red.getInventory().setItem(5, new ItemStack(Material.BLAZE_ROD));
		Arrow late = shoot(new Vector(1, 0, 0));
		// Stopping the match before the next tick also ends the laying for an arrow that is
		// already in the air.
		run(admin, "/bb stop Castle");
		late.teleport(new Location(world, 20.5, 75.5, 22.5));
		server.tick(1);
		assertEquals(Material.AIR, world.getBlockAt(18, 75, 22).getType());
	}

	@Test
	void aimSteersTheArrowTowardTheEnemyInFront() {
		play(Material.NETHER_STAR);
		// The velocity (2,0,1.4) is aimed off blue; the angle to a point 1.4 above blue's feet
		// must shrink within one tick.
		Arrow arrow = shoot(new Vector(1, 0, 0.7).multiply(2));
		Vector toBlue = blue.getLocation().add(0, 1.4, 0).subtract(arrow.getLocation()).toVector();
		float before = arrow.getVelocity().angle(toBlue);
		server.tick(1);
		assertTrue(arrow.getVelocity().angle(toBlue) < before);
		red.getInventory().setItem(5, new ItemStack(Material.NETHER_STAR));
		// An arrow shot away from blue is not steered and keeps its x of -1.
		Arrow away = shoot(new Vector(-1, 0, 0));
		server.tick(1);
		assertEquals(-1, away.getVelocity().getX(), 1e-9);
	}

	@Test
	void stealTakesLinerSticksAndColourBombs() {
		play(Material.BOWL);
		hit(shoot(new Vector(1, 0, 0)), blue);
		// Start gives each player 3 liner sticks and 1 colour bomb, so taking blue's set leaves
		// red with 6 and 2, and blue's slots empty.
		assertEquals(6, red.getInventory().getItem(1).getAmount());
		assertEquals(2, red.getInventory().getItem(2).getAmount());
		assertNull(blue.getInventory().getItem(1));
		assertNull(blue.getInventory().getItem(2));
	}

	@Test
	void baseSendsTheHitPlayerToTheTeamSpawn() {
		play(Material.BOOK);
		// Blue is moved off his spawn so the return to (35,70,35) can be seen; his x velocity of
		// 0.1 becomes 0.36.
		tp(blue, 20, 70, 20);
		blue.setVelocity(new Vector(0.1, 0, 0));
		hit(shoot(new Vector(1, 0, 0)), blue);
		assertEquals(new Location(world, 35, 70, 35), blue.getLocation());
		assertEquals(0.36, blue.getVelocity().getX(), 1e-9);
	}

	@Test
	void theClockHandsOutKitItemsAndLinerSticks() {
		play(Material.ICE);
		red.getInventory().setItem(5, null);
		// After 10 seconds red, who has the Freeze kit, finds ICE in slot 8; 20 seconds later he
		// has a second one.
		server.tick(20 * 10);
		assertEquals(Material.ICE, red.getInventory().getItem(8).getType());
		server.tick(20 * 20);
		assertEquals(2, red.getInventory().getItem(8).getAmount());
		assertFalse(saw(red, "liner stick"));
		// At 150 seconds in total the liner sticks arrive: 2 more on top of the 3 from the start
		// makes 5. Blue chose no kit, so nothing is put in his slot 8.
		server.tick(20 * 120);
		assertEquals("[BowBash] You received 2 liner stick(s)!", last(red));
		assertEquals(5, red.getInventory().getItem(1).getAmount());
		assertNull(blue.getInventory().getItem(8));
	}
}
