/*
 * Runs a Bukkit plugin for a team bow minigame. It keeps all lobbies in one in-memory list, routes
 * the join, leave, vote, stats and bb commands to those lobbies and their matches, and builds tab
 * completions from the same list. Startup clears the list, hooks the Vault economy, loads the
 * config and reads each YAML file in the lobby directory into a Lobby; shutdown ends running
 * matches and saves each lobby that passes its save test. Whether a lobby's match is null decides
 * what may be done: null means it accepts admin edits, save and remove, non-null means join,
 * start, stop and edit. Static helpers expose the plugin instance, the economy and prefixed chat
 * messages.
 */
package de.cyrara.bowbash;

import de.cyrara.bowbash.matchmaking.Arena;
import de.cyrara.bowbash.matchmaking.Lobby;
import de.cyrara.bowbash.matchmaking.Team;
import de.cyrara.bowbash.mechanics.PlayerStats;
import de.cyrara.bowbash.mechanics.SignListener;
import de.cyrara.bowbash.mechanics.TeamColor;
import de.cyrara.bowbash.util.Config;
import de.cyrara.bowbash.util.LobbyState;
import de.cyrara.bowbash.util.StatsSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit calls onEnable, onDisable, onCommand and onTabComplete on the single instance of this
 * class, which also stores itself in the static instance field during onEnable.
 */
public class BowBash extends JavaPlugin {
	
	
	//----------------------------------------------
	// -										   - 
	// -			Variable declaration		   -
	// -											-
	//----------------------------------------------
	
	/**
	 * An instance of the plugin
	 */
	public static BowBash instance;
	
	/**
	 * The list containing all lobbys
	 */
	private final ArrayList<Lobby> lobbys = new ArrayList<Lobby>();
	
	/**
	 * The Vault compatible economy
	 */
	private static Economy econ = null;
	
	/**
	 * An instance of the plugins sign listener
	 */
	SignListener signListener;
	
	
	//-------------------------------------------------
	// -						   	           		   - 
	// -		Commands & Tabcompletion	   		   -
	// -												-
	//-------------------------------------------------
	
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
		// Only players can run these commands; any other sender, such as the console, gets true
		// back, so nothing happens and no usage text is shown.
		if(!(sender instanceof Player))
			return true;
		Player player = (Player)sender;
		// Returning false from this method makes Bukkit print the command's usage text, so each
		// branch returns false only for a malformed call and true once it has answered the player.
		if(command.getName().equalsIgnoreCase("join")) {
			if(args.length < 1)
				return false;
			// The lobby name is compared with equals, so /join is case-sensitive, unlike the /bb
			// subcommands below, which use equalsIgnoreCase. Lobbies without a match are skipped,
			// so a lobby still being set up is reported as not found.
			for(Lobby l : lobbys) {
				if(l.getName().equals(args[0]) && l.getMatch() != null) {
					if(l.getMatch().getState().equals(LobbyState.WAITING)) {
						// Joining needs both the flag set by /bb enable and a true result from
						// joinGame; if either fails, the offline message is sent.
						if(l.getSignEnabled() && l.getMatch().joinGame(player))
							return true;
						else 
							sendError(ChatColor.GRAY + "The entered lobby is offline!", player);
					} else {
						sendError(ChatColor.GRAY + "The entered lobby is still in a match!", player);
					}
					// The first lobby with a matching name ends the search, so a second lobby with
					// the same name is never tried.
					return true;
				}
			}
			sendError(ChatColor.GRAY + "The entered lobby could not be found!", player);
			return true;
		} else if(command.getName().equalsIgnoreCase("leave")) {
			// The "bb_ingame" or "bb_spectator" scoreboard tag is only a quick gate. The player must
			// also be listed in a match to actually leave.
			if(player.getScoreboardTags().contains("bb_ingame") || player.getScoreboardTags().contains("bb_spectator")) {
				// Only the first match that lists the player's UUID is quit. If the tag is present
				// but no match lists the player, the loop ends and the command returns without any
				// message.
				for(Lobby l : lobbys)
					if(l.getMatch() != null && l.getMatch().getPlayers().contains(player.getUniqueId())) {
						l.getMatch().playerQuit(player);
						player.sendMessage(Config.PREFIX + Config.PLAYER_LEAVE_MESSAGE);
						return true;
					}
			} else
				sendError(Config.ERROR_NOLOBBY, player);
			return true;
		} else if(command.getName().equalsIgnoreCase("vote")) { //  /vote [Nr]
			if(args.length < 1)
				return false;
			// Voting needs the bb_ingame tag, so a player carrying only the spectator tag falls
			// through to the not-now error at the end.
			if(player.getScoreboardTags().contains("bb_ingame")) {
				for(Lobby l : lobbys) {
					if(l.getMatch() != null && l.getMatch().getPlayers().contains(player.getUniqueId())) {
						try {
							// vote returns 0 on success, 1 when the number is out of range and 2
							// when voting is not allowed right now; any other value sends no
							// message.
							int result = l.getMatch().vote(Integer.parseInt(args[0]), player.getUniqueId());
							if(result == 0) {
								sender.sendMessage(Config.PREFIX + ChatColor.GRAY + "You have successfully voted!");
							} else if(result == 1) {
								sendError(Config.ERROR_OUTOFBOUNDS, player);
							} else if(result == 2) {
								sendError(Config.ERROR_NOTNOW, player);
							}
							return true;
						} catch(Exception e) {
							// Any exception ends up here, whether parseInt rejected the text (for
							// example "two", or "3000000000", which is past the int range) or vote
							// itself threw. Both cases are answered as a non-number.
							System.out.println(e.toString());
							sendError(Config.ERROR_NONUMBER, player);
							return true;
						}	
					}
				}
			} 
			// Reached when the player lacks the tag or when no match lists them.
			sendError(Config.ERROR_NOTNOW, player);
			return true;
		} else if(command.getName().equalsIgnoreCase("stats")) {
			// Stats are read from storage on every call, keyed by the player's UUID, and the MMR
			// line is computed from them on the spot by calculateMMR.
			PlayerStats pst = StatsSerializer.read(player.getUniqueId());
			sender.sendMessage(ChatColor.AQUA + "-------Stats-------");
			sender.sendMessage(ChatColor.GRAY + "Games played: " + ChatColor.GOLD + pst.getGamesPlayed());
			sender.sendMessage(ChatColor.GRAY + "Games won: " + ChatColor.GOLD + pst.getGamesWon());
			sender.sendMessage(ChatColor.GRAY + "Games lost: " + ChatColor.GOLD + pst.getGamesLost());
			sender.sendMessage(ChatColor.GRAY + "Kills: " + ChatColor.GOLD + pst.getKills());
			sender.sendMessage(ChatColor.GRAY + "Deaths: " + ChatColor.GOLD + pst.getDeaths());
			sender.sendMessage(ChatColor.GRAY + "MMR: " + ChatColor.GOLD + calculateMMR(pst.getKills(), pst.getDeaths(), pst.getGamesWon(), pst.getGamesLost()));
			sender.sendMessage(ChatColor.AQUA + "-------------------");
			return true;
		} else if(command.getName().equalsIgnoreCase("bb") && args.length != 0) {
			
			// /bb with no arguments skips this whole block and ends at the final return false,
			// which shows the usage text.
			if(args[0].equalsIgnoreCase("list")) {
				sender.sendMessage(ChatColor.AQUA + "-------Lobbys-------");
				for(Lobby l : lobbys) {
					// Ready or Unfinished reflects only whether the lobby currently has a match
					// object.
					if(l.getMatch() != null)
						sender.sendMessage(ChatColor.GRAY + "Lobby " + ChatColor.GOLD + l.getName() + ChatColor.GRAY + " (" + ChatColor.GOLD + "Ready" + ChatColor.GRAY + ")");
					else 
						sender.sendMessage(ChatColor.GRAY + "Lobby " + ChatColor.GOLD + l.getName() + ChatColor.GRAY + " (" + ChatColor.GOLD + "Unfinished" + ChatColor.GRAY + ")");
				}
				// The header and footer are sent in every case; with an empty list the placeholder
				// line appears between them.
				if(lobbys.size() < 1)
					sender.sendMessage(ChatColor.GRAY + "No Lobbys found");
				sender.sendMessage(ChatColor.AQUA + "--------------------");
				return true;
				
			} else if(args[0].equalsIgnoreCase("enable")) { //  /bb enable <Name>
				
				// In every subcommand below, a wrong argument count skips its block and reaches
				// the final return false, so the usage text is shown.
				if(args.length == 2) {
					for(Lobby tmp : lobbys) {
						if(tmp.getName().equalsIgnoreCase(args[1])) {
							// The flag is read by /join and by the join tab completion to decide
							// whether the lobby is offered.
							tmp.setSignEnabled(true);
							sendSuccess("You can now join this lobby!", player);
							return true;
						}
					}
					sendError("The desired lobby could not be found!", player);
					return true;
				}
				
			} else if(args[0].equalsIgnoreCase("disable")) { //  /bb disable <Name>
				
				if(args.length == 2) {
					for(Lobby tmp : lobbys) {
						if(tmp.getName().equalsIgnoreCase(args[1])) {
							tmp.setSignEnabled(false);
							sendSuccess("You can now no longer join this lobby!", player);
							return true;
						}
					}
					sendError("The desired lobby could not be found!", player);
					return true;
				}
				
			} else if(args[0].equalsIgnoreCase("add")) { //  /bb add <Name>
				
				// Names are unique regardless of case, so if "Arena" exists, "arena" is refused.
				// The new lobby has no match, so it starts in the editable state and stays there
				// until /bb save.
				if(args.length == 2) {
					for(Lobby tmp : lobbys) {
						if(tmp.getName().equalsIgnoreCase(args[1])) {
							sendError("The desired name is already in use for another lobby!", player);
							return true;
						}
					}
					lobbys.add(new Lobby(args[1], this));
					sendSuccess("The lobby " + ChatColor.GOLD + args[1] + ChatColor.GRAY + " has been succesfully added!", player);
					return true;
				}
				
			} else if(args[0].equalsIgnoreCase("remove")) { //  /bb remove <Name>
				
				if(args.length == 2) {
					// Only lobbies without a match can be removed; a ready lobby must first go
					// through /bb edit and is otherwise reported as not found.
					for(Lobby tmp : lobbys)
						if(tmp.getName().equalsIgnoreCase(args[1]) && tmp.getMatch() == null) {
							// The path is built from the lobby's stored name in the same relative
							// directory that onEnable reads from, so a removed lobby does not come
							// back after a restart.
							File f = new File("plugins/BowBash/Lobbys/" + tmp.getName() + ".yml");
							f.delete();
							// Returning right after removing from the list being iterated keeps
							// the loop from advancing over the changed list, which would throw
							// ConcurrentModificationException.
							lobbys.remove(tmp);
							sendSuccess("The lobby " + ChatColor.GOLD+args[1] + ChatColor.GRAY + " has been succesfully removed!", player);
							return true;
						}
					sendError("The desired lobby " + ChatColor.GOLD + args[1] + ChatColor.GRAY + " could not be found!", player);
					return true;
				}
				
			} else if(args[0].equalsIgnoreCase("edit")) { //  /bb edit <Name>
				
				if(args.length == 2) {
					// Editing is allowed only while the match is waiting for players; a running
					// match, or a lobby with no match, gives the error below.
					for(Lobby tmp : lobbys)
						if(tmp.getName().equalsIgnoreCase(args[1]) && tmp.getMatch() != null && tmp.getMatch().getState().equals(LobbyState.WAITING)) {
							tmp.close();
							sendSuccess("The lobby " + ChatColor.GOLD + args[1] + ChatColor.GRAY + " is now ready to be edited!", player);
							return true;
						}
					sendError("The lobby " + ChatColor.GOLD + args[1] + ChatColor.GRAY + " could not be found or is already beeing edited!", player);
					return true;
				}
				
			} else if(args[0].equalsIgnoreCase("save")) { //  /bb save <Name>
				
				if(args.length == 2) {
					for(Lobby tmp : lobbys) {
						// Only a lobby with no match can be saved; a ready lobby is reported as
						// not found, hence the hint about an earlier save.
						if(tmp.getName().equalsIgnoreCase(args[1]) && tmp.getMatch() == null) {
							// testSave gates both steps: save writes the lobby and open makes it
							// joinable. Neither runs when the check fails, and the three lines
							// below then list what a complete lobby needs.
							if(tmp.testSave()) {
								tmp.save();
								tmp.open();
								sendSuccess("The lobby has been saved and is now ready to be joined!", player);
								return true;
							}
							sendError("The lobby is not finished yet! Please make shure that everything is set!", player);
							sendError("To save a lobby it has to have: At least one Arena, at least two teams, a lobby and a main lobby.", player);
							sendError("Every Arena has to have: A spectator spawn, a position 1, a position 2 and a spawn for every team of the lobby.", player);
							return true;
						}
					}
					sendError("The lobby " + ChatColor.GOLD + args[1] + ChatColor.GRAY + " could not be found! (" + ChatColor.GOLD + "Has it been saved already?" + ChatColor.GRAY + ")", player);
					return true;
				}
				
			} else if(args[0].equalsIgnoreCase("info")) { //  /bb info <Name>
				
				// Unlike the other subcommands, info returns false at once on a wrong count, and a
				// name that matches no lobby also falls through to the final false.
				if(args.length != 2) 
					return false;
				
				for(Lobby tmp : lobbys) {
					if(tmp.getName().equalsIgnoreCase(args[1])) {
						sender.sendMessage(ChatColor.AQUA + "-------Lobby-------");
						sender.sendMessage(ChatColor.GRAY + "Name: " + ChatColor.GOLD + tmp.getName());
						if(tmp.getMatch() != null)
							sender.sendMessage(ChatColor.GRAY + "State: " + ChatColor.GOLD + "Ready");
						else 
							sender.sendMessage(ChatColor.GRAY + "State: " + ChatColor.GOLD + "Unfinished");
						sender.sendMessage(ChatColor.GRAY + "Minimum Players: " + ChatColor.GOLD + tmp.getMinPlayers());
						sender.sendMessage(ChatColor.GRAY + "Maximum Players: " + ChatColor.GOLD + tmp.getMaxPlayers());
						sender.sendMessage(ChatColor.GRAY + "Lobby countdown: " + ChatColor.GOLD + tmp.getLobbyCountdown() + ChatColor.GRAY + " seconds");
						sender.sendMessage(ChatColor.GRAY + "Game duration: " + ChatColor.GOLD + tmp.getGameTime() + ChatColor.GRAY + " seconds");
						sender.sendMessage(ChatColor.GRAY + "Team lives: " + ChatColor.GOLD + tmp.getTeamLives());
						sender.sendMessage(ChatColor.GRAY + "Team maximum Players: " + ChatColor.GOLD + tmp.getTeamMaxPlayers());
						sender.sendMessage(ChatColor.GRAY + "Join signs: " + ChatColor.GOLD + tmp.getSigns().size());
						if(tmp.getLobbyLocation() != null)
							sender.sendMessage(ChatColor.GRAY + "Waiting lobby location: " + ChatColor.GOLD + "set");
						else
							sender.sendMessage(ChatColor.GRAY + "Waiting lobby location: " + ChatColor.GOLD + "unset" + "(required for saving)");
						if(tmp.getMainLobbyLocation() != null)
							sender.sendMessage(ChatColor.GRAY + "Main lobby location: " + ChatColor.GOLD + "set");
						else
							sender.sendMessage(ChatColor.GRAY + "Main lobby location: " + ChatColor.GOLD + "unset" + "(required for saving)");
						sender.sendMessage(ChatColor.AQUA + "-------Teams-------");
						// The counter only shows whether any team was listed, so an empty list
						// gets the "none" line; it is reset and reused for the arenas below.
						int i = 0;
						for(Team team : tmp.getTeams()) {
							sender.sendMessage(ChatColor.GRAY + "Team " + ChatColor.GOLD + team.getName() + ChatColor.GRAY + ", color: " + ChatColor.GOLD + team.getTeamcolor().getColor());
							i++;
						}
						if(i == 0)
							sender.sendMessage(ChatColor.GRAY + "Teams: " + ChatColor.GOLD + "none");
						sender.sendMessage(ChatColor.AQUA + "-------Arenas------");
						i = 0;
						for(Arena a : tmp.getArenas()) {
							sender.sendMessage(ChatColor.GRAY + "Arena " + ChatColor.GOLD + a.getName() + ChatColor.GRAY + ", builder: " + ChatColor.GOLD + a.getBuilder());
							i++;
						}
						if(i == 0)
							sender.sendMessage(ChatColor.GRAY + "Arenas: " + ChatColor.GOLD   + "none");
						sender.sendMessage(ChatColor.AQUA + "-------------------");
						return true;
					}
				}
				
			} else if(args[0].equalsIgnoreCase("start")) { // /bb start <Name>
				
				if(args.length == 2) {
					for(Lobby tmp : lobbys) {
						if(tmp.getName().equalsIgnoreCase(args[1]) && tmp.getMatch() != null) {
							// Only a waiting match can be started by hand; in any other state the
							// error says the match has already begun.
							if(tmp.getMatch().getState().equals(LobbyState.WAITING)) {
								tmp.getMatch().startGame();
								sender.sendMessage(ChatColor.AQUA + "[BB] " + ChatColor.GRAY + "You started the match!");
								return true;
							}
							sendError("The desired match has already begun!", player);
							return true;
						}
					}
					// Reached both when no lobby has this name and when the lobby exists but has
					// no match yet.
					sendError("The desired arena is not finished yet!", player);
					return true;
				}
				
			} else if(args[0].equalsIgnoreCase("stop")) { //  /bb stop <Name>
				
				if(args.length == 2) {
					for(Lobby tmp : lobbys) {
						if(tmp.getName().equalsIgnoreCase(args[1]) && tmp.getMatch() != null) {
							// Only a match in INGAME is stopped here. endGame(false) is the same
							// call onDisable makes when it shuts matches down.
							if(tmp.getMatch().getState().equals(LobbyState.INGAME)) {
								tmp.getMatch().endGame(false);
								sender.sendMessage(ChatColor.AQUA + "[BB] " + ChatColor.GRAY + "You stopped the match!");
								return true;
							}
							sendError("The desired match has already ended!", player);
							return true;
						}
					}
					sendError("The desired arena is not finished yet!", player);
					return true;
				}
				
			} else if(args[0].equalsIgnoreCase("admin") && args.length >= 3) { // /bb admin <lobbyname> <configuration> <...>
				
				// Admin settings apply only to a lobby with no match, so a ready lobby must go
				// through /bb edit before it can be changed and is otherwise reported as not
				// found. A /bb admin call with fewer than three arguments never reaches this point
				// and ends in the usage text.
				Lobby selected = null;
				boolean exists = false;
				for(Lobby tmp : lobbys) {
					if(tmp.getName().equalsIgnoreCase(args[1]) && tmp.getMatch() == null) {
						exists = true;
						selected = tmp;
						break;
					}
				}
				
				if(!exists) {
					sendError("The lobby you entered could not be found!", player);
					return true;
				}
				
				if(args[2].equalsIgnoreCase("lobby")) { // /bb admin <lobbyname> lobby
					
					// The player's current Location, including its world and facing, becomes the
					// waiting lobby position; the same pattern sets mainlobby and the arena points
					// below.
					selected.setLobbyLocation(player.getLocation());
					sendSuccess("The lobby position has been successfully set to your coordinates!", player);
					return true;
					
				} else if(args[2].equalsIgnoreCase("mainlobby")) { // /bb admin <lobbyname> mainlobby
					
					selected.setMainLobbyLocation(player.getLocation());
					sendSuccess("The main lobby position has been successfully set to your coordinates!", player);
					return true;
					
				} else if(args[2].equalsIgnoreCase("minplayers") && args.length == 4) { // /bb admin <lobbyname> minplayers <value>
					// parseInt throws on text such as "five" and on values past the int range, and
					// the catch turns both into the natural-number error. "0" or "-3" parse
					// without error and take the else branch instead.
					try {
						if(Integer.parseInt(args[3]) > 0) { // Verify that the value is an integer greater than 0
							selected.setMinPlayers(Integer.parseInt(args[3]));
							sendSuccess("The minimum player count has been successfully set to " + ChatColor.GOLD + "" + Integer.parseInt(args[3]) + ChatColor.GRAY + " player(s)!", player);
						} else {
							sendError("The minimum player count may not be " + ChatColor.GOLD + "0" + ChatColor.GRAY + " players or less!", player);
						}
						return true;
					} catch(Exception e) {
						sendError("The minimum player count must be a natural number!", player);
						return true;
					}
					
				} else if(args[2].equalsIgnoreCase("countdown") && args.length == 4) { // /bb admin <lobbyname> countdown <value>
					// Same validation as minplayers: the value must parse and be above zero. It is
					// stored as seconds, as the /bb info output shows.
					try {
						if(Integer.parseInt(args[3]) > 0) { // Verify that the value is an integer greater than 0
							selected.setLobbyCountdown(Integer.parseInt(args[3]));
							sendSuccess("The countdown before a match has been successfully set to " + ChatColor.GOLD + "" + Integer.parseInt(args[3]) + ChatColor.GRAY + " second(s)!", player);
						} else {
							sendError("The countdown may not be " + ChatColor.GOLD + "0" + ChatColor.GRAY + " seconds or lower!", player);
						}
						return true;
					} catch(Exception e) {
						sendError("The countdown must be a natural number!", player);
						return true;
					}
					
				} else if(args[2].equalsIgnoreCase("time") && args.length == 4) { // /bb admin <lobbyname> time <value>
					// Stored as the match length in seconds, under the same parse and above-zero
					// rules.
					try {
						if(Integer.parseInt(args[3]) > 0) { // Verify that the value is an integer greater than 0
							selected.setGameTime(Integer.parseInt(args[3]));
							sendSuccess("The match duration has been successfully set to " + ChatColor.GOLD + "" + Integer.parseInt(args[3]) + ChatColor.GRAY + " second(s)!", player);
						} else {
							sendError("The match duration may not be " + ChatColor.GOLD + "0" + ChatColor.GRAY + " seconds or lower!", player);
						}
						return true;
					} catch(Exception e) {
						sendError("The match duration must be a natural number!", player);
						return true;
					}
					
				} else if(args[2].equalsIgnoreCase("teamlives") && args.length == 4) { // /bb admin <lobbyname> teamlives <value>
					// Same rules; the value becomes the lobby's team lives setting, which /bb info
					// prints as Team lives.
					try {
						if(Integer.parseInt(args[3]) > 0) { // Verify that the value is an integer greater than 0
							selected.setTeamLives(Integer.parseInt(args[3]));
							sendSuccess("The team lives have successfully been set to " + ChatColor.GOLD + Integer.parseInt(args[3]), player);
						} else {
							sendError("The team lives may not be " + ChatColor.BLUE + "0" + ChatColor.RED + " or lower!", player);
						}
						return true;
					} catch(Exception e) {
						sendError("The team lives must be a natural number!", player);
						return true;
					}
					
				} else if(args[2].equalsIgnoreCase("teamsize") && args.length == 4) { // /bb admin <lobbyname> teamsize <value>
					// Same rules; the value becomes the per-team player limit, which /bb info
					// prints as Team maximum Players.
					try {
						if(Integer.parseInt(args[3]) > 0) { // Verify that the value is an integer greater than 0
							selected.setTeamMaxPlayers(Integer.parseInt(args[3]));
							sendSuccess("The team size has been successfully set to " + ChatColor.GOLD + Integer.parseInt(args[3]), player);
						} else {
							sendError("The team size may not be " + ChatColor.GOLD + "0" + ChatColor.GRAY + " or lower!", player);
						}
						return true;
					} catch(Exception e) {
						sendError("The team size must be a natural number!", player);
						return true;
					}
					
				} else if(args[2].equalsIgnoreCase("team") && args.length >= 4) { // /bb admin <lobbyname> team <...>
					
					// A team action that matches none of the patterns below, or has the wrong
					// argument count, falls through to the final return false.
					if(args[3].equalsIgnoreCase("list") && args.length == 4) { // /bb admin <lobbyname> team list
						
						sender.sendMessage(ChatColor.AQUA + "-------Teams-------");
						for(Team t : selected.getTeams()) {
							sender.sendMessage(ChatColor.GRAY + "Team " + ChatColor.GOLD + t.getName() + ChatColor.GRAY + ", color: " + ChatColor.GOLD + t.getTeamcolor().getColor());
						}
						// Teams are counted after the listing so the hint can say how many more
						// are needed to save, two in total.
						if(selected.getTeams().size() < 1) {
							sender.sendMessage(ChatColor.GRAY + "No Teams found(" + ChatColor.GOLD + "2 required for saving" + ChatColor.GRAY + ")");
						} else 
							if(selected.getTeams().size() == 1)
								sender.sendMessage(ChatColor.GRAY + "One Team more is required for saving");
						sender.sendMessage(ChatColor.AQUA + "--------------------");
						return true;
						
					} else if(args[3].equalsIgnoreCase("add") && args.length == 6) { // /bb admin <lobbyname> team add <name> <teamcolor>
						
						// Team names are unique within the lobby, regardless of case.
						for(Team t : selected.getTeams()) {
							if(t.getName().equalsIgnoreCase(args[4])) {
								sendError("The desired name is already in use for another team!", player);
								return true;
							}
						}
						// The color is lower-cased before the check, so "RED" and "red" are both
						// accepted and stored the same way.
						String color = args[5].toLowerCase();
						if(!TeamColor.isColor(color)) {
							sendError("The entered color is not a valid color!", player);
						    sendError("Valid colors are: black, blue, aqua, gray, green, light_blue, light_gray, lime, pink, purple, red, white and yellow.", player);
							return true;
						}
						selected.addTeam(args[4], color);
						sendSuccess("The team " + ChatColor.GOLD + args[4] + ChatColor.GRAY + " has been successfully created!", player);
						return true;
						
					} else if(args[3].equalsIgnoreCase("remove") && args.length == 5) { // /bb admin <lobbyname> team remove <name>
						
						// removeTeam reports whether a team with that name existed, and its result
						// chooses the message.
						if(selected.removeTeam(args[4])) {
							sendSuccess("The team " + ChatColor.GOLD + args[4] + ChatColor.GRAY + " has been successfully removed from the lobby!", player);
							return true;
						} else {
							sendError("The desired team could not be found!", player);
							return true;
						}
						
					} else if(args[3].equalsIgnoreCase("info") && args.length == 5) { // /bb admin <lobbyname> team info <name>
						
						for(Team t : selected.getTeams()) {
							if(t.getName().equalsIgnoreCase(args[4])) {
								sender.sendMessage(ChatColor.AQUA + "-------Team-------");
								sender.sendMessage(ChatColor.GRAY + "Name: " + ChatColor.GOLD + t.getName());
								sender.sendMessage(ChatColor.GRAY + "Color: " + ChatColor.GOLD + t.getTeamcolor().getColor());
								sender.sendMessage(ChatColor.GRAY + "Lives: " + ChatColor.GOLD + t.getLives());
								sender.sendMessage(ChatColor.GRAY + "Max players: " + ChatColor.GOLD + t.getMaxPlayers());
								sender.sendMessage(ChatColor.AQUA + "------------------");
								return true;
							}
						}
						sendError("The desired team could not be found!", player);
						return true;
					}
					
				} else if(args[2].equalsIgnoreCase("arena") && args.length >= 4) { // /bb admin <lobbyname> arena <...>
					
					// list and add are handled before the arena lookup below because neither of
					// them names an existing arena.
					if(args[3].equalsIgnoreCase("list") && args.length == 4) { // /bb admin <lobbyname> arena list
						
						sender.sendMessage(ChatColor.AQUA + "-------Arenas------");
						for(Arena a : selected.getArenas()) {
							sender.sendMessage(ChatColor.GRAY + "Arena " + ChatColor.GOLD + a.getName() + ChatColor.GRAY + ", builder: " + ChatColor.GOLD + a.getBuilder());
						}
						if(selected.getArenas().size() < 1) {
							sender.sendMessage(ChatColor.GRAY + "No Arenas found(" + ChatColor.GOLD + "1 required for saving" + ChatColor.GRAY + ")");
						}
						sender.sendMessage(ChatColor.AQUA + "--------------------");
						return true;
						
					} else if(args[3].equalsIgnoreCase("add") && args.length == 5) { // /bb admin <lobbyname> arena add <name>
						
						for(Arena a : selected.getArenas()) {
							if(a.getName().equalsIgnoreCase(args[4])) {
								sendError("The desired name is already in use for another arena!", player);
								return true;
							}
						}
						// addArena can still refuse the arena after the name check passes, and its
						// result chooses the message.
						if(selected.addArena(new Arena(args[4])))
							sendSuccess("The arena " + ChatColor.GOLD + args[4] + ChatColor.GRAY + " has been successfully created!", player);
						else
							sendError("The arena " + ChatColor.GOLD + args[4] + ChatColor.GRAY + " could not be created!", player);
						return true;
						
					} else if(args.length < 5) { // Dont't execute the following code if no arena name was specified
						return false;
					}
					
					Arena selectedArena = null;
					boolean aExists = false;
					// Arena names are matched regardless of case, and the first match is used.
					for(Arena a : selected.getArenas()) {
						if(a.getName().equalsIgnoreCase(args[4])) {
							aExists = true;
							selectedArena = a;
							break;
						}
					}
					
					if(!aExists) {
						sendError("The arena you entered could not be found!", player);
						return true;
					}
					
					if(args[3].equalsIgnoreCase("remove") && args.length == 5) { // /bb admin <lobbyname> arena remove <name>
						
						// The arena's existence was confirmed above, so the success message is
						// sent without checking the removal result.
						selected.removeArena(args[4]);
						sendSuccess("The arena " + ChatColor.GOLD + args[4] + ChatColor.GRAY + " has been successfully removed from the lobby!", player);
						return true;
						
					} else if(args[3].equalsIgnoreCase("info") && args.length == 5) {  // /bb admin <lobbyname> arena info <name>
						
						sender.sendMessage(ChatColor.AQUA + "-------Arena-------");
						sender.sendMessage(ChatColor.GRAY + "Name: " + ChatColor.GOLD + selectedArena.getName());
						sender.sendMessage(ChatColor.GRAY + "Builder: " + ChatColor.GOLD + selectedArena.getBuilder());
						if(selectedArena.getPos1() != null)
							sender.sendMessage(ChatColor.GRAY + "Position 1: " + ChatColor.GOLD + "set");
						 else
							sender.sendMessage(ChatColor.GRAY + "Position 1: " + ChatColor.GOLD + "unset " + ChatColor.GRAY + "(required for saving)");
						if(selectedArena.getPos2() != null)
							sender.sendMessage(ChatColor.GRAY + "Position 2: " + ChatColor.GOLD + "set");
						 else
							sender.sendMessage(ChatColor.GRAY + "Position 2: " + ChatColor.GOLD + "unset " + ChatColor.GRAY + "(required for saving)");
						if(selectedArena.getSpec() != null)
							sender.sendMessage(ChatColor.GRAY + "Spectator spawn: " + ChatColor.GOLD + "set");
						 else
							sender.sendMessage(ChatColor.GRAY + "Spectator spawn: " + ChatColor.GOLD + "unset " + ChatColor.GRAY + "(required for saving)");
						sender.sendMessage(ChatColor.AQUA + "----Team spawns----");
						// Spawns are keyed by the exact team name, so each current team of the
						// lobby is checked; a spawn stored under the name of a removed team is not
						// shown.
						for(Team t : selected.getTeams()) {
							if(selectedArena.getTeamSpawns().containsKey(t.getName()))
								sender.sendMessage(ChatColor.GRAY + "Team: " + ChatColor.GOLD + t.getName() + ChatColor.GRAY + ", Spawn: " + ChatColor.GOLD + "" + selectedArena.getTeamSpawns().get(t.getName()).toString());
							else 
								sender.sendMessage(ChatColor.GRAY + "Team: " + ChatColor.GOLD + t.getName() + ChatColor.GRAY + ", Spawn: " + ChatColor.GOLD + "unset " + ChatColor.GRAY + "(required for saving)");
						}
						sender.sendMessage(ChatColor.AQUA + "-------------------");
						return true;
						
					} else if(args[3].equalsIgnoreCase("pos1") && args.length == 5) { //  /bb admin <lobbyname> arena pos1 <name>
		
						selectedArena.setPos1(player.getLocation());
						sendSuccess("The first position has been successfully set to your coordinates!", player);
						return true;
						
					} else if(args[3].equalsIgnoreCase("pos2") && args.length == 5) {  // /bb admin <lobbyname> arena pos2 <name>
						
						selectedArena.setPos2(player.getLocation());
						sendSuccess("The second position has been successfully set to your coordinates!", player);
						return true;
					
					} else if(args[3].equalsIgnoreCase("spectator") && args.length == 5) {  // /bb admin <lobbyname> arena spectator <name>
						
						selectedArena.setSpec(player.getLocation());
						sendSuccess("The spectator spawn has been successfully set to your coordinates!", player);
						return true;
						
					} else if(args[3].equalsIgnoreCase("spawn") && args.length == 6) { // /bb admin <lobbyname> arena spawn <name> <team>
						
						// The team is matched regardless of case, but the spawn is stored under
						// the team's own spelling, so the containsKey lookup in arena info finds
						// it.
						for(Team t : selected.getTeams()) {
							if(t.getName().equalsIgnoreCase(args[5])) {
								selectedArena.addTeamSpawn(t.getName(), player.getLocation());
								sendSuccess("The spawn of team " + ChatColor.GOLD + t.getName() + ChatColor.GRAY + " has been successfully set to your coordinates!", player);
								return true;
							}
						}
						sendError("The team you entered could not be found!", player);
						return true;
						
					} else if(args[3].equalsIgnoreCase("builder") && args.length == 6) { // /bb admin <lobbyname> arena builder <name> <String>
						// The builder text is stored as typed; because it comes from one argument,
						// it is a single word.
						selectedArena.setBuilder(args[5]);
						sendSuccess("The builder of the Arena has been successfully set to " + ChatColor.GOLD + args[5], player);
						return true;
					}
				}
			}
		}
		// Reached by unknown commands, by /bb with no arguments, and by any subcommand whose
		// keyword or argument count did not match, so Bukkit shows the usage text.
		return false;
	}
	
	/**
	 * Suggestions depend on the command and on how many arguments have been typed. The list is
	 * returned without filtering against the partial word, and an empty list means this plugin
	 * offers nothing.
	 */
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args){
		ArrayList<String> result = new ArrayList<String>();
		// Non-player senders get an empty list.
		if(!(sender instanceof Player))
			return result;
		Player player = (Player)sender;
		if(command.getName().equalsIgnoreCase("vote") && args.length == 1) { //   /vote [Nr]
			if(player.getScoreboardTags().contains("bb_ingame")) {
				for(Lobby l : lobbys) {
					if(l.getMatch() != null && l.getMatch().getPlayers().contains(player.getUniqueId())) {
						// Arena numbers start at 1, so a lobby with 3 arenas offers "1", "2" and
						// "3".
						for(int i = 0; i < l.getArenas().size(); i++) {
							result.add(String.valueOf((i+1)));
						}
						return result;
					}
				}
			}
		} else if(command.getName().equalsIgnoreCase("join") && args.length == 1) {  // /join <Name>
			for(Lobby l : lobbys) {
				// Only lobbies that /join would accept right now are offered: those with a match,
				// in WAITING state and enabled.
				if(l.getMatch() != null && l.getMatch().getState() == LobbyState.WAITING && l.getSignEnabled())
					result.add(l.getName());
			}
		} else if(command.getName().equalsIgnoreCase("bb")) {
			if(args.length == 1) { // /bb
				result.add("list");
				result.add("add");
				result.add("remove");
				result.add("edit");
				result.add("save");
				result.add("info");
				result.add("start");
				result.add("stop");
				result.add("admin");
				result.add("disable");
				result.add("enable");
				return result;
				
			} else if(args.length == 2 && !args[0].equalsIgnoreCase("list")) { // /bb  [X] Y <Name>
				
				// add gets a placeholder because its name is new; every other subcommand gets
				// every lobby name, ready or not.
				if(args[0].equalsIgnoreCase("add")) {
					result.add("<name>");
					return result;
				} else {
					for(Lobby l : lobbys) {
						result.add(l.getName());
					}
					return result;
				}
				
			} else if(args.length == 3 && args[0].equalsIgnoreCase("admin")) {  // /bb admin <Name> [X] <...>
				
				result.add("lobby");
				result.add("mainlobby");
				result.add("minplayers");
				result.add("countdown");
				result.add("time");
				result.add("teamlives");
				result.add("teamsize");
				result.add("team");
				result.add("arena");
				return result;
				
			} else if(args.length == 4 && args[0].equalsIgnoreCase("admin")) { // /bb admin <Name> [..] [X] <Value>
				
				// Numeric settings have no fixed choices, so only a placeholder is shown.
				if(args[2].equalsIgnoreCase("minplayers") || args[2].equalsIgnoreCase("countdown")
						|| args[2].equalsIgnoreCase("time") || args[2].equalsIgnoreCase("teamlives") 
						|| args[2].equalsIgnoreCase("teamsize")) {
					result.add("<value>");
					return result;
				} else if(args[2].equalsIgnoreCase("team")) {
					result.add("list");
					result.add("add");
					result.add("remove");
					result.add("info");
					return result;
				} else if(args[2].equalsIgnoreCase("arena")) {
					result.add("list");
					result.add("add");
					result.add("remove");
					result.add("info");
					result.add("pos1");
					result.add("pos2");
					result.add("spectator");
					result.add("spawn");
					result.add("builder");
					return result;
				}
				
			} else if(args.length == 5 && args[0].equalsIgnoreCase("admin") && !args[3].equalsIgnoreCase("list")) { // /bb admin <Name> [..] [..] [X] <Team/Arenaname>
				
				// add takes a new name, so it gets a placeholder; the other team and arena actions
				// list existing names from the lobby named in args[1], matched regardless of case.
				if(args[3].equalsIgnoreCase("add")) {
					result.add("<name>");
					return result;
				} else {
					for(Lobby l : lobbys) {
						if(l.getName().equalsIgnoreCase(args[1])) {
							if(args[2].equalsIgnoreCase("team")) {
								for(Team t : l.getTeams()) {
									result.add(t.getName());
								}
							} else {
								// Any args[2] other than team lists arenas here, including setting
								// words such as minplayers.
								for(Arena a : l.getArenas()){
									result.add(a.getName());
								}		
							}
							// Returning inside the loop stops at the first lobby with that name;
							// an unknown lobby leaves the list empty and reaches the return below.
							return result;
						}
					}
					return result;
				}
				
			} else if(args.length == 6 && args[0].equalsIgnoreCase("admin")) { // /bb admin <Name> [..] [..] [..] [X] <Teamcolor/Team for spawn/String for builder>
				
				// The colors offered are the same ones the team add error message lists as valid.
				if(args[3].equalsIgnoreCase("add") && args[2].equalsIgnoreCase("team")) {
					result.add("aqua");
					result.add("black");
					result.add("blue");
					result.add("gray");
					result.add("green");
					result.add("light_blue");
					result.add("light_gray");
					result.add("lime");
					result.add("pink");
					result.add("purple");
					result.add("red");
					result.add("white");
					result.add("yellow");
					return result;
				} else if(args[3].equalsIgnoreCase("spawn") && args[2].equalsIgnoreCase("arena")) {
					for(Lobby l : lobbys) {
						if(l.getName().equalsIgnoreCase(args[1])) {
							for(Team t : l.getTeams()) {
								result.add(t.getName());
							}
							return result;
						}
					}
					return result;
				} else if(args[3].equalsIgnoreCase("builder") && args[2].equalsIgnoreCase("arena")) {
					result.add("<name>");
					return result;
				}
			}
			
		} else {
			// Reached for any command other than bb whose argument count did not match the
			// branches above, for example /leave, or /vote with two arguments.
			result.add("bb");
			result.add("leave");
			result.add("vote");
			result.add("join");
		}
		return result;
	}
	
	
	//----------------------------------------------
	// -                                           -
	// -				   Plugin Stuff  :D          -
	// -                                            -
	//----------------------------------------------
	
	@Override
	public void onEnable() {
		// instance is set first so that code reading BowBash.instance during the rest of startup
		// finds it.
		instance = this;
		// Clearing the list means a second enable in the same JVM starts empty instead of
		// duplicating every lobby.
		lobbys.clear();
		
		signListener = new SignListener(this);
		
		setupEconomy();
		
		String version = this.getDescription().getVersion(); 
		// Versions starting with "0." or "1." count as early builds and trigger the warning
		// printed at the end of startup.
		boolean early = (version.startsWith("0.") || version.startsWith("1."));
		
		// The config file is written out with its defaults before Config.readConfig reads from it,
		// so missing keys take their default values.
		loadConfig();
		Config.readConfig(this);
		
		// The path is relative to the server's working directory and matches the one /bb remove
		// deletes from.
		File dir = new File("plugins/BowBash/Lobbys");
		if(!dir.exists()) {
			if(dir.mkdirs()) {
				printToConsole("Directory not found. Creating a new one!");
				printToConsole("Found 0 Lobbys!");
			} else 
				System.err.println("[BowBash] Fatal error: Could not create directory!");
		} else {
			printToConsole("Starting import of Lobbys!");
			int ct = 0;
			// Each file ending in .yml is loaded as a lobby, passed by its file name; other files
			// are ignored, and ct counts only the loaded ones.
			for(File file : dir.listFiles()) {
				if(file.getName().endsWith(".yml")) {
					lobbys.add(Lobby.load(file.getName(), this));
					ct++;
				}
			}
			printToConsole("Finished import of " + ct + " Lobby(s)");
		}
		
		printToConsole("BowBash v" + version + " by DevAlpha, DevBeta and DevGamma loaded successfully!");
		if(early)
			printToConsole("You are using an early build of BowBash. It may still contain major bugs.");
	}
	
	@Override
	public void onDisable() {
		printToConsole("Resetting Lobbys");
		// Running matches are ended before their lobby is written, so players are released first.
		for(Lobby l : lobbys) {
			if(l.getMatch() != null) {
				printToConsole("Unloading Lobby: " + l.getName());
				l.getMatch().endGame(false);
			}
			// Lobbies that fail testSave, such as half-built ones, are not written, so their
			// unsaved setup is lost at shutdown.
			if(l.testSave()) {
				printToConsole("Saving Lobby: " + l.getName());
				l.save();
			}
		}
		lobbys.clear();
	}
	
	private void setupEconomy() {
		// If the Vault plugin or an economy provider registered through it is missing, econ stays
		// null and useEconomy returns false, which turns rewards off.
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			printToConsole("Vault not found, disabling economy rewards!");
			return;
	    }
	    RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
	    if (rsp == null) {
	    	printToConsole("Vault not found, disabling economy rewards!");
	        return;
	    }
	    // The provider is kept in the static field and read through getEconomy.
	    econ = rsp.getProvider();
	}
	
	private void loadConfig() {
		// copyDefaults(true) merges the defaults from the config bundled in the plugin jar into
		// the loaded config; saveConfig writes the result to disk and reloadConfig reads it back.
		getConfig().options().copyDefaults(true);
	    saveConfig();
	    reloadConfig();
	}
	
	//-----------------------------------------------------------
	// -															-
	// -		Some fancy stuff to make your life easier			-
	// -														-
	//------------------------------------------------------------
	
	/**
	 * Send the player a message with the built in error prefix
	 * 
	 * @param message The message to be sent to the player
	 * @param reciever The player that gets the message
	 */
	public static void sendError(String message, Player reciever) {
		// The message reads as the prefix, gray "(", red ERROR, gray "): " and then the text, so
		// the text stays gray unless it sets its own colors.
		reciever.sendMessage(Config.PREFIX + ChatColor.GRAY + "(" + ChatColor.RED + "ERROR" + ChatColor.GRAY + "): " + message);
	}

	/**
	 * Send the player a message with the built in success prefix
	 * 
	 * @param message The message to be sent to the player
	 * @param reciever The player that gets the message
	 */
	public static void sendSuccess(String message, Player reciever) {
		// Same layout as sendError, with a green SUCCESS tag in place of ERROR.
		reciever.sendMessage(Config.PREFIX + ChatColor.GRAY + "(" + ChatColor.GREEN + "SUCCESS" + ChatColor.GRAY + "): " + message);
	}
	
	/**
	 * Combines two ratio terms and a play-count bonus into one rating. The win term runs from 0 to
	 * 5000 and the kill term from 0 to 10000, so their sum divided by 1.5 lies between 0 and
	 * 10000, before 2 points per game are added.
	 */
	private int calculateMMR(int kills, int deaths, int wins, int losses) {
		// Example: 3 wins, 1 loss gives (2/4)*2500+2500 = 3750. With no games at all the term
		// stands at its middle, 2500.
		float winLoose = wins+losses == 0 ? 2500 : (float)(wins-losses)/(float)(wins+losses)*2500+2500;
		// Example: 10 kills, 5 deaths gives (5/15)*5000+5000 = 6666.67, so with the win term
		// above: (3750+6666.67)/1.5 + 4*2 = 6952. With no kills and no deaths it stands at 5000.
		float killDeath = kills+deaths == 0 ? 5000 : (float)(kills-deaths)/(float)(kills+deaths)*5000+5000;
		// The cast truncates toward zero. A player with only losses and only deaths scores 0 on
		// both terms, so 5 lost games with 3 deaths give 0 + 5*2 = 10.
		return (int)((winLoose+killDeath)/1.5f + (wins+losses)*2);
	}
	
	public static void printToConsole(String statement) {
		// Writes to standard output with a fixed prefix, not through the plugin logger.
		System.out.println("[BowBash] " + statement);
	}
	
	
	//----------------------------------------------
	// -                                           -
	// -			   Getters and setters           -
	// -                                            -
	//----------------------------------------------
	
	public static boolean useEconomy() {
		// Needs both a Vault economy and the ECONOMY_REWARDS config flag.
		return (econ != null && Config.ECONOMY_REWARDS);
	}
	
	public static Economy getEconomy() {
		// Null when setupEconomy found no provider.
		return econ;
	}
	
	public ArrayList<Lobby> getLobbys() {
		// Returns the live list itself, not a copy, so changes made by callers directly affect the
		// commands and the saving done at shutdown.
		return lobbys;
	}

}
