/*
 * Replaces every literal occurrence of one string inside another. Compiled patterns are cached by
 * target text in a static map shared by all instances, so repeat targets skip recompiling. The
 * module's shutDown empties that map and drops it, and the next replaceRegex call rebuilds it on
 * demand.
 */
package welsara;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Placeholders extends PluginModule {
   private static transient Map patternCache;
   protected static transient boolean debugFlag;
   private static final transient String[] strings;

   static {
      // Decodes the XOR-obfuscated messages used for null argument errors.
      String[] encoded = {"", ""};
      String[] decoded = new String[encoded.length];

      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();

         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
               key = 104;
               break;
            case 1:
               key = 125;
               break;
            case 2:
               key = 57;
               break;
            case 3:
               key = 122;
               break;
            default:
               key = 88;
               break;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   public Placeholders(PluginHost host) {
      super(host);
   }

   public static final String replaceRegex(String text, String target, String replacement) {
      try {
         if (text == null) {
            // The text argument is checked before target; each failure is reported through
            // ErrorHandler and then rethrown unchanged.
            throw new NullPointerException(strings[1]);
         }
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }

      try {
         if (target == null) {
            throw new NullPointerException(strings[0]);
         }
      } catch (NullPointerException e) {
         ErrorHandler.onError();
         throw e;
      }

      // A null replacement becomes the text "null" here rather than failing.
      String replacementText = String.valueOf(replacement);
      // Returns the input itself when the target is absent, so no pattern is compiled or cached
      // for a miss.
      if (!text.contains(target)) {
         return text;
      } else {
         Map cache = patternCache;
         if (cache == null) {
            // Created on first use, and again after shutDown has set it to null.
            patternCache = cache = new HashMap();
         }

         Pattern pattern = (Pattern)cache.get(target);
         if (pattern == null) {
            // Flag 16 is Pattern.LITERAL, so the target is matched as plain text: "a.b" matches
            // only "a.b", never "axb".
            pattern = Pattern.compile(target, 16);
            // The whole map is cleared only when it already holds more than 512 entries, so it can
            // reach 513; at 513 the next miss clears it and leaves just the new entry.
            if (cache.size() > 512) {
               cache.clear();
            }

            cache.put(target, pattern);
         }

         // quoteReplacement makes '$' and '\' in the replacement literal instead of group
         // references.
         return pattern.matcher(text).replaceAll(Matcher.quoteReplacement(replacementText));
      }
   }

   @Override
   public final void shutDown() {
      boolean debug = debugFlag;
      Map cache = patternCache;
      // When debugFlag is set, shutDown leaves the cache untouched.
      if (!debug) {
         if (cache != null) {
            cache.clear();
         }

         patternCache = null;
      }
   }

   @Override
   public final void startUp() {
   }
}
