/*
 * Treats any string that contains a dot or a colon as a host address.
 */
package welsara;

final class AddressUtil
{
    public static final boolean looksLikeHost(final String s) {
        return s.contains(".") || s.contains(":");
    }
}
