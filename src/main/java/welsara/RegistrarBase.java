/*
 * Registers every collected command module with the BungeeCord proxy's plugin manager, wrapping
 * each one in a CommandBridge. The host context is cast to a BungeeCord Plugin for this.
 */
package welsara;

import java.util.Collection;

import net.md_5.bungee.api.plugin.Plugin;

@ScanPriority(1)
abstract class RegistrarBase extends ModuleRegistry {

	protected static transient boolean breakLoop;

	public RegistrarBase(PluginHost context) {
		super(context);
	}

	@Override
	public void startUp() {
		// The flag is read once, so if it is set when startUp begins, only the first module is
		// registered.
		boolean isCurrentIterationLast = RegistrarBase.breakLoop;
		Plugin bungee = (Plugin) this.context;
		for (CommandAction command : (Collection<CommandAction>) getModules()) {
			bungee.getProxy().getPluginManager().registerCommand(bungee, new CommandBridge(command, this.context));
			if (isCurrentIterationLast) {
				break;
			}
		}
	}
}
