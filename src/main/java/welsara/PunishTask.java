package welsara;

final class PunishTask implements Runnable {

	PunishTask(final PunishmentManager instance, final Sender target, final PunishmentManager manager, final String type, final Sender response, final String text) {
		this.handler = instance;
		this.target = target;
		this.manager = manager;
		this.key = type;
		this.fallback = response;
		this.text = text;
	}

	protected final transient PunishmentManager handler;
	protected final transient Sender target;
	protected final transient PunishmentManager manager;
	protected final transient String key;
	protected final transient Sender fallback;
	protected final transient String text;

	@Override
	public final void run() {
		final Sender response;
		// only continue if the target is still online
		if (this.target.isOnline()) {
			this.manager.kick(this.target, this.key);
			response = this.fallback;
		} else
			return;
		final String msg = this.text;
		PlayerCommand.sendMessage(response, msg);
	}
}
