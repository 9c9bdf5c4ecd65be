package welsara;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

interface PluginHost {
	void shutdown();

	ResourceUtil getFileConfig();

	boolean hasPermission(PluginModule p);

	ClassScanner getMetrics();

	ModuleRegistry getRegistry();

	void setRegistry(ModuleRegistry registry);

	Sender getConsoleSender();

	File getDataFolder();

	Logger getLogger();

	PluginModule getService(Class service);

	Sender[] getOnlinePlayers();

	int getPlayerCount();

	PluginModule[] loadModules();

	PluginModule[] getModules();

	String getEnableMessage();

	String getDisableMessage();

	long getUptime();

	String getServerName();

	ResourceUtil loadConfig(final File file);

	void registerListener(final EventListener listener);

	void runAsync(final Runnable task);

	void runAsyncLater(final Runnable task, final long ticks);

	void runSync(final Runnable task);

	void runTask(Runnable r);

	void runSyncLater(final Runnable task, final long ticks);

	void runSyncTimer(final Runnable task, final long ticks, final long interval);

	void log(final String msg);

	void registerCommand(final TargetedModule base);

	void reload();

	void unregisterListener(final EventListener listener);

	Sender removeSender(Object object);

	Sender findSender(Object object);

	Map getCache();
}
