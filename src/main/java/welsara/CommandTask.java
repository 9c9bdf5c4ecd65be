package welsara;

final class CommandTask implements Runnable {
   protected final String key;
   protected final PunishmentManager handler;
   protected final BungeeLoginHandler owner;

   CommandTask(BungeeLoginHandler owner, PunishmentManager handler, String key) {
      int guard = BungeeLoginHandler.guard;
      this.owner = owner;
      this.handler = handler;
      this.key = key;
      if (PluginModule.initialized) {
         BungeeLoginHandler.guard = guard + 1;
      }

   }

   @Override
   public final void run() {
      this.handler.handle(this.key);
   }
}
