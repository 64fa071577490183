/*
 * Sends a player hit by the arrow back to their own team's spawn. They keep their view direction
 * and leave spawn moving three times as fast as before.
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

public class BaseKit implements IKit {

	@Override
	public String getName() {
		return "Base Bow";
	}

	@Override
	public String getDescription() {
		return "Teleports your enemy back to his base";
	}

	@Override
	public Material getMaterial() {
		return Material.BOOK;
	}

	@Override
	public Particle getArrowTrail() {
		return Particle.SOUL_FIRE_FLAME;
	}
	
	@Override
	public int getItemDelay() {
		return 20;
	}

	@Override
	public Task onShoot(Player sender, Arrow projectile, Match match) { return null; }

	@Override
	public void onHit(Player playerHit, Player sender, Arrow projectile, Match match) {
		
		// Block hits have no effect.
		if(playerHit == null) return;
		
		//Keep velocity
		Vector velocity = playerHit.getVelocity().clone().multiply(3);

		//Teleport to spawn
		Location spawn = match.getTeamOfPlayer(playerHit.getUniqueId()).getSpawn();
		
		// Only the spawn's coordinates are used. Yaw and pitch come from the player, so their view
		// does not jump.
		playerHit.teleport(new Location(spawn.getWorld(), spawn.getX(),spawn.getY(),spawn.getZ(), playerHit.getLocation().getYaw(), playerHit.getLocation().getPitch()), PlayerTeleportEvent.TeleportCause.PLUGIN);

		// The velocity was read before the teleport and is applied afterwards, so the player keeps
		// moving in the same direction from the spawn.
		playerHit.setVelocity(velocity);
		
	}

}
