package welsara;

import java.util.Collection;

import org.bukkit.entity.Player;

@Priority(0)
class OnlinePlayerList extends Base {

    public OnlinePlayerList(PluginHost host) {
        super(host);
    }

    @Override
    public CommandSender2[] getOnlinePlayers() {
        boolean b = stopped;
        Collection<? extends Player> source = ((BukkitHost) host).getServer().getOnlinePlayers();
        CommandSender2[] destination = new CommandSender2[source.size()];
        int i = 0;
        for (Player cachedSource : source) {
            if (b) {
                break;
            }
            destination[i++] = host.findSender(cachedSource);
        }
        return destination;
    }

    @Override
    public void reset() {
    }

    protected static transient boolean stopped;
}
