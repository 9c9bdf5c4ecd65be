/*
 * Casts a PluginHost to a Bukkit Plugin. This throws ClassCastException if the host is not one.
 */
package welsara;

import org.bukkit.plugin.Plugin;

final class PluginUtil
{
    protected static transient boolean initialized;
    
    public static final Plugin asPlugin(final PluginHost pluginHost) {
        return (Plugin)pluginHost;
    }
}
