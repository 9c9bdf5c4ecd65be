/*
 * Runnable that refreshes mutes through the PunishmentManager, using an AtomicBoolean shared with
 * its creator so that only one refresh runs at a time. A run that finds the flag already set
 * returns at once, and a run while Message.disabled is set clears the flag and skips the refresh.
 */
package welsara;

import java.util.concurrent.atomic.AtomicBoolean;

final class MuteRefreshTimer implements Runnable {
   protected final transient AtomicBoolean running;
   protected final transient PunishmentManager action;
   protected final transient WelsaRaPlugin owner;

   MuteRefreshTimer(WelsaRaPlugin owner, AtomicBoolean running, PunishmentManager action) {
      // Once PluginModule.initialized is set, building a timer flips the global Message.disabled
      // flag.
      boolean active = Message.disabled;
      this.owner = owner;
      this.running = running;
      this.action = action;
      if (PluginModule.initialized) {
         Message.disabled = !active;
      }

   }

   @Override
   public final void run() {
      boolean active = Message.disabled;
      if (active) {
         this.running.lazySet(false);
         return;
      }

      try {
         // Only the caller that moves the flag from false to true goes on, so an overlapping run
         // returns without refreshing.
         if (!this.running.compareAndSet(false, true)) {
            return;
         }
      } catch (RuntimeException e) {
         ErrorHandler.onError();
         throw e;
      }

      try {
         this.action.refreshMutes();
      } finally {
         // Cleared in finally, so an exception from refreshMutes cannot leave the flag stuck at
         // true and block every later run.
         this.running.lazySet(false);
      }

   }
}
