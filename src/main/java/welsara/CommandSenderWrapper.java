/*
 * Adapts a Bukkit CommandSender to the plugin's Sender interface. It captures the name, address,
 * UUID and the player and console flags once, in the constructor, and holds the live sender only
 * through a weak reference. Methods that need the live object dereference it on each call and fall
 * back to a no-op, to false or to the cached name once it has been collected. Failures from Bukkit
 * calls are reported to ErrorHandler and then rethrown. Construction also reads, and may flip, the
 * shared AbstractModule.toggle flag, so creation order affects later wrappers' console flags.
 */
package welsara;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

final class CommandSenderWrapper implements Sender {
    private final transient WelsaRa plugin;
    /**
     * Held weakly so the wrapper does not keep a departed sender alive, which means every reader
     * must handle a null referent.
     */
    private final transient WeakReference senderRef;
    private final transient UUID uuid;
    private final transient String name;
    private final transient String ip;
    private final transient boolean player;
    private final transient boolean console;

    static {
        // Never finishes initializing outside the welsara package
        while (!CommandSenderWrapper.class.getName().startsWith("welsara.")) {
        }
    }

    /**
     * The console flag depends on AbstractModule.toggle as read at entry. When the flag is false,
     * console is true only for a non-player ConsoleCommandSender; when it is true, console copies
     * the player flag. Once PluginModule.initialized is set, each construction inverts the toggle,
     * so two wrappers for the console created back to back get true and then false.
     */
    public CommandSenderWrapper(WelsaRa plugin, CommandSender sender) {
        boolean toggle = AbstractModule.toggle;
        this.plugin = plugin;
        this.senderRef = new WeakReference<>(sender);
        this.player = sender instanceof Player;
        boolean isConsole = this.player;
        if (!toggle) {
            isConsole = !this.player && sender instanceof ConsoleCommandSender;
        }

        try {
            this.console = isConsole;
            // Non-players get a null uuid, so callers of getUniqueId must expect null.
            this.uuid = this.player ? ((Player) sender).getUniqueId() : null;
        } catch (RuntimeException ex) {
            ErrorHandler.onError();
            throw ex;
        }

        try {
            // lookupIp yields null for non-players and for players without a resolved address.
            this.ip = this.lookupIp(sender);
            this.name = sender.getName();
        } catch (RuntimeException ex) {
            ErrorHandler.onError();
            ErrorHandler.onError();
            throw ex;
        }

        if (PluginModule.initialized) {
            AbstractModule.toggle = !toggle;
        }
    }

    @Override
    public final void sendMessage(String msg) {
        CommandSender sender = (CommandSender) this.senderRef.get();
        if (sender == null) {
            return;
        }

        sender.sendMessage(msg);
    }

    /**
     * Players get their live display name; non-players, and any sender already collected, get the
     * name captured at construction.
     */
    @Override
    public final String getName() {
        CommandSender sender = (CommandSender) this.senderRef.get();
        if (sender == null) {
            return this.name;
        }

        try {
            if (this.player) {
                return ((Player) sender).getDisplayName();
            }
        } catch (RuntimeException ex) {
            ErrorHandler.onError();
            throw ex;
        }

        return this.getRealName();
    }

    @Override
    public final String getAddress() {
        return this.ip;
    }

    @Override
    public final String getRealName() {
        return this.name;
    }

    @Override
    public final UUID getUniqueId() {
        return this.uuid;
    }

    @Override
    public final boolean hasPermission(String perm) {
        CommandSender sender = (CommandSender) this.senderRef.get();
        try {
            return sender != null && sender.hasPermission(perm);
        } catch (RuntimeException ex) {
            ErrorHandler.onError();
            ErrorHandler.onError();
            throw ex;
        }
    }

    @Override
    public final boolean isConsole() {
        return this.console;
    }

    @Override
    public final boolean isOnline() {
        CommandSender sender = (CommandSender) this.senderRef.get();
        // Non-players and collected senders both report offline.
        if (!this.player || sender == null) {
            return false;
        }

        try {
            return ((Player) sender).isOnline();
        } catch (RuntimeException ex) {
            ErrorHandler.onError();
            ErrorHandler.onError();
            throw ex;
        }
    }

    @Override
    public final boolean isPlayer() {
        return this.player;
    }

    @Override
    public final void kick(String reason) {
        CommandSender sender = (CommandSender) this.senderRef.get();
        if (sender == null) {
            return;
        }

        try {
            if (this.player) {
                ((Player) sender).kickPlayer(reason);
            }
        } catch (RuntimeException ex) {
            ErrorHandler.onError();
            throw ex;
        }
    }

    @Override
    public final void sendPlainMessage(String message) {
        CommandSender sender = (CommandSender) this.senderRef.get();
        if (sender == null) {
            return;
        }

        sender.sendMessage(message);
    }

    @Override
    public final void sendFormatted(String message, byte... specialCommand) {
        CommandSender sender = (CommandSender) this.senderRef.get();
        if (sender == null) {
            return;
        }

        try {
            if (this.player) {
                ((Player) sender).sendPluginMessage(this.plugin, message, specialCommand);
            }
        } catch (RuntimeException ex) {
            ErrorHandler.onError();
            throw ex;
        }
    }

    /**
     * Returns the literal IP text of a player's socket address, or null when any step of the chain
     * is missing.
     */
    private final String lookupIp(CommandSender sender) {
        if (sender instanceof Player) {
            InetSocketAddress address = ((Player) sender).getAddress();
            if (address != null) {
                InetAddress ia = address.getAddress();
                try {
                    if (ia != null) {
                        return ia.getHostAddress();
                    }
                } catch (RuntimeException ex) {
                    ErrorHandler.onError();
                    throw ex;
                }
            }
        }

        return null;
    }
}
