// Stand-in for a BungeeCord proxy (ProxyServer): only what the plug-in and its start need.
package stubs.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

/**
 * A proxy without network or backend servers. The real PluginManager loads the plug-ins from the jars
 * (bungee.yml) in the plugins folder; players join, chat, type commands and quit through the methods
 * below (or lines on standard input, see {@link #main}). Log records go to stdout as {@code [log LEVEL] ...}.
 * Only one proxy can live in a JVM at a time (ProxyServer.setInstance); {@link #stop()} frees the place.
 */
public final class StandInProxy extends ProxyServer {
	private static final String USAGE = "usage: join <name> <uuid> <address> [op] | chat <name> <text...>"
			+ " | cmd <name> </line...> | console <line...> | quit <name> | stop";

	private final File pluginsFolder;
	private final Logger logger = Logger.getAnonymousLogger();
	private final StandInScheduler scheduler = new StandInScheduler(logger);
	private final StandInConsole console = new StandInConsole();
	private final StandInConfig config = new StandInConfig();
	private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
	private final AtomicBoolean stopped = new AtomicBoolean();
	private final PluginManager pluginManager;

	public StandInProxy(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println("[log " + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record));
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
		ProxyServer.setInstance(this);
		pluginManager = new PluginManager(this);
	}

	/** Loads the plug-ins of the plugins folder (created if missing) and enables them. */
	public void start() {
		pluginsFolder.mkdirs();
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	/** Disables the plug-ins (onDisable), cancels their tasks and shuts the executors down. Players stay as they are. */
	@Override
	public void stop() {
		if (!stopped.compareAndSet(false, true)) {
			return;
		}
		for (Plugin plugin : pluginManager.getPlugins()) {
			try {
				plugin.onDisable();
			} catch (Throwable e) {
				logger.log(Level.WARNING, "Exception disabling plugin " + plugin.getDescription().getName(), e);
			}
			pluginManager.unregisterListeners(plugin);
			pluginManager.unregisterCommands(plugin);
			scheduler.cancel(plugin);
			plugin.getExecutorService().shutdownNow();
		}
		scheduler.shutdown();
		if (getInstance() == this) {
			try {
				Field instance = ProxyServer.class.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Kicks every player with the reason, then {@link #stop()}. */
	@Override
	public void stop(String reason) {
		for (StandInPlayer player : players.values()) {
			player.disconnect(reason);
		}
		stop();
	}

	/**
	 * A player connects: LoginEvent (waited for), then, unless cancelled, the player is online and
	 * PostLoginEvent and ServerConnectedEvent (with a null server) fire. A refused player is returned
	 * too (never null): not connected, {@link StandInPlayer#kickReason()} holds the cancel reason.
	 * The address must be an IP literal (or a resolvable host name).
	 */
	public StandInPlayer join(String name, UUID uuid, String address, boolean op) {
		if (getPlayer(name) != null) {
			throw new IllegalStateException(name + " is already online");
		}
		InetSocketAddress socket = new InetSocketAddress(address, 0);
		if (socket.isUnresolved()) {
			throw new IllegalArgumentException("unknown address " + address);
		}
		StandInConnection connection = new StandInConnection(name, uuid, socket);
		CompletableFuture<LoginEvent> done = new CompletableFuture<>();
		pluginManager.callEvent(new LoginEvent(connection, (event, error) -> {
			if (error != null) {
				logger.log(Level.WARNING, "LoginEvent failed", error);
			}
			done.complete(event);
		}));
		LoginEvent login = done.orTimeout(30, TimeUnit.SECONDS).join();
		StandInPlayer player = new StandInPlayer(this, connection, op);
		if (login.isCancelled()) {
			player.refuse(login.getCancelReasonComponents() == null ? "" : login.getCancelReason());
			return player;
		}
		player.goOnline();
		players.put(key(name), player);
		pluginManager.callEvent(new PostLoginEvent(player));
		pluginManager.callEvent(new ServerConnectedEvent(player, null));
		return player;
	}

	/**
	 * The player types a line: ChatEvent (sender the player, receiver null). Unless cancelled, a command
	 * (starting with /) is dispatched to the plug-ins' commands (the player is told of an unknown one) and
	 * any other line goes to every online player as {@code <name> text}. Returns false if cancelled.
	 */
	public boolean chat(String name, String text) {
		StandInPlayer player = online(name);
		ChatEvent event = pluginManager.callEvent(new ChatEvent(player, null, text));
		if (event.isCancelled()) {
			return false;
		}
		String message = event.getMessage();
		if (!event.isCommand()) {
			for (StandInPlayer each : players.values()) {
				each.sendMessage("<" + player.getName() + "> " + message);
			}
		} else if (!pluginManager.dispatchCommand(player, message.substring(1))) {
			player.sendMessage("Unknown command: " + message);
		}
		return true;
	}

	/** The console runs a command line (a leading / is dropped); returns false for an unknown command. */
	public boolean console(String line) {
		String command = line.startsWith("/") ? line.substring(1) : line;
		boolean known = pluginManager.dispatchCommand(console, command);
		if (!known) {
			console.sendMessage("Unknown command: " + command);
		}
		return known;
	}

	/** The player leaves: PlayerDisconnectEvent, then the player is offline. */
	public void quit(String name) {
		leave(online(name));
	}

	void leave(StandInPlayer player) {
		if (player.goOffline()) {
			pluginManager.callEvent(new PlayerDisconnectEvent(player));
			players.remove(key(player.getName()), player);
		}
	}

	private StandInPlayer online(String name) {
		StandInPlayer player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException("no player online named " + name);
		}
		return player;
	}

	private static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	static UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException("not in the stand-in proxy");
	}

	@Override
	public String getName() {
		return "StandInProxy";
	}

	@Override
	public String getVersion() {
		return "stand-in";
	}

	@Override
	public String getTranslation(String name, Object... args) {
		return name.equals("no_permission") ? "You have no permission for this command." : name + " " + List.of(args);
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return Collections.unmodifiableList(new ArrayList<>(players.values()));
	}

	@Override
	public StandInPlayer getPlayer(String name) {
		return players.get(key(name));
	}

	@Override
	public StandInPlayer getPlayer(UUID uuid) {
		for (StandInPlayer player : players.values()) {
			if (player.getUniqueId().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public StandInConfig getConfigurationAdapter() {
		return config;
	}

	@Override
	public ProxyConfig getConfig() {
		return config;
	}

	@Override
	public StandInConsole getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public StandInScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public int getOnlineCount() {
		return players.size();
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return config.getDisabledCommands();
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		throw unsupported();
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		throw unsupported();
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
		throw unsupported();
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		throw unsupported();
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
		throw unsupported();
	}

	@Override
	public void registerChannel(String channel) {
		throw unsupported();
	}

	@Override
	public void unregisterChannel(String channel) {
		throw unsupported();
	}

	@Override
	public Collection<String> getChannels() {
		throw unsupported();
	}

	@Override
	public String getGameVersion() {
		throw unsupported();
	}

	@Override
	public int getProtocolVersion() {
		throw unsupported();
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		throw unsupported();
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		throw unsupported();
	}

	@Override
	public void broadcast(String message) {
		throw unsupported();
	}

	@Override
	public void broadcast(BaseComponent... message) {
		throw unsupported();
	}

	@Override
	public void broadcast(BaseComponent message) {
		throw unsupported();
	}

	@Override
	public Collection<ProxiedPlayer> matchPlayer(String partialName) {
		throw unsupported();
	}

	@Override
	public Title createTitle() {
		throw unsupported();
	}

	/** args[0]: plugins folder (default plugins). Reads lines from standard input until stop or its end; see USAGE. */
	public static void main(String[] args) throws IOException {
		StandInProxy proxy = new StandInProxy(new File(args.length > 0 ? args[0] : "plugins"));
		proxy.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				proxy.perform(line.trim());
			} catch (RuntimeException e) {
				System.out.println("[error] " + e);
			}
		}
		proxy.stop();
		System.exit(0); // plug-ins may leave threads of their own
	}

	private void perform(String line) {
		String[] words = line.split(" +");
		String[] three = line.split(" +", 3);
		if (line.isEmpty()) {
			return;
		} else if (words[0].equals("join") && (words.length == 4 || words.length == 5 && words[4].equals("op"))) {
			join(words[1], UUID.fromString(words[2]), words[3], words.length == 5);
		} else if (words[0].equals("chat") && three.length == 3) {
			chat(three[1], three[2]);
		} else if (words[0].equals("cmd") && three.length == 3) {
			chat(three[1], three[2].startsWith("/") ? three[2] : "/" + three[2]);
		} else if (words[0].equals("console") && words.length > 1) {
			console(line.split(" +", 2)[1]);
		} else if (words[0].equals("quit") && words.length == 2) {
			quit(words[1]);
		} else {
			System.out.println(USAGE);
		}
	}
}
