// Stand-in for the Bukkit server's console sender: keeps and prints every message it receives.
package stubs.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;

public final class StandInConsole implements ConsoleCommandSender {
	private final List<String> received = new ArrayList<>();

	StandInConsole() {
	}

	@Override
	public void sendMessage(String message) {
		// Unlike a real console, this one also keeps each message for received().
		synchronized (received) {
			received.add(message);
		}
		System.out.println("[console] " + message);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}

	public List<String> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}
}
