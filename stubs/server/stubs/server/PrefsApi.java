/*
 * Registers five preference endpoints, each resolving the request's user and reading or writing
 * that user's prefs or sorts map. Reads fill every KEYS entry with its stored value or "" and
 * overlay stored index fields on fixed Nifty 50 and SENSEX defaults. Writes store only non-empty
 * values, and sort ids outside SORT_FOR are rejected.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubs.server.Router.J;
import stubs.server.State.User;

/** Stand-in server area: user preferences, the two header indices, sort preferences. */
final class PrefsApi {
    static final String[] KEYS = {"General_Theme", "General_Language", "General_DefaultWatchlist", "General_DefaultPositionView",
            "General_DefaultIndices1", "General_DefaultIndices2", "OrderRelated_Price", "OrderRelated_OrderType", "OrderRelated_ProductType",
            "OrderRelated_Validity", "SegmentRelated_Recommendations", "SegmentRelated_Search", "IsFingerPrint", "IMEI_Number", "PreferToTrade"};
    static final String[] INDEX_KEYS = {"FirstIndex", "FirstIndexExchange", "FirstIndexType", "FirstIndexTK", "FirstIndexCompanyName",
            "SecondIndex", "SecondIndexExchange", "SecondIndexType", "SecondIndexTK", "SecondIndexCompanyName"};
    /** Sort preference ids the app sends (WLShortForId) and the names it reads back (ShortForType). */
    static final Map<Long, String> SORT_FOR = Map.of(1L, "Watchlist", 2L, "Positions", 3L, "Holdings", 4L, "Indices");

    private PrefsApi() {}

    static void register(Router r) {
        r.post("api/Preferences/GetUserPreferenceInformation", q -> {
            User u = q.user();
            var m = J.o("stat", "Ok", "UserId", u.uid, "PreferenceStatus", !u.prefs.isEmpty());
            for (String k : KEYS) m.put(k, u.prefs.getOrDefault(k, ""));
            m.put("FirstIndex", "Nifty 50"); m.put("FirstIndexExchange", "nse_cm"); m.put("FirstIndexType", "INDEX");
            m.put("FirstIndexTK", "Nifty 50"); m.put("FirstIndexCompanyName", "Nifty 50");
            m.put("SecondIndex", "SENSEX"); m.put("SecondIndexExchange", "bse_cm"); m.put("SecondIndexType", "INDEX");
            m.put("SecondIndexTK", "SENSEX"); m.put("SecondIndexCompanyName", "SENSEX");
            for (String k : INDEX_KEYS) if (u.prefs.containsKey(k)) m.put(k, u.prefs.get(k));
            return m;
        });
        r.post("api/Preferences/AddUpdateUserPreferences", q -> {
            User u = q.user();
            for (String k : KEYS) if (!q.s(k).isEmpty()) u.prefs.put(k, q.s(k));   // partial updates send "" for the rest
            return J.o("stat", "Ok", "Result", "Preferences saved");
        });
        r.post("api/Preferences/AddUpdateUserIndexInfo", q -> {
            User u = q.user();
            if (!q.s("FirstIndex").isEmpty()) for (int i = 0; i < 5; i++) u.prefs.put(INDEX_KEYS[i], q.s(INDEX_KEYS[i]));
            if (!q.s("SecondIndex").isEmpty()) for (int i = 5; i < 10; i++) u.prefs.put(INDEX_KEYS[i], q.s(INDEX_KEYS[i]));
            return J.o("stat", "Ok", "Result", "Indices saved");
        });
        r.post("api/Preferences/GetUserWatchlistShortingTypeInformation", q -> {
            List<Object> out = new ArrayList<>();
            q.user().sorts.forEach((forId, sortId) ->
                    out.add(J.o("ShortForType", SORT_FOR.getOrDefault(Long.parseLong(forId), forId), "WLShortId", sortId, "WLShortForId", Long.parseLong(forId))));
            return out;
        });
        r.post("api/Preferences/AddUpdateWatchlistShortingType", q -> {
            long forId = (long) q.d("WLShortForId");
            if (!SORT_FOR.containsKey(forId)) throw new Router.Fail("Invalid WLShortForId " + forId);
            q.user().sorts.put("" + forId, (long) q.d("WLShortId"));
            return true;                                // the callers show "saved" on the decrypted payload "true"
        });
    }
}
