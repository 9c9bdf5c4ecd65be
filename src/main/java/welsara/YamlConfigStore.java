/*
 * Wraps a YAML Configuration from the BungeeCord config library, loaded from one file, and exposes
 * typed getters and setValue over it. load(File) must run first, because config starts null and
 * onEnable reloads from the file that load stored. onDisable writes the in-memory values back to
 * that same file.
 */
package welsara;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

@ScanPriority(1)
final class YamlConfigStore extends ResourceUtil {

    private transient Configuration config;
    private transient File file;

    public YamlConfigStore(PluginHost environment) {
        super(environment);
    }

    /**
     * A key counts as present when get returns non-null; any runtime error goes to ErrorHandler
     * and is then rethrown.
     */
    public final boolean hasValue(String key) {
        try {
            return config.get(key) != null;
        } catch (RuntimeException ex) {
            ErrorHandler.onError();
            throw ex;
        }
    }

    @Override
    public final Object getObject(String key) {
        return config.get(key);
    }

    @Override
    public final boolean getBoolean(String key) {
        return config.getBoolean(key);
    }

    @Override
    public final boolean getBooleanOrDefault(String key, boolean def) {
        return config.getBoolean(key, def);
    }

    @Override
    public final int getIntOrDefault(String key, int def) {
        return config.getInt(key, def);
    }

    public final ConfigurationProvider provider() {
        return ConfigurationProvider.getProvider(YamlConfiguration.class);
    }

    @Override
    public final String getString(String key) {
        return config.getString(key);
    }

    @Override
    public final String getStringOrDefault(String key, String def) {
        return config.getString(key, def);
    }

    /**
     * Entries come back as strings through getStringList.
     */
    @Override
    public final List getList(String key) {
        return config.getStringList(key);
    }

    @Override
    public final boolean hasEntry(String key) {
        return hasValue(key);
    }

    public final void load(File file) throws IOException {
        // The file is kept so that onEnable and onDisable reuse the same path.
        this.file = file;
        config = provider().load(file);
    }

    @Override
    public final void onEnable() throws IOException {
        load(file);
    }

    @Override
    public final void setValue(String key, Object value) {
        config.set(key, value);
    }

    @Override
    public final void onDisable() throws IOException {
        // Saves the current values, including changes made through setValue, over the loaded file.
        provider().save(config, file);
    }

}
