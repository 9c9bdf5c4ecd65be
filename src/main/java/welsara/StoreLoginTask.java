package welsara;

final class StoreLoginTask implements Runnable {
   protected final String[] args;
   protected final Sender sender;
   protected final MainCommand plugin;
   protected final PunishmentManager handler;

   StoreLoginTask(MainCommand plugin, PunishmentManager handler, String[] args, Sender sender) {
      this.plugin = plugin;
      this.handler = handler;
      this.args = args;
      this.sender = sender;
   }

   @Override
   public final void run() {
      this.handler.storeLogin(this.args[1], this.args[2], this.args[3]);
      PlayerCommand.sendComponent(this.sender, Message.DONE);
   }
}
