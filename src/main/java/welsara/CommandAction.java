package welsara;

@ScanIncluded
interface CommandAction {

	/**
	 * @param sender The command sender
	 * @param args The command arguments
	 */
	void execute(Sender sender, String... args);

	/**
	 * @return The name of this action
	 */
	String getName();

}
