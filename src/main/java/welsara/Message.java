package welsara;

// The texts the plug-in shows, each with its path in the messages file and a default text.
enum Message {
	PREFIX("[WelsaRa] "),
	MISSING_ARGUMENTS("Missing arguments."),
	UNKNOWN_ARGUMENT("Unknown argument."),
	PLAYER_NOT_FOUND("Player not found."),
	NO_PERMISSION("You may not do that."),
	INTERNAL_ERROR("An error occurred."),
	INVALID_DURATION("Invalid duration."),
	PRUNED("Punishments deleted."),
	CONNECTED("Connected to the database."),
	NO_CONNECTION("No database connection."),
	DONE("Done."),
	DATE_FORMAT("yyyy-MM-dd"),
	TIMESTAMP_FORMAT("yyyy-MM-dd HH:mm"),
	BANNED("You are banned: {reason} (until {until})"),
	PERMANENT(" (permanent)"),
	TEMPORARY(" (until {until})"),
	HISTORY_HEADER("History:"),
	WARNINGS_HEADER("Warnings:"),
	BAN_ENTRY("{date} ban by {operator}: {reason}"),
	MUTE_ENTRY("{date} mute by {operator}: {reason}"),
	WARNING_ENTRY("{date} warning by {operator}: {reason}"),
	KICK_ENTRY("{date} kick by {operator}: {reason}"),
	LOGIN_ENTRY("Login seen:"),
	IP_BLOCKED("Your address is blocked."),
	IP_BLOCKED_NOTIFY("A blocked address tried to log in."),
	LOGIN_ATTEMPT("A banned player logged in: {reason}"),
	ONLINE_COUNT("Players online:"),
	PLAYER_ENTRY("Player:"),
	LOCKDOWN("The server is locked."),
	LOCKDOWN_SET("The server is now locked."),
	LOCKDOWN_LIFTED("The server is open again."),
	CHAT_CLEARED("The chat was cleared."),
	ACCOUNTS("Accounts on this address:"),
	ACCOUNT_COUNT("Accounts:"),
	SEPARATOR(", "),
	ONLINE_LABEL("online:"),
	OFFLINE_LABEL("offline:"),
	BANNED_LABEL("banned:"),
	MIGRATING("Looking up names:"),
	MIGRATED("Names found:"),
	MUTED_CHAT("A muted player tried to speak."),
	MUTED_PERMANENT("You are muted: {reason}"),
	MUTED_TEMPORARY("You are muted until {until}: {reason}"),
	MUTE_TOGGLED_ON("Chat turned off."),
	MUTE_TOGGLED_OFF("Chat turned on.");

	protected static transient boolean disabled;
	private final transient String defaultText;
	private transient String text;

	Message(String defaultText) {
		this.defaultText = defaultText;
		this.text = defaultText;
	}

	public static final Message[] all() {
		return values();
	}

	// The entry text for a kind of punishment
	public static final Message forType(PunishmentType kind) {
		switch (kind) {
			case BAN:
				return BAN_ENTRY;
			case MUTE:
				return MUTE_ENTRY;
			case KICK:
				return KICK_ENTRY;
			default:
				return WARNING_ENTRY;
		}
	}

	// Colour codes typed with '&' become the game's own
	public static final String formatArgs(String text) {
		return text.replace('&', '\u00a7');
	}

	public final String getPath() {
		return this.name().toLowerCase().replace('_', '-');
	}

	public final String getDefaultText() {
		return this.defaultText;
	}

	public final void setText(String text) {
		this.text = formatArgs(text);
	}

	public final String format(String key, String value) {
		return Placeholders.replaceRegex(this.text, key, value);
	}

	@Override
	public final String toString() {
		return this.text;
	}
}
