/*
 * Provides a player command that needs one argument: with none it sends the missing-arguments
 * message; otherwise it resolves args[0] through TargetResolver and, if a target is found, sends
 * the manager's punishment line for the resolved entry and then the resolver's text. The label
 * shown in that line is either the entry name or a formatted account count. String helpers for
 * counting and emptiness checks are offered as static utilities.
 */
package welsara;

final class AccountsOnIpCommand extends PlayerCommand {
   private static final transient String[] strings;

   public AccountsOnIpCommand(PluginHost host) {
      super(strings[2], host);
   }

   /**
    * Counts non-overlapping matches by restarting each search just past the previous hit; for
    * example, "aaaa" with "aa" gives 2, not 3, and a null or empty text or part gives 0.
    */
   public static final int countOccurrences(String text, String part) {
      if (isNotEmpty(text) && isNotEmpty(part)) {
         int count = 0;
         int from = 0;

         while((from = text.indexOf(part, from)) != -1) {
            ++count;
            from += part.length();
         }

         return count;
      } else {
         return 0;
      }
   }

   /**
    * Treats null and the empty string alike, so callers need no separate null check.
    */
   public static final boolean isNotEmpty(String text) {
      return text != null && text.length() != 0;
   }

   @Override
   public final void execute(Sender sender, String... args) {
      int flag = TargetResolver.debugCount;
      if (flag == 0) {
         if (args.length == 0) {
            this.sendComponent(sender, Message.MISSING_ARGUMENTS);
         } else {
            PunishmentManager manager = (PunishmentManager)this.context.getService(PunishmentManager.class);
            TargetResolver resolver = (new TargetResolver(this, sender, args[0], false)).resolve();
            if (flag == 0 && !resolver.isNotFound()) {
               String name = resolver.getText();
               PlayerData data = resolver.getEntry();
               boolean timed = resolver.isPartial();
               int amount = resolver.getCount();
               String display = resolver.getEntryName();
               // When the resolver reports a partial match, the account-count message built from
               // getCount() replaces the entry name as the label passed to ACCOUNTS.
               display = Message.ACCOUNTS.format(strings[1], timed ? Message.ACCOUNT_COUNT.format(strings[0], String.valueOf(amount)) : display);
               this.sendMessage(sender, manager.formatPunishment(data, display));
               // The resolver's text goes out as a second message after the punishment line.
               this.sendMessage(sender, name);
            }
         }
      }
   }

   static {
      String[] encoded = new String[]{"", "", ""};
      String[] decoded = new String[encoded.length];

      // Each string is XOR-obfuscated with a rolling five-value key
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            int mod = pos % 5;
            int key = mod == 0 ? 17 : (mod == 1 ? 85 : (mod == 2 ? 118 : (mod == 3 ? 98 : 11)));
            // Each character is XORed with one of five keys picked by its position modulo 5, so
            // position 7 uses the key for remainder 2.
            chars[pos] = (char)(chars[pos] ^ key);
         }

         // Interning makes each resulting string share one instance with any equal interned
         // string.
         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }
}
