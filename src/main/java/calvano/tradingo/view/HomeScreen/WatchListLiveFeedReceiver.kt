/*
 * Turns broadcast market-feed messages into updates on the home watchlist screen, and passes parts
 * of them on as further broadcasts. For method "getLiveFeed", the "data" extra is parsed as a JSON
 * array of tick objects keyed by short names such as "tk", "ltp", "iv", "c" and "h". For
 * "menu_selection", a showcase may be scheduled instead. A tick can refresh the bottom sheet for
 * the fragment's scripTokenForFeedFileter, the two header index slots chosen through shared
 * preferences, and its row in watchListDataList. The fragment's close-value fields carry over
 * between broadcasts, and a static quotes list grows with each tick that has "h". Two-element
 * arrays and all other lengths go through separate loops with slightly different rules.
 */
package calvano.tradingo.view.HomeScreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.calvano.trading.Utils.MyPref

import org.json.JSONArray

import calvano.tradingo.justrade.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.market.HomeActivity

/**
 * Keeps the fragment it was built with and reads and writes that fragment's public fields and
 * views on every broadcast. Because requireActivity, requireView and activity!! throw when the
 * fragment is detached or has no view, the receiver must only get broadcasts while the fragment is
 * attached and its view exists. Apart from this reference, nothing is stored in the receiver
 * itself; all state lives on the fragment, in shared preferences or in the static quotes list.
 */
class WatchListLiveFeedReceiver(val watchListFragment: WatchList_Fragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // "data" carries the JSON array text for the live feed, or the flag value compared with
        // "1" for a menu selection. Both extras are nullable from getStringExtra, and the
        // String?.equals comparisons below simply find no match when they are null.
        val response = intent.getStringExtra("data")
        // "method" chooses between the live-feed branch and the menu-selection branch; any other
        // value does nothing.
        val method = intent.getStringExtra("method")

        // When the home activity reports the watchlist as hidden, the whole intent is ignored,
        // including the showcase branch. Nothing is kept for later, so ticks that arrive while
        // hidden are lost rather than replayed.
        if (HomeActivity.isWatchlistVisible()) {
            Log.e("BroadCastWatchList", response)

            Log.e("BroadRecieve", method)
            // Live-feed path. The payload must be a JSON array; the JSONArray constructor throws
            // on a plain object or on malformed text, which ends this call before anything is
            // broadcast.
            if (method.equals("getLiveFeed")) {
                // The same parsed array is used both for the rebroadcast and for the element loops
                // below, so the two always agree on the content.
                val jsonArray = JSONArray(response)
                // The full array is rebroadcast first, before any view is touched. It goes out as
                // action "return.liveFeedData", with the array text under "liveFeedData" and
                // method "liveFeedData". Other screens listening for that action therefore get
                // every tick even if the processing below throws partway. Concatenating with the
                // empty literal only turns the value into a String.
                val intent1 = Intent("return.liveFeedData")
                intent1.putExtra("liveFeedData", "" + jsonArray.toString())
                intent1.putExtra("method", "liveFeedData")
                // activity!! throws a NullPointerException when the fragment is detached, so a
                // live feed must not arrive in that state.
                watchListFragment.activity!!.sendBroadcast(intent1)
                // Exactly two elements select the first loop; every other length, including zero,
                // one and three or more, selects the second loop. The two loops differ. The first
                // requires "ltp" on every object before doing anything, range-checks the
                // bottom-sheet position and writes the feed's "h" into the row. The second enters
                // on "tk", shows the "ltt"/"ut" timestamp, adds the whole tick to its
                // "return.response2" broadcast and forwards "sno1" objects as market depth.
                if (jsonArray.length() == 2) {
                    for (i in 0 until jsonArray.length()) {
                        // getJSONObject throws if an element is not an object. Objects without
                        // "ltp" are skipped entirely in this loop, so an index tick that carries
                        // only "iv" never reaches the header views here.
                        if (jsonArray.getJSONObject(i).has("ltp")) {
                            val jsonObj = jsonArray.getJSONObject(i)
                            if (jsonObj.has("ltp")) {
                                // Bottom-sheet section, run only for the token the fragment
                                // currently filters on. getString("tk") throws when the object has
                                // no "tk", and nothing in this loop checks for that key first.
                                if (jsonObj.getString("tk")
                                        .equals(watchListFragment.scripTokenForFeedFileter)
                                ) {
                                    // The position starts as the token's index in
                                    // tokenNonSwipable, which is -1 when the token is absent. The
                                    // scan below replaces it whenever watchListDataList has a row
                                    // with the same token.
                                    var pos = watchListFragment.tokenNonSwipable.indexOf(
                                        jsonObj.getString("tk")
                                    )

                                    // The scan does not stop at a match, so with duplicate tokens
                                    // the last matching row wins. For example, rows with tokens A,
                                    // B, A and filter A give pos 2. If no row matches, pos keeps
                                    // the tokenNonSwipable index unchanged.
                                    for (iter in watchListFragment.watchListDataList.indices) {
                                        if (watchListFragment.scripTokenForFeedFileter.equals(
                                                watchListFragment.watchListDataList.get(
                                                    iter
                                                ).token.toString(), ignoreCase = false
                                            )
                                        ) {
                                            pos = iter
                                        }
                                    }
                                    Log.e("POSITON>>>>>", "" + pos)

                                    var min = 0
                                    var max = 10
                                    var randomNumberNotEven = (min..max).random().toString()

                                    // The bottom sheet is looked up on the activity, not on the
                                    // fragment's view. The cast to TextView requires both the
                                    // sheet and its lastTradePrice child to exist in the activity
                                    // layout, otherwise it throws before the try block below is
                                    // reached.
                                    val lastTradePrice = watchListFragment.requireActivity()
                                        .findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                        .findViewById<View>(R.id.lastTradePrice) as TextView
                                    // Only this text write is wrapped. An exception is logged
                                    // under "SetValueToException" and processing continues with
                                    // the change line and the broadcasts.
                                    try {
                                        lastTradePrice.setText(jsonObj.getString("ltp"))

                                    } catch (e: java.lang.Exception) {
                                        Log.e("SetValueToException", e.message)
                                    }
                                    Log.e(
                                        "Ltp For Bottom",
                                        jsonObj.getString("ltp").toString() + "::::::"
                                    )
                                    // The second bottom-sheet line shows the absolute and the
                                    // percentage difference between the tick's ltp and the row's
                                    // low field, with a colour that follows the direction.
                                    val lastTradePrice2 = watchListFragment.requireActivity()
                                        .findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                        .findViewById<View>(R.id.lastTradePrice2) as TextView
                                    // The guard keeps pos inside watchListDataList and makes sure
                                    // both strings are non-empty before they are parsed.
                                    // Non-numeric text still throws NumberFormatException from
                                    // toFloat. When the guard fails, lastTradePrice2 keeps the
                                    // text and colour it already had.
                                    if (pos >= 0 && pos < watchListFragment.watchListDataList.size
                                        && jsonObj.getString("ltp").length > 0 && watchListFragment.watchListDataList.get(
                                            pos
                                        ).low.length > 0
                                    ) {
                                        var insert = ""
                                        // Colour and sign prefix follow a float comparison of ltp
                                        // with low. A price above low gets "+"; equal and lower
                                        // prices get no prefix, because a negative number already
                                        // formats with its own minus sign.
                                        if (jsonObj.getString("ltp").toFloat() > watchListFragment.watchListDataList.get(
                                                pos
                                            ).low.toFloat()
                                        ) {
                                            // Price above low: the text colour comes from the
                                            // first hex literal, and insert becomes "+" for both
                                            // numbers in the text.
                                            lastTradePrice2.setTextColor(Color.parseColor("#21CE99"))
                                            insert = "+"
                                        } else if (jsonObj.getString("ltp").toFloat() == watchListFragment.watchListDataList.get(
                                                pos
                                            ).low.toFloat()
                                        ) {
                                            // Price equal to low: the text colour comes from the
                                            // topBarTextColor resource, and there is no prefix.
                                            lastTradePrice2
                                                .setTextColor(watchListFragment.resources.getColor(R.color.topBarTextColor))
                                            insert = ""
                                        } else {
                                            // Price below low: the text colour comes from the
                                            // second hex literal, with no prefix.
                                            lastTradePrice2.setTextColor(Color.parseColor("#EF534E"))
                                            insert = ""
                                        }
                                        // Percent change relative to low, computed in double after
                                        // low is converted through float. For example, ltp "105"
                                        // and low "100" give (105 - 100) / 100 * 100 = 5.0. A low
                                        // of "0" passes the emptiness guard and divides by zero in
                                        // double arithmetic, which yields Infinity or NaN rather
                                        // than an exception.
                                        val change =
                                            (jsonObj.getString("ltp").toDouble() - watchListFragment.watchListDataList.get(
                                                pos
                                            ).low.toFloat()) / watchListFragment.watchListDataList.get(
                                                pos
                                            ).low.toDouble() * 100
                                        Log.e("changeReciever>>", change.toString())
                                        // Both strings use String.format with the default locale
                                        // and two decimals, so 5.0 becomes "5.00".
                                        val value = String.format("%.2f", change)
                                        // Absolute difference in the same format. With ltp 105 and
                                        // low 100 the final text is "+5.00 (+5.00%)"; with ltp 95
                                        // it becomes "-5.00 (-5.00%)".
                                        val valueLTP = String.format(
                                            "%.2f",
                                            jsonObj.getString("ltp")
                                                .toDouble() - watchListFragment.watchListDataList.get(
                                                pos
                                            ).low.toFloat()
                                        )
                                        // Both branches write the same string; for falling prices
                                        // the sign comes from the formatted numbers themselves.
                                        if (change < 0) {
                                            lastTradePrice2
                                                .setText(insert + valueLTP + " (" + insert + value + "%)")
                                        } else {
                                            lastTradePrice2
                                                .setText(insert + valueLTP + " (" + insert + value + "%)")
                                        }
                                    }
                                    // After the bottom-sheet update, the raw ltp is broadcast as
                                    // action "return.response2" with method "LTP". In this loop
                                    // the broadcast has no "quotesData" extra, and it is sent even
                                    // when the range guard above skipped the change line.
                                    val intent1 = Intent("return.response2")
                                    intent1.putExtra("ltp", "" + jsonObj.getString("ltp"))
                                    intent1.putExtra("method", "LTP")
                                    watchListFragment.requireActivity().sendBroadcast(intent1)
                                }
                                Log.e(
                                    "TK>>>>", jsonObj.getString("tk")
                                        .toString() + "---" + MyPref.getValueFromSharedPrefrence(
                                        watchListFragment.requireActivity(), "FirstIndexTK"
                                    )
                                )
                                // First header slot. It matches when the tick's token equals the
                                // value stored under "FirstIndexTK". The preference is read on
                                // every tick rather than cached in this receiver.
                                if (jsonObj.getString("tk").equals(
                                        MyPref.getValueFromSharedPrefrence(
                                            watchListFragment.requireActivity(), "FirstIndexTK"
                                        )
                                    )
                                ) {
                                    // When the stored type is "INDEX", the header shows the tick's
                                    // "iv" field; any other stored type uses "ltp". In this loop
                                    // an "INDEX" tick is only reached when it also has "ltp".
                                    if (MyPref.getValueFromSharedPrefrence(
                                            watchListFragment.requireActivity(),
                                            "FirstIndexType"
                                        ).equals("INDEX")
                                    ) {
                                        // Only the value view is null-checked here.
                                        // headerNiftyValueTVChange is used without a check, so it
                                        // must exist whenever headerNiftyValueTV does. The other
                                        // loop checks each view separately.
                                        if (watchListFragment.requireView()
                                                .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null
                                        ) {
                                            // Without "iv" the whole slot is left alone, including
                                            // the stored close, even if "c" is present.
                                            if (jsonObj.has("iv")) {
                                                if (jsonObj.has("c")) {
                                                    // "c" is stored on the fragment and kept across
                                                    // broadcasts. Later ticks without "c" therefore
                                                    // compute their change against the last close seen.
                                                    watchListFragment.firstItemCloseValue =
                                                        jsonObj.getString("c")
                                                }
                                                var change = 0f
                                                var changePer = 0f
                                                // While the stored close is empty, change and
                                                // changePer stay 0, which falls into the neutral
                                                // colour branch and shows "0.0 (0.0)". A non-numeric
                                                // close throws from toFloat.
                                                if (watchListFragment.firstItemCloseValue.length > 0) {
                                                    var firstValue =
                                                        watchListFragment.firstItemCloseValue.toFloat()
                                                    change =
                                                        jsonObj.getString("iv").toFloat() - firstValue
                                                    // The percentage is only computed for a positive
                                                    // close, which keeps a zero close from being used as
                                                    // a divisor; change is still the raw difference. For
                                                    // example, close 20000 and iv 20100 give change 100
                                                    // and changePer 100 * 100 / 20000 = 0.5.
                                                    if (firstValue > 0 && firstValue > 0) {
                                                        changePer = (change * 100) / (firstValue)
                                                    }
                                                }
                                                var insertLast = ""
                                                // A rise uses lightColor and "+", a fall uses
                                                // sell_color, and no change also uses lightColor.
                                                // Only the "+" prefix tells a rise apart from a flat
                                                // value.
                                                if (change > 0) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                    insertLast = "+"
                                                } else if (change < 0) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.sell_color
                                                            )
                                                        )
                                                    insertLast = ""
                                                } else {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                    insertLast = ""
                                                }
                                                // Rounding to two decimals and parsing back to Float
                                                // drops trailing zeros when printed: 100 becomes
                                                // "100.00", then 100.0, and prints as "100.0".
                                                // Parsing back with toFloat needs the default-locale
                                                // format to have written a dot as the decimal
                                                // separator.
                                                val valueChange = String.format("%.2f", change)
                                                val valueChangeInFloat = valueChange.toFloat()
                                                val valueChangePer =
                                                    String.format("%.2f", changePer)
                                                val valueChangePerInFloat = valueChangePer.toFloat()
                                                // The header value is the raw "iv" string exactly as
                                                // received, with no rounding.
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV)
                                                    .setText(jsonObj.getString("iv").toString())
                                                // The change text has a "+" only on the absolute
                                                // figure and no "%" sign. With the example above it
                                                // reads "+100.0 (0.5)"; a fall of 50 from 20000
                                                // reads "-50.0 (-0.25)".
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                    .setText(
                                                        insertLast + valueChangeInFloat + " (" + valueChangePerInFloat + ")"
                                                    )

                                            }
                                        }
                                    } else {
                                        // Non-index first slot: the same calculation, with "ltp"
                                        // in place of "iv" and the same firstItemCloseValue.
                                        if (watchListFragment.requireView()
                                                .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null
                                        ) {
                                            if (jsonObj.has("ltp")) {
                                                if (jsonObj.has("c")) {
                                                    watchListFragment.firstItemCloseValue =
                                                        jsonObj.getString("c")
                                                }
                                                var change = 0f
                                                var changePer = 0f
                                                if (watchListFragment.firstItemCloseValue.length > 0) {
                                                    var firstValue =
                                                        watchListFragment.firstItemCloseValue.toFloat()
                                                    // The change is ltp minus the stored close. For
                                                    // example, close 500 and ltp 490 give -10.0 and -2.0
                                                    // percent, shown in sell_color as "-10.0 (-2.0)".
                                                    change =
                                                        jsonObj.getString("ltp").toFloat() - firstValue
                                                    if (firstValue > 0 && firstValue > 0) {
                                                        changePer = (change * 100) / (firstValue)
                                                    }
                                                }
                                                var insertLast = ""
                                                if (change > 0) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                    insertLast = "+"
                                                } else if (change < 0) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.sell_color
                                                            )
                                                        )
                                                    insertLast = ""
                                                } else {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                    insertLast = ""
                                                }
                                                val valueChange = String.format("%.2f", change)
                                                val valueChangeInFloat = valueChange.toFloat()
                                                val valueChangePer =
                                                    String.format("%.2f", changePer)
                                                val valueChangePerInFloat = valueChangePer.toFloat()
                                                // The header shows the raw "ltp" string as received.
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV)
                                                    .setText(jsonObj.getString("ltp").toString())
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                    .setText(
                                                        insertLast + valueChangeInFloat + " (" + valueChangePerInFloat + ")"
                                                    )

                                            }
                                        }
                                    }
                                }

                                //Sensex Token
                                if (jsonObj.getString("tk").equals(
                                        MyPref.getValueFromSharedPrefrence(
                                            watchListFragment.requireActivity(), "SecondIndexTK"
                                        )
                                    )
                                ) {
                                    // Second header slot. It mirrors the first, using
                                    // "SecondIndexTK", "SecondIndexType", secondItemCloseValue and
                                    // the headerSensex views. The two slots keep separate close
                                    // values, so a "c" arriving for one slot never affects the
                                    // other. A tick whose token equals both stored tokens updates
                                    // both slots.
                                    if (MyPref.getValueFromSharedPrefrence(
                                            watchListFragment.requireActivity(),
                                            "SecondIndexType"
                                        ).equals("INDEX")
                                    ) {
                                        // As in the first slot, only headerSensexValueTV is
                                        // null-checked; the change view must exist alongside it.
                                        if (watchListFragment.requireView()
                                                .findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null
                                        ) {
                                            if (jsonObj.has("iv")) {
                                                if (jsonObj.has("c")) {
                                                    // The second slot's stored close persists on the
                                                    // fragment between broadcasts, just like the first
                                                    // slot's.
                                                    watchListFragment.secondItemCloseValue =
                                                        jsonObj.getString("c")
                                                }
                                                var change = 0f
                                                var changePer = 0f
                                                if (watchListFragment.secondItemCloseValue.length > 0) {
                                                    var firstValue =
                                                        watchListFragment.secondItemCloseValue.toFloat()
                                                    change =
                                                        jsonObj.getString("iv").toFloat() - firstValue
                                                    // For example, close 60000 and iv 60300 give change
                                                    // 300 and changePer 300 * 100 / 60000 = 0.5, shown
                                                    // as "+300.0 (0.5)".
                                                    if (firstValue > 0 && firstValue > 0) {
                                                        changePer = (change * 100) / (firstValue)
                                                    }
                                                }
                                                var insertLast = ""
                                                if (change > 0) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                    insertLast = "+"
                                                } else if (change < 0) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.sell_color
                                                            )
                                                        )
                                                    insertLast = ""
                                                } else {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                    insertLast = ""
                                                }
                                                val valueChange = String.format("%.2f", change)
                                                val valueChangeInFloat = valueChange.toFloat()
                                                val valueChangePer =
                                                    String.format("%.2f", changePer)
                                                val valueChangePerInFloat = valueChangePer.toFloat()
                                                // The second header gets the raw "iv" text,
                                                // unrounded.
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTV)
                                                    .setText(jsonObj.getString("iv").toString())
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                    .setText(
                                                        insertLast + valueChangeInFloat + " (" + valueChangePerInFloat + ")"
                                                    )
                                            }
                                        }
                                    } else {
                                        // Non-index second slot: "ltp" is compared against
                                        // secondItemCloseValue with the same formula and colour
                                        // rules.
                                        if (watchListFragment.requireView()
                                                .findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null
                                        ) {
                                            if (jsonObj.has("ltp")) {
                                                if (jsonObj.has("c")) {
                                                    watchListFragment.secondItemCloseValue =
                                                        jsonObj.getString("c")
                                                }
                                                var change = 0f
                                                var changePer = 0f
                                                if (watchListFragment.secondItemCloseValue.length > 0) {
                                                    var firstValue =
                                                        watchListFragment.secondItemCloseValue.toFloat()
                                                    change =
                                                        jsonObj.getString("ltp").toFloat() - firstValue
                                                    if (firstValue > 0 && firstValue > 0) {
                                                        changePer = (change * 100) / (firstValue)
                                                    }
                                                }
                                                var insertLast = ""
                                                if (change > 0) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                    insertLast = "+"
                                                } else if (change < 0) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.sell_color
                                                            )
                                                        )
                                                    insertLast = ""
                                                } else {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                    insertLast = ""
                                                }
                                                val valueChange = String.format("%.2f", change)
                                                val valueChangeInFloat = valueChange.toFloat()
                                                val valueChangePer =
                                                    String.format("%.2f", changePer)
                                                val valueChangePerInFloat = valueChangePer.toFloat()
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTV)
                                                    .setText(jsonObj.getString("ltp").toString())
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                    .setText(
                                                        insertLast + valueChangeInFloat + " (" + valueChangePerInFloat + ")"
                                                    )
                                            }
                                        }
                                    }
                                }

                                // Literal token comparison: a tick whose "tk" is exactly "Nifty
                                // 50" and that has "iv" writes that value to niftyValueTV. The
                                // view lookup is not null-checked, so the view must exist when
                                // such a tick arrives.
                                if (jsonObj.getString("tk").equals("Nifty 50")) {
                                    if (jsonObj.has("iv")) {
                                        watchListFragment.requireView()
                                            .findViewById<TextView>(R.id.niftyValueTV)
                                            .setText(jsonObj.getString("iv").toString())
                                    }
                                }

                                // In the same way, a "Nifty 500" tick writes its "iv" into
                                // sensexValueTV.
                                if (jsonObj.getString("tk").equals("Nifty 500")) {
                                    if (jsonObj.has("iv")) {
                                        watchListFragment.requireView()
                                            .findViewById<TextView>(R.id.sensexValueTV)
                                            .setText(jsonObj.getString("iv").toString())
                                    }
                                }

                                // The click listeners for the two header edit areas are attached
                                // again for every processed tick. setOnClickListener replaces the
                                // previous listener, so each area keeps a single listener that
                                // holds this receiver.
                                if (watchListFragment.requireView()
                                        .findViewById<LinearLayout>(R.id.editIndexTop1) != null
                                ) {
                                    watchListFragment.requireView()
                                        .findViewById<LinearLayout>(R.id.editIndexTop1)
                                        .setOnClickListener(ReplaceIndexZeroClickListener(this))
                                }
                                // The second edit area gets ReplaceIndexOneClickListener, also
                                // built with this receiver.
                                if (watchListFragment.requireView()
                                        .findViewById<LinearLayout>(R.id.editIndexTop2) != null
                                ) {
                                    watchListFragment.requireView()
                                        .findViewById<LinearLayout>(R.id.editIndexTop2)
                                        .setOnClickListener(ReplaceIndexOneClickListener(this))
                                }


                                // Logging only; it has no effect on the view or list updates.
                                Log.e("QuotesObjectTOP>>>", jsonObj.toString())
                                // Ticks carrying "h" are appended as QuotesValues to the static
                                // list from WatchList_Fragment.Object. Nothing here removes
                                // entries or checks for duplicates, so the list grows by one entry
                                // for each such tick in each broadcast.
                                if (jsonObj.has("h")) {
                                    Log.e("QuotesObjectValue", jsonObj.toString())
                                    // optString returns an empty string for missing keys, so all
                                    // 30 constructor arguments get a value. The arguments are
                                    // positional, and their order must match the QuotesValues
                                    // constructor.
                                    WatchList_Fragment.Object.getQuotesValueArrayList()
                                        .add(
                                            QuotesValues(
                                                jsonObj.optString("to"),
                                                jsonObj.optString("lo"),
                                                jsonObj.optString("ts"),
                                                jsonObj.optString("toi"),
                                                jsonObj.optString("ltp"),
                                                jsonObj.optString("ltq"),
                                                jsonObj.optString("tk"),
                                                jsonObj.optString("bs"),
                                                jsonObj.optString("ltt"),
                                                jsonObj.optString("lcl"),
                                                jsonObj.optString("tsq"),
                                                jsonObj.optString("cng"),
                                                jsonObj.optString("bp"),
                                                jsonObj.optString("bq"),
                                                jsonObj.optString("mc"),
                                                jsonObj.optString("isdc"),
                                                jsonObj.optString("name"),
                                                jsonObj.optString("tbq"),
                                                jsonObj.optString("yh"),
                                                jsonObj.optString("e"),
                                                jsonObj.optString("sp"),
                                                jsonObj.optString("op"),
                                                jsonObj.optString("c"),
                                                jsonObj.optString("ut"),
                                                jsonObj.optString("h"),
                                                jsonObj.optString("v"),
                                                jsonObj.optString("nc"),
                                                jsonObj.optString("ap"),
                                                jsonObj.optString("yl"),
                                                jsonObj.optString("ucl")
                                            )
                                        )
                                }

                                //LTP Updated in Watchlist
                                if (watchListFragment.tokenNonSwipable.contains(jsonObj.getString("tk"))) {
                                    // Watchlist row refresh. It runs for any token in
                                    // tokenNonSwipable, not only the filtered one.
                                    Log.e("TokenFound", "" + jsonObj.getString("ltp"))
                                    // The same position search as the bottom sheet: the
                                    // tokenNonSwipable index first, then the last matching row in
                                    // watchListDataList.
                                    var pos = watchListFragment.tokenNonSwipable.indexOf(
                                        jsonObj.getString("tk")
                                    )
                                    Log.e("POSITON1>>>>>", "" + pos)

                                    for (iter in watchListFragment.watchListDataList.indices) {
                                        if (jsonObj.getString("tk").equals(
                                                watchListFragment.watchListDataList.get(iter).token.toString()
                                            )
                                        ) {
                                            pos = iter
                                        }
                                    }
                                    Log.e("POSITON2>>>>>", "" + pos)

                                    val watchList = WatchListData.Companion
                                    // Replaces the row with a new WatchListData that copies every
                                    // field of the old row, except that ltp and ltq come from the
                                    // tick, the twelfth argument is false and the thirteenth is
                                    // the tick's "h". set throws IndexOutOfBoundsException only
                                    // when no row token matched and the tokenNonSwipable index is
                                    // beyond the list's size.
                                    watchListFragment.watchListDataList.set(pos,
                                        WatchListData(
                                            watchListFragment.watchListDataList.get(pos).symbolname,
                                            watchListFragment.watchListDataList.get(pos).companyname,
                                            jsonObj.optString("ltp"),
                                            watchListFragment.watchListDataList.get(pos).low,
                                            watchListFragment.watchListDataList.get(pos).exchange,
                                            jsonObj.optString("ltq"),
                                            watchListFragment.watchListDataList.get(pos).tradSym,
                                            watchListFragment.watchListDataList.get(pos).perChange,
                                            watchListFragment.watchListDataList.get(pos).change,
                                            watchListFragment.watchListDataList.get(pos).token,
                                            watchListFragment.watchListDataList.get(pos).exchSeg,
                                            false,
                                            jsonObj.optString("h"),
                                            watchListFragment.watchListDataList.get(pos).open,
                                            watchListFragment.watchListDataList.get(pos).instrument
                                        )
                                    )

                                    // Notifies the adapter for this row only. adapterNormal!!
                                    // throws if the adapter has not been created yet.
                                    watchListFragment.adapterNormal!!.notifyItemChanged(pos)

                                }

                            }
                        }
                    }
                } else {
                    // Loop for arrays of any length other than two. Objects are entered on "tk",
                    // and each section checks its own fields, so index ticks with only "iv" do
                    // reach the headers in this loop.
                    for (i in 0 until jsonArray.length()) {
                        // getJSONObject throws on non-object elements, which ends the loop and the
                        // rest of this broadcast.
                        val jsonObj = jsonArray.getJSONObject(i)
                        // Objects without "tk" skip the row, bottom-sheet and header sections, but
                        // can still be forwarded as market depth below.
                        if (jsonObj.has("tk")) {
                            // The row and bottom-sheet handling requires the token to be in
                            // tokenNonSwipable and the tick to have "ltp". The header sections
                            // below run without either condition.
                            if (watchListFragment.tokenNonSwipable.contains(jsonObj.getString("tk"))) {
                                if (jsonObj.has("ltp")) {
                                    // pos is found the same way as in the first loop. This outer
                                    // value is the one used for the quotes and the row replacement
                                    // further down.
                                    var pos = watchListFragment.tokenNonSwipable.indexOf(
                                        jsonObj.getString("tk")
                                    )
                                    Log.e("POSITON1>>>>>", "" + pos)

                                    for (iter in watchListFragment.watchListDataList.indices) {
                                        if (jsonObj.getString("tk").equals(
                                                watchListFragment.watchListDataList.get(iter).token.toString()
                                            )
                                        ) {
                                            pos = iter
                                        }
                                    }
                                    Log.e("POSITON2>>>>>", "" + pos)


                                    // Bottom sheet for the filtered token. The inner pos shadows
                                    // the outer one and repeats the same search, so both hold the
                                    // same index.
                                    if (jsonObj.getString("tk")
                                            .equals(watchListFragment.scripTokenForFeedFileter)
                                    ) {
                                        var pos = watchListFragment.tokenNonSwipable.indexOf(
                                            jsonObj.getString("tk")
                                        )

                                        // As before, the last matching row wins, and when nothing
                                        // matches the tokenNonSwipable index is kept.
                                        for (iter in watchListFragment.watchListDataList.indices) {
                                            if (watchListFragment.scripTokenForFeedFileter.equals(
                                                    watchListFragment.watchListDataList.get(
                                                        iter
                                                    ).token.toString(), ignoreCase = false
                                                )
                                            ) {
                                                pos = iter
                                            }
                                        }


                                        var min = 0
                                        var max = 10
                                        var randomNumberNotOdd = (min..max).random().toString()

                                        // The same activity-level lookup of the bottom sheet as in
                                        // the first loop; the sheet and both text views must be
                                        // present in the activity layout.
                                        val lastTradePrice = watchListFragment.requireActivity()
                                            .findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                            .findViewById<View>(R.id.lastTradePrice) as TextView
                                        // Only the text write is guarded. A failure is logged, and
                                        // the date and time update still runs.
                                        try {
                                            lastTradePrice.setText(
                                                jsonObj.getString("ltp")
                                            )
                                        } catch (e: java.lang.Exception) {
                                            Log.e("SetValueToException", e.message)
                                        }
                                        // "ltt" holds "date time"; fall back to "ut" when it is "NA"
                                        if (jsonObj.has("ltt")) {
                                            // A value of "NA" in "ltt" defers to "ut". When "ut"
                                            // is also "NA" or is absent, the date and time views
                                            // keep their previous text.
                                            if (jsonObj.getString("ltt").equals("NA")) {
                                                if (jsonObj.has("ut")) {
                                                    if (jsonObj.getString("ut").equals("NA")) {

                                                    } else {
                                                        // The first space-separated part goes to the date
                                                        // view and the second to the time view, so a value
                                                        // "X Y" shows "X" and "Y". get(1) throws if the
                                                        // value has no space.
                                                        watchListFragment.requireActivity()
                                                            .findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                            .findViewById<FiraSans_TextView>(R.id.bottomSheetDate)
                                                            .setText(
                                                                jsonObj.getString("ut")
                                                                    .split(" ").get(0)
                                                            )
                                                        watchListFragment.requireActivity()
                                                            .findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                            .findViewById<FiraSans_TextView>(R.id.bottomSheetTime)
                                                            .setText(
                                                                jsonObj.getString("ut")
                                                                    .split(" ").get(1)
                                                            )
                                                    }
                                                }
                                            } else {
                                                // The same split applied directly to "ltt" when it
                                                // is not "NA"; any parts after the second are
                                                // ignored.
                                                watchListFragment.requireActivity()
                                                    .findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                    .findViewById<FiraSans_TextView>(R.id.bottomSheetDate)
                                                    .setText(
                                                        jsonObj.getString("ltt").split(" ").get(0)
                                                    )
                                                watchListFragment.requireActivity()
                                                    .findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                    .findViewById<FiraSans_TextView>(R.id.bottomSheetTime)
                                                    .setText(
                                                        jsonObj.getString("ltt").split(" ").get(1)
                                                    )
                                            }
                                        }

                                        Log.e(
                                            "Ltp For Bottom",
                                            jsonObj.getString("ltp").toString() + "::::::"
                                        )

                                        // The change line works as in the first loop, but without
                                        // the range check on pos. pos is inside watchListDataList
                                        // whenever a row token matched; otherwise it is the
                                        // tokenNonSwipable index, which must also be a valid row
                                        // index.
                                        val lastTradePrice2 = watchListFragment.requireActivity()
                                            .findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                            .findViewById<View>(R.id.lastTradePrice2) as TextView
                                        // An empty ltp or low skips the change line, and its text
                                        // and colour stay as they were.
                                        if (jsonObj.getString("ltp").length > 0 && watchListFragment.watchListDataList.get(
                                                pos
                                            ).low.length > 0
                                        ) {
                                            Log.e("Both are greater", "true")
                                            var insert = ""
                                            // The same colour rule: above low gets the first hex
                                            // colour and "+", equal gets topBarTextColor, and
                                            // below gets the second hex colour with the sign taken
                                            // from the number.
                                            if (jsonObj.getString("ltp").toFloat() > watchListFragment.watchListDataList.get(
                                                    pos
                                                ).low.toFloat()
                                            ) {
                                                lastTradePrice2?.setTextColor(Color.parseColor("#21CE99"))
                                                insert = "+"
                                            } else if (jsonObj.getString("ltp").toFloat() == watchListFragment.watchListDataList.get(
                                                    pos
                                                ).low.toFloat()
                                            ) {
                                                lastTradePrice2
                                                    ?.setTextColor(watchListFragment.resources.getColor(R.color.topBarTextColor))
                                                insert = ""
                                            } else {
                                                lastTradePrice2?.setTextColor(Color.parseColor("#EF534E"))
                                                insert = ""
                                            }
                                            // The same percent formula: ltp 98 against low 100
                                            // gives (98 - 100) / 100 * 100 = -2.0, shown as "-2.00
                                            // (-2.00%)".
                                            val change =
                                                (jsonObj.getString("ltp").toDouble() - watchListFragment.watchListDataList.get(
                                                    pos
                                                ).low.toFloat()) / watchListFragment.watchListDataList.get(
                                                    pos
                                                ).low.toDouble() * 100
                                            Log.e("changeReciever>>", change.toString())
                                            val value = String.format("%.2f", change)
                                            val valueLTP = String.format(
                                                "%.2f",
                                                jsonObj.getString("ltp")
                                                    .toDouble() - watchListFragment.watchListDataList.get(
                                                    pos
                                                ).low.toFloat()
                                            )

                                            // Both branches write the same string.
                                            if (change < 0) {
                                                lastTradePrice2
                                                    ?.setText(insert + valueLTP + " (" + insert + value + "%)")

                                            } else {
                                                lastTradePrice2
                                                    ?.setText(insert + valueLTP + " (" + insert + value + "%)")
                                            }


                                        }


                                        // Broadcasts "return.response2" with method "LTP" as in
                                        // the first loop. Here the whole tick JSON is also added
                                        // under "quotesData", so receivers can read fields beyond
                                        // ltp.
                                        val intent1 = Intent("return.response2")
                                        intent1.putExtra(
                                            "ltp",
                                            "" + jsonObj.getString("ltp")
                                        )
                                        intent1.putExtra("quotesData", jsonObj.toString())
                                        intent1.putExtra("method", "LTP")
                                        watchListFragment.requireActivity().sendBroadcast(intent1)
                                        // Logging only. It reads the row at pos again, so it needs
                                        // the same valid index as the change line.
                                        Log.e(
                                            "DataSentBroadcast",
                                            jsonObj.getString("ltp") + "<><>" + watchListFragment.watchListDataList.get(
                                                pos
                                            ).low + "<><>" + response
                                        )
                                    }

                                    // Quote entries are appended here for every tick that passed
                                    // the token and "ltp" checks, not only the filtered token.
                                    if (jsonObj.has("h")) {
                                        Log.e("QuotesObjectValue", jsonObj.toString())
                                        // The same 30 positional optString arguments as in the
                                        // first loop, in the same order.
                                        WatchList_Fragment.Object.getQuotesValueArrayList()
                                            .add(
                                                QuotesValues(
                                                    jsonObj.optString("to"),
                                                    jsonObj.optString("lo"),
                                                    jsonObj.optString("ts"),
                                                    jsonObj.optString("toi"),
                                                    jsonObj.optString("ltp"),
                                                    jsonObj.optString("ltq"),
                                                    jsonObj.optString("tk"),
                                                    jsonObj.optString("bs"),
                                                    jsonObj.optString("ltt"),
                                                    jsonObj.optString("lcl"),
                                                    jsonObj.optString("tsq"),
                                                    jsonObj.optString("cng"),
                                                    jsonObj.optString("bp"),
                                                    jsonObj.optString("bq"),
                                                    jsonObj.optString("mc"),
                                                    jsonObj.optString("isdc"),
                                                    jsonObj.optString("name"),
                                                    jsonObj.optString("tbq"),
                                                    jsonObj.optString("yh"),
                                                    jsonObj.optString("e"),
                                                    jsonObj.optString("sp"),
                                                    jsonObj.optString("op"),
                                                    jsonObj.optString("c"),
                                                    jsonObj.optString("ut"),
                                                    jsonObj.optString("h"),
                                                    jsonObj.optString("v"),
                                                    jsonObj.optString("nc"),
                                                    jsonObj.optString("ap"),
                                                    jsonObj.optString("yl"),
                                                    jsonObj.optString("ucl")
                                                )
                                            )
                                    }


                                    val watchList = WatchListData.Companion
                                    // The row replacement differs from the first loop in its
                                    // thirteenth argument, which copies the row's existing ltp
                                    // field instead of the tick's "h". The new ltp and ltq come
                                    // from the tick, and the twelfth argument is false.
                                    watchListFragment.watchListDataList.set(pos,
                                        WatchListData(
                                            watchListFragment.watchListDataList.get(pos).symbolname,
                                            watchListFragment.watchListDataList.get(pos).companyname,
                                            jsonObj.optString("ltp"),
                                            watchListFragment.watchListDataList.get(pos).low,
                                            watchListFragment.watchListDataList.get(pos).exchange,
                                            jsonObj.optString("ltq"),
                                            watchListFragment.watchListDataList.get(pos).tradSym,
                                            watchListFragment.watchListDataList.get(pos).perChange,
                                            watchListFragment.watchListDataList.get(pos).change,
                                            watchListFragment.watchListDataList.get(pos).token,
                                            watchListFragment.watchListDataList.get(pos).exchSeg,
                                            false,
                                            watchListFragment.watchListDataList.get(pos).ltp,
                                            watchListFragment.watchListDataList.get(pos).open,
                                            watchListFragment.watchListDataList.get(pos).instrument
                                        )
                                    )

                                    // Refreshes the single row in the adapter; adapterNormal must
                                    // already be set.
                                    watchListFragment.adapterNormal!!.notifyItemChanged(pos)

                                }

                            }

                            //Nifty
                            if (jsonObj.getString("tk").equals(
                                    MyPref.getValueFromSharedPrefrence(
                                        watchListFragment.requireActivity(), "FirstIndexTK"
                                    )
                                )
                            ) {
                                // First header slot in this loop. It follows the same
                                // "FirstIndexTK" and "FirstIndexType" rules as before, but every
                                // view is null-checked separately, so a layout without the change
                                // view only loses that text.
                                if (MyPref.getValueFromSharedPrefrence(
                                        watchListFragment.requireActivity(),
                                        "FirstIndexType"
                                    ).equals("INDEX")
                                ) {
                                    if (watchListFragment.requireView()
                                            .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null
                                    ) {
                                        // An "INDEX" slot needs "iv". Without it the header stays
                                        // unchanged even if "c" is present, because the close is
                                        // only stored inside this check.
                                        if (jsonObj.has("iv")) {
                                            if (jsonObj.has("c")) {
                                                watchListFragment.firstItemCloseValue =
                                                    jsonObj.getString("c")
                                            }
                                            var change = 0f
                                            var changePer = 0f
                                            if (watchListFragment.firstItemCloseValue.length > 0) {
                                                var firstValue =
                                                    watchListFragment.firstItemCloseValue.toFloat()
                                                change =
                                                    jsonObj.getString("iv").toFloat() - firstValue
                                                if (firstValue > 0 && firstValue > 0) {
                                                    changePer = (change * 100) / (firstValue)
                                                }
                                            }
                                            var insertLast = ""
                                            if (change > 0) {
                                                // The colour is set only when the change view
                                                // exists; the lightColor and sell_color rules are
                                                // the same as in the first loop.
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                }
                                                insertLast = "+"
                                            } else if (change < 0) {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.sell_color
                                                            )
                                                        )
                                                }
                                                insertLast = ""
                                            } else {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                }
                                                insertLast = ""
                                            }
                                            val valueChange = String.format("%.2f", change)
                                            val valueChangeInFloat = valueChange.toFloat()
                                            val valueChangePer =
                                                String.format("%.2f", changePer)
                                            val valueChangePerInFloat = valueChangePer.toFloat()
                                            // The value text here gets a trailing space, unlike
                                            // the non-index path and the second slot.
                                            if (watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null
                                            ) {
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV)
                                                    .setText(
                                                        jsonObj.getString("iv")
                                                            .toString() + " "
                                                    )
                                            }
                                            if (watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null
                                            ) {
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                    .setText(
                                                        insertLast + valueChangeInFloat + " (" + valueChangePerInFloat + ")"
                                                    )
                                            }

                                        }
                                    }
                                } else {
                                    // Non-index first slot: "ltp" is compared against
                                    // firstItemCloseValue with the same formula. Close 500 and ltp
                                    // 510 show "+10.0 (2.0)".
                                    if (watchListFragment.requireView()
                                            .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null
                                    ) {
                                        if (jsonObj.has("ltp")) {
                                            if (jsonObj.has("c")) {
                                                watchListFragment.firstItemCloseValue =
                                                    jsonObj.getString("c")
                                            }
                                            var change = 0f
                                            var changePer = 0f
                                            if (watchListFragment.firstItemCloseValue.length > 0) {
                                                var firstValue =
                                                    watchListFragment.firstItemCloseValue.toFloat()
                                                change =
                                                    jsonObj.getString("ltp").toFloat() - firstValue
                                                if (firstValue > 0 && firstValue > 0) {
                                                    changePer = (change * 100) / (firstValue)
                                                }
                                            }
                                            var insertLast = ""
                                            if (change > 0) {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                }
                                                insertLast = "+"
                                            } else if (change < 0) {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.sell_color
                                                            )
                                                        )
                                                }
                                                insertLast = ""
                                            } else {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                }
                                                insertLast = ""
                                            }
                                            val valueChange = String.format("%.2f", change)
                                            val valueChangeInFloat = valueChange.toFloat()
                                            val valueChangePer =
                                                String.format("%.2f", changePer)
                                            val valueChangePerInFloat = valueChangePer.toFloat()
                                            if (watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null
                                            ) {
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV)
                                                    .setText(jsonObj.getString("ltp").toString())
                                            }
                                            if (watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null
                                            ) {
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange)
                                                    .setText(
                                                        insertLast + valueChangeInFloat + " (" + valueChangePerInFloat + ")"
                                                    )
                                            }

                                        }
                                    }
                                }
                            }

                            // Second header slot for this loop. The tokens are compared again, so
                            // one tick updates both slots when both stored tokens are equal.
                            if (jsonObj.getString("tk").equals(
                                    MyPref.getValueFromSharedPrefrence(
                                        watchListFragment.requireActivity(), "SecondIndexTK"
                                    )
                                )
                            ) {
                                // "INDEX" reads "iv" and any other stored type reads "ltp", both
                                // compared against secondItemCloseValue.
                                if (MyPref.getValueFromSharedPrefrence(
                                        watchListFragment.requireActivity(),
                                        "SecondIndexType"
                                    ).equals("INDEX")
                                ) {
                                    if (watchListFragment.requireView()
                                            .findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null
                                    ) {
                                        if (jsonObj.has("iv")) {
                                            if (jsonObj.has("c")) {
                                                watchListFragment.secondItemCloseValue =
                                                    jsonObj.getString("c")
                                            }
                                            var change = 0f
                                            var changePer = 0f
                                            if (watchListFragment.secondItemCloseValue.length > 0) {
                                                var firstValue =
                                                    watchListFragment.secondItemCloseValue.toFloat()
                                                change =
                                                    jsonObj.getString("iv").toFloat() - firstValue
                                                if (firstValue > 0 && firstValue > 0) {
                                                    changePer = (change * 100) / (firstValue)
                                                }
                                            }
                                            var insertLast = ""
                                            if (change > 0) {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                }
                                                insertLast = "+"
                                            } else if (change < 0) {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.sell_color
                                                            )
                                                        )
                                                }
                                                insertLast = ""
                                            } else {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                }
                                                insertLast = ""
                                            }
                                            val valueChange = String.format("%.2f", change)
                                            val valueChangeInFloat = valueChange.toFloat()
                                            val valueChangePer =
                                                String.format("%.2f", changePer)
                                            val valueChangePerInFloat = valueChangePer.toFloat()
                                            // The second header value is written without a
                                            // trailing space.
                                            if (watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null
                                            ) {
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTV)
                                                    .setText(
                                                        jsonObj.getString("iv")
                                                            .toString()
                                                    )
                                            }
                                            if (watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null
                                            ) {
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                    .setText(
                                                        insertLast + valueChangeInFloat + " (" + valueChangePerInFloat + ")"
                                                    )
                                            }
                                        }
                                    }
                                } else {
                                    if (watchListFragment.requireView()
                                            .findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null
                                    ) {
                                        // The non-index second slot is skipped when the tick has
                                        // no "ltp", leaving the stored close untouched.
                                        if (jsonObj.has("ltp")) {
                                            if (jsonObj.has("c")) {
                                                watchListFragment.secondItemCloseValue =
                                                    jsonObj.getString("c")
                                            }
                                            var change = 0f
                                            var changePer = 0f
                                            if (watchListFragment.secondItemCloseValue.length > 0) {
                                                var firstValue =
                                                    watchListFragment.secondItemCloseValue.toFloat()
                                                change =
                                                    jsonObj.getString("ltp").toFloat() - firstValue
                                                if (firstValue > 0 && firstValue > 0) {
                                                    changePer = (change * 100) / (firstValue)
                                                }
                                            }
                                            var insertLast = ""
                                            if (change > 0) {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                }
                                                insertLast = "+"
                                            } else if (change < 0) {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.sell_color
                                                            )
                                                        )
                                                }
                                                insertLast = ""
                                            } else {
                                                if (watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null
                                                ) {
                                                    watchListFragment.requireView()
                                                        .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                        .setTextColor(
                                                            watchListFragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                }
                                                insertLast = ""
                                            }
                                            val valueChange = String.format("%.2f", change)
                                            val valueChangeInFloat = valueChange.toFloat()
                                            val valueChangePer =
                                                String.format("%.2f", changePer)
                                            val valueChangePerInFloat = valueChangePer.toFloat()
                                            if (watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null
                                            ) {
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTV)
                                                    .setText(jsonObj.getString("ltp").toString())
                                            }
                                            if (watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null
                                            ) {
                                                watchListFragment.requireView()
                                                    .findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange)
                                                    .setText(
                                                        insertLast + valueChangeInFloat + " (" + valueChangePerInFloat + ")"
                                                    )
                                            }
                                        }
                                    }
                                }
                            }


                            // The edit-area listeners are replaced on every tick that has "tk",
                            // whatever its token is.
                            if (watchListFragment.requireView()
                                    .findViewById<LinearLayout>(R.id.editIndexTop1) != null
                            ) {
                                watchListFragment.requireView()
                                    .findViewById<LinearLayout>(R.id.editIndexTop1)
                                    .setOnClickListener(
                                        ReplaceIndexZeroClickListener(
                                            this
                                        )
                                    )
                            }
                            if (watchListFragment.requireView()
                                    .findViewById<LinearLayout>(R.id.editIndexTop2) != null
                            ) {
                                watchListFragment.requireView()
                                    .findViewById<LinearLayout>(R.id.editIndexTop2)
                                    .setOnClickListener(
                                        ReplaceIndexOneClickListener(
                                            this
                                        )
                                    )
                            }

                        }

                        // Objects with "sno1" are forwarded whole, whether or not they have "tk".
                        // Only this loop does this, so a two-element array never produces a
                        // market-depth broadcast.
                        if (jsonObj.has("sno1")) {
                            Log.e("OBJ", jsonObj.toString())
                            // The action is "return.marketDepth"; the JSON text goes under
                            // "marketDepthData" and the method is "marketDepth".
                            val intent1 = Intent("return.marketDepth")
                            intent1.putExtra("marketDepthData", "" + jsonObj.toString())
                            intent1.putExtra("method", "marketDepth")
                            // activity!! is used here as well, so the fragment must be attached.
                            watchListFragment.activity!!.sendBroadcast(intent1)
                        }

                    }
                }
            } else if (method.equals("menu_selection") && response.equals("1")) {
                // Menu-selection path, taken only when "data" equals "1". The showcase is
                // scheduled only while the stored "WatchlistShowCaseOpened" value equals the empty
                // literal.
                if (MyPref.getValueFromSharedPrefrence(
                        watchListFragment.requireActivity(), "WatchlistShowCaseOpened"
                    ).equals("")
                ) {
                    // The flag is written before the showcase is posted, so it is already stored
                    // when AddToWatchListShowcase runs.
                    MyPref.setValueToSharedPrefrence(
                        watchListFragment.requireActivity(),
                        "WatchlistShowCaseOpened", "true"
                    )
                    // AddToWatchListShowcase is built with this receiver and posted to the main
                    // looper with a 200 ms delay, so it runs after the current onReceive has
                    // returned.
                    Handler(Looper.getMainLooper()).postDelayed(
                        AddToWatchListShowcase(this), 200L
                    )
                } else {
                    // When the flag is already set, the fragment's showCaseClickCounterWatchlist
                    // is set to 5 and no showcase is posted.
                    watchListFragment.showCaseClickCounterWatchlist = 5
                }
            }
        }
    }
}
