/*
 * Registers a BungeeLoginHandler built on the shared context at start-up and asks the context to
 * reload at shut-down.
 */
package welsara;

@ScanPriority(
   value = 1
)
final class BungeeLoginCheckModule extends PluginModule {
   public BungeeLoginCheckModule(PluginHost host) {
      super(host);
   }

   @Override
   public final void shutDown() {
      this.context.reload();
   }

   @Override
   public final boolean isActive() {
      boolean flag = PluginModule.initialized;
      int count = this.context.getPlayerCount();
      // With the initialized flag set, the module is active for any odd player count, such as 3;
      // otherwise it is active only with exactly one player.
      return flag ? (count & 1) != 0 : count == 1;
   }

   @Override
   public final void startUp() {
      this.context.registerListener(new BungeeLoginHandler(this.context));
   }
}
