/*
 * Gives a player timed spawn protection that starts as soon as it is constructed: knockback
 * resistance is set to full, slowness and nausea are removed, and the task runs every tick.
 * duration and currentTime are in ticks; the first run adds invisibility for the whole span, each
 * run shows the seconds left in the action bar, and the run that finds zero plays a sound and
 * cancels.
 */
package de.cyrara.bowbash.mechanics;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class ProtectionTask extends BukkitRunnable {

	private final Player player;
	private final int duration;
	private int currentTime;

	public ProtectionTask(Player playerIn, int durationIn, Plugin pluginIn) {
		this.player = playerIn;
		this.duration = durationIn;
		this.currentTime = this.duration;
		this.player.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).setBaseValue(1);
		this.player.removePotionEffect(PotionEffectType.SLOW);
		this.player.removePotionEffect(PotionEffectType.CONFUSION);
		runTaskTimer(pluginIn, 1L, 1L);
	}

	@Override
	public synchronized void cancel() throws IllegalStateException {
		super.cancel();
		this.player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
		// Undoes the constructor's knockback resistance and the invisibility, after blanking the
		// action bar.
		this.player.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).setBaseValue(0);
		this.player.removePotionEffect(PotionEffectType.INVISIBILITY);
	}

	public void run() {
		if (this.duration == this.currentTime) {
			this.player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, this.duration, 0, true, false));
		} else if (this.currentTime == 0) {
			this.player.playSound(this.player.getLocation(), Sound.BLOCK_BEACON_DEACTIVATE, 1f, 0f);
			cancel();
			return;
		}
		// Rounds up to whole seconds: 60 ticks show 3, 41 show 3, 40 show 2.
		this.player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.RED + "" + (int) Math.ceil((float) this.currentTime / 20) + " seconds spawn protection"));
		this.currentTime--;
	}

}
