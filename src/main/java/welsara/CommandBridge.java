/*
 * Adapts a CommandAction to BungeeCord's Command, registered under the action's own name.
 * BungeeCord calls the CommandSender overload, which asks the host to map that sender to a Sender.
 * The call then goes to the registry's dispatchTo with the wrapped action. Any Throwable from
 * dispatch is reported and printed instead of reaching BungeeCord.
 */
package welsara;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

@ScanExcluded
@ScanPriority(1)
public final class CommandBridge extends Command implements CommandAction {
   private final transient CommandAction command;
   private final transient PluginHost context;

   public CommandBridge(CommandAction command, PluginHost context) {
      super(command.getName());
      this.command = command;
      this.context = context;
   }

   public final void execute(CommandSender sender, String... args) {
      this.execute(this.context.findSender(sender), args);
   }

   @Override
   public final void execute(Sender sender, String... args) {
      try {
         this.context.getRegistry().dispatchTo(this.command, sender, args);
      } catch (Throwable e) {
         ErrorHandler.onError();
         e.printStackTrace();
      }

   }
}
