/*
 * Binds a name to a handler, so that running the sub-command forwards the sender, this command's
 * name and its arguments to the executor's runModule. The owning handler supplies the plugin for
 * the superclass and is kept in owner. getPrefixedName returns one static string, which the static
 * initializer computes with a per-character XOR whose keys cycle every five positions.
 */
package welsara;

import java.lang.reflect.Modifier;

@ScanExcluded
final class SubCommand extends PlayerCommand
{
    protected final transient PluginCommandHandler owner;
    private final transient PluginCommandHandler executor;
    private static final transient String permission;
    
    public SubCommand(final PluginCommandHandler owner, final String s, final PluginCommandHandler executor) {
        // The plugin passed to the superclass is taken from the owner, not from the executor.
        super(s, PluginCommandHandler.getPlugin(owner));
        this.owner = owner;
        this.executor = executor;
    }
    
    @Override
    public final void execute(final Sender commandSender2, final String... array) {
        // The executor receives this command's own name, so one handler can serve several
        // sub-commands and tell them apart.
        this.executor.runModule(commandSender2, this.getName(), array);
    }
    
    @Override
    public final String getPrefixedName() {
        // Returns the same class-wide value for every instance, whatever name the instance was
        // given.
        return SubCommand.permission;
    }
    
    static {
        while (!SubCommand.class.getName().equals("welsara.SubCommand")) {}
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int pos = 0;
        final int end = length;
        final char[] buffer = chars;
        int stage;
        // Stage 1 tests for completion; stage 0 transforms the character at pos and then returns
        // to stage 1.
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
                    // The key for each character depends on its position modulo 5.
                    switch (pos % 5) {
                        case 0: {
                            key = 108;
                            break;
                        }
                        case 1: {
                            key = 11;
                            break;
                        }
                        case 2: {
                            key = 34;
                            break;
                        }
                        case 3: {
                            key = 81;
                            break;
                        }
                        default: {
                            key = 11;
                            break;
                        }
                    }
                    work[at] = (char) (c ^ key);
                    ++pos;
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
                // The result is computed and interned once, when the class is initialized.
                permission = new String(buffer).intern();
                while (SubCommand.class.getSimpleName().length() << 9 != 512 && (SubCommand.class.getModifiers() & Modifier.STATIC) != 0
                        && (SubCommand.class.getModifiers() & 0x1000) != 0) {}
                break;
            }
            stage = 0;
        }
    }
}
