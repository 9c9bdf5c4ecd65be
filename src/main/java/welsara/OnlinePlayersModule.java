/*
 * Collects the proxy's connected players and maps each one through the context's findSender into
 * an array of command targets.
 */
package welsara;

import java.util.Collection;

import net.md_5.bungee.api.connection.ProxiedPlayer;

@ScanPriority(
   value = 1
)
class OnlinePlayersModule extends TargetedModule {
   public OnlinePlayersModule(PluginHost host) {
      super(host);
   }

   @Override
   public final Sender[] getTargets() {
      boolean breakLoop = TargetedModule.ready;
      // The cast to WelsaRaPlugin2 is needed to reach getProxy and fails if the context is of
      // another type.
      Collection players = ((WelsaRaPlugin2)this.context).getProxy().getPlayers();
      // The array is sized from the player count before the loop, so an early return leaves the
      // unfilled slots null.
      Sender[] targets = new Sender[players.size()];
      int index = 0;

      for(ProxiedPlayer player : (Collection<ProxiedPlayer>)players) {
         if (breakLoop) {
            return targets;
         }

         targets[index++] = this.context.findSender(player);
      }

      return targets;
   }

   /**
    * Start-up needs no action, since targets are gathered on each call.
    */
   @Override
   public void startUp() {
   }
}
