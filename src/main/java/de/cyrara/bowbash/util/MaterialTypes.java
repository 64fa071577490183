/*
 * Groups block types into lists so callers can test a block's material with contains. Both lists
 * are filled once when the class loads and are never changed by the shown code. The references are
 * final, but because the lists are ArrayLists, code elsewhere could still add or remove entries.
 */
package de.cyrara.bowbash.util;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Material;

public final class MaterialTypes {
/**
 * The sixteen glass types: plain glass plus every stained color listed. A contains check matches
 * any of them without naming each color.
 */
public static final ArrayList<Material> GLASS_MATERIALS = new ArrayList<Material>(Arrays.asList(
	    Material.BLACK_STAINED_GLASS,
	    Material.BLUE_STAINED_GLASS,
	    Material.CYAN_STAINED_GLASS,
	    Material.GRAY_STAINED_GLASS,
	    Material.GREEN_STAINED_GLASS,
	    Material.LIGHT_BLUE_STAINED_GLASS,
	    Material.LIGHT_GRAY_STAINED_GLASS,
	    Material.LIME_STAINED_GLASS,
	    Material.PINK_STAINED_GLASS,
	    Material.PURPLE_STAINED_GLASS,
	    Material.RED_STAINED_GLASS,
	    Material.WHITE_STAINED_GLASS,
	    Material.YELLOW_STAINED_GLASS,
	    Material.GLASS,
	    Material.MAGENTA_STAINED_GLASS,
	    Material.BROWN_STAINED_GLASS
	    ));
/**
 * Standing and wall signs for six wood types, twelve entries in all. Both forms of each wood are
 * listed because a sign fixed to a wall is a different material from one placed upright.
 */
public static final ArrayList<Material> SIGN_MATERIALS = new ArrayList<Material>(Arrays.asList(
	    Material.ACACIA_SIGN,
	    Material.ACACIA_WALL_SIGN,
	    Material.BIRCH_SIGN,
	    Material.BIRCH_WALL_SIGN,
	    Material.DARK_OAK_SIGN,
	    Material.DARK_OAK_WALL_SIGN,
	    Material.JUNGLE_SIGN,
	    Material.JUNGLE_WALL_SIGN,
	    Material.OAK_SIGN,
	    Material.OAK_WALL_SIGN,
	    Material.SPRUCE_SIGN,
	    Material.SPRUCE_WALL_SIGN
	    ));
}
