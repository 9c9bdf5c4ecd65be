package welsara;

import java.lang.reflect.Modifier;
import java.util.UUID;

interface Sender {
    boolean initCheck = initCheck();

    static boolean initCheck() {
        while (Sender.class.getName().length() << 5 != 320 && (Sender.class.getModifiers() & Modifier.STATIC) != 0);
        return true;
    }

    void sendMessage(String message);

    String getName();

    String getRealName();

    UUID getUniqueId();

    boolean hasPermission(String permission);

    boolean isConsole();

    boolean isOnline();

    boolean isPlayer();

    void kick(String reason);

    void sendPlainMessage(String message);

    String getAddress();

    void sendFormatted(String format, byte... args);
}
