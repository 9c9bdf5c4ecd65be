// Stand-in for what a BungeeCord CommandSender does with messages: shared by the console and the players.
package stubs.bungee;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;

/** Prints every message with {@link #label()} before it and keeps it in {@link #received()}. */
abstract class StandInSender implements CommandSender {
	private final List<String> received = new CopyOnWriteArrayList<>();

	/** The messages received so far (live, thread-safe), flattened with toLegacyText. */
	public List<String> received() {
		return received;
	}

	/** What a printed message starts with. */
	abstract String label();

	private void receive(String message) {
		received.add(message);
		System.out.println(label() + message);
	}

	@Override
	public void sendMessage(String message) {
		receive(message);
	}

	@Override
	public void sendMessages(String... messages) {
		for (String message : messages) {
			receive(message);
		}
	}

	@Override
	public void sendMessage(BaseComponent... message) {
		receive(BaseComponent.toLegacyText(message));
	}

	@Override
	public void sendMessage(BaseComponent message) {
		receive(message.toLegacyText());
	}

	@Override
	public Collection<String> getGroups() {
		throw StandInProxy.unsupported();
	}

	@Override
	public void addGroups(String... groups) {
		throw StandInProxy.unsupported();
	}

	@Override
	public void removeGroups(String... groups) {
		throw StandInProxy.unsupported();
	}

	@Override
	public void setPermission(String permission, boolean value) {
		throw StandInProxy.unsupported();
	}

	@Override
	public Collection<String> getPermissions() {
		throw StandInProxy.unsupported();
	}
}
