/*
 * Reacts to the authentication plugin's login event on a Bukkit server by scheduling a store-login
 * task with the player's name, UUID string and address. The punishment store is fetched from the
 * host on each event. If anything throws, the listener logs the failure, prints the stack trace
 * and unregisters itself, so later logins are not handled here.
 */
package welsara;

import fr.xephi.authme.events.LoginEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public final class LoginListener implements PluginListener {
    
    private final transient PluginHost plugin;
    protected static transient boolean debugMode;
    
    public LoginListener(PluginHost plugin) {
        this.plugin = plugin;
    }
    
    /**
     * LOW priority, and events already cancelled are skipped before this method runs.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public final void onLogin(final LoginEvent event) {
        try {
            // With debugMode set, events whose isLogin is false are also processed.
            if (!debugMode && !event.isLogin()) return;
            Player player = event.getPlayer();
            PunishmentManager manager = (PunishmentManager) this.plugin.getService(PunishmentManager.class);
            String n = player.getName();
            String u = player.getUniqueId().toString();
            String ip = player.getAddress().getAddress().getHostAddress();
            this.plugin.runSync(new BukkitStoreLoginTask(this, manager, n, u, ip));
        } catch (Exception e) {
            this.plugin.getLogger().severe(errorMessage);
            e.printStackTrace();
            this.plugin.unregisterListener(this);
        }
    }
    
    private static final transient String errorMessage;
    
    static {
        // XOR-decodes the stored message with a repeating five-value key
        char[] chars = "".toCharArray();
        // The same per-position transform as the proxy handler is used, with its own five key
        // values and a single message.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        errorMessage = new String(chars).intern();
    }
}
