// Stand-in for a connection logging in to a BungeeCord proxy (PendingConnection): only what the plug-in and the proxy call.
package stubs.bungee;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.connection.PendingConnection;

/** The connection of a player logging in (name, UUID, address), given to LoginEvent by {@link StandInProxy#join}. */
public final class StandInConnection implements PendingConnection {
	private final String name;
	private final UUID uuid;
	private final InetSocketAddress address;

	StandInConnection(String name, UUID uuid, InetSocketAddress address) {
		this.name = name;
		this.uuid = uuid;
		this.address = address;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public String getUUID() {
		return uuid.toString().replace("-", "");
	}

	@Override
	public InetSocketAddress getAddress() {
		return address;
	}

	@Override
	public SocketAddress getSocketAddress() {
		return address;
	}

	@Override
	public String toString() {
		return "StandInConnection(" + name + ")";
	}

	/**
	 * Each method from here on throws instead of answering as a BungeeCord connection does.
	 */
	@Override
	public int getVersion() {
		throw StandInProxy.unsupported();
	}

	@Override
	public InetSocketAddress getVirtualHost() {
		throw StandInProxy.unsupported();
	}

	@Override
	public ListenerInfo getListener() {
		throw StandInProxy.unsupported();
	}

	@Override
	public void setUniqueId(UUID uuid) {
		throw StandInProxy.unsupported();
	}

	@Override
	public boolean isOnlineMode() {
		throw StandInProxy.unsupported();
	}

	@Override
	public void setOnlineMode(boolean onlineMode) {
		throw StandInProxy.unsupported();
	}

	@Override
	public boolean isLegacy() {
		throw StandInProxy.unsupported();
	}

	@Override
	public void disconnect(String reason) {
		throw StandInProxy.unsupported();
	}

	@Override
	public void disconnect(BaseComponent... reason) {
		throw StandInProxy.unsupported();
	}

	@Override
	public void disconnect(BaseComponent reason) {
		throw StandInProxy.unsupported();
	}

	@Override
	public boolean isConnected() {
		throw StandInProxy.unsupported();
	}

	@Override
	public Unsafe unsafe() {
		throw StandInProxy.unsupported();
	}
}
