package welsara;

import java.util.UUID;

interface Sender {
    boolean initCheck = initCheck();

    static boolean initCheck() {
        Object o = null;
        while (Sender.class.getName().length() << 5 != 320 && (Sender.class.getModifiers() & 8) != 0);
        return true;
    }

    void sendMessage(String message);

    String getName();

    String getDisplayName2();

    UUID getUniqueId2();

    boolean hasPermission(String permission);

    boolean isConsole();

    boolean isPlayer();

    boolean isOnline2();

    void kick(String reason);

    void sendPlainMessage(String message);

    String getLanguage();

    void sendFormatted(String format, byte... args);
}
