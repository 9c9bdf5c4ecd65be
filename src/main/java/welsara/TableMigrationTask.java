package welsara;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Looks up and stores missing player names for the punishments of every table.
 */
final class TableMigrationTask implements Runnable {
    
    protected final transient MainCommand plugin;
    
    protected final transient Database database;
    
    protected final transient Sender sender;
    
    protected final transient PunishmentManager manager;
    
    private static final String[] strings;
    
    TableMigrationTask(MainCommand plugin, Database database, Sender sender, PunishmentManager manager) {
        this.plugin = plugin;
        this.database = database;
        this.sender = sender;
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        final boolean frame = PlayerCommand.enabled;
        final Connection connection;
        try {
            connection = this.database.getConnection();
        }
        catch (Throwable e) {
            // passes the failure on unchanged, even if it is a checked exception
            throw sneakyThrow(e);
        }
        if (connection == null) {
            return;
        }
        for (final PunishmentType status : PunishmentType.values()) {
            if (status == PunishmentType.HISTORY) {
                continue;
            }
            PlayerCommand.sendMessage(this.sender, Message.MIGRATING.format(
                TableMigrationTask.strings[2],
                status.toString()
            ));
            try (final PreparedStatement statement = connection.prepareStatement(
                TableMigrationTask.strings[3]
                + status
            )) {
                try (final ResultSet result = this.database.executeQuery(statement)) {
                    final List<Punishment> punishments = PunishmentManager.loadPunishments(
                        status,
                        result
                    );
                    int amount = 0;
                    for (final Punishment punishment : punishments) {
                        final PlayerData data = this.manager.getPlayerData(punishment.getUuid());
                        if (data == null) {
                            final String name = ProfileLookup.fetchName(punishment.getUuid());
                            if (name != null) {
                                this.manager.storeLogin(name, punishment.getUuid(), TableMigrationTask.strings[0]);
                                ++amount;
                            }
                        }
                        if (frame) {
                            break;
                        }
                    }
                    PlayerCommand.sendMessage(this.sender, Message.MIGRATED.format(
                        TableMigrationTask.strings[1],
                        String.valueOf(amount)
                    ));
                }
                if (frame) {
                    break;
                }
            }
            catch (SQLException e) {
                ErrorHandler.onError();
                e.printStackTrace();
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    static {
        final String[] array = new String[4];
        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        array[3] = decode("");
        strings = array;
    }
    
    // reverses the XOR encoding of the embedded strings
    private static String decode(final String value) {
        final char[] currentChars = value.toCharArray();
        for (int k = 0; k < currentChars.length; k++) {
            final int key;
            switch (k % 5) {
                case 0: {
                    key = 2;
                    break;
                }
                case 1: {
                    key = 14;
                    break;
                }
                case 2: {
                    key = 80;
                    break;
                }
                case 3: {
                    key = 16;
                    break;
                }
                default: {
                    key = 81;
                    break;
                }
            }
            currentChars[k] = (char) (currentChars[k] ^ key);
        }
        return new String(currentChars).intern();
    }
}
