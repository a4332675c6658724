/*
 * Tests whether text ends with a suffix, optionally ignoring case; a suffix longer than the text
 * never matches.
 */
package unnamed;

public final class TextMatcher {
    private TextMatcher() {
    }

    /** Whether text ends with suffix. */
    public static boolean matches(String text, String suffix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
