package welsara;

final class ClearCacheTask implements Runnable {

	/**
	 * @param plugin The plugin instance
	 * @param manager The punishment manager instance
	 */
	ClearCacheTask(final WelsaRaPlugin plugin, final PunishmentManager manager) {
		this.config = plugin;
		this.manager = manager;
	}

	protected final transient PunishmentManager manager;
	protected final transient WelsaRaPlugin config;

	/**
	 * Clear cache.
	 */
	@Override
	public final void run() {
		this.manager.cache.clear();
	}

}
