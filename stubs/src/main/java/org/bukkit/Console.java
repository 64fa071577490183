package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.milkbowl.vault.economy.MemoryEconomy;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

// Stand-in server console (stubs/): loads the plug-in into a world "world" and plays typed lines as players,
// 20 ticks a second. Lines: "NAME /command args", "NAME text" (chat), "NAME tp X Y Z", "op NAME",
// "tab NAME /partial command". Argument "vault" adds a Vault economy. End of input disables the plug-in.
public class Console {
	/**
	 * A separate instance, compared by identity, so a typed line reading end does not stop the
	 * loop.
	 */
	private static final String END = new String("end");

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		World world = server.addWorld("world");
		if (args.length > 0 && args[0].equals("vault"))
			server.addVault(new MemoryEconomy() {
				@Override
				public void depositPlayer(OfflinePlayer player, double amount) {
					super.depositPlayer(player, amount);
					System.out.println("[Vault] " + amount + " deposited to " + player.getName() + ", balance " + getBalance(player));
				}
			});
		JavaPlugin plugin = server.loadPlugin();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String l; (l = in.readLine()) != null;)
					lines.add(l);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add(END);
		});
		reader.setDaemon(true);
		reader.start();
		Map<Player, Integer> printed = new HashMap<>();
		long next = System.currentTimeMillis();
		for (boolean running = true; running;) {
			for (String line; running && (line = lines.poll()) != null;) {
				if (line == END)
					running = false;
				else
					run(server, world, line.stripLeading());
				print(server, printed);
			}
			try {
				server.tick(1);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			print(server, printed);
			next += 50;
			// The deadline moves 50 ms from the previous one rather than from now, so a slow tick
			// is followed by a shorter sleep.
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
		server.getPluginManager().disablePlugin(plugin);
		print(server, printed);
	}

	private static void run(Server server, World world, String line) {
		// A tab line keeps the space it ends in, which asks for the next argument
		String[] w = (line.startsWith("tab ") ? line : line.trim()).split(" ", 2);
		if (w.length < 2)
			return;
		try {
			if (w[0].equals("op")) {
				player(server, world, w[1]).setOp(true);
			} else if (w[0].equals("tab")) {
				String[] t = w[1].split(" ", 2);
				System.out.println(server.tabComplete(player(server, world, t[0]), t.length > 1 ? t[1].replaceFirst("^/", "") : ""));
			} else if (w[1].startsWith("tp ")) {
				String[] c = w[1].split(" ");
				Player p = player(server, world, w[0]);
				p.teleport(new Location(p.getWorld(), Double.parseDouble(c[1]), Double.parseDouble(c[2]), Double.parseDouble(c[3])), PlayerTeleportEvent.TeleportCause.COMMAND);
			} else {
				player(server, world, w[0]).chat(w[1]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static Player player(Server server, World world, String name) {
		Player p = server.getPlayer(name);
		return p != null ? p : server.addPlayer(name, world.getSpawnLocation());
	}

	private static void print(Server server, Map<Player, Integer> printed) {
		for (Player p : server.getOnlinePlayers()) {
			int from = printed.getOrDefault(p, 0);
			for (String m : p.getMessages().subList(from, p.getMessages().size()))
				System.out.println("[" + p.getName() + "] " + ChatColor.stripColor(m));
			printed.put(p, p.getMessages().size());
		}
	}
}
