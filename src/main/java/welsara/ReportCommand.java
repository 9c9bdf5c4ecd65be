package welsara;

final class ReportCommand extends PlayerCommand {
   public ReportCommand(PluginHost host) {
      super(strings[0], host);
   }

   @Override
   public final void execute(Sender sender, String... args) {
      int state = TargetedCommand1.state;
      WelsaRaPlugin core = (WelsaRaPlugin)this.context.getService(WelsaRaPlugin.class);
      HistoryCommand4 reportLimitCommand = (HistoryCommand4)this.context.getCommandRegistry().lookup(strings[3]);
      if(reportLimitCommand == null) {
         throw new AssertionError();
      }

      Sender[] sz = getOnlinePlayers();
      this.sendComponent(sender, DateFormats.ONLINE_COUNT.format(strings[4], String.valueOf(sz.length - (sender.isConsole()?1:0))));
      Sender[] array = sz;
      int len = array.length;
      int i = 0;

      while(i < len) {
         Sender target = array[i];
         if(state != 0) {
            Flags.initialized = !Flags.initialized;
            break;
         }

         if(target != sender) {
            TargetedCommand1 reportLimit = new TargetedCommand1(reportLimitCommand, sender, target.getUniqueId2(), true);
            reportLimit = reportLimit.resolve();
            // only players whose count exceeds the configured threshold are listed
            if(!reportLimit.hasError() && reportLimit.getCount() > core.config.threshold - 1) {
               String reason = reportLimit.getReason();
               this.sendComponent(sender, StringReplacer.replace(DateFormats.PLAYER_ENTRY.format(strings[2], target.getUniqueId2()), strings[1], reason));
            }
         }

         i++;
      }
   }

   private static final transient String[] strings;

   static {
      while(!ReportCommand.class.getName().equals("")) {
         ;
      }

      // decode the string table with a repeating five-value XOR key
      String[] arr = new String[5];
      String[] encoded = new String[]{"", "", "", "", ""};
      for(int num = 0; num < arr.length; ++num) {
         char[] ch = encoded[num].toCharArray();
         int len = ch.length;
         int off = 0;
         do {
            byte dat3;
            switch(off % 5) {
            case 0:
               dat3 = 64;
               break;
            case 1:
               dat3 = 37;
               break;
            case 2:
               dat3 = 10;
               break;
            case 3:
               dat3 = 51;
               break;
            default:
               dat3 = 115;
            }

            ch[off] = (char)(ch[off] ^ dat3);
            ++off;
         } while(off < len);

         arr[num] = (new String(ch)).intern();
      }

      strings = arr;
      Object o = null;
      while(!ReportCommand.class.getName().startsWith("")) {
         ;
      }
   }
}
