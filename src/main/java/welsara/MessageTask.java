package welsara;

final class MessageTask implements Runnable {

	MessageTask(final PunishmentManager instance, final Sender target, final String message) {
		this.owner = instance;
		this.target = target;
		this.message = message;
	}

	protected final transient PunishmentManager owner;
	protected final transient Sender target;
	protected final transient String message;

	@Override
	public final void run() {
		this.target.sendMessage(this.message);
	}

}
