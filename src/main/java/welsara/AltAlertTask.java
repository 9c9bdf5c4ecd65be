/*
 * Runs as a task that reports a player's other accounts to staff. It looks up the accounts module
 * in the host's registry and resolves the player's accounts through a TargetResolver. It stops
 * early when the player is not found or the result falls below the configured threshold. Otherwise
 * it builds one alert line and one summary line, and sends both to the console if configured and
 * to every online player holding the alert permission.
 */
package welsara;

final class AltAlertTask implements Runnable
{
    protected final transient String playerName;
    protected final transient PunishmentManager plugin;
    protected final transient String defaultMessage;
    private static final transient String[] strings;
    
    AltAlertTask(final PunishmentManager plugin, final String playerName, final String defaultMessage) {
        this.plugin = plugin;
        this.playerName = playerName;
        this.defaultMessage = defaultMessage;
    }
    
    @Override
    public final void run() {
        final WelsaRaPlugin welsaRaPlugin = PunishmentManager.pluginOf(this.plugin);
        // The registry lookup is cast straight to AccountsOnIpCommand, so a module of another type
        // fails here with a ClassCastException.
        final AccountsOnIpCommand accountsCommand = (AccountsOnIpCommand)PunishmentManager.getHost(this.plugin).getRegistry().findModule(AltAlertTask.strings[0]);
        if (accountsCommand == null) {
            // A missing accounts module is treated as impossible, so the task fails loudly instead
            // of skipping the alert.
            throw new AssertionError();
        }
        final TargetResolver resolver = new TargetResolver(accountsCommand, null, this.playerName, true).resolve();
        if (resolver.isNotFound()) {
            return;
        }
        // A flagged result bypasses the threshold only when bypassLimitWhenFlagged is on.
        // Otherwise the separator count must reach the threshold: with a threshold of 3, a count
        // of 2 returns silently and a count of 3 goes on.
        if (!welsaRaPlugin.config.bypassLimitWhenFlagged || !resolver.containsKeyword()) {
            if (resolver.countSeparators() < welsaRaPlugin.config.threshold) {
                return;
            }
        }
        final PlayerData latest = resolver.getEntry();
        final boolean showCount = resolver.isPartial();
        final int count = resolver.getCount();
        final String details = Message.ACCOUNTS.format(AltAlertTask.strings[3], latest.getName());
        final String placeholder = AltAlertTask.strings[1];
        String countText;
        // A partial result puts the formatted account count into the message. A full result uses
        // the default text given at construction.
        if (showCount) {
            countText = Message.ACCOUNT_COUNT.format(AltAlertTask.strings[4], String.valueOf(count));
        }
        else {
            countText = this.defaultMessage;
        }
        // The placeholder inside the details line is replaced with the count text, so one message
        // carries both parts.
        final String message = Placeholders.replaceRegex(details, placeholder, countText);
        final String summary = resolver.getText();
        if (welsaRaPlugin.config.notifyConsole) {
            final Sender console = PunishmentManager.getHost(this.plugin).getConsoleSender();
            PlayerCommand.sendMessage(console, message);
            PlayerCommand.sendMessage(console, summary);
        }
        final PluginHost pluginHost = PunishmentManager.getHost(this.plugin);
        // The alert and summary go only to online players who pass the permission check, in that
        // order.
        for (final Sender commandSender2 : pluginHost.getOnlinePlayers()) {
            if (PunishmentManager.hasPermission(commandSender2, AltAlertTask.strings[2])) {
                PlayerCommand.sendMessage(commandSender2, message);
                PlayerCommand.sendMessage(commandSender2, summary);
            }
        }
    }
    
    static {
        // Decodes the XOR-obfuscated string table.
        final String[] encoded = { "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; ++position) {
                final int mask;
                // The mask repeats every five characters. Position 7, for example, gives 7 % 5 = 2
                // and so uses 10.
                switch (position % 5) {
                    case 0: {
                        mask = 71;
                        break;
                    }
                    case 1: {
                        mask = 3;
                        break;
                    }
                    case 2: {
                        mask = 10;
                        break;
                    }
                    case 3: {
                        mask = 10;
                        break;
                    }
                    default: {
                        mask = 66;
                        break;
                    }
                }
                // XOR with the same mask is its own inverse, so each char is restored in place.
                chars[position] = (char)(chars[position] ^ mask);
            }
            // Interning lets the decoded entries share the pooled instances of equal strings.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
