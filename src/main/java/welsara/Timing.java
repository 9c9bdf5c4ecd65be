package welsara;

import java.text.DecimalFormat;

final class Timing {
    
    protected static final transient DecimalFormat defaultFormat;
    
    protected static final transient DecimalFormat compactFormat;
    
    protected static final transient DecimalFormat precisionFormat;
    
    private static final transient String[] strings;
    
    public static final String formatDefault(final double millis) {
        return Timing.defaultFormat.format(millis);
    }
    
    public static final String formatCompact(final double millis) {
        return Timing.compactFormat.format(millis);
    }
    
    static {
        final String[] array = new String[3];
        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        strings = array;
        defaultFormat = new DecimalFormat(Timing.strings[0]);
        compactFormat = new DecimalFormat(Timing.strings[1]);
        precisionFormat = new DecimalFormat(Timing.strings[2]);
    }
    
    // reverses the XOR encoding of the embedded strings
    private static String decode(final String value) {
        final char[] currentChars = value.toCharArray();
        for (int j = 0; j < currentChars.length; j++) {
            final int key;
            switch (j % 5) {
                case 0: {
                    key = 103;
                    break;
                }
                case 1: {
                    key = 6;
                    break;
                }
                case 2: {
                    key = 105;
                    break;
                }
                case 3: {
                    key = 49;
                    break;
                }
                default: {
                    key = 80;
                    break;
                }
            }
            currentChars[j] = (char) (currentChars[j] ^ key);
        }
        return new String(currentChars).intern();
    }
}
