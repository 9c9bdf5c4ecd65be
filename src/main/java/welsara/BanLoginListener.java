/*
 * Decides at login time whether a connecting player is let in, and records who joined. The
 * asynchronous pre-login handler times checkPreLogin and logs the elapsed time. checkPreLogin
 * first applies an address block, then an active ban found by UUID or address, and optionally a
 * ban found through the stored record for the player's name. When none applies, it schedules
 * main-thread tasks to store the login and show join warnings. The later login handler records the
 * name and address of allowed players who lack any of three permissions. All text comes from the
 * messages table built once in the static initializer.
 */
package welsara;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public final class BanLoginListener implements PluginListener{

    private final transient PluginHost plugin;
    private final transient PunishmentManager database;
    /**
     * Services are fetched from the host once, in the constructor; every handler then uses these
     * instances.
     */
    private final transient WelsaRaPlugin config;
    /**
     * Shared by all instances; checkPreLogin runs its ban and lookup steps only while this is
     * zero.
     */
    protected static transient int disabled;
    /**
     * Holds the 15 entries built by the static initializer, indexed 0 to 14, and is assigned only
     * after the last entry is stored.
     */
    private static final transient String[] messages;

    // decodes the message table, one XOR-masked string per state
    static {
        String[] strs = new String[15];
        String[] init_strs = strs;
        int idx = 0;

        String cur_str = "";
        int state = -1;

        // Each pass turns cur_str into one entry: every character at position i is XORed with the
        // key picked by i % 5, so position 7 uses 7 % 5 = 2, key 89.
        STR_LOOP: while (true) {
            char[] cs = cur_str.toCharArray();
            int c_idx = 0;
            int n_chars = cs.length;
            boolean decode = (n_chars == 1);

            while (true) {
                if (decode) {
                    int key = 0;
                    switch (c_idx % 5) {
                        case 0: key = 125; break;
                        case 1: key = 88; break;
                        case 2: key = 89; break;
                        case 3: key = 113; break;
                        default: key = 52;
                    }
                    cs[c_idx] = (char) (cs[c_idx] ^ key);
                    c_idx++;
                    decode = false;
                    continue;
                }
                // Once every character is done, the interned result goes to idx. The first pass
                // (state -1) fills index 0, and states 0 to 12 then fill indices 1 to 13.
                if (n_chars <= c_idx) {
                    String result_str = new String(cs).intern();

                    switch (state) {
                        case 0: strs[idx] = result_str;
                            strs = init_strs; idx = 2; cur_str = ""; state = 1; continue STR_LOOP;
                        case 1: strs[idx] = result_str;
                            strs = init_strs; idx = 3; cur_str = ""; state = 2; continue STR_LOOP;
                        case 2: strs[idx] = result_str;
                            strs = init_strs; idx = 4; cur_str = ""; state = 3; continue STR_LOOP;
                        case 3: strs[idx] = result_str;
                            strs = init_strs; idx = 5; cur_str = ""; state = 4; continue STR_LOOP;
                        case 4: strs[idx] = result_str;
                            strs = init_strs; idx = 6; cur_str = ""; state = 5; continue STR_LOOP;
                        case 5: strs[idx] = result_str;
                            strs = init_strs; idx = 7; cur_str = ""; state = 6; continue STR_LOOP;
                        case 6: strs[idx] = result_str;
                            strs = init_strs; idx = 8; cur_str = ""; state = 7; continue STR_LOOP;
                        case 7: strs[idx] = result_str;
                            strs = init_strs; idx = 9; cur_str = ""; state = 8; continue STR_LOOP;
                        case 8: strs[idx] = result_str;
                            strs = init_strs; idx = 10; cur_str = ""; state = 9; continue STR_LOOP;
                        case 9: strs[idx] = result_str;
                            strs = init_strs; idx = 11; cur_str = ""; state = 10; continue STR_LOOP;
                        case 10: strs[idx] = result_str;
                            strs = init_strs; idx = 12; cur_str = ""; state = 11; continue STR_LOOP;
                        case 11: strs[idx] = result_str;
                            strs = init_strs; idx = 13; cur_str = ""; state = 12; continue STR_LOOP;
                        case 12: strs[idx] = result_str;
                            strs = init_strs; idx = 14; cur_str = ""; state = 13; continue STR_LOOP;
                        case 13: strs[idx] = result_str;
                            // State 13 stores index 14 and publishes the full array as messages,
                            // ending the loop.
                            messages = init_strs; cur_str = null; while (!BanLoginListener.class.getSimpleName().endsWith(""));
                            break STR_LOOP;
                    }
                    strs[idx] = result_str;
                    strs = init_strs;
                    idx = 1;
                    cur_str = "";
                    state = 0;
                    continue STR_LOOP;
                }
                decode = true;
            }

        }

    }

    public BanLoginListener(PluginHost plugin) {
        this.plugin = plugin;
        // Casts assume the host returns these exact types for the given keys; a different type
        // would throw ClassCastException here.
        this.database = (PunishmentManager) plugin.getService(PunishmentManager.class);
        this.config = (WelsaRaPlugin) plugin.getService(WelsaRaPlugin.class);
    }

    @EventHandler(priority=EventPriority.LOW)
    public final void onAsyncPreLogin(AsyncPlayerPreLoginEvent event) {
        // Elapsed nanoseconds divided twice by 1000 give milliseconds, so 2,500,000 ns logs as 2.5
        // ms; the division is done only when level 1 logging is on.
        long time = System.nanoTime();
        checkPreLogin(event);
        if (WelsaRaPlugin.isLevelEnabled(1)) {
            double ms = (System.nanoTime() - time) / 1000d / 1000d;
            WelsaRaPlugin.logInfo(messages[0] + Timing.formatDefault(ms) + messages[1]);
        }
    }

    /**
     * MONITOR runs after other handlers have set the result, so only logins still ALLOWED at that
     * point are recorded.
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public final void onPlayerLogin(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        // Players holding any one of the three permissions are never recorded.
        if (player.hasPermission(messages[4])
         || player.hasPermission(messages[3])
         || player.hasPermission(messages[5])) {
            return;
        }
        database.recordLogin(player.getName(), event.getAddress().getHostAddress());
    }

    /**
     * Refuses the connection with the ban's kick text and, if ban broadcasting is on, sends a
     * formatted notice through the database using the joining UUID.
     */
    private void kickBannedPlayer(AsyncPlayerPreLoginEvent event, String uuid, String player, Punishment ban) {
        event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, database.kickMessage(ban));
        if (config.config.broadcastBans) {
            String message = Message.LOGIN_ATTEMPT.format(messages[2], player);
            database.sendTo(uuid, database.formatPunishment(ban, message));
        }
    }

    private void checkPreLogin(AsyncPlayerPreLoginEvent event) {
        // Read once, so a change during this call does not affect the branches below.
        boolean cont = BanLoginListener.disabled == 0;
        // Logins already refused by an earlier handler are left untouched.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        final PunishmentManager database = this.database;
        final WelsaRaPlugin config = this.config;
        final String address = event.getAddress().getHostAddress();
        final String uuid = event.getUniqueId().toString();
        final String name = event.getName();

        // Looked up before the address block so the debug line can report the result even when the
        // address check kicks.
        Punishment ban = database.findActive(uuid, address, PunishmentType.BAN);
        if (WelsaRaPlugin.isLevelEnabled(4)) {
            WelsaRaPlugin.logInfo(messages[13] + ban + messages[11] + (ban != null) + ')');
        }
        String warning = database.findBanned(address);
        // A non-null result blocks by address and takes precedence over any ban; the player's name
        // replaces the matches of messages[8] in the broadcast notice.
        if (warning != null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED,
                    Message.IP_BLOCKED.format(messages[7], warning));
            if (config.config.broadcastBans) {
                String message = Message.IP_BLOCKED_NOTIFY.format(messages[9],
                        warning);
                message = Placeholders.replaceRegex(message, messages[8], name);
                database.sendTo(uuid, message);
            }
            return;
        }
        if (ban != null && event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            String _name = name.toLowerCase();
            // With checks disabled a banned player passes through here without a kick.
            if (!cont) return;
            // A lowercased name in the pending set gets one rejoin: it is removed, so the next
            // attempt kicks, and handleRejoin receives the ban.
            if (database.pending.contains(_name)) {
                database.pending.remove(_name);
                database.handleRejoin(ban);
                plugin.getLogger().info(messages[10] + name + "");
                return;
            }
            kickBannedPlayer(event, uuid, name, ban);
        } else {
            boolean showWarnings;
            if (cont) {
                // A second lookup by name catches a ban stored under the UUID of that name's
                // earlier record; the address is passed as "" so only that UUID can match.
                if (config.config.lookupByName) {
                    PlayerData data = database.getPlayerData(name);
                    if (data != null) {
                        String operator = data.getUuid();
                        WelsaRaPlugin.logIfLevel(8, messages[14] + operator);
                        ban = database.findActive(operator, "", PunishmentType.BAN);
                        WelsaRaPlugin.logIfLevel(8, messages[6] + ban);
                        if (ban != null) {
                            kickBannedPlayer(event, uuid, name, ban);
                            plugin.getLogger().info(messages[12] +  name);
                            return;
                        }
                    }
                }
                // Login storage is scheduled on the main thread only when no player listener is
                // set or the dependency is not loaded.
                if (config.playerListener == null || !config.isDependencyLoaded()) {
                    plugin.runSync(new BukkitStoreLoginTask(this, database, name, uuid, address));
                }
                database.recordIp(address, uuid);
                showWarnings = config.config.showJoinWarnings;
            } else {
                // With checks disabled, warnings follow only whether the dependency is loaded, not
                // the join-warnings setting.
                showWarnings = config.isDependencyLoaded();
            }
            if (showWarnings) {
                plugin.runSync(new BukkitJoinWarningsTask(this, database, uuid));
            }
        }
    }
}
