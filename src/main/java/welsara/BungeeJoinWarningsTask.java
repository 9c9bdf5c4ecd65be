package welsara;

final class BungeeJoinWarningsTask implements Runnable {
   protected final String uuid;
   protected final PunishmentManager handler;
   protected final BungeeLoginHandler owner;

   BungeeJoinWarningsTask(BungeeLoginHandler owner, PunishmentManager handler, String uuid) {
      int guard = BungeeLoginHandler.guard;
      this.owner = owner;
      this.handler = handler;
      this.uuid = uuid;
      if (PluginModule.initialized) {
         BungeeLoginHandler.guard = guard + 1;
      }

   }

   @Override
   public final void run() {
      this.handler.showUnseenWarnings(this.uuid);
   }
}
