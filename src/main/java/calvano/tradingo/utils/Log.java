package calvano.tradingo.utils;

/**
 * android.util.Log for messages that may be null (a null message is logged as "null" instead of
 * throwing).
 */
public final class Log {
    private Log() {}

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, String.valueOf(msg));
    }
}
