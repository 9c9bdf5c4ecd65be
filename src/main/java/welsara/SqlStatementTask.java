/*
 * Runs as a task that executes one raw SQL statement taken from command arguments and reports back
 * to the sender. It gets a connection first and answers NO_CONNECTION if none is available. The
 * arguments are joined with spaces and the first eight characters are dropped before executing.
 * Any failure logs the stack trace and sends INTERNAL_ERROR.
 */
package welsara;

import java.sql.Connection;
import java.sql.Statement;

final class SqlStatementTask implements Runnable
{
    protected final transient Sender sender;
    protected final transient MainCommand settings;
    protected final transient String[] sqlParts;
    protected final transient Database connectionSource;
    
    SqlStatementTask(final MainCommand settings, final Database connectionSource, final Sender sender, final String... sqlParts) {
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
            // A null connection is not an exception, so it is reported separately.
            if (connection == null) {
                PlayerCommand.sendComponent(this.sender, Message.NO_CONNECTION);
                return;
            }
        }
        catch (Exception ex) {
            ErrorHandler.onError();
            ex.printStackTrace();
            PlayerCommand.sendComponent(this.sender, Message.INTERNAL_ERROR);
            return;
        }
        // Only the statement is closed by the try-with-resources block.
        try (final Statement statement = connection.createStatement()) {
            // If the joined text is shorter than eight characters, substring throws. That error
            // lands in the catch below as INTERNAL_ERROR.
            statement.execute(PlayerCommand.join(this.sqlParts, " ").substring(8));
            PlayerCommand.sendComponent(this.sender, Message.DONE);
        }
        catch (Exception ex) {
            ErrorHandler.onError();
            ex.printStackTrace();
            PlayerCommand.sendComponent(this.sender, Message.INTERNAL_ERROR);
        }
    }
}
