package welsara;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

// The SQL connection: an embedded H2 database at the settings' path, with their user and password.
final class Database {
	private transient Connection connection;
	protected final transient PluginHost host;

	public Database(PluginHost host) {
		this.host = host;
	}

	public final synchronized void connect() {
		Settings settings = ((WelsaRaPlugin) this.host.getService(WelsaRaPlugin.class)).config;
		try {
			Class.forName("org.h2.Driver");
			Connection opened = DriverManager.getConnection("jdbc:h2:" + settings.databasePath, settings.username, settings.password);
			try (Statement statement = opened.createStatement()) {
				for (PunishmentType kind : PunishmentType.values()) {
					if (kind == PunishmentType.HISTORY) {
						statement.execute("CREATE TABLE IF NOT EXISTS " + kind + " (name VARCHAR(16) NOT NULL, uuid VARCHAR(36) NOT NULL,"
								+ " ip VARCHAR(64) NOT NULL, seen BIGINT NOT NULL)");
					} else {
						statement.execute("CREATE TABLE IF NOT EXISTS " + kind + " (id BIGINT AUTO_INCREMENT PRIMARY KEY,"
								+ " uuid VARCHAR(36) NOT NULL, ip VARCHAR(64) NOT NULL, reason VARCHAR(2048) NOT NULL,"
								+ " operator VARCHAR(128) NOT NULL, server VARCHAR(128), start BIGINT NOT NULL,"
								+ " until BIGINT NOT NULL, silent BOOLEAN DEFAULT FALSE NOT NULL, ipban BOOLEAN DEFAULT FALSE NOT NULL,"
								+ " active BOOLEAN DEFAULT TRUE NOT NULL, warned BOOLEAN DEFAULT FALSE NOT NULL)");
					}
				}
			}
			this.connection = opened;
		} catch (ClassNotFoundException | SQLException e) {
			ErrorHandler.onError();
			this.host.getLogger().severe(e.toString());
		}
	}

	public final synchronized void disconnect() {
		if (this.connection == null) {
			return;
		}
		try {
			this.connection.close();
		} catch (SQLException e) {
			ErrorHandler.onError();
			e.printStackTrace();
		}
		this.connection = null;
	}

	public final Connection getConnection() {
		return this.connection;
	}

	// The connection, opened first when it is not
	public final synchronized Connection process() {
		if (this.connection == null) {
			this.connect();
		}
		return this.connection;
	}

	public final int execute(PreparedStatement statement) throws SQLException {
		return statement.executeUpdate();
	}

	public final ResultSet executeQuery(PreparedStatement statement) throws SQLException {
		return statement.executeQuery();
	}
}
