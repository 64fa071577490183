/*
 * Spawns a primed TNT at the arrow's position on every hit, whether or not a player was struck.
 * The TNT is tagged bb_tnt and given a short fuse.
 */
package de.cyrara.bowbash.kits.game;

import de.cyrara.bowbash.matchmaking.Match;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;

public class SmashKit implements IKit {

	@Override
	public String getName() {
		return "Smash Bow";
	}

	@Override
	public String getDescription() {
		return "Shoots a TNT that only destroys glass blocks";
	}

	@Override
	public Material getMaterial() {
		return Material.TNT;
	}

	@Override
	public Particle getArrowTrail() {
		return Particle.LAVA;
	}
	
	@Override
	public int getItemDelay() {
		return 30;
	}

	@Override
	public Task onShoot(Player sender, Arrow projectile, Match match) { return null; }

	@Override
	public void onHit(Player playerHit, Player sender, Arrow projectile, Match match) {
		Location hit = projectile.getLocation();
		
		// The hit player is not used. Block hits and player hits both spawn TNT at the arrow.
		TNTPrimed tnt = (TNTPrimed)hit.getWorld().spawnEntity(hit, EntityType.PRIMED_TNT);
		tnt.addScoreboardTag("bb_tnt");
		// A 20-tick fuse, so it explodes about one second after the hit.
		tnt.setFuseTicks(20);
	}

}
