package calvano.tradingo.utils;

/**
 * Base64 with android.util.Base64's flag values, so the feed can be decoded off the main thread
 * and in plain JVM tests. Flags: 0 (default: standard alphabet, padding, a line break every 76
 * characters and at the end), 1 no padding, 2 no line breaks, 4 CRLF line breaks, 8 URL-safe
 * alphabet. Decoding skips line breaks and white space and accepts both alphabets.
 */
public class Base64 {

    private static final int NO_PADDING = 1;
    private static final int NO_WRAP = 2;
    private static final int CRLF = 4;
    private static final int URL_SAFE = 8;

    private Base64() {
    }

    public static byte[] decode(byte[] input, int flags) {
        java.io.ByteArrayOutputStream clean = new java.io.ByteArrayOutputStream(input.length);
        for (byte b : input) {
            if (b == '-') b = '+';
            else if (b == '_') b = '/';
            else if (b == '=' || b == '\n' || b == '\r' || b == ' ' || b == '\t') continue;
            clean.write(b);
        }
        try {
            return java.util.Base64.getDecoder().decode(clean.toByteArray());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("bad base-64", e);
        }
    }

    public static String encodeToString(byte[] input, int flags) {
        java.util.Base64.Encoder encoder = (flags & URL_SAFE) != 0
                ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
        if ((flags & NO_PADDING) != 0) encoder = encoder.withoutPadding();
        String text = encoder.encodeToString(input);
        if ((flags & NO_WRAP) != 0) return text;
        String lineEnd = (flags & CRLF) != 0 ? "\r\n" : "\n";
        StringBuilder out = new StringBuilder(text.length() + text.length() / 76 * 2 + 2);
        for (int i = 0; i < text.length(); i += 76) {
            out.append(text, i, Math.min(text.length(), i + 76)).append(lineEnd);
        }
        return out.toString();
    }
}
