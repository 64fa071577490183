/*
 * Tracks one team's roster, spawn, colour and lives for a match. Players are held as UUIDs up to a
 * changeable cap, and the colour string is resolved once into a TeamColor that the delegating
 * getters read. Changes to the current life count, except setLives, first copy the old count into
 * oldLives, so callers can compare before and after the latest change.
 */
package de.cyrara.bowbash.matchmaking;

import de.cyrara.bowbash.mechanics.TeamColor;
import de.cyrara.bowbash.util.Config;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;

public class Team {

	private final String name;
	private final ArrayList<UUID> players;
	/**
	 * Field initialisers run in order, so currLives and oldLives start equal to the configured
	 * team lives.
	 */
	private int maxLives = Config.TEAM_LIVES;
	private int currLives = this.maxLives;
	private int oldLives = this.currLives;
	private int maxPlayers;
	private boolean isDead;

	private final TeamColor teamcolor;
	private Location spawn;

	public Team(String name, String color, int maxPlayers) {
		this.name = name;
		this.maxPlayers = maxPlayers;
		this.teamcolor = new TeamColor(color.toLowerCase());
		this.players = new ArrayList<>();
		this.spawn = null;
	}

	public String getName() {
		return this.name;
	}

	public void setSpawn(Location spawn) {
		this.spawn = spawn;
	}

	public Location getSpawn() {
		return this.spawn;
	}

	public void setMaxPlayers(int maxPlayers) {
		this.maxPlayers = maxPlayers;
	}

	public int getMaxPlayers() {
		return this.maxPlayers;
	}

	/**
	 * Sets the maximum, current and previous counts together; isDead is left unchanged.
	 */
	public void setLives(int lives) {
		this.maxLives = lives;
		this.currLives = lives;
		this.oldLives = lives;
	}

	public int getLives() {
		return this.maxLives;
	}

	public void resetLives() {
		this.oldLives = this.currLives;
		this.currLives = this.maxLives;
	}

	public void setCurrentLives(int lives) {
		this.oldLives = this.currLives;
		this.currLives = lives;
	}

	public int getCurrentLives() {
		return this.currLives;
	}

	/**
	 * Returns true while lives remain after the loss: 2 becomes 1 and returns true, while 1 (or 0)
	 * becomes 0, marks the team dead and returns false.
	 */
	public boolean takeLife() {
		if (this.currLives - 1 <= 0) {
			this.isDead = true;
			this.oldLives = this.currLives;
			this.currLives = 0;
			return false;
		} else {
			this.oldLives = this.currLives;
			this.currLives--;
			return true;
		}
	}

	public void addLife() {
		this.oldLives = this.currLives;
		this.currLives++;
	}

	public int getOldLives() {
		return this.oldLives;
	}

	/**
	 * Refuses a player when the roster is full or already holds that UUID, returning false in both
	 * cases.
	 */
	public boolean addPlayer(UUID p) {
		if (this.players.size() < this.maxPlayers && !this.players.contains(p)) {
			this.players.add(p);
			return true;
		}
		return false;
	}

	public void removePlayer(UUID p) {
		this.players.remove(p);
	}

	/**
	 * Hands out the list itself, so additions made through it are not checked against maxPlayers.
	 */
	public ArrayList<UUID> getPlayers() {
		return this.players;
	}

	public void clearPlayers() {
		this.players.clear();
	}

	public TeamColor getTeamcolor() {
		return this.teamcolor;
	}

	public boolean isDead() {
		return this.isDead;
	}

	public void setIsDead(boolean b) {
		this.isDead = b;
	}

	public Color getBukkitColor() {
		return this.teamcolor.getBukkitColor();
	}

	public DyeColor getDyeColor() {
		return this.teamcolor.getDyeColor();
	}

	public ChatColor getChatColor() {
		return this.teamcolor.getChatColor();
	}

	public Material getGlassMaterial() {
		return this.teamcolor.getBlockColor();
	}

}
