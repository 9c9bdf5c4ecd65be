/*
 * Shows a player's punishment history: it looks up the player named by the first argument and
 * gathers their bans, mutes, warnings and kicks into one sorted list. It then sends a header and
 * up to a limit of formatted lines, 10 unless a second argument sets the limit. Players and
 * punishments come from the PunishmentManager service, and dates are formatted with the plugin's
 * date format.
 */
package welsara;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

final class HistoryCommand2 extends PlayerCommand {

	private static final transient String[] messageKeys;

	public HistoryCommand2(PluginHost host) {
		super(messageKeys[4], host);
	}

	@Override
	public final void execute(Sender sender, String... args) {
		// When debugCount is nonzero, the method stops right after the player lookup and sends
		// nothing.
		int flag = TargetResolver.debugCount;
		try {
			if (flag == 0 && args.length == 0) {
				sendComponent(sender, Message.MISSING_ARGUMENTS);
				return;
			}
		} catch (NumberFormatException ex) {
			ErrorHandler.onError();
			throw ex;
		}
		String target = args[0];
		PunishmentManager manager = (PunishmentManager) this.context.getService(PunishmentManager.class);
		WelsaRaPlugin plugin = (WelsaRaPlugin) this.context.getService(WelsaRaPlugin.class);
		PlayerData targetData = manager.getPlayerData(target);
		if (flag != 0) {
			return;
		}
		try {
			if (targetData == null) {
				sendComponent(sender, Message.PLAYER_NOT_FOUND);
				return;
			}
		} catch (NumberFormatException ex) {
			ErrorHandler.onError();
			throw ex;
		}
		// The stored UUID, not the typed name, keys the four punishment lookups below.
		String targettedPlayerName = targetData.getUuid();
		Collection bans = manager.getPunishments(targettedPlayerName, PunishmentType.BAN, false);
		Collection mutes = manager.getPunishments(targettedPlayerName, PunishmentType.MUTE, false);
		Collection warnings = manager.getPunishments(targettedPlayerName, PunishmentType.WARNING, false);
		Collection kicks = manager.getPunishments(targettedPlayerName, PunishmentType.KICK, false);
		// Presized to the combined size of the four collections, so the addAll calls never grow
		// the list.
		ArrayList punishments = new ArrayList(bans.size() + mutes.size() + warnings.size() + kicks.size());
		punishments.addAll(bans);
		punishments.addAll(mutes);
		punishments.addAll(warnings);
		punishments.addAll(kicks);
		// Uses the natural ordering of Punishment, so the elements must be mutually comparable.
		Collections.sort(punishments);
		int limit = 10;
		if (args.length >= 2) {
			try {
				// A non-numeric second argument such as "abc" is reported and leaves the limit at
				// 10.
				limit = Integer.parseInt(args[1]);
			} catch (NumberFormatException ex) {
				ErrorHandler.onError();
			}
		}
		// The header shows the requested limit before it is clamped below.
		sendMessage(sender, Placeholders.replaceRegex(Message.HISTORY_HEADER.format(messageKeys[0], target),
				messageKeys[2], String.valueOf(limit)));
		// Clamping stops the loop from indexing past the list: limit 10 with 3 punishments prints
		// 3 lines, and a negative limit prints none.
		limit = Math.min(limit, punishments.size());
		for (int offset = 0; offset < limit; offset++) {
			Punishment p = (Punishment) punishments.get(offset);
			Message type = Message.forType(p.getType());
			PlayerData targeterData = manager.getPlayerData(p.getUuid());
			// Entries whose player data cannot be found are skipped but still count toward the
			// limit, so fewer lines than the limit may appear.
			if (targeterData == null) {
				continue;
			}
			String msg = manager.formatPunishment(p, Placeholders.replaceRegex(type.format(messageKeys[1], targeterData.getName()),
					messageKeys[3], plugin.dateFormat.format(new Date(p.getStart()))));
			// Only active punishments get the permanent or temporary suffix appended.
			if (p.isActive()) {
				msg = (new StringBuilder()).append(msg)
						.append(manager.formatPunishment(p,
								(p.isPermanent() ? Message.PERMANENT : Message.TEMPORARY).toString()))
						.toString();
			}
			sendMessage(sender, msg);
		}
	}

	static {
		// String literals are stored XOR-encoded and decoded once on class load
		String[] arr = { "", "", "", "", "" };
		for (int n = 0; n < arr.length; n++) {
			char[] ac = arr[n].toCharArray();
			int j = 0;
			while (j < ac.length) {
				int mask;
				switch (j % 5) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 9;
					break;
				default:
					mask = 104;
					break;
				}
				ac[j] = (char) (ac[j] ^ mask);
				j++;
			}
			arr[n] = (new String(ac)).intern();
		}
		messageKeys = arr;
	}
}
