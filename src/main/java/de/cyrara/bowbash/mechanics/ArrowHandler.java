/*
 * Runs a per-tick task over every registered flying arrow, drawing its kit's particle trail and
 * passing the arrow to the kit's optional task. Arrows are keyed by entity UUID, and their
 * wrappers are recycled: removeArrow clears a wrapper and queues it, and addArrow reuses the
 * oldest queued wrapper before allocating a new one.
 */
package de.cyrara.bowbash.mechanics;

import de.cyrara.bowbash.BowBash;
import de.cyrara.bowbash.kits.game.IKit;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.scheduler.BukkitRunnable;

public class ArrowHandler extends BukkitRunnable {

	public final HashMap<UUID, ArrowWrapper> flyingArrows;
	private final LinkedList<ArrowWrapper> wrapperPool;

	public ArrowHandler() {
		this.flyingArrows = new HashMap<>();
		this.wrapperPool = new LinkedList<>();
	}

	public ArrowWrapper getArrow(UUID uuid) {
		return this.flyingArrows.get(uuid);
	}

	public void addArrow(Arrow arrow, IKit kit, IKit.Task kitTask) {
		ArrowWrapper wrapper;
		if (this.wrapperPool.size() > 0) wrapper = this.wrapperPool.removeFirst();
		else wrapper = new ArrowWrapper();
		wrapper.init(arrow, kit, kitTask);
		this.flyingArrows.put(arrow.getUniqueId(), wrapper);
	}

	public void removeArrow(UUID arrow) {
		ArrowWrapper removed = this.flyingArrows.remove(arrow);
		// The UUID is expected to be registered, since the removed wrapper is used without a null
		// check.
		removed.dispose();
		this.wrapperPool.add(removed);
	}

	public void start() {
		// Starts after one tick and repeats every tick.
		runTaskTimer(BowBash.instance, 1L, 1L);
	}

	@Override
	public void cancel() {
		super.cancel();
		// Cancelling also forgets every registered arrow and every pooled wrapper.
		this.flyingArrows.clear();
		this.wrapperPool.clear();
	}

	public void run() {
		for (ArrowWrapper wrapper : this.flyingArrows.values()) wrapper.tick();
	}

	public static class ArrowWrapper {
		private Arrow arrow;
		private IKit kit;
		private IKit.Task kitTask;
		private boolean hasTask;
		private boolean hasTrail;
		private Particle trail;

		public void init(Arrow arrow, IKit kit, IKit.Task kitTask) {
			this.arrow = arrow;
			this.kit = kit;
			this.kitTask = kitTask;
			// The kit must be non-null because its trail is read here; both null checks are cached
			// in the flags so tick does not repeat them.
			this.trail = kit.getArrowTrail();
			this.hasTask = kitTask != null;
			this.hasTrail = this.trail != null;
		}

		public void dispose() {
			this.arrow = null;
			this.kit = null;
			this.kitTask = null;
			this.trail = null;
			this.hasTask = false;
			this.hasTrail = false;
		}

		public void tick() {
			// Dead or landed arrows stay registered and are skipped until removeArrow is called
			// for them.
			if (this.arrow == null || this.arrow.isDead() || this.arrow.isOnGround()) return;
			if (this.hasTrail) this.arrow.getWorld().spawnParticle(this.trail, this.arrow.getLocation(), 10);
			if (this.hasTask) this.kitTask.tick(this.arrow);
		}

		public Arrow getArrow() {
			return this.arrow;
		}

		public IKit getKit() {
			return this.kit;
		}
	}

}
