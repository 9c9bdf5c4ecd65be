package welsara;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

@Platform(value = 0)
abstract class BukkitCommand extends Database implements CommandExecutor {

	public BukkitCommand(PluginHost context) {
		super(context);
	}

	@Override
	public void register() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String alias, String... args) {
		dispatch(BukkitSenders.wrap(sender), command.getName(), args);
		return true;
	}

}
