// Stand-in for the Bukkit API's Event: the base type of everything PluginManager.callEvent delivers.
package org.bukkit.event;

public abstract class Event {
}
