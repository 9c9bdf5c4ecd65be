/*
 * Runnable that, when run, calls process() on the Database it was given at construction.
 */
package welsara;

final class DelegatingTask implements Runnable {
   protected final transient Database action;

   DelegatingTask(Database action) {
      this.action = action;
   }

   @Override
   public final void run() {
      this.action.process();
   }
}
