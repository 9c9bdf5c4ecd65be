/*
 * Screens each proxy login against stored blocks and bans, and records player addresses. onLogin
 * times handleLogin, which checks in turn an address block, an active ban on the connecting UUID
 * or address, and optionally a ban on the UUID stored for the same name. It cancels the login with
 * a kick reason on the first match. Logins that pass queue a store-login task, record the address
 * against the UUID and may queue join warnings. Separately, onServerConnected records the name and
 * address unless the player holds any of three permissions.
 */
package welsara;

import java.util.UUID;

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.event.EventHandler;

public final class BungeeLoginHandler implements BungeeListener {
    
    private final transient PluginHost plugin;
    private final transient PunishmentManager storage;
    private final transient WelsaRaPlugin core;
    
    /**
     * Both services are resolved once here rather than on every event, so each handler keeps the
     * instances the host returned at construction.
     */
    public BungeeLoginHandler(PluginHost plugin) {
        this.plugin = plugin;
        this.storage = (PunishmentManager) plugin.getService(PunishmentManager.class);
        this.core = (WelsaRaPlugin) plugin.getService(WelsaRaPlugin.class);
    }
    
    
    @EventHandler
    public final void onLogin(LoginEvent event) {
        final long start = System.nanoTime();
        this.handleLogin(event);
        // handleLogin runs whatever the level; only the timing log depends on level 1.
        if (WelsaRaPlugin.isLevelEnabled(1)) {
            // The nanoTime difference is divided by 1000 twice to give milliseconds: 2,500,000 ns
            // becomes 2.5.
            WelsaRaPlugin.logInfo(messages[5] + Timing.formatDefault((System.nanoTime() - start) / 1000.0 / 1000.0) + messages[4]);
        }
    }
    
    @EventHandler
    public final void onServerConnected(ServerConnectedEvent event) {
        ProxiedPlayer player = event.getPlayer();
        String ip = player.getAddress().getAddress().getHostAddress();
        // A null host string stops the handler with an AssertionError instead of passing null to
        // recordLogin.
        if (ip == null) {
            throw new AssertionError();
        }
        // A player holding any one of these three permissions returns early, so recordLogin is
        // only reached for players holding none of them.
        if (player.hasPermission(messages[1])) return;
        if (player.hasPermission(messages[0])) return;
        if (player.hasPermission(messages[2])) return;
        this.storage.recordLogin(player.getName(), ip);
    }
    
    /**
     * Both steps are needed: the cancel flag blocks the login and the reason is the text the
     * player is shown.
     */
    private static final void cancelLogin(final LoginEvent event, final String cancelMessage) {
        event.setCancelled(true);
        event.setCancelReason(cancelMessage);
    }
    
    /**
     * The kick text is built from the punishment. The broadcastBans setting only controls the
     * extra notice routed through sendTo with the connecting UUID.
     */
    private final void cancelWithNotice(final LoginEvent event, final String uuid, final String playerName, final Punishment punishment) {
        cancelLogin(event, this.storage.kickMessage(punishment));
        if (this.core.config.broadcastBans) {
            this.storage.sendTo(uuid, this.storage.formatPunishment(punishment, Message.LOGIN_ATTEMPT.format(messages[3], playerName)));
        }
    }
    
    private final void handleLogin(final LoginEvent event) {
        // A login that an earlier listener already cancelled is left alone and gets no store
        // tasks.
        if (event.isCancelled()) return;
        PendingConnection connection = event.getConnection();
        UUID uniqueID = connection.getUniqueId();
        String ip = connection.getAddress().getAddress().getHostAddress();
        String name = connection.getName();
        // A missing name or UUID skips every check and task, so the login proceeds untouched.
        if (name == null || uniqueID == null) return;
        final String uuid = uniqueID.toString();
        // The ban is looked up before the address check so the level 4 log can show both the
        // punishment and whether one was found.
        Punishment ban = storage.findActive(uuid, ip, PunishmentType.BAN);
        if (WelsaRaPlugin.isLevelEnabled(4)) {
            WelsaRaPlugin.logInfo(messages[6] + ban + messages[8] + (ban != null) + ')');
        }
        // An address block takes precedence over a UUID ban: a non-null reason cancels and returns
        // before the ban is considered.
        String reason = storage.findBanned(ip);
        if (reason != null) {
            cancelLogin(event, Message.IP_BLOCKED.format(messages[11], reason));
            if (core.config.broadcastBans) {
                storage.sendTo(uuid, Placeholders.replaceRegex(Message.IP_BLOCKED_NOTIFY.format(messages[10], reason), messages[14], name));
            }
            return;
        }
        if (ban != null && !event.isCancelled()) {
            // Pending entries are keyed by lowercased name, so "Steve" matches "steve". A match is
            // removed and the login is allowed once through handleRejoin instead of being
            // cancelled.
            String lowerName = name.toLowerCase();
            if (storage.pending.contains(lowerName)) {
                storage.pending.remove(lowerName);
                storage.handleRejoin(ban);
                this.plugin.getLogger().info(messages[9] + name + "");
                return;
            }
            this.cancelWithNotice(event, uuid, name, ban);
            return;
        }
        // With lookupByName on, a ban held by the UUID stored for this name also blocks the login.
        // The lookup passes an empty address, and the notice still goes to the connecting UUID.
        if (core.config.lookupByName) {
            PlayerData pd = storage.getPlayerData(name);
            if (pd != null) {
                String op = pd.getUuid();
                WelsaRaPlugin.logIfLevel(8, messages[13] + op);
                Punishment p = storage.findActive(op, "", PunishmentType.BAN);
                WelsaRaPlugin.logIfLevel(8, messages[7] + p);
                if (p != null) {
                    this.cancelWithNotice(event, uuid, name, p);
                    this.plugin.getLogger().info(messages[12] + name);
                    return;
                }
            }
        }
        // This point is reached only by logins that matched no block or ban and were not allowed
        // through the pending path.
        this.plugin.runSync(new BungeeStoreLoginTask(this, storage, name, uuid, ip));
        storage.recordIp(ip, uuid);
        if (core.config.showJoinWarnings) {
            this.plugin.runSync(new BungeeJoinWarningsTask(this, storage, uuid));
        }
    }
    
    /**
     * The static block fills all 15 slots; entries serve as permission nodes, log fragments and
     * message templates.
     */
    private static final transient String[] messages;
    protected static transient int guard;
    
    static {
        // XOR-decodes the stored messages with a repeating five-value key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        messages = new String[15];
        // Each entry is transformed in place character by character, and the key depends on the
        // position mod 5, so positions 0, 5 and 10 share the first key. Results are interned.
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            messages[entry] = new String(chars).intern();
        }
    }
}
