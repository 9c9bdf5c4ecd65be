/*
 * Handles a player-history command by looking up the named player, collecting their bans, mutes,
 * warnings and kicks into one sorted list, and sending a header followed by up to a limit of
 * formatted entries. The limit defaults to 10 and can be overridden by a second argument. Each
 * entry is built from a type-specific message carrying the target's name and the formatted start
 * date. Active punishments also get a permanent or temporary suffix appended.
 */
package welsara;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

final class HistoryCommand3 extends PlayerCommand {

    private static final transient String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Strings are XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so position 7 uses the same key as position
            // 2.
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public HistoryCommand3(PluginHost host) {
        super(STRINGS[0], host);
    }

    @Override
    public final void execute(Sender sender, String... args) {
        // Without a target name, the command stops before any service is looked up.
        if (args.length == 0) {
            sendComponent(sender, Message.MISSING_ARGUMENTS);
            return;
        }

        String targetName = args[0];

        // The services are fetched on every execution, and the casts assume they are registered
        // under these classes.
        PunishmentManager manager = (PunishmentManager) context.getService(PunishmentManager.class);
        WelsaRaPlugin plugin = (WelsaRaPlugin) context.getService(WelsaRaPlugin.class);

        PlayerData target = manager.getPlayerData(targetName);
        if (target == null) {
            sendComponent(sender, Message.PLAYER_NOT_FOUND);
            return;
        }

        // Each type is queried separately by the player's UUID, with the same boolean flag for all
        // four queries.
        Collection<Punishment> bans = manager.getPunishments(target.getUuid(), PunishmentType.BAN, false);
        Collection<Punishment> mutes = manager.getPunishments(target.getUuid(), PunishmentType.MUTE, false);
        Collection<Punishment> warns = manager.getPunishments(target.getUuid(), PunishmentType.WARNING, false);
        Collection<Punishment> kicks = manager.getPunishments(target.getUuid(), PunishmentType.KICK, false);

        // Presizing to the combined count means the four addAll calls never grow the list.
        ArrayList<Punishment> history = new ArrayList<>(bans.size() + mutes.size() + warns.size() + kicks.size());
        history.addAll(bans);
        history.addAll(mutes);
        history.addAll(warns);
        history.addAll(kicks);
        // The sort uses Punishment's own ordering, which decides which entries fall inside the
        // displayed window.
        Collections.sort(history);

        int limit = 10;
        if (args.length >= 2) {
            try {
                // A non-numeric argument such as "abc" leaves the limit at 10, while a value of
                // zero or below prints only the header.
                limit = Integer.parseInt(args[1]);
            } catch (NumberFormatException ignored) {}
        }

        // The header shows the requested limit, not the number of entries sent; with a limit of 10
        // and 3 punishments it says 10 and lists 3.
        sendMessage(sender, Placeholders.replaceRegex(Message.HISTORY_HEADER.format(STRINGS[2], target.getName()),
                STRINGS[3], String.valueOf(limit)));

        // The bound is computed once as the smaller of the limit and the list size, so get never
        // goes out of range.
        for (int i = 0, s = Math.min(limit, history.size()); i < s; i++) {
            Punishment punishment = history.get(i);

            // The start time in milliseconds is wrapped in a Date and formatted with the plugin's
            // date format before being substituted into the type message.
            String entry = manager.formatPunishment(punishment,
                    Placeholders.replaceRegex(Message.forType(punishment.getType()).format(STRINGS[4], target.getName()),
                            STRINGS[1], plugin.dateFormat.format(new Date(punishment.getStart()))));

            if (!punishment.isActive()) {
                sendMessage(sender, entry);
                continue;
            }

            // Only active punishments reach here, and isPermanent chooses which suffix is
            // appended.
            entry += manager.formatPunishment(punishment, punishment.isPermanent() ? Message.PERMANENT.toString() : Message.TEMPORARY.toString());
            sendMessage(sender, entry);
        }
    }
}
