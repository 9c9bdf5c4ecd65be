/*
 * Builds an array of Sender wrappers for the players currently online, looking each one up through
 * the shared context; the static stopped flag decides whether the array is filled or left empty.
 */
package welsara;

import java.util.Collection;

import org.bukkit.entity.Player;

@ScanPriority(0)
class OnlinePlayerList extends TargetedModule {

    public OnlinePlayerList(PluginHost host) {
        super(host);
    }

    @Override
    public Sender[] getTargets() {
        // stopped is read once before the loop, so a change mid-loop has no effect; when it is
        // set, the array keeps the online count as its length but every slot stays null.
        boolean b = stopped;
        Collection<? extends Player> source = ((WelsaRa) context).getServer().getOnlinePlayers();
        Sender[] destination = new Sender[source.size()];
        int i = 0;
        for (Player cachedSource : source) {
            if (b) {
                break;
            }
            destination[i++] = context.findSender(cachedSource);
        }
        return destination;
    }

    @Override
    public void startUp() {
    }

    protected static transient boolean stopped;
}
