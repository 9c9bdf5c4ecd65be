// Stand-in for a player connected to a BungeeCord proxy (ProxiedPlayer): only what the plug-in and the proxy call.
package stubs.bungee;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ServerConnectRequest;
import net.md_5.bungee.api.SkinConfiguration;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.score.Scoreboard;

/**
 * A player made by {@link StandInProxy#join}. An op has every permission, a non-op none. Every message
 * received is printed as {@code [to <name>] <message>} and kept in {@link #received()}; a kick is printed
 * as {@code [kick <name>] <reason>} and kept in {@link #kickReason()}. It is on no server (getServer() is null).
 */
public final class StandInPlayer extends StandInSender implements ProxiedPlayer {
	private final StandInProxy proxy;
	private final StandInConnection connection;
	private final boolean op;
	private final AtomicBoolean online = new AtomicBoolean();
	private final List<String> data = new CopyOnWriteArrayList<>();
	private volatile String displayName;
	private volatile String kickReason;

	StandInPlayer(StandInProxy proxy, StandInConnection connection, boolean op) {
		this.proxy = proxy;
		this.connection = connection;
		this.op = op;
		this.displayName = connection.getName();
	}

	/** The plug-in messages sent to the player, as {@code <channel> <byte count>} (live, thread-safe). */
	public List<String> data() {
		return data;
	}

	/** Why the player was kicked or refused at login; null if not. */
	public String kickReason() {
		return kickReason;
	}

	public boolean isOp() {
		return op;
	}

	void goOnline() {
		online.set(true);
	}

	/** True if the player was online until now. */
	boolean goOffline() {
		return online.compareAndSet(true, false);
	}

	void refuse(String reason) {
		kickReason = reason;
		System.out.println("[kick " + getName() + "] " + reason);
	}

	@Override
	String label() {
		return "[to " + getName() + "] ";
	}

	@Override
	public String getName() {
		return connection.getName();
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name;
	}

	@Override
	public UUID getUniqueId() {
		return connection.getUniqueId();
	}

	@Override
	public String getUUID() {
		return connection.getUUID();
	}

	@Override
	public InetSocketAddress getAddress() {
		return connection.getAddress();
	}

	@Override
	public SocketAddress getSocketAddress() {
		return connection.getSocketAddress();
	}

	@Override
	public PendingConnection getPendingConnection() {
		return connection;
	}

	@Override
	public boolean isConnected() {
		return online.get();
	}

	/**
	 * Permission is only whether the player was made as op; the groups and permissions held by
	 * StandInConfig are not consulted, whereas BungeeCord grants what the config gives the
	 * player's groups.
	 */
	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	/**
	 * The position is dropped and every message type is handled as plain chat, unlike BungeeCord,
	 * where for example ACTION_BAR shows above the hotbar.
	 */
	@Override
	public void sendMessage(ChatMessageType position, BaseComponent... message) {
		sendMessage(message);
	}

	@Override
	public void sendMessage(ChatMessageType position, BaseComponent message) {
		sendMessage(message);
	}

	@Override
	public void sendMessage(UUID sender, BaseComponent... message) {
		sendMessage(message);
	}

	@Override
	public void sendMessage(UUID sender, BaseComponent message) {
		sendMessage(message);
	}

	/**
	 * Nothing goes over a connection: only the channel and byte count are recorded, and the bytes
	 * themselves are not kept.
	 */
	@Override
	public void sendData(String channel, byte[] bytes) {
		data.add(channel + " " + bytes.length);
		System.out.println("[data to " + getName() + "] " + channel + " (" + bytes.length + " bytes)");
	}

	/** Kicks the player: prints {@code [kick <name>] <reason>}, then leaves as on quit. */
	@Override
	public void disconnect(String reason) {
		if (isConnected()) {
			refuse(reason);
			proxy.leave(this);
		}
	}

	@Override
	public void disconnect(BaseComponent... reason) {
		disconnect(BaseComponent.toLegacyText(reason));
	}

	@Override
	public void disconnect(BaseComponent reason) {
		disconnect(reason.toLegacyText());
	}

	@Override
	public void chat(String message) {
		// The message goes to this proxy's chat rather than to a backend server as BungeeCord
		// sends it, since this player is on no server.
		proxy.chat(getName(), message);
	}

	@Override
	public Server getServer() {
		return null;
	}

	@Override
	public String toString() {
		return "StandInPlayer(" + getName() + ")";
	}

	/**
	 * From here each method throws instead of acting as BungeeCord's player does.
	 */
	@Override
	public void connect(ServerInfo target) {
		throw StandInProxy.unsupported();
	}

	@Override
	public void connect(ServerInfo target, ServerConnectEvent.Reason reason) {
		throw StandInProxy.unsupported();
	}

	@Override
	public void connect(ServerInfo target, Callback<Boolean> callback) {
		throw StandInProxy.unsupported();
	}

	@Override
	public void connect(ServerInfo target, Callback<Boolean> callback, ServerConnectEvent.Reason reason) {
		throw StandInProxy.unsupported();
	}

	@Override
	public void connect(ServerConnectRequest request) {
		throw StandInProxy.unsupported();
	}

	@Override
	public int getPing() {
		throw StandInProxy.unsupported();
	}

	@Override
	public ServerInfo getReconnectServer() {
		throw StandInProxy.unsupported();
	}

	@Override
	public void setReconnectServer(ServerInfo server) {
		throw StandInProxy.unsupported();
	}

	@Override
	public Locale getLocale() {
		throw StandInProxy.unsupported();
	}

	@Override
	public byte getViewDistance() {
		throw StandInProxy.unsupported();
	}

	@Override
	public ChatMode getChatMode() {
		throw StandInProxy.unsupported();
	}

	@Override
	public boolean hasChatColors() {
		throw StandInProxy.unsupported();
	}

	@Override
	public SkinConfiguration getSkinParts() {
		throw StandInProxy.unsupported();
	}

	@Override
	public MainHand getMainHand() {
		throw StandInProxy.unsupported();
	}

	@Override
	public void setTabHeader(BaseComponent header, BaseComponent footer) {
		throw StandInProxy.unsupported();
	}

	@Override
	public void setTabHeader(BaseComponent[] header, BaseComponent[] footer) {
		throw StandInProxy.unsupported();
	}

	@Override
	public void resetTabHeader() {
		throw StandInProxy.unsupported();
	}

	@Override
	public void sendTitle(Title title) {
		throw StandInProxy.unsupported();
	}

	@Override
	public boolean isForgeUser() {
		throw StandInProxy.unsupported();
	}

	@Override
	public Map<String, String> getModList() {
		throw StandInProxy.unsupported();
	}

	@Override
	public Scoreboard getScoreboard() {
		throw StandInProxy.unsupported();
	}

	@Override
	public Unsafe unsafe() {
		throw StandInProxy.unsupported();
	}
}
