package de.cyrara.bowbash.kits.game;

import de.cyrara.bowbash.matchmaking.Match;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;

/**
 * getName is the key in the Kits registry, so each kit's name must be unique.
 */
public interface IKit {
	
	public String getName();
	
	public String getDescription();
	
	public Material getMaterial();

	public Particle getArrowTrail();
	
	public int getItemDelay();
	
	/**
	 * Returning null means the arrow gets no per-tick task.
	 */
	public Task onShoot(Player sender, Arrow projectile, Match match);
	
	/**
	 * playerHit is null when the arrow hit no player.
	 */
	public void onHit(Player playerHit, Player sender, Arrow projectile, Match match);
	
	/**
	 * 
	 * Create a task, that is called every tick until the arrow hits something.
	 */
	public static interface Task {
		/*
		 * This method is called every tick to update the Arrow.
		 */
		public void tick(Arrow arrow);
	}
	
}
