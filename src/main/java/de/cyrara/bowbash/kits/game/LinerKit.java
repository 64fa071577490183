/*
 * Lays glass behind an arrow in flight. onShoot creates a task that collects the glass stacks in
 * the shooter's inventory once. Each tick, while that supply lasts, the task fills an air block
 * two blocks behind the arrow with glass from the first collected stack. Each placed block's
 * location is appended to the match's playerBlocks list and the block gets BowBash_PP metadata.
 * The task removes the arrow when it leaves the arena.
 */
package de.cyrara.bowbash.kits.game;

import de.cyrara.bowbash.BowBash;
import de.cyrara.bowbash.matchmaking.Match;
import de.cyrara.bowbash.util.MaterialTypes;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class LinerKit implements IKit {

	@Override
	public String getName() {
		return "Liner Bow";
	}

	@Override
	public String getDescription() {
		return "Draws a line of glass behind the arrow";
	}

	@Override
	public Material getMaterial() {
		return Material.BLAZE_ROD;
	}

	@Override
	public Particle getArrowTrail() {
		// This kit names no trail particle.
		return null;
	}
	
	@Override
	public int getItemDelay() {
		return 30;
	}

	@Override
	public Task onShoot(Player sender, Arrow projectile, Match match) {
		
		// The match's playerBlocks list is handed over directly, so each placement adds to the
		// match's own list.
		return new LinerTask(sender, match.playerBlocks, projectile, match);
	}

	@Override
	public void onHit(Player playerHit, Player sender, Arrow projectile, Match match) { }
	
	private static class LinerTask implements Task {
		
		private final Match match;
		private final Player shooter;
		private final Arrow arrow;
		/**
		 * Glass stacks found when the task was built. Glass the shooter gains later is not drawn
		 * on.
		 */
		private final ArrayList<ItemStack> inventoryStacks;
		private final ArrayList<Location> playerBlocks;
		
		public LinerTask(Player shooterIn, ArrayList<Location> playerBlocksIn, Arrow arrowIn, Match match) {
			this.shooter = shooterIn;
			this.arrow = arrowIn;
			this.match = match;
			this.inventoryStacks = new ArrayList<>();
			this.playerBlocks = playerBlocksIn;
			
			countGlassBlocks();
		}

		private void countGlassBlocks() {
			for(ItemStack is : shooter.getInventory().getContents()) {
				// Empty slots are null and are skipped. Only materials in GLASS_MATERIALS count.
				if(is != null && MaterialTypes.GLASS_MATERIALS.contains(is.getType())) {
					inventoryStacks.add(is);
				}
			}
		}
		
		private void placeGlassBlock() {
			// Check for glass in inventory
			if(inventoryStacks.size() < 1) return;
			
			// Get Block 2 Blocks behind arrow
			Vector loc = arrow.getLocation().toVector()
					.clone().subtract(
				arrow.getVelocity().clone()
					.normalize()
					.multiply(2)
			);
			
			// Place glass if there isn't any blocks
			Block replace = arrow.getWorld().getBlockAt(loc.toLocation(arrow.getWorld()));
			// Only air is replaced. If the block behind the arrow is occupied, nothing is placed
			// and no glass is used.
			if(replace.getType() == Material.AIR) {
				playerBlocks.add(replace.getLocation());
				// Safe to index here because placeGlassBlock returns earlier when no stacks
				// remain.
				replace.setType(removeGlassBlock());
				replace.setMetadata("BowBash_PP", new FixedMetadataValue(BowBash.instance, true));
			}
		}
		
		/**
		 * Uses the first stack and drops it once its amount reaches zero. For example, with stacks
		 * of 2 and 5, the first two placements use the first stack and the third uses the second.
		 */
		private Material removeGlassBlock() {
			ItemStack toDecrease = inventoryStacks.get(0);
			
			Material out = toDecrease.getType();
			
			toDecrease.setAmount(toDecrease.getAmount()-1);
			
			if(toDecrease.getAmount() < 1) {
				inventoryStacks.remove(0);
			}
			
			return out;
		}
		
		@Override
		public void tick(Arrow arrow) {
			// Checks the arrow stored at construction, with a margin of 0. The arrow passed in is
			// not used.
			if(!match.isInArena(this.arrow.getLocation(), 0)) {
				//Remove the arrow if it leaves the arena
				this.arrow.remove();
				// Returning here ensures no glass is placed outside the arena.
				return;
			}
			
			// Place glass block
			placeGlassBlock();
		}
		
	}

}
