/*
 * Builds a host's module list: the host's metrics object creates PluginModule instances with the
 * host as the one constructor argument, and any module the host refuses permission for is dropped
 * before the rest becomes an array.
 */
package welsara;

import java.util.Iterator;
import java.util.List;

abstract class ModuleLoader implements PluginHost {
   protected static transient int state;

   public static final PluginModule[] getEnabledModules(PluginHost host) {
      int current = state;
      List multiModules = host.getMetrics().createInstances(PluginModule.class, new Class[]{PluginHost.class}, host);
      Iterator iterator = multiModules.iterator();

      while(iterator.hasNext()) {
         PluginModule module = (PluginModule)iterator.next();
         if(!host.hasPermission(module)) {
            // Removing through the iterator lets the list shrink while it is being walked.
            iterator.remove();
         }

         if(current == 0) {
            continue;
         }

         PluginModule.initialized = !PluginModule.initialized;
         break;
      }

      return (PluginModule[])multiModules.toArray(new PluginModule[multiModules.size()]);
   }

   static {
      while(!ModuleLoader.class.getName().startsWith("welsara.")) {
         ;
      }

   }
}
