/*
 * Runnable that, when run, removes the given player as a sender from the core that
 * OnlinePlayerTracker.getCore returns for the handler.
 */
package welsara;

import org.bukkit.entity.Player;

final class SenderRemovalTask implements Runnable {
   protected final transient Player player;
   protected final transient OnlinePlayerTracker handler;

   SenderRemovalTask(OnlinePlayerTracker handler, Player player) {
      this.handler = handler;
      this.player = player;
   }

   @Override
   public final void run() {
      OnlinePlayerTracker.getCore(this.handler).removeSender(this.player);
   }
}
