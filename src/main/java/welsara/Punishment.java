/*
 * Holds one punishment: the target uuid and address, reason, operator, server, start and end
 * times, type and flags. Only the cancelled flag can change after construction. compareTo orders
 * records by start time, newest first. isApplicable decides whether a record currently applies to
 * a player, by uuid or, for IP-based records, by matching the address. An end at or below zero
 * marks the record as permanent.
 */
package welsara;

public final class Punishment implements Comparable {
   private final transient String uuid;
   private final transient String address;
   private final transient String reason;
   private final transient String operator;
   private final transient String server;
   private final transient long start;
   /**
    * Expiry time that isApplicable compares against System.currentTimeMillis, so it is in epoch
    * milliseconds.
    */
   private final transient long end;
   private final transient PunishmentType type;
   private final transient boolean silent;
   private final transient boolean ipBased;
   private final transient boolean active;
   private transient boolean cancelled;
   private static final transient String[] strings;

   static {
      // Decodes the XOR-obfuscated text fragments used by toString and isApplicable.
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();

         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
               key = 47;
               break;
            case 1:
               key = 103;
               break;
            case 2:
               key = 107;
               break;
            case 3:
               key = 72;
               break;
            default:
               key = 28;
               break;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   // Orders punishments with a later start first.
   public final int compareStart(Punishment other) {
      try {
         if (other == null) {
            throw new NullPointerException("");
         }
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }

      long otherStart = other.getStart();
      long ownStart = this.getStart();
      // Example: own start 200 and other start 100 give -1, so the newer record sorts first; equal
      // starts give 0, and own 100 against other 200 gives 1.
      return otherStart < ownStart ? -1 : (otherStart == ownStart ? 0 : 1);
   }

   public final boolean isPermanent() {
      // An end of 0 or any negative value means no expiry, so isApplicable skips the time check
      // for it.
      return this.end <= 0L;
   }

   public final boolean isApplicable(String playerUuid, String playerAddress) {
      boolean debug = Placeholders.debugFlag;
      if (debug) {
         // While Placeholders.debugFlag is set, only the active flag is consulted; expiry, uuid
         // and address are ignored.
         return this.active;
      }

      if (!this.active) {
         return false;
      }

      // A temporary record stops applying at its exact end millisecond: with end 1000 it applies
      // at 999 but not at 1000.
      if (!this.isPermanent() && System.currentTimeMillis() >= this.end) {
         return false;
      }

      boolean matches;
      try {
         // A null stored uuid throws here and is reported before rethrow; a null playerUuid simply
         // fails the match.
         matches = this.uuid.equals(playerUuid);
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }

      // A uuid match applies the record whether or not it is IP-based.
      if (matches) {
         return true;
      }

      if (!this.ipBased) {
         return false;
      }

      try {
         // The stored address is rewritten by replaceRegex into a regular expression, and
         // String.matches requires the whole player address to match it. A null playerAddress or
         // stored address throws, is reported and is rethrown.
         return playerAddress.matches(Placeholders.replaceRegex(this.address, "", strings[0]));
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }
   }

   /**
    * Stores every value as given without checks; cancelled starts false.
    */
   public Punishment(String uuid, String address, String reason, String operator, String server, long start, long end, PunishmentType type, boolean silent, boolean ipBased, boolean active) {
      boolean debug = Placeholders.debugFlag;
      this.uuid = uuid;
      this.address = address;
      this.reason = reason;
      this.operator = operator;
      this.server = server;
      this.start = start;
      this.end = end;
      this.type = type;
      this.silent = silent;
      this.ipBased = ipBased;
      this.active = active;
      if (PluginModule.initialized) {
         Placeholders.debugFlag = !debug;
      }
   }

   public final String getUuid() {
      return this.uuid;
   }

   public final String getAddress() {
      return this.address;
   }

   public final String getReason() {
      return this.reason;
   }

   public final String getOperator() {
      return this.operator;
   }

   public final String getServer() {
      return this.server;
   }

   public final long getStart() {
      return this.start;
   }

   public final long getEnd() {
      return this.end;
   }

   public final PunishmentType getType() {
      return this.type;
   }

   public final boolean isSilent() {
      return this.silent;
   }

   public final boolean isIpBased() {
      return this.ipBased;
   }

   public final boolean isActive() {
      return this.active;
   }

   public final boolean isCancelled() {
      return this.cancelled;
   }

   /**
    * setCancelled is the only mutator; every other field is final.
    */
   public final void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
   }

   @Override
   public final String toString() {
      boolean debug = Placeholders.debugFlag;
      // Joins each getter's value between fixed label fragments from strings, in field order from
      // uuid to cancelled.
      String text = strings[7]
         + this.getUuid()
         + strings[9]
         + this.getAddress()
         + strings[12]
         + this.getReason()
         + strings[11]
         + this.getOperator()
         + strings[1]
         + this.getServer()
         + strings[2]
         + this.getStart()
         + strings[8]
         + this.getEnd()
         + strings[10]
         + this.getType()
         + strings[4]
         + this.isSilent()
         + strings[3]
         + this.isIpBased()
         + strings[6]
         + this.isActive()
         + strings[5]
         + this.isCancelled()
         + "";
      if (debug) {
         PluginModule.initialized = !PluginModule.initialized;
      }

      return text;
   }

   @Override
   public final int compareTo(Object other) {
      // A non-Punishment argument fails the cast with ClassCastException; a null argument reaches
      // compareStart, which reports it and throws NullPointerException.
      return this.compareStart((Punishment)other);
   }
}
