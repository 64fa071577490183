package org.bukkit.block;

// Stand-in for the Bukkit API (stubs/): a sign's state; its lines reach the block on update().
public class Sign extends BlockState {
	private final String[] lines;

	public Sign(Block block) {
		super(block);
		this.lines = block.data().lines.clone();
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	public boolean update() {
		// Always succeeds; Bukkit returns false if the block changed type.
		block.data().lines = lines.clone();
		return true;
	}
}
