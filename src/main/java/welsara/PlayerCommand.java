/*
 * Shared groundwork for server chat commands on Bukkit: it joins array elements into text, sends
 * length-capped messages, broadcasts to the console and online players with an optional permission
 * filter, and resolves an online player by exact or prefix name. Each instance holds a fixed name
 * and a PluginHost, through which it reaches players, services, the server and the sync and async
 * schedulers. Subclasses supply execute through CommandAction, and sendOrReport wraps that call so
 * a failure is answered instead of propagated. The text table and both patterns are built once, in
 * the static initializer, when the class first loads.
 */
package welsara;

import java.util.Collection;
import java.util.regex.Pattern;

import org.bukkit.OfflinePlayer;

@ScanIncluded
abstract
class PlayerCommand implements CommandAction {

    public PlayerCommand(String name, PluginHost context) {
        this.name = name;
        this.context = context;
    }

    protected final transient PluginHost context;
    /**
     * Static, so a single flag is shared by every command subclass rather than held per instance.
     */
    protected static transient boolean enabled;

    /**
     * Compiled once in the static block below and shared by all subclasses.
     */
    protected static final transient Pattern pattern;
    protected static final transient Pattern altPattern;
    private final transient String name;

    //##------------------------------------------------------------------------------------------------------

    public static final String describe(Sender sender) {
        // Players are described by their unique id as text. Any other sender, such as the console,
        // is described by its name.
        try { if (sender.isPlayer()) { return sender.getUniqueId().toString(); } }
        catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
        return sender.getName();
    }

    /**
     * Joins the elements from index from (inclusive) up to to (exclusive). A null delimiter acts
     * as empty, and a null element adds nothing but still gets its delimiters, so ["a", null, "c"]
     * with "," over 0..3 gives "a,,c". When to is not greater than from, the result is "" and no
     * element is read.
     */
    public static final String joinRange(Object[] array, String delimiter, int from, int to) {
        try { if(array == null) { throw new NullPointerException(STRINGS[19]); }}
        catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
                      if(delimiter == null) { delimiter = ""; }
                                                                final int length = to - from;
        try { if(length <= 0) { return "";  }}
        catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
                      // first element's length is used as an estimate for every element
                      final int elementLength = array[from] == null ? 16 : array[from].toString().length();
                      // For example, three elements whose first is "abc", with delimiter ",",
                      // reserve 3 * (3 + 1) = 12 chars.
                      final StringBuilder builder = new StringBuilder(length * (elementLength + delimiter.length()));

                                                                    for (int i = from; i < to; i++) {
                                                                            // The delimiter goes before every element except the
                                                                            // first, so the result never ends with a trailing
                                                                            // delimiter.
                                                                            if(i >from) try { builder.append(delimiter);}catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
                                                            try { if (array[i] != null) builder.append( array[i] );}catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
                                                                    }

                                     return builder.toString();
    }

    public static final String join(Object[] array, final String delimiter) {
        try { if(array == null) { throw new NullPointerException(STRINGS[20]); }}
        catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
             // Covers the whole array, so an empty array yields "".
             return joinRange(array, delimiter,0, array.length);
    }

    public static final void sendMessage(Sender sender, String message) {
        try { if (sender == null) throw new NullPointerException(STRINGS[4]);}
        catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
        try { if (message == null) throw new NullPointerException(STRINGS[3]);}
        catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
        try { if (message.isEmpty()) { return; }}
        catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
        // An empty message is dropped without sending, and anything past 4096 chars is cut off.
        if (message.length() > 4096) message = message.substring(0, 4096);

        sender.sendMessage(message);
    }


    public static final void sendComponent(Sender sender, Message message) {
        try { if (sender == null) throw new NullPointerException(STRINGS[1]);}
        catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
        try { if (message == null) throw new NullPointerException(STRINGS[0]);}
        catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }

        // The rendered text goes through the same null, empty and length rules as a plain message.
        sendMessage(sender, message.toString());
    }

    public final void sendToMatching(String message, String requiredPermission) {

                                                     // The console always receives the message, whatever
                                                     // the permission. A null permission then sends it to
                                                     // every online player.
                                                     sendMessage(context.getConsoleSender(), message);

            final Sender[] players = getOnlinePlayers();

                             if (requiredPermission == null) {
                                        for (Sender p : players) {
                                            sendMessage(p, message);
                                        }
                 } else {
                                        for (Sender p : players) {
                                            // Only players that PunishmentManager reports as
                                            // holding the permission receive the message.
                                            try { if(PunishmentManager.hasPermission(p , requiredPermission)) {
                                                    sendMessage(p, message);
                                            }}
                                            catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
						}
		}
    }

    public final Sender findPlayer(String name) {
        try { if (name == null) throw new NullPointerException(STRINGS[2]);}
        catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }

              // The plugin's partialNames setting turns on prefix matching. The query is
              // lowercased once so that each comparison against a lowercased player name is
              // case-insensitive.
              final boolean matchIgnoreCase = ((WelsaRaPlugin) context.getService(WelsaRaPlugin.class)).config.partialNames;
                                                     if (matchIgnoreCase) name = name.toLowerCase();

            Sender fuzzy = null;
            // An exact, case-insensitive name match returns at once, even when prefix matching is
            // off. Otherwise the last prefix match seen is returned, or null. For example, with
            // "Steve" and "Stevo" online and the query "ste", this returns Stevo when partialNames
            // is on and null when it is off.
            for (Sender p : getOnlinePlayers()) {
                try { if (matchIgnoreCase && p.getName().toLowerCase().startsWith(name)) fuzzy = p;}
                catch (NullPointerException ex) { ErrorHandler.onError(); throw ex; }
                if (p.getName().equalsIgnoreCase(name)) {
                                            return p;
				}
		}

				return fuzzy;
    }

    public final OfflinePlayer getOfflinePlayer(String name) {
        // Resolves the name through the Bukkit server reached from the host, so it also covers
        // players who are not online.
        return PluginUtil.asPlugin(context).getServer().getOfflinePlayer(name);
    }

    @Override
    public final String getName() {
        return name;
    }

    public final Sender[] getOnlinePlayers() {
        return context.getOnlinePlayers();
    }

    public String getPrefixedName() {
        return STRINGS[5] + getName();
    }

    /**
     * Permits every use by default, and subclasses may override it to restrict.
     */
    public       boolean    isAllowed () {
        return true;
    }

    public final void runSync(Runnable runnable) {
        context.runSync(runnable);
    }

    public final void runAsync(Runnable runnable) {
        context.runAsync(runnable);
    }

    static final String[] parseFlags(String args, String... addition) {

     // The leading slots copy addition in order. One extra final slot holds the value mapped from
     // args, so two additions give a length-3 result with the mapped value at index 2.
     final String[] result = new String[ addition.length + 1 ];
                                                          
                    System.arraycopy(addition, 0, result, 0, addition.length);

                              final boolean reasonFlag = args.startsWith( STRINGS[14]);
                                              // When args starts with the marker, its first four
                                              // characters are removed before the value is
                                              // matched.
                                              if(reasonFlag) args = args.substring(4);

                            // The first entry that equals args decides the mapped value, and an
                            // unmatched args yields "".
                            if (args.equals(STRINGS[15])) result[addition.length] = STRINGS[10];
                            else if (args.equals(STRINGS[7])) result[addition.length] = STRINGS[11];
                            else if (args.equals(STRINGS[12])) result[addition.length] = STRINGS[16];
                            else if (args.equals(STRINGS[8])) result[addition.length] = STRINGS[18];
                            else if (args.equals(STRINGS[9])) result[addition.length] = STRINGS[17];
                            else if (args.equals(STRINGS[6])) result[addition.length] = STRINGS[13];
                            else result[addition.length] = "";

                                                           if(reasonFlag) result[addition.length] = result[addition.length] + "";
             return result;
    }

    static final boolean isEmpty(Collection args) {
          return args.isEmpty();
    }

    /**
     * Any Exception thrown by execute is caught, but Errors are not. The handler is notified, the
     * sender gets the internal-error message and the stack trace is printed, and nothing is
     * rethrown to the caller.
     */
    final void sendOrReport(Sender sender, String... messages) {
        try {
            execute(sender, messages);
        }catch (Exception reportable){
            ErrorHandler.onError();
            sendComponent(sender, Message.INTERNAL_ERROR);
            reportable.printStackTrace();
        }
    }

    private static final String[] STRINGS;
    static {
        // Methods above read entries by fixed index, so the order of this table must stay as it
        // is.
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
        pattern = Pattern.compile(decode(""));
        altPattern = Pattern.compile(decode(""));
        while (!PlayerCommand.class.getSimpleName().startsWith("")) { }
    }

    // reverses the XOR applied to the constant strings, cycling over five key values
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 95; break;
                case 1: key = 102; break;
                case 2: key = 97; break;
                case 3: key = 43; break;
                default: key = 15; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical instance, so equal decoded constants share one String
        // object.
        return new String(chars).intern();
    }
}
