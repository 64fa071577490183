/*
 * Keeps each player's lifetime totals in one YAML file under plugins/BowBash, using the player's
 * UUID string as the top-level key. write adds one finished game's results to the stored totals,
 * and read returns those totals as a PlayerStats object. Both load the whole file on every call,
 * and the path is relative to the server's working directory.
 */
package de.cyrara.bowbash.util;

import de.cyrara.bowbash.mechanics.PlayerStats;
import de.cyrara.bowbash.mechanics.PlayerWrapper;

import java.io.File;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class StatsSerializer {
	/**
	 * Adds to the stored values rather than replacing them. For example, stored kills of 5 plus 3
	 * kills this game are saved as 8. The games count goes up by one, and exactly one of gameswon
	 * or gameslost goes up, depending on getWon.
	 */
	public static void write(PlayerWrapper playerWrapperIn) {
		File file = new File("plugins/BowBash/stats.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        // loadConfiguration on a missing file gives an empty configuration, so the counts start
        // from their 0 fallbacks. The file is created here so that save has a place to write.
        if(!file.exists()) {
        	try {
        		file.createNewFile();
        	} catch (Exception e) {
    	    	System.out.println(e.toString());
    	    }
        }
        config.set(playerWrapperIn.getUUID().toString()+".kills", config.getInt(playerWrapperIn.getUUID().toString()+".kills",0)+playerWrapperIn.getKills());
        config.set(playerWrapperIn.getUUID().toString()+".deaths", config.getInt(playerWrapperIn.getUUID().toString()+".deaths",0)+playerWrapperIn.getDeaths());
        config.set(playerWrapperIn.getUUID().toString()+".games", config.getInt(playerWrapperIn.getUUID().toString()+".games",0)+1);
        if(playerWrapperIn.getWon()) {
            config.set(playerWrapperIn.getUUID().toString()+".gameswon", config.getInt(playerWrapperIn.getUUID().toString()+".gameswon",0)+1);
        } else {
            config.set(playerWrapperIn.getUUID().toString()+".gameslost", config.getInt(playerWrapperIn.getUUID().toString()+".gameslost",0)+1);
        }
	    // A failed save is printed to standard output and not thrown, so that game's results are
	    // lost without the caller being told.
	    try {
	    	config.save(file);
	    } catch (Exception e) {
	    	System.out.println(e.toString());
	    }
	}
	/**
	 * Reads a player's totals, using 0 for any key the player does not have yet, including a UUID
	 * never written.
	 */
	public static PlayerStats read(UUID playerIn) {
		File file = new File("plugins/BowBash/stats.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        PlayerStats out = new PlayerStats();
        // With no stats file at all, kills, deaths and games are set to zero and returned at once.
        if(!file.exists()) {
        	out.setKills(0);
        	out.setDeaths(0);
        	out.setGamesPlayed(0);
        	return out;
        }
        out.setKills(config.getInt(playerIn.toString()+".kills",0));
        out.setDeaths(config.getInt(playerIn.toString()+".deaths",0));
        out.setGamesPlayed(config.getInt(playerIn.toString()+".games",0));
        out.setGamesWon(config.getInt(playerIn.toString()+".gameswon",0));
        out.setGamesLost(config.getInt(playerIn.toString()+".gameslost",0));
        return out;
	}
}
