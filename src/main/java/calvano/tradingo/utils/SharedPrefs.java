/*
 * Holds one preference key name as a constant that callers share.
 */
package calvano.tradingo.utils;

/** Preference keys. */
public class SharedPrefs {

    public static final String PREF_WATCHLIST_ID = "PREF_WATCHLIST_ID";

    private SharedPrefs() {
    }
}
