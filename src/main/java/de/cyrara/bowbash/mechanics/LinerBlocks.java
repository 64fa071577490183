/*
 * Lays a straight line of glass under the player from the glass in their inventory. getLinerBlocks
 * turns position and yaw into block positions one below the feet, running in the facing direction
 * and the opposite one, and buildLinerBlocks fills them in order while stacks and arena bounds
 * allow. The positions live in shared fields, so getLinerBlocks must run before buildLinerBlocks
 * or getLinerLocs.
 */
package de.cyrara.bowbash.mechanics;

import de.cyrara.bowbash.matchmaking.Match;
import de.cyrara.bowbash.util.MaterialTypes;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class LinerBlocks {

	private static final int LINER_LENGTH = 5;

	Match match;

	ArrayList<Location> locs;

	World world;
	double x;
	double y;
	double z;

	public LinerBlocks(Match match) {
		this.match = match;
	}

	public boolean createLiner(Player player, Plugin p) {
		Location playerloc = player.getLocation();
		getLinerBlocks(playerloc);
		return buildLinerBlocks(player.getUniqueId(), p);
	}

	public void getLinerBlocks(Location playerloc) {
		locs = new ArrayList<>();
		world = playerloc.getWorld();
		float yaw = playerloc.getYaw();
		while (yaw > 180) yaw -= 360;
		while (yaw < -180) yaw += 360;
		x = playerloc.getX();
		y = playerloc.getY() - 1;
		z = playerloc.getZ();
		addLoc(0, 0, yaw);
		// Rounded extents per axis, each 0 to 5; for yaw 60 the sine and cosine give 4.33 and 2.5,
		// so addX is 4 and addZ is 3.
		int addX = (int) Math.round(getXBlocks(yaw));
		int addZ = (int) Math.round(getZBlocks(yaw));
		if (addZ == 0) {
			for (int i = 0; i <= LINER_LENGTH; i++) addLoc(i, 0, yaw);
		} else if (addX == 0) {
			for (int i = 0; i <= LINER_LENGTH; i++) addLoc(0, i, yaw);
		} else if (getXBlocks(yaw) > getZBlocks(yaw)) {
			// step mainly along x, shifting z every countVal blocks
			addLoc(1, 0, yaw);
			// Integer division, so for addX 4 and addZ 3 this is 1 and the path alternates: (1,0),
			// (1,1), (2,1), (2,2), (3,2), (3,3), (4,3).
			double countVal = addX / addZ;
			double countX = countVal;
			int countZ = 1;
			int setXBlocks = 1;
			int setZBlocks = 0;
			while (setXBlocks < addX) {
				if (countX > countZ) {
					addLoc(++setXBlocks, setZBlocks, yaw);
					countZ++;
				} else {
					addLoc(setXBlocks, ++setZBlocks, yaw);
					countX += countVal;
				}
			}
		} else {
			// step mainly along z, shifting x every countVal blocks
			addLoc(0, 1, yaw);
			double countVal = addZ / addX;
			double countZ = countVal;
			int countX = 1;
			int setZBlocks = 1;
			int setXBlocks = 0;
			while (setZBlocks < addZ) {
				if (countZ > countX) {
					addLoc(setXBlocks, ++setZBlocks, yaw);
					countX++;
				} else {
					addLoc(++setXBlocks, setZBlocks, yaw);
					countZ += countVal;
				}
			}
		}
	}

	boolean buildLinerBlocks(UUID player, Plugin p) {
		int counter = 0;
		for (ItemStack is : Bukkit.getPlayer(player).getInventory().getContents()) {
			if (is != null && MaterialTypes.GLASS_MATERIALS.contains(is.getType())) {
				// A position that is not air or lies outside the arena is removed instead of
				// advancing counter; repeated centre entries are removed this way once the first
				// is filled.
				while (counter < locs.size() && is.getAmount() > 0) {
					// place Block
					Block b = world.getBlockAt(locs.get(counter));
					if (b.getType() == Material.AIR && match.isInArena(b.getLocation(), 0)) {
						b.setType(is.getType());
						b.setMetadata("BowBash_PP", new FixedMetadataValue(p, true));
						is.setAmount(is.getAmount() - 1);
						counter++;
					} else locs.remove(counter);
				}
				// Stops reading inventory once every remaining position has a block.
				if (counter >= locs.size()) break;
			}
		}
		if (locs.size() > 0)
			Bukkit.getPlayer(player).playSound(locs.get(0), Sound.ENTITY_ITEM_PICKUP, 1f, 0f);
		return counter > 0;
	}

	private void addLoc(int xAdd, int zAdd, float yaw) {
		// Yaw in (-90, 0) or above 90 heads along x and z with matching signs, so offsets share a
		// sign; other headings flip z. Each call adds the offset and its mirror behind the player.
		if (yaw > 90 || yaw < 0 && yaw > -90) {
			locs.add(new Location(world, x + xAdd, y, z + zAdd));
			locs.add(new Location(world, x - xAdd, y, z - zAdd));
		} else {
			locs.add(new Location(world, x + xAdd, y, z - zAdd));
			locs.add(new Location(world, x - xAdd, y, z + zAdd));
		}
	}

	public ArrayList<Location> getLinerLocs() {
		return locs;
	}

	private static double getXBlocks(double yaw) {
		return Math.abs(Math.sin(Math.toRadians(yaw))) * LINER_LENGTH;
	}

	private static double getZBlocks(double yaw) {
		return Math.abs(Math.cos(Math.toRadians(yaw))) * LINER_LENGTH;
	}


}
