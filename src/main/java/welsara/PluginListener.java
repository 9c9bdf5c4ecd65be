package welsara;

import org.bukkit.event.Listener;

@Tag(id = 0)
interface PluginListener extends TaskHandler, Listener
{
}
