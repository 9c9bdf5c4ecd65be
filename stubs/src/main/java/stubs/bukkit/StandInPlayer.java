// Stand-in for a player on the Bukkit server: keeps what it receives, whether it is online and why it was kicked.
package stubs.bukkit;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final UUID uniqueId;
	private final InetSocketAddress address;
	private final boolean op;
	private volatile boolean online;
	private volatile String kickReason;
	private final List<String> received = new ArrayList<>();

	StandInPlayer(StandInServer server, String name, UUID uniqueId, InetAddress address, boolean op) {
		this.server = server;
		this.name = name;
		this.uniqueId = uniqueId;
		this.address = address == null ? null : new InetSocketAddress(address, 0);
		this.op = op;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	/** The address it joined from (port 0), or null for a player who never joined. */
	@Override
	public InetSocketAddress getAddress() {
		return address;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isOp() {
		return op;
	}

	/** An op has every permission, anyone else none. */
	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	/** Kept and printed while online; dropped (printed as such) otherwise. */
	@Override
	public void sendMessage(String message) {
		if (!online) {
			System.out.println("[dropped, " + name + " is offline] " + message);
			return;
		}
		synchronized (received) {
			received.add(message);
		}
		System.out.println("[to " + name + "] " + message);
	}

	@Override
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		StringBuilder text = new StringBuilder();
		for (byte b : message) {
			text.append(b >= 32 && b < 127 ? String.valueOf((char) b) : String.format("\\x%02x", b & 0xff));
		}
		System.out.println("[plugin-message " + name + " " + channel + "] " + text);
	}

	@Override
	public void kickPlayer(String reason) {
		server.kick(this, reason);
	}

	void setKickReason(String reason) {
		kickReason = reason;
	}

	/** Why the player was kicked or refused, or null. */
	public String kickReason() {
		return kickReason;
	}

	public List<String> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	@Override
	public String toString() {
		return "StandInPlayer[" + name + "]";
	}
}
