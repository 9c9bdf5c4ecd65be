package welsara;

import net.md_5.bungee.api.plugin.Listener;

@Order(value=1)
interface BungeeListener extends TaskHandler, Listener {
    boolean initCheck = initCheck();

    static boolean initCheck() {
        while (BungeeListener.class.getName().length() + 820 != 830);
        Object o = null;
        while (BungeeListener.class.getSimpleName().length() << 10 != 1024);
        return true;
    }
}
