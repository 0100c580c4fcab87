/*
 * Turns live market-feed broadcasts into updates of the dashboard. For each tick object in a
 * received JSON array, it refreshes the two header index tiles, the gainers or losers list, the
 * holdings and positions totals, the watchlist rows and the open bottom sheet. It does this by
 * reading and replacing entries in lists owned by Dashboard_Fragment. A tick is matched to rows by
 * its "tk" token, so each token list on the fragment must stay index-aligned with the data list it
 * mirrors. Header change text is measured against close values kept in static fields of
 * Dashboard_Fragment, which INDEX-type ticks set from their "ic" field. The receiver also
 * re-broadcasts raw feed, prices and market depth under other actions, and an "UpdateDashboard"
 * message hands off to the fragment on the main thread.
 */
package calvano.tradingo.view.HomeScreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.calvano.trading.Utils.MyPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.util.Locale
import calvano.tradingo.R
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.model.PositionVal
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.TopBotScrip
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.watchlist.WatchList

/**
 * Keeps a direct reference to the fragment it updates, so it can reach that fragment's lists,
 * adapters, resources and view tree. Every UI write goes through fragment.requireView() or
 * fragment.activity. Every list read or replaced below belongs to this one fragment instance, so
 * the receiver only affects what that instance displays.
 */
internal class LiveFeedReceiver(val fragment: Dashboard_Fragment) : BroadcastReceiver() {
    /**
     * Dispatches on the "method" extra. "getLiveFeed" carries a JSON array of tick objects in
     * "data", "UpdateDashboard" triggers a fragment refresh, and any other value is only logged.
     * Within "getLiveFeed", an array of exactly two elements takes one path and every other length
     * takes another. The two paths do much the same work but differ in which keys an element
     * needs, which extra broadcasts they send and whether quotes or market depth are handled.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Drops the broadcast entirely unless HomeActivity reports the dashboard as visible and
        // the fragment is still attached. A detached fragment returns null from activity, and
        // nearly every step below needs the activity for preferences, outgoing broadcasts or the
        // bottom-sheet views.
        if (HomeActivity.isDashboardVisible() && fragment.activity != null) {
            val strReceivedMessage = intent.getStringExtra("data")
            val strReceivedType = intent.getStringExtra("method")
            // Both extras are required: the !! on "data" and "method" throws NullPointerException
            // when either is missing, before the method name is even compared. Even
            // "UpdateDashboard", which never uses "data", therefore needs a non-null "data" extra.
            Log.e("BroadCastRecievedDash", strReceivedMessage!!)
            Log.e("BroadRecieve", strReceivedType!!)
            // Exact, case-sensitive match, so "getlivefeed" or a value with stray spaces falls
            // through both branches and does nothing beyond the logging above.
            if (strReceivedType == "getLiveFeed") {
                // The payload must parse as a JSON array. An object or malformed text makes the
                // JSONArray constructor throw JSONException, which nothing here catches. Elements
                // are later read with getJSONObject, so an element that is not an object throws as
                // well.
                val jsonObject = JSONArray(strReceivedMessage)
                if (fragment.activity != null) {
                    // Forwards the whole array under the action "return.liveFeedData", with method
                    // "liveFeedData", before any local processing. Other listeners therefore get
                    // the feed even when a later step here throws.
                    val intent11 = Intent("return.liveFeedData")
                    // The array is re-serialised by toString(), so listeners receive org.json's
                    // compact form of the parsed data, not the original text; the "" + prefix only
                    // forces a String.
                    intent11.putExtra("liveFeedData", "" + jsonObject.toString())
                    intent11.putExtra("method", "liveFeedData")
                    fragment.activity!!.sendBroadcast(intent11)
                }
                val len: Int = jsonObject.length()
                // With exactly two elements, an element is handled only if it carries "ltp". This
                // path reads "tk" without first checking it exists, sends LTP broadcasts from the
                // first index tile and records quote snapshots. Any other length, including zero,
                // one or three, goes to the else branch. The same tick can therefore be handled
                // differently depending only on how many ticks arrived in the same message.
                if (len == 2) {
                    for (i in 0 until len) {
                        // Elements without "ltp" are skipped in full. An index tick that carries
                        // only "iv" never reaches the INDEX header code in this branch, so that
                        // code runs here only for elements that have both "ltp" and "iv".
                        if (jsonObject.getJSONObject(i).has("ltp")) {
                            val obj = jsonObject.getJSONObject(i)
                            if (obj.has("ltp")) {
                                Log.e(
                                    "TK>>>>",
                                    obj.getString("tk") + "---" + MyPref.getValueFromSharedPrefrence(
                                        fragment.activity!!,
                                        "FirstIndexTK"
                                    )
                                )
                                // Compares the tick token with the token stored under
                                // "FirstIndexTK" through MyPref. The preference is read again for
                                // every element rather than cached. getString throws JSONException
                                // if the element has no "tk", which here is checked nowhere before
                                // this call.
                                if (obj.getString("tk") == MyPref.getValueFromSharedPrefrence(
                                        fragment.activity!!,
                                        "FirstIndexTK"
                                    )
                                ) {
                                    // The "INDEX" test is case-sensitive (ignoreCase = false), so
                                    // "index" counts as a non-index type. An INDEX tick is priced
                                    // from "iv", with its close taken from "ic". Any other type is
                                    // priced from "ltp" against a close that this branch reads but
                                    // never writes.
                                    if (MyPref.getValueFromSharedPrefrence(
                                            fragment.activity!!,
                                            "FirstIndexType"
                                        )
                                            .equals("INDEX", false)
                                    ) {
                                        // The null check lets the same code run against layouts
                                        // that lack this tile. requireView() itself throws
                                        // IllegalStateException if the fragment has no view at
                                        // this moment, which the check does not cover.
                                        if (fragment.requireView()
                                                .findViewById<LoaderTextView?>(R.id.headerNiftyValueTV_dash) != null
                                        ) {
                                            // A tick without "iv" leaves the tile, its colour
                                            // strip and the stored close untouched.
                                            if (obj.has("iv")) {
                                                // The close lives in a static field of
                                                // Dashboard_Fragment and is overwritten only when a
                                                // tick carries "ic". A later tick without "ic" is
                                                // compared against the last close seen, and the
                                                // value outlives this receiver instance.
                                                if (obj.has("ic")) {
                                                    Dashboard_Fragment.firstItemCloseValue =
                                                        obj.getString("ic")
                                                }
                                                // Both stay 0 while no close is known (empty
                                                // string). With that default, the tile shows "0.0
                                                // (0.0%)" in lightColor and no plus sign.
                                                var diff = 0f
                                                var diff_percent = 0f
                                                // A non-numeric close or current value makes toFloat
                                                // throw NumberFormatException, which leaves
                                                // onReceive and skips every later step for this and
                                                // all remaining elements. Example: close "100" and
                                                // iv "102.5" give diff 2.5.
                                                if (Dashboard_Fragment.firstItemCloseValue.length > 0) {
                                                    val close = Dashboard_Fragment.firstItemCloseValue.toFloat()
                                                    var current = obj.getString("iv")
                                                    diff = current.toFloat() - close
                                                    // Percent is computed only for a positive close, so
                                                    // a close of 0 or below leaves diff_percent at 0
                                                    // while diff is still shown. Example: diff 2.5 over
                                                    // close 100 gives 2.5.
                                                    if (close > 0) diff_percent = 100 * diff / close
                                                }
                                                // Sign prefix for the change text. "+" is added only
                                                // for a rise; a fall already prints its own minus
                                                // sign from the number, and no change prints none.
                                                var cash: String = ""
                                                // Colour rule: a rise and no change both use
                                                // lightColor for the change text and the indexLine1
                                                // strip, and only a fall uses sell_color. The tests
                                                // use the unrounded diff, so a fall of 0.004 turns
                                                // the tile sell_color yet prints as "-0.0".
                                                if (diff > 0) {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    cash = "+"
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                } else if (diff < 0) {
                                                    // Fall case: change text and indexLine1 both take
                                                    // sell_color. No prefix is set, because the
                                                    // formatted negative number carries its own "-".
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.sell_color)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.sell_color))
                                                } else {
                                                    // Unchanged case, diff exactly 0, which includes
                                                    // every tick arriving while no close is stored. It
                                                    // is coloured like a rise.
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                }
                                                // Rounds to two decimals by formatting and parsing
                                                // the text back. String.format uses Locale.US
                                                // here, so the text always has "." as the decimal
                                                // separator and parses back. As a
                                                // Float the value later prints without trailing
                                                // zeros. Example: 2.3456 becomes 2.35, and 1.50
                                                // prints as 1.5.
                                                val number2digits =
                                                    String.format(Locale.US, "%.2f", diff).toFloat()
                                                val number2digits2 =
                                                    String.format(Locale.US, "%.2f", diff_percent).toFloat()
                                                // Shows the raw "iv" string exactly as the feed sent
                                                // it, without rounding. The tile's value keeps the
                                                // feed's own decimals, while the change text beside
                                                // it is rounded.
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerNiftyValueTV_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash)
                                                    ?.setText(obj.getString("iv").toString())
                                                // Final change text, for example "+2.5 (2.5%)" for a
                                                // rise, or "-1.23 (-0.61%)" for diff -1.234 and
                                                // percent -0.61. Float.toString switches to exponent
                                                // notation from ten million upward, so a change that
                                                // large would print in that form.
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                    ?.setText(
                                                        cash + number2digits + " (" + number2digits2 + "%)"
                                                    )
                                            }
                                        }
                                    } else {
                                        // Non-INDEX type for the first tile. The tile shows "ltp",
                                        // and the change is measured against
                                        // Dashboard_Fragment.firstItemCloseValue, which this path
                                        // reads but never sets. The close must already hold a
                                        // value from an INDEX tick or elsewhere; until then the
                                        // text is "0.0 (0.0%)".
                                        if (fragment.requireView()
                                                .findViewById<LoaderTextView?>(R.id.headerNiftyValueTV_dash) != null
                                        ) {
                                            // Always true here, because the element was admitted
                                            // only after the "ltp" check above.
                                            if (obj.has("ltp")) {
                                                var diff = 0f
                                                var diff_percent = 0f
                                                // Example: stored close "250" and ltp "247.5" give
                                                // diff -2.5 and percent -1.0, shown as "-2.5
                                                // (-1.0%)" in sell_color.
                                                if (Dashboard_Fragment.firstItemCloseValue.length > 0) {
                                                    val close = Dashboard_Fragment.firstItemCloseValue.toFloat()
                                                    var current = obj.getString("ltp")
                                                    diff = current.toFloat() - close
                                                    if (close > 0) {
                                                        if (close > 0) diff_percent =
                                                            100 * diff / close
                                                    }
                                                }
                                                var cash: String = ""
                                                // Same sign and colour rules as the INDEX path,
                                                // applied to the same change text and indexLine1
                                                // strip. This ordering sets the prefix before the
                                                // colours, which makes no visible difference since
                                                // no text has been written yet.
                                                if (diff > 0) {
                                                    cash = "+"
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                } else if (diff < 0) {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.sell_color)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.sell_color))
                                                } else {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                }
                                                // Same rounding as above.
                                                val number2digits =
                                                    String.format(Locale.US, "%.2f", diff).toFloat()
                                                val number2digits2 =
                                                    String.format(Locale.US, "%.2f", diff_percent).toFloat()
                                                // Shows the raw "ltp" string as sent, not the
                                                // rounded float.
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerNiftyValueTV_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash)
                                                    ?.setText(obj.getString("ltp").toString())
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                    ?.setText(
                                                        cash + number2digits + " (" + number2digits2 + "%)"
                                                    )
                                                // Only this non-INDEX path of the first tile, and
                                                // only in the two-element branch, sends the price to
                                                // "return.response2". The intent carries the bare
                                                // ltp string and method "LTP" but no token, so the
                                                // instrument is not identified in it.
                                                val intentLTP = Intent("return.response2")
                                                intentLTP.putExtra("ltp", "" + obj.getString("ltp"))
                                                intentLTP.putExtra("method", "LTP")
                                                // activity!! is reached only after the attachment
                                                // check at the top. A detach between that check and
                                                // this point would throw here.
                                                fragment.activity!!.sendBroadcast(intentLTP)
                                            }
                                        }
                                    }
                                }
                                // A separate if, not else-if, so a token stored under both
                                // "FirstIndexTK" and "SecondIndexTK" updates both tiles from the
                                // same tick.
                                if (obj.getString("tk") == MyPref.getValueFromSharedPrefrence(
                                        fragment.activity!!,
                                        "SecondIndexTK"
                                    )
                                ) {
                                    // The second tile mirrors the first, using SecondIndexTK and
                                    // SecondIndexType, headerSensexValueTV_dash,
                                    // headerSensexValueTVChange_dash, indexLine2 and
                                    // secondItemCloseValue. The "INDEX" match is again
                                    // case-sensitive.
                                    if (MyPref.getValueFromSharedPrefrence(
                                            fragment.activity!!,
                                            "SecondIndexType"
                                        )
                                            .equals("INDEX", false)
                                    ) {
                                        if (fragment.requireView()
                                                .findViewById<LoaderTextView?>(R.id.headerSensexValueTV_dash) != null
                                        ) {
                                            if (obj.has("iv")) {
                                                if (obj.has("ic")) {
                                                    // Stored apart from the first tile's close, so the
                                                    // two tiles never share a baseline even when their
                                                    // ticks arrive in the same array.
                                                    Dashboard_Fragment.secondItemCloseValue =
                                                        obj.getString("ic")
                                                }
                                                var diff = 0f
                                                var diff_percent = 0f
                                                // Example: close "60000" and iv "59700" give diff
                                                // -300 and percent -0.5, shown as "-300.0 (-0.5%)"
                                                // in sell_color, with indexLine2 in sell_color too.
                                                if (Dashboard_Fragment.secondItemCloseValue.length > 0) {
                                                    val close =
                                                        Dashboard_Fragment.secondItemCloseValue.toFloat()
                                                    var current = obj.getString("iv")
                                                    diff = current.toFloat() - close
                                                    if (close > 0) {
                                                        if (close > 0) diff_percent =
                                                            100 * diff / close
                                                    }
                                                }
                                                var cash: String = ""
                                                // A rise sets "+" and lightColor on the second
                                                // tile's change text and strip; ties fall to the
                                                // else below with the same colour but no prefix.
                                                if (diff > 0) {
                                                    cash = "+"
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                } else if (diff < 0) {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.sell_color)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.sell_color))
                                                } else {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(
                                                            fragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                }
                                                // Rounded exactly like the first tile. Diff and
                                                // percent are rounded independently, each from its
                                                // unrounded value.
                                                val number2digits =
                                                    String.format(Locale.US, "%.2f", diff).toFloat()
                                                val number2digits2 =
                                                    String.format(Locale.US, "%.2f", diff_percent).toFloat()
                                                // The index value itself is the raw "iv" text; only
                                                // the change line is rounded.
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerSensexValueTV_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash)
                                                    ?.setText(obj.getString("iv").toString())
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                    ?.setText(
                                                        cash + number2digits + " (" + number2digits2 + "%)"
                                                    )
                                            }
                                        }
                                    } else {
                                        // Non-INDEX second tile: priced from "ltp" against
                                        // secondItemCloseValue, which this path reads but never
                                        // writes. Unlike the matching path of the first tile, it
                                        // sends no "return.response2" broadcast.
                                        if (fragment.requireView()
                                                .findViewById<LoaderTextView?>(R.id.headerSensexValueTV_dash) != null
                                        ) {
                                            if (obj.has("ltp")) {
                                                var diff = 0f
                                                var diff_percent = 0f
                                                // An empty stored close leaves diff and percent at
                                                // 0; a non-numeric one throws NumberFormatException
                                                // out of onReceive.
                                                if (Dashboard_Fragment.secondItemCloseValue.length > 0) {
                                                    val close =
                                                        Dashboard_Fragment.secondItemCloseValue.toFloat()
                                                    var current = obj.getString("ltp")
                                                    diff = current.toFloat() - close
                                                    if (close > 0) {
                                                        if (close > 0) diff_percent =
                                                            100 * diff / close
                                                    }
                                                }
                                                var cash: String = ""
                                                if (diff > 0) {
                                                    cash = "+"
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                } else if (diff < 0) {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.sell_color)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.sell_color))
                                                } else {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                }
                                                val number2digits =
                                                    String.format(Locale.US, "%.2f", diff).toFloat()
                                                val number2digits2 =
                                                    String.format(Locale.US, "%.2f", diff_percent).toFloat()
                                                // Raw "ltp" text for the second tile's value.
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerSensexValueTV_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash)
                                                    ?.setText(obj.getString("ltp").toString())
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                    ?.setText(
                                                        cash + number2digits + " (" + number2digits2 + "%)"
                                                    )
                                            }
                                        }
                                    }
                                }
                                // Only the tab named in fragment.tabSelected is refreshed,
                                // compared exactly with "Gainers" or "Loosers". Ticks for the
                                // other tab are not stored anywhere by this receiver, so that
                                // tab's rows keep their previous prices.
                                if (fragment.tabSelected == "Gainers") {
                                    // gainersTokenList and gainersList must be index-aligned: the
                                    // token's position in the first picks the row in the second.
                                    // indexOf returns the first match, so a duplicated token
                                    // updates only its first row. A token list longer than the
                                    // data list makes get throw IndexOutOfBoundsException.
                                    if (fragment.gainersTokenList.contains(obj.getString("tk"))) {
                                        val position: Int = fragment.gainersTokenList.indexOf(obj.getString("tk"))
                                        if (obj.has("ltp")) {
                                            // Rows are replaced, not mutated. A new TopBotScrip
                                            // copies every field of the old one and puts the
                                            // feed's "ltp" in its second slot. The "" + prefix
                                            // turns a null field into the text "null". change and
                                            // perChange are copied as loaded and are not
                                            // recomputed from the new price.
                                            val tempScrip = TopBotScrip(
                                                "" + fragment.gainersList.get(position).tradSym,
                                                obj.optString("ltp"),
                                                "" + fragment.gainersList.get(position)!!.change,
                                                "" + fragment.gainersList.get(position).perChange,
                                                "" + fragment.gainersList.get(position).exch,
                                                "" + fragment.gainersList.get(position)!!.exchSeg,
                                                "" + fragment.gainersList.get(position).token,
                                                "" + fragment.gainersList.get(position)!!.bodLot,
                                                "" + fragment.gainersList.get(position).mKTpro,
                                                "" + fragment.gainersList.get(position).tickSize,
                                                "" + fragment.gainersList.get(position)!!.multiplier,
                                                "" + fragment.gainersList.get(position).dec_Precision,
                                                "" + fragment.gainersList.get(position).expdate,
                                                "" + fragment.gainersList.get(position).bestBuyPrice,
                                                "" + fragment.gainersList.get(position).bestBuySize,
                                                "" + fragment.gainersList.get(position).bestSellPrice,
                                                "" + fragment.gainersList.get(position).bestSellSize,
                                                "" + fragment.gainersList.get(position).instrument,
                                                "" + fragment.gainersList.get(position).defmktproval,
                                                "" + fragment.gainersList.get(position)!!.noMktPro,
                                                "" + fragment.gainersList.get(position).week_high_52,
                                                "" + fragment.gainersList.get(position).week_low_52,
                                                "" + fragment.gainersList.get(position).closePrice,
                                                "" + fragment.gainersList.get(position).optionType,
                                                "" + fragment.gainersList.get(position).strikePrice,
                                                "" + fragment.gainersList.get(position).companyname,
                                                "" + fragment.gainersList.get(position)!!.volume,
                                                "" + fragment.gainersList.get(position).series,
                                                "" + fragment.gainersList.get(position).symbolname,
                                                "" + fragment.gainersList.get(position).expiry
                                            )
                                            fragment.gainersList.set(position, tempScrip)
                                            // The set must come before notifyItemChanged so the
                                            // adapter rebinds the row from the new object. One
                                            // adapter instance serves both tabs, and the !! throws
                                            // if it has not been created.
                                            fragment.gainnersLooserslistAdapter!!.notifyItemChanged(position)
                                            // Also announces the price on "return.response2" with
                                            // method "LTP", carrying the raw ltp string and no
                                            // token. It is sent once per matching gainers row in
                                            // the current tab.
                                            val intentLTP = Intent("return.response2")
                                            intentLTP.putExtra("ltp", "" + obj.getString("ltp"))
                                            intentLTP.putExtra("method", "LTP")
                                            fragment.activity!!.sendBroadcast(intentLTP)
                                        }
                                    }
                                } else if (fragment.tabSelected == "Loosers") {
                                    // Losers tab, same as the gainers branch but against
                                    // loosersTokenList and loosersList. The same alignment rule
                                    // applies, the same first-match behaviour for duplicates, and
                                    // the same shared adapter is notified.
                                    if (fragment.loosersTokenList.contains(obj.getString("tk"))) {
                                        val position: Int = fragment.loosersTokenList.indexOf(obj.getString("tk"))
                                        if (obj.has("ltp")) {
                                            // The loser row is rebuilt field by field with the new
                                            // "ltp" in second place. As above, null fields become
                                            // the text "null", and change figures stay as loaded.
                                            val tempScrip = TopBotScrip(
                                                "" + fragment.loosersList.get(position).tradSym,
                                                obj.optString("ltp"),
                                                "" + fragment.loosersList.get(position)!!.change,
                                                "" + fragment.loosersList.get(position).perChange,
                                                "" + fragment.loosersList.get(position).exch,
                                                "" + fragment.loosersList.get(position)!!.exchSeg,
                                                "" + fragment.loosersList.get(position).token,
                                                "" + fragment.loosersList.get(position)!!.bodLot,
                                                "" + fragment.loosersList.get(position).mKTpro,
                                                "" + fragment.loosersList.get(position).tickSize,
                                                "" + fragment.loosersList.get(position)!!.multiplier,
                                                "" + fragment.loosersList.get(position).dec_Precision,
                                                "" + fragment.loosersList.get(position).expdate,
                                                "" + fragment.loosersList.get(position).bestBuyPrice,
                                                "" + fragment.loosersList.get(position).bestBuySize,
                                                "" + fragment.loosersList.get(position).bestSellPrice,
                                                "" + fragment.loosersList.get(position).bestSellSize,
                                                "" + fragment.loosersList.get(position).instrument,
                                                "" + fragment.loosersList.get(position).defmktproval,
                                                "" + fragment.loosersList.get(position)!!.noMktPro,
                                                "" + fragment.loosersList.get(position).week_high_52,
                                                "" + fragment.loosersList.get(position).week_low_52,
                                                "" + fragment.loosersList.get(position).closePrice,
                                                "" + fragment.loosersList.get(position).optionType,
                                                "" + fragment.loosersList.get(position).strikePrice,
                                                "" + fragment.loosersList.get(position).companyname,
                                                "" + fragment.loosersList.get(position)!!.volume,
                                                "" + fragment.loosersList.get(position).series,
                                                "" + fragment.loosersList.get(position).symbolname,
                                                "" + fragment.loosersList.get(position).expiry
                                            )
                                            fragment.loosersList.set(position, tempScrip)
                                            fragment.gainnersLooserslistAdapter!!.notifyItemChanged(position)
                                            // The same token-less LTP broadcast as for gainers,
                                            // sent after the row has been replaced and notified.
                                            val intentLTP = Intent("return.response2")
                                            intentLTP.putExtra("ltp", "" + obj.getString("ltp"))
                                            intentLTP.putExtra("method", "LTP")
                                            fragment.activity!!.sendBroadcast(intentLTP)
                                        }
                                    }
                                }
                                // Holdings use four parallel lists on the fragment:
                                // scripTokesList, holdingValList, netListHolding and
                                // pnlListHolding. All four are addressed with one position. They
                                // must have matching lengths and order, or the get and set calls
                                // below throw or write another holding's row.
                                if (fragment.scripTokesList.contains(obj.getString("tk"))) {
                                    if (obj.has("ltp")) {
                                        Log.e("TokenFound", "" + obj.getString("ltp"))
                                        // First match only: a token listed twice for different
                                        // holdings updates just the first of them.
                                        val position: Int = fragment.scripTokesList.indexOf(obj.getString("tk"))
                                        Log.e("POSITON>>>>>", position.toString())
                                        // Open quantity = holdqty + btst - usedqty, each parsed
                                        // with toInt, so a decimal, empty or "null" string throws
                                        // NumberFormatException. Example: holdqty 10, btst 2,
                                        // usedqty 3 give 9.
                                        val pdtTotalOpenQty: Int =
                                            fragment.holdingValList.get(position).holdqty.toInt() + fragment.holdingValList.get(
                                                position
                                            ).btst.toInt() - fragment.holdingValList.get(
                                                position
                                            ).usedqty.toInt()
                                        // Market value at the new price. Example: ltp 150.5 × 9 =
                                        // 1354.5, written at the same position in netListHolding
                                        // so the grand total below includes it.
                                        val totalScripAmount = obj.getString("ltp")!!
                                            .toDouble() * pdtTotalOpenQty.toDouble()
                                        fragment.netListHolding.set(position, totalScripAmount)
                                        val actualpnl: Double = ((obj.getString("ltp")
                                            .toDouble().minus(
                                                fragment.holdingValList.get(position).price!!.toDouble()
                                            ))) * pdtTotalOpenQty.toDouble()
                                        fragment.pnlListHolding.set(position, actualpnl)
                                        // The holding is rebuilt with the feed price, as a Double,
                                        // in its seventeenth argument. Every other field is copied
                                        // through "" +, so nulls become the text "null".
                                        // Quantities and price stay as loaded, so the next tick
                                        // computes from the same quantities.
                                        val tempHoldingVal = HoldingVal(
                                            "" + fragment.holdingValList.get(position).index,
                                            "" + fragment.holdingValList.get(position).wHqty,
                                            "" + fragment.holdingValList.get(position).sellableQty,
                                            "" + fragment.holdingValList.get(position).cUqty,
                                            "" + fragment.holdingValList.get(position).hsflag,
                                            "" + fragment.holdingValList.get(position).cSEHOldingValue,
                                            "" + fragment.holdingValList.get(position).token5,
                                            "" + fragment.holdingValList.get(position).btst,
                                            "" + fragment.holdingValList.get(position).token3,
                                            "" + fragment.holdingValList.get(position).token4,
                                            "" + fragment.holdingValList.get(position).token1,
                                            "" + fragment.holdingValList.get(position).token2,
                                            "" + fragment.holdingValList.get(position).buyQty,
                                            "" + fragment.holdingValList.get(position).wCqty,
                                            "" + fragment.holdingValList.get(position).daysMTM,
                                            "" + fragment.holdingValList.get(position).lTnse,
                                            obj.getString("ltp").toDouble(),
                                            "" + fragment.holdingValList.get(position).ttrind,
                                            "" + fragment.holdingValList.get(position).mcxsxcmsym,
                                            "" + fragment.holdingValList.get(position).bsetsym,
                                            "" + fragment.holdingValList.get(position).price,
                                            "" + fragment.holdingValList.get(position).haircut,
                                            "" + fragment.holdingValList.get(position).series,
                                            "" + fragment.holdingValList.get(position).usedqty,
                                            "" + fragment.holdingValList.get(position).hUqty,
                                            "" + fragment.holdingValList.get(position).tprod,
                                            "" + fragment.holdingValList.get(position).scripcode,
                                            "" + fragment.holdingValList.get(position).nSEHOldingValue,
                                            "" + fragment.holdingValList.get(position).series1,
                                            "" + fragment.holdingValList.get(position).nsetsym,
                                            "" + fragment.holdingValList.get(position).csetsym,
                                            "" + fragment.holdingValList.get(position).colqty,
                                            "" + fragment.holdingValList.get(position).exch1,
                                            "" + fragment.holdingValList.get(position).exch2,
                                            "" + fragment.holdingValList.get(position).exch3,
                                            "" + fragment.holdingValList.get(position).exch4,
                                            "" + fragment.holdingValList.get(position).csflag,
                                            "" + fragment.holdingValList.get(position).exch5,
                                            "" + fragment.holdingValList.get(position).bSEHOldingValue,
                                            "" + fragment.holdingValList.get(position).ysxtsym,
                                            "" + fragment.holdingValList.get(position).lTmcxsxcm,
                                            "" + fragment.holdingValList.get(position).coltype,
                                            "" + fragment.holdingValList.get(position).lTPValuation,
                                            "" + fragment.holdingValList.get(position).exchSeg4,
                                            "" + fragment.holdingValList.get(position).exchSeg3,
                                            "" + fragment.holdingValList.get(position).exchSeg2,
                                            "" + fragment.holdingValList.get(position).ySXHOldingValue,
                                            "" + fragment.holdingValList.get(position).exchSeg1,
                                            "" + fragment.holdingValList.get(position).exchSeg5,
                                            "" + fragment.holdingValList.get(position).lTbse,
                                            "" + fragment.holdingValList.get(position).holdqty,
                                            "" + fragment.holdingValList.get(position).lTysx,
                                            "" + fragment.holdingValList.get(position).lTcse,
                                            "" + fragment.holdingValList.get(position).mCXHOldingValue,
                                            "" + fragment.holdingValList.get(position).pcode,
                                            "" + fragment.holdingValList.get(position).isin,
                                            "" + fragment.holdingValList.get(position).feedToken
                                        )
                                        // Replacing the object makes the new price visible to any
                                        // later read of holdingValList. No holdings adapter is
                                        // notified in this code.
                                        fragment.holdingValList.set(position, tempHoldingVal)
                                        Log.e("NetListHodlingSize", fragment.netListHolding.size.toString())
                                        // Totals are recomputed from the whole lists on every
                                        // matching tick, not adjusted by a delta. Holdings that
                                        // have not ticked still contribute whatever was last
                                        // stored at their positions.
                                        var MainNetValue = 0.0
                                        var PnlValue = 0.0
                                        // Example: stored values 1354.5 and 2000.0 sum to 3354.5
                                        // for the display below.
                                        for (i in 0 until fragment.netListHolding.size) {
                                            Log.e("NetValueAt" + i, fragment.netListHolding.get(i).toString())
                                            MainNetValue += fragment.netListHolding.get(i)
                                        }
                                        for (i in 0 until fragment.pnlListHolding.size) {
                                            Log.e("PnlValue" + i, fragment.pnlListHolding.get(i).toString())
                                            PnlValue += fragment.pnlListHolding.get(i)
                                        }

                                        // Shows the summed market value, formatted by
                                        // AppUtils.myFormatter, in the holdings box. The view is
                                        // written only if the current layout contains it.
                                        if (fragment.requireView()
                                                .findViewById<Montserrat_TextView?>(R.id.holdingBoxFirstValue) != null
                                        ) fragment.requireView()
                                            .findViewById<Montserrat_TextView>(R.id.holdingBoxFirstValue)
                                            ?.setText(
                                                AppUtils.myFormatter.format(MainNetValue)
                                            )
                                        if (fragment.requireView()
                                                .findViewById<TextView?>(R.id.totalHoldingPledgeSection) != null
                                        ) {
                                            // The pledge-section label gets a fixed prefix, a
                                            // currency sign written as a Unicode escape, a space
                                            // and the same formatted total. Any text previously in
                                            // that view is replaced.
                                            fragment.requireView()
                                                .findViewById<TextView?>(R.id.totalHoldingPledgeSection)!!
                                                .text =
                                                "Total Holding   " + "\u20B9" + " " + AppUtils.myFormatter.format(
                                                    MainNetValue
                                                )
                                        }
                                    }
                                }
                                // Positions use scripTokesListPositon aligned with positionValList
                                // by index; a token listed twice updates only its first position.
                                if (fragment.scripTokesListPositon.contains(obj.getString("tk"))) {
                                    val position: Int = fragment.scripTokesListPositon.indexOf(obj.getString("tk"))
                                    if (obj.has("ltp")) {

                                        var ans = 0.0
                                        if (fragment.positionValList.get(position).netqty!!.toDouble() > 0) {
                                            ans = ((obj.getString("ltp").toString().replace(",", "").toDouble() - fragment.positionValList.get(
                                                position
                                            ).buyavgprc!!.toString().replace(",", "").toDouble()) * fragment.positionValList.get(
                                                position
                                            ).netqty!!.toString().replace(",", "").toDouble())
                                        } else {
                                            ans = ((obj.getString("ltp").toString().replace(",", "").toDouble() - fragment.positionValList.get(
                                                position
                                            ).sellavgprc!!.toString().replace(",", "").toDouble()) * fragment.positionValList.get(
                                                position
                                            ).netqty!!.toString().replace(",", "").toDouble())
                                        }

                                        // The entry is rebuilt with the feed price as its ltp in
                                        // the eighth argument, and every other field is copied.
                                        // mtoM is passed through as is, while the rest go through
                                        // "" +, so a null becomes the text "null". The "null"
                                        // checks in the loop below rely on that conversion.
                                        val tempPositionVal = PositionVal(
                                            "" + fragment.positionValList.get(position).exchange,
                                            "" + fragment.positionValList.get(position).tsym,
                                            "" + fragment.positionValList.get(position).netqty,
                                            "" + fragment.positionValList.get(position).netamt,
                                            "" + fragment.positionValList.get(position).pcode,
                                            fragment.positionValList.get(position).mtoM,
                                            "" + fragment.positionValList.get(position).bEP,
                                            "" + obj.getString("ltp"),
                                            "" + fragment.positionValList.get(position).instname,
                                            "" + fragment.positionValList.get(position).expdate,
                                            "" + fragment.positionValList.get(position).opttype,
                                            "" + fragment.positionValList.get(position).stikeprc,
                                            "" + fragment.positionValList.get(position).buyavgprc,
                                            "" + fragment.positionValList.get(position).sellavgprc,
                                            "" + fragment.positionValList.get(position).bqty,
                                            "" + fragment.positionValList.get(position).sqty,
                                            "" + fragment.positionValList.get(position).fillbuyamt,
                                            "" + fragment.positionValList.get(position).fillsellamt,
                                            "" + fragment.positionValList.get(position).bLQty,
                                            "" + fragment.positionValList.get(position).token,
                                            "" + fragment.positionValList.get(position).symbol,
                                            "" + fragment.positionValList.get(position).series,
                                            "" + fragment.positionValList.get(position).fillbuyqty,
                                            "" + fragment.positionValList.get(position).fillsellqty,
                                            "" + fragment.positionValList.get(position).s_NetQtyPosConv,
                                            "" + fragment.positionValList.get(position).posflag,
                                            "" + fragment.positionValList.get(position).sSqrflg,
                                            "" + fragment.positionValList.get(position).discQty,
                                            "" + fragment.positionValList.get(position).priceNumerator,
                                            "" + fragment.positionValList.get(position).generalNumerator,
                                            "" + fragment.positionValList.get(position).priceDenomenator,
                                            "" + fragment.positionValList.get(position).generalDenomenator,
                                            "" + fragment.positionValList.get(position).companyname,
                                            "" + fragment.positionValList.get(position).realisedprofitloss,
                                            "" + fragment.positionValList.get(position).unrealisedprofitloss,
                                            "" + fragment.positionValList.get(position).type,
                                            "" + fragment.positionValList.get(position).series,
                                            "" + fragment.positionValList.get(position).netSellamt,
                                            "" + fragment.positionValList.get(position).netbuyamt,
                                            "" + fragment.positionValList.get(position).netbuyqty,
                                            "" + fragment.positionValList.get(position).netsellqty,
                                            "" + fragment.positionValList.get(position).cFBuyavgprc,
                                            "" + fragment.positionValList.get(position).cFsellavgprc,
                                            "" + fragment.positionValList.get(position).cFbuyqty,
                                            "" + fragment.positionValList.get(position).cFsellqty,
                                            "" + fragment.positionValList.get(position).fillbuyamtCF,
                                            "" + fragment.positionValList.get(position).fillsellamtCF,
                                            "" + fragment.positionValList.get(position).actid,
                                            "" + fragment.positionValList.get(position).netBuyavgprc,
                                            "" + fragment.positionValList.get(position).netSellavgprc,
                                            "" + fragment.positionValList.get(position).stat,
                                            "" + fragment.positionValList.get(position).emsg
                                        )

                                        // The loop below reads prices only from positionValList,
                                        // never from obj. This replacement must therefore come
                                        // first, or the tick's own row would be totalled at its
                                        // old price.
                                        fragment.positionValList.set(position, tempPositionVal)

                                        // Both totals are rebuilt from every position on each
                                        // matching tick: totalActualPnl sums the mark-to-market of
                                        // each row, and totalPnl sums realisedprofitloss.
                                        var totalActualPnl = 0.0
                                        var totalPnl = 0.0
                                        for (i in 0 until fragment.positionValList.size) {
                                            // A row that fails the "null" checks below keeps 0.0
                                            // and adds nothing to the open total.
                                            var actual: Double = 0.0
                                            // The side is chosen by the sign of netqty: positive
                                            // uses the buy average, and zero or negative uses the
                                            // sell average. netqty is parsed outside any guard, so
                                            // a non-numeric value throws. Short example: netqty
                                            // -10, sell average 110, ltp 105 give (105 - 110) ×
                                            // -10 = 50.
                                            if (fragment.positionValList.get(i).netqty!!.toDouble() > 0) {
                                                // typeForPositionBook picks which averages apply,
                                                // compared case-insensitively through uppercase().
                                                // "DAY" uses buyavgprc and sellavgprc; any other
                                                // value uses netBuyavgprc and netSellavgprc.
                                                if (fragment.typeForPositionBook.uppercase() == "DAY") {
                                                    // A row whose price or average is the literal text
                                                    // "null", as produced by the "" + copies, is skipped
                                                    // and adds nothing to the open total.
                                                    if (fragment.positionValList.get(i).lTP != "null" && fragment.positionValList.get(
                                                            i
                                                        ).buyavgprc != "null"
                                                    ) {
                                                        // Rows on exchange "BCD" or "CDS" multiply quantity
                                                        // by 1000. Example: ltp 82.50, average 82.25 and
                                                        // netqty 2 give 0.25 × 2000 = 500; on any other
                                                        // exchange the same numbers give 0.5. Commas are
                                                        // stripped first, so "1,250.00" parses as 1250.0.
                                                        actual = if (fragment.positionValList.get(
                                                                i
                                                            ).exchange == "BCD" || fragment.positionValList.get(
                                                                i
                                                            ).exchange == "CDS"
                                                        ) {
                                                            (fragment.positionValList.get(
                                                                i
                                                            ).lTP.replace(",",
                                                                "").toDouble() - fragment.positionValList.get(
                                                                i
                                                            ).buyavgprc.replace(
                                                                ",",
                                                                ""
                                                            ).toDouble()) * (fragment.positionValList.get(
                                                                i
                                                            ).netqty!!.toDouble() * 1000)
                                                        } else {
                                                            (fragment.positionValList.get(
                                                                i
                                                            ).lTP.replace(",",
                                                                "").toDouble() - fragment.positionValList.get(
                                                                i
                                                            ).buyavgprc.replace(
                                                                ",",
                                                                ""
                                                            ).toDouble()) * fragment.positionValList.get(
                                                                i
                                                            ).netqty!!.toDouble()
                                                        }
                                                    }
                                                } else {
                                                    // Long position outside "DAY": same formula and same
                                                    // 1000 multiplier, but against netBuyavgprc. In this
                                                    // branch a parse failure is not caught and leaves
                                                    // onReceive.
                                                    if (fragment.positionValList.get(i).lTP != "null" && fragment.positionValList.get(
                                                            i
                                                        ).netBuyavgprc != "null"
                                                    ) {
                                                        actual = if (fragment.positionValList.get(
                                                                i
                                                            ).exchange == "BCD" || fragment.positionValList.get(
                                                                i
                                                            ).exchange == "CDS"
                                                        ) {
                                                            ((fragment.positionValList.get(
                                                                i
                                                            )
                                                                ).lTP!!.replace(",",
                                                                    "")
                                                                .toDouble() - fragment.positionValList.get(
                                                                    i
                                                                ).netBuyavgprc!!.replace(
                                                                    ",",
                                                                    ""
                                                                ).toDouble()) * (fragment.positionValList.get(
                                                                    i
                                                                ).netqty!!.toDouble() * 1000)
                                                        } else {
                                                            ((fragment.positionValList.get(
                                                                i
                                                            )
                                                                ).lTP!!.replace(",",
                                                                    "")
                                                                .toDouble() - fragment.positionValList.get(
                                                                    i
                                                                ).netBuyavgprc!!.replace(
                                                                    ",",
                                                                    ""
                                                                ).toDouble()) * fragment.positionValList.get(
                                                                    i
                                                                ).netqty!!.toDouble()
                                                        }
                                                    }
                                                }
                                                // (Ltp - buyavgprc) * Qty = MTOM
                                            } else {
                                                // Sell side, reached for netqty of zero or below.
                                                // With netqty 0 every formula yields 0 whatever the
                                                // prices, so a flat position adds nothing.
                                                if (fragment.typeForPositionBook.uppercase() == "DAY") {
                                                    if (fragment.positionValList.get(i).lTP != "null" && fragment.positionValList.get(
                                                            i
                                                        ).sellavgprc != "null"
                                                    ) {
                                                        // Example for "DAY" on a non-currency exchange: ltp
                                                        // 98, sellavgprc 100, netqty -5 give (98 - 100) × -5
                                                        // = 10.
                                                        actual = if (fragment.positionValList.get(
                                                                i
                                                            ).exchange == "BCD" || fragment.positionValList.get(
                                                                i
                                                            ).exchange == "CDS"
                                                        ) {
                                                            (fragment.positionValList.get(
                                                                i
                                                            ).lTP!!.replace(",",
                                                                "").toDouble() - fragment.positionValList.get(
                                                                i
                                                            ).sellavgprc!!.replace(
                                                                ",",
                                                                ""
                                                            ).toDouble()) * (fragment.positionValList.get(
                                                                i
                                                            ).netqty!!.toDouble() * 1000)
                                                        } else {
                                                            (fragment.positionValList.get(
                                                                i
                                                            ).lTP!!.replace(",",
                                                                "").toDouble() - fragment.positionValList.get(
                                                                i
                                                            ).sellavgprc!!.replace(
                                                                ",",
                                                                ""
                                                            ).toDouble()) * fragment.positionValList.get(
                                                                i
                                                            ).netqty!!.toDouble()
                                                        }
                                                    }

                                                } else {
                                                    // Short position outside "DAY", measured against
                                                    // netSellavgprc, with the "null" checks guarding
                                                    // only against the literal text.
                                                    if (fragment.positionValList.get(i).lTP != "null" && fragment.positionValList.get(
                                                            i
                                                        ).netSellavgprc != "null"
                                                    ) {
                                                        actual = if (fragment.positionValList.get(
                                                                i
                                                            ).exchange == "BCD" || fragment.positionValList.get(
                                                                i
                                                            ).exchange == "CDS"
                                                        ) {
                                                            (fragment.positionValList.get(
                                                                i
                                                            ).lTP!!.replace(",",
                                                                "").toDouble() - fragment.positionValList.get(
                                                                i
                                                            ).netSellavgprc!!.replace(
                                                                ",",
                                                                ""
                                                            ).toDouble()) * (fragment.positionValList.get(
                                                                i
                                                            ).netqty!!.toDouble() * 1000)
                                                        } else {
                                                            (fragment.positionValList.get(
                                                                i
                                                            ).lTP!!.replace(",",
                                                                "").toDouble() - fragment.positionValList.get(
                                                                i
                                                            ).netSellavgprc!!.replace(
                                                                ",",
                                                                ""
                                                            ).toDouble()) * fragment.positionValList.get(
                                                                i
                                                            ).netqty!!.toDouble()
                                                        }
                                                    }


                                                }
                                                // (Ltp - sellavgprc ) * Qty = MTOM
                                            }
                                            totalActualPnl += actual
                                            // realisedprofitloss is parsed with no guard. A row
                                            // whose value is null, the text "null" or otherwise
                                            // non-numeric throws here and aborts the rest of
                                            // onReceive, including the watchlist and bottom-sheet
                                            // steps.
                                            totalPnl += fragment.positionValList.get(i).realisedprofitloss!!.replace(
                                                ",",
                                                ""
                                            ).toDouble()

                                            // The totals are written inside the loop, once per
                                            // row, so the views pass through partial sums and end
                                            // on the full total after the last row. This
                                            // String.format has no Locale, so the decimal
                                            // separator follows the device's default locale,
                                            // unlike the Locale.US rounding of the header tiles.
                                            val totalopenvalue =
                                                fragment.requireView().findViewById<Montserrat_TextView>(R.id.positionBoxFirstValue)
                                            totalopenvalue?.let {
                                                it.text = String.format(
                                                    "%.2f",
                                                    totalActualPnl
                                                )
                                            }


                                            // Same per-row write for the realised total. Example:
                                            // rows with 120.5 and -20 end on "100.50" (with "." as
                                            // the separator in a locale that uses it).
                                            val realisedPnlTotal =
                                                fragment.requireView().findViewById<Montserrat_TextView>(R.id.positionbBoxSecondValue)
                                            realisedPnlTotal?.let {
                                                it.text = String.format(
                                                    "%.2f",
                                                    totalPnl
                                                )
                                            }
                                        }
                                    }
                                }
                                // Watchlist rows are found by scanning every entry and comparing
                                // tokens case-sensitively. Every row with this token is updated,
                                // not only the first, unlike the indexOf lookups above.
                                if (obj.has("tk")) {
                                    for (a in 0 until fragment.watchListDataList.size) {
                                        if (obj.getString("tk").equals(
                                                fragment.watchListDataList.get(
                                                    a
                                                )!!.token,
                                                false
                                            )
                                        ) {
                                            if (obj.has("ltp")) {
                                                // The row gets the feed's "ltp", "ltq" and "h" in
                                                // its third, sixth and thirteenth slots. optString
                                                // yields "" for a missing "ltq" or "h", so a tick
                                                // without them blanks those values. The twelfth
                                                // argument is always false in the rebuilt row. Other
                                                // fields pass straight through without "" +, so
                                                // nulls stay null.
                                                val tempScrip = WatchListData(
                                                    fragment.watchListDataList.get(a)!!.symbolname,
                                                    fragment.watchListDataList.get(a)!!.companyname,
                                                    obj.optString("ltp"),
                                                    fragment.watchListDataList.get(a)!!.low,
                                                    fragment.watchListDataList.get(a)!!.exchange,
                                                    obj.optString("ltq"),
                                                    fragment.watchListDataList.get(a)!!.tradSym,
                                                    fragment.watchListDataList.get(a)!!.perChange,
                                                    fragment.watchListDataList.get(a)!!.change,
                                                    fragment.watchListDataList.get(a)!!.token,
                                                    fragment.watchListDataList.get(a)!!.exchSeg,
                                                    false,
                                                    obj.optString("h"),
                                                    fragment.watchListDataList.get(a)!!.open,
                                                    fragment.watchListDataList.get(a)!!.instrument
                                                )
                                                fragment.watchListDataList.set(a, tempScrip)
                                                // Notified once per matching index. The !! means
                                                // fnoListAdapter must exist whenever a watchlist row
                                                // matches.
                                                fragment.fnoListAdapter!!.notifyItemChanged(a)
                                            }
                                        }
                                    }
                                }
                                // The bottom sheet is updated only while the dashboard is visible
                                // and the tick's token equals fragment.scripTokenForFeedFileter, a
                                // case-sensitive match. Ticks for any other instrument leave it
                                // alone.
                                if (HomeActivity.isDashboardVisible() && fragment.scripTokenForFeedFileter.equals(
                                        obj.getString("tk"),
                                        false
                                    )
                                ) {
                                    // The price view is looked up inside the activity's
                                    // bottomSheetDialogHomeScreen container and cast to TextView.
                                    // Its id comes from calvano.tradingo.justrade.R, not
                                    // calvano.tradingo.R like the others. The lookup and cast run
                                    // outside the try below.
                                    val LastTradedPrice =
                                        fragment.activity!!.findViewById<View?>(R.id.bottomSheetDialogHomeScreen)
                                            .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                                    // Only the text assignment is guarded. A failure there is
                                    // logged and the date and time update still runs.
                                    try {
                                        if (HomeActivity.isDashboardVisible()) LastTradedPrice.text =
                                            obj.getString("ltp")
                                    } catch (e: Exception) {
                                        Log.e("SetValueToException", e.message)
                                    }
                                    // Timestamp choice: "ltt" is used when present and not "NA".
                                    // When "ltt" is "NA", "ut" is used if it exists and is not
                                    // "NA". With no "ltt" key at all, the date and time views keep
                                    // their old text, even if "ut" is present.
                                    if (obj.has("ltt")) {
                                        if (obj.getString("ltt") == "NA") {
                                            if (obj.has("ut") && obj.getString(
                                                    "ut"
                                                ) != "NA"
                                            ) {
                                                val Date =
                                                    fragment.activity!!.findViewById<View?>(R.id.bottomSheetDialogHomeScreen)
                                                        .findViewById<FiraSans_TextView>(R.id.bottomSheetDate)
                                                // Takes the text before the first space as the date
                                                // and the text after it as the time, so a value
                                                // shaped "<date> <time>" fills both views. A value
                                                // with no space writes the date and then makes
                                                // get(1) throw IndexOutOfBoundsException. Anything
                                                // after a second space is dropped.
                                                Date.text =
                                                    obj.getString("ut").toString().split(" ").get(0)
                                                val time =
                                                    fragment.activity!!.findViewById<View?>(R.id.bottomSheetDialogHomeScreen)
                                                        .findViewById<FiraSans_TextView>(R.id.bottomSheetTime)
                                                time.text =
                                                    obj.getString("ut").toString().split(" ").get(1)
                                            }
                                        } else {
                                            val Date =
                                                fragment.activity!!.findViewById<View?>(R.id.bottomSheetDialogHomeScreen)
                                                    .findViewById<FiraSans_TextView>(R.id.bottomSheetDate)
                                            // Same split applied to "ltt": date first, then time,
                                            // with the same failure when there is no space.
                                            Date.text =
                                                obj.getString("ltt").toString().split(" ").get(0)
                                            val time =
                                                fragment.activity!!.findViewById<View?>(R.id.bottomSheetDialogHomeScreen)
                                                    .findViewById<FiraSans_TextView>(R.id.bottomSheetTime)
                                            time.text =
                                                obj.getString("ltt").toString().split(" ").get(1)
                                        }
                                    }
                                }
                                Log.e("QuotesObjectTOP>>>", obj.toString())
                                // Only in the two-element branch, a tick carrying "h" is also
                                // stored as a QuotesValues snapshot in the shared
                                // WatchList.Object.quotesValueArrayList. This code only appends,
                                // so repeated ticks for one token add further entries rather than
                                // replacing the earlier one.
                                if (obj.has("h")) {
                                    Log.e("QuotesObjectValue", obj.toString())
                                    // All thirty fields use optString, so a missing key becomes ""
                                    // rather than throwing, and every value stays as the feed's
                                    // text.
                                    val tempQuote: QuotesValues = QuotesValues(
                                        obj.optString("to"),
                                        obj.optString("lo"),
                                        obj.optString("ts"),
                                        obj.optString("toi"),
                                        obj.optString("ltp"),
                                        obj.optString("ltq"),
                                        obj.optString("tk"),
                                        obj.optString("bs"),
                                        obj.optString("ltt"),
                                        obj.optString("lcl"),
                                        obj.optString("tsq"),
                                        obj.optString("cng"),
                                        obj.optString("bp"),
                                        obj.optString("bq"),
                                        obj.optString("mc"),
                                        obj.optString("isdc"),
                                        obj.optString("name"),
                                        obj.optString("tbq"),
                                        obj.optString("yh"),
                                        obj.optString("e"),
                                        obj.optString("sp"),
                                        obj.optString("op"),
                                        obj.optString("c"),
                                        obj.optString("ut"),
                                        obj.optString("h"),
                                        obj.optString("v"),
                                        obj.optString("nc"),
                                        obj.optString("ap"),
                                        obj.optString("yl"),
                                        obj.optString("ucl")
                                    )
                                    // Appended last, after all UI work for this element, so an
                                    // exception in any earlier step skips the snapshot for this
                                    // tick.
                                    WatchList.Object.quotesValueArrayList.add(tempQuote)
                                }
                            }
                        }
                    }
                } else {
                    // Every array length other than two lands here. An empty array runs no
                    // iterations and does nothing beyond the forward sent above.
                    val len: Int = jsonObject.length()
                    for (i in 0 until len) {
                        // Re-checked for each element, because every step below uses
                        // fragment.activity!!.
                        if (fragment.activity != null) {
                            val obj = jsonObject.getJSONObject(i)
                            // In this branch an element needs only "tk", not "ltp". Ticks carrying
                            // only "iv" therefore reach the INDEX header code here, and the
                            // position and holding steps still test "ltp" themselves.
                            if (obj.has("tk")) {
                                // First tile, with the same rules as in the two-element branch.
                                // Here an INDEX tick with "iv" but no "ltp" does update the tile
                                // and, if it carries "ic", the stored close.
                                if (obj.getString("tk") == MyPref.getValueFromSharedPrefrence(
                                        fragment.activity!!,
                                        "FirstIndexTK"
                                    )
                                ) {
                                    if (MyPref.getValueFromSharedPrefrence(
                                            fragment.activity!!,
                                            "FirstIndexType"
                                        )
                                            .equals("INDEX", false)
                                    ) {
                                        if (fragment.requireView()
                                                .findViewById<LoaderTextView?>(R.id.headerNiftyValueTV_dash) != null
                                        ) {
                                            if (obj.has("iv")) {
                                                // Overwrites the first tile's close shared with the
                                                // two-element branch, so a close learned here is
                                                // what later two-element ticks compare against.
                                                if (obj.has("ic")) {
                                                    Dashboard_Fragment.firstItemCloseValue =
                                                        obj.getString("ic")
                                                }
                                                var diff = 0f
                                                var diff_percent = 0f
                                                // Example: close "18000" and iv "18090" give diff 90
                                                // and percent 0.5, shown as "+90.0 (0.5%)" in
                                                // lightColor.
                                                if (Dashboard_Fragment.firstItemCloseValue.length > 0) {
                                                    val close = Dashboard_Fragment.firstItemCloseValue.toFloat()
                                                    var current = obj.getString("iv")
                                                    diff = current.toFloat() - close
                                                    if (close > 0) diff_percent = 100 * diff / close
                                                }
                                                var cash: String = ""
                                                if (diff > 0) {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    cash = "+"
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                } else if (diff < 0) {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.sell_color)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.sell_color))
                                                } else {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                }
                                                val number2digits =
                                                    String.format(Locale.US, "%.2f", diff).toFloat()
                                                val number2digits2 =
                                                    String.format(Locale.US, "%.2f", diff_percent).toFloat()
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerNiftyValueTV_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash)
                                                    ?.setText(obj.getString("iv").toString())
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                    ?.setText(
                                                        cash + number2digits + " (" + number2digits2 + "%)"
                                                    )
                                            }
                                        }
                                    } else {
                                        // Non-INDEX first tile: priced from "ltp" against the
                                        // stored close, exactly as before, but this path sends no
                                        // "return.response2" broadcast.
                                        if (fragment.requireView()
                                                .findViewById<LoaderTextView?>(R.id.headerNiftyValueTV_dash) != null
                                        ) {
                                            if (obj.has("ltp")) {
                                                var diff = 0f
                                                var diff_percent = 0f
                                                // An empty close shows "0.0 (0.0%)"; a close of 0
                                                // shows the raw difference with 0.0 percent.
                                                if (Dashboard_Fragment.firstItemCloseValue.length > 0) {
                                                    val close = Dashboard_Fragment.firstItemCloseValue.toFloat()
                                                    var current = obj.getString("ltp")
                                                    diff = current.toFloat() - close
                                                    if (close > 0) {
                                                        if (close > 0) diff_percent =
                                                            100 * diff / close
                                                    }
                                                }
                                                var cash: String = ""
                                                if (diff > 0) {
                                                    cash = "+"
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                } else if (diff < 0) {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.sell_color)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.sell_color))
                                                } else {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine1) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine1)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                }
                                                val number2digits =
                                                    String.format(Locale.US, "%.2f", diff).toFloat()
                                                val number2digits2 =
                                                    String.format(Locale.US, "%.2f", diff_percent).toFloat()
                                                // Raw "ltp" text, not the rounded value.
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerNiftyValueTV_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash)
                                                    ?.setText(obj.getString("ltp").toString())
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerNiftyValueTVChange_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                    ?.setText(
                                                        cash + number2digits + " (" + number2digits2 + "%)"
                                                    )
                                            }
                                        }
                                    }
                                }
                                // Second tile, same rules and views as in the two-element branch.
                                // "tk" is known to exist here because of the has check above.
                                if (obj.getString("tk") == MyPref.getValueFromSharedPrefrence(
                                        fragment.activity!!,
                                        "SecondIndexTK"
                                    )
                                ) {
                                    if (MyPref.getValueFromSharedPrefrence(
                                            fragment.activity!!,
                                            "SecondIndexType"
                                        )
                                            .equals("INDEX", false)
                                    ) {
                                        if (fragment.requireView()
                                                .findViewById<LoaderTextView?>(R.id.headerSensexValueTV_dash) != null
                                        ) {
                                            if (obj.has("iv")) {
                                                // Updates the shared second close, which both
                                                // branches read.
                                                if (obj.has("ic")) {
                                                    Dashboard_Fragment.secondItemCloseValue =
                                                        obj.getString("ic")
                                                }
                                                var diff = 0f
                                                var diff_percent = 0f
                                                // Example: close "500" and iv "500" give diff 0,
                                                // shown as "0.0 (0.0%)" in lightColor, with no plus
                                                // sign.
                                                if (Dashboard_Fragment.secondItemCloseValue.length > 0) {
                                                    val close =
                                                        Dashboard_Fragment.secondItemCloseValue.toFloat()
                                                    var current = obj.getString("iv")
                                                    diff = current.toFloat() - close
                                                    if (close > 0) {
                                                        if (close > 0) diff_percent =
                                                            100 * diff / close
                                                    }
                                                }
                                                var cash: String = ""
                                                if (diff > 0) {
                                                    cash = "+"
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                } else if (diff < 0) {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.sell_color)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.sell_color))
                                                } else {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(
                                                            fragment.resources.getColor(
                                                                R.color.lightColor
                                                            )
                                                        )
                                                }
                                                val number2digits =
                                                    String.format(Locale.US, "%.2f", diff).toFloat()
                                                val number2digits2 =
                                                    String.format(Locale.US, "%.2f", diff_percent).toFloat()
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerSensexValueTV_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash)
                                                    ?.setText(obj.getString("iv").toString())
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                    ?.setText(
                                                        cash + number2digits + " (" + number2digits2 + "%)"
                                                    )
                                            }
                                        }
                                    } else {
                                        // Non-INDEX second tile, priced from "ltp" against the
                                        // stored second close, with no broadcast.
                                        if (fragment.requireView()
                                                .findViewById<LoaderTextView?>(R.id.headerSensexValueTV_dash) != null
                                        ) {
                                            if (obj.has("ltp")) {
                                                var diff = 0f
                                                var diff_percent = 0f
                                                if (Dashboard_Fragment.secondItemCloseValue.length > 0) {
                                                    val close =
                                                        Dashboard_Fragment.secondItemCloseValue.toFloat()
                                                    var current = obj.getString("ltp")
                                                    diff = current.toFloat() - close
                                                    if (close > 0) {
                                                        if (close > 0) diff_percent =
                                                            100 * diff / close
                                                    }
                                                }
                                                var cash: String = ""
                                                if (diff > 0) {
                                                    cash = "+"
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                } else if (diff < 0) {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.sell_color)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.sell_color))
                                                } else {
                                                    if (fragment.requireView()
                                                            .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                    ) fragment.requireView()
                                                        .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                        ?.setTextColor(
                                                            fragment.resources.getColor(R.color.lightColor)
                                                        )
                                                    if (fragment.requireView()
                                                            .findViewById<View?>(R.id.indexLine2) != null
                                                    ) fragment.requireView()
                                                        .findViewById<View>(R.id.indexLine2)
                                                        .setBackgroundColor(fragment.resources.getColor(R.color.lightColor))
                                                }
                                                val number2digits =
                                                    String.format(Locale.US, "%.2f", diff).toFloat()
                                                val number2digits2 =
                                                    String.format(Locale.US, "%.2f", diff_percent).toFloat()
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerSensexValueTV_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash)
                                                    ?.setText(obj.getString("ltp").toString())
                                                if (fragment.requireView()
                                                        .findViewById<LoaderTextView?>(R.id.headerSensexValueTVChange_dash) != null
                                                ) fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                    ?.setText(
                                                        cash + number2digits + " (" + number2digits2 + "%)"
                                                    )
                                            }
                                        }
                                    }
                                }
                                // Gainers and losers are updated as in the two-element branch. A
                                // tick without "ltp" is ignored for these rows, and only the tab
                                // named in tabSelected is touched.
                                if (fragment.tabSelected == "Gainers") {
                                    if (fragment.gainersTokenList.contains(obj.getString("tk"))) {
                                        val position: Int = fragment.gainersTokenList.indexOf(obj.getString("tk"))
                                        if (obj.has("ltp")) {
                                            // Same full-field rebuild with the new price in second
                                            // place; null fields become "null".
                                            val tempScrip = TopBotScrip(
                                                "" + fragment.gainersList.get(position).tradSym,
                                                obj.optString("ltp"),
                                                "" + fragment.gainersList.get(position)!!.change,
                                                "" + fragment.gainersList.get(position).perChange,
                                                "" + fragment.gainersList.get(position).exch,
                                                "" + fragment.gainersList.get(position)!!.exchSeg,
                                                "" + fragment.gainersList.get(position).token,
                                                "" + fragment.gainersList.get(position)!!.bodLot,
                                                "" + fragment.gainersList.get(position).mKTpro,
                                                "" + fragment.gainersList.get(position).tickSize,
                                                "" + fragment.gainersList.get(position)!!.multiplier,
                                                "" + fragment.gainersList.get(position).dec_Precision,
                                                "" + fragment.gainersList.get(position).expdate,
                                                "" + fragment.gainersList.get(position).bestBuyPrice,
                                                "" + fragment.gainersList.get(position).bestBuySize,
                                                "" + fragment.gainersList.get(position).bestSellPrice,
                                                "" + fragment.gainersList.get(position).bestSellSize,
                                                "" + fragment.gainersList.get(position).instrument,
                                                "" + fragment.gainersList.get(position).defmktproval,
                                                "" + fragment.gainersList.get(position)!!.noMktPro,
                                                "" + fragment.gainersList.get(position).week_high_52,
                                                "" + fragment.gainersList.get(position).week_low_52,
                                                "" + fragment.gainersList.get(position).closePrice,
                                                "" + fragment.gainersList.get(position).optionType,
                                                "" + fragment.gainersList.get(position).strikePrice,
                                                "" + fragment.gainersList.get(position).companyname,
                                                "" + fragment.gainersList.get(position)!!.volume,
                                                "" + fragment.gainersList.get(position).series,
                                                "" + fragment.gainersList.get(position).symbolname,
                                                "" + fragment.gainersList.get(position).expiry
                                            )
                                            fragment.gainersList.set(position, tempScrip)
                                            fragment.gainnersLooserslistAdapter!!.notifyItemChanged(position)
                                            val intentLTP = Intent("return.response2")
                                            intentLTP.putExtra("ltp", "" + obj.getString("ltp"))
                                            intentLTP.putExtra("method", "LTP")
                                            fragment.activity!!.sendBroadcast(intentLTP)
                                        }
                                    }
                                } else if (fragment.tabSelected == "Loosers") {
                                    if (fragment.loosersTokenList.contains(obj.getString("tk"))) {
                                        val position: Int = fragment.loosersTokenList.indexOf(obj.getString("tk"))
                                        if (obj.has("ltp")) {
                                            // Losers row rebuilt the same way. The copied change
                                            // and perChange remain those of the last load.
                                            val tempScrip = TopBotScrip(
                                                "" + fragment.loosersList.get(position).tradSym,
                                                obj.optString("ltp"),
                                                "" + fragment.loosersList.get(position).change,
                                                "" + fragment.loosersList.get(position).perChange,
                                                "" + fragment.loosersList.get(position).exch,
                                                "" + fragment.loosersList.get(position).exchSeg,
                                                "" + fragment.loosersList.get(position).token,
                                                "" + fragment.loosersList.get(position).bodLot,
                                                "" + fragment.loosersList.get(position).mKTpro,
                                                "" + fragment.loosersList.get(position).tickSize,
                                                "" + fragment.loosersList.get(position).multiplier,
                                                "" + fragment.loosersList.get(position).dec_Precision,
                                                "" + fragment.loosersList.get(position).expdate,
                                                "" + fragment.loosersList.get(position).bestBuyPrice,
                                                "" + fragment.loosersList.get(position).bestBuySize,
                                                "" + fragment.loosersList.get(position).bestSellPrice,
                                                "" + fragment.loosersList.get(position).bestSellSize,
                                                "" + fragment.loosersList.get(position).instrument,
                                                "" + fragment.loosersList.get(position).defmktproval,
                                                "" + fragment.loosersList.get(position).noMktPro,
                                                "" + fragment.loosersList.get(position).week_high_52,
                                                "" + fragment.loosersList.get(position).week_low_52,
                                                "" + fragment.loosersList.get(position).closePrice,
                                                "" + fragment.loosersList.get(position).optionType,
                                                "" + fragment.loosersList.get(position).strikePrice,
                                                "" + fragment.loosersList.get(position).companyname,
                                                "" + fragment.loosersList.get(position).volume,
                                                "" + fragment.loosersList.get(position).series,
                                                "" + fragment.loosersList.get(position).symbolname,
                                                "" + fragment.loosersList.get(position).expiry
                                            )
                                            fragment.loosersList.set(position, tempScrip)
                                            fragment.gainnersLooserslistAdapter!!.notifyItemChanged(position)
                                            // A token-less LTP broadcast once more, sent only when
                                            // a losers row matched.
                                            val intentLTP = Intent("return.response2")
                                            intentLTP.putExtra("ltp", "" + obj.getString("ltp"))
                                            intentLTP.putExtra("method", "LTP")
                                            fragment.activity!!.sendBroadcast(intentLTP)
                                        }
                                    }
                                }
                                // Holdings update identical to the two-element branch, with the
                                // same four aligned lists and the same unguarded integer parsing
                                // of quantities.
                                if (fragment.scripTokesList.contains(obj.getString("tk"))) {
                                    if (obj.has("ltp")) {
                                        Log.e("TokenFound", "" + obj.getString("ltp"))
                                        val position: Int = fragment.scripTokesList.indexOf(obj.getString("tk"))
                                        Log.e("POSITON>>>>>", position.toString())
                                        // Example: holdqty 5, btst 0, usedqty 5 give 0, so market
                                        // value and profit are both 0 whatever the price.
                                        val pdtTotalOpenQty: Int =
                                            fragment.holdingValList.get(position).holdqty.toInt() + fragment.holdingValList.get(
                                                position
                                            ).btst.toInt() - fragment.holdingValList.get(
                                                position
                                            ).usedqty.toInt()
                                        val totalScripAmount = obj.getString("ltp")!!
                                            .toDouble() * pdtTotalOpenQty.toDouble()
                                        fragment.netListHolding.set(position, totalScripAmount)
                                        val actualpnl: Double = ((obj.getString("ltp")
                                            .toDouble().minus(
                                                fragment.holdingValList.get(position).price!!.toDouble()
                                            ))) * pdtTotalOpenQty.toDouble()
                                        fragment.pnlListHolding.set(position, actualpnl)
                                        // The feed price goes in as a Double at the seventeenth
                                        // position; everything else is copied through "" +.
                                        val tempHoldingVal = HoldingVal(
                                            "" + fragment.holdingValList.get(position).index,
                                            "" + fragment.holdingValList.get(position).wHqty,
                                            "" + fragment.holdingValList.get(position).sellableQty,
                                            "" + fragment.holdingValList.get(position).cUqty,
                                            "" + fragment.holdingValList.get(position).hsflag,
                                            "" + fragment.holdingValList.get(position).cSEHOldingValue,
                                            "" + fragment.holdingValList.get(position).token5,
                                            "" + fragment.holdingValList.get(position).btst,
                                            "" + fragment.holdingValList.get(position).token3,
                                            "" + fragment.holdingValList.get(position).token4,
                                            "" + fragment.holdingValList.get(position).token1,
                                            "" + fragment.holdingValList.get(position).token2,
                                            "" + fragment.holdingValList.get(position).buyQty,
                                            "" + fragment.holdingValList.get(position).wCqty,
                                            "" + fragment.holdingValList.get(position).daysMTM,
                                            "" + fragment.holdingValList.get(position).lTnse,
                                            obj.getString("ltp").toDouble(),
                                            "" + fragment.holdingValList.get(position).ttrind,
                                            "" + fragment.holdingValList.get(position).mcxsxcmsym,
                                            "" + fragment.holdingValList.get(position).bsetsym,
                                            "" + fragment.holdingValList.get(position).price,
                                            "" + fragment.holdingValList.get(position).haircut,
                                            "" + fragment.holdingValList.get(position).series,
                                            "" + fragment.holdingValList.get(position).usedqty,
                                            "" + fragment.holdingValList.get(position).hUqty,
                                            "" + fragment.holdingValList.get(position).tprod,
                                            "" + fragment.holdingValList.get(position).scripcode,
                                            "" + fragment.holdingValList.get(position).nSEHOldingValue,
                                            "" + fragment.holdingValList.get(position).series1,
                                            "" + fragment.holdingValList.get(position).nsetsym,
                                            "" + fragment.holdingValList.get(position).csetsym,
                                            "" + fragment.holdingValList.get(position).colqty,
                                            "" + fragment.holdingValList.get(position).exch1,
                                            "" + fragment.holdingValList.get(position).exch2,
                                            "" + fragment.holdingValList.get(position).exch3,
                                            "" + fragment.holdingValList.get(position).exch4,
                                            "" + fragment.holdingValList.get(position).csflag,
                                            "" + fragment.holdingValList.get(position).exch5,
                                            "" + fragment.holdingValList.get(position).bSEHOldingValue,
                                            "" + fragment.holdingValList.get(position).ysxtsym,
                                            "" + fragment.holdingValList.get(position).lTmcxsxcm,
                                            "" + fragment.holdingValList.get(position).coltype,
                                            "" + fragment.holdingValList.get(position).lTPValuation,
                                            "" + fragment.holdingValList.get(position).exchSeg4,
                                            "" + fragment.holdingValList.get(position).exchSeg3,
                                            "" + fragment.holdingValList.get(position).exchSeg2,
                                            "" + fragment.holdingValList.get(position).ySXHOldingValue,
                                            "" + fragment.holdingValList.get(position).exchSeg1,
                                            "" + fragment.holdingValList.get(position).exchSeg5,
                                            "" + fragment.holdingValList.get(position).lTbse,
                                            "" + fragment.holdingValList.get(position).holdqty,
                                            "" + fragment.holdingValList.get(position).lTysx,
                                            "" + fragment.holdingValList.get(position).lTcse,
                                            "" + fragment.holdingValList.get(position).mCXHOldingValue,
                                            "" + fragment.holdingValList.get(position).pcode,
                                            "" + fragment.holdingValList.get(position).isin,
                                            "" + fragment.holdingValList.get(position).feedToken
                                        )
                                        fragment.holdingValList.set(position, tempHoldingVal)
                                        Log.e("NetListHodlingSize", fragment.netListHolding.size.toString())
                                        // Full re-sum of market values, as above; only this total
                                        // is displayed.
                                        var MainNetValue = 0.0
                                        var PnlValue = 0.0
                                        for (i in 0 until fragment.netListHolding.size) {
                                            Log.e("NetValueAt" + i, fragment.netListHolding.get(i).toString())
                                            MainNetValue += fragment.netListHolding.get(i)
                                        }
                                        for (i in 0 until fragment.pnlListHolding.size) {
                                            Log.e("PnlValue" + i, fragment.pnlListHolding.get(i).toString())
                                            PnlValue += fragment.pnlListHolding.get(i)
                                        }

                                        if (fragment.requireView()
                                                .findViewById<Montserrat_TextView?>(R.id.holdingBoxFirstValue) != null
                                        ) fragment.requireView()
                                            .findViewById<Montserrat_TextView>(R.id.holdingBoxFirstValue)
                                            ?.setText(
                                                AppUtils.myFormatter.format(MainNetValue)
                                            )
                                        if (fragment.requireView()
                                                .findViewById<TextView?>(R.id.totalHoldingPledgeSection) != null
                                        ) {
                                            fragment.requireView()
                                                .findViewById<TextView?>(R.id.totalHoldingPledgeSection)!!
                                                .text =
                                                "Total Holding   " + "\u20B9" + " " + AppUtils.myFormatter.format(
                                                    MainNetValue
                                                )
                                        }
                                    }
                                }
                                // Positions are updated as before, with one difference in the
                                // loop. Each row's mark-to-market is computed inside try/catch, so
                                // a row whose price text fails to parse contributes 0.0 instead of
                                // aborting the method. netqty and realisedprofitloss are still
                                // parsed outside the try.
                                if (fragment.scripTokesListPositon.contains(obj.getString("tk"))) {
                                    val position: Int = fragment.scripTokesListPositon.indexOf(obj.getString("tk"))
                                    if (obj.has("ltp")) {
                                        var ans = 0.0
                                        if (fragment.positionValList.get(position).netqty!!.toDouble() > 0) {
                                            ans = (obj.getString("ltp").toString().replace(
                                                ",",
                                                ""
                                            ).toDouble() - fragment.positionValList.get(
                                                position
                                            ).buyavgprc!!.toString().replace(",", ""
                                            ).toDouble() * fragment.positionValList.get(
                                                position
                                            ).netqty!!.toString().replace(",", ""
                                            ).toDouble())
                                        } else {
                                            ans = (obj.getString("ltp").toString().replace(
                                                ",",
                                                ""
                                            ).toDouble() - fragment.positionValList.get(
                                                position
                                            ).sellavgprc!!.toString().replace(",", ""
                                            ).toDouble() * fragment.positionValList.get(
                                                position
                                            ).netqty!!.toString().replace(",", ""
                                            ).toDouble())
                                        }

                                        // Same rebuild with the feed price as ltp, so the loop
                                        // below totals this row at the new price.
                                        val tempPositionVal = PositionVal(
                                            "" + fragment.positionValList.get(position).exchange,
                                            "" + fragment.positionValList.get(position).tsym,
                                            "" + fragment.positionValList.get(position).netqty,
                                            "" + fragment.positionValList.get(position).netamt,
                                            "" + fragment.positionValList.get(position).pcode,
                                            fragment.positionValList.get(position).mtoM,
                                            "" + fragment.positionValList.get(position).bEP,
                                            "" + obj.getString("ltp"),
                                            "" + fragment.positionValList.get(position).instname,
                                            "" + fragment.positionValList.get(position).expdate,
                                            "" + fragment.positionValList.get(position).opttype,
                                            "" + fragment.positionValList.get(position).stikeprc,
                                            "" + fragment.positionValList.get(position).buyavgprc,
                                            "" + fragment.positionValList.get(position).sellavgprc,
                                            "" + fragment.positionValList.get(position).bqty,
                                            "" + fragment.positionValList.get(position).sqty,
                                            "" + fragment.positionValList.get(position).fillbuyamt,
                                            "" + fragment.positionValList.get(position).fillsellamt,
                                            "" + fragment.positionValList.get(position).bLQty,
                                            "" + fragment.positionValList.get(position).token,
                                            "" + fragment.positionValList.get(position).symbol,
                                            "" + fragment.positionValList.get(position).series,
                                            "" + fragment.positionValList.get(position).fillbuyqty,
                                            "" + fragment.positionValList.get(position).fillsellqty,
                                            "" + fragment.positionValList.get(position).s_NetQtyPosConv,
                                            "" + fragment.positionValList.get(position).posflag,
                                            "" + fragment.positionValList.get(position).sSqrflg,
                                            "" + fragment.positionValList.get(position).discQty,
                                            "" + fragment.positionValList.get(position).priceNumerator,
                                            "" + fragment.positionValList.get(position).generalNumerator,
                                            "" + fragment.positionValList.get(position).priceDenomenator,
                                            "" + fragment.positionValList.get(position).generalDenomenator,
                                            "" + fragment.positionValList.get(position).companyname,
                                            "" + fragment.positionValList.get(position).realisedprofitloss,
                                            "" + fragment.positionValList.get(position).unrealisedprofitloss,
                                            "" + fragment.positionValList.get(position).type,
                                            "" + fragment.positionValList.get(position).series,
                                            "" + fragment.positionValList.get(position).netSellamt,
                                            "" + fragment.positionValList.get(position).netbuyamt,
                                            "" + fragment.positionValList.get(position).netbuyqty,
                                            "" + fragment.positionValList.get(position).netsellqty,
                                            "" + fragment.positionValList.get(position).cFBuyavgprc,
                                            "" + fragment.positionValList.get(position).cFsellavgprc,
                                            "" + fragment.positionValList.get(position).cFbuyqty,
                                            "" + fragment.positionValList.get(position).cFsellqty,
                                            "" + fragment.positionValList.get(position).fillbuyamtCF,
                                            "" + fragment.positionValList.get(position).fillsellamtCF,
                                            "" + fragment.positionValList.get(position).actid,
                                            "" + fragment.positionValList.get(position).netBuyavgprc,
                                            "" + fragment.positionValList.get(position).netSellavgprc,
                                            "" + fragment.positionValList.get(position).stat,
                                            "" + fragment.positionValList.get(position).emsg
                                        )

                                        // Must precede the loop, for the same reason as in the
                                        // two-element branch.
                                        fragment.positionValList.set(position, tempPositionVal)

                                        var totalActualPnl = 0.0
                                        var totalPnl = 0.0
                                        for (i in 0 until fragment.positionValList.size) {
                                            var actual: Double = 0.toDouble()
                                            // A netqty that is null or non-numeric throws here,
                                            // outside the per-row try, and aborts onReceive.
                                            if (fragment.positionValList.get(i).netqty!!.toDouble() > 0) {
                                                if (fragment.typeForPositionBook.uppercase() == "DAY") {
                                                    if (fragment.positionValList.get(i).lTP != "null" && fragment.positionValList.get(
                                                            i
                                                        ).buyavgprc != "null"
                                                    ) {
                                                        // A parse failure in either price field falls back
                                                        // to 0.0 for this row without any log entry.
                                                        // Example: an ltp of "NA" makes the row add 0 to the
                                                        // open total.
                                                        actual = try {
                                                            if (fragment.positionValList.get(
                                                                    i
                                                                ).exchange == "BCD" || fragment.positionValList.get(
                                                                    i
                                                                ).exchange == "CDS"
                                                            ) {
                                                                (fragment.positionValList.get(
                                                                    i
                                                                ).lTP.replace(",",
                                                                    "").toDouble() - fragment.positionValList.get(
                                                                    i
                                                                ).buyavgprc.replace(
                                                                    ",",
                                                                    ""
                                                                ).toDouble()) * (fragment.positionValList.get(
                                                                    i
                                                                ).netqty!!.toDouble() * 1000)
                                                            } else {
                                                                (fragment.positionValList.get(
                                                                    i
                                                                ).lTP.replace(",",
                                                                    "").toDouble() - fragment.positionValList.get(
                                                                    i
                                                                ).buyavgprc.replace(
                                                                    ",",
                                                                    ""
                                                                ).toDouble()) * fragment.positionValList.get(
                                                                    i
                                                                ).netqty!!.toDouble()
                                                            }
                                                        } catch (em: Exception) {
                                                            0.0
                                                        }
                                                    }
                                                } else {
                                                    // Long position outside "DAY" against netBuyavgprc,
                                                    // with the same 1000 multiplier for "BCD" and "CDS"
                                                    // and the same 0.0 fallback.
                                                    if (fragment.positionValList.get(i).lTP != "null" && fragment.positionValList.get(
                                                            i
                                                        ).netBuyavgprc != "null"
                                                    ) {
                                                        actual = try {
                                                            if (fragment.positionValList.get(
                                                                    i
                                                                ).exchange == "BCD" || fragment.positionValList.get(
                                                                    i
                                                                ).exchange == "CDS"
                                                            ) {
                                                                (fragment.positionValList.get(
                                                                    i
                                                                ).lTP!!.replace(",",
                                                                    "").toDouble() - fragment.positionValList.get(
                                                                    i
                                                                ).netBuyavgprc!!.replace(
                                                                    ",",
                                                                    ""
                                                                ).toDouble()) * (fragment.positionValList.get(
                                                                    i
                                                                ).netqty!!.toDouble() * 1000)
                                                            } else {
                                                                (fragment.positionValList.get(
                                                                    i
                                                                ).lTP!!.replace(",",
                                                                    "").toDouble() - fragment.positionValList.get(
                                                                    i
                                                                ).netBuyavgprc!!.replace(
                                                                    ",",
                                                                    ""
                                                                ).toDouble()) * fragment.positionValList.get(
                                                                    i
                                                                ).netqty!!.toDouble()
                                                            }
                                                        } catch (em: Exception) {
                                                            0.0
                                                        }
                                                    }
                                                }
                                                // (Ltp - buyavgprc) * Qty = MTOM
                                            } else {
                                                if (fragment.typeForPositionBook.uppercase() == "DAY") {
                                                    if (fragment.positionValList.get(i).lTP != "null" && fragment.positionValList.get(
                                                            i
                                                        ).sellavgprc != "null"
                                                    ) {
                                                        // Short or flat "DAY" row against sellavgprc.
                                                        // Example on "CDS": ltp 83, sell average 83.10,
                                                        // netqty -3 give -0.10 × -3000 = 300 (up to
                                                        // floating-point rounding).
                                                        actual = try {
                                                            if (fragment.positionValList.get(
                                                                    i
                                                                ).exchange == "BCD" || fragment.positionValList.get(
                                                                    i
                                                                ).exchange == "CDS"
                                                            ) {
                                                                (fragment.positionValList.get(
                                                                    i
                                                                ).lTP!!.replace(",",
                                                                    "").toDouble() - fragment.positionValList.get(
                                                                    i
                                                                ).sellavgprc!!.replace(
                                                                    ",",
                                                                    ""
                                                                ).toDouble()) * (fragment.positionValList.get(
                                                                    i
                                                                ).netqty!!.toDouble() * 1000)
                                                            } else {
                                                                (fragment.positionValList.get(
                                                                    i
                                                                ).lTP!!.replace(",",
                                                                    "").toDouble() - fragment.positionValList.get(
                                                                    i
                                                                ).sellavgprc!!.replace(
                                                                    ",",
                                                                    ""
                                                                ).toDouble()) * fragment.positionValList.get(
                                                                    i
                                                                ).netqty!!.toDouble()
                                                            }
                                                        } catch (em: Exception) {
                                                            0.0
                                                        }
                                                    }

                                                } else {
                                                    if (fragment.positionValList.get(i).lTP != "null" && fragment.positionValList.get(
                                                            i
                                                        ).netSellavgprc != "null"
                                                    ) {
                                                        // Short or flat row outside "DAY" against
                                                        // netSellavgprc, guarded the same way.
                                                        actual = try {
                                                            if (fragment.positionValList.get(
                                                                    i
                                                                ).exchange == "BCD" || fragment.positionValList.get(
                                                                    i
                                                                ).exchange == "CDS"
                                                            ) {
                                                                (fragment.positionValList.get(
                                                                    i
                                                                ).lTP!!.replace(",",
                                                                    "").toDouble() - fragment.positionValList.get(
                                                                    i
                                                                ).netSellavgprc!!.replace(
                                                                    ",",
                                                                    ""
                                                                ).toDouble()) * (fragment.positionValList.get(
                                                                    i
                                                                ).netqty!!.toDouble() * 1000)
                                                            } else {
                                                                (fragment.positionValList.get(
                                                                    i
                                                                ).lTP!!.replace(",",
                                                                    "").toDouble() - fragment.positionValList.get(
                                                                    i
                                                                ).netSellavgprc!!.replace(
                                                                    ",",
                                                                    ""
                                                                ).toDouble()) * fragment.positionValList.get(
                                                                    i
                                                                ).netqty!!.toDouble()
                                                            }
                                                        } catch (em: Exception) {
                                                            0.0
                                                        }
                                                    }


                                                }
                                                // (Ltp - sellavgprc ) * Qty = MTOM
                                            }


                                            totalActualPnl = totalActualPnl.plus(actual)
                                            // The realised total is still parsed unguarded, so one
                                            // bad realisedprofitloss throws even though the
                                            // mark-to-market of each row is protected.
                                            totalPnl += fragment.positionValList.get(i).realisedprofitloss!!.replace(
                                                ",",
                                                ""
                                            ).toDouble()

                                            // As before, written once per row with default-locale
                                            // two-decimal formatting.
                                            val totalopenvalue =
                                                fragment.requireView().findViewById<Montserrat_TextView>(R.id.positionBoxFirstValue)
                                            totalopenvalue?.let {
                                                it.text = String.format(
                                                    "%.2f",
                                                    totalActualPnl
                                                )
                                            }


                                            val realisedPnlTotal =
                                                fragment.requireView().findViewById<Montserrat_TextView>(R.id.positionbBoxSecondValue)
                                            realisedPnlTotal?.let {
                                                it.text = String.format(
                                                    "%.2f",
                                                    totalPnl
                                                )
                                            }
                                        }
                                    }
                                }
                                // Watchlist scan as in the two-element branch: every row with a
                                // matching token is replaced and notified.
                                if (obj.has("tk")) {
                                    for (a in 0 until fragment.watchListDataList.size) {
                                        if (obj.getString("tk").equals(
                                                fragment.watchListDataList.get(
                                                    a
                                                )!!.token,
                                                false
                                            )
                                        ) {
                                            if (obj.has("ltp")) {
                                                // ltp, ltq and h are taken from the tick, with
                                                // missing keys becoming "".
                                                val tempScrip = WatchListData(
                                                    fragment.watchListDataList.get(a)!!.symbolname,
                                                    fragment.watchListDataList.get(a)!!.companyname,
                                                    obj.optString("ltp"),
                                                    fragment.watchListDataList.get(a)!!.low,
                                                    fragment.watchListDataList.get(a)!!.exchange,
                                                    obj.optString("ltq"),
                                                    fragment.watchListDataList.get(a)!!.tradSym,
                                                    fragment.watchListDataList.get(a)!!.perChange,
                                                    fragment.watchListDataList.get(a)!!.change,
                                                    fragment.watchListDataList.get(a)!!.token,
                                                    fragment.watchListDataList.get(a)!!.exchSeg,
                                                    false,
                                                    obj.optString("h"),
                                                    fragment.watchListDataList.get(a)!!.open,
                                                    fragment.watchListDataList.get(a)!!.instrument
                                                )
                                                fragment.watchListDataList.set(a, tempScrip)
                                                fragment.fnoListAdapter!!.notifyItemChanged(a)
                                            }
                                        }
                                    }
                                }
                                // Bottom-sheet update as in the two-element branch. Visibility is
                                // checked once here, not again before the text assignment.
                                if (HomeActivity.isDashboardVisible() && fragment.scripTokenForFeedFileter.equals(
                                        obj.getString("tk"),
                                        false
                                    )
                                ) {
                                    val LastTradedPrice =
                                        fragment.activity!!.findViewById<View?>(R.id.bottomSheetDialogHomeScreen)
                                            .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                                    try {
                                        LastTradedPrice.text = obj.getString("ltp")
                                    } catch (e: Exception) {
                                        Log.e("SetValueToException", e.message)
                                    }
                                    // The same "ltt"-then-"ut" fallback and space split apply,
                                    // including the IndexOutOfBoundsException for a value without
                                    // a space.
                                    if (obj.has("ltt")) {
                                        if (obj.getString("ltt") == "NA") {
                                            if (obj.has("ut") && obj.getString(
                                                    "ut"
                                                ) != "NA"
                                            ) {
                                                val Date =
                                                    fragment.activity!!.findViewById<View?>(R.id.bottomSheetDialogHomeScreen)
                                                        .findViewById<FiraSans_TextView>(R.id.bottomSheetDate)
                                                Date.text =
                                                    obj.getString("ut").toString().split(" ").get(0)
                                                val time =
                                                    fragment.activity!!.findViewById<View?>(R.id.bottomSheetDialogHomeScreen)
                                                        .findViewById<FiraSans_TextView>(R.id.bottomSheetTime)
                                                time.text =
                                                    obj.getString("ut").toString().split(" ").get(1)
                                            }
                                        } else {
                                            val Date =
                                                fragment.activity!!.findViewById<View?>(R.id.bottomSheetDialogHomeScreen)
                                                    .findViewById<FiraSans_TextView>(R.id.bottomSheetDate)
                                            Date.text =
                                                obj.getString("ltt").toString().split(" ").get(0)
                                            val time =
                                                fragment.activity!!.findViewById<View?>(R.id.bottomSheetDialogHomeScreen)
                                                    .findViewById<FiraSans_TextView>(R.id.bottomSheetTime)
                                            time.text =
                                                obj.getString("ltt").toString().split(" ").get(1)
                                        }
                                    }
                                }
                            }
                            // Market depth: an element with "sno1" is forwarded whole, as a JSON
                            // string, on "return.marketDepth" with method "marketDepth". The check
                            // sits outside the "tk" block, so depth objects without a token still
                            // go through, and one element can be both a tick and a depth record.
                            // Only arrays whose length is not two reach this.
                            if (obj.has("sno1")) {
                                Log.e("OBJ", obj.toString())
                                val i = Intent("return.marketDepth")
                                i.putExtra("marketDepthData", "" + obj.toString())
                                i.putExtra("method", "marketDepth")
                                fragment.activity!!.sendBroadcast(i)
                            }
                        }
                    }
                }
            } else if (strReceivedType == "UpdateDashboard") {
                // "UpdateDashboard" uses no part of the payload and only asks the fragment to
                // refresh. The call is dispatched to the main thread through GlobalScope, which is
                // not bound to the fragment's lifecycle. When onReceive itself runs on the main
                // thread, the refresh runs after onReceive returns.
                GlobalScope.launch(Dispatchers.Main) { fragment.updateDashboardOnReceive() }
            }

        }
    }
}
