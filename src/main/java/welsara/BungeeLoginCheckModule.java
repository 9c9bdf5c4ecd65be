package welsara;

@ScanPriority(
   value = 1
)
final class BungeeLoginCheckModule extends Flags {
   public BungeeLoginCheckModule(PluginHost host) {
      super(host);
   }

   @Override
   public final void onEnable() {
      this.context.reload();
   }

   @Override
   public final boolean isActive() {
      boolean flag = Flags.initialized;
      int count = this.context.getPlayerCount();
      return flag ? (count & 1) != 0 : count == 1;
   }

   @Override
   public final void startUp() {
      this.context.registerListener(new BungeeLoginHandler(this.context));
   }
}
