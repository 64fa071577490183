package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

// Stand-in for the Bukkit API (stubs/): a mutable 3D vector; every operation changes this vector and returns it.
public class Vector implements Cloneable {
	/**
	 * equals is not overridden here, so vectors compare by identity, unlike Bukkit's Vector, which
	 * compares coordinates within a small epsilon.
	 */
	private double x, y, z;

	public Vector() {
	}

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vector setY(double y) {
		this.y = y;
		return this;
	}

	public Vector add(Vector v) {
		x += v.x;
		y += v.y;
		z += v.z;
		return this;
	}

	public Vector subtract(Vector v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
		return this;
	}

	public Vector multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public Vector normalize() {
		return multiply(1 / length());
	}

	// The angle to v in radians
	public float angle(Vector v) {
		double dot = Math.min(Math.max((x * v.x + y * v.y + z * v.z) / (length() * v.length()), -1), 1);
		return (float) Math.acos(dot);
	}

	public Location toLocation(World world) {
		return new Location(world, x, y, z);
	}

	@Override
	public Vector clone() {
		return new Vector(x, y, z);
	}

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}
}
