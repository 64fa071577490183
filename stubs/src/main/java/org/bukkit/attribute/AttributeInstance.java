package org.bukkit.attribute;

// Stand-in for the Bukkit API (stubs/): one attribute of a player and its base value.
public class AttributeInstance {
	private double baseValue;

	public AttributeInstance(double baseValue) {
		this.baseValue = baseValue;
	}

	/**
	 * Base value only; no modifiers or getValue, unlike Bukkit.
	 */
	public double getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(double value) {
		baseValue = value;
	}
}
