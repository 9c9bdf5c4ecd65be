package welsara;

import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

final class WelsaRaPlugin extends PluginModule {

   private static final transient String[] strings;
   protected static final transient String libraryFolder;
   private static transient WelsaRaPlugin instance;
   protected transient SimpleDateFormat timestampFormat;
   protected transient SimpleDateFormat dateFormat;
   protected transient Settings config;
   protected transient GeoLookup geoLookup;
   protected transient EventListener playerListener;
   protected transient EventListener serverListener;
   private transient boolean started;
   private transient Boolean hasDependency;


   public WelsaRaPlugin(PluginHost host) {
      super(host);
      this.hasDependency = null;
      instance = this;
   }

   public static final boolean isLevelEnabled(int level) {
      try {
         if(instance == null) {
            return false;
         }
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }

      try {
         Settings settings = instance.config;
         return settings != null && settings.logLevel >= level;
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }
   }

   public static final void logIfLevel(int level, Object msg) {
      try {
         if(isLevelEnabled(level)) {
            logInfo(msg);
         }

      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }
   }

   public static final void logInfo(Object msg) {
      try {
         if(instance != null) {
            instance.context.getLogger().info(String.valueOf(msg));
         }

      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }
   }

   public static final void downloadFile(String filename, String urlString) {
      try {
         if(filename == null) {
            throw new NullPointerException(strings[3]);
         }

         if(urlString == null) {
            throw new NullPointerException(strings[1]);
         }

         File file = new File(filename);
         if(file.exists()) {
            return;
         }

         InputStream in = new BufferedInputStream((new URL(urlString)).openStream());
         try {
            OutputStream fileOutputStream = new FileOutputStream(file);
            try {
               if(urlString.endsWith(strings[2])) {
                  in = new GZIPInputStream(in);
               }

               byte[] buffer = new byte[4096];
               int bytesRead;
               while((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
                  fileOutputStream.write(buffer, 0, bytesRead);
               }
            } finally {
               fileOutputStream.close();
            }
         } catch (Throwable thrown) {
            file.delete();
            throw thrown;
         } finally {
            in.close();
         }
      } catch (Throwable thrown) {
         ErrorHandler.onError();
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final void shutDown() {
      this.started = false;
      this.context.shutdown();
      this.context.unregisterListener(this.playerListener);
      this.context.unregisterListener(this.serverListener);
      if(this.config.saveState) {
         // Persist the current state so it can be restored on the next start, or remove the stale file
         try {
            String state = ((PunishmentManager)this.context.getService(PunishmentManager.class)).state;
            File stateFile = new File(this.context.getDataFolder(), strings[15]);
            if(state == null) {
               if(stateFile.exists()) {
                  if(!stateFile.delete()) {
                     throw new IOException(strings[13]);
                  }
               }

            } else {
               if(!stateFile.exists()) {
                  Files.createParentDirs(stateFile);
                  if(!stateFile.createNewFile()) {
                     throw new IOException(strings[14]);
                  }
               }

               ResourceUtil stateConfig = this.context.loadConfig(stateFile);
               stateConfig.setValue(strings[16], state);
               stateConfig.onDisable();
            }
         } catch (Exception e) {
            ErrorHandler.onError();
            e.printStackTrace();
         }
      }

   }

   @Override
   public final void startUp() {
      if(this.started) {
         return;
      }

      this.started = true;
      boolean emptyServer = this.context.getPlayerCount() == 0;
      PunishmentManager manager = (PunishmentManager)this.context.getService(PunishmentManager.class);
      this.context.log(strings[5]);
      ResourceUtil configFile = this.context.getFileConfig();
      Settings config = new Settings(this.context, configFile);
      this.config = config;
      (new Migrator(this.context)).syncDataFiles();
      if(emptyServer && config.commandListenerEnabled) {
         this.context.registerListener(new CommandListener(this.context));
      }

      if(config.listenerEnabled) {
         if(emptyServer) {
            this.context.registerListener(this.serverListener = new MuteChatListener(this.context));
         } else {
            this.context.registerListener(this.serverListener = new BungeeMuteChatListener(this.context));
         }

         if(config.muteRefreshPeriod > 0) {
            AtomicBoolean running = new AtomicBoolean(false);
            this.context.runSyncTimer(new MuteRefreshTimer(this, running, manager), config.muteRefreshPeriod, config.muteRefreshPeriod);
         }
      }

      if(emptyServer && this.isDependencyLoaded()) {
         try {
            Class.forName(strings[6]);
            this.context.registerListener(this.playerListener = new LoginListener(this.context));
         } catch (ClassNotFoundException e) {
            ErrorHandler.onError();
            this.context.getLogger().warning(strings[10]);
         }
      }

      if(config.banCheckPeriod > 0) {
         AtomicBoolean running = new AtomicBoolean(false);
         this.context.runSyncTimer(new BanCheckTimer(this, running, manager), config.banCheckPeriod, config.banCheckPeriod);
      }

      if(config.poolTimeout > 0) {
         this.context.runSyncTimer(new ClearCacheTask(this, manager), config.poolTimeout, config.poolTimeout);
      }

      this.timestampFormat = createDateFormat(Message.TIMESTAMP_FORMAT, strings[11]);
      this.dateFormat = createDateFormat(Message.DATE_FORMAT, strings[7]);
      if(config.useLibraryFolder) {
         File libFolder = new File(this.context.getDataFolder(), libraryFolder);
         String absolutePath = libFolder.getAbsolutePath();
         boolean exists = libFolder.exists();
         if(!exists) {
            exists = libFolder.mkdirs();
         }

         // The extractor is scheduled even when the folder could not be created
         if(!exists) {
            this.context.getLogger().warning(strings[8] + absolutePath);
         }

         LibraryExtractor extractor = new LibraryExtractor(this, libFolder, config, absolutePath);
         this.context.runTask(extractor);
      }

      try {
         File stateFile = new File(this.context.getDataFolder(), strings[4]);
         if(!stateFile.exists()) {
            return;
         }

         String state = this.context.loadConfig(stateFile).getStringOrDefault(strings[9], "");
         if(!config.saveState) {
            return;
         }

         if(!state.isEmpty()) {
            manager.setLockdown(state);
            this.context.getLogger().info(String.format(strings[12], state));
         }
      } catch (Exception e) {
         ErrorHandler.onError();
         e.printStackTrace();
      }
   }

   public final boolean isDependencyLoaded() {
      try {
         if(this.hasDependency == null) {
            this.hasDependency = this.context.getPlayerCount() == 0
                  && PluginUtil.asPlugin(this.context).getServer().getPluginManager().getPlugin(strings[0]) != null;
         }

         return this.config.dependencyEnabled && this.hasDependency;
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }
   }

   private final SimpleDateFormat createDateFormat(Message format, String defFormat) {
      try {
         return new SimpleDateFormat(format.toString());
      } catch (Exception e) {
         ErrorHandler.onError();
         this.context.getLogger().warning(String.format(strings[17], format, defFormat));
         return new SimpleDateFormat(defFormat);
      }
   }

   // The host, for the library download task
   static final PluginHost hostOf(WelsaRaPlugin self) {
      return self.context;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Reverses the XOR encoding of the string constants
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for(int index = 0; index < chars.length; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 92;
            break;
         case 1:
            key = 80;
            break;
         case 2:
            key = 4;
            break;
         case 3:
            key = 20;
            break;
         default:
            key = 71;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      String[] encoded = new String[]{
         "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", ""
      };
      String[] decoded = new String[encoded.length];
      for(int index = 0; index < encoded.length; index++) {
         decoded[index] = decode(encoded[index]);
      }

      strings = decoded;
      libraryFolder = decode("") + File.separatorChar;
   }
}
