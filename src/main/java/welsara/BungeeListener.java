package welsara;

import net.md_5.bungee.api.plugin.Listener;

@ScanPriority(1)
interface BungeeListener extends EventListener, Listener {
    boolean initCheck = initCheck();

    static boolean initCheck() {
        return true;
    }
}
