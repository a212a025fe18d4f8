// Stand-in for the Bukkit API's server, and the console server that hosts the plug-in: it loads the
// plug-in that plugin.yml names and runs the lines typed at its console (README.md gives their format).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private JavaPlugin plugin;

	public Server(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		server.load(new File("plugins"));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime();
		while (true) {
			String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
			if (line == null) {
				server.getScheduler().advance(1);
				nextTick += 50_000_000L;
			} else if (line.trim().equals("stop")) {
				break;
			} else {
				server.line(line);
			}
		}
		server.stop();
	}

	/** Reads plugin.yml, creates the main class that it names and enables it, with its data folder in pluginsFolder. */
	public JavaPlugin load(File pluginsFolder) throws Exception {
		ClassLoader loader = Server.class.getClassLoader();
		PluginDescriptionFile description = new PluginDescriptionFile(YamlConfiguration.loadConfiguration(
				new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)));
		plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, description.getName()), description);
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			commands.put(command.getKey(), new PluginCommand(String.valueOf(command.getValue().get("usage"))));
		}
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		// Only onDisable runs here; when Bukkit disables a plug-in it also cancels its scheduled
		// tasks and unregisters its listeners.
		plugin.onDisable();
	}

	/** Runs one line typed at the console: a join, a player's command, click or chat, or a console command. */
	public void line(String line) {
		String[] words = line.trim().split(" ", 2);
		try {
			if (words[0].equals("join") && words.length == 2) {
				String[] join = words[1].split(" ");
				Player player = new Player(join[0], join.length > 1 && join[1].equals("op"));
				players.put(player.getName(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (players.containsKey(words[0]) && words.length == 2) {
				Player player = players.get(words[0]);
				if (words[1].startsWith("/")) {
					dispatchCommand(player, words[1].substring(1));
				} else if (words[1].matches("click \\d+")) {
					if (player.getOpenedInventory() != null) {
						pluginManager.callEvent(new InventoryClickEvent(player, player.getOpenedInventory(), Integer.parseInt(words[1].substring(6))));
					}
				} else {
					// The chat event runs here on the same thread as commands and tasks, while
					// Bukkit fires AsyncPlayerChatEvent for a player's chat off the main thread.
					AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, words[1]);
					pluginManager.callEvent(chat);
					if (!chat.isCancelled()) {
						for (Player other : players.values()) {
							other.sendMessage("<" + player.getName() + "> " + words[1]);
						}
					}
				}
			} else if (!line.isBlank()) {
				dispatchCommand(console, line.trim().replaceFirst("^/", ""));
			}
		} catch (RuntimeException e) {
			// a server reports what a plug-in threw and goes on
			e.printStackTrace();
		}
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			// A command no plug-in registered is only printed here, whereas a Bukkit server runs
			// its own commands such as give.
			print("[server] " + commandLine);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Prints a line on the server's output, colour codes removed. */
	public void print(String line) {
		out.println(ChatColor.stripColor(line));
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
