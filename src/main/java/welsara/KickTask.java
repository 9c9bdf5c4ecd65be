/*
 * Runnable that, when run, kicks the stored player with the stored message; the LockdownCommand
 * reference is kept but run reads only the other two fields.
 */
package welsara;

final class KickTask implements Runnable {
   protected final transient Sender player;
   protected final transient String message;
   protected final transient LockdownCommand context;

   KickTask(LockdownCommand context, Sender player, String message) {
      this.context = context;
      this.player = player;
      this.message = message;
   }

   @Override
   public final void run() {
      this.player.kick(this.message);
   }
}
