/*
 * Moves all snowball and stick stacks from a hit player's inventory to the shooter's. Misses do
 * nothing.
 */
package de.cyrara.bowbash.kits.game;

import de.cyrara.bowbash.matchmaking.Match;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class StealKit implements IKit {

	@Override
	public String getName() {
		return "Steal Bow";
	}

	@Override
	public String getDescription() {
		return "Steals liners and colorbombs from your enemy";
	}

	@Override
	public Material getMaterial() {
		return Material.BOWL;
	}

	@Override
	public Particle getArrowTrail() {
		return Particle.VILLAGER_ANGRY;
	}
	
	@Override
	public int getItemDelay() {
		return 45;
	}

	@Override
	public Task onShoot(Player sender, Arrow projectile, Match match) { return null; }

	@Override
	public void onHit(Player playerHit, Player sender, Arrow projectile, Match match) {
		if(playerHit != null) {
			
			for(ItemStack is : playerHit.getInventory().getContents()) {
				// Empty inventory slots come back as null.
				if(is == null) continue;
				
				// Only these two materials are taken. Everything else in the inventory stays.
				if(is.getType() == Material.SNOWBALL || is.getType() == Material.STICK) {
					sender.getInventory().addItem(is);
					// The stack is added to the shooter first and then set to zero for the hit
					// player.
					is.setAmount(0);
				}
			}
		}
	}

}
