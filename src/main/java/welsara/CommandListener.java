package welsara;

import java.util.Arrays;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public final class CommandListener implements PluginListener {
   private static final String[] messages;
   protected static final String[] emptyArgs;
   private final BukkitCommand commandHandler;

   public CommandListener(PluginHost host) {
      this.commandHandler = (BukkitCommand)host.getService(BukkitCommand.class);
   }

   @EventHandler(
      priority = EventPriority.LOW,
      ignoreCancelled = true
   )
   public final void onPlayerCommand(PlayerCommandPreprocessEvent event) {
      int disabled = BanLoginListener.disabled;
      String message = event.getMessage();
      int spaceIndex = message.indexOf(' ');
      String label = message.substring(1);
      if (spaceIndex != -1) {
         label = message.substring(1, spaceIndex);
      }

      if (this.commandHandler.findModule(label) != null) {
         String[] args;
         if (spaceIndex == -1) {
            args = emptyArgs;
         } else {
            args = message.substring(spaceIndex + 1).split(" ");
         }

         boolean logEnabled = WelsaRaPlugin.isLevelEnabled(3);
         if (disabled == 0) {
            if (logEnabled) {
               WelsaRaPlugin.logInfo(String.format(messages[1], label, Arrays.toString(args)));
            }

            this.commandHandler.onCommand(event.getPlayer(), null, label, args);
         }

         event.setCancelled(true);
         event.setMessage(messages[0]);
      }

      if (disabled != 0) {
         PluginModule.initialized = !PluginModule.initialized;
      }

   }

   static {
      while(!CommandListener.class.getName().startsWith("")) {
         ;
      }

      String[] decoded = new String[2];
      String[] target = decoded;
      byte index = 0;
      String encoded = "";
      byte step = -1;
      String[] result = decoded;

      decoding:
      while(true) {
         String source = encoded;
         char[] chars = source.toCharArray();
         int length = chars.length;
         int position = 0;
         int end = length;
         char[] buffer = chars;
         byte mode;
         if (length == 1) {
            mode = 0;
         } else {
            mode = 1;
         }

         int current;
         xorPass:
         while(true) {
            if (mode == 0) {
               char[] work = buffer;
               current = position;

               while(true) {
                  buffer = work;
                  char ch = work[current];
                  byte key;
                  switch(position % 5) {
                  case 0:
                     key = 87;
                     break;
                  case 1:
                     key = 82;
                     break;
                  case 2:
                     key = 10;
                     break;
                  case 3:
                     key = 83;
                     break;
                  default:
                     key = 122;
                  }

                  buffer[current] = (char)(ch ^ key);
                  ++position;
                  if (end == 0) {
                     work = buffer;
                     current = end;
                     continue;
                  }

                  mode = 1;
                  continue xorPass;
               }
            }

            current = end;
            if (end <= position) {
               break;
            }

            mode = 0;
         }

         String value = (new String(buffer)).intern();
         end = current;
         switch(step) {
         case 0:
            target[index] = value;
            messages = result;
            emptyArgs = new String[0];
            break decoding;
         default:
            target[index] = value;
            target = result;
            index = 1;
            encoded = "";
            step = 0;
            break;
         }
      }
   }
}
