/*
 * Prunes one player's stored records older than an optional age: it finds the player through the
 * PunishmentManager service, turns the duration arguments into a cutoff time in epoch
 * milliseconds, passes the player's UUID and that cutoff to prune, and reports the count prune
 * returns.
 */
package welsara;

final class PruneCountCommand extends PlayerCommand {
   public PruneCountCommand(PluginHost host) {
      super(strings[1], host);
   }

   @Override
   public final void execute(Sender sender, String... args) {
      int state = TargetResolver.debugCount;
      if(state == 0 && args.length == 0) {
         this.sendComponent(sender, Message.MISSING_ARGUMENTS);
      } else {
         String name = args[0];
         PunishmentManager manager = (PunishmentManager)this.context.getService(PunishmentManager.class);
         PlayerData data = manager.getPlayerData(name);
         if(state == 0) {
            if(data == null) {
               this.sendComponent(sender, Message.PLAYER_NOT_FOUND);
               return;
            }

            // A cutoff of -1 marks that no duration was given, and it reaches prune as -1 when
            // only the name is passed.
            double before = -1.0D;
            if(args.length == 2) {
               try {
                  String amountString = args[1];
                  // One token carries both parts: altPattern filters it down to the amount and
                  // pattern filters it down to the unit name, and a bad number or an unknown unit
                  // both end in INVALID_DURATION.
                  double amount = Double.parseDouble(altPattern.matcher(amountString).replaceAll(""));
                  DurationUnit unit = DurationUnit.fromUnit(pattern.matcher(amountString).replaceAll(""));
                  if(unit == null) {
                     throw new NumberFormatException();
                  }

                  // The cutoff is the current time minus the span, so an amount of 0 gives the
                  // current time and a larger amount gives an earlier cutoff.
                  before = System.currentTimeMillis() - unit.toMillis(amount);
               } catch (NumberFormatException ex) {
                  this.sendComponent(sender, Message.INVALID_DURATION);
                  return;
               }
            }

            if(args.length > 2) {
               // With three or more arguments, the amount and unit come as separate words and are
               // joined with a leading minus for parseTime, and words after the third are ignored.
               before = DurationUnit.parseTime('-' + args[1] + ' ' + args[2]);
            }

            // The double cutoff is cut down to whole milliseconds here.
            long result = manager.prune(data.getUuid(), (long)before);
            this.sendMessage(sender, Message.PRUNED.format(strings[0], String.valueOf(result)));
         }
      }
   }

   /**
    * Texts for the command name and the PRUNED message key, filled once by the static block.
    */
   private static final transient String[] strings;

   static {
      // decode the string table with a repeating five-value XOR key
      String[] arr = new String[2];
      String[] encoded = new String[]{"", ""};
      for(int num = 0; num < arr.length; ++num) {
         char[] ch = encoded[num].toCharArray();
         int len = ch.length;
         int off = 0;
         while(off < len) {
            byte dat3;
            switch(off % 5) {
            case 0:
               dat3 = 40;
               break;
            case 1:
               dat3 = 113;
               break;
            case 2:
               dat3 = 82;
               break;
            case 3:
               dat3 = 100;
               break;
            default:
               dat3 = 126;
            }

            ch[off] = (char)(ch[off] ^ dat3);
            ++off;
         }

         arr[num] = (new String(ch)).intern();
      }

      strings = arr;
      while(!PruneCountCommand.class.getName().startsWith("")) {
         ;
      }
   }
}
