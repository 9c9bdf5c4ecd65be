/*
 * Registers the plugin's command aliases with the BungeeCord proxy and routes each invocation to a
 * PlayerCommand module by name. A call through dispatchTo goes to runModule, which checks
 * permissions and hands the sender, arguments and command to dispatchMessage. That method
 * validates them and queues a SenderCommandTask on the host's async runner. A name with no
 * matching module falls through to a fallback module, with arguments built by
 * PlayerCommand.parseFlags. Permission nodes, alias names and null-check messages all come from
 * the strings table built in the static initializer.
 */
package welsara;

import java.util.Collection;
import java.util.Iterator;

import net.md_5.bungee.api.plugin.Plugin;

final class PluginCommandHandler extends RegistrarBase implements BungeeListener {
   public PluginCommandHandler(PluginHost host) {
      super(host);
   }

   @Override
   public final Collection loadModules() {
      // Two module names from the strings table are removed from the inherited collection through
      // its iterator, and that same collection is returned without those entries.
      Collection modules = super.loadModules();
      Iterator iterator = modules.iterator();

      while(iterator.hasNext()) {
         String name = ((CommandAction)iterator.next()).getName();

         try {
            if (name.equals(strings[2]) || name.equals(strings[1])) {
               iterator.remove();
            }
         } catch (NullPointerException e) {
            ErrorHandler.onError();
            throw e;
         }
      }

      return modules;
   }

   @Override
   public final void dispatchTo(CommandAction action, Sender sender, String... args) {
      this.runModule(sender, action.getName(), args);
   }

   @Override
   public final void runModule(Sender sender, String name, String... args) {
      boolean enabled = PlayerCommand.enabled;
      PlayerCommand command = (PlayerCommand)this.findModule(name);
      if (command != null) {
         boolean permitted;
         try {
            // The strings[0] node grants access to any found command. The per-command prefixed
            // permission is consulted only while PlayerCommand.enabled is false.
            permitted = sender.hasPermission(strings[0]) || (!enabled && sender.hasPermission(command.getPrefixedName()));
         } catch (NullPointerException e) {
            ErrorHandler.onError();
            throw e;
         }

         if (permitted) {
            this.dispatchMessage(sender, args, command);
            return;
         }

         PlayerCommand.sendComponent(sender, Message.NO_PERMISSION);
         return;
      }

      // An unknown name is not rejected: the name and arguments are turned into flags and sent to
      // the fallback command, with no permission check on this path.
      this.dispatchMessage(sender, PlayerCommand.parseFlags(name, args), this.getRequiredCommand());
   }

   @Override
   public final void startUp() {
      boolean enabled = PlayerCommand.enabled;
      super.startUp();
      this.context.registerListener(this);
      // The host is cast to a BungeeCord Plugin, so a PluginHost that is not one fails here with
      // ClassCastException.
      Plugin plugin = (Plugin)this.context;
      String[] aliases = new String[]{strings[12], strings[15], strings[9], strings[13], strings[11], strings[8], strings[14], strings[7], strings[10]};
      int count = aliases.length;

      for(int index = 0; index < count; ++index) {
         String alias = aliases[index];
         // Each alias gets its own CommandBridge around a SubCommand that points back at this
         // handler as its router.
         plugin.getProxy().getPluginManager().registerCommand(plugin, new CommandBridge(new SubCommand(this, alias, this), this.context));
         if (enabled) {
            try {
               PluginModule.initialized = !PluginModule.initialized;
            } catch (NullPointerException e) {
               ErrorHandler.onError();
               throw e;
            }

            return;
         }
      }

   }

   private final void dispatchMessage(Sender sender, String[] args, PlayerCommand command) {
      try {
         if (sender == null) {
            throw new NullPointerException(strings[4]);
         }
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }

      try {
         if (args == null) {
            throw new NullPointerException(strings[5]);
         }
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }

      try {
         if (command == null) {
            throw new NullPointerException(strings[6]);
         }
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }

      // The command runs off the calling thread, so its effects are not guaranteed to have
      // happened when this method returns.
      this.context.runAsync(new SenderCommandTask(sender, args, command));
   }

   private final PlayerCommand getRequiredCommand() {
      // The fallback module is looked up on each call. If it is missing, an AssertionError is
      // raised, which the NullPointerException catch below does not intercept.
      PlayerCommand command = (PlayerCommand)this.findModule(strings[3]);

      try {
         if (command == null) {
            throw new AssertionError();
         }
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }

      return command;
   }

   /**
    * Static accessor for the handler's host context.
    */
   static final PluginHost getPlugin(PluginCommandHandler handler) {
      return handler.context;
   }

   static {
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[16];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         int position = 0;

         // decode each character with a rotating five-value XOR key
         while(position < chars.length) {
            chars[position] = (char)(chars[position] ^ switch(position % 5) {
               case 0 -> 14;
               case 1 -> 43;
               case 2 -> 17;
               case 3 -> 88;
               default -> 68;
            });
            ++position;
         }

         decoded[index] = new String(chars).intern();
      }

      strings = decoded;

   }

   /**
    * Indexed by position throughout the class: 0 is the global permission node, 1 and 2 are
    * excluded module names, 3 is the fallback module, 4 to 6 are null-check messages, and 7 to 15
    * are command aliases.
    */
   private static final transient String[] strings;
}
