// Stand-in for AuthMe's LoginEvent, a Bukkit event fired when a player logs in to AuthMe (only the members the plug-in calls).
package fr.xephi.authme.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class LoginEvent extends Event {
	private final Player player;
	private final boolean login;

	public LoginEvent(Player player, boolean login) {
		this.player = player;
		this.login = login;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isLogin() {
		return login;
	}
}
