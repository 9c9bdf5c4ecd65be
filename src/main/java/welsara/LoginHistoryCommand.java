/*
 * Lists a player's login history, with the target name in the first argument and an optional
 * count, default 10, in the second. Entries come from PunishmentManager. A header is sent carrying
 * the target and limit, then one line per entry with its date, UUID, address and name, plus a geo
 * lookup result when the format asks for it. When TargetResolver.debugCount is non-zero, the
 * argument check is skipped and the call returns right after fetching the history, sending
 * nothing.
 */
package welsara;

import java.lang.reflect.Modifier;
import java.util.List;

final class LoginHistoryCommand extends PlayerCommand {
   /**
    * Entry 0 is passed to the superclass constructor; entries 1 to 8 are the targets replaced in
    * the header and entry lines.
    */
   private static final transient String[] strings;

   static {
      while(!LoginHistoryCommand.class.getSimpleName().startsWith("") && (LoginHistoryCommand.class.getModifiers() & Modifier.STATIC) != 0 && (LoginHistoryCommand.class.getModifiers() & Modifier.PUBLIC) == 0) {
         ;
      }

      // each entry is XOR-decoded with a five-value rolling key
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[9];

      // Same rolling scheme as the key table below: position 6 gives 6 % 5 = 1 and key 14.
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         int position = 0;

         while(position < chars.length) {
            int key;
            switch(position % 5) {
            case 0:
               key = 4;
               break;
            case 1:
               key = 14;
               break;
            case 2:
               key = 97;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 86;
            }

            chars[position] = (char)(chars[position] ^ key);
            ++position;
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;

      while(!LoginHistoryCommand.class.getName().endsWith("") && (LoginHistoryCommand.class.getModifiers() & Modifier.FINAL) != 0) {
         ;
      }
   }

   public LoginHistoryCommand(PluginHost host) {
      super(strings[0], host);
   }

   @Override
   public final void execute(Sender sender, String... args) {
      // Read once; a non-zero value skips both the argument check and all output.
      int state = TargetResolver.debugCount;

      if(state == 0) {
         try {
            // With no arguments on the zero path the sender gets MISSING_ARGUMENTS and nothing is
            // fetched.
            if(args.length == 0) {
               this.sendComponent(sender, Message.MISSING_ARGUMENTS);
               return;
            }
         } catch (NumberFormatException e) {
            ErrorHandler.onError();
            throw e;
         }
      }

      String target = args[0];
      PunishmentManager manager = (PunishmentManager)this.context.getService(PunishmentManager.class);
      WelsaRaPlugin plugin = (WelsaRaPlugin)this.context.getService(WelsaRaPlugin.class);
      // A null result is treated below as an unknown player.
      List entries = manager.getLoginHistory(target);
      if(state != 0) {
         return;
      }

      try {
         if(entries == null) {
            this.sendComponent(sender, Message.PLAYER_NOT_FOUND);
            return;
         }
      } catch (NumberFormatException e) {
         ErrorHandler.onError();
         throw e;
      }

      // A non-numeric second argument such as "abc" is reported and leaves 10, while "25" sets 25.
      int limit = 10;
      if(args.length >= 2) {
         try {
            limit = Integer.parseInt(args[1]);
         } catch (NumberFormatException e) {
            ErrorHandler.onError();
         }
      }

      // The target replaces entry 1 literally in the header, then the limit replaces matches of
      // the pattern in entry 2.
      this.sendMessage(sender, Placeholders.replaceRegex(Message.HISTORY_HEADER.format(strings[1], target), strings[2], String.valueOf(limit)));
      // Caps output at what exists: a limit of 10 with 4 entries lists 4, and a negative limit
      // lists none.
      int count = Math.min(limit, entries.size());

      for(int index = 0; index < count; ++index) {
         PlayerData entry = (PlayerData)entries.get(index);
         boolean skipped;

         try {
            skipped = entry.getName().startsWith("");
         } catch (NumberFormatException e) {
            // reported twice before the error is rethrown
            ErrorHandler.onError();
            ErrorHandler.onError();
            throw e;
         }

         if(skipped) {
            // a skipped entry lets the listing reach one further while entries remain
            if(count < entries.size()) {
               // With a limit of 10 and 12 entries, one skipped entry raises count to 11, so index
               // 10 is also listed.
               ++count;
            }

            continue;
         }

         // Date, UUID and address go in through literal replacement, while the name below goes in
         // through a pattern replacement.
         String line = Message.LOGIN_ENTRY.format(strings[4], plugin.dateFormat.format(entry.getDate())).replace(strings[6], entry.getUuid()).replace(strings[5], entry.getAddress());
         line = Placeholders.replaceRegex(line, strings[3], entry.getName());
         // The geo lookup runs only for formats containing entry 7, and its result replaces
         // matches of entry 8.
         if(line.contains(strings[7])) {
            line = Placeholders.replaceRegex(line, strings[8], plugin.geoLookup.checkAddress(entry.getAddress()));
         }

         this.sendMessage(sender, line);
      }
   }
}
