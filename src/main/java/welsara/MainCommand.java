package welsara;

// The admin command: its first word picks the database task to run.
final class MainCommand extends PlayerCommand {
	public MainCommand(PluginHost host) {
		super("", host);
	}

	@Override
	public final void execute(Sender sender, String... args) {
		if (args.length == 0) {
			sendComponent(sender, Message.MISSING_ARGUMENTS);
			return;
		}
		PunishmentManager manager = (PunishmentManager) this.context.getService(PunishmentManager.class);
		Settings settings = ((WelsaRaPlugin) this.context.getService(WelsaRaPlugin.class)).config;
		Database database = manager.database;
		Runnable task;
		switch (args[0].toLowerCase()) {
			case "database":
				task = new DatabaseTask(this, settings.storageType, args.length > 1 ? args[1] : settings.storageType, database, sender);
				break;
			case "sqlstmt":
				task = new SqlStatementTask(this, database, sender, args);
				break;
			case "query":
				task = new DatabaseQueryTask(this, database, args, sender);
				break;
			case "benchmark":
				task = new DatabaseBenchmark(this, database, sender);
				break;
			case "migration":
				task = new TableMigrationTask(this, database, sender, manager);
				break;
			case "message":
				task = new StoreLoginTask(this, manager, args, sender);
				break;
			default:
				sendComponent(sender, Message.UNKNOWN_ARGUMENT);
				return;
		}
		this.runSync(task);
	}
}
