package welsara;

// A listener that a host registers: PluginListener on Bukkit, BungeeListener on BungeeCord.
interface EventListener {
}
