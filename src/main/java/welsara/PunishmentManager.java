package welsara;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

// The store: punishments and login history in the database, the cached mutes, the lockdown and the staff notices.
final class PunishmentManager extends PluginModule {
	protected static transient String queryPrefix = "";
	protected static transient String querySuffix = "";
	protected static transient String queryOption = "";
	protected static transient String tableOption = "";
	protected static transient String tableSuffix = "";
	protected static transient String prefix = "";
	protected static transient int counter;
	protected static transient int mode;
	private static final transient String NOTIFY_PERMISSION = "welsara.notify";
	private static final transient String NEWEST = " ORDER BY start DESC";
	protected final transient Database database;
	protected final transient Map<UUID, Punishment> cache = new ConcurrentHashMap<>();
	protected final transient Map<String, String> addresses = new ConcurrentHashMap<>();
	protected final transient Set<String> pending = Collections.newSetFromMap(new ConcurrentHashMap<>());
	protected transient Set<UUID> muted = Collections.emptySet();
	protected transient String state;
	protected transient EventListener lockdownListener;

	public PunishmentManager(PluginHost host) {
		super(host);
		this.database = new Database(host);
	}

	// The database opens when it is first needed: the settings may not exist yet
	@Override
	public final void startUp() {
	}

	@Override
	public final void shutDown() {
		this.database.disconnect();
		this.cache.clear();
	}

	static final WelsaRaPlugin pluginOf(PunishmentManager manager) {
		return (WelsaRaPlugin) manager.context.getService(WelsaRaPlugin.class);
	}

	static final PluginHost getHost(PunishmentManager manager) {
		return manager.context;
	}

	static final boolean hasPermission(Sender sender, String permission) {
		return sender.hasPermission(permission);
	}

	static final List<Punishment> loadPunishments(PunishmentType kind, ResultSet result) throws SQLException {
		List<Punishment> punishments = new ArrayList<>();
		while (result.next()) {
			PunishmentType type = kind == PunishmentType.HISTORY ? PunishmentType.valueOf(result.getString("kind")) : kind;
			Punishment punishment = new Punishment(result.getString("uuid"), result.getString("ip"), result.getString("reason"),
					result.getString("operator"), result.getString("server"), result.getLong("start"), result.getLong("until"), type,
					result.getBoolean("silent"), result.getBoolean("ipban"), result.getBoolean("active"));
			punishment.setCancelled(result.getBoolean("warned"));
			punishments.add(punishment);
		}
		return punishments;
	}

	// The table of that kind; for HISTORY all kinds together, each row named by its kind
	private static final String tableOf(PunishmentType kind) {
		if (kind != PunishmentType.HISTORY) {
			return kind.toString();
		}
		StringBuilder union = new StringBuilder();
		for (PunishmentType each : PunishmentType.values()) {
			if (each != PunishmentType.HISTORY) {
				union.append(union.length() == 0 ? "" : " UNION ALL ").append("SELECT *, '").append(each.name()).append("' AS kind FROM ").append(each);
			}
		}
		return '(' + union.toString() + ") AS punishments";
	}

	private final PreparedStatement prepare(String sql, Object... values) throws SQLException {
		Connection connection = this.database.process();
		if (connection == null) {
			throw new SQLException(sql);
		}
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int index = 0; index < values.length; index++) {
			statement.setObject(index + 1, values[index]);
		}
		return statement;
	}

	// The punishments of that kind that the condition picks, newest first
	private final List<Punishment> select(PunishmentType kind, String where, Object... values) {
		try (PreparedStatement statement = this.prepare("SELECT * FROM " + tableOf(kind) + " WHERE " + where, values);
				ResultSet result = this.database.executeQuery(statement)) {
			return loadPunishments(kind, result);
		} catch (SQLException e) {
			ErrorHandler.onError();
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	private final int update(String sql, Object... values) {
		try (PreparedStatement statement = this.prepare(sql, values)) {
			return this.database.execute(statement);
		} catch (SQLException e) {
			ErrorHandler.onError();
			e.printStackTrace();
			return 0;
		}
	}

	private final List<PlayerData> entries(String where, String value) {
		List<PlayerData> entries = new ArrayList<>();
		try (PreparedStatement statement = this.prepare("SELECT * FROM " + PunishmentType.HISTORY + " WHERE " + where + " ORDER BY seen DESC", value, value);
				ResultSet result = this.database.executeQuery(statement)) {
			while (result.next()) {
				entries.add(new PlayerData(result.getString("name"), result.getString("uuid"), result.getString("ip"), new Date(result.getLong("seen"))));
			}
		} catch (SQLException e) {
			ErrorHandler.onError();
			e.printStackTrace();
		}
		return entries;
	}

	// The newest active punishment of that kind that applies to the uuid or the address
	public final Punishment findActive(String uuid, String ip, PunishmentType kind) {
		for (Punishment punishment : this.select(kind, "active = TRUE AND (uuid = ? OR ipban = TRUE)" + NEWEST, uuid)) {
			if (punishment.isApplicable(uuid, ip)) {
				return punishment;
			}
		}
		return null;
	}

	// The player's active mute, kept in the cache
	public final Punishment getPunishment(UUID uuid, String ip) {
		Punishment mute = this.cache.get(uuid);
		if (mute != null && mute.isApplicable(uuid.toString(), ip)) {
			return mute;
		}
		this.cache.remove(uuid);
		mute = this.findActive(uuid.toString(), ip, PunishmentType.MUTE);
		if (mute != null) {
			this.cache.put(uuid, mute);
		}
		return mute;
	}

	// A player's punishments of one kind, newest first; with activeOnly those that still apply
	public final List<Punishment> getPunishments(String uuid, PunishmentType kind, boolean activeOnly) {
		List<Punishment> punishments = this.select(kind, "uuid = ?" + NEWEST, uuid);
		if (activeOnly) {
			punishments.removeIf(punishment -> !punishment.isApplicable(uuid, ""));
		}
		return punishments;
	}

	// The history entries with that name or address, newest first; null when there are none
	public final List<PlayerData> getLoginHistory(String nameOrAddress) {
		List<PlayerData> entries = this.entries("LOWER(name) = LOWER(?) OR ip = ?", nameOrAddress);
		return entries.isEmpty() ? null : entries;
	}

	// The newest history entry for that name or uuid
	public final PlayerData getPlayerData(String nameOrUuid) {
		List<PlayerData> entries = this.entries("LOWER(name) = LOWER(?) OR uuid = ?", nameOrUuid);
		return entries.isEmpty() ? null : entries.get(0);
	}

	public final void storeLogin(String name, String uuid, String ip) {
		this.update("INSERT INTO " + PunishmentType.HISTORY + " (name, uuid, ip, seen) VALUES (?, ?, ?, ?)", name, uuid, ip, System.currentTimeMillis());
	}

	public final void recordIp(String ip, String uuid) {
		this.addresses.put(uuid, ip);
	}

	// After a join: staff hear of the accounts that share the address
	public final void recordLogin(String name, String ip) {
		this.context.runSync(new AltAlertTask(this, name, ip));
	}

	// After a join: the player sees the warnings not yet seen
	public final void showUnseenWarnings(String uuid) {
		this.context.runSyncLater(new UnseenWarningsTask(this, uuid, PunishmentType.WARNING.name()), 20L);
	}

	public final void acknowledge(String uuid) {
		this.update("UPDATE " + PunishmentType.WARNING + " SET warned = TRUE WHERE uuid = ?", uuid);
	}

	public final String formatPunishment(Punishment punishment, String text) {
		WelsaRaPlugin plugin = pluginOf(this);
		String until = punishment.isPermanent() ? Message.PERMANENT.toString().trim() : plugin.timestampFormat.format(new Date(punishment.getEnd()));
		text = Placeholders.replaceRegex(text, "{reason}", punishment.getReason());
		text = Placeholders.replaceRegex(text, "{operator}", punishment.getOperator());
		text = Placeholders.replaceRegex(text, "{date}", plugin.timestampFormat.format(new Date(punishment.getStart())));
		return Placeholders.replaceRegex(text, "{until}", until);
	}

	public final String formatPunishment(PlayerData entry, String text) {
		text = Placeholders.replaceRegex(text, "{name}", entry.getName());
		text = Placeholders.replaceRegex(text, "{uuid}", entry.getUuid());
		text = Placeholders.replaceRegex(text, "{ip}", entry.getAddress());
		return Placeholders.replaceRegex(text, "{date}", pluginOf(this).timestampFormat.format(entry.getDate()));
	}

	public final String kickMessage(Punishment ban) {
		return this.formatPunishment(ban, Message.BANNED.toString());
	}

	public final void kick(Sender target, String text) {
		target.kick(text);
	}

	// The console and the staff hear it, unless the player is ignored
	public final void sendTo(String uuid, String text) {
		if (this.isIgnored(uuid)) {
			return;
		}
		PlayerCommand.sendMessage(this.context.getConsoleSender(), text);
		for (Sender sender : this.context.getOnlinePlayers()) {
			if (hasPermission(sender, NOTIFY_PERMISSION)) {
				PlayerCommand.sendMessage(sender, text);
			}
		}
	}

	public final boolean isIgnored(String uuid) {
		return Arrays.asList(pluginOf(this).config.ignoredNames).contains(uuid);
	}

	public final void recordNotice(Sender sender, Punishment punishment) {
		this.context.runSync(new BroadcastMessageTask(this, sender, punishment));
	}

	// Why the address is refused outright: the place the lookup names is on the block list
	public final String findBanned(String ip) {
		WelsaRaPlugin plugin = pluginOf(this);
		if (plugin.geoLookup == null) {
			return null;
		}
		String place = plugin.geoLookup.checkAddress(ip);
		return Arrays.asList(plugin.config.blockedPlaces).contains(place) ? place : null;
	}

	// A name let past its ban once: staff hear of it
	public final void handleRejoin(Punishment ban) {
		this.sendTo(ban.getUuid(), this.formatPunishment(ban, Message.LOGIN_ATTEMPT.toString()));
	}

	// Sets or (with null) lifts the lockdown
	public final void setLockdown(String text) {
		this.state = text;
		this.context.runAsync(new LockdownTask(this, text));
	}

	// Deletes the player's punishments begun before the time (all of them for -1) and says how many
	public final long prune(String uuid, long before) {
		long deleted = 0;
		for (PunishmentType kind : PunishmentType.values()) {
			if (kind != PunishmentType.HISTORY) {
				deleted += before == -1 ? this.update("DELETE FROM " + kind + " WHERE uuid = ?", uuid)
						: this.update("DELETE FROM " + kind + " WHERE uuid = ? AND start < ?", uuid, before);
			}
		}
		this.cache.remove(UUID.fromString(uuid));
		return deleted;
	}

	public final int count(PunishmentType kind, boolean activeOnly) throws SQLException {
		try (PreparedStatement statement = this.prepare("SELECT COUNT(*) FROM " + tableOf(kind) + (activeOnly ? " WHERE active = TRUE" : ""));
				ResultSet result = this.database.executeQuery(statement)) {
			return result.next() ? result.getInt(1) : 0;
		}
	}

	// One page of the punishments, newest first
	public final List<Punishment> getHistory(PunishmentType kind, int page, int size) {
		return this.select(kind, "TRUE" + NEWEST + " LIMIT ? OFFSET ?", size, page * size);
	}

	// Timer: the cached mutes of the online players read anew
	public final void refreshMutes() {
		for (Sender sender : this.context.getOnlinePlayers()) {
			UUID uuid = sender.getUniqueId();
			this.cache.remove(uuid);
			this.getPunishment(uuid, sender.getAddress());
		}
	}

	// Timer: online players whom an active ban now matches are kicked
	public final void kickBanned() {
		for (Sender sender : this.context.getOnlinePlayers()) {
			Punishment ban = this.findActive(sender.getUniqueId().toString(), sender.getAddress(), PunishmentType.BAN);
			if (ban != null) {
				String text = this.kickMessage(ban);
				this.context.runAsync(new PunishTask(this, sender, this, text, this.context.getConsoleSender(), ""));
			}
		}
	}
}
