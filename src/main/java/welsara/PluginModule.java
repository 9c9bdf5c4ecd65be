package welsara;

@ScanIncluded
abstract class PluginModule {
   protected static transient boolean initialized;
   protected transient PluginHost context;

   public PluginModule(PluginHost context) {
      boolean ready = TargetedModule.ready;
      this.context = context;
      if (ready) {
         initialized = !initialized;
      }

   }

   public void shutDown() {
   }

   public boolean isActive() {
      return true;
   }

   public abstract void startUp();
}
