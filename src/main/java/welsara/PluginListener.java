/*
 * Combines EventListener with Bukkit's Listener under a ScanPriority of 0.
 */
package welsara;

import org.bukkit.event.Listener;

@ScanPriority(0)
interface PluginListener extends EventListener, Listener
{
}
