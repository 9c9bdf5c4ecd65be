/*
 * Turns a player name or address into a list of every account seen on the same address, using
 * login history from PunishmentManager and marking each name as online, offline or banned. A
 * caller constructs it, calls resolve() once, then reads the results from the getters. The results
 * live in mutable fields, so before resolve the text is null and the count is zero. When the
 * config's matchAll is on and the first lookup shows more than one distinct address, accounts from
 * all those addresses are merged into one text.
 */
package welsara;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class TargetResolver {

    private transient boolean allowNull;
    private transient boolean notFound;
    private transient Sender sender;
    private transient boolean partial;

    private transient String name;
    private transient String text;

    private transient PlayerData entry;
    private transient int count;
    private transient String entryName;

    protected final transient AccountsOnIpCommand accountsCommand;
    protected static transient int debugCount;

    /**
     * A null sender is rejected unless allowNull is true; allowNull also stops resolve from
     * sending the not-found message, which would otherwise go to this sender.
     */
    public TargetResolver(AccountsOnIpCommand accountsCommand, Sender sender, String player, boolean allowNull) {
        this.accountsCommand = accountsCommand;
        if (sender == null && !allowNull) {
            IllegalArgumentException ex = new IllegalArgumentException();
            ErrorHandler.onError();
            throw ex;
        }
        this.sender = sender;
        this.name = player;
        this.allowNull = allowNull;
    }

    /**
     * Because resolve strips separators from both ends and collapses repeated ones, each separator
     * counted here sits between two listed entries.
     */
    public final int countSeparators() {
        return AccountsOnIpCommand.countOccurrences(getText(), Message.SEPARATOR.toString());
    }

    /**
     * True when the banned label appears in the text, which appendNames writes for an account with
     * an active ban; false while the text is null.
     */
    public final boolean containsKeyword() {
        try {
            return (getText() != null) && getText().contains(Message.BANNED_LABEL.toString());
        } catch (IllegalArgumentException ex) {
            ErrorHandler.onError();
            throw ex;
        }
    }

    public final TargetResolver resolve() {
        PunishmentManager punishmentManager = (PunishmentManager) accountsCommand.context.getService(PunishmentManager.class);
        WelsaRaPlugin welsaRa = (WelsaRaPlugin) accountsCommand.context.getService(WelsaRaPlugin.class);

        // The first history record becomes the entry, and its address is the one looked up below.
        List<PlayerData> data = punishmentManager.getLoginHistory(name);

        if (data == null || data.isEmpty()) {
            entry = null;
        } else {
            entry = data.get(0);
        }
        if (entry == null) {
            WelsaRaPlugin.logIfLevel(50, tag);
        } else {
            // LinkedHashSet keeps first-seen order and drops repeats, so records with addresses A,
            // B, A give [A, B]: count is 2 and index 0 is the entry's address.
            Set<String> names = new LinkedHashSet<>();
            for (PlayerData e : data) {
                names.add(e.getAddress());
            }
            count = names.size();
            entryName = entry.getAddress();
            // Merging across addresses happens only with matchAll set and at least two distinct
            // addresses.
            partial = welsaRa.config.matchAll && count > 1;
            List<PlayerData> cachedEntries;
            // An input that already looks like an address has its history keyed by that address,
            // so it is reused. A player name is instead looked up again by its first address to
            // collect every account on it.
            if (AddressUtil.looksLikeHost(name)) {
                cachedEntries = data;
                entryName = name;
            } else {
                cachedEntries = punishmentManager.getLoginHistory(entryName);
            }

            if (cachedEntries != null && !cachedEntries.isEmpty()) {
                // The online senders and cachedNames are shared by every appendNames call, so a
                // name found under several addresses is listed only once.
                Sender[] cachedOnlineSenders = accountsCommand.getOnlinePlayers();
                List<String> cachedNames = new ArrayList<>();

                StringBuilder cachedText = new StringBuilder();

                appendNames(punishmentManager, welsaRa, cachedNames, cachedEntries, cachedText, cachedOnlineSenders);

                if (partial) {
                    // index 0 is the address that was looked up above
                    List<String> addresses = new ArrayList<>(names);
                    // Each further distinct address adds its own accounts; addresses with no
                    // history are skipped.
                    for (int index = 1; index < count; index++) {
                        List<PlayerData> otherEntries = punishmentManager.getLoginHistory(addresses.get(index));
                        if (otherEntries != null && !otherEntries.isEmpty()) {
                            appendNames(punishmentManager, welsaRa, cachedNames, otherEntries, cachedText, cachedOnlineSenders);
                        }
                    }
                }
                String newText = cachedText.toString();

                String separator = Message.SEPARATOR.toString();
                int separatorIndex = separator.length();

                // Each handled record ends with a separator, even a duplicate that wrote no name.
                // With separator S, "aSSbS" loses its trailing S here and becomes "aSb" after the
                // collapse below.
                while (newText.endsWith(separator)) {
                    newText = newText.substring(0, newText.length() - separatorIndex);
                }

                while (newText.startsWith(separator)) {
                    newText = newText.substring(separatorIndex);
                }

                String duplicateSeparator = separator + separator;
                // The loop repeats until no doubled separator is left, so a run of three or more
                // also shrinks to one.
                while (newText.contains(duplicateSeparator)) {
                    newText = Placeholders.replaceRegex(newText, duplicateSeparator, separator);
                }
                text = newText;
                notFound = false;
                // debugCount rises only on successful resolves made after PluginModule is
                // initialized.
                if (PluginModule.initialized) {
                    debugCount++;
                }
                return this;
            }
        }

        // Reached when the name has no history or the address lookup comes back empty.
        if (!allowNull) {
            PlayerCommand.sendComponent(sender, Message.PLAYER_NOT_FOUND);
        }
        notFound = true;
        return this;
    }

    public final boolean isNotFound() {
        return notFound;
    }

    /**
     * Appends one labelled name per record to cachedText and records it in cachedNames. If the
     * UUID matches an online sender with the same name, the name gets the online label. If the
     * sender's name differs, the recorded name gets the offline label. With no online match, the
     * label is banned when an active ban exists, otherwise offline.
     */
    private final void appendNames(PunishmentManager punishmentManager, WelsaRaPlugin Main, List<String> cachedNames, List<PlayerData> currentEntries, StringBuilder cachedText, Sender... cachedOnlineSenders) {
        String separator = Message.SEPARATOR.toString();

        String[] ignoredNames = Main.config.ignoredNames;
        l:
        for (PlayerData cachedEntry : currentEntries) {
            // A record is skipped, separator included, when its name equals an ignored entry
            // ignoring case or its UUID equals one exactly.
            if (ignoredNames.length != 0) {
                for (String ignoredName : ignoredNames) {
                    if (cachedEntry.getName().equalsIgnoreCase(ignoredName)
                            || (cachedEntry.getUuid().equals(ignoredName))) {
                        continue l;
                    }
                }
            }

            boolean online = false;
            boolean checked = false;

            String name = cachedEntry.getName();

            for (Sender cachedOnlineSender : cachedOnlineSenders) {
                // UUIDs are compared ignoring case against the online sender's UUID string.
                if (!cachedEntry.getUuid().equalsIgnoreCase(cachedOnlineSender.getUniqueId().toString())) {
                    continue;
                }
                String onlineName = cachedOnlineSender.getName();

                if (name.equals(onlineName)) {
                    if (cachedNames.contains(onlineName)) {
                        online = true;
                    } else {
                        cachedText.append(Message.ONLINE_LABEL).append(onlineName);
                        cachedNames.add(onlineName);
                    }
                } else if (!(cachedNames.contains(name))) {
                    cachedText.append(Message.OFFLINE_LABEL).append(name);
                    cachedNames.add(name);
                } else {
                    online = true;
                }
                checked = true;
                break;
            }

            // Here online also means "already listed", so a name already in cachedNames is not
            // appended a second time.
            boolean contains = cachedNames.contains(name);
            if (contains) {
                online = true;
            }
            if (!checked && !online) {
                // The ban lookup by UUID and address runs only for accounts with no online match
                // that are not yet listed.
                boolean punished = punishmentManager.findActive(cachedEntry.getUuid(), cachedEntry.getAddress(), PunishmentType.BAN) != null;
                cachedText.append(punished ? Message.BANNED_LABEL : Message.OFFLINE_LABEL).append(name);

                cachedNames.add(name);
            }
            // The separator is added even when nothing was written for a duplicate; resolve
            // collapses these afterwards.
            cachedText.append(separator);
        }
    }

    public final PlayerData getEntry() {
        return entry;
    }

    public final int getCount() {
        return count;
    }

    public final String getEntryName() {
        return entryName;
    }

    public final boolean isPartial() {
        return partial;
    }

    public final String getText() {
        return text;
    }

    private static transient final String tag;

    static {
        char[] array = "".toCharArray();
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 'G';
                    break;
                case 2:
                    key = 'R';
                    break;
                case 3:
                    key = 'M';
                    break;
                default:
                    key = 127;
                    break;
            }
            array[i] ^= key;
        }
        tag = new String(array).intern();
    }
}
