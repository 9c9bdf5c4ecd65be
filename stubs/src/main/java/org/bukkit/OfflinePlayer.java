// Stand-in for the Bukkit API's OfflinePlayer (only the members the plug-in calls on players).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	boolean isOnline();
}
