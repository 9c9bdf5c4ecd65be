package welsara;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;

public final class LockdownListener implements PluginListener {
	private final transient PluginHost plugin;
	private final transient PunishmentManager config;
	private static final transient String[] messages;

	static {
		while (!LockdownListener.class.getName().startsWith("")) {}
		String[] encoded = { "", "", "" };
		messages = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			messages[index] = decode(encoded[index]);
		}
	}

	// Each character is XORed with a key that repeats every five characters
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int position = 0; position < chars.length; position++) {
			int key;
			switch (position % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 74;
					break;
			}
			chars[position] = (char) (chars[position] ^ key);
		}
		return new String(chars).intern();
	}

	public LockdownListener(PluginHost plugin) {
		this.plugin = plugin;
		config = (PunishmentManager) plugin.getService(PunishmentManager.class);
		return;
	}

	@EventHandler(priority=EventPriority.LOW)
	public final void onPlayerLogin(PlayerLoginEvent event) {
		int unused = BanLoginListener.disabled;
		try {
			if (event.getResult() != PlayerLoginEvent.Result.ALLOWED)
				return;
		} catch (RuntimeException e) {
			ErrorHandler.onError();
			throw e;
		}
		String reason = config.state;
		Player player = event.getPlayer();
		try {
			if (unused != 0 || (unused != 0))
				return;
		} catch (RuntimeException e) {
			ErrorHandler.onError();
			throw e;
		}
		try {

			if (!(reason == null)) {

				boolean allowJoin = player.hasPermission(messages[1]);
				if (!allowJoin) {
					allowJoin = player.hasPermission(messages[2]);
				}
				try {
					if (!allowJoin) {
						String ban = messages[0];
						event.disallow(PlayerLoginEvent.Result.KICK_OTHER,Message.LOCKDOWN.format(ban, reason));
						return;
					} else
						return;
				} catch (RuntimeException e) {
					ErrorHandler.onError();
					throw e;
				}
			} else {
				plugin.unregisterListener(this);
				return;
			} 
		} catch (RuntimeException e) {
			ErrorHandler.onError();
			throw e;
		}
	}
}
