package welsara;

import java.util.Date;

final class PlayerData {
   private final Date date;
   private final String name;
   private final String uuid;
   private final String address;

   public PlayerData(String name, String uuid, String address, Date date) {
      this.name = name;
      this.uuid = uuid;
      this.address = address;
      this.date = date;
   }

   public final String getName() {
      return this.name;
   }

   public final String getUuid() {
      return this.uuid;
   }

   public final String getAddress() {
      return this.address;
   }

   public final Date getDate() {
      return this.date;
   }
}
