/*
 * Plain holder for a player's kill, death and game counters; every field starts at zero and each
 * setter stores its value unchanged, with no validation and no totals derived from the others.
 */
package de.cyrara.bowbash.mechanics;

public class PlayerStats {

	private int kills;
	private int deaths;
	private int gamesPlayed;
	private int gamesWon;
	private int gamesLost;

	public void setKills(int killsIn) {
		this.kills = killsIn;
	}

	public int getKills() {
		return this.kills;
	}

	public void setDeaths(int deathsIn) {
		this.deaths = deathsIn;
	}

	public int getDeaths() {
		return this.deaths;
	}

	public void setGamesPlayed(int gamesPlayedIn) {
		this.gamesPlayed = gamesPlayedIn;
	}

	public int getGamesPlayed() {
		return this.gamesPlayed;
	}

	public void setGamesWon(int gamesWonIn) {
		this.gamesWon = gamesWonIn;
	}

	public int getGamesWon() {
		return this.gamesWon;
	}

	public void setGamesLost(int gamesLostIn) {
		this.gamesLost = gamesLostIn;
	}

	public int getGamesLost() {
		return this.gamesLost;
	}

}
