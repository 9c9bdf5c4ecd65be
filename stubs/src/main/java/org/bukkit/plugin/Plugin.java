// Stand-in for the Bukkit API's Plugin (only the members the plug-in and the stand-in server call).
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
	String getName();

	Server getServer();
}
