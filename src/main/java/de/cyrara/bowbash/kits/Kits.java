/*
 * Builds a registry of kit instances, keyed by each kit's display name, when the class first
 * loads. Each kit is also exposed as a constant. Callers can look a kit up by name, list all kits,
 * or size a menu inventory to hold them.
 */
package de.cyrara.bowbash.kits;

import de.cyrara.bowbash.kits.game.AimKit;
import de.cyrara.bowbash.kits.game.BaseKit;
import de.cyrara.bowbash.kits.game.EnderKit;
import de.cyrara.bowbash.kits.game.FreezeKit;
import de.cyrara.bowbash.kits.game.IKit;
import de.cyrara.bowbash.kits.game.LinerKit;
import de.cyrara.bowbash.kits.game.PoisonKit;
import de.cyrara.bowbash.kits.game.ReverseKit;
import de.cyrara.bowbash.kits.game.SmashKit;
import de.cyrara.bowbash.kits.game.StealKit;

import java.util.Collection;
import java.util.HashMap;

public class Kits {
	
	/**
	 * This field must stay above the constants. Static initializers run in textual order, so
	 * registerKit would otherwise find the map still null.
	 */
	private static final HashMap<String, IKit> kits = new HashMap<>();
	
	public static final IKit ENDER = registerKit(new EnderKit());
	public static final IKit FREEZE = registerKit(new FreezeKit());
	public static final IKit REVERSE = registerKit(new ReverseKit());
	public static final IKit SMASH = registerKit(new SmashKit());
	public static final IKit LINER = registerKit(new LinerKit());
	public static final IKit POISON = registerKit(new PoisonKit());
	public static final IKit AIM = registerKit(new AimKit());
	public static final IKit STEAL = registerKit(new StealKit());
	public static final IKit BASE = registerKit(new BaseKit());
	
	/**
	 * Registers by getName(). If a name is already taken, the first kit stays in the map, but the
	 * passed instance is still returned and becomes the constant.
	 */
	private static IKit registerKit(IKit kit) {
		
		String kitName = kit.getName();
		
		if(!kits.containsKey(kitName)) {
			kits.put(kitName, kit);
		}
		
		return kit;
	}
	
	public static IKit getKit(String name) {
		return kits.get(name);
	}
	
	/**
	 * Iteration order follows the HashMap, not registration order.
	 */
	public static Collection<IKit> getKits() {
		return kits.values();
	}
	
	public static int getInventorySize() {
		int kitCount = kits.values().size();
		
		// Rounds the kit count up to whole rows of nine. For example, 9 kits give 9 slots, 10 give
		// 18, and none give 0.
		return (int) Math.ceil(kitCount/9d)*9;
	}
	
}
