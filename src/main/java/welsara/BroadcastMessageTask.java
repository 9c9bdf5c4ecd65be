/*
 * Runs as a task that announces a muted player's chat to staff. It returns early if the sender's
 * UUID is on the ignore list. Otherwise it picks the display or real name according to
 * configuration and formats the muted-chat message through the punishment formatter. The result
 * goes to the console when notifyConsole is set, and to each online player with the notify
 * permission.
 */
package welsara;

final class BroadcastMessageTask implements Runnable
{
    protected final transient PunishmentManager plugin;
    protected final transient Sender sender;
    protected final transient Punishment formatter;
    private static final transient String[] strings;
    
    BroadcastMessageTask(final PunishmentManager plugin, final Sender sender, final Punishment formatter) {
        this.plugin = plugin;
        this.sender = sender;
        this.formatter = formatter;
    }
    
    @Override
    public final void run() {
        // The ignore check uses the UUID in its string form, so it must match the format stored by
        // isIgnored.
        if (this.plugin.isIgnored(this.sender.getUniqueId().toString())) {
            return;
        }
        // With useDisplayNames on, getName is shown. Otherwise getRealName is used.
        final String name = PunishmentManager.pluginOf(this.plugin).config.useDisplayNames ? this.sender.getName() : this.sender.getRealName();
        // The muted-chat text is formatted with the name first and then passed to
        // formatPunishment, which works in the punishment's details.
        final String message = this.plugin.formatPunishment(this.formatter, Message.MUTED_CHAT.format(BroadcastMessageTask.strings[0], name));
        if (PunishmentManager.pluginOf(this.plugin).config.notifyConsole) {
            PlayerCommand.sendMessage(PunishmentManager.getHost(this.plugin).getConsoleSender(), message);
        }
        final PluginHost pluginHost = PunishmentManager.getHost(this.plugin);
        // The message is sent only to online players who pass the permission check, one after
        // another, on whichever thread runs this task.
        for (final Sender commandSender2 : pluginHost.getOnlinePlayers()) {
            if (PunishmentManager.hasPermission(commandSender2, BroadcastMessageTask.strings[1])) {
                PlayerCommand.sendMessage(commandSender2, message);
            }
        }
    }
    
    static {
        // Decodes the XOR-obfuscated string table.
        final String[] encoded = { "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; ++position) {
                final int mask;
                // The mask cycles through five values by position. Position 5 wraps back to case
                // 0, which uses 21.
                switch (position % 5) {
                    case 0: {
                        mask = 21;
                        break;
                    }
                    case 1: {
                        mask = 96;
                        break;
                    }
                    case 2: {
                        mask = 25;
                        break;
                    }
                    case 3: {
                        mask = 19;
                        break;
                    }
                    default: {
                        mask = 109;
                        break;
                    }
                }
                // XOR applied with the same mask turns an encoded char back into its plain form.
                chars[position] = (char)(chars[position] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
