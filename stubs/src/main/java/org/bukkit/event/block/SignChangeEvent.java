/*
 * Needs at least four lines, since fewer make afterDispatch throw, and only a Sign state receives
 * them.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (stubs/): a player writing a sign; unless cancelled the lines end up on it.
public class SignChangeEvent extends BlockEvent {
	private final String[] lines;

	public SignChangeEvent(Block block, Player player, String[] lines) {
		super(block, player);
		this.lines = lines.clone();
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	@Override
	public void afterDispatch() {
		if (!isCancelled() && block.getState() instanceof Sign s) {
			for (int i = 0; i < 4; i++)
				s.setLine(i, lines[i]);
			s.update();
		}
	}
}
