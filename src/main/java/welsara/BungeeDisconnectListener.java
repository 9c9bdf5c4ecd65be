/*
 * Proxy-side module that registers itself while running and drops each player's sender entry on
 * disconnect. startUp registers the listener and, while GroupPermissions.debugFlag is false, also
 * registers a command, but first requires the context to report exactly one player. shutDown only
 * unregisters the listener, so any registered command stays.
 */
package welsara;

import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.event.EventHandler;

public final class BungeeDisconnectListener extends OnlinePlayersModule implements BungeeListener {
    static {
        while (!BungeeDisconnectListener.class.getName().endsWith("ebans.ap")
                && (BungeeDisconnectListener.class.getModifiers() & 4096)!=0);
    }

    public BungeeDisconnectListener(PluginHost plugin) {
        super(plugin);
    }

    @Override
    public final void startUp() {
        boolean _b = GroupPermissions.debugFlag;
        if (!_b) {
            // Any player count other than 1 throws AssertionError before either registration
            // happens.
            if (context.getPlayerCount() != 1) {
                throw new AssertionError();
            }
            context.registerCommand(this);
        }
        context.registerListener(this);
        if (PluginModule.initialized) { GroupPermissions.debugFlag = !_b; }
    }

    @Override
    public final void shutDown() {
        context.unregisterListener(this);
    }

    @EventHandler
    public final void onDisconnect(PlayerDisconnectEvent event) {
        // Runs once per disconnect, so the context stops holding a sender for a player who has
        // left.
        context.removeSender(event.getPlayer());
    }
}
