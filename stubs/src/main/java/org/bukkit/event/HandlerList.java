// Stand-in for the Bukkit API's HandlerList (only unregisterAll, which the plug-in calls).
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

import stubs.bukkit.StandInPluginManager;

public final class HandlerList {
	private HandlerList() {
	}

	public static void unregisterAll(Plugin plugin) {
		manager(plugin.getServer()).unregister(plugin);
	}

	public static void unregisterAll(Listener listener) {
		manager(Bukkit.getServer()).unregister(listener);
	}

	private static StandInPluginManager manager(Server server) {
		return (StandInPluginManager) server.getPluginManager();
	}
}
