/*
 * A class here, where Bukkit has an interface; reading a slot turns a stack of air or of amount
 * zero into null and stores that null.
 */
package org.bukkit.inventory;

import java.util.HashMap;

// Stand-in for the Bukkit API (stubs/): numbered slots of item stacks; a stack of amount 0 counts as empty.
public class Inventory {
	protected ItemStack[] slots;
	private final String title;

	public Inventory(int size, String title) {
		this.slots = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return slots.length;
	}

	private static ItemStack live(ItemStack s) {
		return s == null || s.getAmount() <= 0 || s.getType() == org.bukkit.Material.AIR ? null : s;
	}

	public ItemStack getItem(int index) {
		return slots[index] = live(slots[index]);
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = item;
	}

	// The stacks themselves, so a change to one changes the inventory
	public ItemStack[] getContents() {
		for (int i = 0; i < slots.length; i++)
			getItem(i);
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		slots = new ItemStack[slots.length];
		System.arraycopy(items, 0, slots, 0, Math.min(items.length, slots.length));
	}

	// Copies go on like stacks first, then into empty slots; what does not fit is handed back
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int n = 0; n < items.length; n++) {
			int amount = items[n].getAmount();
			for (int pass = 0; pass < 2 && amount > 0; pass++) {
				for (int i = 0; i < slots.length && amount > 0; i++) {
					ItemStack s = getItem(i);
					if (pass == 0 && s != null && s.isSimilar(items[n])) {
						// For example, a stack of 60 takes 4 of an added 10, leaving 6 for an
						// empty slot.
						int add = Math.max(0, Math.min(amount, s.getMaxStackSize() - s.getAmount()));
						s.setAmount(s.getAmount() + add);
						amount -= add;
					} else if (pass == 1 && s == null) {
						slots[i] = items[n].clone();
						slots[i].setAmount(Math.min(amount, slots[i].getMaxStackSize()));
						amount -= slots[i].getAmount();
					}
				}
			}
			if (amount > 0) {
				ItemStack rest = items[n].clone();
				rest.setAmount(amount);
				left.put(n, rest);
			}
		}
		return left;
	}

	public void clear() {
		slots = new ItemStack[slots.length];
	}
}
