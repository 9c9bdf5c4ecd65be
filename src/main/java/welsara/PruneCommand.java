/*
 * Calls PunishmentManager.prune for a named player with a cutoff time in epoch milliseconds, after
 * checking arguments and that the player has stored data. The cutoff comes from either an
 * amount-and-unit token or a two-argument form parsed by DurationUnit.parseTime. Lookups are
 * checked and replies sent only while TargetResolver.debugCount is zero.
 */
package welsara;

final class PruneCommand extends PlayerCommand {
   public PruneCommand(PluginHost host) {
      super(commandName, host);
   }

   @Override
   public final void execute(Sender sender, String... args) {
      int flag = TargetResolver.debugCount;
      if (flag == 0 && args.length == 0) {
         sendComponent(sender, Message.MISSING_ARGUMENTS);
         return;
      }

      String name = args[0];
      PunishmentManager manager = (PunishmentManager)this.context.getService(PunishmentManager.class);
      PlayerData data = manager.getPlayerData(name);
      if (flag == 0) {
         if (data == null) {
            sendComponent(sender, Message.PLAYER_NOT_FOUND);
            return;
         }

         // Stays -1 when only a name is given, and is passed to prune in that case.
         double time = -1.0;
         if (args.length == 2) {
            try {
               String duration = args[1];
               // The amount and unit come from the same token by stripping what each pattern
               // matches. For example, amount 2 with a unit whose toMillis(2) is 7,200,000, at a
               // clock of 10,000,000, yields a cutoff of 2,800,000.
               double amount = Double.parseDouble(altPattern.matcher(duration).replaceAll(""));
               DurationUnit type = DurationUnit.fromUnit(pattern.matcher(duration).replaceAll(""));
               if (type == null) {
                  // An unknown unit gets the same invalid-duration reply as an unparsable number.
                  throw new NumberFormatException();
               }

               time = System.currentTimeMillis() - type.toMillis(amount);
            } catch (NumberFormatException e) {
               ErrorHandler.onError();
               sendComponent(sender, Message.INVALID_DURATION);
               return;
            }
         }

         if (args.length > 2) {
            // With three or more arguments, the second and third are joined after a leading minus
            // sign and parsed together; any further arguments are ignored.
            time = DurationUnit.parseTime('-' + args[1] + ' ' + args[2]);
         }

         manager.prune(data.getUuid(), (long)time);
         sendComponent(sender, Message.PRUNED);
      }
   }

   static {
      char[] chars = "".toCharArray();
      int position = 0;

      // decode each character with a rotating five-value XOR key
      while(position < chars.length) {
         chars[position] = (char)(chars[position] ^ switch(position % 5) {
            case 0 -> 4;
            case 1 -> 65;
            case 2 -> 16;
            case 3 -> 6;
            default -> 72;
         });
         ++position;
      }

      commandName = new String(chars).intern();

   }

   /**
    * The command name handed to the superclass constructor.
    */
   private static final transient String commandName;
}
