package welsara;

// The kinds of punishment, each kept in its own table; HISTORY stands for all kinds together.
enum PunishmentType {
	BAN("bans"),
	MUTE("mutes"),
	WARNING("warnings"),
	KICK("kicks"),
	HISTORY("history");

	private final transient String table;

	PunishmentType(String table) {
		this.table = table;
	}

	// The table's name, with the prefix the settings give
	@Override
	public final String toString() {
		return PunishmentManager.prefix + this.table;
	}
}
