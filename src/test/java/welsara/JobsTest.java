package welsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

import stubs.bukkit.StandInPlayer;

// Each job of the plug-in in the Bukkit stand-in, from what players and the console do.
public class JobsTest extends PluginTestBase {
	private final long now = System.currentTimeMillis();

	@Test
	public void loginCheck() throws Exception {
		StandInPlayer staff = join("Staff", 9, "10.0.0.9", true);
		punish(PunishmentType.BAN, 1, "10.0.0.1", "cheating", this.now, -1, false, true);
		StandInPlayer banned = join("Banned", 1, "10.0.0.1", false);
		assertFalse(banned.isOnline());
		assertTrue(banned.kickReason().contains("cheating"));
		assertTrue(text(staff.received()).contains("Banned"));

		punish(PunishmentType.BAN, 2, "10\\.0\\.0\\.2", "alts", this.now, -1, true, true);
		assertFalse(join("Other", 3, "10.0.0.2", false).isOnline());

		punish(PunishmentType.BAN, 4, "10.0.0.4", "over", this.now - 20000, this.now - 10000, false, true);
		assertTrue(join("Expired", 4, "10.0.0.4", false).isOnline());

		this.manager.pending.add("banned");
		assertTrue(join("Banned", 1, "10.0.0.1", false).isOnline());
		this.server.quit("Banned");
		assertFalse(join("Banned", 1, "10.0.0.1", false).isOnline());

		awaitTasks();
		assertEquals("10.0.0.4", this.manager.getPlayerData("Expired").getAddress());
		assertEquals("10.0.0.4", this.manager.addresses.get(uuid(4).toString()));
	}

	@Test
	public void altAlertAfterJoin() {
		StandInPlayer staff = join("Staff", 9, "10.0.0.9", true);
		join("Alice", 1, "10.0.0.1", false);
		join("Bob", 2, "10.0.0.1", false);
		awaitTasks();
		// On a first visit the alert may run before the login is stored (both are async tasks); the next visit finds both accounts
		this.server.quit("Bob");
		join("Bob", 2, "10.0.0.1", false);
		awaitTasks();
		assertTrue(text(staff.received()).contains("online:Alice"));
	}

	@Test
	public void lockdownKicksRefusesAndLifts() {
		StandInPlayer staff = join("Staff", 9, "10.0.0.9", true);
		StandInPlayer alice = join("Alice", 1, "10.0.0.1", false);
		run(LockdownCommand.class, sender(staff), "maintenance");
		assertNotNull(this.manager.state);
		assertFalse(alice.isOnline());
		assertTrue(staff.isOnline());
		assertFalse(join("Bob", 2, "10.0.0.2", false).isOnline());
		assertTrue(join("Op", 3, "10.0.0.3", true).isOnline());
		run(LockdownCommand.class, sender(staff), "");
		assertNull(this.manager.state);
		assertTrue(join("Bob", 2, "10.0.0.2", false).isOnline());
	}

	@Test
	public void muteRefusesChatAndChatToggle() throws Exception {
		StandInPlayer staff = join("Staff", 9, "10.0.0.9", true);
		StandInPlayer alice = join("Alice", 1, "10.0.0.1", false);
		StandInPlayer bob = join("Bob", 2, "10.0.0.2", false);
		join("Carol", 3, "10.0.0.3", false);
		punish(PunishmentType.MUTE, 1, "10.0.0.1", "spam", this.now, -1, false, true);
		assertFalse(this.server.chat("Alice", "hello"));
		awaitTasks();
		assertTrue(text(alice.received()).contains("spam"));
		assertFalse(text(bob.received()).contains("hello"));
		assertTrue(text(staff.received()).contains("Alice"));

		run(MuteToggleCommand.class, sender(bob));
		assertTrue(this.server.chat("Carol", "announcement"));
		assertFalse(text(bob.received()).contains("announcement"));
		run(MuteToggleCommand.class, sender(bob));
		this.server.chat("Carol", "again");
		assertTrue(text(bob.received()).contains("again"));
	}

	@Test
	public void typedCommandReachesRegistry() {
		StandInPlayer staff = join("Staff", 9, "10.0.0.9", true);
		assertFalse(this.server.command("Staff", "/ "));
		assertTrue(this.server.command("Staff", "/unknown"));
	}

	@Test
	public void historyAndWarningCommands() throws Exception {
		StandInPlayer alice = join("Alice", 1, "10.0.0.1", false);
		awaitTasks();
		punish(PunishmentType.BAN, 1, "10.0.0.1", "griefing", this.now - 5000, this.now - 1000, false, false);
		punish(PunishmentType.WARNING, 1, "10.0.0.1", "language", this.now, -1, false, true);
		// header, then newest first: the active warning (with its suffix), then the lifted ban
		for (Class<?> history : new Class<?>[] {HistoryCommand2.class, HistoryCommand3.class}) {
			List<String> shown = runByConsole(history, "Alice");
			assertEquals(3, shown.size());
			assertTrue(shown.get(1).endsWith(Message.PERMANENT.toString()));
			assertFalse(shown.get(2).endsWith(Message.PERMANENT.toString()));
		}
		assertEquals(2, runByConsole(WarningsCommand.class, "Alice").size());
		assertEquals(Message.PLAYER_NOT_FOUND.toString(), text(runByConsole(HistoryCommand2.class, "Nobody")));
	}

	@Test
	public void recentPunishmentsByPage() throws Exception {
		join("Alice", 1, "10.0.0.1", false);
		awaitTasks();
		for (int i = 0; i < 7; i++) {
			punish(PunishmentType.KICK, 1, "10.0.0.1", "kick" + i, this.now + i, -1, false, false);
		}
		// five a page: a header and five entries, then a header and the last two
		assertEquals(6, runByConsole(RecentPunishmentsCommand.class, "1").size());
		assertEquals(3, runByConsole(RecentPunishmentsCommand.class, "2").size());
	}

	@Test
	public void accountsReportAndAddressCommands() {
		join("Alice", 1, "10.0.0.1", false);
		join("Bob", 2, "10.0.0.1", false);
		awaitTasks();
		String accounts = text(runByConsole(AccountsOnIpCommand.class, "Alice"));
		assertTrue(accounts.contains("online:Alice") && accounts.contains("online:Bob"));
		// Alice's newest address, seen twice, comes before her first one: that one's accounts are listed too
		for (int visit = 0; visit < 2; visit++) {
			this.server.quit("Alice");
			join("Alice", 1, "10.0.0.2", false);
			awaitTasks();
		}
		assertTrue(text(runByConsole(AccountsOnIpCommand.class, "Alice")).contains("Bob"));
		assertTrue(text(runByConsole(ReportCommand.class)).contains("online:Bob"));
		assertEquals(Message.PLAYER_NOT_FOUND.toString(), text(runByConsole(LoginHistoryCommand.class, "Nobody")));
	}

	@Test
	public void pruneCommands() throws Exception {
		join("Alice", 1, "10.0.0.1", false);
		awaitTasks();
		punish(PunishmentType.WARNING, 1, "10.0.0.1", "old", this.now - 3 * 86400000L, -1, false, true);
		punish(PunishmentType.WARNING, 1, "10.0.0.1", "new", this.now, -1, false, true);
		run(PruneCommand.class, this.plugin.getConsoleSender(), "Alice", "2", "days");
		assertEquals(1, this.manager.getPunishments(uuid(1).toString(), PunishmentType.WARNING, false).size());
		run(PruneCountCommand.class, this.plugin.getConsoleSender(), "Alice");
		assertEquals(0, this.manager.getPunishments(uuid(1).toString(), PunishmentType.WARNING, false).size());
		assertEquals(Message.INVALID_DURATION.toString(), text(runByConsole(PruneCommand.class, "Alice", "2d")));
	}

	@Test
	public void chatClear() {
		StandInPlayer staff = join("Staff", 9, "10.0.0.9", true);
		StandInPlayer alice = join("Alice", 1, "10.0.0.1", false);
		run(ClearChatCommand.class, sender(staff));
		assertTrue(alice.received().size() >= 100);
		assertTrue(staff.received().size() < 100);
		assertTrue(text(staff.received()).contains("Staff"));
	}

	@Test
	public void adminTasks() throws Exception {
		runByConsole(MainCommand.class, "message", "Carol", uuid(5).toString(), "10.0.0.5");
		assertEquals("10.0.0.5", this.manager.getPlayerData("Carol").getAddress());
		runByConsole(MainCommand.class, "sqlstmt", "DELETE", "FROM", PunishmentType.HISTORY.toString());
		assertNull(this.manager.getPlayerData("Carol"));
		assertEquals(Message.CONNECTED.toString(), text(runByConsole(MainCommand.class, "database")));
		assertEquals(Message.UNKNOWN_ARGUMENT.toString(), text(runByConsole(MainCommand.class, "nonsense")));
		assertEquals(Message.MISSING_ARGUMENTS.toString(), text(runByConsole(MainCommand.class)));
	}

	@Test
	public void timers() throws Exception {
		StandInPlayer alice = join("Alice", 1, "10.0.0.1", false);
		WelsaRaPlugin owner = (WelsaRaPlugin) this.plugin.getService(WelsaRaPlugin.class);
		punish(PunishmentType.MUTE, 1, "10.0.0.1", "spam", this.now, -1, false, true);
		new MuteRefreshTimer(owner, new AtomicBoolean(false), this.manager).run();
		assertNotNull(this.manager.cache.get(uuid(1)));
		punish(PunishmentType.BAN, 1, "10.0.0.1", "cheating", this.now, -1, false, true);
		new BanCheckTimer(owner, new AtomicBoolean(false), this.manager).run();
		awaitTasks();
		assertFalse(alice.isOnline());
	}
}
