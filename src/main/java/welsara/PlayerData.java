package welsara;

import java.util.Date;

final class PlayerData {
   private final Date date;
   private final String name;
   private final String operator;
   private final String reason;

   public PlayerData(String name, String operator, String reason, Date date) {
      this.name = name;
      this.operator = operator;
      this.reason = reason;
      this.date = date;
   }

   public final String getName() {
      return this.name;
   }

   public final String getOperator() {
      return this.operator;
   }

   public final String getReason() {
      return this.reason;
   }

   public final Date getDate() {
      return this.date;
   }
}
