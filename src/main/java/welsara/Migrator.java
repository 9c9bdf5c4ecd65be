package welsara;

import com.google.common.io.Files;

import java.io.File;

final class Migrator {
   private static final transient String[] stringTable;
   private final transient PluginHost plugin;

   static {
      String[] table = new String[2];
      String[] encoded = {"", ""};

      // Decodes the string table by XOR-ing each character with a repeating five-value key.
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();

         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
               case 0:
                  key = 123;
                  break;
               case 1:
                  key = 117;
                  break;
               case 2:
                  key = 46;
                  break;
               case 3:
                  key = 42;
                  break;
               default:
                  key = 125;
                  break;
            }

            chars[pos] = (char) (chars[pos] ^ key);
         }

         table[index] = new String(chars).intern();
      }

      stringTable = table;
   }

   public Migrator(PluginHost plugin) {
      this.plugin = plugin;
   }

   public final void syncDataFiles() {
      boolean disabled = Message.disabled;

      try {
         File file = new File(this.plugin.getDataFolder(), stringTable[0]);
         Files.createParentDirs(file);
         this.plugin.log(stringTable[1]);
         ResourceUtil config = this.plugin.loadConfig(file);
         Message[] messages = Message.all();
         int length = messages.length;

         for (int i = 0; i < length; i++) {
            Message message = messages[i];
            String path = message.getPath();
            String defaultText = message.getDefaultText();
            if (disabled) {
               return;
            }

            if (defaultText == null) {
               continue;
            }

            if (config.getString(path) != null) {
               message.setText(config.getStringOrDefault(path, defaultText));
            } else {
               config.setValue(path, (Object) defaultText.replace('\u00a7', '&'));
            }
         }

         config.onDisable();
      } catch (Exception e) {
         ErrorHandler.onError();
         e.printStackTrace();
      }
   }
}
