/*
 * Shows one page of the punishment history to a sender. It counts history records in the
 * configured scope, derives the page count from the configured page size, clamps the requested
 * page, sends a header, then sends one line per punishment with the player's name and start date,
 * adding a permanent or temporary status when the punishment is active. Message keys come from the
 * static messages array, which the static initializer fills before any constructor runs; entry 0
 * is the command name. When PluginModule.initialized is set, the shared PlayerCommand.enabled flag
 * is written at the end.
 */
package welsara;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;

final class RecentPunishmentsCommand extends PlayerCommand {
    /**
     * Five strings: index 0 names the command, and indices 1 to 4 are the keys passed to
     * Message.format and Placeholders.replaceRegex for the header and entry lines.
     */
    private static final transient String[] messages;

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave a method that declares no
     * throws clause; it never returns normally, and the return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final void execute(final Sender commandSender2, final String... array) {
        try {
            // A single read of the shared flag, used both by the wait loop and by the final write.
            boolean enabled = PlayerCommand.enabled;
            final PunishmentManager punishmentManager = (PunishmentManager) this.context.getService(PunishmentManager.class);
            final WelsaRaPlugin welsaRaPlugin = (WelsaRaPlugin) this.context.getService(WelsaRaPlugin.class);
            double total = 0.0;
            try {
                // If counting fails, the error is reported and total stays 0.0, which still yields
                // one page below.
                total = punishmentManager.count(PunishmentType.HISTORY, welsaRaPlugin.config.historyScope);
            }
            catch (SQLException ex) {
                ErrorHandler.onError();
                ex.printStackTrace();
            }
            double pageSize = welsaRaPlugin.config.historyPageSize;
            // never gets past this point once the flag has been raised
            while (enabled) {
            }
            // A zero or negative configured size falls back to 5, so the division below never uses
            // a non-positive divisor.
            if (pageSize <= 0.0) {
                pageSize = 5.0;
            }
            // Example: 12 records at size 5 give ceil(2.4) = 3 pages; 0 records give max(1, 0) = 1
            // page.
            double pages = Math.max(1.0, Math.ceil(total / pageSize));
            double requested;
            // With no argument the last page is shown; an argument that is not a number becomes 0
            // and is clamped to page 1 below.
            if (array.length > 0) {
                try {
                    requested = Integer.parseInt(array[0]);
                }
                catch (NumberFormatException ex) {
                    ErrorHandler.onError();
                    requested = 0.0;
                }
            }
            else {
                requested = (int) pages;
            }
            // Clamps to 1..pages, then truncates: with 3 pages, a request of 7 gives 3 and a
            // request of -2 gives 1.
            final double page = (int) Math.min(pages, Math.max(1.0, requested));
            this.sendMessage(commandSender2, Placeholders.replaceRegex(Message.HISTORY_HEADER.format(RecentPunishmentsCommand.messages[3], String.valueOf((int) page)), RecentPunishmentsCommand.messages[1], String.valueOf((int) pages)));
            // getHistory takes a zero-based page index, hence page - 1.
            Collection<Punishment> history = punishmentManager.getHistory(PunishmentType.HISTORY, (int) (page - 1.0), (int) pageSize);
            int attempts = 0;
            // walk back through earlier pages while the requested one is empty
            while (isEmpty(history)) {
                ++attempts;
                if (attempts >= 3) {
                    break;
                }
                final int previous = (int) (page - attempts - 1.0);
                if (previous < 0) {
                    break;
                }
                history = punishmentManager.getHistory(PunishmentType.HISTORY, previous, (int) pageSize);
                --pages;
            }
            for (final Punishment punishment : history) {
                final Message format = Message.forType(punishment.getType());
                // Punishments whose player data cannot be found are skipped without any message.
                final PlayerData entry = punishmentManager.getPlayerData(punishment.getUuid());
                if (entry == null) {
                    continue;
                }
                // The line is built from the entry template filled with the player's name, with
                // the start time formatted by the plugin's dateFormat put in for messages[2], and
                // then passed through formatPunishment.
                String s = punishmentManager.formatPunishment(punishment, Placeholders.replaceRegex(format.format(RecentPunishmentsCommand.messages[4], entry.getName()), RecentPunishmentsCommand.messages[2], welsaRaPlugin.dateFormat.format(new Date(punishment.getStart()))));
                if (punishment.isActive()) {
                    final StringBuilder sb = new StringBuilder().append(s);
                    Message status;
                    if (punishment.isPermanent()) {
                        status = Message.PERMANENT;
                    }
                    else {
                        status = Message.TEMPORARY;
                    }
                    // The status text also goes through formatPunishment before it is appended to
                    // the line.
                    s = sb.append(punishmentManager.formatPunishment(punishment, status.toString())).toString();
                }
                this.sendMessage(commandSender2, s);
            }
            if (!PluginModule.initialized) {
                return;
            }
            PlayerCommand.enabled = !enabled;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    static {
        while (!RecentPunishmentsCommand.class.getName().endsWith("")) {}
        // Fills decoded through a state machine. Each outer pass takes the text in encoded and
        // transforms it in place one character at a time, then stores the interned result at
        // target[index]. The switch on current picks the next slot: the first pass (next = -1)
        // fills slot 0, then current 0, 1 and 2 fill slots 1, 2 and 3, and current 3 fills slot 4
        // and publishes the array.
        final String[] decoded = new String[5];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer:
        while (true) {
            final int current = next;
            final char[] chars = encoded.toCharArray();
            final int length = chars.length;
            int pos = 0;
            final int end = length;
            final char[] buffer = chars;
            int stage;
            // Stage 1 checks whether every character has been processed; when some remain, it
            // switches to stage 0, which transforms one character.
            if (length == 1) {
                stage = 0;
            }
            else {
                stage = 1;
            }
            while (true) {
                if (stage == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        final char c = work[at];
                        int key;
                        // Each character is XORed with a key chosen by its position modulo 5, so
                        // the keys repeat every five characters.
                        switch (pos % 5) {
                            case 0: {
                                key = 90;
                                break;
                            }
                            case 1: {
                                key = 81;
                                break;
                            }
                            case 2: {
                                key = 62;
                                break;
                            }
                            case 3: {
                                key = 127;
                                break;
                            }
                            default: {
                                key = 110;
                                break;
                            }
                        }
                        work[at] = (char) (c ^ key);
                        ++pos;
                        // For a non-empty buffer this exits after one character, handing control
                        // back to the completion check.
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    stage = 1;
                    continue;
                }
                if (end <= pos) {
                    final String value = new String(buffer).intern();
                    switch (current) {
                        case 0: {
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        }
                        case 1: {
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        }
                        case 2: {
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        }
                        case 3: {
                            target[index] = value;
                            // messages is assigned only after all five slots hold values.
                            messages = decoded;
                            break outer;
                        }
                        default: {
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                        }
                    }
                }
                stage = 0;
            }
        }
    }
    
    public RecentPunishmentsCommand(final PluginHost pluginHost) {
        // The static initializer has filled messages by the time any constructor runs, so index 0
        // is set here.
        super(RecentPunishmentsCommand.messages[0], pluginHost);
    }
}
