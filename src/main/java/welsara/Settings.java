/*
 * Reads the plugin's options once, at construction, from a Config, uses hard-coded defaults when
 * an option is missing, and keeps the results in fields that other classes in the package read
 * directly. The config keys and many of the defaults are not written as literals. They are entries
 * of the static strings table, which the static initializer fills before any constructor can run.
 * The constructor also writes query fragments, table fragments and the prefix into static fields
 * of PunishmentManager, so building a Settings changes shared state. List-valued options go
 * through readStringList, which returns the caller's default array when a key is absent.
 */
package welsara;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Holds one constructor-time copy of the configuration. Nearly every field is final and set
 * exactly once in the constructor. historyEnabled is the one field that can be reassigned later.
 * The array fields are handed out as they are, so code that writes into one of them changes what
 * every reader of this Settings sees.
 */
final class Settings {
   protected final transient boolean debugEnabled;
   protected final transient boolean verbose;
   /**
    * Lowercased value from the config, or the replacement that the constructor substitutes for one
    * particular spelling. Every later storage-type comparison in the constructor is made against
    * this normalized value, not the raw one.
    */
   protected final transient String storageType;
   /**
    * Final connection path after the data-folder substitution in the constructor. For two storage
    * types it can be a file under the plugin's data folder instead of the configured string.
    */
   protected final transient String databasePath;
   protected final transient String username;
   protected final transient String password;
   protected final transient String driver;
   protected final transient String prefix;
   protected final transient String dateFormat;
   protected final transient String[] serverNames;
   protected final transient String serverName;
   protected final transient String language;
   protected final transient boolean listenerEnabled;
   protected final transient boolean sqlDebug;
   protected final transient boolean cacheEnabled;
   /**
    * Each entry is lowercased and ends in exactly one trailing space added by the constructor,
    * unless the config already supplied one.
    */
   protected final transient String[] mutedCommandPrefixes;
   protected final transient boolean commandListenerEnabled;
   /**
    * Configured value, except that 0 becomes 100 under the debug fallback, and only when the cache
    * is enabled too.
    */
   protected final transient int muteRefreshPeriod;
   /**
    * Configured value, except that 0 becomes 100 under the debug fallback described in the
    * constructor.
    */
   protected final transient int banCheckPeriod;
   protected final transient String poolName;
   protected final transient String[] ignoredNames;
   protected final transient boolean logQueries;
   protected final transient boolean ignoreErrors;
   protected final transient boolean dependencyEnabled;
   protected final transient boolean broadcastBans;
   protected final transient int threadCount;
   protected final transient boolean saveState;
   protected final transient boolean partialNames;
   /**
    * The only non-final instance field, so it can be changed after construction, unlike its
    * neighbours.
    */
   protected transient boolean historyEnabled;
   protected final transient String locale;
   protected final transient String[] blockedPlaces;
   protected final transient String[] allowedHosts;
   protected final transient boolean useLibraryFolder;
   protected final transient String[] blockedCommands;
   protected final transient String[] aliases;
   protected final transient String messageFormat;
   protected final transient String templateName;
   protected final transient boolean notifyConsole;
   protected final transient String defaultServer;
   protected final transient boolean matchAll;
   protected final transient String timeFormat;
   protected final transient String mainLibrary;
   protected final transient String kickMessage;
   protected final transient String banMessage;
   protected final transient String muteMessage;
   protected final transient String[] libraries;
   protected final transient int cleanupInterval;
   protected final transient boolean loggingEnabled;
   protected final transient boolean useDisplayNames;
   protected final transient boolean useUuid;
   protected final transient int threshold;
   protected final transient boolean filterCommands;
   protected final transient boolean showJoinWarnings;
   protected final transient int historyPageSize;
   protected final transient boolean useProxy;
   protected final transient boolean checkVersion;
   protected final transient boolean lookupByName;
   protected final transient boolean bypassLimitWhenFlagged;
   protected final transient boolean historyScope;
   protected final transient String[] blacklist;
   protected final transient int poolTimeout;
   protected final transient int logLevel;
   /**
    * Table of 105 entries, indices 0 to 104, filled by the static initializer. The constructor
    * takes every key and most non-empty defaults from it by index, so reordering the table changes
    * which option each field reads.
    */
   private static final transient String[] strings;

   /**
    * Reads the options in a fixed order. storageType is settled first because the path resolution
    * and the PunishmentManager fragments depend on it. If a config call throws partway through,
    * the PunishmentManager statics written so far stay changed even though no Settings object is
    * produced.
    */
   public Settings(PluginHost plugin, Config configLoader) {
      this.logLevel = configLoader.getIntOrDefault(strings[77], 0);
      this.debugEnabled = configLoader.getBooleanOrDefault(strings[54], false);
      this.verbose = configLoader.getBooleanOrDefault(strings[13], false);
      // toLowerCase() with no argument uses the JVM default locale. Any later equality test
      // therefore compares against the lowercased form.
      String storage = configLoader.getStringOrDefault(strings[44], strings[53]).toLowerCase();
      // One storage name is folded into another here, so the checks below never see the first
      // spelling and treat both names the same way.
      this.storageType = storage.equals(strings[23]) ? strings[22] : storage;
      String serializedPath = configLoader.getStringOrDefault(strings[33], strings[67]);
      boolean inDataFolder = serializedPath.contains("")
         || serializedPath.equals(strings[96])
         || serializedPath.equals(strings[66]);
      String resolvedPath = serializedPath;
      // For this storage type, a path flagged by inDataFolder is replaced with a file under the
      // plugin's data folder. getPath keeps whatever form getDataFolder returned, which may be
      // relative.
      if (this.storageType.equals(strings[47]) && inDataFolder) {
         resolvedPath = new File(plugin.getDataFolder(), strings[102]).getPath();
      }

      // This branch uses getAbsolutePath instead. It runs after the previous branch, so if both
      // storage checks matched, this assignment is the one that wins.
      if (this.storageType.equals(strings[55]) && inDataFolder) {
         resolvedPath = new File(plugin.getDataFolder(), strings[81]).getAbsolutePath();
      }

      // Only one storage type gets non-empty query prefix, suffix and option fragments. Every
      // other type clears all three to empty strings. These are static fields, so the most
      // recently constructed Settings decides them for all users of PunishmentManager.
      if (this.storageType.equals(strings[14])) {
         PunishmentManager.queryPrefix = strings[62];
         PunishmentManager.querySuffix = strings[52];
         PunishmentManager.queryOption = strings[0];
      } else {
         PunishmentManager.queryPrefix = "";
         PunishmentManager.querySuffix = "";
         PunishmentManager.queryOption = "";
      }

      String prop;
      // tableOption and tableSuffix are chosen together. Every storage type other than the matched
      // one gets an empty option and a single-space suffix, not an empty suffix.
      if (this.storageType.equals(strings[88])) {
         PunishmentManager.tableOption = strings[11];
         prop = strings[40];
      } else {
         PunishmentManager.tableOption = "";
         prop = " ";
      }

      PunishmentManager.tableSuffix = prop;

      // Assigned only after both data-folder checks, so the field holds the final resolved path
      // rather than the raw config value.
      this.databasePath = resolvedPath;
      this.username = configLoader.getStringOrDefault(strings[32], "");
      this.password = configLoader.getStringOrDefault(strings[25], "");
      this.driver = configLoader.getStringOrDefault(strings[17], strings[38]);
      this.prefix = configLoader.getStringOrDefault(strings[46], "");
      // The configured prefix is copied into PunishmentManager's static field as well, so it is
      // shared process-wide and not only held per instance.
      PunishmentManager.prefix = this.prefix;
      this.dateFormat = configLoader.getStringOrDefault(strings[80], strings[49]);
      // If the key is absent, the five table entries passed here become the array itself.
      // readStringList does not copy or check them.
      this.serverNames = readStringList(configLoader, strings[82], strings[24], strings[39], strings[85], strings[71]);
      this.serverName = configLoader.getStringOrDefault(strings[69], strings[3]);
      this.language = configLoader.getStringOrDefault(strings[86], strings[4]);
      this.listenerEnabled = configLoader.getBooleanOrDefault(strings[95], true);
      this.sqlDebug = configLoader.getBooleanOrDefault(strings[94], false);
      this.cacheEnabled = configLoader.getBooleanOrDefault(strings[70], true);
      // Raw list of command prefixes. It is normalized in place below before being stored.
      String[] prefixList = readStringList(configLoader, strings[87], strings[2], strings[101]);

      // Rewrites each element in place. That is harmless because readStringList always returns
      // either a fresh varargs array or a fresh toArray result. For example, "Mute" becomes "mute
      // " and "tell " becomes "tell ". An element already ending in a space gets no second space.
      for(int i = 0; i < prefixList.length; ++i) {
         String element = prefixList[i].toLowerCase();
         if (!element.endsWith(" ")) {
            element = element + ' ';
         }

         prefixList[i] = element;
      }

      // Prints the normalized prefixes, spaces included, only when WelsaRaPlugin reports this
      // logging level as enabled. Arrays.toString renders them as a bracketed, comma-separated
      // list.
      if (WelsaRaPlugin.isLevelEnabled(9001)) {
         WelsaRaPlugin.logInfo(strings[91] + Arrays.toString(prefixList));
      }

      this.mutedCommandPrefixes = prefixList;
      this.commandListenerEnabled = configLoader.getBooleanOrDefault(strings[103], true);
      // when useFallback holds, an unset (0) value becomes 100
      boolean useFallback = this.debugEnabled && plugin.getPlayerCount() == 0;
      int configuredBanCheckPeriod = configLoader.getIntOrDefault(strings[61], 0);
      // Worked cases: with debug on, 0 players and a configured 0, the result is 100. With the
      // same conditions and a configured 40, the result stays 40. With debug off and a configured
      // 0, it stays 0.
      this.banCheckPeriod = useFallback && configuredBanCheckPeriod == 0 ? 100 : configuredBanCheckPeriod;
      int configuredMuteRefreshPeriod = configLoader.getIntOrDefault(strings[57], 0);
      // Same rule as banCheckPeriod, plus cacheEnabled. With debug on, 0 players, the cache
      // disabled and a configured 0, the period stays 0.
      this.muteRefreshPeriod = useFallback && this.cacheEnabled && configuredMuteRefreshPeriod == 0 ? 100 : configuredMuteRefreshPeriod;
      this.poolName = configLoader.getStringOrDefault(strings[9], strings[30]);
      // No default entries are passed, so a missing key yields a zero-length array, never null.
      // The same holds for the other single-key readStringList calls below.
      this.ignoredNames = readStringList(configLoader, strings[89]);
      this.logQueries = configLoader.getBooleanOrDefault(strings[29], false);
      // Unlike its neighbours, this read has no explicit default, so a missing key gets whatever
      // Config.getBoolean returns for it.
      this.ignoreErrors = configLoader.getBoolean(strings[84]);
      this.dependencyEnabled = configLoader.getBooleanOrDefault(strings[19], true);
      this.broadcastBans = configLoader.getBooleanOrDefault(strings[56], true);
      // Defaults to 3 when the key is missing. No range check is applied, so zero or negative
      // values pass through unchanged.
      this.threadCount = configLoader.getIntOrDefault(strings[1], 3);
      this.saveState = configLoader.getBooleanOrDefault(strings[97], true);
      this.partialNames = configLoader.getBooleanOrDefault(strings[27], true);
      // Read like the other booleans, but stored in the field that stays assignable after
      // construction.
      this.historyEnabled = configLoader.getBooleanOrDefault(strings[76], true);
      this.locale = configLoader.getStringOrDefault(strings[104], strings[64]);
      this.blockedPlaces = readStringList(configLoader, strings[92]);
      this.allowedHosts = readStringList(configLoader, strings[5]);
      this.useLibraryFolder = configLoader.getBooleanOrDefault(strings[28], false);
      this.blockedCommands = readStringList(configLoader, strings[35], strings[98]);
      // Six table entries form the default aliases array when the key is absent.
      this.aliases = readStringList(configLoader, strings[83], strings[21], strings[37], strings[78], strings[58], strings[59]);
      this.messageFormat = configLoader.getStringOrDefault(strings[18], strings[60]);
      this.templateName = configLoader.getStringOrDefault(strings[34], strings[51]);
      this.notifyConsole = configLoader.getBooleanOrDefault(strings[15], true);
      this.defaultServer = configLoader.getStringOrDefault(strings[31], strings[79]);
      this.matchAll = configLoader.getBooleanOrDefault(strings[12], true);
      this.timeFormat = configLoader.getStringOrDefault(strings[90], strings[16]);
      this.mainLibrary = configLoader.getStringOrDefault(strings[20], "");
      this.kickMessage = configLoader.getStringOrDefault(strings[8], "");
      this.banMessage = configLoader.getStringOrDefault(strings[45], strings[50]);
      this.muteMessage = configLoader.getStringOrDefault(strings[36], strings[93]);
      this.libraries = readStringList(configLoader, strings[99]);
      // Integer defaults in this block are 30, 1 and 5, and 12000 for poolTimeout further down.
      // None is clamped, so a configured value is stored exactly as read.
      this.cleanupInterval = configLoader.getIntOrDefault(strings[6], 30);
      this.loggingEnabled = configLoader.getBooleanOrDefault(strings[65], false);
      this.useDisplayNames = configLoader.getBooleanOrDefault(strings[73], false);
      this.useUuid = configLoader.getBooleanOrDefault(strings[10], false);
      this.threshold = configLoader.getIntOrDefault(strings[26], 1);
      this.filterCommands = configLoader.getBooleanOrDefault(strings[68], false);
      this.showJoinWarnings = configLoader.getBooleanOrDefault(strings[100], true);
      this.historyPageSize = configLoader.getIntOrDefault(strings[74], 5);
      this.useProxy = configLoader.getBooleanOrDefault(strings[41], false);
      this.checkVersion = configLoader.getBooleanOrDefault(strings[48], true);
      this.lookupByName = configLoader.getBooleanOrDefault(strings[7], true);
      this.bypassLimitWhenFlagged = configLoader.getBooleanOrDefault(strings[63], false);
      this.historyScope = configLoader.getBooleanOrDefault(strings[72], false);
      // Two table entries form the default array when the key is absent.
      this.blacklist = readStringList(configLoader, strings[42], strings[75]);
      this.poolTimeout = configLoader.getIntOrDefault(strings[43], 12000);
   }

   /**
    * Returns the def array itself when the key is absent, so with no default arguments the result
    * is a zero-length array. When the key exists, the list is converted into a new String array
    * sized to match it.
    */
   public static final String[] readStringList(Config config, String key, String... def) {
      // Presence is decided by hasEntry alone. A key that exists with an empty list therefore
      // returns an empty array, not the default.
      if (!config.hasEntry(key)) {
         return def;
      } else {
         // The list is raw, so its element types are not checked at compile time. Under the
         // standard toArray contract, a non-String element causes an ArrayStoreException at the
         // conversion below.
         List list = config.getList(key);
         return (String[])list.toArray(new String[list.size()]);
      }
   }

   static {
      while(!Settings.class.getName().endsWith("")) {
      }

      // Output table sized to match the highest index the constructor uses, 104.
      String[] output = new String[105];
      // outIndex is the slot the current pass writes. key selects the switch case for the next
      // pass, and its starting value of -1 sends the first pass to the default branch.
      int outIndex = 0;
      String in = "";
      int key = -1;

      decodeLoop:
      while(true) {
         // Saved before the transform so that the switch below acts on the value set by the
         // previous pass, not on anything changed during this one.
         int prev = key;
         char[] arr = in.toCharArray();
         int index = 0;
         int len = arr.length;
         while(index < len) {
            // Each character is XORed with one of five constant keys, chosen by its position
            // modulo 5. For example, position 7 gives 7 % 5 = 2, so it uses the case 2 key.
            // Applying the same transform twice restores the input.
            arr[index] = (char)(arr[index] ^ switch(index % 5) {
               case 0 -> '\u0069';
               case 1 -> '\n';
               case 2 -> 'A';
               case 3 -> '&';
               default -> '{';
            });
            ++index;
         }

         // intern() makes equal results share one String instance.
         String out = new String(arr).intern();
         // Acts as a state machine. Each case stores the transformed string in the current slot,
         // moves to the next slot and sets key for the next pass. After a case for prev = k, slot
         // k + 1 holds the result and the next write goes to slot k + 2.
         switch(prev) {
            // Every numbered case from 0 to 102 follows this same shape, so slots are filled
            // strictly in order from 0 to 104.
            case 0:
               output[outIndex] = out;
               outIndex = 2;
               in = "";
               key = 1;
               break;
            case 1:
               output[outIndex] = out;
               outIndex = 3;
               in = "";
               key = 2;
               break;
            case 2:
               output[outIndex] = out;
               outIndex = 4;
               in = "";
               key = 3;
               break;
            case 3:
               output[outIndex] = out;
               outIndex = 5;
               in = "";
               key = 4;
               break;
            case 4:
               output[outIndex] = out;
               outIndex = 6;
               in = "";
               key = 5;
               break;
            case 5:
               output[outIndex] = out;
               outIndex = 7;
               in = "";
               key = 6;
               break;
            case 6:
               output[outIndex] = out;
               outIndex = 8;
               in = "";
               key = 7;
               break;
            case 7:
               output[outIndex] = out;
               outIndex = 9;
               in = "";
               key = 8;
               break;
            case 8:
               output[outIndex] = out;
               outIndex = 10;
               in = "";
               key = 9;
               break;
            case 9:
               output[outIndex] = out;
               outIndex = 11;
               in = "";
               key = 10;
               break;
            case 10:
               output[outIndex] = out;
               outIndex = 12;
               in = "";
               key = 11;
               break;
            case 11:
               output[outIndex] = out;
               outIndex = 13;
               in = "";
               key = 12;
               break;
            case 12:
               output[outIndex] = out;
               outIndex = 14;
               in = "";
               key = 13;
               break;
            case 13:
               output[outIndex] = out;
               outIndex = 15;
               in = "";
               key = 14;
               break;
            case 14:
               output[outIndex] = out;
               outIndex = 16;
               in = "";
               key = 15;
               break;
            case 15:
               output[outIndex] = out;
               outIndex = 17;
               in = "";
               key = 16;
               break;
            case 16:
               output[outIndex] = out;
               outIndex = 18;
               in = "";
               key = 17;
               break;
            case 17:
               output[outIndex] = out;
               outIndex = 19;
               in = "";
               key = 18;
               break;
            case 18:
               output[outIndex] = out;
               outIndex = 20;
               in = "";
               key = 19;
               break;
            case 19:
               output[outIndex] = out;
               outIndex = 21;
               in = "";
               key = 20;
               break;
            case 20:
               output[outIndex] = out;
               outIndex = 22;
               in = "";
               key = 21;
               break;
            case 21:
               output[outIndex] = out;
               outIndex = 23;
               in = "";
               key = 22;
               break;
            case 22:
               output[outIndex] = out;
               outIndex = 24;
               in = "";
               key = 23;
               break;
            case 23:
               output[outIndex] = out;
               outIndex = 25;
               in = "";
               key = 24;
               break;
            case 24:
               output[outIndex] = out;
               outIndex = 26;
               in = "";
               key = 25;
               break;
            case 25:
               output[outIndex] = out;
               outIndex = 27;
               in = "";
               key = 26;
               break;
            case 26:
               output[outIndex] = out;
               outIndex = 28;
               in = "";
               key = 27;
               break;
            case 27:
               output[outIndex] = out;
               outIndex = 29;
               in = "";
               key = 28;
               break;
            case 28:
               output[outIndex] = out;
               outIndex = 30;
               in = "";
               key = 29;
               break;
            case 29:
               output[outIndex] = out;
               outIndex = 31;
               in = "";
               key = 30;
               break;
            case 30:
               output[outIndex] = out;
               outIndex = 32;
               in = "";
               key = 31;
               break;
            case 31:
               output[outIndex] = out;
               outIndex = 33;
               in = "";
               key = 32;
               break;
            case 32:
               output[outIndex] = out;
               outIndex = 34;
               in = "";
               key = 33;
               break;
            case 33:
               output[outIndex] = out;
               outIndex = 35;
               in = "";
               key = 34;
               break;
            case 34:
               output[outIndex] = out;
               outIndex = 36;
               in = "";
               key = 35;
               break;
            case 35:
               output[outIndex] = out;
               outIndex = 37;
               in = "";
               key = 36;
               break;
            case 36:
               output[outIndex] = out;
               outIndex = 38;
               in = "";
               key = 37;
               break;
            case 37:
               output[outIndex] = out;
               outIndex = 39;
               in = "";
               key = 38;
               break;
            case 38:
               output[outIndex] = out;
               outIndex = 40;
               in = "";
               key = 39;
               break;
            case 39:
               output[outIndex] = out;
               outIndex = 41;
               in = "";
               key = 40;
               break;
            case 40:
               output[outIndex] = out;
               outIndex = 42;
               in = "";
               key = 41;
               break;
            case 41:
               output[outIndex] = out;
               outIndex = 43;
               in = "";
               key = 42;
               break;
            case 42:
               output[outIndex] = out;
               outIndex = 44;
               in = "";
               key = 43;
               break;
            case 43:
               output[outIndex] = out;
               outIndex = 45;
               in = "";
               key = 44;
               break;
            case 44:
               output[outIndex] = out;
               outIndex = 46;
               in = "";
               key = 45;
               break;
            case 45:
               output[outIndex] = out;
               outIndex = 47;
               in = "";
               key = 46;
               break;
            case 46:
               output[outIndex] = out;
               outIndex = 48;
               in = "";
               key = 47;
               break;
            case 47:
               output[outIndex] = out;
               outIndex = 49;
               in = "";
               key = 48;
               break;
            case 48:
               output[outIndex] = out;
               outIndex = 50;
               in = "";
               key = 49;
               break;
            case 49:
               output[outIndex] = out;
               outIndex = 51;
               in = "";
               key = 50;
               break;
            case 50:
               output[outIndex] = out;
               outIndex = 52;
               in = "";
               key = 51;
               break;
            case 51:
               output[outIndex] = out;
               outIndex = 53;
               in = "";
               key = 52;
               break;
            case 52:
               output[outIndex] = out;
               outIndex = 54;
               in = "";
               key = 53;
               break;
            case 53:
               output[outIndex] = out;
               outIndex = 55;
               in = "";
               key = 54;
               break;
            case 54:
               output[outIndex] = out;
               outIndex = 56;
               in = "";
               key = 55;
               break;
            case 55:
               output[outIndex] = out;
               outIndex = 57;
               in = "";
               key = 56;
               break;
            case 56:
               output[outIndex] = out;
               outIndex = 58;
               in = "";
               key = 57;
               break;
            case 57:
               output[outIndex] = out;
               outIndex = 59;
               in = "";
               key = 58;
               break;
            case 58:
               output[outIndex] = out;
               outIndex = 60;
               in = "";
               key = 59;
               break;
            case 59:
               output[outIndex] = out;
               outIndex = 61;
               in = "";
               key = 60;
               break;
            case 60:
               output[outIndex] = out;
               outIndex = 62;
               in = "";
               key = 61;
               break;
            case 61:
               output[outIndex] = out;
               outIndex = 63;
               in = "";
               key = 62;
               break;
            case 62:
               output[outIndex] = out;
               outIndex = 64;
               in = "";
               key = 63;
               break;
            case 63:
               output[outIndex] = out;
               outIndex = 65;
               in = "";
               key = 64;
               break;
            case 64:
               output[outIndex] = out;
               outIndex = 66;
               in = "";
               key = 65;
               break;
            case 65:
               output[outIndex] = out;
               outIndex = 67;
               in = "";
               key = 66;
               break;
            case 66:
               output[outIndex] = out;
               outIndex = 68;
               in = "";
               key = 67;
               break;
            case 67:
               output[outIndex] = out;
               outIndex = 69;
               in = "";
               key = 68;
               break;
            case 68:
               output[outIndex] = out;
               outIndex = 70;
               in = "";
               key = 69;
               break;
            case 69:
               output[outIndex] = out;
               outIndex = 71;
               in = "";
               key = 70;
               break;
            case 70:
               output[outIndex] = out;
               outIndex = 72;
               in = "";
               key = 71;
               break;
            case 71:
               output[outIndex] = out;
               outIndex = 73;
               in = "";
               key = 72;
               break;
            case 72:
               output[outIndex] = out;
               outIndex = 74;
               in = "";
               key = 73;
               break;
            case 73:
               output[outIndex] = out;
               outIndex = 75;
               in = "";
               key = 74;
               break;
            case 74:
               output[outIndex] = out;
               outIndex = 76;
               in = "";
               key = 75;
               break;
            case 75:
               output[outIndex] = out;
               outIndex = 77;
               in = "";
               key = 76;
               break;
            case 76:
               output[outIndex] = out;
               outIndex = 78;
               in = "";
               key = 77;
               break;
            case 77:
               output[outIndex] = out;
               outIndex = 79;
               in = "";
               key = 78;
               break;
            case 78:
               output[outIndex] = out;
               outIndex = 80;
               in = "";
               key = 79;
               break;
            case 79:
               output[outIndex] = out;
               outIndex = 81;
               in = "";
               key = 80;
               break;
            case 80:
               output[outIndex] = out;
               outIndex = 82;
               in = "";
               key = 81;
               break;
            case 81:
               output[outIndex] = out;
               outIndex = 83;
               in = "";
               key = 82;
               break;
            case 82:
               output[outIndex] = out;
               outIndex = 84;
               in = "";
               key = 83;
               break;
            case 83:
               output[outIndex] = out;
               outIndex = 85;
               in = "";
               key = 84;
               break;
            case 84:
               output[outIndex] = out;
               outIndex = 86;
               in = "";
               key = 85;
               break;
            case 85:
               output[outIndex] = out;
               outIndex = 87;
               in = "";
               key = 86;
               break;
            case 86:
               output[outIndex] = out;
               outIndex = 88;
               in = "";
               key = 87;
               break;
            case 87:
               output[outIndex] = out;
               outIndex = 89;
               in = "";
               key = 88;
               break;
            case 88:
               output[outIndex] = out;
               outIndex = 90;
               in = "";
               key = 89;
               break;
            case 89:
               output[outIndex] = out;
               outIndex = 91;
               in = "";
               key = 90;
               break;
            case 90:
               output[outIndex] = out;
               outIndex = 92;
               in = "";
               key = 91;
               break;
            case 91:
               output[outIndex] = out;
               outIndex = 93;
               in = "";
               key = 92;
               break;
            case 92:
               output[outIndex] = out;
               outIndex = 94;
               in = "";
               key = 93;
               break;
            case 93:
               output[outIndex] = out;
               outIndex = 95;
               in = "";
               key = 94;
               break;
            case 94:
               output[outIndex] = out;
               outIndex = 96;
               in = "";
               key = 95;
               break;
            case 95:
               output[outIndex] = out;
               outIndex = 97;
               in = "";
               key = 96;
               break;
            case 96:
               output[outIndex] = out;
               outIndex = 98;
               in = "";
               key = 97;
               break;
            case 97:
               output[outIndex] = out;
               outIndex = 99;
               in = "";
               key = 98;
               break;
            case 98:
               output[outIndex] = out;
               outIndex = 100;
               in = "";
               key = 99;
               break;
            case 99:
               output[outIndex] = out;
               outIndex = 101;
               in = "";
               key = 100;
               break;
            case 100:
               output[outIndex] = out;
               outIndex = 102;
               in = "";
               key = 101;
               break;
            case 101:
               output[outIndex] = out;
               outIndex = 103;
               in = "";
               key = 102;
               break;
            case 102:
               output[outIndex] = out;
               outIndex = 104;
               in = "";
               key = 103;
               break;
            // The final pass writes slot 104. It then publishes the table and leaves the labelled
            // loop, so the constructor can only ever see a fully filled table.
            case 103:
               output[outIndex] = out;
               // Assigned once, inside the static initializer, before any code outside it can read
               // the table.
               strings = output;
               break decodeLoop;
            // Reached only on the first pass, because key starts at -1. It writes slot 0 and hands
            // over to case 0.
            default:
               output[outIndex] = out;
               outIndex = 1;
               in = "";
               key = 0;
         }
      }
   }
}
