package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

// Stand-in for the Bukkit API (stubs/): an online player; keeps the state the plug-in sets and every line it is sent.
public class Player extends LivingEntity implements CommandSender, OfflinePlayer {
	private final String name;
	private boolean op;
	private final List<String> messages = new ArrayList<>();
	private final PlayerInventory inventory = new PlayerInventory();
	private int level;
	private float exp;
	private String displayName;
	private String playerListName;
	private GameMode gameMode = GameMode.SURVIVAL;
	private double health = 20;
	private int foodLevel = 20;
	private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
	private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
	private Scoreboard scoreboard;
	private boolean sneaking;
	private boolean allowFlight;
	private boolean collidable = true;
	private final Set<UUID> hidden = new HashSet<>();
	private InventoryView openView;

	public Player(String name, Location location) {
		super(EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), location);
		this.name = name;
		this.displayName = name;
		this.playerListName = name;
		attributes.put(Attribute.GENERIC_KNOCKBACK_RESISTANCE, new AttributeInstance(0));
		attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new AttributeInstance(0.1));
		attributes.put(Attribute.GENERIC_ATTACK_SPEED, new AttributeInstance(4));
		scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
	}

	// Every line this player was sent, in order
	public List<String> getMessages() {
		return messages;
	}

	public boolean hasPermission(String permission) {
		// Only plugin.yml defaults count; Bukkit also applies permission attachments and declared
		// child permissions.
		return Bukkit.getServer().permissionDefault(permission, op);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	// Says a line in chat, or runs it as a command when it starts with '/'
	public void chat(String line) {
		if (line.startsWith("/"))
			Bukkit.getServer().dispatchCommand(this, line.substring(1));
		else
			Bukkit.getServer().getPluginManager().callEvent(new AsyncPlayerChatEvent(this, line, new HashSet<>(Bukkit.getServer().getOnlinePlayers())));
	}

	@Override
	public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
		PlayerTeleportEvent e = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
		Bukkit.getServer().getPluginManager().callEvent(e);
		return !e.isCancelled() && super.teleport(e.getTo(), cause);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void updateInventory() {
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name == null ? this.name : name;
	}

	public String getPlayerListName() {
		return playerListName;
	}

	public void setPlayerListName(String name) {
		playerListName = name == null ? this.name : name;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	public void setHealth(double health) {
		// No range check; Bukkit throws when health is below zero or above the maximum.
		this.health = health;
	}

	public void setFoodLevel(int level) {
		foodLevel = level;
	}

	public AttributeInstance getAttribute(Attribute attribute) {
		return attributes.get(attribute);
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public PotionEffect getPotionEffect(PotionEffectType type) {
		return effects.get(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard board) {
		scoreboard = board;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneak) {
		sneaking = sneak;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
	}

	public boolean isCollidable() {
		return collidable;
	}

	public void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	public void hidePlayer(Plugin plugin, Player player) {
		// Not tracked per plug-in, so one showPlayer undoes every hide; Bukkit keeps a set of
		// hiding plug-ins.
		hidden.add(player.getUniqueId());
	}

	public void showPlayer(Plugin plugin, Player player) {
		hidden.remove(player.getUniqueId());
	}

	public boolean canSee(Player player) {
		return !hidden.contains(player.getUniqueId());
	}

	public InventoryView openInventory(Inventory inventory) {
		// No InventoryOpenEvent is fired; in Bukkit a cancelled one makes this return null.
		return openView = new InventoryView(inventory, this);
	}

	// The inventory this player has open, or null
	public InventoryView getOpenInventory() {
		// Bukkit never gives null here; with nothing open it returns the player's own inventory
		// view.
		return openView;
	}

	public void closeInventory() {
		openView = null;
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	public Spigot spigot() {
		return new Spigot();
	}

	// Action bar and other component messages; nothing shows them here
	public class Spigot {
		public void sendMessage(ChatMessageType type, BaseComponent... components) {
		}
	}
}
