package welsara;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

final class SenderWrapper implements Sender {
   private final String ip;
   private final UUID uuid;
   private final String name;
   private final boolean proxied;
   private final WelsaRaPlugin2 plugin;
   private final WeakReference senderRef;
   private static final String nullMessage;

   public SenderWrapper(WelsaRaPlugin2 plugin, CommandSender sender) {
      boolean breakLoop = RegistrarBase.breakLoop;
      this.plugin = plugin;
      this.senderRef = new WeakReference(sender);
      CommandSender target = sender;
      UUID uniqueId;
      if (!breakLoop) {
         this.proxied = target instanceof ProxiedPlayer;
         if (!this.proxied) {
            uniqueId = null;
            this.uuid = uniqueId;
            this.ip = this.resolveIp(sender);
            this.name = sender.getName();
            if (PluginModule.initialized) {
               RegistrarBase.breakLoop = !breakLoop;
            }

            return;
         }

         target = sender;
         uniqueId = ((ProxiedPlayer)target).getUniqueId();
      } else {
         this.proxied = false;
         uniqueId = ((ProxiedPlayer)target).getUniqueId();
      }

      this.uuid = uniqueId;
      this.ip = this.resolveIp(sender);
      this.name = sender.getName();
      if (PluginModule.initialized) {
         RegistrarBase.breakLoop = !breakLoop;
      }

   }

   @Override
   public final void sendMessage(String command) {
      CommandSender sender = (CommandSender)this.senderRef.get();
      if (sender != null) {
         sender.sendMessage(TextComponent.fromLegacyText(command));
      }

   }

   @Override
   public final String getName() {
      CommandSender sender = (CommandSender)this.senderRef.get();
      return sender != null?(this.isPlayer()?((ProxiedPlayer)sender).getDisplayName():this.getRealName()):this.name;
   }

   @Override
   public final String getAddress() {
      return this.ip;
   }

   @Override
   public final String getRealName() {
      return this.name;
   }

   @Override
   public final UUID getUniqueId() {
      return this.uuid;
   }

   @Override
   public final boolean hasPermission(String permission) {
      CommandSender sender = (CommandSender)this.senderRef.get();
      return sender != null && sender.hasPermission(permission);
   }

   @Override
   public final boolean isConsole() {
      return !this.proxied;
   }

   @Override
   public final boolean isOnline() {
      return this.senderRef.get() != null;
   }

   @Override
   public final boolean isPlayer() {
      return this.proxied;
   }

   @Override
   public final void kick(String reason) {
      Object target = reason;
      if (!RegistrarBase.breakLoop) {
         if (reason == null) {
            throw new NullPointerException(nullMessage);
         }

         target = this.senderRef.get();
      }

      CommandSender sender = (CommandSender)target;
      if (sender != null) {
         if (this.isPlayer()) {
            ((ProxiedPlayer)sender).disconnect(new TextComponent(reason));
         }

      }
   }

   @Override
   public final void sendPlainMessage(String message) {
      CommandSender sender = (CommandSender)this.senderRef.get();
      if (sender != null) {
         sender.sendMessage(new TextComponent(message));
      }

   }

   @Override
   public final void sendFormatted(String channel, byte... data) {
      CommandSender sender = (CommandSender)this.senderRef.get();
      if (sender != null) {
         if (this.isPlayer()) {
            ((ProxiedPlayer)sender).sendData(channel, data);
         }

      }
   }

   private final String resolveIp(CommandSender sender) {
      if (sender instanceof ProxiedPlayer) {
         InetSocketAddress socketAddress = ((ProxiedPlayer)sender).getAddress();
         if (socketAddress != null) {
            InetAddress address = socketAddress.getAddress();
            if (address != null) {
               return address.getHostAddress();
            }
         }
      }

      return null;
   }

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      byte mode;
      if (length == 1) {
         mode = 0;
      } else {
         mode = 1;
      }

      int position = 0;
      int end = length;
      char[] buffer = chars;
      int current = position;

      boolean passDone;
      while(true) {
         if (mode == 0) {
            char[] work = buffer;
            current = position;

            while(true) {
               buffer = work;
               char ch = work[current];
               byte key;
               switch(position % 5) {
               case 0:
                  key = 81;
                  break;
               case 1:
                  key = 36;
                  break;
               case 2:
                  key = 78;
                  break;
               case 3:
                  key = 107;
                  break;
               default:
                  key = 61;
               }

               buffer[current] = (char)(ch ^ key);
               ++position;
               if (end == 0) {
                  work = buffer;
                  current = end;
               } else {
                  passDone = true;
                  break;
               }
            }
         } else {
            current = end;
            if (end <= position) {
               passDone = false;
               break;
            }

            passDone = false;
         }

         mode = (byte)(passDone ? 1 : 0);
      }

      String value = (new String(buffer)).intern();
      end = current;
      nullMessage = value;
   }
}
