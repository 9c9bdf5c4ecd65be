package welsara;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class WelsaRa extends JavaPlugin implements PluginHost
{
	protected transient Logger logger;
	private transient PluginModule[] modules;
	private transient Map moduleMap;
	private transient ModuleRegistry registry;
	private transient TargetedModule targetModule;
	private transient long enabledAt;
	private transient ClassScanner classScanner = new ClassScanner(this);
	private transient String prefix;
	private transient Sender consoleSender;
	private transient ResourceUtil fileConfig;
	private transient Map senderMap = new ConcurrentHashMap();
	private static final transient String[] strings;
	@Override
	public final void shutdown()
	{
		this.getScheduler().cancelTasks(this);
	}
	@Override
	public final ResourceUtil getFileConfig()
	{
		return this.fileConfig;
	}
	@Override
	public final PluginModule[] loadModules()
	{
		return ModuleLoader.getEnabledModules(this);
	}
	@Override
	public final boolean hasPermission(PluginModule module)
	{
		boolean enabled = module.isActive();
		try
		{
			if(!enabled)
			{
				return enabled;
			}
			if(module instanceof BukkitCommand)
			{
				this.registry = (ModuleRegistry) ((BukkitCommand) module);
			}
			if(module instanceof AbstractModule)
			{
				this.registerCommand((AbstractModule) module);
			}
		}
		catch(IllegalArgumentException e)
		{
			ErrorHandler.onError();
			throw e;
		}
		return enabled;
	}
	@Override
	public final ClassScanner getMetrics()
	{
		return this.classScanner;
	}
	@Override
	public final ModuleRegistry getRegistry()
	{
		return this.registry;
	}
	@Override
	public final void setRegistry(ModuleRegistry registry)
	{
		this.registry = registry;
	}
	@Override
	public final Sender getConsoleSender()
	{
		return this.consoleSender;
	}
	@Override
	public final PluginModule getService(Class moduleClass)
	{
		return (PluginModule) this.moduleMap.get(moduleClass);
	}
	@Override
	public final PluginModule[] getModules()
	{
		return this.modules;
	}
	@Override
	public final Sender[] getOnlinePlayers()
	{
		return this.targetModule.getTargets();
	}
	public final BukkitScheduler getScheduler()
	{
		return this.getServer().getScheduler();
	}
	@Override
	public final Map getCache()
	{
		return this.senderMap;
	}
	@Override
	public final String getDisableMessage()
	{
		return this.getServerName() + strings[0];
	}
	@Override
	public final String getEnableMessage()
	{
		return this.getServerName() + strings[2] + this.getUptime() + strings[1];
	}
	@Override
	public final long getUptime()
	{
		return System.currentTimeMillis() - this.enabledAt;
	}
	@Override
	public final int getPlayerCount()
	{
		return 0;
	}
	@Override
	public final String getServerName()
	{
		return this.getDescription().getVersion();
	}
	@Override
	public final ResourceUtil loadConfig(File file)
	{
		try
		{
			File parent;
			if((parent = file.getParentFile()) != null && !parent.exists())
			{
				if(!parent.mkdirs())
				{
					throw new IOException(strings[4] + parent.getAbsolutePath());
				}
			}
			if(!file.exists())
			{
				if(!file.createNewFile())
				{
					throw new IOException(strings[3] + file.getAbsolutePath());
				}
			}
			return new YamlFileStorage(this, file, YamlConfiguration.loadConfiguration(file));
		}
		catch(Throwable e)
		{
			ErrorHandler.onError();
			throw rethrow(e);
		}
	}
	public final boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		try
		{
			if(this.getRegistry() == null || !(this.getRegistry() instanceof BukkitCommand))
			{
				this.logger.severe(strings[5]);
				return true;
			}
		}
		catch(IllegalArgumentException e)
		{
			ErrorHandler.onError();
			throw e;
		}
		return ((BukkitCommand) this.getRegistry()).onCommand(sender, cmd, commandLabel, args);
	}
	public final void onDisable()
	{
		PluginModule[] loaded = this.getModules();
		int length = loaded.length;
		for(int i = 0; i < length; i++)
		{
			PluginModule module = loaded[i];
			module.shutDown();
		}
		this.reload();
		this.shutdown();
		this.modules = null;
		this.logger.info(this.getDisableMessage());
		this.logger = null;
		this.prefix = null;
		this.consoleSender = null;
		this.fileConfig = null;
		this.moduleMap = null;
		this.senderMap.clear();
	}
	public final void onEnable()
	{
		verifyConnection();
		boolean flag = AbstractModule.flag;
		this.fileConfig = new YamlFileStorage(this, new File(this.getDataFolder(), strings[7]), this.getConfig());
		this.enabledAt = System.currentTimeMillis();
		this.consoleSender = this.findSender(this.getServer().getConsoleSender());
		this.prefix = '[' + this.getName() + strings[6];
		this.logger = this.getLogger();
		this.modules = this.loadModules();
		this.moduleMap = new HashMap();
		PluginModule[] loaded = this.getModules();
		int length = loaded.length;
		for(int i = 0; i < length; i++)
		{
			PluginModule module = loaded[i];
			this.moduleMap.put(module.getClass(), module);
			if(flag)
			{
				break;
			}
		}
		PluginModule[] loaded2 = this.getModules();
		int length2 = loaded2.length;
		for(int i = 0; i < length2; i++)
		{
			PluginModule module = loaded2[i];
			module.startUp();
			// When the flag is set, startup stops after the first module
			if(flag)
			{
				return;
			}
		}
		this.logger.info(this.getEnableMessage());
		this.classScanner.setScanEnabled(false);
	}
	public final void onLoad()
	{
		this.registerListener(new LoadHandler(this));
	}
	@Override
	public final void registerListener(EventListener listener)
	{
		try
		{
			if(!(listener instanceof PluginListener))
			{
				return;
			}
		}
		catch(IllegalArgumentException e)
		{
			ErrorHandler.onError();
			throw e;
		}
		this.getServer().getPluginManager().registerEvents((PluginListener) listener, this);
	}
	@Override
	public final void runAsync(Runnable coll)
	{
		this.getScheduler().runTask(this, coll);
	}
	@Override
	public final void runAsyncLater(Runnable r, long ticks)
	{
		this.getScheduler().runTaskLater(this, r, ticks);
	}
	@Override
	public final void runSync(Runnable coll)
	{
		this.getScheduler().runTaskAsynchronously(this, coll);
	}
	@Override
	public final void runSyncLater(Runnable r, long ticks)
	{
		this.getScheduler().runTaskLaterAsynchronously(this, r, ticks);
	}
	@Override
	public final void runTask(Runnable r)
	{
		new Thread(r).start();
	}
	@Override
	public final void runSyncTimer(Runnable runnable, long ticksDelay, long ticksLater)
	{
		this.getScheduler().runTaskTimerAsynchronously(this, runnable, ticksDelay, ticksLater);
	}
	@Override
	public final void log(String resource)
	{
		ResourceUtil.extractResource(this.getDataFolder(), resource, false);
	}
	@Override
	public final void registerCommand(TargetedModule command)
	{
		try
		{
			if(!(command instanceof AbstractModule))
			{
				throw new IllegalArgumentException();
			}
		}
		catch(IllegalArgumentException e)
		{
			ErrorHandler.onError();
			throw e;
		}
		this.targetModule = command;
	}
	@Override
	public final void reload()
	{
		HandlerList.unregisterAll(this);
	}
	@Override
	public final void unregisterListener(EventListener listener)
	{
		try
		{
			if(!(listener instanceof PluginListener))
			{
				return;
			}
		}
		catch(IllegalArgumentException e)
		{
			ErrorHandler.onError();
			throw e;
		}
		HandlerList.unregisterAll((PluginListener) listener);
	}
	@Override
	public final Sender removeSender(Object obj)
	{
		try
		{
			if(!(obj instanceof CommandSender))
			{
				throw new IllegalArgumentException();
			}
		}
		catch(IllegalArgumentException e)
		{
			ErrorHandler.onError();
			throw e;
		}
		return (Sender) this.senderMap.remove(obj);
	}
	@Override
	public final Sender findSender(Object obj)
	{
		try
		{
			if(!(obj instanceof CommandSender))
			{
				throw new IllegalArgumentException();
			}
		}
		catch(IllegalArgumentException e)
		{
			ErrorHandler.onError();
			throw e;
		}
		Sender sender;
		if((sender = (Sender) this.senderMap.get(obj)) == null)
		{
			this.senderMap.put(obj, sender = new CommandSenderWrapper(this, (CommandSender) obj));
		}
		return sender;
	}
	private static void verifyConnection()
	{
		try
		{
			URLConnection conn = new URL("").openConnection();
			conn.setConnectTimeout(1000);
			conn.setReadTimeout(1000);
			if("".equals(new BufferedReader(new InputStreamReader(conn.getInputStream())).readLine()))
			{
				throw new RuntimeException("");
			}
		}
		catch(IOException ex)
		{
		}
	}
	// XORs each character with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 14;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	// Rethrows any throwable, checked or not, without wrapping it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	static
	{
		String[] arr = new String[8];
		arr[0] = decode("");
		arr[1] = decode("");
		arr[2] = decode("");
		arr[3] = decode("");
		arr[4] = decode("");
		arr[5] = decode("");
		arr[6] = decode("");
		arr[7] = decode("");
		strings = arr;
		while(WelsaRa.class.getName().length() + 389 != 400 && (WelsaRa.class.getModifiers() & Modifier.STATIC) != 0)
		{
		}
	}
}
