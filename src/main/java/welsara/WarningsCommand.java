/*
 * Lists every warning recorded for the player named by the first argument. It resolves the player
 * through the PunishmentManager service and fetches warnings by UUID. It sorts them and sends a
 * header, then one formatted line per warning with its start date.
 */
package welsara;

import java.util.Collections;
import java.util.Date;
import java.util.List;

final class WarningsCommand extends PlayerCommand {

	private static final transient String[] messageKeys;

	public WarningsCommand(PluginHost context) {
		super(messageKeys[0], context);
	}

	@Override
	public final void execute(Sender sender, String... args) {
		// When debugCount is nonzero, the method returns right after the player lookup without
		// sending anything.
		int flag = TargetResolver.debugCount;
		try {
			if (flag == 0 && args.length == 0) {
				sendComponent(sender, Message.MISSING_ARGUMENTS);
				return;
			}
		} catch (RuntimeException e) {
			ErrorHandler.onError();
			throw e;
		}

		String target = args[0];

		PunishmentManager pm = (PunishmentManager) this.context.getService(PunishmentManager.class);
		WelsaRaPlugin plugin = (WelsaRaPlugin) this.context.getService(WelsaRaPlugin.class);
		PlayerData targetData = pm.getPlayerData(target);
		if (flag != 0) {
			return;
		}

		try {
			if (targetData == null) {
				sendComponent(sender, Message.PLAYER_NOT_FOUND);
				return;
			}
		} catch (RuntimeException ex) {
			ErrorHandler.onError();
			throw ex;
		}
		// Passes true as the third argument, whereas the history command passes false; the list is
		// sorted in place by Punishment's natural order.
		List punishments = pm.getPunishments(targetData.getUuid(), PunishmentType.WARNING, true);
		Collections.sort(punishments);
		sendMessage(sender, Message.WARNINGS_HEADER.format(messageKeys[1], targetData.getName()));

		for (Punishment p : (List<Punishment>) punishments) {
			// The line's name placeholder is filled with the warned player's name for every entry,
			// not with a per-entry lookup.
			String msg = pm.formatPunishment(p, Placeholders.replaceRegex(
					Message.forType(p.getType()).format(messageKeys[2], targetData.getName()),
					messageKeys[3], plugin.dateFormat.format(new Date(p.getStart()))));
			// Unlike the history command, every warning gets the permanent or temporary suffix,
			// whether it is active or not.
			msg = (new StringBuilder()).append(msg)
					.append(pm.formatPunishment(p,
							(p.isPermanent() ? Message.PERMANENT : Message.TEMPORARY).toString()))
					.toString();
			sendMessage(sender, msg);
		}
	}

	static {
		// String literals are stored XOR-encoded and decoded once on class load
		String[] arr = { "", "", "", "" };
		for (int n = 0; n < arr.length; n++) {
			char[] ac = arr[n].toCharArray();
			int j = 0;
			while (j < ac.length) {
				int mask;
				switch (j % 5) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 116;
					break;
				default:
					mask = 8;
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
