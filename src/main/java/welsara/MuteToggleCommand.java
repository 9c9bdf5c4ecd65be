/*
 * Toggles whether the sending player's UUID is in the PunishmentManager's shared muted set, and
 * replies with an on or off message. The set alternates between a shared immutable empty set and a
 * concurrent set, so execute checks emptiness before it acts on a removal or makes an add. The
 * static depth counter decides whether the toggle runs at all. It is stored back incremented after
 * a call whenever PluginModule.initialized is set.
 */
package welsara;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class MuteToggleCommand extends PlayerCommand {
   public MuteToggleCommand(PluginHost host) {
      super(commandName, host);
   }

   @Override
   public final void execute(Sender sender, String... args) {
      // A non-zero depth skips the online check and leaves the set unchanged, and the call only
      // sends the on message.
      int state = depth;
      PunishmentManager manager = (PunishmentManager)this.context.getService(PunishmentManager.class);
      boolean run;

      try {
         run = state != 0 || sender.isOnline();
      } catch (RuntimeException e) {
         ErrorHandler.onError();
         throw e;
      }

      if (run) {
         UUID uuid = sender.getUniqueId();
         boolean contained;
         boolean empty = false;

         try {
            contained = manager.muted.contains(uuid);
            // Emptiness is read only on this path, after any removal. It means "now empty" when
            // the UUID was just removed, and "empty before adding" otherwise.
            if (state == 0) {
               if (contained) {
                  manager.muted.remove(uuid);
               }

               empty = manager.muted.isEmpty();
            }
         } catch (RuntimeException e) {
            ErrorHandler.onError();
            throw e;
         }

         if (state != 0) {
            sendComponent(sender, Message.MUTE_TOGGLED_ON);
         } else if (contained) {
            if (empty) {
               // an emptied set is swapped for the shared immutable one
               manager.muted = Collections.emptySet();
            }

            sendComponent(sender, Message.MUTE_TOGGLED_OFF);
         } else {
            if (empty) {
               // the immutable empty set has to be replaced before adding
               manager.muted = Collections.newSetFromMap(new ConcurrentHashMap<>());
            }

            manager.muted.add(uuid);
            sendComponent(sender, Message.MUTE_TOGGLED_ON);
         }
      }

      try {
         if (PluginModule.initialized) {
            ++state;
            depth = state;
         }
      } catch (RuntimeException e) {
         ErrorHandler.onError();
         throw e;
      }

   }

   static {
      while(!MuteToggleCommand.class.getName().endsWith("")) {
         ;
      }

      char[] chars = "".toCharArray();
      int position = 0;

      // decode each character with a rotating five-value XOR key
      while(position < chars.length) {
         chars[position] = (char)(chars[position] ^ switch(position % 5) {
            case 0 -> 56;
            case 1 -> 17;
            case 2 -> 7;
            case 3 -> 127;
            default -> 71;
         });
         ++position;
      }

      commandName = new String(chars).intern();

      while(!MuteToggleCommand.class.getName().endsWith("")) {
         ;
      }

   }

   /**
    * Shared by every instance; it is read at the start of execute and may be written back
    * incremented at the end.
    */
   protected static transient int depth;
   /**
    * Passed to the superclass constructor as this command's name, and set once by the static
    * initializer.
    */
   private static final transient String commandName;
}
