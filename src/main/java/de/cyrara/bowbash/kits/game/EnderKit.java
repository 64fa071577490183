/*
 * Teleports the shooter. When a player is hit, the shooter and that player swap positions, each
 * keeping their own facing. Otherwise the shooter moves to where the arrow stopped.
 */
package de.cyrara.bowbash.kits.game;

import de.cyrara.bowbash.matchmaking.Match;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

public class EnderKit implements IKit {

	@Override
	public String getName() {
		return "Ender Bow";
	}

	@Override
	public String getDescription() {
		return "Teleports you to where your arrow hit";
	}

	@Override
	public Material getMaterial() {
		return Material.ENDER_PEARL;
	}

	@Override
	public Particle getArrowTrail() {
		return Particle.SPELL_WITCH;
	}
	
	@Override
	public int getItemDelay() {
		return 30;
	}

	@Override
	public Task onShoot(Player sender, Arrow projectile, Match match) { return null; }

	@Override
	public void onHit(Player playerHit, Player sender, Arrow projectile, Match match) {
		
		if(playerHit != null) { //Swap player positions if shot a player
			//Keep the player velocity to avoid disorientation. Just not as much
			Vector velocity = playerHit.getVelocity().clone().multiply(1.2);

			// The shooter's old coordinates must be copied before the shooter teleports, because
			// afterwards sender.getLocation() would return the hit player's spot.
			Location tmp = new Location(sender.getWorld(), sender.getLocation().getX(),sender.getLocation().getY(),sender.getLocation().getZ(), playerHit.getLocation().getYaw(), playerHit.getLocation().getPitch());
			
			sender.teleport(new Location(playerHit.getWorld(), playerHit.getLocation().getX(),playerHit.getLocation().getY(),playerHit.getLocation().getZ(), sender.getLocation().getYaw(), sender.getLocation().getPitch()));
			playerHit.teleport(tmp);
			// This uses 1.2 times the velocity the hit player had before either teleport.
			playerHit.setVelocity(velocity);
		} else { //teleport the player to the arrow
			Location hit = projectile.getLocation();
			// Arrow position with the shooter's own yaw and pitch.
			sender.teleport(new Location(hit.getWorld(), hit.getX(),hit.getY(),hit.getZ(), sender.getLocation().getYaw(), sender.getLocation().getPitch()), PlayerTeleportEvent.TeleportCause.PLUGIN);
		}
	}

}
