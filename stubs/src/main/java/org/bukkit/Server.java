// Stand-in for the Bukkit API's Server (only the members the plug-in calls).
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	Collection<? extends Player> getOnlinePlayers();

	OfflinePlayer getOfflinePlayer(String name);

	ConsoleCommandSender getConsoleSender();

	BukkitScheduler getScheduler();

	PluginManager getPluginManager();
}
