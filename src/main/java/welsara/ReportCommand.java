/*
 * Shows the sender which online players reach a configured threshold: it prints how many others
 * are online, runs a TargetResolver through the AccountsOnIpCommand module for each other player,
 * and sends an entry with the resolver's text for each match.
 */
package welsara;

final class ReportCommand extends PlayerCommand {
   public ReportCommand(PluginHost host) {
      super(strings[0], host);
   }

   @Override
   public final void execute(Sender sender, String... args) {
      int state = TargetResolver.debugCount;
      WelsaRaPlugin core = (WelsaRaPlugin)this.context.getService(WelsaRaPlugin.class);
      // The resolver needs this module, so if no module is registered under the name the command
      // ends with an AssertionError.
      AccountsOnIpCommand accountsCommand = (AccountsOnIpCommand)this.context.getRegistry().findModule(strings[3]);
      if(accountsCommand == null) {
         throw new AssertionError();
      }

      Sender[] sz = getOnlinePlayers();
      // A player is left out of their own count but the console is not, so five online players
      // seen by a player gives 4.
      this.sendMessage(sender, Message.ONLINE_COUNT.format(strings[4], String.valueOf(sz.length - (sender.isConsole()?0:1))));
      Sender[] array = sz;
      int len = array.length;
      int i = 0;

      while(i < len) {
         Sender target = array[i];
         if(state != 0) {
            PluginModule.initialized = !PluginModule.initialized;
            break;
         }

         if(target != sender) {
            TargetResolver resolver = new TargetResolver(accountsCommand, sender, target.getRealName(), true);
            // The returned resolver is the one checked, and for whole numbers count > threshold -
            // 1 is the same as count >= threshold, so with a threshold of 3 a count of 3 is
            // listed.
            resolver = resolver.resolve();
            // only players whose count exceeds the configured threshold are listed
            if(!resolver.isNotFound() && resolver.getCount() > core.config.threshold - 1) {
               String reason = resolver.getText();
               // The entry is first filled with the player's name, and then the strings[1] pattern
               // in it is replaced with the resolver text.
               this.sendMessage(sender, Placeholders.replaceRegex(Message.PLAYER_ENTRY.format(strings[2], target.getRealName()), strings[1], reason));
            }
         }

         i++;
      }
   }

   /**
    * Texts for the command name, the text pattern, two message keys and the module name, filled
    * once by the static block.
    */
   private static final transient String[] strings;

   static {
      // decode the string table with a repeating five-value XOR key
      String[] arr = new String[5];
      String[] encoded = new String[]{"", "", "", "", ""};
      for(int num = 0; num < arr.length; ++num) {
         char[] ch = encoded[num].toCharArray();
         int len = ch.length;
         int off = 0;
         while(off < len) {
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
         }

         arr[num] = (new String(ch)).intern();
      }

      strings = arr;
      while(!ReportCommand.class.getName().startsWith("")) {
         ;
      }
   }
}
