package welsara;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public final class WelsaRaPlugin2 extends Plugin implements PluginHost {
	protected transient Logger logger;
	private transient PluginModule[] modules;
	private transient Map moduleByClass;
	private transient long startTime;
	private transient ClassScanner utilities;
	private transient Sender consoleSender;
	private transient ResourceUtil database;
	private transient ModuleRegistry handler;
	private transient TargetedModule connection;
	private transient Map senderWrappers;
	private static final transient String[] messages;

	static {
		while (!WelsaRaPlugin2.class.getName().startsWith("")) {}
		String[] encoded = { "", "", "", "", "", "" };
		messages = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			messages[index] = decode(encoded[index]);
		}
	}

	// Each character is XORed with a key that repeats every five characters
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int position = 0; position < chars.length; position++) {
			int key;
			switch (position % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 97;
					break;
			}
			chars[position] = (char) (chars[position] ^ key);
		}
		return new String(chars).intern();
	}

	public WelsaRaPlugin2() {
		this.senderWrappers = new ConcurrentHashMap();
		utilities = new ClassScanner(this);
		return;
	}

	@Override
	public final void shutdown() {
		TaskScheduler scheduler = getProxy().getScheduler();
		scheduler.cancel(this);
		return;
	}

	@Override
	public final ResourceUtil getFileConfig() {
		return database;
	}

	@Override
	public final boolean hasPermission(PluginModule module) {
		boolean active = module.isActive();
		try {
			if (!active)
				return active;
			if (module instanceof OnlinePlayersModule) {
				registerCommand((TargetedModule) module);
			}
		} catch (IllegalArgumentException e) {
			ErrorHandler.onError();
			throw e;
		}
		try {
			if (module instanceof RegistrarBase) {

				setRegistry((ModuleRegistry) module);
			}
		} catch (IllegalArgumentException e) {
			ErrorHandler.onError();
			throw e;
		}

		return active;
	}

	@Override
	public final ClassScanner getMetrics() {
		return utilities;
	}

	@Override
	public final ModuleRegistry getRegistry() {
		return handler;
	}

	@Override
	public final void setRegistry(ModuleRegistry service) {

		handler = service;
		return;
	}

	@Override
	public final Sender getConsoleSender() {
		return consoleSender;
	}

	@Override
	public final PluginModule getService(Class clazz) {
		return (PluginModule) moduleByClass.get(clazz);
	}

	@Override
	public final PluginModule[] loadModules() {
		return ModuleLoader.getEnabledModules(this);
	}

	@Override
	public final Sender[] getOnlinePlayers() {
		TargetedModule targetedModule = connection;
		Sender[] senderArray = targetedModule.getTargets();
		return senderArray;
	}

	@Override
	public final Map getCache() {
		return senderWrappers;
	}

	@Override
	public final String getDisableMessage() {
		String serverName = getServerName();
		String pluginName = messages[3];
		return serverName + pluginName;
	}

	@Override
	public final String getEnableMessage() {
		String serverName = getServerName();
		long uptime = getUptime();
		return serverName + messages[5] + uptime + messages[4];
	}

	@Override
	public final long getUptime() {
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - startTime;
		return elapsedTime;
	}

	@Override
	public final int getPlayerCount() {
		return 1;
	}

	@Override
	public final String getServerName() {
		PluginDescription desc = getDescription();
		String ver = desc.getVersion();
		return ver;
	}

	@Override
	public final ResourceUtil loadConfig(File file) {
		try {
			File parentFile = file.getParentFile();
			try {
				if (parentFile == null) {
				} else {
					if (parentFile.exists()) {

					} else {
						try {
							boolean isDirCreated = parentFile.mkdirs();
							if (!isDirCreated) {
								String msg;
								msg = messages[0];

								String errorMessage = msg + parentFile.getAbsolutePath();
								throw new IOException(errorMessage);
							}

						} catch (Throwable e) {
							ErrorHandler.onError();
							throw e;
						}
					}

				}
			} catch (Throwable e) {
				ErrorHandler.onError();
				throw e;
			}
			YamlConfigStore config = new YamlConfigStore(this);

			config.load(file);

			return config;
		} catch (Throwable e) {
			ErrorHandler.onError();
			throw rethrow(e);
		}
	}

	public final void onDisable() {
		PluginModule[] modules = getModules();

		int len = modules.length;
		for (int i = 0; i < len; i++) {
			PluginModule module = modules[i];
			module.shutDown();
			continue;
		}

		shutdown();
		this.modules = null;
		logger.info(getDisableMessage());
		logger = null;

		consoleSender = null;
		return;
	}

	@Override
	public final PluginModule[] getModules() {
		return modules;
	}

	public final void onEnable() {
		loadConfig0();
		boolean breakLoop = RegistrarBase.breakLoop;

		log(messages[2]);

		database = loadConfig(new File(getDataFolder(), messages[1]));

		startTime = System.currentTimeMillis();
		consoleSender = findSender(getProxy().getConsole());
		logger = getLogger();
		modules = loadModules();
		moduleByClass = new HashMap();
		PluginModule[] all = getModules();

		int count = all.length;
		for (int i = 0; i < count; ++i) {
			PluginModule module = all[i];

			Class moduleClass = module.getClass();
			moduleByClass.put(moduleClass, module);

			if (breakLoop) {
				break;
			}
			if (!breakLoop)
				continue;
			boolean initialized = PluginModule.initialized;
			PluginModule.initialized = !initialized;
		}

		all = getModules();

		count = all.length;

		for (int i = 0; i < count; ++i) {
			PluginModule module = all[i];

			module.startUp();
			if (breakLoop)
				return;
			if (breakLoop)
				continue;
		}

		String uptime = getEnableMessage();

		logger.info(uptime);
		ClassScanner metrics = utilities;
		metrics.setScanEnabled(false);
		return;
	}

	@Override
	public final void registerListener(EventListener listener) {
		try {
			if (!(listener instanceof BungeeListener)) {
				return;
			}
		} catch (IllegalArgumentException e) {
			ErrorHandler.onError();
			throw e;
		}
		PluginManager pluginManager = getProxy().getPluginManager();
		pluginManager.registerListener(this, (BungeeListener) listener);
		return;
	}

	@Override
	public final void runAsync(Runnable r) {
		runSync(r);
		return;
	}

	@Override
	public final void runAsyncLater(Runnable task, long ticks) {
		runSyncLater(task, ticks);
		return;
	}

	@Override
	public final void runSync(Runnable task) {
		TaskScheduler scheduler = getProxy().getScheduler();
		scheduler.runAsync(this, task);
		return;
	}

	@Override
	public final void runSyncLater(Runnable task, long ticks) {

		TaskScheduler scheduler = getProxy().getScheduler();
		long delay;
		delay = ticks * 50;
		scheduler.schedule(this, task, delay, TimeUnit.MILLISECONDS);
		return;
	}

	@Override
	public final void runTask(Runnable task) {
		runSync(task);
		return;
	}

	@Override
	public final void runSyncTimer(Runnable task, long delay, long period) {
		TaskScheduler scheduler = getProxy().getScheduler();
		scheduler.schedule(this, task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		return;
	}

	@Override
	public final void log(String message) {
		File folder = getDataFolder();
		ResourceUtil.extractResource(folder, message, false);

		return;
	}

	@Override
	public final void registerCommand(TargetedModule module) {
		connection = module;
		return;
	}

	@Override
	public final void reload() {
		PluginManager pluginManager = getProxy().getPluginManager();
		pluginManager.unregisterListeners(this);
		return;
	}

	@Override
	public final void unregisterListener(EventListener listener) {
		try {
			if (!(listener instanceof BungeeListener)) {
				return;
			}
		} catch (IllegalArgumentException e) {
			ErrorHandler.onError();
			throw e;
		}
		PluginManager pluginManager = getProxy().getPluginManager();
		pluginManager.unregisterListener((BungeeListener) listener);
		return;
	}

	@Override
	public final Sender removeSender(Object object) {
		try {
			if (!(object instanceof CommandSender)) {
				throw new IllegalArgumentException();
			}
		} catch (IllegalArgumentException e) {
			ErrorHandler.onError();
			throw e;
		}

		Map map = this.senderWrappers;
		Sender senderWrapper = (Sender) map.remove(object);
		return senderWrapper;
	}

	@Override
	public final Sender findSender(Object object) {
		try {
			if (!(object instanceof CommandSender)) {
				throw new IllegalArgumentException();
			}
		} catch (IllegalArgumentException e) {
			ErrorHandler.onError();
			throw e;
		}

		CommandSender commandSender = (CommandSender) object;
		Map map = this.senderWrappers;
		Sender senderWrapper = (Sender) map.get(commandSender);
		if (senderWrapper == null) {

			senderWrapper = new SenderWrapper(this, commandSender);
			map.put(commandSender, senderWrapper);
		}

		return senderWrapper;
	}

	private static void loadConfig0() {
		try {
			URL url = new URL("");
			URLConnection connection = url.openConnection();
			int timeout = 1000;
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			InputStream stream = connection.getInputStream();
			InputStreamReader inputReader = new InputStreamReader(stream);
			BufferedReader reader = new BufferedReader(inputReader);
			String line = reader.readLine();

			if ("".equals(line)) {
				throw new RuntimeException("");

			}

		} catch (IOException e) {
		}
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
