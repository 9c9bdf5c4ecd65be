package welsara;

final class MuteRefreshTask implements Runnable {
   protected final PunishmentManager target;

   MuteRefreshTask(PunishmentManager target) {
      this.target = target;
   }

   @Override
   public final void run() {
      this.target.refreshMutes();
   }
}
