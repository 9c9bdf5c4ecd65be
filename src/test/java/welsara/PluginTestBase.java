package welsara;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;

import stubs.bukkit.StandInPlayer;
import stubs.bukkit.StandInServer;

// Starts the Bukkit stand-in with the plug-in's built jar in a fresh plug-ins folder, as a server owner would.
public abstract class PluginTestBase {
	protected File pluginsFolder;
	protected StandInServer server;
	protected WelsaRa plugin;
	protected PunishmentManager manager;

	@Before
	public void startServer() throws Exception {
		this.pluginsFolder = Files.createTempDirectory("plugins").toFile();
		Files.copy(new File("target/WelsaRa.jar").toPath(), new File(this.pluginsFolder, "WelsaRa.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
		this.start();
	}

	protected final void start() {
		this.server = new StandInServer(this.pluginsFolder);
		this.server.loadPlugins();
		this.server.enablePlugins();
		this.plugin = (WelsaRa) this.server.getPlugins().get(0);
		this.manager = (PunishmentManager) this.plugin.getService(PunishmentManager.class);
	}

	@After
	public void stopServer() {
		this.server.close();
	}

	protected final StandInPlayer join(String name, int id, String address, boolean op) {
		return this.server.join(name, uuid(id), address, op);
	}

	protected static final UUID uuid(int id) {
		return new UUID(0L, id);
	}

	// Writes a punishment row the way an admin's SQL would
	protected final void punish(PunishmentType kind, int id, String ip, String reason, long start, long until, boolean ipban, boolean active) throws Exception {
		try (java.sql.PreparedStatement statement = this.manager.database.process().prepareStatement("INSERT INTO " + kind
				+ " (uuid, ip, reason, operator, server, start, until, ipban, active) VALUES (?, ?, ?, 'Admin', '', ?, ?, ?, ?)")) {
			statement.setString(1, uuid(id).toString());
			statement.setString(2, ip);
			statement.setString(3, reason);
			statement.setLong(4, start);
			statement.setLong(5, until);
			statement.setBoolean(6, ipban);
			statement.setBoolean(7, active);
			statement.executeUpdate();
		}
	}

	// Runs a command of the registry through the registry, as the host does
	protected final void run(Class<?> type, Sender sender, String... args) {
		for (Object command : this.plugin.getRegistry().getModules()) {
			if (command.getClass() == type) {
				this.plugin.getRegistry().dispatchTo((CommandAction) command, sender, args);
			}
		}
		awaitTasks();
	}

	// What the console receives while it runs a command of the registry
	protected final List<String> runByConsole(Class<?> type, String... args) {
		int before = this.server.getConsoleSender().received().size();
		run(type, this.plugin.getConsoleSender(), args);
		List<String> received = this.server.getConsoleSender().received();
		return received.subList(before, received.size());
	}

	protected final Sender sender(StandInPlayer player) {
		return this.plugin.findSender(player);
	}

	protected static final String text(List<String> received) {
		return String.join("\n", received);
	}

	protected final void awaitTasks() {
		Assert.assertTrue("tasks still pending", this.server.awaitTasks(30000));
	}
}
