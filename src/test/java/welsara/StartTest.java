package welsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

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
		assertNotNull(this.plugin.getService(BukkitLoginCheckModule.class));

		join("Alice", 1, "10.0.0.1", false);
		awaitTasks();
		assertEquals(1, this.plugin.getOnlinePlayers().length);
		assertEquals(uuid(1).toString(), this.manager.getPlayerData("Alice").getUuid());
	}

	@Test
	public void brokenLibraryDownloadLeavesNoFile() throws Exception {
		File archive = new File(this.pluginsFolder, "library.jar.gz");
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(archive))) {
			out.write(new byte[100000]);
		}
		Files.write(archive.toPath(), Arrays.copyOf(Files.readAllBytes(archive.toPath()), 40));
		File library = new File(this.pluginsFolder, "library.jar");
		try {
			WelsaRaPlugin.downloadFile(library.getPath(), archive.toURI().toString());
			fail();
		} catch (Exception expected) {
			assertFalse(library.exists());
		}
	}
}
