// Stand-in for the configuration of a BungeeCord proxy (ConfigurationAdapter and ProxyConfig): groups and their permissions, defaults otherwise.
package stubs.bungee;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.Favicon;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.config.ServerInfo;

/** Empty at first: no groups, no servers, no listeners, commands not logged; the getters give their defaults. */
public final class StandInConfig implements ConfigurationAdapter, ProxyConfig {
	private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
	private final Map<String, Set<String>> permissions = new ConcurrentHashMap<>();

	/** Puts the player (or any name asked for by getGroups) in the group. */
	public void addGroup(String name, String group) {
		groups.computeIfAbsent(name, key -> ConcurrentHashMap.newKeySet()).add(group);
	}

	/** Gives the group the permission. */
	public void addPermission(String group, String permission) {
		permissions.computeIfAbsent(group, key -> ConcurrentHashMap.newKeySet()).add(permission);
	}

	@Override
	public Collection<String> getGroups(String name) {
		return List.copyOf(groups.getOrDefault(name, Set.of()));
	}

	@Override
	public Collection<String> getPermissions(String group) {
		return List.copyOf(permissions.getOrDefault(group, Set.of()));
	}

	@Override
	public void load() {
	}

	/**
	 * Every path is ignored and the given default comes back, whereas BungeeCord's adapter reads
	 * the value from its config file.
	 */
	@Override
	public int getInt(String path, int def) {
		return def;
	}

	@Override
	public String getString(String path, String def) {
		return def;
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		return def;
	}

	@Override
	public Collection<?> getList(String path, Collection<?> def) {
		return def;
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return Map.of();
	}

	@Override
	public Collection<ListenerInfo> getListeners() {
		return List.of();
	}

	@Override
	public boolean isLogCommands() {
		return false;
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return List.of();
	}

	/**
	 * From here each getter throws instead of giving the proxy's setting.
	 */
	@Override
	public int getTimeout() {
		throw StandInProxy.unsupported();
	}

	@Override
	public String getUuid() {
		throw StandInProxy.unsupported();
	}

	@Override
	public boolean isOnlineMode() {
		throw StandInProxy.unsupported();
	}

	@Override
	public int getRemotePingCache() {
		throw StandInProxy.unsupported();
	}

	@Override
	public int getPlayerLimit() {
		throw StandInProxy.unsupported();
	}

	@Override
	public int getServerConnectTimeout() {
		throw StandInProxy.unsupported();
	}

	@Override
	public int getRemotePingTimeout() {
		throw StandInProxy.unsupported();
	}

	@Override
	public int getThrottle() {
		throw StandInProxy.unsupported();
	}

	@Override
	public boolean isIpForward() {
		throw StandInProxy.unsupported();
	}

	@Override
	public String getFavicon() {
		throw StandInProxy.unsupported();
	}

	@Override
	public Favicon getFaviconObject() {
		throw StandInProxy.unsupported();
	}
}
