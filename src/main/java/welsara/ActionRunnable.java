package welsara;

final class ActionRunnable implements Runnable {
   protected final PunishmentManager target;

   ActionRunnable(PunishmentManager target) {
      this.target = target;
   }

   @Override
   public final void run() {
      this.target.execute();
   }
}
