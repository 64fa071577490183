/*
 * Holds one player's in-match state: a private scoreboard created on construction, kill, death and
 * streak counters, the kill/death ratio, the chosen kit, arena vote, win flag and current
 * spawn-protection task. Kill and death changes save the previous value and then recompute the
 * ratio, so each old field holds its value from before that field's latest change.
 */
package de.cyrara.bowbash.mechanics;

import de.cyrara.bowbash.kits.game.IKit;

import java.text.DecimalFormat;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class PlayerWrapper {

	private final ScoreboardManager manager;
	private final Scoreboard playerBoard;

	private int kills;
	private int oldKills;
	private int deaths;
	private int oldDeaths;
	private int streak;
	private double kd;
	private double oldKD;

	/**
	 * Fixed at 1.2 for every player; no setter changes it.
	 */
	private final double knockback;

	private final UUID uuid;

	private IKit kit;

	private String arenaVote;

	private ProtectionTask protectionTask;

	private boolean won = false;

	public PlayerWrapper(UUID playerID) {
		this.manager = Bukkit.getScoreboardManager();
		this.playerBoard = this.manager.getNewScoreboard();
		this.uuid = playerID;
		this.kills = 0;
		this.oldKills = 0;
		this.deaths = 0;
		this.oldDeaths = 0;
		this.streak = 0;
		this.kd = 0.0D;
		this.oldKD = 0.0D;
		this.knockback = 1.2;
		this.kit = null;
	}

	/**
	 * With no deaths the ratio is the kill count, e.g. 3 kills and 0 deaths give 3.0; otherwise 5
	 * kills and 2 deaths give 2.5.
	 */
	void updateKD() {
		this.oldKD = this.kd;
		if (this.deaths == 0) {
			this.kd = this.kills;
			return;
		}
		if (this.kills == 0) {
			this.kd = 0.0D;
		} else {
			this.kd = (double) this.kills / this.deaths;
		}
	}

	public void setKit(IKit kit) {
		this.kit = kit;
	}

	public void onKill() {
		this.oldKills = this.kills;
		this.kills++;
		this.streak++;
		updateKD();
	}

	public void onDeath() {
		this.streak = 0;
		this.oldDeaths = this.deaths;
		this.deaths++;
		updateKD();
	}

	/**
	 * Replacing the death count also ends the current streak.
	 */
	public void setDeaths(int deaths) {
		this.oldDeaths = this.deaths;
		this.deaths = deaths;
		this.streak = 0;
		updateKD();
	}

	public int getKills() {
		return this.kills;
	}

	public int getOldKills() {
		return this.oldKills;
	}

	public int getDeaths() {
		return this.deaths;
	}

	public int getOldDeaths() {
		return this.oldDeaths;
	}

	public UUID getUUID() {
		return this.uuid;
	}

	public String getKDText() {
		// One optional decimal digit, so 2.5 shows as "2.5", 3.0 as "3" and 2/3 as "0.7".
		return new DecimalFormat("#.#").format(this.kd);
	}

	public double getKD() {
		return this.kd;
	}

	public String getOldKDText() {
		return new DecimalFormat("#.#").format(this.oldKD);
	}

	public double getOldKD() {
		return this.oldKD;
	}

	public int getStreak() {
		return this.streak;
	}

	public void setStreak(int streak) {
		this.streak = streak;
	}

	public double getKnockback() {
		return this.knockback;
	}


	public IKit getKit() {
		return this.kit;
	}

	public Scoreboard getScoreboard() {
		return this.playerBoard;
	}

	public void setWon(boolean won) {
		this.won = won;
	}

	public boolean getWon() {
		return this.won;
	}

	public void setArenaVote(String arenaVote) {
		this.arenaVote = arenaVote;
	}

	public String getArenaVote() {
		return this.arenaVote;
	}

	public void setProtectionTask(ProtectionTask task) {
		this.protectionTask = task;
	}

	public ProtectionTask getProtectionTask() {
		return this.protectionTask;
	}

}
