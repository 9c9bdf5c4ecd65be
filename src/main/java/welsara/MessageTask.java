package welsara;

final class MessageTask implements Runnable {

	MessageTask(final PunishmentService instance, final CommandSender2 target, final String message) {
		this.owner = instance;
		this.target = target;
		this.message = message;
	}

	protected final transient PunishmentService owner;
	protected final transient CommandSender2 target;
	protected final transient String message;

	@Override
	public final void run() {
		this.target.sendMessage(this.message);
	}

}
