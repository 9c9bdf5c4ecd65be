/*
 * Clears chat and announces who cleared it, across all online players, with the path chosen by the
 * shared counter MuteToggleCommand.depth, read once per call. When the counter is zero, each
 * online player lacking both permission entries 3 and 1 is sent 100 blank lines. Then only players
 * holding entry 0 or entry 2 get the chat-cleared notice naming the sender. When the counter is
 * non-zero, the first online player gets the notice and the loop stops. The Settings flag
 * useDisplayNames selects which of the sender's two names goes into the notice.
 */
package welsara;

final class ClearChatCommand extends PlayerCommand {
   /**
    * Decoded texts used by execute: entry 5 is passed to the superclass constructor, entries 0 to
    * 3 are permission checks and entry 4 is the first argument to the notice format.
    */
   private static final transient String[] strings;

   static {
      // each entry is XOR-decoded with a five-value rolling key
      String[] encoded = new String[]{"", "", "", "", "", ""};
      String[] decoded = new String[6];

      // The key cycles with the character's position, so position 7 gives 7 % 5 = 2 and key 75.
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         int position = 0;

         while(position < chars.length) {
            int key;
            switch(position % 5) {
            case 0:
               key = 3;
               break;
            case 1:
               key = 54;
               break;
            case 2:
               key = 75;
               break;
            case 3:
               key = 51;
               break;
            default:
               key = 89;
            }

            chars[position] = (char)(chars[position] ^ key);
            ++position;
         }

         // Interning lets equal decoded texts share one String instance.
         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   public ClearChatCommand(PluginHost host) {
      super(strings[5], host);
   }

   @Override
   public final void execute(Sender sender, String... args) {
      // Read once, so every player in this call follows the same branch even if the counter
      // changes mid-loop.
      int depth = MuteToggleCommand.depth;
      // Fetched once before the loop, so all notices in one call use the same setting.
      Settings settings = ((WelsaRaPlugin)this.context.getService(WelsaRaPlugin.class)).config;
      Sender[] players = this.context.getOnlinePlayers();

      for(int index = 0; index < players.length; ++index) {
         Sender player = players[index];
         boolean exempt;

         try {
            // This check runs for every player, including on the non-zero path where its result is
            // not used.
            exempt = player.hasPermission(strings[3]);
         } catch (RuntimeException e) {
            // reported twice before the error is rethrown
            ErrorHandler.onError();
            ErrorHandler.onError();
            throw e;
         }

         if(depth == 0) {
            if(!exempt) {
               boolean bypass;

               try {
                  bypass = player.hasPermission(strings[1]);
               } catch (RuntimeException e) {
                  ErrorHandler.onError();
                  throw e;
               }

               if(!bypass) {
                  // pushes earlier chat lines out of view
                  for(int line = 0; line < 100; ++line) {
                     try {
                        player.sendPlainMessage("");
                     } catch (RuntimeException e) {
                        ErrorHandler.onError();
                        throw e;
                     }
                  }
               }
            }

            boolean notify;

            try {
               // The second permission is only queried when the first is false.
               notify = player.hasPermission(strings[0]) || player.hasPermission(strings[2]);
            } catch (RuntimeException e) {
               ErrorHandler.onError();
               throw e;
            }

            // Players holding neither permission get no notice, though they may still have
            // received the blank lines.
            if(!notify) {
               continue;
            }
         }

         boolean realNames;

         try {
            realNames = settings.useDisplayNames;
         } catch (RuntimeException e) {
            ErrorHandler.onError();
            throw e;
         }

         // A true useDisplayNames puts getName() into the message and a false one puts
         // getRealName().
         this.sendMessage(player, Message.CHAT_CLEARED.format(strings[4], realNames?sender.getName():sender.getRealName()));
         // On the non-zero path only the first online player is handled.
         if(depth != 0) {
            break;
         }
      }
   }
}
