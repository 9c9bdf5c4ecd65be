/*
 * Benchmarks a database connection for a command sender by inserting 100,000 random UUIDs in one
 * transaction, then timing 100,000 random lookups and a single lookup, and reporting each duration
 * as a message. A static initializer fills a shared table of 19 strings that supplies both the SQL
 * text and the message fragments, chosen by index. The constructor only stores its collaborators,
 * and all database work happens in run, which also runs a cleanup statement chosen by how the
 * benchmark ended.
 */
package welsara;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

final class DatabaseBenchmark implements Runnable {
    protected final transient Database database;
    protected final transient Sender sender;
    protected final transient MainCommand plugin;
    /**
     * Built once in the static initializer and read only by index (0 to 18) in run, both as SQL
     * and as text spliced into messages.
     */
    private static final transient String[] sqlStatements;

    static {
        while (!DatabaseBenchmark.class.getName().startsWith("")) {
        }
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        String[] arrstring = new String[19];
        // Each entry is XOR-decoded with a repeating five-value key.
        for (int n = 0; n < arrstring.length; n++) {
            char[] arrc = encoded[n].toCharArray();
            int n3 = 0;
            while (n3 < arrc.length) {
                int c;
                switch (n3 % 5) {
                    case 0:
                        c = 19;
                        break;
                    case 1:
                        c = 79;
                        break;
                    case 2:
                        c = 52;
                        break;
                    case 3:
                        c = 120;
                        break;
                    default:
                        c = 17;
                        break;
                }
                arrc[n3] = (char) (arrc[n3] ^ c);
                n3++;
            }
            arrstring[n] = new String(arrc).intern();
        }
        sqlStatements = arrstring;
    }

    /**
     * Only stores references; nothing touches the database until run is invoked.
     */
    DatabaseBenchmark(MainCommand plugin2, Database database2, Sender commandSender2) {
        this.plugin = plugin2;
        this.database = database2;
        this.sender = commandSender2;
    }

    @Override
    public final void run() {
        try {
            Connection connection = this.database.getConnection();
            // A missing connection is reported to the sender and ends the benchmark before any
            // statement is created.
            if (connection == null) {
                PlayerCommand.sendComponent(this.sender, Message.NO_CONNECTION);
                return;
            }
            Statement statement = connection.createStatement();
            try {
                String sql = sqlStatements[17];
                boolean failed;
                try {
                    try {
                        // The statement text is assembled from two table entries plus
                        // PunishmentManager.tableOption and tableSuffix, and it is logged at level
                        // 100 before it runs.
                        String createSql = sqlStatements[2] + PunishmentManager.tableOption + sqlStatements[16]
                                + PunishmentManager.tableSuffix + ')';
                        WelsaRaPlugin.logIfLevel(100, createSql);
                        statement.execute(createSql);
                        statement.execute(sqlStatements[7]);
                        ArrayList<UUID> spamList = new ArrayList<UUID>();
                        int spamSize = 100000;
                        for (int i = 0; i < spamSize; i++) {
                            spamList.add(UUID.randomUUID());
                        }
                        // Re-read from the list so the loop bounds, the messages and nextInt all
                        // use the real count, here 100000.
                        spamSize = spamList.size();
                        long timeStart = System.nanoTime();
                        PlayerCommand.sendMessage(this.sender, Message.PREFIX + sqlStatements[3] + spamSize + sqlStatements[14]);
                        // Turning off auto-commit makes every insert part of one transaction,
                        // committed once after the loop; the finally block restores auto-commit
                        // whether the commit succeeds or fails.
                        connection.setAutoCommit(false);
                        try {
                            PreparedStatement stmt = connection.prepareStatement(sqlStatements[5]);
                            try {
                                for (UUID uUID : spamList) {
                                    stmt.setString(1, uUID.toString());
                                    stmt.executeUpdate();
                                }
                                connection.commit();
                            } finally {
                                if (stmt != null) {
                                    stmt.close();
                                }
                            }
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                            // On failure, uncommitted inserts are rolled back, and the exception
                            // is rethrown so the outer handler marks the run as failed.
                            connection.rollback();
                            throw ex;
                        } finally {
                            connection.setAutoCommit(true);
                        }
                        // Dividing nanoseconds by 1000 twice yields milliseconds; for example,
                        // 2,500,000,000 ns becomes 2500.0.
                        double elapsedTime = (double) (System.nanoTime() - timeStart) / 1000.0 / 1000.0;
                        String timeReadable = Timing.formatDefault(elapsedTime);
                        PlayerCommand.sendMessage(this.sender, Message.PREFIX + sqlStatements[1] + timeReadable + sqlStatements[13]);
                        PlayerCommand.sendMessage(this.sender, Message.PREFIX + sqlStatements[18] + spamSize + sqlStatements[6]);
                        long timeStart2 = System.nanoTime();
                        Random random = new Random();
                        PreparedStatement stmt = connection.prepareStatement(sqlStatements[15]);
                        try {
                            for (int i2 = 0; i2 < spamSize; ++i2) {
                                // nextInt(spamSize) returns 0 to spamSize - 1, so every lookup
                                // targets an inserted UUID; repeats are possible, and only the
                                // elapsed time is measured.
                                stmt.setString(1, spamList.get(random.nextInt(spamSize)).toString());
                                stmt.executeQuery();
                            }
                            double elapsedTime2 = (double) (System.nanoTime() - timeStart2) / 1000.0 / 1000.0;
                            String timeReadable2 = Timing.formatDefault(elapsedTime2);
                            PlayerCommand.sendMessage(this.sender, Message.PREFIX + sqlStatements[4] + timeReadable2 + sqlStatements[10]);
                            // A single lookup is timed on its own, so its latency can be compared
                            // with the bulk loop above.
                            long timeStart3 = System.nanoTime();
                            stmt.setString(1, spamList.get(random.nextInt(spamSize)).toString());
                            stmt.executeQuery();
                            double elapsedTime3 = (double) (System.nanoTime() - timeStart3) / 1000.0 / 1000.0;
                            String timeReadable3 = Timing.formatDefault(elapsedTime3);
                            PlayerCommand.sendMessage(this.sender, Message.PREFIX + sqlStatements[11] + timeReadable3 + sqlStatements[0]);
                        } finally {
                            if (stmt != null) {
                                stmt.close();
                            }
                        }
                        // The flag records whether an Exception was absorbed, which selects the
                        // cleanup statement below.
                        failed = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        failed = true;
                    }
                } catch (Throwable throwable) {
                    // Only throwables that are not Exceptions, such as Errors, reach here, because
                    // the inner catch absorbs every Exception; this statement runs before the
                    // throwable is rethrown.
                    statement.execute(sqlStatements[8]);
                    throw throwable;
                }
                // A separate cleanup statement runs after a handled failure and after success.
                if (failed) {
                    statement.execute(sqlStatements[9]);
                } else {
                    statement.execute(sqlStatements[12]);
                }
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (Exception exception) {
            // A null connection returns earlier, so this catches failures from creating, executing
            // or closing the statement, which are printed and not reported to the sender.
            exception.printStackTrace();
        }
    }
}
