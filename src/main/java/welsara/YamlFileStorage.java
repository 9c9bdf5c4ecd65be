package welsara;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

@ScanPriority(0)
final class YamlFileStorage extends ResourceUtil {
   private transient File file;
   private transient FileConfiguration config;

   public YamlFileStorage(PluginHost host, File file, FileConfiguration config) {
      super(host);
      this.config = config;
      this.file = file;
   }

   @Override
   public final void onEnable() throws IOException, InvalidConfigurationException {
      try {
         this.config.load(this.file);
      } catch (Throwable e) {
         ErrorHandler.onError();
         throw e;
      }
   }

   @Override
   public final void onDisable() throws IOException {
      this.config.save(this.file);
   }

   @Override
   public final boolean hasEntry(String path) {
      return this.config.isSet(path);
   }

   @Override
   public final Object getObject(String path) {
      return this.config.get(path);
   }

   @Override
   public final void setValue(String path, Object value) {
      this.config.set(path, value);
   }

   @Override
   public final String getString(String path) {
      return this.config.getString(path);
   }

   @Override
   public final String getStringOrDefault(String path, String def) {
      return this.config.getString(path, def);
   }

   @Override
   public final int getIntOrDefault(String path, int def) {
      return this.config.getInt(path, def);
   }

   @Override
   public final boolean getBoolean(String path) {
      return this.config.getBoolean(path);
   }

   @Override
   public final boolean getBooleanOrDefault(String path, boolean def) {
      return this.config.getBoolean(path, def);
   }

   @Override
   public final List getList(String path) {
      return this.config.getStringList(path);
   }
}
