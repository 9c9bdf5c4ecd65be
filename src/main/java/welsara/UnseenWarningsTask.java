/*
 * Shows a player the non-cancelled punishments of one type recorded against their UUID, then
 * acknowledges them and logs how many were shown. run scans the host's online players for the
 * matching UUID, copies the fetched list, drops cancelled entries and stops after handling the
 * first match. The static PunishmentManager.counter gates the scan: the loop proceeds only while
 * it is zero, and it is incremented at the end once PluginModule.initialized is set.
 */
package welsara;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

final class UnseenWarningsTask implements Runnable {
    protected final transient String uuid;
    protected final transient String punishmentType;
    protected final transient PunishmentManager plugin;
    /**
     * Index 0 is a three-argument log format; indices 1 and 2 are the two wordings chosen by
     * count.
     */
    private static final transient String[] logFormats;

    static {
        // Decodes the stored strings with a repeating five-value XOR key
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 38;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        logFormats = decoded;
    }

    UnseenWarningsTask(PunishmentManager plugin, String uuid, String punishmentType) {
        this.plugin = plugin;
        this.uuid = uuid;
        this.punishmentType = punishmentType;
    }

    @Override
    public final void run() {
        // Read once into a local and written back only after the loop.
        int counter = PunishmentManager.counter;
        Sender[] senders = PunishmentManager.getHost(this.plugin).getOnlinePlayers();

        for (int index = 0; index < senders.length; index++) {
            Sender sender = senders[index];
            // Any nonzero counter ends the loop on its first iteration, so nothing is sent or
            // logged.
            if (counter != 0) {
                break;
            }

            try {
                // The match is a string comparison, so uuid must be in UUID.toString form; a
                // sender whose getUniqueId returns null throws here, and the exception is reported
                // and rethrown.
                if (!sender.getUniqueId().toString().equals(this.uuid)) {
                    continue;
                }
            } catch (RuntimeException ex) {
                ErrorHandler.onError();
                throw ex;
            }

            // valueOf throws if punishmentType does not exactly name a constant.
            List<Punishment> punishments = this.plugin.getPunishments(this.uuid, PunishmentType.valueOf(this.punishmentType), true);
            try {
                if (punishments.size() == 0) {
                    // This return and the later ones leave run before the counter update at the
                    // end.
                    return;
                }
            } catch (RuntimeException ex) {
                ErrorHandler.onError();
                throw ex;
            }

            // Cancelled entries are removed from this copy, and the list returned by
            // getPunishments is not modified.
            ArrayList<Punishment> displayedPunishments = new ArrayList<>(punishments);
            if (displayedPunishments.isEmpty()) {
                return;
            }

            Iterator<Punishment> iterator = displayedPunishments.iterator();
            while (iterator.hasNext()) {
                Punishment punishment = iterator.next();
                boolean cancelled;
                try {
                    cancelled = punishment.isCancelled();
                } catch (RuntimeException ex) {
                    ErrorHandler.onError();
                    ErrorHandler.onError();
                    throw ex;
                }
                if (cancelled) {
                    iterator.remove();
                }
            }

            if (displayedPunishments.isEmpty()) {
                return;
            }

            PlayerCommand.sendMessage(sender, Message.WARNINGS_HEADER.toString());
            // Acknowledgement comes after the header but before the entries are sent, so a failure
            // while formatting an entry leaves them already acknowledged.
            this.plugin.acknowledge(this.uuid);

            for (Punishment punishment : displayedPunishments) {
                try {
                    PlayerCommand.sendMessage(sender, this.plugin.formatPunishment(punishment, Message.WARNING_ENTRY.toString()));
                } catch (RuntimeException ex) {
                    ErrorHandler.onError();
                    throw ex;
                }
            }

            int total = displayedPunishments.size();
            Logger logger;
            Object[] arguments = new Object[3];
            try {
                logger = PunishmentManager.getHost(this.plugin).getLogger();
                arguments[0] = sender.getRealName();
            } catch (RuntimeException ex) {
                ErrorHandler.onError();
                ErrorHandler.onError();
                ErrorHandler.onError();
                throw ex;
            }
            arguments[1] = total;
            // The wording depends on the count: a total of 1 selects logFormats[1], while a total
            // of 3 selects logFormats[2].
            arguments[2] = total == 1 ? logFormats[1] : logFormats[2];
            try {
                logger.info(String.format(logFormats[0], arguments));
            } catch (RuntimeException ex) {
                ErrorHandler.onError();
                throw ex;
            }
            // Only the first online player with a matching UUID is handled.
            break;
        }

        // After a run that reaches this point with initialized set, the stored counter becomes 1,
        // and any later run that reads it stops at its first loop iteration.
        if (PluginModule.initialized) {
            counter++;
            PunishmentManager.counter = counter;
        }
    }
}
