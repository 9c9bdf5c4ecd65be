/*
 * Makes sure the configured library files and a main library file exist, downloading them when
 * needed, and then builds a GeoLookup from the main file and stores it on the plugin. A small
 * state loop runs in order: check the existing files, log a notice, then download everything in
 * one pass. Any exception is printed, and in that case geoLookup is not assigned.
 */
package welsara;

import java.io.File;

final class LibraryExtractor implements Runnable {
    
    protected final transient WelsaRaPlugin plugin;
    
    protected final transient File directory;
    protected final transient Settings config;
    /**
     * Library downloads are written under this path, while the main file is resolved inside
     * directory.
     */
    protected final transient String targetDir;
    
    private static final transient String[] STRINGS = {
            decode(""), decode(""), decode("")
    };
    
    // Strings are XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    LibraryExtractor(WelsaRaPlugin plugin, File directory, Settings config, String targetDir) {
        this.plugin = plugin;
        this.directory = directory;
        this.config = config;
        this.targetDir = targetDir;
    }
    
    @Override
    public final void run() {
        try {
            File[] files = directory.listFiles();
            
            // The main file name is the last segment after the final '/', with STRINGS[2] matches
            // removed; with no '/', lastIndexOf gives -1 and the whole string is kept.
            String substr = Placeholders.replaceRegex(config.mainLibrary.substring(config.mainLibrary.lastIndexOf('/') + 1), STRINGS[2], "");
            final File file = new File(directory, substr);
            
            // When the listing is null, the loop starts in the logging state and skips the check
            // that would dereference files.
            byte i = files != null ? (byte) 0 : (byte) 1;
            boolean ready = false;
            // For example, with 3 configured libraries the check needs at least 4 directory
            // entries and the main file to exist.
            while (!ready) {
                switch (i) {
                    case 0:
                        // Skip the download when all libraries and the main jar are already present
                        ready = files.length >= config.libraries.length + 1 && file.exists();
                        
                        if (!ready) {
                            i = 1;
                        }
                        break;
                    case 1:
                        WelsaRaPlugin.hostOf(plugin).getLogger().info(STRINGS[0]);
                        i = 2;
                        break;
                    default:
                        // Each library is saved under targetDir using the last path segment of its
                        // configured location.
                        for (String library : config.libraries) {
                            WelsaRaPlugin.downloadFile(targetDir + File.separatorChar + library.substring(library.lastIndexOf('/') + 1), library);
                        }
                        WelsaRaPlugin.hostOf(plugin).getLogger().info(String.format(STRINGS[1], substr));
                        WelsaRaPlugin.downloadFile(file.getAbsolutePath(), config.mainLibrary);
                        // A single download pass always ends the loop.
                        ready = true;
                        break;
                }
            }
            
            // The GeoLookup is built only after the loop, whether the files were found or
            // downloaded.
            plugin.geoLookup = new GeoLookup(WelsaRaPlugin.hostOf(plugin), directory, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
