/*
 * Sets or clears a lockdown message held by the PunishmentManager. A lone keyword from a fixed set
 * clears the message if one exists; any other arguments become the new message. After setting it,
 * the command announces the change and kicks each online player who lacks both exempt permissions,
 * with one asynchronous task per player.
 */
package welsara;

final class LockdownCommand extends PlayerCommand {
   private static final transient String[] strings;

   public LockdownCommand(PluginHost host) {
      super(strings[10], host);
   }

   @Override
   public final void execute(Sender sender, String... args) {
      // Nothing runs while the inherited enabled flag is true.
      if (enabled) {
         return;
      }

      if (args.length == 0) {
         this.sendComponent(sender, Message.MISSING_ARGUMENTS);
         return;
      }

      PunishmentManager manager = (PunishmentManager)this.context.getService(PunishmentManager.class);
      String keyword = args[0].toLowerCase();
      // A single recognised keyword clears the active message instead of setting a new one
      if (args.length == 1 && (keyword.equals(strings[3]) || keyword.equals(strings[0]) || keyword.equals(strings[5]) || keyword.equals(strings[4]) || keyword.equals(strings[1]))) {
         // A null manager state means no lockdown is active, so the sender gets the no-permission
         // message and nothing is cleared.
         if (manager.state == null) {
            this.sendComponent(sender, Message.NO_PERMISSION);
            return;
         }

         manager.setLockdown(null);
         // Announces the lift to matching senders only after the manager's message is cleared.
         this.sendToMatching(Message.LOCKDOWN_LIFTED.toString(), null);
         return;
      }

      // All arguments are joined with single spaces before formatting, so a multi-word message
      // needs no quoting.
      String message = Message.formatArgs(join(args, " "));
      // Matches of the regex pattern in strings[7] become newlines, letting one command line
      // produce a multi-line message.
      message = Placeholders.replaceRegex(message, strings[7], "\n");
      manager.setLockdown(message);
      this.sendToMatching(Message.LOCKDOWN_SET.format(strings[6], message), null);
      // The kick notice is built once and reused for every kicked player.
      String notice = Message.LOCKDOWN.format(strings[8], message);
      Sender[] players = this.getOnlinePlayers();

      for(Sender player : players) {
         // Holding either permission exempts a player from the kick.
         if (!player.hasPermission(strings[2]) && !player.hasPermission(strings[9])) {
            // Each kick runs off the calling thread, so the command returns before the kicks
            // finish.
            this.runAsync(new KickTask(this, player, notice));
         }
      }
   }

   static {
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      // Each string is XOR-obfuscated with a rolling five-value key
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            int mod = pos % 5;
            int key = mod == 0 ? 110 : (mod == 1 ? 115 : (mod == 2 ? 3 : (mod == 3 ? 32 : 35)));
            chars[pos] = (char)(chars[pos] ^ key);
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }
}
