package welsara;

import java.lang.reflect.Method;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class OnlinePlayerTracker extends AbstractModule implements PluginListener
{
   private static final transient Player[] EMPTY_PLAYERS = new Player[0];
   private static transient Method playerListMethod;
   private static final boolean hasPlayerListMethod;
   protected transient Player[] onlinePlayers;

   public OnlinePlayerTracker(PluginHost plugin) {
      super(plugin);
      this.onlinePlayers = EMPTY_PLAYERS;
   }

   public static final Player[] fetchOnlinePlayers() {
      try {
         boolean flag = PluginUtil.initialized;
         Player[] players;
         try {
            if(hasPlayerListMethod) {
               return (Player[])playerListMethod.invoke(null);
            }
            Collection onlinePlayers = Bukkit.getOnlinePlayers();
            players = (Player[])onlinePlayers.toArray(new Player[onlinePlayers.size()]);
         } catch (Throwable e) {
            ErrorHandler.onError();
            throw e;
         }

         if(!flag && PluginModule.initialized) {
            PluginUtil.initialized = !flag;
         }

         return players;
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   @Override
   public final void shutDown() {
      this.onlinePlayers = EMPTY_PLAYERS;
      this.context.unregisterListener(this);
   }

   @Override
   public final Object[] getTargetObjects() {
      return this.onlinePlayers;
   }

   @Override
   public final Sender[] getTargets() {
      boolean flag = PluginUtil.initialized;
      Player[] players = this.onlinePlayers;
      Sender[] senders = new Sender[players.length];
      int index = 0;

      for(int i = 0; i < players.length; ++i) {
         Player player = players[i];
         try {
            if(flag) {
               return senders;
            }
            senders[index++] = this.context.findSender(player);
         } catch (RuntimeException e) {
            ErrorHandler.onError();
            throw e;
         }
      }

      return senders;
   }

   @Override
   public final void startUp() {
      this.context.registerCommand((TargetedModule)this);
      this.refresh();
      this.context.registerListener(this);
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public final void onPlayerJoin(PlayerJoinEvent event) {
      this.refresh();
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public final void onPlayerQuit(PlayerQuitEvent event) {
      Player player = event.getPlayer();
      this.context.runSync(new SenderRemovalTask(this, player));
      this.refresh();
   }

   public final void refresh() {
      this.updateOnlinePlayers();
      this.context.runAsyncLater(new ScheduledCall(this), 1L);
   }

   public final void updateOnlinePlayers() {
      this.onlinePlayers = fetchOnlinePlayers();
   }

   static final PluginHost getCore(OnlinePlayerTracker tracker) {
      return tracker.context;
   }

   // XORs each character with a repeating five-value key
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 5) {
            case 0:
               key = 53;
               break;
            case 1:
               key = 24;
               break;
            case 2:
               key = 105;
               break;
            case 3:
               key = 64;
               break;
            default:
               key = 30;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   // Rethrows any throwable, checked or not, without wrapping it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      try {
         Method method = null;
         try { method = Bukkit.class.getMethod(decode("")); } catch (NoSuchMethodException e) { }
         // The method is kept only when it does not return a Collection
         if(method != null && !method.getReturnType().isAssignableFrom(Collection.class)) {
            playerListMethod = method;
         } else {
            playerListMethod = null;
         }

         hasPlayerListMethod = playerListMethod != null;
      } catch (Throwable e) {
         ErrorHandler.onError();
         throw new RuntimeException(e);
      }
   }

}
