// Stand-in for the Bukkit API's CommandSender (only the members the plug-in calls).
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String permission);
}
