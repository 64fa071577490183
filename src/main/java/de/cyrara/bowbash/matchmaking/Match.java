/*
 * Runs one round of the game for a lobby and repeats it. It saves each joining player's inventory,
 * level, experience and name, lets them vote on an arena and pick a team and kit, and then drives
 * the match through three timed phases (lobby countdown, game clock and win countdown) that share
 * one scheduler task id. startGame assigns and balances teams, equips everyone at their team spawn
 * and starts the clock. Falls into the void cost team lives and credit kills from recent enemy
 * hits; when at most one team is left or time runs out, win names the winner and the win countdown
 * leads to endGame. endGame restores every player and clears all match state, so the same object
 * can host the next round. Most event handlers act only for UUIDs in the players list.
 */
package de.cyrara.bowbash.matchmaking;

import de.cyrara.bowbash.BowBash;
import de.cyrara.bowbash.kits.Kits;
import de.cyrara.bowbash.kits.game.IKit;
import de.cyrara.bowbash.mechanics.ArrowHandler;
import de.cyrara.bowbash.mechanics.LinerBlocks;
import de.cyrara.bowbash.mechanics.PlayerWrapper;
import de.cyrara.bowbash.mechanics.ProtectionTask;
import de.cyrara.bowbash.util.Config;
import de.cyrara.bowbash.util.LobbyState;
import de.cyrara.bowbash.util.MaterialTypes;
import de.cyrara.bowbash.util.StatsSerializer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.util.Vector;

/**
 * Registers itself as a listener in its constructor and is unregistered by destroy, so one
 * instance handles this lobby's events for as long as it lives.
 */
public class Match implements Listener {

    //General attributes
    private int taskId;
    /**
     * Length in seconds of the lobby countdown. stopCountdown and clearArena reset
     * currentLobbyTime to it, and the XP bar shows currentLobbyTime/lobbyTime, so with 30 the bar
     * is half full at 15 seconds left.
     */
    private final int lobbyTime;
    /**
     * Length in seconds of a game. The clock counts currentGameTime down from here, and gameTime
     * minus currentGameTime is the elapsed time used for kit item delays.
     */
    private final int gameTime;
    /**
     * Players needed before joinGame starts the lobby countdown; if the count drops below it while
     * the countdown runs, the countdown aborts.
     */
    private final int minPlayers;
    /**
     * Cap checked by addPlayer. teamBalance and onInventoryClick each declare a local maxPlayers
     * that shadows this field.
     */
    private final int maxPlayers;
    private int currentLobbyTime;
    /**
     * Seconds left in the game. Hit tracking stores it as a timestamp, and because it counts down,
     * an earlier hit holds the larger value.
     */
    private int currentGameTime;
    /**
     * Seconds since liner sticks were last handed out. The game clock checks it for 180 before
     * raising it, so sticks come every 180 seconds of play.
     */
    private int currentItemTime;
    /**
     * Game time last written to the sidebar. updateTime rebuilds the old line's text from it,
     * because scoreboard entries are identified by their full text.
     */
    private int scoreTime;
    private final int resetTime;
    /**
     * Seconds left in the win countdown; it starts at Config.RESET_TIME and is reset after each
     * countdown.
     */
    private int currentResetTime;
    /**
     * Sign text, combined text and color are always set together by setSignState, one set each for
     * waiting, in game and restarting.
     */
    private String signState;
    private String mixedState;
    private String colorState;
    /**
     * WAITING while players gather, INGAME during play, and AFTERMATCH from a win until endGame
     * returns it to WAITING. Several handlers do nothing or act differently while WAITING.
     */
    private LobbyState state;
    private final BowBash plugin;
    /**
     * Built with this match. Its createLiner result decides whether a liner stick is spent in
     * onPlayerClick, and its locations are added to playerBlocks.
     */
    LinerBlocks liner;
    private final ScoreboardManager manager;
    /**
     * Kit menu, filled once by setInventorySelect and opened with the emerald. onInventoryClick
     * recognises clicks in it by the title Config.CLASS_SELECT.
     */
    private final Inventory classSelect;

    //Containers
    private final Lobby lobby;
    /**
     * Lower of the two Y bounds of the selected arena, set by getMostVoted.
     */
    private double lowestY;
    /**
     * True from the moment joinGame starts a lobby countdown. It keeps later joins from scheduling
     * a second countdown, and is cleared when the countdown aborts and by clearArena.
     */
    private boolean hasStarted;
    /**
     * Everyone in the match, spectators included, since teamDeath does not remove anyone. Most
     * handlers use membership here to decide whether an event belongs to this match.
     */
    public final ArrayList<UUID> players;
    /**
     * Locations of blocks placed during the match, from onBlockPlace and from liners. clearArena
     * turns those that are still glass and marked as player-placed back to air.
     */
    public final ArrayList<Location> playerBlocks;
    /**
     * Per-arena counts from before each arena's last change. updateVoteScoreboard uses them to
     * rebuild and remove the sidebar line that still shows the old count.
     */
    private final HashMap<String,Integer> oldVotes;
    /**
     * Current votes per arena name. Every arena gets zero in the constructor and again in
     * clearArena, so lookups by name never miss.
     */
    private final HashMap<String, Integer> arenaVotes;
    /**
     * Shooter UUID per arrow entity id. An entry is added when a bow is shot and removed when that
     * arrow hits, and onProjectileHit reads it to know whom a hit credits.
     */
    private final HashMap<Integer,UUID> flyingArrows;
    /**
     * currentGameTime at the last enemy hit, read when the player falls into the void.
     */
    private final HashMap<UUID, Integer> lastHitTime;
    /**
     * Last enemy who hit each player by melee, arrow or color bomb. Read together with lastHitTime
     * to credit a void fall as a kill.
     */
    private final HashMap<UUID, UUID> lastHitPlayer;
    /**
     * One wrapper per player holding scoreboard, stats, arena vote, kit and protection task.
     * Created in joinGame, removed in playerQuit and cleared in clearArena.
     */
    private final HashMap<UUID, PlayerWrapper> playerStats;
    /**
     * Display name at join. Team and spectator names are built from it, and leaveGame restores it.
     */
    private final HashMap<UUID, String> playerNames;
    /**
     * Inventory, armor, level and XP saved at join; leaveGame restores each one and removes the
     * entry.
     */
    private final HashMap<UUID, ItemStack[]> oldInvs;
    private final HashMap<UUID, ItemStack[]> oldArmor;
    private final HashMap<UUID, Integer> oldLevel;
    private final HashMap<UUID, Float> oldExp;
    /**
     * Tracks arrows shot with a kit ability. startGame starts it, the game end cancels it, and
     * clearArena replaces it with a new instance for the next round.
     */
    private ArrowHandler arrowHandler;

    /**
     * Registers for events before setting any field. The vote maps are built from the lobby's
     * arena list, so the lobby must already hold its arenas. The match starts WAITING with the
     * waiting sign text.
     */
    public Match(int lobbyTimeIn, int gameTimeIn, int minPlayersIn, int maxPlayersIn, Lobby lobbyIn, BowBash plugin) {

        //Load configuration values
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        this.plugin = plugin;
        hasStarted = false;
        lobbyTime = lobbyTimeIn;
        currentLobbyTime = lobbyTime;
        gameTime = gameTimeIn;
        currentGameTime = gameTime;
        resetTime = Config.RESET_TIME;
        currentResetTime = resetTime;
        currentItemTime = 0;
        liner = new LinerBlocks(this);
        minPlayers = minPlayersIn;
        maxPlayers = maxPlayersIn;
        scoreTime = 0;
        lobby = lobbyIn;
        lowestY = 0;

        //Scoreboard setup
        manager = Bukkit.getScoreboardManager();

        //Inventory setup
        classSelect = Bukkit.createInventory(null, Kits.getInventorySize(), Config.CLASS_SELECT);

        setState(LobbyState.WAITING);
        players = new ArrayList<>();
        playerBlocks = new ArrayList<>();
        oldVotes = new HashMap<>();
        arenaVotes = new HashMap<>();
        flyingArrows = new HashMap<>();
        lastHitTime = new HashMap<>();
        lastHitPlayer = new HashMap<>();
        playerStats = new HashMap<>();
        oldInvs = new HashMap<>();
        oldArmor = new HashMap<>();
        oldLevel = new HashMap<>();
        oldExp = new HashMap<>();
        playerNames = new HashMap<>();
        arrowHandler = new ArrowHandler();

        //Load vote handling
        for(Arena a : lobby.getArenas()) {
            // Starting every arena at zero lets vote and the scoreboards unbox a count for any
            // arena name without a null check.
            arenaVotes.put(a.getName(),0);
            oldVotes.put(a.getName(),0);
        }

        //Initialize gameplay elements
        setInventorySelect();
        // setSignState(0) reads players.size(), so it has to run after the list is created.
        setSignState(0);

    }

    //Match stop method
    public void destroy() {

        //Safe game end without counting stats
        endGame(false);

        //Unregister all event handlers
        HandlerList.unregisterAll(this);

    }

    //For sign management
    public String getSignState() {
        return signState;
    }
    public String getColorState() {
        return colorState;
    }
    /**
     * While the sign shows the waiting text, the count is recomputed on every call against the
     * lobby's maximum, for example 3/8. In other states the fixed text set by setSignState is
     * returned.
     */
    public String getMixedState() {
        if(getSignState().equals(Config.WAITING_TEXT)) {
            mixedState = players.size()+"/"+lobby.getMaxPlayers();
        }
        return mixedState;
    }
    /**
     * 0 is waiting, 1 is in game and 2 is restarting. Any other value leaves all three fields
     * unchanged.
     */
    private void setSignState(int stateIn) {
        switch(stateIn) {
            case 0:
                signState = Config.WAITING_TEXT;
                mixedState = players.size()+"/"+lobby.getMaxPlayers();
                colorState = Config.WAITING_COLOR;
                break;
            case 1:
                signState = Config.INGAME_TEXT;
                mixedState = Config.INGAME_TEXT;
                colorState = Config.INGAME_COLOR;
                break;
            case 2:
                signState = Config.RESTARTING_TEXT;
                mixedState = Config.RESTARTING_TEXT;
                colorState = Config.RESTARTING_COLOR;
                break;
        }
    }

    //Map voting
    public int vote(int idIn, UUID playerIn) {
        // Returns 1 for an id outside 1 to the number of arenas, and 2 once voting is closed:
        // fewer than ten lobby seconds left, or not WAITING. Otherwise it returns 0, including for
        // a repeat vote on the same arena. Ids are one-based positions in the lobby's arena list,
        // matching the numbers on the vote sidebar.
        if(idIn > arenaVotes.size() || idIn < 1) {
            return 1;
        } else if(currentLobbyTime < 10 || state != LobbyState.WAITING) {
            return 2;
        } else {
            // The voter needs a wrapper, which joinGame creates.
            PlayerWrapper wrapper = playerStats.get(playerIn);
            String oldArena = wrapper.getArenaVote();
            int currentVotes;
            String arenaName = lobby.getArenas().get(idIn-1).getName();
            if(arenaName.equals(oldArena)) {
                return 0;
            } else {
                // A changed vote first takes one from the previous arena. Before each change
                // oldVotes records that arena's count. Example: moving from A with 2 to B with 0
                // leaves A at 1 and B at 1, with oldVotes A 2 and B 0.
                if(oldArena != null) {
                    currentVotes = arenaVotes.get(oldArena);
                    oldVotes.replace(oldArena, currentVotes);
                    arenaVotes.replace(oldArena, currentVotes-1);
                }
                currentVotes = arenaVotes.get(arenaName);
                oldVotes.replace(arenaName, currentVotes);
                arenaVotes.replace(arenaName, currentVotes+1);
                wrapper.setArenaVote(arenaName);
                updateVoteScoreboard();
            }
        }
        return 0;
    }
    /**
     * Replaces {var0}, {var1} and so on with the array entries of the same index. Placeholders
     * with no matching entry stay in the text.
     */
    private static String parseValues(String textIn, String[] replacements) {
        String out = textIn;
        for(int i = 0; i < replacements.length; i++) {
            out = out.replace("{var"+i+"}",replacements[i]);
        }
        return out;
    }
    /**
     * Selects the arena with strictly the most votes. On a tie, the name the HashMap iterates
     * first wins. It then records lowestY, switches every sidebar to the selected-map view and
     * tells all players the map and its builder.
     */
    public void getMostVoted() {

        int mostVotes = 0;
        String mostVoted = "";
        String[] names = arenaVotes.keySet().toArray(new String[0]);

        for(String name : names) {
            if(arenaVotes.get(name) > mostVotes) {
                mostVotes = arenaVotes.get(name);
                mostVoted = name;
            }
        }

        // No arena has more than zero votes. A random arena is picked, and nextInt throws if the
        // lobby has no arenas.
        if (mostVoted.equals("")) {
            Random random = new Random();
            int mapNum = random.nextInt(names.length);
            lobby.selectArena(names[mapNum]);
        } else {
            lobby.selectArena(mostVoted);
        }
        lowestY = Math.min(lobby.getSelectedArena().getPos1().getY(),lobby.getSelectedArena().getPos2().getY());
        createSelectedScoreboard();
        // {var0} is the map name and {var1} its vote count.
        String map = Config.PREFIX + parseValues(Config.SELECTED_MAP, new String[]{lobby.getSelectedArena().getName(), arenaVotes.get(lobby.getSelectedArena().getName()).toString()});
        String builder = Config.PREFIX + parseValues(Config.MAP_BUILDER, new String[]{lobby.getSelectedArena().getBuilder()});
        for(UUID u : players) {
            Bukkit.getServer().getPlayer(u).sendMessage(map);
            Bukkit.getServer().getPlayer(u).sendMessage(builder);
        }

    }

    //Player join, leave
    public boolean joinGame(final Player p){
        // addPlayer refuses when the match is full, not WAITING, or already holds the player;
        // nothing is changed and false is returned.
        if(!addPlayer(p.getUniqueId())) {return false;}

        //Store old inventory and state
        oldInvs.put(p.getUniqueId(), p.getInventory().getContents());
        oldArmor.put(p.getUniqueId(), p.getInventory().getArmorContents());
        oldLevel.put(p.getUniqueId(), p.getLevel());
        oldExp.put(p.getUniqueId(), p.getExp());
        playerNames.put(p.getUniqueId(), p.getDisplayName());
        // The wrapper has to exist before createVoteScoreboard, which returns early for players
        // without one.
        playerStats.put(p.getUniqueId(), new PlayerWrapper(p.getUniqueId()));
        // Level and XP are cleared because the lobby countdown uses them as a visible timer.
        p.setLevel(0);
        p.setExp(0);

        //Inventory set-up
        p.getInventory().clear();
        // Lobby hotbar: team book in slot 0, kit emerald in slot 1 and leave dust in slot 8.
        // onPlayerClick and onInventoryClick recognise these by material and display name.
        ItemStack item = new ItemStack(Material.BOOK, 1);
        ItemMeta itemmeta = item.getItemMeta();
        itemmeta.setDisplayName(Config.TEAM_BOOK);
        item.setItemMeta(itemmeta);
        p.getInventory().setItem(0, item);
        item = new ItemStack(Material.GLOWSTONE_DUST, 1);
        itemmeta = item.getItemMeta();
        itemmeta.setDisplayName(Config.LEAVE_DUST);
        item.setItemMeta(itemmeta);
        p.getInventory().setItem(8, item);
        item = new ItemStack(Material.EMERALD, 1);
        itemmeta = item.getItemMeta();
        itemmeta.setDisplayName(Config.KIT_EMERALD);
        item.setItemMeta(itemmeta);
        p.getInventory().setItem(1, item);
        p.updateInventory();
        // bb_ingame gates melee in onDamageByEntity. teamDeath swaps it for bb_spectator, and
        // leaveGame removes both.
        p.addScoreboardTag("bb_ingame");

        //Attribute reset
        p.setGameMode(GameMode.ADVENTURE);
        p.setFoodLevel(20);
        p.setHealth(20.0);
        // 0.1 is the normal movement speed. Attack speed 20 makes the melee cooldown negligible,
        // and leaveGame sets it back to 4.
        p.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
        p.getAttribute(Attribute.GENERIC_ATTACK_SPEED).setBaseValue(20);
        for(PotionEffect e : p.getActivePotionEffects()) {
            p.removePotionEffect(e.getType());
        }

        //World Transfer
        p.teleport(lobby.getLobbyLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);

        //Scoreboard
        createVoteScoreboard(p.getUniqueId());
        p.setScoreboard(playerStats.get(p.getUniqueId()).getScoreboard());

        //Update Signs
        lobby.updateSigns();

        //Send message
        String message = Config.JOIN_PREFIX + parseValues(Config.JOIN_MESSAGE, new String[]{p.getDisplayName()});
        for(UUID uid : players) {
            Bukkit.getServer().getPlayer(uid).sendMessage(message);
        }

        //Start Countdown if minPlayers has been met
        if(players.size() >= minPlayers && !hasStarted) {
            // Only the first join that reaches minPlayers starts the countdown. hasStarted keeps
            // later joins from scheduling another task and overwriting taskId.
            startCountdown();
            message = Config.PREFIX + parseValues(Config.GAME_BEGIN, new String[]{Integer.toString(lobbyTime)});
            for(UUID uid : players) {
                Bukkit.getServer().getPlayer(uid).sendMessage(message);
            }
            hasStarted = true;
        }
        return true;
    }
    public void leaveGame(final Player p){

        // Undoes what joinGame, setupSpawn and teamDeath set, but does not remove the player from
        // players or playerStats. playerQuit does that itself, and endGame clears both through
        // clearArena after calling this for everyone.
        p.removeScoreboardTag("bb_spectator");
        p.removeScoreboardTag("bb_ingame");

        //Scoreboard
        p.setScoreboard(manager.getMainScoreboard());

        //Attribute reset
        p.removePotionEffect(PotionEffectType.SLOW);
        // Only the three buffs this class adds are removed; other effects stay.
        p.removePotionEffect(PotionEffectType.SPEED);
        p.removePotionEffect(PotionEffectType.JUMP);
        p.getAttribute(Attribute.GENERIC_ATTACK_SPEED).setBaseValue(4); //Reset to default hitspeed

        //Remove team
        for(Team t : lobby.getTeams()) {
            // Only the first team holding the player is changed.
            if(t.getPlayers().contains(p.getUniqueId())) {
                t.removePlayer(p.getUniqueId());
                break; //safe
            }
        }

        //Restore old inventory and state
        if(oldInvs.containsKey(p.getUniqueId())) {
            // Each saved entry is removed once applied, so a second call for the same player
            // restores nothing again.
            p.getInventory().setContents(oldInvs.get(p.getUniqueId()));
            p.updateInventory();
            oldInvs.remove(p.getUniqueId());
        }
        if(oldArmor.containsKey(p.getUniqueId())) {
            p.getInventory().setArmorContents(oldArmor.get(p.getUniqueId()));
            p.updateInventory();
            oldArmor.remove(p.getUniqueId());
        }
        if(oldLevel.containsKey(p.getUniqueId())) {
            p.setLevel(oldLevel.get(p.getUniqueId()));
            oldLevel.remove(p.getUniqueId());
        }
        if(oldExp.containsKey(p.getUniqueId())) {
            p.setExp(oldExp.get(p.getUniqueId()));
            oldExp.remove(p.getUniqueId());
        }
        if(playerNames.containsKey(p.getUniqueId())) {
            p.setDisplayName(playerNames.get(p.getUniqueId()));
            p.setPlayerListName(playerNames.get(p.getUniqueId()));
            playerNames.remove(p.getUniqueId());
        }

        //Reset Invisibility
        for(UUID u : players) {
            // Undoes the hiding done in teamDeath, both ways, for everyone still in the match.
            Bukkit.getServer().getPlayer(u).showPlayer(this.plugin ,p);
            p.showPlayer(this.plugin, Bukkit.getServer().getPlayer(u));
        }
        // Survival mode, no flight and collision undo adventure mode from joinGame and spectator
        // flight from teamDeath.
        p.setGameMode(GameMode.SURVIVAL);
        p.setAllowFlight(false);
        p.setCollidable(true);
        // The wrapper must still exist here. playerQuit removes it only after this call, and
        // endGame calls this before clearArena clears the map.
        PlayerWrapper wrapper = playerStats.get(p.getUniqueId());
        // A running spawn-protection task is cancelled so it stops for a player who has left.
        if(wrapper.getProtectionTask() != null) {
            wrapper.getProtectionTask().cancel();
        }

        //World Transfer
        p.teleport(lobby.getMainLobbyLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);

        //Update Signs
        lobby.updateSigns();

        //Check for death
        if(state == LobbyState.INGAME) {
            // A team still alive but left without players loses its last life. Lives are set to 1
            // and then taken, so the sidebar shows 1, then 0, and teamDeath runs.
            for(Team t : lobby.getTeams()) {
                if (t.getPlayers().isEmpty() && !t.isDead()) {
                    t.setCurrentLives(1);
                    updateScoreboard(t.getName(), t.getCurrentLives());
                    t.takeLife();
                    updateScoreboard(t.getName(), t.getCurrentLives());
                    teamDeath(t);
                }
            }
        }
    }

    //Player quit
    public void playerQuit(Player playerIn) {


        // Removing the player from players first keeps the leaver out of the loops in leaveGame
        // and out of the elimination and leave broadcasts. The wrapper is dropped only after
        // leaveGame has used it.
        removePlayer(playerIn.getUniqueId());
        leaveGame(playerIn);
        playerStats.remove(playerIn.getUniqueId());

        String message = Config.LEAVE_PREFIX + parseValues(Config.LEAVE_MESSAGE, new String[]{playerIn.getDisplayName()});
        for(UUID uid : players) {
            Bukkit.getServer().getPlayer(uid).sendMessage(message);
        }
    }

    //Reinforced glass
    public void bashGlass(Player p, Location from) {

        // Runs one tick later, so the hit has already moved the player. The player's new position
        // is then compared with from, the hitter's or projectile's position, on X and on Z
        // separately. The sign of each difference gives the side the player is on, and glass on
        // that side is broken.
        BukkitScheduler scheduler = Bukkit.getScheduler();
        scheduler.scheduleSyncDelayedTask(this.plugin, new Runnable() {

            public void run() {

                boolean playSound = false;

                // On each axis, at foot height and head height, the nearer block is broken if it
                // is player-placed glass; the block two away is tried only when the nearer one is
                // not. Example: pushed toward +X with placed glass at +2 at the feet and +1 at the
                // head, both are removed. The X and Z checks can both apply in one call.
                if(p.getLocation().getX() - from.getX() > 0) {

                    if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(1, 0, 0).getBlock().getType()) && playerPlaced(p.getLocation().add(1, 0, 0).getBlock())) {
                        p.getLocation().add(1, 0, 0).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    else if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(2, 0, 0).getBlock().getType()) && playerPlaced(p.getLocation().add(2, 0, 0).getBlock())) {
                        p.getLocation().add(2, 0, 0).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(1, 1, 0).getBlock().getType()) && playerPlaced(p.getLocation().add(1, 1, 0).getBlock())) {
                        p.getLocation().add(1, 1, 0).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    else if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(2, 1, 0).getBlock().getType()) && playerPlaced(p.getLocation().add(2, 1, 0).getBlock())) {
                        p.getLocation().add(2, 1, 0).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                } else if(p.getLocation().getX() - from.getX() < 0) {

                    if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(-1, 0, 0).getBlock().getType()) && playerPlaced(p.getLocation().add(-1, 0, 0).getBlock())) {
                        p.getLocation().add(-1, 0, 0).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    else if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(-2, 0, 0).getBlock().getType()) && playerPlaced(p.getLocation().add(-2, 0, 0).getBlock())) {
                        p.getLocation().add(-2, 0, 0).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(-1, 1, 0).getBlock().getType()) && playerPlaced(p.getLocation().add(-1, 1, 0).getBlock())) {
                        p.getLocation().add(-1, 1, 0).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    else if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(-2, 1, 0).getBlock().getType()) && playerPlaced(p.getLocation().add(-2, 1, 0).getBlock())) {
                        p.getLocation().add(-2, 1, 0).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                }
                // The Z axis is checked independently of X, so a diagonal push can clear glass on
                // both.
                if(p.getLocation().getZ() - from.getZ() > 0) {

                    if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(0, 0, 1).getBlock().getType()) && playerPlaced(p.getLocation().add(0, 0, 1).getBlock())) {
                        p.getLocation().add(0, 0, 1).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    else if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(0, 0, 2).getBlock().getType()) && playerPlaced(p.getLocation().add(0, 0, 2).getBlock())) {
                        p.getLocation().add(0, 0, 2).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(0, 1, 1).getBlock().getType()) && playerPlaced(p.getLocation().add(0, 1, 1).getBlock())) {
                        p.getLocation().add(0, 1, 1).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    else if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(0, 1, 2).getBlock().getType()) && playerPlaced(p.getLocation().add(0, 1, 2).getBlock())) {
                        p.getLocation().add(0, 1, 2).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                } else if(p.getLocation().getZ() - from.getZ() < 0) {

                    if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(0, 0, -1).getBlock().getType()) && playerPlaced(p.getLocation().add(0, 0, -1).getBlock())) {
                        p.getLocation().add(0, 0, -1).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    else if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(0, 0, -2).getBlock().getType()) && playerPlaced(p.getLocation().add(0, 0, -2).getBlock())) {
                        p.getLocation().add(0, 0, -2).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(0, 1, -1).getBlock().getType()) && playerPlaced(p.getLocation().add(0, 1, -1).getBlock())) {
                        p.getLocation().add(0, 1, -1).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                    else if(MaterialTypes.GLASS_MATERIALS.contains(p.getLocation().add(0, 1, -2).getBlock().getType()) && playerPlaced(p.getLocation().add(0, 1, -2).getBlock())) {
                        p.getLocation().add(0, 1, -2).getBlock().setType(Material.AIR);
                        playSound = true;
                    }

                }
                // One sound plays for the whole call, however many blocks broke.
                if(playSound) {
                    p.getWorld().playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, 1, 0);
                }

            }
        }, 1L);
    }

    //Timesetters
    public void startCountdown() {
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        // taskId holds whichever of the lobby, game or win countdown is running. Only one is
        // scheduled at a time, and each stop cancels it by this id. The task runs at once and then
        // every 20 ticks, so all time values count whole seconds.
        taskId = scheduler.scheduleSyncRepeatingTask(plugin, () -> {
            // Checked each second before anything else. On abort the vote sidebar is rebuilt,
            // since getMostVoted may already have switched it to the selected map, and the task
            // ends with the lobby clock reset.
            if(players.size() < minPlayers) {
                String message = Config.PREFIX + parseValues(Config.COUNTDOWN_ABORT, new String[]{Integer.toString(minPlayers - players.size())});
                for(UUID u : players) {
                    createVoteScoreboard(u);
                    Bukkit.getServer().getPlayer(u).sendMessage(message);
                }
                stopCountdown();
                hasStarted = false;
                return;
            }
            else if(currentLobbyTime < 4 && currentLobbyTime > 0) {
                String message = Config.PREFIX + parseValues(Config.GAME_BEGIN, new String[]{Integer.toString(currentLobbyTime)});
                for(UUID p : players) {
                    Bukkit.getServer().getPlayer(p).sendMessage(message);
                    Bukkit.getServer().getPlayer(p).sendTitle(Integer.toString(currentLobbyTime),"",5,10,5);
                    Bukkit.getServer().getPlayer(p).playSound(Bukkit.getServer().getPlayer(p).getLocation(), Sound.ENTITY_ARROW_HIT_PLAYER, 1, 0);
                }
            }
            if(currentLobbyTime == 0) {
                if(players.size() < minPlayers) {
                    stopCountdown();
                    hasStarted = false;
                    return;
                }
                // startGame resets currentLobbyTime, so nothing of this run may follow it.
                startGame();
                return;
            }
            // At ten seconds the arena is chosen, and vote starts returning 2 from the next second
            // on. With a lobbyTime under ten this never runs, and startGame picks the arena
            // instead.
            if(currentLobbyTime == 10) {
                String message = Config.PREFIX + parseValues(Config.GAME_BEGIN, new String[]{"10"});
                for(UUID p : players) {
                    Bukkit.getServer().getPlayer(p).sendMessage(message);
                }
                getMostVoted();
            }
            // Level shows the seconds left and the XP bar the fraction left.
            for(UUID p : players) {
                Bukkit.getServer().getPlayer(p).setLevel(currentLobbyTime);
                Bukkit.getServer().getPlayer(p).setExp((float)currentLobbyTime/lobbyTime);
            }
            currentLobbyTime--;
        },0L,20L);
    }
    /**
     * Resets the lobby clock so a later startCountdown begins from the full time.
     */
    public void stopCountdown() {
        Bukkit.getScheduler().cancelTask(taskId);
        currentLobbyTime = lobbyTime;
    }

    /**
     * Gives every listed player, spectators included, Config.LINER_REWARD liner sticks. The
     * enchantment is hidden, which leaves only its glint.
     */
    public void awardItems() {
        ItemStack item = new ItemStack(Material.STICK, Config.LINER_REWARD);
        ItemMeta itemmeta = item.getItemMeta();
        itemmeta.setDisplayName(Config.LINER_STICK);
        itemmeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        itemmeta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(itemmeta);
        String message = Config.PREFIX + parseValues(Config.LINER_RECIEVE, new String[]{Integer.toString(Config.LINER_REWARD)});
        for(UUID u: players) {
            Bukkit.getServer().getPlayer(u).getInventory().addItem(item);
            Bukkit.getServer().getPlayer(u).sendMessage(message);
        }
    }
    public void startGameCountdown() {
        //Start countdown, currentGameTime is reset by stopGameCountdown
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        taskId = scheduler.scheduleSyncRepeatingTask(plugin, () -> {
            // The sidebar clock is updated before the zero check, so 0 is on screen when the game
            // ends on time and lives decide the winner.
            updateTime(currentGameTime);
            if(currentGameTime == 0) {
                stopGameCountdown(false);
                return;
            }
            // Every 180 seconds of play, everyone gets liner sticks.
            if(currentItemTime == 180){
               currentItemTime = 0;
               awardItems();
            }
            for (UUID u : players) {
                Player player = Bukkit.getServer().getPlayer(u);
                PlayerWrapper wrapper = playerStats.get(u);
                IKit kit = wrapper.getKit();
                if (kit != null) {
                    int inverseTime = gameTime - currentGameTime;
                    // inverseTime is the elapsed seconds. A kit item is given every getItemDelay
                    // seconds but not at the start; with gameTime 300 and a delay of 20 the first
                    // comes at currentGameTime 280. The delay must not be zero.
                    if (inverseTime % kit.getItemDelay() == 0 && inverseTime != 0) {
                        Inventory inv =  player.getInventory();
                        // The kit item goes to slot 8 when that slot is empty, otherwise wherever
                        // addItem finds room.
                        if (inv.getItem(8) == null || inv.getItem(8).getType() == Material.AIR) {
                            inv.setItem(8, new ItemStack(playerStats.get(u).getKit().getMaterial(), 1));
                        } else {
                            inv.addItem(new ItemStack(playerStats.get(u).getKit().getMaterial(), 1));
                        }
                        player.playSound(player.getLocation(), Sound.ENTITY_PUFFER_FISH_BLOW_UP, 1, 0);
                    }
                    // The XP bar fills over each delay period. With a delay of 20, five seconds
                    // into a period it shows 0.25.
                    player.setExp((float) (inverseTime % kit.getItemDelay()) / kit.getItemDelay());
                }
            }
            currentGameTime--;
            currentItemTime++;
        }, 0L, 20L);
    }
    /**
     * win true means at most one team is left, and false means time ran out so lives decide. The
     * game clock and kit arrows stop before win schedules the win countdown under the same taskId.
     */
    public void stopGameCountdown(boolean win) {
        Bukkit.getScheduler().cancelTask(taskId);
        currentGameTime = gameTime;
        arrowHandler.cancel();
        win(win);
    }
    /**
     * Teleports to the team spawn with no leftover velocity, then replaces the lobby items with
     * the game kit. The bow goes in slot 0 with one arrow in slot 9 (Infinity keeps it), liner
     * sticks in slot 1, color bombs in slot 2 and team-colored leather armor.
     */
    private void setupSpawn(final Player currentPlayer, final Team playerTeam) {
        currentPlayer.teleport(playerTeam.getSpawn(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        currentPlayer.setVelocity(new Vector(0,0,0));

        /*
        * Inventory cleaning etc.
         */

        currentPlayer.getInventory().clear();
        // Built from the name saved at join. LIST_NAME's {var0} to {var2} are team color, team
        // name and that name.
        currentPlayer.setDisplayName(playerTeam.getChatColor()+playerNames.get(currentPlayer.getUniqueId())+ ChatColor.WHITE);
        currentPlayer.setPlayerListName(parseValues(Config.LIST_NAME,new String[]{playerTeam.getChatColor().toString(), playerTeam.getName(), playerNames.get(currentPlayer.getUniqueId())}));


        /*
        Bow setup
         */
        ItemStack item = new ItemStack(Material.BOW,1);
        ItemMeta itemmeta = item.getItemMeta();
        // The bow is labelled with the kit name, or Bow without a kit. With no wrapper it keeps
        // its default name and has no lore.
        if (playerStats.containsKey(currentPlayer.getUniqueId())) {
            IKit kit = playerStats.get(currentPlayer.getUniqueId()).getKit();
            itemmeta.setDisplayName(kit != null ? kit.getName() : "Bow");
            itemmeta.setLore(Collections.singletonList(ChatColor.AQUA + "Hold shift while shooting for your special ability!"));
        }
        itemmeta.setUnbreakable(true);
        // Punch 3 and Knockback 2 push targets, while damage itself is set to zero in
        // onDamageEntity.
        itemmeta.addEnchant(Enchantment.ARROW_KNOCKBACK, 3, true);
        itemmeta.addEnchant(Enchantment.ARROW_INFINITE, 1, true);
        itemmeta.addEnchant(Enchantment.KNOCKBACK, 2, true);
        itemmeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        itemmeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(itemmeta);
        currentPlayer.getInventory().setItem(0,item);
        currentPlayer.getInventory().setItem(9,new ItemStack(Material.ARROW));

        /*
        Additional items
         */
        item = new ItemStack(Material.STICK,Config.LINER_AMOUNT);
        itemmeta = item.getItemMeta();
        itemmeta.setDisplayName(Config.LINER_STICK);
        itemmeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        itemmeta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(itemmeta);
        currentPlayer.getInventory().setItem(1,item);
        item = new ItemStack(Material.SNOWBALL,Config.BOMB_AMOUNT);
        itemmeta = item.getItemMeta();
        itemmeta.setDisplayName(Config.COLOR_BOMB);
        itemmeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        itemmeta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(itemmeta);
        currentPlayer.getInventory().setItem(2,item);

        /*
         * Team-coloured armor
         */

        //Boots
        ItemStack tboot = new ItemStack(Material.LEATHER_BOOTS);
        LeatherArmorMeta armorMeta = (LeatherArmorMeta) tboot.getItemMeta();
        armorMeta.setColor(playerTeam.getBukkitColor());
        tboot.setItemMeta(armorMeta);
        currentPlayer.getInventory().setBoots(tboot);

        //Chest plate
        ItemStack tchest = new ItemStack(Material.LEATHER_CHESTPLATE);
        armorMeta = (LeatherArmorMeta) tchest.getItemMeta();
        armorMeta.setColor(playerTeam.getBukkitColor());
        tchest.setItemMeta(armorMeta);
        currentPlayer.getInventory().setChestplate(tchest);

        //Leggings
        ItemStack tleg = new ItemStack(Material.LEATHER_LEGGINGS);
        armorMeta = (LeatherArmorMeta) tleg.getItemMeta();
        armorMeta.setColor(playerTeam.getBukkitColor());
        tleg.setItemMeta(armorMeta);
        currentPlayer.getInventory().setLeggings(tleg);

        //Helmet
        ItemStack thelmet = new ItemStack(Material.LEATHER_HELMET);
        armorMeta = (LeatherArmorMeta) thelmet.getItemMeta();
        armorMeta.setColor(playerTeam.getBukkitColor());
        thelmet.setItemMeta(armorMeta);
        currentPlayer.getInventory().setHelmet(thelmet);

        /*
         * Buffs
         */

        currentPlayer.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, Integer.MAX_VALUE, 1, true, false));
        currentPlayer.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0, true, false));

        currentPlayer.updateInventory();
        // Survival mode is set only once the kit is in place; in the lobby the player was in
        // adventure mode.
        currentPlayer.setGameMode(GameMode.SURVIVAL);


    }


    /**
     * The cap is the team size rounded up: 7 players on 3 teams gives 3. Teams above the cap hand
     * their surplus, in list order, to teams below it, filling each receiver up to the cap. Teams
     * exactly at the cap neither give nor take. Example: sizes 5, 1, 1 end as 3, 3, 1.
     */
    private void teamBalance() {
        int maxPlayers = (int)Math.ceil(players.size()/(double)lobby.getTeams().size());
        ArrayList<Team> capable = new ArrayList<>();
        ArrayList<Team> full = new ArrayList<>();
        for(Team t : lobby.getTeams()) {
            if(t.getPlayers().size() > maxPlayers) {
                full.add(t);
            } else if(t.getPlayers().size() < maxPlayers) {
                capable.add(t);
            }
        }
        for (Team t : full) {
            int toMove = t.getPlayers().size() - maxPlayers;
            for (Team u : capable) {
                int capability = maxPlayers - u.getPlayers().size();
                if (toMove > capability) {
                    for (int i = 0; i < capability; i++) {
                        UUID player = t.getPlayers().get(i);
                        t.removePlayer(player);
                        u.addPlayer(player);
                        toMove--;
                    }
                } else {
                    for (int i = 0; i < toMove; i++) {
                        UUID player = t.getPlayers().get(i);
                        t.removePlayer(player);
                        u.addPlayer(player);
                    }
                    toMove = 0;
                }
            }
        }
    }
    private void teamBalanceAlt() {
        int numTeams = lobby.getTeams().size();
        int playersPerTeam = (int)Math.floor((float)players.size()/numTeams);
        int rest = players.size() % numTeams;
        LinkedList<UUID> movedPlayers = new LinkedList<>();
        //Take surplus players out of oversized teams and hand them to undersized ones
        for(Team t : lobby.getTeams()) {
            int teamSize = t.getPlayers().size();
            if(teamSize > playersPerTeam) {
                int tooMuch;
                if(rest > 0) {
                    tooMuch = teamSize - playersPerTeam+1;
                } else {
                    tooMuch = teamSize - playersPerTeam;
                }
                for(int i = 1; i <= tooMuch; i++) {
                    UUID toMove = t.getPlayers().remove(teamSize-1);
                    movedPlayers.add(toMove);
                }
                if(rest > 0) {rest--;}
            } else if(teamSize < playersPerTeam) {
                if(movedPlayers.size() > 0) {
                    int missing = playersPerTeam - teamSize;
                    if(missing > movedPlayers.size()){
                        missing = movedPlayers.size();
                    }
                    for(int i = 0; i < missing; i++) {
                        UUID toMove = movedPlayers.removeFirst();
                        t.addPlayer(toMove);
                    }
                }
            }
        }
        for(Team t : lobby.getTeams()) {
            if(movedPlayers.size() == 0) {break;}
            int teamSize = t.getPlayers().size();
            if(teamSize < playersPerTeam) {
                int missing = playersPerTeam - teamSize;
                if(missing > movedPlayers.size()){
                    missing = movedPlayers.size();
                }
                for(int i = 0; i < missing; i++) {
                    UUID toMove = movedPlayers.removeFirst();
                    t.addPlayer(toMove);
                }
            }
        }
    }

    //Game Handlers
    public void startGame() {
        //Stop countdown, call startgame countdown
        stopCountdown();
        // INGAME is set first. From here addPlayer refuses joins and teamDeath can end the game.
        setState(LobbyState.INGAME);
        setSignState(1);
        // Covers a lobbyTime under ten, where the countdown never reached the vote step.
        if(lobby.getSelectedArena() == null) {getMostVoted();}
        lobby.updateSigns();
        createMatchScoreboard();

        // XP and level are cleared because they served as the lobby timer. Players without a team
        // join the first team whose addPlayer accepts them.
        for(UUID tmPlayer : players) {
            Player p = Bukkit.getServer().getPlayer(tmPlayer);
            p.setExp(0);
            p.setLevel(0);
            boolean cont = false;
            for(Team t : lobby.getTeams()) {
                if(t.getPlayers().contains(tmPlayer)) {
                    cont = true;
                    break;
                }
            }
            if(cont) {continue;} //used to check if player is in a team already, If they're not we add them to the first team that accepts them.
            for(Team t : lobby.getTeams()) {
                if(t.addPlayer(tmPlayer)) {break;}
            }
        }

        teamBalance();

        // Only team members are equipped at their spawn and told their team.
        for(Team t : lobby.getTeams()) {
            for(UUID u: t.getPlayers()) {
                setupSpawn(Bukkit.getServer().getPlayer(u), t);
                Bukkit.getServer().getPlayer(u).sendMessage(Config.PREFIX + parseValues(Config.TEAM_JOIN, new String[]{t.getChatColor().toString(), t.getName()}));
            }
        }
        // Arrow handling and the game clock start before empty teams are removed. That way
        // teamDeath can end the match at once through stopGameCountdown when at most one team has
        // players.
        arrowHandler.start();
        startGameCountdown();
        for(Team t : lobby.getTeams()) {
            // An empty team gets exactly one life and loses it, the same way leaveGame handles a
            // team that empties mid-game.
            if (t.getPlayers().isEmpty()) {
                t.setCurrentLives(1);
                updateScoreboard(t.getName(), t.getCurrentLives());
                t.takeLife();
                updateScoreboard(t.getName(), t.getCurrentLives());
                teamDeath(t);
            }
        }
        // Skipped when the empty-team pass already ended the match. Otherwise everyone gets
        // setInvincible with 600, against 100 after a respawn.
        if(state == LobbyState.INGAME) {
            for (UUID u : players) {
                setInvincible(Bukkit.getServer().getPlayer(u), playerStats.get(u), 600);
            }
        }
    }
    /**
     * regular is passed to clearArena and decides whether stats are written. destroy passes false
     * and stopWinCountdown passes true.
     */
    public void endGame(boolean regular) {
        // Whichever countdown or game clock still runs stops with the match.
        Bukkit.getScheduler().cancelTask(taskId);
        // The arrow handler runs only in game; a regular end has already cancelled it.
        if(state == LobbyState.INGAME) {arrowHandler.cancel();}
        if(state != LobbyState.AFTERMATCH) {setState(LobbyState.AFTERMATCH);}
        setSignState(2);
        lobby.updateSigns();
        // leaveGame restores each player while they are still listed, then clearArena empties the
        // list.
        for(UUID u : players) {
            Player p = Bukkit.getServer().getPlayer(u);
            leaveGame(p);
            p.sendMessage(Config.PREFIX + Config.ARENA_RESTART);
        }
        clearArena(regular);
        // Back to WAITING so the same Match accepts joins for the next round.
        setState(LobbyState.WAITING);
    }
    /**
     * Resets every per-match map, counter, vote and team so the object is ready for a new round.
     * With regular true, each wrapper's stats are also written through StatsSerializer.
     */
    public void clearArena(boolean regular) {
        players.clear();
        for(Location l : playerBlocks) {
            // Only blocks that are still glass and marked player-placed are removed. A recorded
            // location whose block has since become something else stays as it is.
            if(MaterialTypes.GLASS_MATERIALS.contains(l.getWorld().getBlockAt(l).getType()) && playerPlaced(l.getWorld().getBlockAt(l))){
                l.getWorld().getBlockAt(l).setType(Material.AIR);
            }
        }
        for(Arena a : lobby.getArenas()) {
            arenaVotes.replace(a.getName(),0);
            oldVotes.replace(a.getName(),0);
        }
        for(PlayerWrapper st : playerStats.values()) {
            if(regular)
                StatsSerializer.write(st);
            // The stats objective is removed from each wrapper's scoreboard. leaveGame has already
            // moved the players back to the main scoreboard.
            if (st.getScoreboard().getObjective("bb_stats") != null) {
                st.getScoreboard().getObjective("bb_stats").unregister();
            }
        }
        playerBlocks.clear();
        oldInvs.clear();
        oldArmor.clear();
        oldLevel.clear();
        oldExp.clear();
        playerStats.clear();
        flyingArrows.clear();
        lastHitTime.clear();
        lastHitPlayer.clear();
        playerNames.clear();
        currentGameTime = gameTime;
        currentLobbyTime = lobbyTime;
        currentItemTime = 0;
        // A new handler replaces the one used this round; startGame will start it.
        arrowHandler = new ArrowHandler();
        // The next match picks its arena from its own votes.
        lobby.clearSelectedArena();
        // Teams lose their players, get their lives back and count as alive again.
        for(Team t : lobby.getTeams()) {
            t.clearPlayers();
            t.resetLives();
            t.setIsDead(false);
        }
        setSignState(0);
        lobby.updateSigns();
        hasStarted = false;
    }

    /**
     * Counts resetTime down once a second on the sidebar time and XP bar, then stopWinCountdown
     * ends the match. updateTime writes to the bb_stats objective, so the match sidebar has to
     * still be present.
     */
    public void startWinCountdown() {
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        taskId = scheduler.scheduleSyncRepeatingTask(plugin, () -> {
            updateTime(currentResetTime);
            if (currentResetTime == 0) {
                stopWinCountdown();
                return;
            }
            for (UUID p : players) {
                Bukkit.getServer().getPlayer(p).setLevel(currentResetTime);
                Bukkit.getServer().getPlayer(p).setExp((float) currentResetTime / resetTime);
            }
            currentResetTime--;
        }, 0L, 20L);
    }
    /**
     * Resets the counter, then endGame(true) counts stats and clears the arena.
     */
    public void stopWinCountdown() {
        Bukkit.getScheduler().cancelTask(taskId);
        currentResetTime = resetTime;
        endGame(true);
    }

    //Player death
    public void teamDeath(Team t) {
        // Each member becomes a hidden spectator at the arena's spectator point: adventure mode
        // with flight, the bb_spectator tag, only the leave dust, no collision and a gray name.
        // Members stay in players, so they still get messages and are hidden from everyone listed
        // until leaveGame shows them again.
        for(UUID p : t.getPlayers()) {
            Player spectator = Bukkit.getServer().getPlayer(p);
            spectator.setGameMode(GameMode.ADVENTURE);
            spectator.removeScoreboardTag("bb_ingame");
            spectator.addScoreboardTag("bb_spectator");
            spectator.setAllowFlight(true);
            spectator.teleport(lobby.getSelectedArena().getSpec(), PlayerTeleportEvent.TeleportCause.PLUGIN);
            spectator.getInventory().clear();
            ItemStack item = new ItemStack(Material.GLOWSTONE_DUST, 1);
            ItemMeta itemmeta = item.getItemMeta();
            itemmeta.setDisplayName(Config.LEAVE_DUST);
            item.setItemMeta(itemmeta);
            spectator.getInventory().setItem(8, item);
            spectator.updateInventory();
            spectator.setCollidable(false);
            spectator.setDisplayName(ChatColor.GRAY + playerNames.get(spectator.getUniqueId()) + ChatColor.WHITE);
            spectator.setPlayerListName(Config.SPECTATOR_PREFIX+playerNames.get(spectator.getUniqueId()));
            for(UUID u : players) {
                Bukkit.getServer().getPlayer(u).hidePlayer(this.plugin,spectator);
            }
        }
        String message = Config.PREFIX + parseValues(Config.TEAM_ELIMINATE,new String[]{t.getChatColor().toString(),t.getName()});
        for(UUID u : players) {
            Bukkit.getServer().getPlayer(u).sendMessage(message);
        }
        // Only during play can an elimination end the match. Teams whose isDead is false are
        // counted, so with two teams alive and one eliminated the count is 1 and the clock stops
        // with win true.
        if(state.equals(LobbyState.INGAME)) {
            int teamsAlive = 0;
            for(Team u : lobby.getTeams()) {
                if(!u.isDead()) {
                    teamsAlive++;
                }
            }
            if(teamsAlive <= 1) {
                stopGameCountdown(true);
            }
        }
    }

    /**
     * With win true, the first team in list order that is not dead wins. Otherwise the team with
     * the most lives wins, the earlier one on a tie, and every other team gets teamDeath. Example:
     * lives 3, 5, 5 make the second team the winner.
     */
    public void win(boolean win) {
        if(win) {
            for(Team t : lobby.getTeams()) {
                if(!t.isDead()) {
                    teamWin(t);
                    break;
                }
            }
        } else {
            int highest = 0;
            Team tmp = null;
            for(Team t : lobby.getTeams()) {
                if(t.getCurrentLives() > highest) {
                    highest = t.getCurrentLives();
                    tmp = t;
                }
            }
            for(Team t : lobby.getTeams()) {
                if(!t.getName().equals(tmp.getName())) {
                    teamDeath(t);
                }
            }
            teamWin(tmp);
        }
        // The win countdown then runs resetTime seconds before endGame(true); signs show it as restarting.
        setState(LobbyState.AFTERMATCH);
        setSignState(2);
        lobby.updateSigns();
        startWinCountdown();
    }
    /**
     * Every player hears the result. Only the winning team's members get setWon for their stats
     * and the point message, and Config.WIN_REWARD is deposited only when the plugin's economy is
     * enabled.
     */
    private void teamWin(Team t) {
        String message = Config.PREFIX + parseValues(Config.TEAM_WIN,new String[]{t.getChatColor().toString(),t.getName()});
        for(UUID u : players) {
            Bukkit.getServer().getPlayer(u).sendMessage(message);
            Bukkit.getServer().getPlayer(u).playSound(Bukkit.getServer().getPlayer(u).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 0);
        }
        message = "[" + ChatColor.GOLD + "+" + ChatColor.WHITE + "] " + ChatColor.GREEN+"You received " + ChatColor.GOLD + Config.WIN_REWARD + ChatColor.GREEN + " point(s)";
        for(UUID u : t.getPlayers()) {
            playerStats.get(u).setWon(true);
            Bukkit.getServer().getPlayer(u).sendMessage(message);
            if(BowBash.useEconomy()) {BowBash.getEconomy().depositPlayer(Bukkit.getOfflinePlayer(u),Config.WIN_REWARD);}
        }
    }

    //Scoreboard handling
    public void createMatchScoreboard() {
        // Builds the in-game sidebar on each wrapper's board. KD, deaths and kills take scores 1
        // to 3, a divider 4, and one lives line per team counts up from 5 in team order. A second
        // divider and the time sit on top. The two dividers differ by a trailing space because an
        // objective keeps each text only once.
        for(PlayerWrapper st : playerStats.values()) {
            Scoreboard board = st.getScoreboard();
            // Only one lobby objective is removed, the vote one first. Registering bb_stats then
            // puts it in the sidebar slot.
            if(board.getObjective("bb_vote") != null) {
                board.getObjective("bb_vote").unregister();
            } else if(board.getObjective("bb_selected") != null) {
                board.getObjective("bb_selected").unregister();
            }
            Objective o = board.registerNewObjective("bb_stats", "dummy", Config.BOARD_CAPTION);
            o.setDisplaySlot(DisplaySlot.SIDEBAR);
            o.getScore(Config.BOARD_KD + st.getKDText()).setScore(1);
            o.getScore(Config.BOARD_DEATHS + st.getDeaths()).setScore(2);
            o.getScore(Config.BOARD_KILLS + st.getKills()).setScore(3);
            o.getScore(ChatColor.GRAY + "--------- ").setScore(4);
            int j = 5;
            for(Team t : lobby.getTeams()) {
                o.getScore(t.getChatColor()+t.getName() + ": " + ChatColor.GREEN+t.getCurrentLives()).setScore(j);
                j++;
            }
            o.getScore(ChatColor.GRAY + "---------").setScore(j);
            // The shown value is one more than the clock. The first game tick calls
            // updateTime(currentGameTime), which removes the line built from scoreTime and writes the
            // current one.
            scoreTime = currentGameTime+1;
            // Time is shown as minutes plus seconds divided by 100 through #.##. So 125 seconds
            // gives 2 + 0.05 and shows 2.05, while 120 shows 2.
            int tmpMins = scoreTime/60;
            double tmpSecs = (scoreTime - tmpMins*60) / 100.0;
            String newT = new DecimalFormat("#.##").format(tmpMins+tmpSecs);
            o.getScore(Config.BOARD_TIME+newT).setScore(j+1);
        }
    }
    /**
     * Replaces the player's current sidebar objective with the vote list. Line i+1 shows the
     * one-based arena number, name and current votes, matching the ids that vote accepts.
     */
    public void createVoteScoreboard(UUID player) {
        if(!playerStats.containsKey(player)) {return;}
        Scoreboard board = playerStats.get(player).getScoreboard();
        if(board.getObjective("bb_stats") != null) {
            board.getObjective("bb_stats").unregister();
        } else if(board.getObjective("bb_selected") != null) {
            board.getObjective("bb_selected").unregister();
        } else if(board.getObjective("bb_vote") != null) {
            // An aborted countdown rebuilds the vote sidebar that is still there.
            board.getObjective("bb_vote").unregister();
        }
        Objective o = board.registerNewObjective("bb_vote", "dummy", Config.BOARD_VOTE);
        o.setDisplaySlot(DisplaySlot.SIDEBAR);
        for(int i = 0; i < lobby.getArenas().size(); i++) {
            int toUpdate = i + 1;
            String arenaName = lobby.getArenas().get(i).getName();
            o.getScore(ChatColor.GOLD + "" + toUpdate + " " + ChatColor.WHITE + arenaName + ": " + ChatColor.GOLD + arenaVotes.get(arenaName)).setScore(i + 1);
        }
    }
    /**
     * Switches every wrapper's sidebar to a single line naming the selected arena. getMostVoted
     * calls it once the arena is chosen.
     */
    public void createSelectedScoreboard() {
        for(PlayerWrapper st : playerStats.values()) {
            Scoreboard board = st.getScoreboard();
            if(board.getObjective("bb_stats") != null) {
                board.getObjective("bb_stats").unregister();
            } else if(board.getObjective("bb_vote") != null) {
                board.getObjective("bb_vote").unregister();
            } else if(board.getObjective("bb_selected") != null) {
                board.getObjective("bb_selected").unregister();
            }
            Objective o = board.registerNewObjective("bb_selected", "dummy", Config.BOARD_NEXTMAP);
            o.setDisplaySlot(DisplaySlot.SIDEBAR);
            o.getScore(ChatColor.WHITE+ lobby.getSelectedArena().getName()).setScore(1); }
    }
    /**
     * For each arena, the line built with the oldVotes count is removed and the one built with the
     * current count is written at the arena's position. A changed arena thus gets its new line,
     * and for the others the end result is their current line.
     */
    public void updateVoteScoreboard() {
        for(PlayerWrapper st : playerStats.values()) {
            Scoreboard board = st.getScoreboard();
            Objective o = board.getObjective("bb_vote");
            for (int i = 0; i < lobby.getArenas().size(); i++) {
                int toUpdate = i + 1;
                String arenaName = lobby.getArenas().get(i).getName();
                board.resetScores(ChatColor.GOLD + "" + toUpdate + " " + ChatColor.WHITE + arenaName + ": " + ChatColor.GOLD + oldVotes.get(arenaName));
                o.getScore(ChatColor.GOLD + "" + toUpdate + " " + ChatColor.WHITE + arenaName + ": " + ChatColor.GOLD + arenaVotes.get(arenaName)).setScore(i + 1);
            }
        }
    }
    /**
     * Rebuilds the previous time text from scoreTime with the same format, removes it and writes
     * the new one at score teams+6, the top line from createMatchScoreboard. It then stores after
     * for the next call. Example: scoreTime 61 and after 60 replace 1.01 with 1.
     */
    public void updateTime(int after) {
        int tmpMins = scoreTime/60;
        double tmpSecs = (scoreTime - tmpMins*60) / 100.0;
        int tmpMinsNew = after/60;
        double tmpSecsNew = (after - tmpMinsNew*60) / 100.0;
        String oldT = new DecimalFormat("#.##").format(tmpMins+tmpSecs);
        String newT = new DecimalFormat("#.##").format(tmpMinsNew+tmpSecsNew);
        for(PlayerWrapper st : playerStats.values()) {
            Scoreboard board = st.getScoreboard();
            Objective o = board.getObjective("bb_stats");
            board.resetScores(Config.BOARD_TIME+oldT);
            o.getScore(Config.BOARD_TIME+newT).setScore(lobby.getTeams().size()+6);
        }
        scoreTime = after;
    }
    /**
     * Replaces the player's own KD, deaths and kills lines. The wrapper's getOld values rebuild
     * the texts being removed, and the current values write the new ones at scores 1 to 3.
     */
    public void updateStats(UUID uid) {
        if (playerStats.containsKey(uid)) {
            PlayerWrapper st = playerStats.get(uid);
            Scoreboard board = st.getScoreboard();
            Objective o = board.getObjective("bb_stats");
            board.resetScores(Config.BOARD_KD + st.getOldKDText());
            board.resetScores(Config.BOARD_DEATHS + st.getOldDeaths());
            board.resetScores(Config.BOARD_KILLS + st.getOldKills());
            o.getScore(Config.BOARD_KD + st.getKDText()).setScore(1);
            o.getScore(Config.BOARD_DEATHS + st.getDeaths()).setScore(2);
            o.getScore(Config.BOARD_KILLS + st.getKills()).setScore(3);
        }
    }


    /**
     * Finds the team's sidebar score by position: the first team sits at 5, the next at 6, as in
     * createMatchScoreboard. The line to remove is rebuilt from the team's getOldLives, and nlife
     * is the value shown. Callers update after each change to the lives.
     */
    public void updateScoreboard(String tname, int nlife){
        Team team = null;
        int j = 5;
        for(Team t : lobby.getTeams()) {
            if(tname.equals(t.getName())) {
                team = t;
                break;
            }
            j++;
        }
        int oldLives = team.getOldLives();
        for(PlayerWrapper st : playerStats.values()) {
            Scoreboard board = st.getScoreboard();
            Objective o = board.getObjective("bb_stats");
            board.resetScores(team.getChatColor()+team.getName() + ": " + ChatColor.GREEN+oldLives);
            o.getScore(team.getChatColor()+team.getName() + ": " + ChatColor.GREEN+nlife).setScore(j);
        }
    }

    /**
     * Adds Config.BOMB_REWARD color bombs named like the starting ones, so onLaunchProjectile
     * recognises them by display name.
     */
    private void addColorbomb(UUID player) {
        ItemStack item = new ItemStack(Material.SNOWBALL,Config.BOMB_REWARD);
        ItemMeta itemmeta = item.getItemMeta();
        itemmeta.setDisplayName(Config.COLOR_BOMB);
        itemmeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        itemmeta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(itemmeta);
        Bukkit.getServer().getPlayer(player).getInventory().addItem(item);
    }

    //GET/SET
    public LobbyState getState() {
        return state;
    }
    private void setState(LobbyState st) {
        state = st;
    }
    /**
     * Joins only while WAITING and below maxPlayers; a UUID already in the list is refused.
     */
    public boolean addPlayer(UUID p) {
        if(players.size() < maxPlayers && state.equals(LobbyState.WAITING)){
            if(!players.contains(p)) {
                players.add(p);
                return true;
            }
        }
        return false;
    }
    public void removePlayer(UUID p) {
        players.remove(p);
    }
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<UUID> getPlayers() {
        return players;
    }

    //Inventory
    void setInventorySelect() {
        // Fills the kit menu from slot 0, one slot per kit, in the order Kits.getKits iterates.
        // onInventoryClick strips the color from the shown name and looks the kit up by it.
        Collection<IKit> kits = Kits.getKits();
        int index = 0;
        for (IKit kit : kits) {
            ItemStack is = new ItemStack(kit.getMaterial(), 1);
            ItemMeta im = is.getItemMeta();
            im.setDisplayName(ChatColor.WHITE + kit.getName());
            im.setLore(Collections.singletonList(ChatColor.AQUA + kit.getDescription()));
            is.setItemMeta(im);
            classSelect.setItem(index, is);
            index++;
        }
    }

    // Checks if the player has placed a block
    boolean playerPlaced(Block b) {
        // Returns the first BowBash_PP metadata value on the block; a block without it counts as
        // not placed. onBlockPlace sets the value to true.
        for (MetadataValue v : b.getMetadata("BowBash_PP")) {
            return  v.asBoolean();
        }
        return false;
    }

    // Puts a player into Invincibility
    void setInvincible(Player plr, PlayerWrapper wrapper, int duration) {
        // Cancels any running protection first, so the wrapper holds at most one task, then starts
        // a new ProtectionTask with the given duration.
        if(wrapper.getProtectionTask() != null) {
            wrapper.getProtectionTask().cancel();
        }
        wrapper.setProtectionTask(new ProtectionTask(plr, duration, plugin));
    }

    // Returns null if player is not in a team
    public Team getTeamOfPlayer(UUID player) {
        // Returns the first team in list order that holds the player.
        for(Team t : lobby.getTeams()) {
            if(t.getPlayers().contains(player)) {
                return t;
            }
        }
        return null;
    }

    void kitHitAction(Player pTarget, Player sender, Entity projectile) {

        // Get the arrow wrapper
        ArrowHandler.ArrowWrapper arrowWrapper = arrowHandler.getArrow(projectile.getUniqueId());

        // Only kit bow arrows have a wrapper
        if (arrowWrapper == null) {return;}

        // Execute onHit
        IKit kit = arrowWrapper.getKit();
        // The kit reacts before the arrow is removed from the handler, so each registered arrow
        // triggers onHit once.
        kit.onHit(pTarget, sender, (Arrow)projectile, this);

        // Remove the arrow from the arrow handler
        arrowHandler.removeArrow(projectile.getUniqueId());
    }

    // For chat
    private List<Player> getRecipients(Player p, boolean isGlobal) {
        // Players outside any team, and living team members who used @a, reach every match player.
        // Otherwise only the sender's team hears the message, so members of a dead team stay
        // team-only even with @a.
        List<Player> recipients = new ArrayList<>();
        Team t = getTeamOfPlayer(p.getUniqueId());
        if(t == null || (!t.isDead() && isGlobal)) {
            for(UUID u : players) {
                recipients.add(Bukkit.getServer().getPlayer(u));
            }
        } else {
            for(UUID u : t.getPlayers()) {
                recipients.add(Bukkit.getServer().getPlayer(u));
            }
        }
        return recipients;
    }

    //Utility functions
    public boolean isInArena(Location l, int offset) {
        // Bounds are inclusive and shrink by offset on every side. With a lower X of 0, an upper X
        // of 20 and offset 1, X from 1 to 19 is inside. An arena must be selected.
        Arena arn = lobby.getSelectedArena();
        Location low = arn.getLowerBound().clone().add(offset,offset,offset);
        Location high = arn.getUpperBound().clone().subtract(offset,offset,offset);
        return (l.getX() >= low.getX() && l.getX() <= high.getX()) && (l.getY() >= low.getY() && l.getY() <= high.getY()) && (l.getZ() >= low.getZ() && l.getZ() <= high.getZ());
    }
    public boolean isInArenaXZ(Location l, int offset) {
        Arena arn = lobby.getSelectedArena();
        // Same test as isInArena without Y, so height never matters here.
        Location low = arn.getLowerBound().clone().add(offset,offset,offset);
        Location high = arn.getUpperBound().clone().subtract(offset,offset,offset);
        return (l.getX() >= low.getX() && l.getX() <= high.getX()) && (l.getZ() >= low.getZ() && l.getZ() <= high.getZ());
    }
    /**
     * False whenever player1 has no team, even if neither player has one.
     */
    public boolean isSameTeam(UUID player1, UUID player2) {
        Team team = getTeamOfPlayer(player1);
        return team != null && team.getPlayers().contains(player2);
    }

    //---------------EventHandlers----------------------------------------------------------------------------------------

    @EventHandler (priority = EventPriority.HIGH)
    private void onPlayerChat(AsyncPlayerChatEvent e) {

        if(!players.contains(e.getPlayer().getUniqueId())) {return;}

        boolean global = false;
        String msg = e.getMessage();
        // @a or @A followed by a space, anywhere in the message, marks it global, and every such
        // marker is removed.
        if(msg.contains("@a ") || msg.contains("@A ")) {
            msg = msg.replace("@a ","");
            msg = msg.replace("@A ","");
            global = true;
        }
        e.setMessage(msg);
        Player plr = e.getPlayer();
        Team t = getTeamOfPlayer(plr.getUniqueId());
        // The message goes in as a format argument so that '%' in chat text is not parsed
        if(t != null) {
            e.setFormat(t.getChatColor()+plr.getDisplayName() + ChatColor.GRAY + " > " + ChatColor.WHITE + "%2$s");
        } else {
            e.setFormat(ChatColor.WHITE + plr.getDisplayName() + ChatColor.GRAY + " > " + ChatColor.WHITE + "%2$s");
        }
        // The recipient set is replaced, so match chat never reaches players outside the match.
        e.getRecipients().clear();
        e.getRecipients().addAll(getRecipients(e.getPlayer(), global));
    }
    @EventHandler (priority = EventPriority.NORMAL)
    private void onPlayerTeleport(PlayerTeleportEvent e) {
        if(!players.contains(e.getPlayer().getUniqueId())) {return;}
        // Only a teleport into another world that did not come from the plugin counts as quitting.
        // Every teleport this class makes uses cause PLUGIN.
        if(e.getFrom().getWorld().getUID() != e.getTo().getWorld().getUID() && e.getCause() != PlayerTeleportEvent.TeleportCause.PLUGIN) {
            playerQuit(e.getPlayer());
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onBlockBreak(BlockBreakEvent e) {

        if(!players.contains(e.getPlayer().getUniqueId())) {return;}

        Player p = e.getPlayer();
        Block b = e.getBlock();
        // Broken blocks never drop items. Anything that is not glass can't be broken, and in the
        // lobby glass can be broken only if it is player-placed, with nothing given back.
        e.setDropItems(false);
        if(!MaterialTypes.GLASS_MATERIALS.contains(b.getType())) {
            e.setCancelled(true);
        } else {
            if (!playerPlaced(b)) {e.setCancelled(true);}
            if (state.equals(LobbyState.WAITING)) {return;}
            // During play, breaking glass gives one block of that glass and a pickup sound.
            p.getInventory().addItem(new ItemStack(b.getType(),1));
            p.updateInventory();
            p.playSound(p.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1, 0);
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onDamageBlock(BlockDamageEvent e) {

        if(!players.contains(e.getPlayer().getUniqueId())) {return;}

        if(state.equals(LobbyState.WAITING)) {return;}

        Player p = e.getPlayer();
        Block b = e.getBlock();
        // Starting to hit glass with a bow in the main hand gives one of that glass, and the block
        // is removed only when player-placed.
        if(MaterialTypes.GLASS_MATERIALS.contains(b.getType()) && p.getInventory().getItemInMainHand().getType() == Material.BOW) {

            p.getInventory().addItem(new ItemStack(b.getType(),1));
            p.updateInventory();
            if(playerPlaced(b)) {
                b.getWorld().getBlockAt(b.getLocation()).setType(Material.AIR);
            }
            p.playSound(p.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1, 0);
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onDamageEntity(EntityDamageEvent e) {

        if(!players.contains(e.getEntity().getUniqueId())) {return;}

        // Damage to match players is always zero; falling into the void costs team lives instead.
        e.setDamage(0);

        if (e.getCause() == EntityDamageEvent.DamageCause.VOID && e.getEntity() instanceof Player) {
            Player player = (Player) e.getEntity();
            // In the lobby the void only returns the player to the lobby point.
            if(state.equals(LobbyState.WAITING)) {
                player.teleport(lobby.getLobbyLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
                e.setCancelled(true);
                return;
            }

            UUID playerUUID = player.getUniqueId();
            // After the match, or for a player whose knockback resistance is not zero, the void
            // sends them to the team spawn without costing a life.
            if(state.equals(LobbyState.AFTERMATCH) || player.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getBaseValue() != 0) {
                player.teleport(getTeamOfPlayer(playerUUID).getSpawn(), PlayerTeleportEvent.TeleportCause.PLUGIN);
                return;
            }
            for (Team playerteam : lobby.getTeams()) {
                if(playerteam.getPlayers().contains(playerUUID)) {
                    String message;
                    // lastHitTime holds currentGameTime at the hit, and currentGameTime counts down
                    // once a second, so the difference is seconds since the hit. A hit at 120 and a
                    // fall at 117 gives 3; anything under 5 counts as a kill, if the hitter is still
                    // in the match.
                    if(lastHitTime.containsKey(playerUUID) && lastHitTime.get(playerUUID)-currentGameTime < 5 && players.contains(lastHitPlayer.get(playerUUID))) {
                        // The killer's team gains a life, and the victim's death and the killer's
                        // kill are counted. A streak of exactly three earns color bombs and a
                        // broadcast.
                        UUID killerUUID = lastHitPlayer.get(playerUUID);
                        Team killerTeam = getTeamOfPlayer(killerUUID);
                        killerTeam.addLife();
                        updateScoreboard(killerTeam.getName(),killerTeam.getCurrentLives());
                        Player killer = Bukkit.getServer().getPlayer(killerUUID);
                        if (playerStats.containsKey(playerUUID)) {
                            playerStats.get(playerUUID).onDeath();
                            updateStats(playerUUID);
                        }
                        playerStats.get(killerUUID).onKill();

                        // Checked as equal to 3, so the bonus comes on the third kill of a streak
                        // and not on later ones.
                        boolean triplestreak = playerStats.get(killerUUID).getStreak() == 3;
                        if (playerStats.containsKey(killerUUID)) {
                            if(triplestreak){addColorbomb(killerUUID);}
                            updateStats(killerUUID);
                        }

                        message = Config.PREFIX + parseValues(Config.KILL_MESSAGE,new String[]{player.getDisplayName(),killer.getDisplayName()});
                        String streakMessage = Config.PREFIX + parseValues(Config.KILL_STREAK,new String[]{killer.getDisplayName()});
                        for(UUID u : players) {
                            Bukkit.getServer().getPlayer(u).sendMessage(message);
                            if(triplestreak) {
                                Bukkit.getServer().getPlayer(u).sendMessage(streakMessage);
                            }
                        }
                        killer.sendMessage("[" + ChatColor.GOLD + "+" + ChatColor.WHITE + "] " + ChatColor.GREEN+"You received " + ChatColor.GOLD + Config.KILL_REWARD + ChatColor.GREEN + " point(s)");
                        // The killer is paid Config.KILL_REWARD only when the plugin's economy is
                        // enabled.
                        if(BowBash.useEconomy()) {BowBash.getEconomy().depositPlayer(killer,Config.KILL_REWARD);}
                    } else {
                        // No recent enemy hit, so the fall is counted as the player's own death
                        // and announced as a jump.
                        if (playerStats.containsKey(playerUUID)) {
                            playerStats.get(playerUUID).onDeath();
                            updateStats(playerUUID);
                        }

                        message = Config.PREFIX + parseValues(Config.JUMP_MESSAGE,new String[]{player.getDisplayName()});
                        for(UUID u : players) {
                            Bukkit.getServer().getPlayer(u).sendMessage(message);
                        }
                    }
                    // When takeLife returns true the player respawns with 100 of protection;
                    // otherwise the whole team is eliminated.
                    if (playerteam.takeLife()) {
                        player.teleport(playerteam.getSpawn(), PlayerTeleportEvent.TeleportCause.PLUGIN);
                        setInvincible(player, playerStats.get(playerUUID), 100);
                    } else {
                        teamDeath(playerteam);
                    }
                    // Updated after takeLife so the sidebar shows the new count.
                    updateScoreboard(playerteam.getName(),playerteam.getCurrentLives());
                }
            }
        } else if(state.equals(LobbyState.WAITING)) {
            // Other damage is cancelled in the lobby. During play it goes through at zero, so
            // knockback still applies.
            e.setCancelled(true);
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onDamageByEntity(EntityDamageByEntityEvent e) {

        // Nothing changes in the lobby, where onDamageEntity already cancels non-void damage.
        if(state.equals(LobbyState.WAITING)) {return;}

        if(!players.contains(e.getEntity().getUniqueId())) {return;}

        if(e.getDamager() instanceof Player) {
            // Melee from a player without bb_ingame, such as a spectator or someone outside the
            // match, is cancelled.
            if(!e.getDamager().getScoreboardTags().contains("bb_ingame")) {e.setCancelled(true); return;}
            UUID damager = e.getDamager().getUniqueId();
            UUID player = e.getEntity().getUniqueId();
            // An enemy hit records the hitter and currentGameTime for void kill credit, scales the
            // target's velocity by the wrapper's knockback factor and breaks glass behind the
            // target. Hits between teammates are cancelled.
            if(!isSameTeam(player,damager)) {
                lastHitPlayer.put(player, damager);
                lastHitTime.put(player, currentGameTime);
                if(playerStats.containsKey(e.getEntity().getUniqueId())) {
                    PlayerWrapper s = playerStats.get(e.getEntity().getUniqueId());
                    e.getEntity().setVelocity(e.getEntity().getVelocity().multiply(s.getKnockback()));
                }
                bashGlass((Player)e.getEntity(), e.getDamager().getLocation());
            } else {
                e.setCancelled(true);
            }
        }
        else if(e.getDamager() instanceof Arrow) {
            // Arrow hits are only cancelled here between teammates; onProjectileHit records the
            // hit.
            Arrow ar = (Arrow)e.getDamager();
            if(ar.getShooter() instanceof Player) {
                Player damager = (Player)ar.getShooter();
                UUID player = e.getEntity().getUniqueId();
                if(!players.contains(damager.getUniqueId()))
                    return;
                if(isSameTeam(damager.getUniqueId(),player)) {
                    e.setCancelled(true);
                }
            }
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onDropItem(PlayerDropItemEvent e) {

        if(!players.contains(e.getPlayer().getUniqueId())) {return;}

        // Only glass can be dropped.
        if(!MaterialTypes.GLASS_MATERIALS.contains(e.getItemDrop().getItemStack().getType())) {
            e.setCancelled(true);
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onPlayerClick(PlayerInteractEvent e) {

        if(!players.contains(e.getPlayer().getUniqueId())) {return;}

        Player player = e.getPlayer();
        Action action = e.getAction();
        ItemStack item = e.getItem();
        // A new 18-slot team menu is built on every interaction, whether or not it gets opened.
        // Its title is how onInventoryClick recognises clicks in it.
        Inventory teamSelect = Bukkit.createInventory(null, 18, Config.TEAM_SELECT);
        if(action.equals(Action.RIGHT_CLICK_AIR) || action.equals(Action.RIGHT_CLICK_BLOCK)) {
            if(item != null && item.getType() == Material.BOOK && item.getItemMeta().getDisplayName().equals(Config.TEAM_BOOK)) {
                int i = 0;
                // One glass item per team in team order. The glass material identifies the team
                // when it is clicked.
                for(Team t : lobby.getTeams()) {
                    ItemStack is = new ItemStack(t.getGlassMaterial(),1);
                    ItemMeta im = is.getItemMeta();
                    im.setDisplayName(t.getChatColor() + t.getName());
                    is.setItemMeta(im);
                    teamSelect.setItem(i,is);
                    i++;
                }
                player.openInventory(teamSelect);
            } else if(item != null && item.getType() == Material.GLOWSTONE_DUST && item.getItemMeta().getDisplayName().equals(Config.LEAVE_DUST)) {
                playerQuit(player);
                player.sendMessage(Config.PREFIX + Config.PLAYER_LEAVE_MESSAGE);
            } else if(item != null && item.getType() == Material.STICK && item.getItemMeta().getDisplayName().equals(Config.LINER_STICK)) {
                // Liners can't be used at Y 1 or lower. A stick is spent only when the player
                // stands within the arena's X and Z bounds and createLiner succeeds.
                if(player.getLocation().getY() <= 1){player.sendMessage(ChatColor.RED + "You are too low to use this!"); return;}
                if(isInArenaXZ(player.getLocation(),0) && liner.createLiner(player, plugin)) {
                    playerBlocks.addAll(liner.getLinerLocs());
                    item.setAmount(item.getAmount()-1);
                }
            } else if(item != null && item.getType() == Material.EMERALD && item.getItemMeta().getDisplayName().equals(Config.KIT_EMERALD)) {
                player.openInventory(classSelect);
            } else if(item != null && item.getType() == Material.ENDER_PEARL) {
                e.setCancelled(true);
            } else if(item != null && item.getType() == Material.STRING) {
                e.setCancelled(true);
            } else if(item != null && item.getType() == Material.ICE) {
                e.setCancelled(true);
            } else if(item != null && item.getType() == Material.TNT) {
                e.setCancelled(true);
            } else if(item != null && item.getType() == Material.VINE) {
                e.setCancelled(true);
            }
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onEntityExplode(EntityExplodeEvent e) {

        // Only TNT tagged bb_tnt is handled. It destroys only player-placed glass and throws every
        // entity within 4 blocks directly away from the explosion at speed 1.6.
        if(!e.getEntity().getScoreboardTags().contains("bb_tnt")) {return;}

        if(e.getEntity().getType() == EntityType.PRIMED_TNT) {
            e.blockList().removeIf(b -> !MaterialTypes.GLASS_MATERIALS.contains(b.getType()) || !playerPlaced(b));
            for (Entity ent : e.getEntity().getNearbyEntities(4.0, 4.0, 4.0)) {
                Vector velocity = e.getEntity().getLocation().toVector().clone().subtract(ent.getLocation().toVector()).normalize().multiply(-1.6);
                ent.setVelocity(velocity);
            }
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent e) {

        if(!players.contains(e.getWhoClicked().getUniqueId())) {return;}

        // Clicks on empty slots are ignored.
        if(e.getCurrentItem() == null) {return;}
        Player player = (Player) e.getWhoClicked();
        ItemStack clicked = e.getCurrentItem();
        InventoryView inventory = e.getView();
        if(inventory.getTitle().equals(Config.TEAM_SELECT)) {
            for(Team t : lobby.getTeams()) {
                if(clicked.getType() == t.getGlassMaterial()) {
                    // The player leaves every team first, then the cap is computed as in
                    // teamBalance: 7 players on 3 teams allows 3 per team.
                    for(Team tRem : lobby.getTeams()) {tRem.removePlayer(player.getUniqueId());}
                    int maxPlayers = (int)Math.ceil(players.size()/(double)lobby.getTeams().size());
                    player.closeInventory();
                    if(t.getPlayers().size() < maxPlayers) {
                        if(t.addPlayer(player.getUniqueId())) {
                            player.sendMessage(Config.PREFIX + parseValues(Config.TEAM_JOIN, new String[]{t.getChatColor().toString(), t.getName()}));
                            continue;
                        }
                    }
                    // A full team, or one whose addPlayer refuses, leaves the player without any
                    // team.
                    player.sendMessage(Config.PREFIX + parseValues(Config.TEAM_FULL,new String[]{t.getChatColor().toString(), t.getName()}));
                }
            }
            e.setCancelled(true);
        } else if(inventory.getTitle().equals(Config.CLASS_SELECT)) {
            // The kit is found by the colorless item name and must also match the clicked
            // material, so another item carrying a kit's name selects nothing.
            String itemName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
            IKit selectedKit = Kits.getKit(itemName);
            if(selectedKit != null) {
                if(selectedKit.getMaterial() == clicked.getType()) {
                    playerStats.get(player.getUniqueId()).setKit(selectedKit);
                    player.closeInventory();
                    player.sendMessage(Config.PREFIX + "You have selected the " + ChatColor.GOLD + selectedKit.getName());
                }
            }
            e.setCancelled(true);
        }
        // Armor and the lobby items can't be moved in any inventory view.
        String name = clicked.getItemMeta() != null ? clicked.getItemMeta().getDisplayName() : "";
        if(clicked.getType() == Material.LEATHER_BOOTS || clicked.getType() == Material.LEATHER_LEGGINGS || clicked.getType() == Material.LEATHER_CHESTPLATE || clicked.getType() == Material.LEATHER_HELMET || name.equals(Config.LEAVE_DUST) || name.equals(Config.KIT_EMERALD) || name.equals(Config.TEAM_BOOK)) {
            e.setCancelled(true);
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onPlayerQuit(PlayerQuitEvent e) {

        if(!players.contains(e.getPlayer().getUniqueId())) {return;}

        // Leaving the server goes through playerQuit, which restores the saved state before the
        // player is gone.
        playerQuit(e.getPlayer());
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onPlayerKick(PlayerKickEvent e) {

        if(!players.contains(e.getPlayer().getUniqueId())) {return;}

        // A kick is handled like a quit.
        playerQuit(e.getPlayer());
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onBlockPlace(BlockPlaceEvent e) {

        if(!players.contains(e.getPlayer().getUniqueId())) {return;}

        if(!MaterialTypes.GLASS_MATERIALS.contains(e.getBlockPlaced().getType())) {
            e.setCancelled(true);
        }
        // A block in the arena's outermost layer is allowed with a warning; a block outside the
        // arena is cancelled.
        if(!isInArena(e.getBlockPlaced().getLocation(),1)) {
            if(!isInArena(e.getBlockPlaced().getLocation(),0)) {
                e.getPlayer().sendMessage(ChatColor.RED + "Block placed outside arena bounds!");
                e.setCancelled(true);
            } else {
                e.getPlayer().sendMessage(ChatColor.RED + "Block placed one block away from arena bounds!");
            }
        }
        // The location is recorded and tagged BowBash_PP, which playerPlaced, block breaking and
        // clearArena check.
        playerBlocks.add(e.getBlockPlaced().getLocation());
        e.getBlockPlaced().setMetadata("BowBash_PP", new FixedMetadataValue(plugin, true));
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onEntityShootBow(EntityShootBowEvent e) {

        if(state.equals(LobbyState.WAITING)) {return;}

        if(!players.contains(e.getEntity().getUniqueId())) {return;}


        // Every shot from a match player is mapped to its shooter so onProjectileHit can credit
        // the hit.
        flyingArrows.put(e.getProjectile().getEntityId(), e.getEntity().getUniqueId());
        if(e.getProjectile() instanceof Arrow && e.getEntity() instanceof Player) {
            Player shooter = (Player)e.getEntity();
            // Sneaking while shooting uses the kit ability. The first stack of the kit material
            // loses one item, and the arrow is registered with the kit and whatever onShoot
            // returns.
            if(shooter.isSneaking()) {
                IKit kit = playerStats.get(shooter.getUniqueId()).getKit();
                if(kit != null) {
                    // The special ability only fires when a kit item can be consumed
                    for(ItemStack is : shooter.getInventory().getContents()) {
                        if(is != null && is.getType() == kit.getMaterial()) {
                            is.setAmount(is.getAmount()-1);

                            Arrow arrow = (Arrow)e.getProjectile();

                            arrowHandler.addArrow(arrow, kit, kit.onShoot(shooter, arrow, this));
                            return;
                        }
                    }
                }
            }
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onLaunchProjectile(ProjectileLaunchEvent e) {

        if(state.equals(LobbyState.WAITING)) {return;}

        if(e.getEntity() instanceof Snowball && e.getEntity().getShooter() instanceof Player) {
            Player p = (Player)e.getEntity().getShooter();

            if(!players.contains(p.getUniqueId())) {return;}

            // A snowball counts as a color bomb only when thrown from the main hand with the
            // bomb's display name. The tag is read when it lands.
            if(p.getInventory().getItemInMainHand().getType() == Material.SNOWBALL && p.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equals(Config.COLOR_BOMB)) {
                e.getEntity().addScoreboardTag("bb_colorbomb");
            }
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onProjectileHit(ProjectileHitEvent e) {

        if(state.equals(LobbyState.WAITING)) {return;}

        if(e.getEntity() instanceof Arrow) {
            if(e.getHitBlock() != null && e.getEntity().getShooter() instanceof Player) {
                kitHitAction((Player) e.getHitEntity(), (Player) e.getEntity().getShooter(), e.getEntity());
            }
            int projectileID = e.getEntity().getEntityId();
            if(e.getHitEntity() instanceof Player) {
                UUID player = e.getHitEntity().getUniqueId();
                Bukkit.getServer().getPlayer(player).setSneaking(false);
                if(!players.contains(player))
                    return;
                UUID enemy = flyingArrows.get(projectileID);
                // Hits on teammates, or on a player with knockback resistance of 1 or more, record
                // no hit and trigger no glass breaking or kit effect.
                double resistance = Bukkit.getServer().getPlayer(player).getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getBaseValue();
                if(!isSameTeam(player,enemy) && resistance < 1.0) {
                    lastHitPlayer.put(player, enemy);
                    lastHitTime.put(player, currentGameTime);
                    if(playerStats.containsKey(e.getHitEntity().getUniqueId())) {
                        PlayerWrapper s = playerStats.get(e.getHitEntity().getUniqueId());
                        e.getHitEntity().setVelocity(e.getHitEntity().getVelocity().clone().multiply(s.getKnockback()));
                    }
                    bashGlass((Player)e.getHitEntity(), e.getEntity().getLocation());
                    kitHitAction((Player) e.getHitEntity(), (Player) e.getEntity().getShooter(), e.getEntity());
                }
            }
            // The arrow's shooter entry is dropped on every hit, whatever it struck.
            flyingArrows.remove(projectileID);
        } else if(e.getEntity() instanceof Snowball) {
            Snowball s = (Snowball)e.getEntity();
            if(s.getScoreboardTags().contains("bb_colorbomb")) {
                // The effect center is the hit block, otherwise the hit entity, otherwise the
                // snowball itself.
                Location l;
                if(e.getHitBlock() != null) {
                    l = e.getHitBlock().getLocation();
                } else if(e.getHitEntity() != null) {
                    l = e.getHitEntity().getLocation();
                } else {
                    l = s.getLocation();
                }
                // Every non-invulnerable player within 5 blocks, teammates included, is thrown 2
                // horizontally away from the snowball and 1.3 upward. Only enemies of the thrower
                // are credited for a void kill and have glass broken behind them.
                for(Entity ent : s.getNearbyEntities(5.0,5.0,5.0)) {
                    if(ent instanceof Player && !ent.isInvulnerable()) {
                        Vector vel = s.getLocation().toVector().clone().subtract(ent.getLocation().toVector()).setY(0).normalize().multiply(-2);
                        vel.setY(1.3);
                        ent.setVelocity(vel);
                        if(s.getShooter() instanceof Player && !isSameTeam(ent.getUniqueId(),((Player)s.getShooter()).getUniqueId())) {
                            lastHitPlayer.put(ent.getUniqueId(), ((Player)s.getShooter()).getUniqueId());
                            lastHitTime.put(ent.getUniqueId(), currentGameTime);
                            bashGlass((Player) ent, e.getEntity().getLocation());
                        }
                    }
                }
                colorExplosion(l);
                l.getWorld().playSound(l, Sound.ENTITY_GENERIC_EXPLODE, 1, 0);
            }
        }
    }
    /**
     * Five bursts of 20 dust particles, size 6, one block above l, in red, blue, green, fuchsia
     * and purple, spread along different axes.
     */
    public void colorExplosion(Location l) {
        l.getWorld().spawnParticle(Particle.REDSTONE, l.getX(), l.getY()+1, l.getZ(), 20, 0.0, 1.0, 0.0, new Particle.DustOptions(Color.RED, 6));
        l.getWorld().spawnParticle(Particle.REDSTONE, l.getX(), l.getY()+1, l.getZ(), 20, 1.0, 0.5, 0.0, new Particle.DustOptions(Color.BLUE, 6));
        l.getWorld().spawnParticle(Particle.REDSTONE, l.getX(), l.getY()+1, l.getZ(), 20, 0.0, 0.5, 1.0, new Particle.DustOptions(Color.GREEN, 6));
        l.getWorld().spawnParticle(Particle.REDSTONE, l.getX(), l.getY()+1, l.getZ(), 20, 1.0, 0.5, 1.0, new Particle.DustOptions(Color.FUCHSIA, 6));
        l.getWorld().spawnParticle(Particle.REDSTONE, l.getX(), l.getY()+1, l.getZ(), 20, 1.0, 0.5, 1.0, new Particle.DustOptions(Color.PURPLE, 6));
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onHunger(FoodLevelChangeEvent e) {
        // Food level never changes for match players.
        if(players.contains(e.getEntity().getUniqueId())) {
            e.setCancelled(true);
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onCraft(CraftItemEvent e) {
        // Match players can't craft.
        if(players.contains(e.getWhoClicked().getUniqueId())) {
            e.setCancelled(true);
        }
    }
    @EventHandler (priority = EventPriority.HIGH)
    public void onPickupItem(EntityPickupItemEvent e) {
        // Spectators can't pick up items; living players still can, for example dropped glass.
        if(players.contains(e.getEntity().getUniqueId()) && e.getEntity().getScoreboardTags().contains("bb_spectator")) {
            e.setCancelled(true);
        }
    }

}
