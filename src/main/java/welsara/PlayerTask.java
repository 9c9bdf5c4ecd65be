package welsara;

import org.bukkit.entity.Player;

final class PlayerTask implements Runnable {
   protected final transient Player player;
   protected final transient OnlinePlayerTracker handler;

   PlayerTask(OnlinePlayerTracker handler, Player player) {
      this.handler = handler;
      this.player = player;
   }

   @Override
   public final void run() {
      OnlinePlayerTracker.getCore(this.handler).toSender(this.player);
   }
}
