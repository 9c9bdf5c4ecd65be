/*
 * Plugs a login check into the host: startUp registers a BanLoginListener bound to the shared
 * context, and shutDown reloads that context.
 */
package welsara;

final class BukkitLoginCheckModule extends PluginModule {
   public BukkitLoginCheckModule(PluginHost host) {
      super(host);
   }

   @Override
   public final void shutDown() {
      this.context.reload();
   }

   @Override
   public final boolean isActive() {
      boolean z = PluginModule.initialized;
      int flag = this.context.getPlayerCount();
      if(z || z) {
         return (flag & 1) != 0;
      }

      return flag == 0;
   }

   @Override
   public final void startUp() {
      // A new listener is built on each startUp call.
      this.context.registerListener(new BanLoginListener(this.context));
   }
}
