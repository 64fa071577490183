package de.cyrara.bowbash.mechanics;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Material;

/**
 * Maps a team color name to its glass block, dye, chat and Bukkit colors.
 */
public class TeamColor {

	private Material block_color;
	private ChatColor chat_color;
	private DyeColor dye_color;
	private Color fcolor;

	private final String color;

	public TeamColor(String color) {
		// Lowercased, so names match regardless of case.
		this.color = color.toLowerCase();
		initColors(this.color);
	}

	private void initColors(String color) {
		// An unknown name sets nothing and every getter returns null; keep these cases the same as
		// isColor.
		switch (color) {
			case "black":
				this.block_color = Material.BLACK_STAINED_GLASS;
				this.dye_color = DyeColor.BLACK;
				this.chat_color = ChatColor.BLACK;
				this.fcolor = Color.BLACK;
				break;
			case "blue":
				this.block_color = Material.BLUE_STAINED_GLASS;
				this.dye_color = DyeColor.BLUE;
				// Chat colors shift against dye names: blue -> DARK_BLUE, light_blue -> BLUE, gray
				// -> DARK_GRAY, light_gray -> GRAY.
				this.chat_color = ChatColor.DARK_BLUE;
				this.fcolor = Color.NAVY;
				break;
			case "aqua":
				this.block_color = Material.CYAN_STAINED_GLASS;
				this.dye_color = DyeColor.CYAN;
				this.chat_color = ChatColor.AQUA;
				this.fcolor = Color.AQUA;
				break;
			case "gray":
				this.block_color = Material.GRAY_STAINED_GLASS;
				this.dye_color = DyeColor.GRAY;
				this.chat_color = ChatColor.DARK_GRAY;
				this.fcolor = Color.GRAY;
				break;
			case "green":
				this.block_color = Material.GREEN_STAINED_GLASS;
				this.dye_color = DyeColor.GREEN;
				this.chat_color = ChatColor.DARK_GREEN;
				this.fcolor = Color.GREEN;
				break;
			case "light_blue":
				this.block_color = Material.LIGHT_BLUE_STAINED_GLASS;
				this.dye_color = DyeColor.LIGHT_BLUE;
				this.chat_color = ChatColor.BLUE;
				this.fcolor = Color.BLUE;
				break;
			case "light_gray":
				this.block_color = Material.LIGHT_GRAY_STAINED_GLASS;
				this.dye_color = DyeColor.LIGHT_GRAY;
				this.chat_color = ChatColor.GRAY;
				this.fcolor = Color.SILVER;
				break;
			case "lime":
				this.block_color = Material.LIME_STAINED_GLASS;
				this.dye_color = DyeColor.LIME;
				this.chat_color = ChatColor.GREEN;
				this.fcolor = Color.LIME;
				break;
			case "pink":
				this.block_color = Material.PINK_STAINED_GLASS;
				this.dye_color = DyeColor.PINK;
				this.chat_color = ChatColor.LIGHT_PURPLE;
				this.fcolor = Color.FUCHSIA;
				break;
			case "purple":
				this.block_color = Material.PURPLE_STAINED_GLASS;
				this.dye_color = DyeColor.PURPLE;
				this.chat_color = ChatColor.DARK_PURPLE;
				this.fcolor = Color.PURPLE;
				break;
			case "red":
				this.block_color = Material.RED_STAINED_GLASS;
				this.dye_color = DyeColor.RED;
				this.chat_color = ChatColor.RED;
				this.fcolor = Color.RED;
				break;
			case "white":
				this.block_color = Material.WHITE_STAINED_GLASS;
				this.dye_color = DyeColor.WHITE;
				this.chat_color = ChatColor.WHITE;
				this.fcolor = Color.WHITE;
				break;
			case "yellow":
				this.block_color = Material.YELLOW_STAINED_GLASS;
				this.dye_color = DyeColor.YELLOW;
				this.chat_color = ChatColor.YELLOW;
				this.fcolor = Color.YELLOW;
				break;
		}
	}

	/**
	 * Unlike the constructor, matching here is case-sensitive, so only lowercase names pass; a
	 * null input throws NullPointerException.
	 */
	public static boolean isColor(String colorIn) {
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
		return this.block_color;
	}

	public ChatColor getChatColor() {
		return this.chat_color;
	}

	public DyeColor getDyeColor() {
		return this.dye_color;
	}

	public Color getBukColor() {
		return this.fcolor;
	}

	public String getColor() {
		return color;
	}
}
