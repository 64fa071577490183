/*
 * Resolves a colour name into four matching forms: a stained glass block, a dye colour, a chat
 * colour and a Bukkit RGB colour. The name is lowercased in the constructor and looked up once,
 * and the getters only return the stored results. isColor accepts exactly the same thirteen names,
 * so a name can be checked before a TeamColor is built.
 */
package de.cyrara.bowbash.mechanics;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Material;

public class TeamColor {

	private Material blockColor;
	private ChatColor chatColor;
	private DyeColor dyeColor;
	private Color bukkitColor;

	private final String color;

	public TeamColor(String color) {
		this.color = color.toLowerCase();
		initColors(this.color);
	}

	private void initColors(String color) {
		// A name outside the thirteen cases matches nothing, leaving all four colour fields null.
		switch (color) {
			case "black":
				this.blockColor = Material.BLACK_STAINED_GLASS;
				this.dyeColor = DyeColor.BLACK;
				this.chatColor = ChatColor.BLACK;
				this.bukkitColor = Color.BLACK;
				break;
			case "blue":
				this.blockColor = Material.BLUE_STAINED_GLASS;
				this.dyeColor = DyeColor.BLUE;
				// Chat and RGB shades do not follow the names one to one: "blue" uses the dark
				// chat blue and navy, while "light_blue" uses the plain chat blue and Bukkit blue.
				this.chatColor = ChatColor.DARK_BLUE;
				this.bukkitColor = Color.NAVY;
				break;
			case "aqua":
				this.blockColor = Material.CYAN_STAINED_GLASS;
				this.dyeColor = DyeColor.CYAN;
				this.chatColor = ChatColor.AQUA;
				this.bukkitColor = Color.AQUA;
				break;
			case "gray":
				this.blockColor = Material.GRAY_STAINED_GLASS;
				this.dyeColor = DyeColor.GRAY;
				this.chatColor = ChatColor.DARK_GRAY;
				this.bukkitColor = Color.GRAY;
				break;
			case "green":
				this.blockColor = Material.GREEN_STAINED_GLASS;
				this.dyeColor = DyeColor.GREEN;
				this.chatColor = ChatColor.DARK_GREEN;
				this.bukkitColor = Color.GREEN;
				break;
			case "light_blue":
				this.blockColor = Material.LIGHT_BLUE_STAINED_GLASS;
				this.dyeColor = DyeColor.LIGHT_BLUE;
				this.chatColor = ChatColor.BLUE;
				this.bukkitColor = Color.BLUE;
				break;
			case "light_gray":
				this.blockColor = Material.LIGHT_GRAY_STAINED_GLASS;
				this.dyeColor = DyeColor.LIGHT_GRAY;
				this.chatColor = ChatColor.GRAY;
				// Silver is Bukkit's light grey RGB constant.
				this.bukkitColor = Color.SILVER;
				break;
			case "lime":
				this.blockColor = Material.LIME_STAINED_GLASS;
				this.dyeColor = DyeColor.LIME;
				this.chatColor = ChatColor.GREEN;
				this.bukkitColor = Color.LIME;
				break;
			case "pink":
				this.blockColor = Material.PINK_STAINED_GLASS;
				this.dyeColor = DyeColor.PINK;
				this.chatColor = ChatColor.LIGHT_PURPLE;
				// Pink maps to the light purple chat colour and fuchsia, since chat colours have
				// no pink.
				this.bukkitColor = Color.FUCHSIA;
				break;
			case "purple":
				this.blockColor = Material.PURPLE_STAINED_GLASS;
				this.dyeColor = DyeColor.PURPLE;
				this.chatColor = ChatColor.DARK_PURPLE;
				this.bukkitColor = Color.PURPLE;
				break;
			case "red":
				this.blockColor = Material.RED_STAINED_GLASS;
				this.dyeColor = DyeColor.RED;
				this.chatColor = ChatColor.RED;
				this.bukkitColor = Color.RED;
				break;
			case "white":
				this.blockColor = Material.WHITE_STAINED_GLASS;
				this.dyeColor = DyeColor.WHITE;
				this.chatColor = ChatColor.WHITE;
				this.bukkitColor = Color.WHITE;
				break;
			case "yellow":
				this.blockColor = Material.YELLOW_STAINED_GLASS;
				this.dyeColor = DyeColor.YELLOW;
				this.chatColor = ChatColor.YELLOW;
				this.bukkitColor = Color.YELLOW;
				break;
		}
	}

	public static boolean isColor(String colorIn) {
		// Unlike the constructor, this does not lowercase its input, so "Red" is rejected here
		// even though new TeamColor("Red") resolves to red.
		switch (colorIn) {
			case "black":
			case "blue":
			case "aqua":
			case "gray":
			case "green":
			case "light_blue":
			case "light_gray":
			case "lime":
			case "pink":
			case "purple":
			case "red":
			case "white":
			case "yellow":
				return true;
		}
		return false;
	}

	public Material getBlockColor() {
		return this.blockColor;
	}

	public ChatColor getChatColor() {
		return this.chatColor;
	}

	public DyeColor getDyeColor() {
		return this.dyeColor;
	}

	public Color getBukkitColor() {
		return this.bukkitColor;
	}

	/**
	 * Returns the lowercased name the colour was built from.
	 */
	public String getColor() {
		return color;
	}
}
