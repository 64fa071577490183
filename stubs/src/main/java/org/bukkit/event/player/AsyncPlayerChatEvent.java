/*
 * Runs on the caller's thread, and setFormat accepts a bad format that fails only when
 * afterDispatch formats each line.
 */
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (stubs/): a chat line; afterwards the server sends the formatted line to each recipient.
public class AsyncPlayerChatEvent extends PlayerEvent {
	private String message;
	private String format = "<%1$s> %2$s";
	private final Set<Player> recipients;

	public AsyncPlayerChatEvent(Player player, String message, Set<Player> recipients) {
		super(player);
		this.message = message;
		this.recipients = recipients;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Set<Player> getRecipients() {
		return recipients;
	}

	@Override
	public void afterDispatch() {
		if (!isCancelled())
			for (Player p : recipients)
				p.sendMessage(String.format(format, player.getDisplayName(), message));
	}
}
