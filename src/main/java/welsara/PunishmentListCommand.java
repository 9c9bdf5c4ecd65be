package welsara;

import java.util.Collections;
import java.util.Date;
import java.util.List;

final class PunishmentListCommand extends PlayerCommand {

	private static final transient String[] messageKeys;

	public PunishmentListCommand(PluginHost context) {
		super(messageKeys[0], context);
	}

	@Override
	public final void execute(CommandSender2 sender, String... args) {
		int flag = TargetResolver.flag;
		try {
			if (flag == 0 && args.length == 0) {
				sendComponent(sender, DateFormats.WARNINGS_USAGE);
				return;
			}
		} catch (RuntimeException e) {
			ErrorHandler.handle();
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
				sendComponent(sender, DateFormats.PLAYER_NOT_FOUND);
				return;
			}
		} catch (RuntimeException ex) {
			ErrorHandler.handle();
			throw ex;
		}
		List punishments = pm.getPunishmentsOf(targetData, PunishmentType.WARNING, true);
		Collections.sort(punishments);
		sendMessage(sender, DateFormats.WARNINGS_HEADER.build(messageKeys[1], targetData.getTitle()));

		for (Punishment p : (List<Punishment>) punishments) {
			String msg = pm.formatFor(p, Placeholders.replace(
					DateFormats.fromKey(p.getTypeKey()).build(messageKeys[2], targetData.getTitle()),
					messageKeys[3], plugin.dateFormat.format(new Date(p.getStart()))));
			msg = (new StringBuilder()).append(msg)
					.append(pm.formatFor(p,
							(p.isPermanent() ? DateFormats.PERMANENT_SUFFIX : DateFormats.TEMPORARY_SUFFIX).toString()))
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
			do {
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
			} while (j < ac.length);
			arr[n] = (new String(ac)).intern();
		}
		messageKeys = arr;
	}
}
