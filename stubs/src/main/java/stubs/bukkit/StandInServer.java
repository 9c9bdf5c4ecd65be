// Stand-in for a Bukkit game server: loads plug-in jars, runs their events and tasks, and plays players and the console.
package stubs.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;
import org.yaml.snakeyaml.resolver.Resolver;

public final class StandInServer implements Server, AutoCloseable {
	private static final String USAGE = "usage: join <name> <uuid> <address> [op] | chat <name> <text...> | cmd <name> </line...>"
			+ " | console <line...> | quit <name> | stop";

	/** Reads plugin.yml with every scalar kept as written ("1.10" stays a string). */
	private static final Yaml PLUGIN_YML = new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(new DumperOptions()),
			new DumperOptions(), new Resolver() {
				// With no implicit resolvers every scalar stays a string, so a version written as
				// 1.10 keeps its trailing zero here, whereas Bukkit's own loader reads it as a
				// number and gives 1.1.
				@Override
				protected void addImplicitResolvers() {
				}
			});

	private final File pluginsFolder;
	private final StandInPluginManager pluginManager = new StandInPluginManager(this);
	private final StandInScheduler scheduler = new StandInScheduler(this);
	private final StandInConsole console = new StandInConsole();
	private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
	private final Set<Plugin> enabled = ConcurrentHashMap.newKeySet();
	private final List<URLClassLoader> loaders = new CopyOnWriteArrayList<>();
	private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
	private final Map<String, StandInPlayer> known = new ConcurrentHashMap<>();
	private final List<String> log = new CopyOnWriteArrayList<>();
	private final List<Throwable> errors = new CopyOnWriteArrayList<>();

	/** Makes the server and sets it as Bukkit.getServer(). */
	public StandInServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "plugins"));
		server.loadPlugins();
		server.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.perform(line.trim());
			} catch (RuntimeException e) {
				System.out.println("[server] " + e);
			}
		}
		server.close();
	}

	private void perform(String line) {
		String[] words = line.split("\\s+");
		String[] three = line.split("\\s+", 3);
		boolean ok = true;
		switch (words[0]) {
			case "" -> { }
			case "join" -> {
				ok = words.length == 4 || words.length == 5 && words[4].equals("op");
				if (ok) {
					join(words[1], UUID.fromString(words[2]), words[3], words.length == 5);
				}
			}
			case "chat" -> {
				ok = three.length == 3;
				if (ok) {
					chat(words[1], three[2]);
				}
			}
			case "cmd" -> {
				ok = three.length == 3;
				if (ok) {
					command(words[1], three[2]);
				}
			}
			case "console" -> {
				ok = words.length > 1;
				if (ok) {
					console(line.split("\\s+", 2)[1]);
				}
			}
			case "quit" -> {
				ok = words.length == 2;
				if (ok) {
					quit(words[1]);
				}
			}
			default -> ok = false;
		}
		if (!ok) {
			System.out.println(USAGE);
		}
	}

	// ---- plug-ins

	/** Loads every *.jar of the plug-ins folder (plugin.yml: name, version, main), then calls onLoad() on each. */
	public void loadPlugins() {
		File[] jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
		if (jars == null) {
			System.out.println("[server] no plug-ins folder " + pluginsFolder);
			return;
		}
		// Plug-ins load and enable in file-name order, since depend, softdepend and loadbefore are
		// not read from plugin.yml, unlike Bukkit, which orders plug-ins by them.
		Arrays.sort(jars);
		List<JavaPlugin> loaded = new ArrayList<>();
		for (File jar : jars) {
			try {
				loaded.add(load(jar));
			} catch (Exception | LinkageError e) {
				report("Could not load " + jar.getName(), e);
			}
		}
		for (JavaPlugin plugin : loaded) {
			try {
				scheduler.onMain(() -> {
					plugin.onLoad();
					return null;
				});
			} catch (RuntimeException | Error e) {
				report("Error while loading " + plugin.getName(), e);
			}
		}
	}

	private JavaPlugin load(File jar) throws Exception {
		Map<?, ?> yml;
		try (JarFile file = new JarFile(jar)) {
			JarEntry entry = file.getJarEntry("plugin.yml");
			if (entry == null) {
				throw new IOException("no plugin.yml");
			}
			try (InputStream in = file.getInputStream(entry)) {
				yml = (Map<?, ?>) PLUGIN_YML.load(in);
			}
		}
		if (yml == null || yml.get("name") == null || yml.get("main") == null) {
			throw new IOException("plugin.yml needs a name and a main");
		}
		PluginDescriptionFile description = new PluginDescriptionFile(yml.get("name").toString(),
				String.valueOf(yml.get("version")), yml.get("main").toString());
		// Each jar gets its own loader whose parent is the server's, so one plug-in cannot see
		// another's classes, whereas Bukkit's plug-in loaders look up classes across all loaded
		// plug-ins.
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader());
		loaders.add(loader);
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()), logger(description.getName()));
		plugins.add(plugin);
		return plugin;
	}

	private Logger logger(String name) {
		SimpleFormatter formatter = new SimpleFormatter();
		Logger logger = new Logger(name, null) {
		};
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				String line = "[" + name + "] " + record.getLevel() + ": " + formatter.formatMessage(record);
				log.add(line);
				System.out.println(line);
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(System.out);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return logger;
	}

	/** Calls onEnable() on each loaded plug-in not yet enabled; one that throws is reported and disabled again. */
	public void enablePlugins() {
		for (JavaPlugin plugin : plugins) {
			if (enabled.add(plugin)) {
				System.out.println("[server] enabling " + plugin.getName() + " " + plugin.getDescription().getVersion());
				try {
					scheduler.onMain(() -> {
						plugin.onEnable();
						return null;
					});
				} catch (RuntimeException | Error e) {
					report("Error while enabling " + plugin.getName(), e);
					disable(plugin);
				}
			}
		}
	}

	/** Calls onDisable() on each enabled plug-in (last first), cancels its tasks and unregisters its listeners. */
	public void disablePlugins() {
		List<JavaPlugin> reversed = new ArrayList<>(plugins);
		Collections.reverse(reversed);
		for (JavaPlugin plugin : reversed) {
			if (enabled.contains(plugin)) {
				System.out.println("[server] disabling " + plugin.getName());
				disable(plugin);
			}
		}
	}

	private void disable(JavaPlugin plugin) {
		try {
			scheduler.onMain(() -> {
				plugin.onDisable();
				return null;
			});
		} catch (RuntimeException | Error e) {
			report("Error while disabling " + plugin.getName(), e);
		} finally {
			scheduler.cancelTasks(plugin);
			pluginManager.unregister(plugin);
			enabled.remove(plugin);
		}
	}

	/** Disables the plug-ins, stops the scheduler's threads and closes the plug-in class loaders. */
	@Override
	public void close() {
		disablePlugins();
		scheduler.shutdown();
		for (URLClassLoader loader : loaders) {
			try {
				loader.close();
			} catch (IOException e) {
				report("Could not close a class loader", e);
			}
		}
	}

	public List<JavaPlugin> getPlugins() {
		return List.copyOf(plugins);
	}

	// ---- players and console

	/**
	 * A player connects: AsyncPlayerPreLoginEvent on this thread, then PlayerLoginEvent and PlayerJoinEvent on the main
	 * thread. Always returns the player object; a refused one has isOnline() false and its kickReason() set.
	 */
	public StandInPlayer join(String name, UUID uuid, String address, boolean op) {
		InetAddress inet;
		try {
			inet = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("not an address: " + address, e);
		}
		StandInPlayer player = new StandInPlayer(this, name, uuid, inet, op);
		AsyncPlayerPreLoginEvent preLogin = new AsyncPlayerPreLoginEvent(name, inet, uuid);
		pluginManager.callEvent(preLogin);
		if (preLogin.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			return refuse(player, preLogin.getKickMessage());
		}
		return scheduler.onMain(() -> {
			PlayerLoginEvent login = new PlayerLoginEvent(player, inet);
			pluginManager.callEvent(login);
			if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
				return refuse(player, login.getKickMessage());
			}
			StandInPlayer previous = getPlayer(name);
			if (previous != null) {
				previous.kickPlayer("You logged in from another location");
			}
			player.setOnline(true);
			online.add(player);
			known.put(name.toLowerCase(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			return player;
		});
	}

	private StandInPlayer refuse(StandInPlayer player, String reason) {
		player.setKickReason(reason);
		System.out.println("[kick " + player.getName() + "] " + reason);
		return player;
	}

	/** Fires AsyncPlayerChatEvent (all online players as recipients); true if delivered (not cancelled). */
	public boolean chat(String name, String text) {
		StandInPlayer player = onlinePlayer(name);
		// The event is fired on the caller's thread, and the line sent below is always built as
		// "<display name> message", so a format set by a plug-in has no effect, unlike Bukkit,
		// which formats with the event's getFormat().
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, new LinkedHashSet<>(online));
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			return false;
		}
		for (Player recipient : event.getRecipients()) {
			recipient.sendMessage("<" + player.getDisplayName() + "> " + event.getMessage());
		}
		return true;
	}

	/** The player types a command line ("/" is added if missing); true if it was not cancelled (it then is unknown). */
	public boolean command(String name, String line) {
		StandInPlayer player = onlinePlayer(name);
		String message = line.startsWith("/") ? line : "/" + line;
		return scheduler.onMain(() -> {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
			pluginManager.callEvent(event);
			if (event.isCancelled()) {
				return false;
			}
			// A player's command never reaches any plug-in's onCommand: unless a listener cancels
			// the event the reply is always unknown command, whereas Bukkit then dispatches the
			// line to the registered command.
			player.sendMessage("Unknown command. Type \"/help\" for help.");
			return true;
		});
	}

	/** The console types a command (no slash): each enabled plug-in's onCommand is tried in turn; true if one handled it. */
	public boolean console(String line) {
		String[] words = line.trim().split("\\s+");
		String label = words[0];
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		boolean handled = scheduler.onMain(() -> {
			for (JavaPlugin plugin : plugins) {
				if (!enabled.contains(plugin)) {
					continue;
				}
				try {
					// Bukkit dispatches by the command names declared in plugin.yml and prints the
					// usage when onCommand returns false; here the label goes to each enabled
					// plug-in in load order until one returns true, and commands from plugin.yml
					// are never registered.
					if (plugin.onCommand(console, new Command(label), label, args)) {
						return true;
					}
				} catch (RuntimeException | Error e) {
					report("Error in " + plugin.getName() + " running " + label, e);
					console.sendMessage("An internal error occurred while running this command");
					return true;
				}
			}
			return false;
		});
		if (!handled) {
			console.sendMessage("Unknown command. Type \"help\" for help.");
		}
		return handled;
	}

	/** The player leaves: PlayerQuitEvent on the main thread, then it is offline. */
	public void quit(String name) {
		StandInPlayer player = onlinePlayer(name);
		scheduler.onMain(() -> leave(player));
	}

	void kick(StandInPlayer player, String reason) {
		scheduler.onMain(() -> {
			if (player.isOnline()) {
				player.setKickReason(reason);
				leave(player);
				System.out.println("[kick " + player.getName() + "] " + reason);
			}
			return null;
		});
	}

	private boolean leave(StandInPlayer player) {
		if (!online.remove(player)) {
			return false;
		}
		player.setOnline(false);
		pluginManager.callEvent(new PlayerQuitEvent(player));
		return true;
	}

	/** The online player of that name (any case), or null. */
	public StandInPlayer getPlayer(String name) {
		for (StandInPlayer player : online) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	private StandInPlayer onlinePlayer(String name) {
		StandInPlayer player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	// ---- org.bukkit.Server

	@Override
	public List<StandInPlayer> getOnlinePlayers() {
		return List.copyOf(online);
	}

	/** The last player of that name who joined, else an offline player with the offline-mode UUID. */
	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		StandInPlayer player = known.get(name.toLowerCase());
		return player != null ? player : new StandInPlayer(this, name,
				UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), null, false);
	}

	@Override
	public StandInConsole getConsoleSender() {
		return console;
	}

	@Override
	public StandInScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public StandInPluginManager getPluginManager() {
		return pluginManager;
	}

	// ---- what tests read

	/** Waits until no one-shot scheduled task is pending; false if the time ran out. */
	public boolean awaitTasks(long timeoutMillis) {
		return scheduler.awaitIdle(timeoutMillis);
	}

	/** Every line the plug-ins logged, as printed ("[Name] LEVEL: message"). */
	public List<String> log() {
		return List.copyOf(log);
	}

	/** Every exception thrown by a plug-in's event handler, task, command or lifecycle method. */
	public List<Throwable> errors() {
		return List.copyOf(errors);
	}

	void report(String what, Throwable e) {
		errors.add(e);
		System.out.println("[server] " + what + ": " + e);
		e.printStackTrace(System.out);
	}
}
