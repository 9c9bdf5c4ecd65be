// Stand-in for the console of a BungeeCord proxy (a CommandSender): has every permission, prints what it receives.
package stubs.bungee;

/** Prints every message as {@code [console] <message>} and keeps it in {@link #received()}. */
public final class StandInConsole extends StandInSender {
	@Override
	String label() {
		return "[console] ";
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}
}
