/*
 * Slows and nauseates enemies. A direct hit affects the struck player. A miss shows a green dust
 * cloud and affects each enemy player within 5 blocks of the arrow whose base knockback resistance
 * is below 0.9.
 */
package de.cyrara.bowbash.kits.game;

import de.cyrara.bowbash.matchmaking.Match;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PoisonKit implements IKit {

	@Override
	public String getName() {
		return "Poison Bow";
	}

	@Override
	public String getDescription() {
		return "Poisons your enemy";
	}

	@Override
	public Material getMaterial() {
		return Material.RED_MUSHROOM;
	}

	@Override
	public Particle getArrowTrail() {
		return Particle.SLIME;
	}
	
	@Override
	public int getItemDelay() {
		return 45;
	}

	@Override
	public Task onShoot(Player sender, Arrow projectile, Match match) { return null; }

	@Override
	public void onHit(Player playerHit, Player sender, Arrow projectile, Match match) {
		// A direct hit applies both effects with no team or resistance check.
		if(playerHit != null) {
			// Slowness at amplifier 2 for 100 ticks, much milder than Freeze Bow's amplifier 30.
			playerHit.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 2));
			// Nausea lasts 300 ticks on a direct hit, against 260 ticks in the area branch below.
			playerHit.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 300, 10));
		} else {
			Location hit = projectile.getLocation();

			// Spawns 30 green dust particles of size 6 one block above the hit point, spread by 1,
			// 0.5 and 1.
			hit.getWorld().spawnParticle(Particle.REDSTONE, hit.getX(), hit.getY()+1, hit.getZ(), 30, 1, 0.5, 1, new Particle.DustOptions(Color.GREEN, 6));
			
			//Get all enemy players around the arrow, skipping those with high knockback resistance
			for(Entity e : hit.getWorld().getNearbyEntities(hit, 5, 5, 5)) {
				// Teammates of the shooter are skipped. So is any player whose base knockback
				// resistance is 0.9 or more.
				if((e instanceof Player) && !match.isSameTeam(e.getUniqueId(), sender.getUniqueId()) && (((Player) e).getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getBaseValue() < 0.9)) {
					 ((Player)e).addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 2));
					 ((Player)e).addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 260, 10));
				}
			}
		}
	}

}
