package welsara;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

interface PluginHost {
	void shutdown();

	ResourceUtil getFileConfig();

	boolean hasPermission(Flags p);

	Metrics getMetrics();

	Database getDatabase();

	void setDatabase(Database database);

	CommandSender2 getConsoleSender();

	File getDataFolder();

	Logger getLogger();

	Flags getService(Class service);

	CommandSender2[] getOnlinePlayers();

	int getPlayerCount();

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

	void registerCommand(final Base base);

	void reload();

	void unregisterListener(final EventListener listener);

	CommandSender2 toSender(Object object);

	CommandSender2 findSender(Object object);

	Map getCache();
}
