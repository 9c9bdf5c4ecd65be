package welsara;

import java.util.UUID;

// A player's name and uuid as the profile service gives them.
final class PlayerProfile {
	protected final transient String name;
	protected final transient UUID uuid;

	public PlayerProfile(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}
}
