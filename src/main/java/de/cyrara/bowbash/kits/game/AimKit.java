/*
 * Makes arrows home in on enemies. onShoot picks one target when the arrow is fired and returns a
 * task holding it. That task's tick re-steers the arrow toward the target each time it is called.
 */
package de.cyrara.bowbash.kits.game;

import de.cyrara.bowbash.matchmaking.Match;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AimKit implements IKit {

	@Override
	public String getName() {
		return "Aim Bow";
	}

	@Override
	public String getDescription() {
		return "Shoots a homing arrow";
	}

	@Override
	public Material getMaterial() {
		return Material.NETHER_STAR;
	}

	@Override
	public Particle getArrowTrail() {
		return Particle.ASH;
	}
	
	@Override
	public int getItemDelay() {
		return 45;
	}

	@Override
	public Task onShoot(Player sender, Arrow projectile, Match match) {
		
		double minAngle = 0.35; // The minimum angle is 20 degrees
		LivingEntity minEntity = null;
		
		// Find closest possible target
		for(Entity entity : sender.getNearbyEntities(64, 64 ,64)) {
			
			// Only entities carrying the bb_ingame scoreboard tag can be targets.
			if(!entity.getScoreboardTags().contains("bb_ingame")) continue;
			if(!(entity instanceof LivingEntity)) continue;
			if(match.isSameTeam(sender.getUniqueId(), entity.getUniqueId())) continue;
			
			// Make sure the potential target is in front of the player
			Vector toTarget = entity.getLocation().toVector().clone().subtract(sender.getLocation().toVector());
			
			// The angle, in radians, between the arrow's flight direction and the direction to the
			// entity. The smallest angle under the 0.35 limit wins, so the target is the one
			// nearest the line of fire, not the nearest by distance.
			double angle = projectile.getVelocity().angle(toTarget);
			
			if(angle < minAngle) {
				minAngle = angle;
				minEntity = (LivingEntity) entity;
			}
			
		}
		
		// With no candidate, no task is returned and the arrow flies unguided.
		return (minEntity != null) ? new AimTask(minEntity) : null;
	}

	@Override
	public void onHit(Player playerHit, Player sender, Arrow projectile, Match match) { }
	
	private static class AimTask implements Task {
		
		private final LivingEntity target;
		
		public AimTask(LivingEntity target) {
			this.target = target;
		}
		
		@Override
		public void tick(Arrow arrow) {
			
			// Speed moves toward 1.4 over successive ticks, since 1.4 = 0.9·1.4 + 0.14. A faster
			// arrow slows (3.0 becomes 2.84) and a slower one speeds up (1.0 becomes 1.04).
			double speed = 0.9 * arrow.getVelocity().length() + 0.14;
			
			Vector dirVelocity = arrow.getVelocity().clone().normalize();
			
			// Vector from arrow to target
			Vector dirToTarget = target.getLocation().clone().add(new Vector(0,1.4,0)).subtract(arrow.getLocation()).toVector();
			// Both directions are unit vectors here, so the angle and the weights below depend on
			// direction only.
			dirToTarget.normalize();
			
			// Steer the arrow towards the target
			double angle = dirVelocity.angle(dirToTarget);
			Vector newVelocity;
			
			// Within 0.12 rad, the arrow keeps its heading and only its speed is adjusted.
			if(angle < 0.12) {
				newVelocity = dirVelocity.clone().multiply(speed);
			} else {
				// Blends the current direction, weighted (angle−0.12)/angle, with the target
				// direction, weighted 0.4·angle²+0.06. For an angle of 0.5 this gives 0.76 and
				// 0.16, so wider misalignments turn more sharply.
				Vector newDir = dirVelocity.clone().multiply((angle - 0.12) / angle).add(dirToTarget.multiply((0.4*angle*angle) + 0.06));
				
				newDir.normalize();
				
				newVelocity = newDir.multiply(speed);
			}

			// Add a little compensation for gravity
			arrow.setVelocity(newVelocity.add(new Vector(0, 0.03, 0)));
		}
		
	}

}
