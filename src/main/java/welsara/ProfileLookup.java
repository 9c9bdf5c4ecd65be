/*
 * Looks up player profiles over HTTP and parses the JSON replies into a JsonMap. The request URLs
 * and JSON keys come from a static string table, built once when the class loads. Lookup failures
 * are passed to ErrorHandler.onError and turned into a fallback result instead of being thrown:
 * fetchName returns null, and lookupProfile returns the shared unknownProfile. formatUuid rebuilds
 * the dashed UUID form that lookupProfile hands to UUID.fromString.
 */
package welsara;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.simple.parser.JSONParser;

final class ProfileLookup {
   private static final transient JSONParser jsonParser;
   protected static final transient UUID nilUuid;
   protected static final transient PlayerProfile unknownProfile;
   private static final transient String[] strings;

   /**
    * The request URL is table entry 8 followed by the id. Returns null when the reply has no name
    * field, or when its cause field is non-empty. Any Exception, including that
    * IllegalStateException, ends in null, while Errors are rethrown.
    */
   public static final String fetchName(String id) {
      try {
         String lookupId = id.replace("", "");
         HttpURLConnection connection = (HttpURLConnection)(new URL(strings[8] + lookupId)).openConnection();
         JsonMap profileData = (JsonMap)jsonParser.parse(new InputStreamReader(connection.getInputStream()), JsonMap.factory);
         String name = (String)profileData.get(strings[7]);
         if (name == null) {
            return null;
         }

         String cause = (String)profileData.get(strings[5]);
         String errorMessage = (String)profileData.get(strings[6]);
         try {
            if (cause != null && !cause.isEmpty()) {
               // Caught by the inner catch and then the outer one, so ErrorHandler.onError runs
               // twice before null is returned.
               throw new IllegalStateException(errorMessage);
            }

            return name;
         } catch (Exception e) {
            ErrorHandler.onError();
            throw e;
         }
      } catch (Exception e) {
         ErrorHandler.onError();
         return null;
      } catch (Throwable e) {
         ErrorHandler.onError();
         throw e;
      }
   }

   /**
    * Returns unknownProfile when the name or id field is missing, when the error field is
    * non-empty, or on any exception, such as a network failure or a malformed id.
    */
   public static final PlayerProfile lookupProfile(String name) {
      boolean debugFlag = Placeholders.debugFlag;

      try {
         HttpURLConnection connection = (HttpURLConnection)(new URL(strings[0] + name)).openConnection();
         JsonMap profileData = (JsonMap)jsonParser.parse(new InputStreamReader(connection.getInputStream()), JsonMap.factory);
         String username = (String)profileData.get(strings[4]);
         String rawId = (String)profileData.get(strings[3]);
         // With debugFlag set, the username stands in as the error value, so any non-empty
         // username throws, and a null one fails with a NullPointerException. Both cases end in
         // unknownProfile.
         String error = username;
         if (!debugFlag) {
            if (username == null) {
               return unknownProfile;
            }

            if (rawId == null) {
               return unknownProfile;
            }

            try {
               error = (String)profileData.get(strings[1]);
            } catch (Exception e) {
               ErrorHandler.onError();
               throw e;
            }
         }

         String errorMessage = (String)profileData.get(strings[2]);
         if (debugFlag || error != null) {
            try {
               if (!error.isEmpty()) {
                  throw new IllegalStateException(errorMessage);
               }
            } catch (Exception e) {
               ErrorHandler.onError();
               throw e;
            }
         }

         // The id must be a 32-character undashed hex string for UUID.fromString to accept the
         // formatted result.
         return new PlayerProfile(username, UUID.fromString(formatUuid(rawId)));
      } catch (Exception ignored) {
         ErrorHandler.onError();
         return unknownProfile;
      }
   }

   // Inserts dashes into an undashed id, giving groups of 8-4-4-4-12 characters.
   public static final String formatUuid(String data) {
      StringBuilder formattedUuid = new StringBuilder();
      int totalCharsAdded = 0;
      int groupSize = 0;
      int groupsDone = 0;
      int resetThreshold = 8;

      // For a 32-character input, dashes go after characters 8, 12, 16 and 20. The group size
      // changes from 8 to 4 after the first group and to 12 after the fourth, and no dash follows
      // character 32. Input past 32 characters gets no further dashes.
      for (char currentChar : data.toCharArray()) {
         ++totalCharsAdded;
         formattedUuid.append(currentChar);
         if (++groupSize >= resetThreshold) {
            groupSize = 0;
            try {
               if (totalCharsAdded < 32) {
                  formattedUuid.append('-');
               }
            } catch (IllegalStateException e) {
               ErrorHandler.onError();
               throw e;
            }

            if (groupsDone++ == 0) {
               resetThreshold = 4;
            } else if (groupsDone >= 4) {
               resetThreshold = 12;
            }
         }
      }

      return formattedUuid.toString();
   }

   static {
      // Each character is XORed with a key picked by its position modulo 5, with the keys
      // repeating every five characters, and each result is interned.
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for (int slot = 0; slot < encoded.length; ++slot) {
         char[] chars = encoded[slot].toCharArray();
         int index = 0;

         // the length is checked before each character is transformed
         while (index < chars.length) {
            int key;
            switch (index % 5) {
               case 0:
                  key = 98;
                  break;
               case 1:
                  key = 52;
                  break;
               case 2:
                  key = 26;
                  break;
               case 3:
                  key = 107;
                  break;
               default:
                  key = 43;
            }

            chars[index] = (char)(chars[index] ^ key);
            ++index;
         }

         decoded[slot] = (new String(chars)).intern();
      }

      // The table is assigned before unknownProfile, which reads entry 9 from it.
      strings = decoded;
      jsonParser = new JSONParser();
      nilUuid = new UUID(0L, 0L);
      unknownProfile = new PlayerProfile(strings[9], nilUuid);
   }
}
