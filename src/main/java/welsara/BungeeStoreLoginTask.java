package welsara;

final class BungeeStoreLoginTask implements Runnable {
   protected final transient PunishmentManager runner;
   protected final transient String sender;
   protected final transient String message;
   protected final transient String target;
   protected final transient BungeeLoginHandler owner;

   BungeeStoreLoginTask(BungeeLoginHandler owner, PunishmentManager runner, String sender, String message, String target) {
      int guard = BungeeLoginHandler.guard;
      this.owner = owner;
      this.runner = runner;
      this.sender = sender;
      this.message = message;
      this.target = target;
      if (guard != 0) {
         PluginModule.initialized = !PluginModule.initialized;
      }

   }

   @Override
   public final void run() {
      this.runner.storeLogin(this.sender, this.message, this.target);
   }
}
