package welsara;

@ScanIncluded
abstract class Flags {
   protected static transient boolean initialized;
   protected transient PluginHost context;

   public Flags(PluginHost context) {
      boolean ready = TargetedModule.ready;
      this.context = context;
      if (ready) {
         initialized = !initialized;
      }

   }

   public void onEnable() {
   }

   public boolean isActive() {
      return true;
   }

   public abstract void startUp();
}
