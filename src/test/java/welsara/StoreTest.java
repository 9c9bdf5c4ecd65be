package welsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import stubs.bukkit.StandInPlayer;

// The store's rules, on the database of the plug-in started from its jar.
public class StoreTest extends PluginTestBase {
	private final long now = System.currentTimeMillis();

	@Test
	public void inactiveRowOrOtherKindIsNotActive() throws Exception {
		punish(PunishmentType.BAN, 4, "10.0.0.4", "lifted", this.now, -1, false, false);
		punish(PunishmentType.BAN, 1, "10.0.0.1", "cheating", this.now, -1, false, true);
		assertNull(this.manager.findActive(uuid(4).toString(), "10.0.0.4", PunishmentType.BAN));
		assertNull(this.manager.findActive(uuid(1).toString(), "", PunishmentType.MUTE));
	}

	@Test
	public void muteCachedThenRefreshedAfterCacheCleared() throws Exception {
		punish(PunishmentType.MUTE, 1, "10.0.0.1", "spam", this.now, -1, false, true);
		Punishment mute = this.manager.getPunishment(uuid(1), "10.0.0.1");
		assertEquals("spam", mute.getReason());
		this.manager.database.process().createStatement().execute("UPDATE " + PunishmentType.MUTE + " SET active = FALSE");
		assertSame(mute, this.manager.getPunishment(uuid(1), "10.0.0.1"));
		new ClearCacheTask((WelsaRaPlugin) this.plugin.getService(WelsaRaPlugin.class), this.manager).run();
		assertNull(this.manager.getPunishment(uuid(1), "10.0.0.1"));
	}

	@Test
	public void historyByNameAndAddressNewestFirst() throws Exception {
		this.manager.storeLogin("Alice", uuid(1).toString(), "10.0.0.1");
		Thread.sleep(5);
		this.manager.storeLogin("Bob", uuid(2).toString(), "10.0.0.1");
		Thread.sleep(5);
		this.manager.storeLogin("Alice", uuid(1).toString(), "10.0.0.9");
		List<PlayerData> onAddress = this.manager.getLoginHistory("10.0.0.1");
		assertEquals(2, onAddress.size());
		assertEquals("Bob", onAddress.get(0).getName());
		List<PlayerData> alice = this.manager.getLoginHistory("alice");
		assertEquals("10.0.0.9", alice.get(0).getAddress());
		assertEquals("10.0.0.1", alice.get(1).getAddress());
		assertEquals("10.0.0.9", this.manager.getPlayerData(uuid(1).toString()).getAddress());
		assertNull(this.manager.getLoginHistory("Nobody"));
	}

	@Test
	public void warningsShownOnce() throws Exception {
		punish(PunishmentType.WARNING, 1, "10.0.0.1", "language", this.now, -1, false, true);
		StandInPlayer alice = join("Alice", 1, "10.0.0.1", false);
		awaitTasks();
		assertTrue(String.join("\n", alice.received()).contains("language"));
		this.server.quit("Alice");
		alice = join("Alice", 1, "10.0.0.1", false);
		awaitTasks();
		assertFalse(String.join("\n", alice.received()).contains("language"));
	}
}
