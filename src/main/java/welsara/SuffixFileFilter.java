package welsara;

import java.io.File;
import java.io.FilenameFilter;

/**
 * used to check file extensions in a given parent directory
 */
final class SuffixFileFilter implements FilenameFilter {
    
    protected final transient GeoLookup owner;
    
    SuffixFileFilter(GeoLookup owner) {
        this.owner = owner;
    }
    
    private static final String suffix;
    
    static {
        suffix = decode("");
    }
    
    // reverses the XOR encoding of the embedded string
    private static String decode(final String value) {
        final char[] currentChars = value.toCharArray();
        for (int j = 0; j < currentChars.length; j++) {
            final int key;
            switch (j % 5) {
                case 0: {
                    key = 3;
                    break;
                }
                case 1: {
                    key = 121;
                    break;
                }
                case 2: {
                    key = 34;
                    break;
                }
                case 3: {
                    key = 63;
                    break;
                }
                default: {
                    key = 126;
                    break;
                }
            }
            currentChars[j] = (char) (currentChars[j] ^ key);
        }
        return new String(currentChars).intern();
    }
    
    @Override
    public final boolean accept(final File parentDirectory, final String fileName) {
        return fileName.endsWith(SuffixFileFilter.suffix);
    }
}
