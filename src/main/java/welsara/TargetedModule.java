/*
 * Base for modules that work on a set of senders, which each subclass supplies through getTargets.
 */
package welsara;

abstract class TargetedModule extends PluginModule {
   protected static transient boolean ready;

   public TargetedModule(PluginHost host) {
      super(host);
   }

   public abstract Sender[] getTargets();

   static {
      while(!TargetedModule.class.getName().equals("welsara.TargetedModule")) {
         ;
      }

   }
}
