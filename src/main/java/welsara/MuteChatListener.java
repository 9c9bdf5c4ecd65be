package welsara;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public final class MuteChatListener implements PluginListener {

	public MuteChatListener(final PluginHost instance) {
		this.plugin = instance;
		this.muteManager = (PunishmentManager) this.plugin.getService(PunishmentManager.class);
		this.settings = (WelsaRaPlugin) this.plugin.getService(WelsaRaPlugin.class);
	}

	private final transient PluginHost plugin;
	private final transient WelsaRaPlugin settings;
	private final transient PunishmentManager muteManager;
	private static final transient String[] messages;

	static {
		final String[] t = new String[4];
		t[1] = "".intern();
		t[0] = "".intern();
		t[3] = "".intern();
		t[2] = "".intern();
		messages = t;
	}

	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public final void onChat(final AsyncPlayerChatEvent event) {
		final Player player = event.getPlayer();
		final Punishment punishment = this.muteManager.getPunishment(player.getUniqueId(),getIp(player));
		if (punishment != null) {
			cancelChat(event, player, punishment);
		} else {
			if (player.hasPermission(MuteChatListener.messages[2]) || player.hasPermission(MuteChatListener.messages[3])) {
				return;
			}
			
			Set<UUID> exemptUuids = this.muteManager.muted;
			if (exemptUuids.isEmpty()) {
				return;
			}
			final Set<Player> recipients = event.getRecipients();
			try {
				Iterator<Player> it = recipients.iterator();
				while (it.hasNext()) {
					Player p = it.next();
					if (p != player && exemptUuids.contains(p.getUniqueId()))
						it.remove();
				}
			} catch (UnsupportedOperationException uoe) {
				// the recipients set may be unmodifiable
			}
		}
	}

	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public final void onCommand(final PlayerCommandPreprocessEvent event) {
		final Player player = event.getPlayer();
		final Punishment punishment = this.muteManager.getPunishment(player.getUniqueId(),getIp(player));
		if (punishment != null) {
			final String rawCommand = event.getMessage().split(" ")[0];
			if (this.settings.config.filterCommands && rawCommand.contains("")) {
				this.cancelCommand(event, player, punishment);
			} else {
				final String command = event.getMessage().toLowerCase();
				final String[] blockedCommands = this.settings.config.mutedCommandPrefixes;
				final int length = blockedCommands.length;
				int i = 0;
				while (i < length) {
					final String blockedCommand = blockedCommands[i];
					if (command.startsWith(blockedCommand)) {
						this.cancelCommand(event, player, punishment);
						return;
					} else {
						++i;
					}
				}
			}
		}
	}

	private static final String getIp(final Player player) {
		return player.getAddress().getAddress().getHostAddress();
	}

	private final void cancelChat(final AsyncPlayerChatEvent event, final Player player, final Punishment punishment) {
		event.setCancelled(true);
		this.sendMuteMessage(player, punishment);
		try {
			event.getRecipients().clear();
		} catch (UnsupportedOperationException uoe) {
			// the recipients set may be unmodifiable
		}
		event.setMessage(MuteChatListener.messages[1]);
	}

	private final void cancelCommand(final PlayerCommandPreprocessEvent event, final Player player, final Punishment punishment) {
		event.setCancelled(true);
		this.sendMuteMessage(player, punishment);
		event.setMessage(MuteChatListener.messages[0]);
	}

	private final void sendMuteMessage(final Player player, final Punishment punishment) {
		final Message m = punishment.isPermanent() ? Message.MUTED_PERMANENT : Message.MUTED_TEMPORARY;
		final Sender sender = this.plugin.findSender(player);
		PlayerCommand.sendMessage(sender, this.muteManager.formatPunishment(punishment, m.toString()));
		this.muteManager.recordNotice(sender, punishment);
	}
}
