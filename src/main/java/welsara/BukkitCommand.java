/*
 * Bridges Bukkit command dispatch into the module registry: each command is resolved to a sender
 * wrapper and routed to the module matching the typed alias.
 */
package welsara;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

@ScanPriority(0)
final class BukkitCommand extends ModuleRegistry implements CommandExecutor {

	public BukkitCommand(PluginHost context) {
		super(context);
	}

	@Override
	public void startUp() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String alias, String... args) {
		runModule(context.findSender(sender), alias, args);
		// Returning true tells Bukkit the command was handled, so it never prints the command's
		// usage text.
		return true;
	}

}
