package welsara;

final class HistoryCommand4 extends PlayerCommand {
   private static final transient String[] strings;

   public HistoryCommand4(PluginHost host) {
      super(strings[2], host);
   }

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

   public static final boolean isNotEmpty(String text) {
      return text != null && text.length() != 0;
   }

   @Override
   public final void execute(Sender sender, String... args) {
      int flag = Settings3.flag;
      if (flag == 0) {
         if (args.length == 0) {
            this.sendComponent(sender, DateFormats.noArgs);
         } else {
            PunishmentManager manager = (PunishmentManager)this.plugin.getService(PunishmentManager.class);
            Settings3 settings = (new Settings3(this, sender, args[0], false)).resolve();
            if (flag == 0 && !settings.isFound()) {
               String name = settings.getName();
               PlayerData data = settings.getData();
               boolean timed = settings.isTimed();
               int amount = settings.getAmount();
               String display = settings.getDisplay();
               display = DateFormats.entryFormat.format(strings[1], timed ? DateFormats.timeFormat.format(strings[0], String.valueOf(amount)) : display);
               this.sendComponent(sender, manager.buildEntry(data, display));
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
            chars[pos] = (char)(chars[pos] ^ key);
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }
}
