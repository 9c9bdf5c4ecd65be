package welsara;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

@Marker
@Priority(
   value = 1
)
public final class CommandBridge extends Command implements CommandAction {
   private final transient CommandAction command;
   private final transient PluginHost context;

   public CommandBridge(CommandAction command, PluginHost context) {
      super(command.getName());
      this.command = command;
      this.context = context;
   }

   public final void execute(CommandSender sender, String... args) {
      this.perform(this.context.findSender(sender), args);
   }

   @Override
   public final void perform(Sender sender, String... args) {
      try {
         this.context.getDatabase().dispatchTo(this.command, sender, args);
      } catch (Throwable e) {
         ErrorHandler.handle();
         e.printStackTrace();
      }

   }

   static {
      while(CommandBridge.class.getName().charAt(3) != 'e') {
         ;
      }

      Object unused = null;

      while(CommandBridge.class.getName().charAt(3) != 'e' && (CommandBridge.class.getModifiers() & 16) != 0) {
         ;
      }

   }
}
