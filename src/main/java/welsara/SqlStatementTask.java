package welsara;

import java.sql.Connection;
import java.sql.Statement;

final class SqlStatementTask implements Runnable
{
    protected final transient CommandSender2 sender;
    protected final transient Plugin2 settings;
    protected final transient String[] sqlParts;
    protected final transient Database2 connectionSource;
    
    SqlStatementTask(final Plugin2 settings, final Database2 connectionSource, final CommandSender2 sender, final String... sqlParts) {
        this.settings = settings;
        this.connectionSource = connectionSource;
        this.sender = sender;
        this.sqlParts = sqlParts;
    }
    
    @Override
    public final void run() {
        Connection connection;
        try {
            connection = this.connectionSource.getConnection();
            if (connection == null) {
                PlayerCommand.sendComponent(this.sender, Message.databaseUnavailable);
                return;
            }
        }
        catch (Exception ex) {
            ErrorHandler.onCaught();
            ex.printStackTrace();
            PlayerCommand.sendComponent(this.sender, Message.commandFailed);
            return;
        }
        try (final Statement statement = connection.createStatement()) {
            statement.execute(PlayerCommand.join(this.sqlParts, " ").substring(8));
            PlayerCommand.sendComponent(this.sender, Message.queryExecuted);
        }
        catch (Exception ex) {
            ErrorHandler.onCaught();
            ex.printStackTrace();
            PlayerCommand.sendComponent(this.sender, Message.commandFailed);
        }
    }
}
