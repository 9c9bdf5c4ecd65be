package welsara;

import java.sql.Connection;

final class DatabaseTask implements Runnable {
   protected final String currentName;
   protected final String targetName;
   protected final Database action;
   protected final Sender sender;
   protected final MainCommand db;

   DatabaseTask(MainCommand db, String currentName, String targetName, Database action, Sender sender) {
      this.db = db;
      this.currentName = currentName;
      this.targetName = targetName;
      this.action = action;
      this.sender = sender;
   }

   @Override
   public final void run() {
      boolean enabled = PlayerCommand.enabled;
      DatabaseTask task = this;
      Database database = task.action;
      if (!enabled) {
         try {
            // reconnect when the target differs or no connection is open
            if (!task.currentName.equals(this.targetName) || database.getConnection() == null) {
               this.action.disconnect();
               database.connect();
            }
         } catch (RuntimeException e) {
            ErrorHandler.onError();
            throw e;
         }
      }

      Connection connection = database.getConnection();
      if (connection == null) {
         PlayerCommand.sendComponent(this.sender, Message.NO_CONNECTION);
         return;
      }

      PlayerCommand.sendComponent(this.sender, Message.CONNECTED);
   }
}
