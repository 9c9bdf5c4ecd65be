package welsara;

final class ScheduledCall implements Runnable {
   protected final OnlinePlayerTracker owner;

   ScheduledCall(OnlinePlayerTracker owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.updateOnlinePlayers();
   }
}
