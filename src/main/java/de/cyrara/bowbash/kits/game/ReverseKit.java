/*
 * Turns a hit player back the way they came. One tick after the hit, it flips the horizontal part
 * of their velocity and scales the whole velocity by 1.2.
 */
package de.cyrara.bowbash.kits.game;

import de.cyrara.bowbash.BowBash;
import de.cyrara.bowbash.matchmaking.Match;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ReverseKit implements IKit {

	@Override
	public String getName() {
		return "Reverse Bow";
	}

	@Override
	public String getDescription() {
		return "Pulls your enemy towards you";
	}

	@Override
	public Material getMaterial() {
		return Material.STRING;
	}

	@Override
	public Particle getArrowTrail() {
		return Particle.CLOUD;
	}
	
	@Override
	public int getItemDelay() {
		return 20;
	}

	@Override
	public Task onShoot(Player sender, Arrow projectile, Match match) { return null; }

	@Override
	public void onHit(Player playerHit, Player sender, Arrow projectile, Match match) {
		if(playerHit != null) {
			// The one-tick delay means the reversal uses the velocity the player has on the next
			// tick, not the value at hit time.
			Bukkit.getScheduler().scheduleSyncDelayedTask(BowBash.instance, () -> {
				// For example, a velocity of (0.5, 0.3, −0.2) becomes (−0.6, 0.36, 0.24). Vertical
				// motion keeps its sign.
				Vector velocity = new Vector(-1*playerHit.getVelocity().getX()*1.2, 1.2*playerHit.getVelocity().getY(), -1*playerHit.getVelocity().getZ()*1.2);
				
				playerHit.setVelocity(velocity);
			}, 1);
		}
	}

}
