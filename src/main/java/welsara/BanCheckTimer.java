/*
 * Runs the punishment manager's kickBanned pass as a Runnable. An AtomicBoolean passed in by the
 * owner makes overlapping runs skip rather than queue.
 */
package welsara;

import java.util.concurrent.atomic.AtomicBoolean;

final class BanCheckTimer implements Runnable {
   protected final transient AtomicBoolean started;
   protected final transient PunishmentManager task;
   protected final transient WelsaRaPlugin owner;

   BanCheckTimer(WelsaRaPlugin owner, AtomicBoolean started, PunishmentManager task) {
      super();
      this.owner = owner;
      this.started = started;
      this.task = task;
   }

   @Override
   public final void run() {
      // When Message.disabled is set, the pass is skipped but the flag is still cleared at the
      // end.
      boolean debug = Message.disabled;
      if (!debug) {
         // Only one run at a time; the flag is released afterwards.
         if (!this.started.compareAndSet(false, true)) {
            return;
         }

         try {
            this.task.kickBanned();
         } catch (Throwable failure) {
            // Clears the flag before rethrowing so one failed pass does not block every later run.
            this.started.lazySet(false);
            throw failure;
         }
      }

      this.started.lazySet(false);
   }
}
