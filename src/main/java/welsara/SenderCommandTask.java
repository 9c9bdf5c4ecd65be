package welsara;

final class SenderCommandTask implements Runnable {
	private final transient Sender sender;
	private final transient String[] args;
	private final transient PlayerCommand command;

	static {
		while (!SenderCommandTask.class.getName().startsWith("")) {}
	}

	public SenderCommandTask(Sender sender, String[] args, PlayerCommand command) {
		this.sender = sender;
		this.args = args;
		this.command = command;
	}

	@Override
	public final void run() {
		command.sendOrReport(sender, args);
		return;
	}
}
