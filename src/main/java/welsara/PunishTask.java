package welsara;

final class PunishTask implements Runnable {

	PunishTask(final PunishmentHandler instance, final CommandSender2 target, final PunishmentManager manager, final String type, final CommandSender2 response, final String text) {
		this.handler = instance;
		this.target = target;
		this.manager = manager;
		this.key = type;
		this.fallback = response;
		this.text = text;
	}

	protected final transient PunishmentHandler handler;
	protected final transient CommandSender2 target;
	protected final transient PunishmentManager manager;
	protected final transient String key;
	protected final transient CommandSender2 fallback;
	protected final transient String text;

	@Override
	public final void run() {
		final CommandSender2 response;
		// only continue if the target is still online
		if (this.target.isOnline()) {
			this.manager.punish(this.target, this.key);
			response = this.fallback;
		} else
			return;
		final String msg = this.text;
		MessageUtil.sendMessage(response, msg);
	}
}
