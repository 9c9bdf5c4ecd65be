/*
 * Answers group questions from the proxy's configuration adapter for two group identifiers, one
 * for a server and one global. Both methods cast the host to a proxy Plugin and return true on the
 * first match found.
 */
package welsara;

import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.plugin.Plugin;

@ScanPriority(1)
final class GroupPermissions {
    
    protected static transient boolean debugFlag;
    
    /**
     * A host that is not a Plugin makes this cast throw ClassCastException.
     */
    public static final Plugin asPlugin(PluginHost host) {
        return ((Plugin) host);
    }
    
    /**
     * Server groups are scanned before global ones, and names compare ignoring case, so "Admin"
     * matches "admin".
     */
    public static final boolean isInGroup(final PluginHost host, String server, String global, final String group) {
        final Plugin plugin = asPlugin(host);
        final ConfigurationAdapter ca = plugin.getProxy().getConfigurationAdapter();
        for (final String g2 : ca.getGroups(server)) {
            if (g2.equalsIgnoreCase(group)) {
                return true;
            }
        }
        for (final String g2 : ca.getGroups(global)) {
            if (g2.equalsIgnoreCase(group)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Global groups are scanned first here, the reverse of isInGroup. Permission matching uses
     * contains and is case-sensitive.
     */
    public static final boolean hasGroupPermission(PluginHost host, final String server, final String global, final String permission) {
        final Plugin plugin = asPlugin(host);
        final ConfigurationAdapter ca = plugin.getProxy().getConfigurationAdapter();
        for (final String group : ca.getGroups(global)) {
            if (ca.getPermissions(group).contains(permission)) {
                return true;
            }
        }
        for (final String group : ca.getGroups(server)) {
            if (ca.getPermissions(group).contains(permission)) {
                return true;
            }
        }
        return false;
    }
    
}
