/*
 * Loads the plugin's settings into public static fields that any class can read directly, with no
 * instance needed. readConfig copies every value once from the plugin's configuration, so the
 * fields stay null, 0 or false until it has run, and calling it again re-reads them all. Sign
 * colors and texts are stored as written, while messages, scoreboard lines, kit names and errors
 * have their '&' color codes turned into chat formatting. Numbers come from the "defaults"
 * section, and texts come from "messages", "scoreboard", "kit" and "error".
 */
package de.cyrara.bowbash.util;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

public class Config {
/**
 * Four sign lines, set as fixed text in readConfig rather than read from the configuration, and
 * kept with their raw '&' codes and bracketed tokens.
 */
public static String[]
		SIGN_TEXT=new String[4];
/**
 * Sign state colors and labels, read from the "sign.color" and "sign.text" keys without color-code
 * translation and without a default.
 */
public static String
		WAITING_COLOR,
		INGAME_COLOR,
		RESTARTING_COLOR,
		OFFLINE_COLOR,
		WAITING_TEXT,
		INGAME_TEXT,
		RESTARTING_TEXT,
		OFFLINE_TEXT;
/**
 * Timings, player limits, item counts and rewards from the "defaults" section; any missing key
 * reads as 0 because getInt is called without a fallback.
 */
public static int
		LOBBY_COUNTDOWN,
		GAME_TIME,
		RESET_TIME,
		KIT_TIME,
		ITEM_TIME,
		MIN_PLAYERS,
		TEAM_LIVES,
		TEAM_SIZE,
		LINER_AMOUNT,
		LINER_REWARD,
		BOMB_AMOUNT,
		BOMB_REWARD,
		KILL_REWARD,
		WIN_REWARD;
/**
 * Chat messages and item names, already translated from '&' codes into chat formatting when
 * readConfig stores them.
 */
public static String
		PREFIX,
		JOIN_PREFIX,
		LEAVE_PREFIX,
		POINT_PREFIX,
		LIST_NAME,
		SPECTATOR_PREFIX,
		TEAM_BOOK,
		LEAVE_DUST,
		KIT_EMERALD,
		LINER_STICK,
		COLOR_BOMB,
		CLASS_SELECT,
		TEAM_SELECT,
		SELECTED_MAP,
		MAP_BUILDER,
		JOIN_MESSAGE,
		LEAVE_MESSAGE,
		PLAYER_LEAVE_MESSAGE,
		GAME_BEGIN,
		COUNTDOWN_ABORT,
		LINER_RECIEVE,
		TEAM_JOIN,
		TEAM_FULL,
		AUTO_BALANCE,
		ARENA_RESTART,
		TEAM_ELIMINATE,
		TEAM_WIN,
		POINT_RECIEVE,
		SELECT_MESSAGE,
		KILL_MESSAGE,
		KILL_STREAK,
		JUMP_MESSAGE,
		VOTE_SUCCESS;
/**
 * Whether rewards go through an economy; a missing key gives false.
 */
public static boolean
		ECONOMY_REWARDS;
/**
 * Scoreboard captions, kit names and error messages, translated the same way as the chat messages
 * above.
 */
public static String
		BOARD_VOTE,
		BOARD_NEXTMAP,
		BOARD_CAPTION,
		BOARD_KD,
		BOARD_DEATHS,
		BOARD_KILLS,
		BOARD_TIME,
		KIT_ENDER,
		KIT_FREEZE,
		KIT_REVERSE,
		KIT_SMASH,
		KIT_LINER,
		KIT_POISON,
		KIT_AIM,
		KIT_STEAL,
		KIT_BASE,
		ERROR_NOLOBBY,
		ERROR_OUTOFBOUNDS,
		ERROR_NOTNOW,
		ERROR_VOTED,
		ERROR_NONUMBER;
/**
 * Must run before any field is read, because the fields hold nothing until then. Each assignment
 * replaces the old value, so a second call after the configuration changes updates every field in
 * place.
 */
public static void readConfig(Plugin plugin) {
// These four lines never come from the configuration, so editing the config file does not change
// them.
SIGN_TEXT[0]="[cc]▅▅▅▅▅▅▅▅▅";
SIGN_TEXT[1]="&0&l[[lobby]]";
SIGN_TEXT[2]="&0&l[mixed]";
SIGN_TEXT[3]="[cc]▅▅▅▅▅▅▅▅▅";
// getString with no fallback returns null for a missing key, and null then sits in the field. The
// '&' codes are kept as written, so whoever draws a sign has to translate them.
WAITING_COLOR= plugin.getConfig().getString("sign.color.waiting");
INGAME_COLOR= plugin.getConfig().getString("sign.color.ingame");
RESTARTING_COLOR= plugin.getConfig().getString("sign.color.restarting");
OFFLINE_COLOR= plugin.getConfig().getString("sign.color.offline");
WAITING_TEXT= plugin.getConfig().getString("sign.text.waiting");
INGAME_TEXT= plugin.getConfig().getString("sign.text.ingame");
RESTARTING_TEXT= plugin.getConfig().getString("sign.text.restarting");
OFFLINE_TEXT= plugin.getConfig().getString("sign.text.offline");
// Missing integer keys give 0, so a countdown or time left out of the config becomes zero.
LOBBY_COUNTDOWN= plugin.getConfig().getInt("defaults.lobbycountdown");
GAME_TIME= plugin.getConfig().getInt("defaults.gametime");
RESET_TIME= plugin.getConfig().getInt("defaults.resettime");
KIT_TIME= plugin.getConfig().getInt("defaults.kittime");
// ITEM_TIME is filled from the "defaults.linertime" key, not from a key named after the field.
ITEM_TIME= plugin.getConfig().getInt("defaults.linertime");
MIN_PLAYERS= plugin.getConfig().getInt("defaults.minplayers");
TEAM_LIVES= plugin.getConfig().getInt("defaults.teamlives");
TEAM_SIZE= plugin.getConfig().getInt("defaults.teamsize");
LINER_AMOUNT= plugin.getConfig().getInt("defaults.lineramount");
LINER_REWARD= plugin.getConfig().getInt("defaults.linerreward");
BOMB_AMOUNT= plugin.getConfig().getInt("defaults.bombamount");
BOMB_REWARD= plugin.getConfig().getInt("defaults.bombreward");
KILL_REWARD= plugin.getConfig().getInt("defaults.killreward");
WIN_REWARD= plugin.getConfig().getInt("defaults.winreward");
// The explicit false fallback means economy rewards stay off unless the key is set to true.
ECONOMY_REWARDS= plugin.getConfig().getBoolean("defaults.economyrewards",false);
// translateAlternateColorCodes turns each '&' followed by a valid code character into the
// section-sign code the chat uses, so "&aHello" is stored as green "Hello". When a key is missing,
// the fallback "&cError" becomes red "Error", which shows up in chat instead of null.
PREFIX=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.prefix","&cError"));
JOIN_PREFIX=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.joinprefix","&cError"));
LEAVE_PREFIX=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.leaveprefix","&cError"));
POINT_PREFIX=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.pointprefix","&cError"));
LIST_NAME=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.listname","&cError"));
SPECTATOR_PREFIX=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.spectatorprefix","&cError"));
TEAM_BOOK=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.teambook","&cError"));
LEAVE_DUST=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.leavedust","&cError"));
KIT_EMERALD=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.kitemerald","&cError"));
LINER_STICK=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.linerstick","&cError"));
COLOR_BOMB=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.colorbomb","&cError"));
CLASS_SELECT=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.classselect","&cError"));
TEAM_SELECT=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.teamselect","&cError"));
SELECTED_MAP=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.selectedmap","&cError"));
MAP_BUILDER=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.mapbuilder","&cError"));
JOIN_MESSAGE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.joinmessage","&cError"));
LEAVE_MESSAGE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.leavemessage","&cError"));
PLAYER_LEAVE_MESSAGE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.playerleavemessage","&cError"));
GAME_BEGIN=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.gamebegin","&cError"));
COUNTDOWN_ABORT=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.countdownabort","&cError"));
LINER_RECIEVE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.linerrecieve","&cError"));
TEAM_JOIN=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.teamjoin","&cError"));
TEAM_FULL=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.teamfull","&cError"));
AUTO_BALANCE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.autobalance","&cError"));
ARENA_RESTART=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.arenarestart","&cError"));
TEAM_ELIMINATE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.teameliminate","&cError"));
TEAM_WIN=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.teamwin","&cError"));
POINT_RECIEVE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.pointrecieve","&cError"));
SELECT_MESSAGE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.selectmessage","&cError"));
KILL_MESSAGE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.killmessage","&cError"));
KILL_STREAK=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.killstreak","&cError"));
JUMP_MESSAGE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.jumpmessage","&cError"));
VOTE_SUCCESS=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.votesuccess","&cError"));
// The same translate-with-fallback pattern follows for the "scoreboard" section.
BOARD_VOTE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("scoreboard.vote","&cError"));
BOARD_NEXTMAP=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("scoreboard.nextmap","&cError"));
BOARD_CAPTION=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("scoreboard.caption","&cError"));
BOARD_KD=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("scoreboard.kd","&cError"));
BOARD_DEATHS=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("scoreboard.deaths","&cError"));
BOARD_KILLS=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("scoreboard.kills","&cError"));
BOARD_TIME=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("scoreboard.time","&cError"));
// Kit display names are read from the "kit" section.
KIT_ENDER=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("kit.ender","&cError"));
KIT_FREEZE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("kit.freeze","&cError"));
KIT_REVERSE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("kit.reverse","&cError"));
KIT_SMASH=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("kit.smash","&cError"));
KIT_LINER=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("kit.liner","&cError"));
KIT_POISON=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("kit.poison","&cError"));
KIT_AIM=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("kit.aim","&cError"));
KIT_STEAL=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("kit.steal","&cError"));
KIT_BASE=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("kit.base","&cError"));
// Error texts are read from the "error" section; a missing key again yields the red "Error"
// fallback.
ERROR_NOLOBBY=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("error.nolobby","&cError"));
ERROR_OUTOFBOUNDS=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("error.outofbounds","&cError"));
ERROR_NOTNOW=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("error.notnow","&cError"));
ERROR_VOTED=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("error.voted","&cError"));
ERROR_NONUMBER=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("error.nonumber","&cError"));
}
}
