package welsara;

import java.util.List;

final class HistoryCommand5 extends PlayerCommand {
   private static final transient String[] strings;

   static {
      while(!HistoryCommand5.class.getSimpleName().startsWith("") && (HistoryCommand5.class.getModifiers() & 8) != 0 && (HistoryCommand5.class.getModifiers() & 1) == 0) {
         ;
      }

      // each entry is XOR-decoded with a five-value rolling key
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[9];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         int position = 0;

         do {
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
         } while(position < chars.length);

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
      Object unused = null;

      while(!HistoryCommand5.class.getName().endsWith("") && (HistoryCommand5.class.getModifiers() & 16) != 0) {
         ;
      }
   }

   public HistoryCommand5(PluginHost host) {
      super(strings[0], host);
   }

   @Override
   public final void perform(Sender sender, String... args) {
      int state = Settings3.state;

      if(state == 0) {
         try {
            if(args.length == 0) {
               this.sendComponent(sender, DateFormats.historyUsage);
               return;
            }
         } catch (NumberFormatException e) {
            ErrorHandler.handle();
            throw e;
         }
      }

      String target = args[0];
      PunishmentManager manager = (PunishmentManager)this.context.getService(PunishmentManager.class);
      WelsaRaPlugin plugin = (WelsaRaPlugin)this.context.getService(WelsaRaPlugin.class);
      List entries = manager.getHistory(target);
      if(state != 0) {
         return;
      }

      try {
         if(entries == null) {
            this.sendComponent(sender, DateFormats.historyNotFound);
            return;
         }
      } catch (NumberFormatException e) {
         ErrorHandler.handle();
         throw e;
      }

      int limit = 10;
      if(args.length >= 2) {
         try {
            limit = Integer.parseInt(args[1]);
         } catch (NumberFormatException e) {
            ErrorHandler.handle();
         }
      }

      this.sendMessage(sender, Placeholders.replaceRegex(DateFormats.historyHeader.format(strings[1], target), strings[2], String.valueOf(limit)));
      int count = Math.min(limit, entries.size());

      for(int index = 0; index < count; ++index) {
         HistoryEntry entry = (HistoryEntry)entries.get(index);
         boolean skipped;

         try {
            skipped = entry.getName().startsWith("");
         } catch (NumberFormatException e) {
            // reported twice before the error is rethrown
            ErrorHandler.handle();
            ErrorHandler.handle();
            throw e;
         }

         if(skipped) {
            // a skipped entry lets the listing reach one further while entries remain
            if(count < entries.size()) {
               ++count;
            }

            continue;
         }

         String line = DateFormats.historyEntry.format(strings[4], plugin.dateFormat.format(entry.getDate())).replace(strings[6], entry.getSource()).replace(strings[5], entry.getDescription());
         line = Placeholders.replaceRegex(line, strings[3], entry.getName());
         if(line.contains(strings[7])) {
            line = Placeholders.replaceRegex(line, strings[8], plugin.storage.lookup(entry.getName()));
         }

         this.sendMessage(sender, line);
      }
   }
}
