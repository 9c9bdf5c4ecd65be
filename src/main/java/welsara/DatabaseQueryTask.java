/*
 * Runs one parameterised database statement and then confirms to the requesting sender. The
 * statement text is built from decoded constant strings placed around PunishmentManager.prefix.
 * The single argument args[1] is bound to all three placeholders.
 */
package welsara;

import java.sql.Connection;
import java.sql.PreparedStatement;

final class DatabaseQueryTask implements Runnable {
   protected final transient Database database;
   protected final transient String[] args;
   protected final transient Sender sender;
   protected final transient MainCommand scheduler;
   /**
    * Filled once by the static block below and read by run for the SQL text and the confirmation
    * message.
    */
   private static final transient String[] strings;

   static {
      // Decodes the stored strings with a repeating five-value XOR key
      String[] encoded = {"", "", ""};
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int position = 0; position < chars.length; position++) {
            int key;
            // The key cycles every five characters; for example, position 7 gives 7 % 5 = 2 and so
            // is XORed with 27.
            switch (position % 5) {
               case 0:
                  key = 45;
                  break;
               case 1:
                  key = 122;
                  break;
               case 2:
                  key = 27;
                  break;
               case 3:
                  key = 77;
                  break;
               default:
                  key = 68;
                  break;
            }
            chars[position] = (char) (chars[position] ^ key);
         }
         // Interned so every use shares the pooled instance.
         decoded[index] = new String(chars).intern();
      }
      strings = decoded;
   }

   DatabaseQueryTask(MainCommand plugin, Database database, String[] args, Sender sender) {
      this.scheduler = plugin;
      this.database = database;
      this.args = args;
      this.sender = sender;
   }

   @Override
   public final void run() {
      boolean enabled = PlayerCommand.enabled;
      Connection conn = this.database.getConnection();
      // Returns early only when the flag is false and no connection was obtained.
      if (!enabled && conn == null) {
         return;
      }

      try {
         PreparedStatement st = conn.prepareStatement(strings[2] + PunishmentManager.prefix + strings[1]);
         try {
            // args needs at least two elements, and index 0 is not read here.
            String value = this.args[1];
            st.setString(1, value);
            st.setString(2, value);
            st.setString(3, value);
            this.database.execute(st);
            // Reached only after execute returns without throwing.
            PlayerCommand.sendMessage(this.sender, Message.PREFIX + strings[0]);
         } finally {
            if (st != null) {
               st.close();
            }
         }
      } catch (Exception ex) {
         // Failures from preparing, binding, executing or closing end up here, where they are
         // reported and printed rather than propagated out of run.
         ErrorHandler.onError();
         ex.printStackTrace();
      }
   }
}
