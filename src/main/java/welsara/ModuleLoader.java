package welsara;

import java.util.Iterator;
import java.util.List;

abstract class ModuleLoader implements PluginHost {
   protected static transient int state;

   public static final Flags[] getEnabledModules(PluginHost host) {
      int current = state;
      List multiModules = host.getMetrics().createInstances(Flags.class, new Class[]{PluginHost.class}, host);
      Iterator iterator = multiModules.iterator();

      while(iterator.hasNext()) {
         Flags module = (Flags)iterator.next();
         if(!host.hasPermission(module)) {
            iterator.remove();
         }

         if(current == 0) {
            continue;
         }

         Flags.initialized = !Flags.initialized;
         break;
      }

      return (Flags[])multiModules.toArray(new Flags[multiModules.size()]);
   }

   static {
      while(!ModuleLoader.class.getName().startsWith("welsara.")) {
         ;
      }

      Object o = null;
   }
}
