package welsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// The stand-in server loads the plug-in from its jar; its modules are found and started.
public class StartTest extends PluginTestBase {
	@Test
	public void modulesFoundAndStarted() {
		assertNotNull(this.manager);
		assertNotNull(((WelsaRaPlugin) this.plugin.getService(WelsaRaPlugin.class)).config);
		assertTrue(this.plugin.getRegistry() instanceof BukkitCommand);
		List<Class<?>> commands = new ArrayList<>();
		for (Object command : this.plugin.getRegistry().getModules()) {
			commands.add(command.getClass());
		}
		assertTrue(commands.contains(MainCommand.class));
		assertTrue(commands.contains(HistoryCommand2.class));
		assertNotNull(this.plugin.getService(OnlinePlayerTracker.class));
		assertNotNull(this.plugin.getService(ToggleModule2.class));

		join("Alice", 1, "10.0.0.1", false);
		awaitTasks();
		assertEquals(1, this.plugin.getOnlinePlayers().length);
		assertEquals(uuid(1).toString(), this.manager.getPlayerData("Alice").getOperator());
	}
}
