package welsara;

import java.util.Collection;

import net.md_5.bungee.api.plugin.Plugin;

@Platform(value = 1)
abstract class RegistrarBase extends Database {

	protected static transient boolean breakLoop;

	public RegistrarBase(PluginHost context) {
		super(context);
	}

	@Override
	public void register() {
		boolean isCurrentIterationLast = RegistrarBase.breakLoop;
		Plugin bungee = (Plugin) this.plugin;
		for (CommandAction command : (Collection<CommandAction>) getActions()) {
			bungee.getProxy().getPluginManager().registerCommand(bungee, new BungeeCommandWrapper(command, this.plugin));
			if (isCurrentIterationLast) {
				break;
			}
		}
	}
}
