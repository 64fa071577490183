/*
 * The colour starts null, not Bukkit's default leather colour.
 */
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.Color;

// Stand-in for the Bukkit API (stubs/): the meta of leather armour, which also has a colour.
public class LeatherArmorMeta extends ItemMeta {
	private Color color;

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public LeatherArmorMeta clone() {
		return (LeatherArmorMeta) super.clone();
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(color, ((LeatherArmorMeta) o).color);
	}
}
