/*
 * Cancels chat and selected commands on the proxy for players who have an active punishment, and
 * tells them why. The constructor takes the punishment manager and plugin config from the host's
 * service registry. For each chat event, onChat looks up a punishment by the player's UUID and
 * host address. A block goes through cancelChat, which cancels the event and then has
 * notifyBlocked send the formatted mute message and record the notice.
 */
package welsara;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.event.EventHandler;

public final class BungeeMuteChatListener implements BungeeListener {
	private final transient PluginHost plugin;
	private final transient WelsaRaPlugin config;
	private final transient PunishmentManager punishments;

	public BungeeMuteChatListener(final PluginHost plugin) {
		this.plugin = plugin;
		this.punishments = (PunishmentManager) plugin.getService(PunishmentManager.class);
		this.config = (WelsaRaPlugin) plugin.getService(WelsaRaPlugin.class);
	}

	@EventHandler
	public final void onChat(final ChatEvent event) {
		if (event.getSender() instanceof ProxiedPlayer) {
			final ProxiedPlayer player = (ProxiedPlayer) event.getSender();

			// Both the UUID and the host address string go to the lookup; a null result means the
			// message passes untouched.
			final Punishment punishment = this.punishments.getPunishment(player.getUniqueId(), event.getSender().getAddress().getAddress().getHostAddress());
			if (punishment == null) return;

			if (event.isCommand()) {
				// The name is the first space-separated token with its slash, e.g. "/plugin:tell
				// bob" gives "/plugin:tell".
				final String name = event.getMessage().split(" ")[0];

				// namespaced commands are blocked outright when enabled
				if (this.config.config.filterCommands && name.contains(":")) {
					this.cancelChat(event, player, punishment);
					return;
				}

				// Commands are otherwise blocked only when the whole message starts with a
				// configured prefix; a command matching none goes through.
				for (final String prefix : this.config.config.mutedCommandPrefixes) {
					if (event.getMessage().startsWith(prefix)) {
						this.cancelChat(event, player, punishment);
						return;
					}
				}
			} else {
				this.cancelChat(event, player, punishment);
			}
		}
	}

	private final void cancelChat(final ChatEvent event, final ProxiedPlayer player, final Punishment punishment) {
		event.setCancelled(true);
		this.notifyBlocked(player, punishment);
	}

	private final void notifyBlocked(final ProxiedPlayer player, final Punishment punishment) {
		// Permanent and timed punishments use different message templates, which formatPunishment
		// then fills in.
		final Message m = punishment.isPermanent() ? Message.MUTED_PERMANENT : Message.MUTED_TEMPORARY;

		final Sender sender = this.plugin.findSender(player);
		PlayerCommand.sendMessage(sender, this.punishments.formatPunishment(punishment, m.toString()));
		this.punishments.recordNotice(sender, punishment);
	}
}
