package app.uri;

/**
 * Which ASCII characters of a file path FileUri percent-escapes, and the two hex digits each
 * becomes: the control characters, DEL and the characters that may not stand in a URI path.
 */
public final class UriEscapes {
    public static final boolean[] needsEscape = new boolean[128];
    public static final char[] escapeHigh = new char[128];
    public static final char[] escapeLow = new char[128];
    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    static {
        for (int i = 0; i <= 0x1f; i++) {
            escape(i);
        }
        escape(0x7f);
        for (char c : new char[]{' ', '<', '>', '#', '%', '"', '{', '}', '|', '\\', '^', '~', '[', ']', '`'}) {
            escape(c);
        }
    }

    private static void escape(int c) {
        needsEscape[c] = true;
        escapeHigh[c] = hexDigits[c >> 4];
        escapeLow[c] = hexDigits[c & 0xf];
    }
}
