/*
 * Turns quote broadcasts into updates on a host activity's header views, and relays parts of the
 * feed to other receivers. onReceive switches on the "method" extra. For "getLiveFeed" it parses
 * the "data" extra as a JSON array, re-broadcasts it, then matches each quote object's "tk"
 * against the two index tokens that MyPref returns for FirstIndexTK and SecondIndexTK. For each
 * match it writes the value, the change and the percent change into the header views and colours
 * them. The host's firstItemCloseValue and secondItemCloseValue carry the previous close from one
 * broadcast to the next, so the order of broadcasts affects the change shown. A "FinishActivity"
 * broadcast with data "true" closes the host.
 */
package calvano.tradingo.view.base_activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.calvano.trading.Utils.MyPref
import org.json.JSONArray
import java.util.Locale
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.watchlist.WatchList

/**
 * Receives feed broadcasts for one BaseActivity or BaseActivity2 and writes straight into its views and into its
 * firstItemCloseValue and secondItemCloseValue fields. Views missing from the current layout are
 * skipped by the null checks, so the same receiver works on screens with or without the header.
 */
/**
 * The screens a LiveFeedReceiver writes into: BaseActivity and BaseActivity2 both carry the two
 * header closes and the item list handed to the index search.
 */
abstract class LiveFeedHost : AppCompatActivity() {
    /**
     * Previous close for the first header slot, held as text between broadcasts. The receiver
     * overwrites it from "ic" on the INDEX path and rewrites "NA" to "0" in place. An empty value
     * makes the receiver show a change of 0.0, and any other non-numeric text makes toFloat throw.
     */
    abstract var firstItemCloseValue: String
    /**
     * Counterpart of firstItemCloseValue for the second header slot. It pairs with the
     * SecondIndexTK and SecondIndexType preference values and with the headerSensex views, and
     * follows the same "", "NA" and numeric rules.
     */
    abstract var secondItemCloseValue: String
    abstract val itemlist: ArrayList<String>
}

/**
 * Bound to one host for its whole life. Every view is looked up again with findViewById on each
 * broadcast rather than cached, so a receiver created before setContentView still finds views that
 * exist by the time a feed arrives.
 */
class LiveFeedReceiver(private val baseActivity: LiveFeedHost) : BroadcastReceiver() {
    /**
     * Read-only access to the host, so code holding this receiver can reach the activity without a
     * separate reference.
     */
    val activity: LiveFeedHost get() = baseActivity


    /**
     * Dispatches on the exact "method" string. "getLiveFeed" renders and relays the feed,
     * "FinishActivity" may close the host, and any other method is logged and then ignored.
     * Android calls onReceive on the main thread unless the receiver was registered with another
     * handler, and the direct view writes below rely on that.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Both extras are read as strings. "data" carries either the JSON array text or, for
        // FinishActivity, the flag compared with "true".
        val data = intent.getStringExtra("data")
        val method = intent.getStringExtra("method")

        // Both extras are required: the !! operators throw a NullPointerException before any
        // branch runs if either is absent. Every broadcast also logs its full payload at error
        // level.
        Log.e("BroadCastBaseActivity", data!!)
        Log.e("BroadRecieve", method!!)

        // The comparison is exact and case-sensitive, so "getlivefeed" falls through to the
        // FinishActivity test and then does nothing.
        if (method.equals("getLiveFeed")) {
             // The payload must be JSON array text. An object or malformed text makes the
             // JSONArray constructor throw a JSONException, and nothing is caught here, so the
             // exception leaves onReceive.
             val quotesODARR = JSONArray(data)
             // Re-broadcast the raw feed for other listeners
             var intent = Intent("return.liveFeedData");
             // quotesODARR.toString() serialises the parsed array again, so listeners get compact
             // JSON text that may differ in whitespace from the incoming data. Because this relay
             // is queued before any element is read, a later exception while rendering does not
             // stop it.
             intent.putExtra("liveFeedData", ""+ quotesODARR.toString());
             // The "method" extra lets a receiver of "return.liveFeedData" switch on it in the
             // same way this receiver switches on its own method extra.
             intent.putExtra("method", "liveFeedData");
             // setPackage limits delivery of the relay to components in the host's own package.
             intent.setPackage(baseActivity.packageName);
             baseActivity.sendBroadcast(intent);

            // Exactly two elements take this path; every other length, including 0 and 1, takes
            // the else branch. This path handles only objects with "ltp", fills the watch list
            // from objects with "h" and sets the LiveFeedSearchAt*ListenerA listeners. The other path
            // handles every object, forwards market depth and sets the ListenerB ones.
            if (quotesODARR.length() == 2) {
                // Walks both elements in order. A later element can therefore overwrite header
                // text, close values and click listeners that an earlier element set during the
                // same broadcast.
                for (i in 0 until quotesODARR.length()) {

                    // getJSONObject throws if the element is not a JSON object. Elements without
                    // "ltp" are skipped whole: no header update, no listener and no watch-list
                    // entry.
                    if (quotesODARR.getJSONObject(i).has("ltp")) {
                        val quotesOB = quotesODARR.getJSONObject(i)
                        // These are declared without a value. Each branch below assigns both
                        // before the sign test reads them, which Kotlin's definite-assignment
                        // check requires.
                        var CHANGETXT: Float
                        var CHANGEPERTxt: Float

                        if (quotesOB.has("tk")) {
                            // The match is on the exact text "Nifty 50" and is separate from the
                            // configurable first slot, so a feed object can update both
                            // niftyValueTV and a header slot.
                            if (quotesOB.getString("tk").equals("Nifty 50")) {
                                if (quotesOB.has("iv")) {
                                    // Only the raw "iv" text is shown here, with no change or
                                    // colour. An object with this token but no "iv" leaves the
                                    // view unchanged.
                                    if(baseActivity.findViewById<TextView>(R.id.niftyValueTV) != null) {
                                        baseActivity.findViewById<TextView>(R.id.niftyValueTV).setText(quotesOB.getString("iv").toString()) }
                                }
                            }

                            // Same handling as the "Nifty 50" case, for the exact token "SENSEX"
                            // and sensexValueTV.
                            if (quotesOB.getString("tk").equals("SENSEX")) {
                                if (quotesOB.has("iv")) {
                                    if(baseActivity.findViewById<TextView>(R.id.sensexValueTV) != null) {
                                        baseActivity.findViewById<TextView>(R.id.sensexValueTV).setText(quotesOB.getString("iv").toString()) }
                                    }
                            }
                        }

                        if (quotesOB.has("ltp")) {
                            // On this path "tk" is read without the has("tk") guard used above, so
                            // an object that has "ltp" but no "tk" makes getString throw a
                            // JSONException here.
                            Log.e("TK>>>>", quotesOB.getString("tk") + "---" + MyPref.getValueFromSharedPrefrence(baseActivity, "FirstIndexTK"))
                            // The first header slot follows whichever token MyPref returns for
                            // FirstIndexTK. This is an independent if, so an object whose token
                            // equals both the first and the second stored token updates both
                            // slots.
                            if (quotesOB.getString("tk").equals(MyPref.getValueFromSharedPrefrence(baseActivity, "FirstIndexTK"))) {

                                // The stored type picks the data source. "INDEX" reads the index
                                // value "iv" and refreshes the close from "ic". Any other type,
                                // including a missing one, reads "ltp" and keeps the close already
                                // stored on the host.
                                if (MyPref.getValueFromSharedPrefrence(baseActivity, "FirstIndexType").equals("INDEX")) {
                                    // When the screen has no headerNiftyValueTV, the whole block
                                    // is skipped, including the close update from "ic".
                                    // firstItemCloseValue then keeps its old value until a screen
                                    // with the header receives a feed.
                                    if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                        if (quotesOB.has("iv")) {
                                            if (quotesOB.has("ic")) {
                                                // The close from "ic" stays on the host, so a later
                                                // broadcast that carries "iv" but no "ic" still
                                                // computes its change against this value.
                                                baseActivity.firstItemCloseValue = quotesOB.getString("ic")
                                            }
                                            // An empty close skips the arithmetic: the change and
                                            // percent are both 0.0, so the text reads "0.0 (0.0%)"
                                            // in lightColor.
                                            if (baseActivity.firstItemCloseValue.length > 0) {
                                                // "NA" is rewritten in the host field itself, not
                                                // only in a local copy, so later broadcasts also see
                                                // "0" until a new "ic" arrives.
                                                if (baseActivity.firstItemCloseValue.equals("NA")) {
                                                    baseActivity.firstItemCloseValue = "0"
                                                }
                                                // Any close text other than "", "NA" or a number,
                                                // for example "-", makes toFloat throw a
                                                // NumberFormatException that leaves onReceive. The
                                                // same holds for an "iv" that cannot be parsed.
                                                val CLOSE_VALUE = baseActivity.firstItemCloseValue.toFloat()
                                                val LTP_Value = quotesOB.getString("iv").toFloat()
                                                // Worked example: close "100" and iv "101.5" give a
                                                // change of 1.5 and a percent of 1.5 * 100 / 100 =
                                                // 1.5. The header then reads "+1.5 (1.5%)".
                                                CHANGETXT = LTP_Value - CLOSE_VALUE
                                                // A close of 0 or below gives a percent of 0.0
                                                // rather than a division by zero. With close "NA"
                                                // turned into "0" and iv "50", the change is 50.0
                                                // and the text is "+50.0 (0.0%)".
                                                if (CLOSE_VALUE > 0) {
                                                    CHANGEPERTxt = (CHANGETXT * 100 / CLOSE_VALUE)
                                                } else {
                                                    CHANGEPERTxt = 0.0f
                                                }
                                            } else {
                                                CHANGETXT = 0.0f
                                                CHANGEPERTxt = 0.0f
                                            }
                                            // The sign of the change picks both the prefix and the
                                            // colour for the change text, its loader twin and the
                                            // indexLine1 bar. A rise gets "+" and lightColor, a
                                            // fall gets sell_color, and zero gets lightColor with
                                            // no prefix.
                                            var plusmines: String
                                            if (CHANGETXT > 0) {
                                                plusmines = "+"
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                                if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                            } else if (CHANGETXT < 0) {
                                                // The prefix stays empty for a fall because the
                                                // negative float already prints its own minus sign.
                                                // Close "200" and iv "195" give "-5.0 (-2.5%)".
                                                plusmines = ""
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.getResources().getColor(R.color.sell_color))
                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.getResources().getColor(R.color.sell_color))
                                                }
                                                if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.getResources().getColor(R.color.sell_color))
                                                }
                                            } else {
                                                // An exact zero change shares the rise colour but
                                                // gets no "+". This case is also reached when the
                                                // close is empty.
                                                plusmines = ""
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.getResources().getColor(R.color.lightColor))
                                                }
                                                if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.getResources().getColor(R.color.lightColor))
                                                }
                                            }

                                            // String.format is given Locale.US because toFloat
                                            // only parses a dot as the decimal separator. This
                                            // round trip therefore always writes "195.46" and not
                                            // "195,46", whatever the device locale.
                                            val dat1 = String.format(Locale.US, "%.2f",  CHANGETXT)
                                            // The %.2f round trip limits the shown value to two
                                            // decimals, but concatenating a Float drops trailing
                                            // zeros. A change of 1.5 becomes "1.50" and then 1.5,
                                            // and prints as "1.5". A percent of 0.6666667 becomes
                                            // "0.67".
                                            val CHANGETXT1 = dat1.toFloat()

                                            val dat2 = String.format(Locale.US, "%.2f", CHANGEPERTxt)
                                            val CHANGEPERTxt1 = dat2.toFloat()


                                            // Each value goes to both the FiraSans_TextView and
                                            // the LoaderTextView "_dash" twin, and each twin is
                                            // null-checked separately, so a layout that has either
                                            // one or both shows the same text.
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(quotesOB.getString("iv").toString())
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash).setText(quotesOB.getString("iv").toString())
                                            }
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                // The change text is built as prefix, rounded
                                                // change, " (", rounded percent and "%)". For
                                                // example, close "24400" and iv "24500.25" give
                                                // "+100.25 (0.41%)".
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                            }
                                        }
                                    }
                                } else {
                                    // On the non-INDEX path the last traded price is read, and the
                                    // close comes only from the host field. This path never reads
                                    // "ic", so the change depends on whatever the field already
                                    // holds, or is 0.0 when the field is empty.
                                    if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                        if (quotesOB.has("ltp")) {
                                            // The same empty and "NA" rules apply here as on the
                                            // INDEX path. "NA" is still rewritten in the host
                                            // field.
                                            if (baseActivity.firstItemCloseValue.length > 0) {
                                                if (baseActivity.firstItemCloseValue.equals("NA")) {
                                                    baseActivity.firstItemCloseValue = "0"
                                                }
                                                val CLOSE_VALUE = baseActivity.firstItemCloseValue.toFloat()
                                                // "ltp" is required to parse as a number. Text such
                                                // as "NA" in the ltp field throws a
                                                // NumberFormatException at toFloat.
                                                val LTP_Value = quotesOB.getString("ltp").toFloat()
                                                CHANGETXT = LTP_Value - CLOSE_VALUE
                                                if (CLOSE_VALUE > 0) {
                                                    CHANGEPERTxt = (CHANGETXT * 100 / CLOSE_VALUE)
                                                } else {
                                                    CHANGEPERTxt = 0.0f
                                                }
                                            } else {
                                                CHANGETXT = 0.0f
                                                CHANGEPERTxt = 0.0f
                                            }
                                            var plusmines: String
                                            // The colour and prefix choice is the same as on the
                                            // INDEX path, with the same three cases and the same
                                            // views.
                                            if (CHANGETXT > 0) {
                                                plusmines = "+"
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                                if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                            } else if (CHANGETXT < 0) {
                                                plusmines = ""
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.sell_color))
                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.sell_color))
                                                }
                                                if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.resources.getColor(R.color.sell_color))
                                                }
                                            } else {
                                                plusmines = ""
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                                if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                            }

                                            // This uses the same two-decimal round trip and the
                                            // same fixed Locale.US as the INDEX path.
                                            val dat1 = String.format(Locale.US, "%.2f", CHANGETXT)
                                            val CHANGETXT1 = dat1.toFloat()

                                            val dat2 = String.format(Locale.US, "%.2f", CHANGEPERTxt)
                                            val CHANGEPERTxt1 = dat2.toFloat()

                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                                // The header shows the raw "ltp" text as received.
                                                // Only the change line is rounded, so the value
                                                // keeps every digit the feed sent.
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(quotesOB.getString("ltp").toString())
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash).setText(quotesOB.getString("ltp").toString())
                                            }
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                            }
                                        }
                                    }
                                }

                            }
                            // The second slot is an independent if and is not chained to the first
                            // with else. With both preferences set to the same token, one object
                            // updates both header rows, and each row uses its own close field.
                            if (quotesOB.getString("tk").equals(MyPref.getValueFromSharedPrefrence(baseActivity, "SecondIndexTK"))) {
                                // Only the stored SecondIndexType decides which source the second
                                // slot uses, so the two slots can use different sources: one "iv"
                                // and the other "ltp".
                                if (MyPref.getValueFromSharedPrefrence(baseActivity, "SecondIndexType").equals("INDEX")) {
                                    // As in the first slot, without headerSensexValueTV on screen
                                    // nothing here runs, and secondItemCloseValue is not refreshed
                                    // from "ic".
                                    if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                        if (quotesOB.has("iv")) {
                                            if (quotesOB.has("ic")) {
                                                // This replaces the stored second close. A broadcast
                                                // without "ic" keeps comparing against this value.
                                                baseActivity.secondItemCloseValue = quotesOB.getString("ic")
                                            }
                                            if (baseActivity.secondItemCloseValue.length > 0) {
                                                if (baseActivity.secondItemCloseValue.equals("NA")) {
                                                    baseActivity.secondItemCloseValue = "0"
                                                }
                                                // toFloat accepts forms such as "1e3" and "NaN". A
                                                // "NaN" close fails both sign tests and is shown
                                                // with the zero-change styling.
                                                val CLOSE_VALUE = baseActivity.secondItemCloseValue.toFloat()
                                                val LTP_Value = quotesOB.getString("iv").toFloat()
                                                // Worked example: close "500" and iv "490" give
                                                // -10.0 and -10 * 100 / 500 = -2.0, shown as "-10.0
                                                // (-2.0%)" in sell_color.
                                                CHANGETXT = LTP_Value - CLOSE_VALUE
                                                if (CLOSE_VALUE > 0) {
                                                    CHANGEPERTxt = (CHANGETXT * 100 / CLOSE_VALUE)
                                                } else {
                                                    CHANGEPERTxt = 0.0f
                                                }
                                            } else {
                                                CHANGETXT = 0.0f
                                                CHANGEPERTxt = 0.0f
                                            }
                                            var plusmines: String
                                            if (CHANGETXT > 0) {
                                                plusmines = "+"
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                                }
                                                // indexLine2 is the bar for the second slot. It
                                                // receives the same colour as the second slot's
                                                // change text.
                                                if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                            } else if (CHANGETXT < 0) {
                                                plusmines = ""
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.sell_color))

                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.sell_color))

                                                }
                                                if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.sell_color))
                                                }
                                            } else {
                                                plusmines = ""
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                                }
                                                if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                            }

                                            // The same two-decimal round trip as in the first
                                            // slot. A percent of 0.41086 prints as "0.41".
                                            val dat1 = String.format(Locale.US, "%.2f", CHANGETXT)
                                            val CHANGETXT1 = dat1.toFloat()

                                            val dat2 = String.format(Locale.US, "%.2f", CHANGEPERTxt)
                                            val CHANGEPERTxt1 = dat2.toFloat()


                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(quotesOB.getString("iv").toString())
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash).setText(quotesOB.getString("iv").toString())
                                            }
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                // The change text and its loader twin always receive
                                                // the same string, so the two views stay in step.
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                            }
                                        }


                                    }
                                } else {
                                    // This is the second slot's "ltp" path. It reads only the
                                    // stored secondItemCloseValue and never "ic".
                                    if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                        if (quotesOB.has("ltp")) {
                                            if (baseActivity.secondItemCloseValue.length > 0) {
                                                if (baseActivity.secondItemCloseValue.equals("NA")) {
                                                    baseActivity.secondItemCloseValue = "0"
                                                }
                                                val CLOSE_VALUE = baseActivity.secondItemCloseValue.toFloat()
                                                // A feed value that cannot be parsed throws here
                                                // before any view of the second slot has been
                                                // touched, so the row keeps its previous contents.
                                                val LTP_Value = quotesOB.getString("ltp").toFloat()
                                                CHANGETXT = LTP_Value - CLOSE_VALUE

                                                // A close at or below 0 forces the percent to 0.0,
                                                // while the change itself is still ltp minus close.
                                                if (CLOSE_VALUE > 0) {
                                                    CHANGEPERTxt = (CHANGETXT * 100 / CLOSE_VALUE)
                                                } else {
                                                    CHANGEPERTxt = 0.0f
                                                }

                                            } else {
                                                CHANGETXT = 0.0f
                                                CHANGEPERTxt = 0.0f
                                            }

                                            var plusmines: String
                                            if (CHANGETXT > 0) {
                                                plusmines = "+"
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                                }

                                                if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                            } else if (CHANGETXT < 0) {
                                                plusmines = ""
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.sell_color))

                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.sell_color))

                                                }

                                                if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.sell_color))
                                                }
                                            } else {
                                                plusmines = ""
                                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                    baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                                }
                                                if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                    baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                                }

                                                if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                    baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                                }
                                            }

                                            // The rounding here matches the other header blocks.
                                            // Rounding happens before the concatenation, so no
                                            // more than two decimals appear.
                                            val dat1 = String.format(Locale.US, "%.2f", CHANGETXT)
                                            val CHANGETXT1 = dat1.toFloat()

                                            val dat2 = String.format(Locale.US, "%.2f", CHANGEPERTxt)
                                            val CHANGEPERTxt1 = dat2.toFloat()

                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                                // The raw ltp text goes to both twins unchanged. Its
                                                // length and digits are those of the feed.
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(quotesOB.getString("ltp").toString())
                                            }

                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash).setText(quotesOB.getString("ltp").toString())
                                            }
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                            }

                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                            }
                                        }
                                    }
                                }

                            }


                            // setOnClickListener replaces the previous listener, so each matching
                            // object registers a new LiveFeedSearchAt0ListenerA and only the last one
                            // stays attached. Whichever branch ran last decides whether the A
                            // or the B listener is active.
                            if (baseActivity.findViewById<LinearLayout>(R.id.editIndexTop1) != null) {
                                // Every element that reaches this point registers a new listener
                                // object that receives this receiver. The check runs whether or
                                // not the token matched either slot, so an element with "ltp" and
                                // any "tk" sets it.
                                baseActivity.findViewById<LinearLayout>(R.id.editIndexTop1).setOnClickListener(LiveFeedSearchAt0ListenerA(this))
                            }

                            if (baseActivity.findViewById<LinearLayout>(R.id.editIndexTop2) != null) {
                                // Same rule for the second edit area: each qualifying element
                                // creates and attaches a fresh LiveFeedSearchAt1ListenerA.
                                baseActivity.findViewById<LinearLayout>(R.id.editIndexTop2).setOnClickListener(LiveFeedSearchAt1ListenerA(this))
                            }

                            // Logs each qualifying object at error level, so a busy feed produces
                            // one log line per element per broadcast.
                            Log.e("QuotesObjectTOP>>>", quotesOB.toString())

                            // Only objects with "h" are added to the watch list. An object can
                            // update the header and also be added to the list.
                            if (quotesOB.has("h")) {
                                Log.e("QuotesObjectValue", quotesOB.toString())

                                // optString returns an empty string for a missing key, so an
                                // object carrying only some of these fields still builds a
                                // QuotesValues, with "" in the absent ones.
                                val to = quotesOB.optString("to")
                                val lo = quotesOB.optString("lo")
                                val ts = quotesOB.optString("ts")
                                val toi = quotesOB.optString("toi")
                                val ltp = quotesOB.optString("ltp")
                                val ltq = quotesOB.optString("ltq")
                                val tk = quotesOB.optString("tk")
                                val bs = quotesOB.optString("bs")
                                val ltt = quotesOB.optString("ltt")
                                val lcl = quotesOB.optString("lcl")
                                val tsq = quotesOB.optString("tsq")
                                val cng = quotesOB.optString("cng")
                                val bp = quotesOB.optString("bp")
                                val bq = quotesOB.optString("bq")
                                val mc = quotesOB.optString("mc")
                                val isdc = quotesOB.optString("isdc")
                                val name = quotesOB.optString("name")
                                val tbq = quotesOB.optString("tbq")
                                val yh = quotesOB.optString("yh")
                                val e = quotesOB.optString("e")
                                val sp = quotesOB.optString("sp")
                                val op = quotesOB.optString("op")
                                // This copy of "ic" goes only into QuotesValues. The header close
                                // fields are set from "ic" only on the INDEX paths above.
                                val ic = quotesOB.optString("ic")
                                val ut = quotesOB.optString("ut")
                                val h = quotesOB.optString("h")
                                val v = quotesOB.optString("v")
                                val nc = quotesOB.optString("nc")
                                val ap = quotesOB.optString("ap")
                                val yl = quotesOB.optString("yl")
                                val ucl = quotesOB.optString("ucl")

                                // The arguments are positional and all are strings, so their order
                                // must match the QuotesValues constructor exactly. Two swapped
                                // fields would still compile and would silently store values under
                                // the wrong names.
                                val quotesValues = QuotesValues(to, lo, ts, toi, ltp,
                                        ltq, tk, bs, ltt, lcl, tsq, cng, bp, bq, mc, isdc,
                                        name, tbq, yh, e, sp, op, ic, ut, h, v, nc, ap, yl, ucl)

                                // Every qualifying object is appended on every broadcast, and this
                                // code never checks for duplicates or removes entries. The same
                                // token arriving in ten broadcasts adds ten entries to the list
                                // reached through WatchList.Object.
                                WatchList.Object.quotesValueArrayList.add(quotesValues)

                            }
                        }
                    }

                }
            } else
                for (i in 0 until quotesODARR.length()) {

                    // Every element must be a JSON object, or getJSONObject throws. An empty array
                    // runs this loop zero times, so only the relay broadcast happens.
                    val quotesOB = quotesODARR.getJSONObject(i)
                    // These are declared without a value. Each branch assigns both before the sign
                    // test, as in the two-element loop.
                    var CHANGETXT: Float
                    var CHANGEPERTxt: Float

                    // Unlike the two-element loop, everything that reads "tk" sits inside this
                    // has("tk") guard. An element without "tk" still reaches the market-depth test
                    // below.
                    if (quotesOB.has("tk")) {
                        // The fixed "Nifty 50" and "SENSEX" matches behave as in the two-element
                        // loop. They show the raw "iv" only and do not depend on the stored
                        // tokens.
                        if (quotesOB.getString("tk").equals("Nifty 50")) {
                            if (quotesOB.has("iv")) {
                                if(baseActivity.findViewById<TextView>(R.id.niftyValueTV) != null)
                                { baseActivity.findViewById<TextView>(R.id.niftyValueTV).setText(quotesOB.getString("iv").toString()) }
                            }
                        }

                        // The exact-match rule for "SENSEX" also applies here. A token such as
                        // "Sensex" fails the match and leaves sensexValueTV alone.
                        if (quotesOB.getString("tk").equals("SENSEX")) {
                            if (quotesOB.has("iv")) {
                                if(baseActivity.findViewById<TextView>(R.id.sensexValueTV) != null)
                                { baseActivity.findViewById<TextView>(R.id.sensexValueTV).setText(quotesOB.getString("iv").toString()) }
                            }
                        }

                        // This is the first-slot match for arrays of any length other than two. It
                        // does not require "ltp" first, so an element with only "tk" and "iv" can
                        // update an INDEX slot here.
                        if (quotesOB.getString("tk").equals(MyPref.getValueFromSharedPrefrence(baseActivity, "FirstIndexTK"))) {
                            // "INDEX" reads "iv" and "ic". Any other stored type reads "ltp" and
                            // the host's close field, as in the two-element loop.
                            if (MyPref.getValueFromSharedPrefrence(baseActivity, "FirstIndexType").equals("INDEX")) {
                                // A missing headerNiftyValueTV skips the whole slot, including the
                                // "ic" refresh, so the stored close can be left from an older
                                // screen.
                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                    if (quotesOB.has("iv")) {
                                        if (quotesOB.has("ic")) {
                                            // The freshly read close replaces the stored one, and
                                            // every later element or broadcast for this slot uses
                                            // it.
                                            baseActivity.firstItemCloseValue = quotesOB.getString("ic")
                                        }
                                        if (baseActivity.firstItemCloseValue.length > 0) {
                                            if (baseActivity.firstItemCloseValue.equals("NA")) {
                                                baseActivity.firstItemCloseValue = "0"
                                            }
                                            // The stored close is parsed again on every element. A
                                            // value written as "NA" earlier in this broadcast is
                                            // already "0" here.
                                            val CLOSE_VALUE = baseActivity.firstItemCloseValue.toFloat()
                                            val LTP_Value = quotesOB.getString("iv").toFloat()
                                            // Worked example: close "0" and iv "120" give a change
                                            // of 120.0 with the percent forced to 0.0, which shows
                                            // "+120.0 (0.0%)".
                                            CHANGETXT = LTP_Value - CLOSE_VALUE
                                            if (CLOSE_VALUE > 0) {
                                                CHANGEPERTxt = (CHANGETXT * 100 / CLOSE_VALUE)
                                            } else {
                                                CHANGEPERTxt = 0.0f
                                            }
                                        } else {
                                            CHANGETXT = 0.0f
                                            CHANGEPERTxt = 0.0f
                                        }
                                        var plusmines: String
                                        // The same three-way sign test chooses the prefix and the
                                        // colours for the change text, its twin and indexLine1.
                                        if (CHANGETXT > 0) {
                                            plusmines = "+"
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                            if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                        } else if (CHANGETXT < 0) {
                                            plusmines = ""
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.sell_color))
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.sell_color))
                                            }
                                            if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.resources.getColor(R.color.sell_color))
                                            }
                                        } else {
                                            plusmines = ""
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                            if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                        }

                                        // This uses the same two-decimal round trip with the
                                        // same fixed Locale.US, so toFloat always reads a dot
                                        // decimal separator.
                                        val dat1 = String.format(Locale.US, "%.2f", CHANGETXT)
                                        // The round trip uses Locale.US in both directions. A
                                        // change of -3.456 becomes "-3.46" and prints as "-3.46".
                                        val CHANGETXT1 = dat1.toFloat()

                                        val dat2 = String.format(Locale.US, "%.2f", CHANGEPERTxt)
                                        val CHANGEPERTxt1 = dat2.toFloat()


                                        if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                            // Only this setter appends a space after the value.
                                            // The loader twin on the next line gets the bare "iv"
                                            // text, so the two views differ by that trailing
                                            // space.
                                            baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(quotesOB.getString("iv").toString() + " ")
                                        }
                                        if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash) != null) {
                                            baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash).setText(quotesOB.getString("iv").toString())
                                        }
                                        if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                            baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                        }
                                        if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                            baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                        }
                                    }
                                }
                            } else {
                                // This is the first slot's "ltp" path for arrays of any other
                                // length. It does nothing if the element lacks "ltp", and it never
                                // reads "ic".
                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                    if (quotesOB.has("ltp")) {
                                        // An empty close gives "0.0 (0.0%)" in lightColor. "NA" is
                                        // rewritten to "0" in the host field before it is parsed.
                                        if (baseActivity.firstItemCloseValue.length > 0) {
                                            if (baseActivity.firstItemCloseValue.equals("NA")) {
                                                baseActivity.firstItemCloseValue = "0"
                                            }
                                            val CLOSE_VALUE = baseActivity.firstItemCloseValue.toFloat()
                                            // The element's "ltp" must be numeric text. The change
                                            // is ltp minus the stored close, and the percent is
                                            // scaled by that same close.
                                            val LTP_Value = quotesOB.getString("ltp").toFloat()
                                            CHANGETXT = LTP_Value - CLOSE_VALUE
                                            if (CLOSE_VALUE > 0) {
                                                CHANGEPERTxt = (CHANGETXT * 100 / CLOSE_VALUE)
                                            } else {
                                                CHANGEPERTxt = 0.0f
                                            }
                                        } else {
                                            CHANGETXT = 0.0f
                                            CHANGEPERTxt = 0.0f
                                        }
                                        var plusmines: String
                                        if (CHANGETXT > 0) {
                                            plusmines = "+"
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                            if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                        } else if (CHANGETXT < 0) {
                                            plusmines = ""
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.sell_color))
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.sell_color))
                                            }
                                            if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.resources.getColor(R.color.sell_color))
                                            }
                                        } else {
                                            plusmines = ""
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                            if (baseActivity.findViewById<View>(R.id.indexLine1) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine1).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                        }

                                        // The same two-decimal rounding, which prints without
                                        // trailing zeros: 2.0 shows as "2.0", not "2.00".
                                        val dat1 = String.format(Locale.US, "%.2f", CHANGETXT)
                                        val CHANGETXT1 = dat1.toFloat()

                                        val dat2 = String.format(Locale.US, "%.2f", CHANGEPERTxt)
                                        val CHANGEPERTxt1 = dat2.toFloat()

                                        if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                            // The raw "ltp" text is shown without the trailing
                                            // space used on the INDEX path of this loop.
                                            baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(quotesOB.getString("ltp").toString())
                                        }
                                        if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash) != null) {
                                            baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash).setText(quotesOB.getString("ltp").toString())
                                        }
                                        if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                            baseActivity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                        }
                                        if (baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                            baseActivity.findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                        }
                                    }
                                }
                            }

                        }
                        // The second slot is independent of the first, so one element can update
                        // both rows when the two stored tokens are equal.
                        if (quotesOB.getString("tk").equals(MyPref.getValueFromSharedPrefrence(baseActivity, "SecondIndexTK"))) {
                            // The stored type for the second slot is read on every element, so a
                            // change to that preference takes effect on the next element
                            // processed.
                            if (MyPref.getValueFromSharedPrefrence(baseActivity, "SecondIndexType").equals("INDEX")) {
                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                    if (quotesOB.has("iv")) {
                                        if (quotesOB.has("ic")) {
                                            // The new "ic" replaces secondItemCloseValue for all
                                            // later computations in this slot.
                                            baseActivity.secondItemCloseValue = quotesOB.getString("ic")
                                        }
                                        if (baseActivity.secondItemCloseValue.length > 0) {
                                            if (baseActivity.secondItemCloseValue.equals("NA")) {
                                                baseActivity.secondItemCloseValue = "0"
                                            }
                                            // A close that is neither "", "NA" nor a number throws
                                            // NumberFormatException here and ends processing of
                                            // the whole broadcast.
                                            val CLOSE_VALUE = baseActivity.secondItemCloseValue.toFloat()
                                            val LTP_Value = quotesOB.getString("iv").toFloat()
                                            // Worked example: close "24400" and iv "24500.25" give
                                            // 100.25 and 100.25 * 100 / 24400 ≈ 0.41086, shown as
                                            // "+100.25 (0.41%)".
                                            CHANGETXT = LTP_Value - CLOSE_VALUE
                                            if (CLOSE_VALUE > 0) {
                                                CHANGEPERTxt = (CHANGETXT * 100 / CLOSE_VALUE)
                                            } else {
                                                CHANGEPERTxt = 0.0f
                                            }
                                        } else {
                                            CHANGETXT = 0.0f
                                            CHANGEPERTxt = 0.0f
                                        }
                                        var plusmines: String
                                        // Prefix and colour follow the sign of the change, with
                                        // the same mapping as the first slot but on the
                                        // headerSensex views and indexLine2.
                                        if (CHANGETXT > 0) {
                                            plusmines = "+"
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                            }
                                            baseActivity.findViewById<View>(R.id.indexLine2)
                                            baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                        } else if (CHANGETXT < 0) {
                                            plusmines = ""
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.sell_color))

                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.sell_color))

                                            }
                                            if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.sell_color))
                                            }
                                        } else {
                                            plusmines = ""
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                            }
                                            if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                        }

                                        // The two-decimal round trip for the second slot. The
                                        // rounding happens before concatenation, so no more than
                                        // two decimals appear.
                                        val dat1 = String.format(Locale.US, "%.2f", CHANGETXT)
                                        val CHANGETXT1 = dat1.toFloat()

                                        val dat2 = String.format(Locale.US, "%.2f", CHANGEPERTxt)
                                        val CHANGEPERTxt1 = dat2.toFloat()


                                        if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                            // The raw "iv" text goes to both twins. Only the
                                            // change line is derived.
                                            baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(quotesOB.getString("iv").toString())
                                        }
                                        if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash) != null) {
                                            baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash).setText(quotesOB.getString("iv").toString())
                                        }
                                        if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                            baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                        }
                                        if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                            baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                        }
                                    }
                                }
                            } else {
                                // This is the second slot's "ltp" path for arrays of any other
                                // length. It reads the stored secondItemCloseValue and never "ic".
                                if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                    if (quotesOB.has("ltp")) {
                                        // The empty and "NA" handling is the same as elsewhere.
                                        // "NA" becomes "0" in the host field, which makes the
                                        // percent 0.0.
                                        if (baseActivity.secondItemCloseValue.length > 0) {
                                            if (baseActivity.secondItemCloseValue.equals("NA")) {
                                                baseActivity.secondItemCloseValue = "0"
                                            }
                                            val CLOSE_VALUE = baseActivity.secondItemCloseValue.toFloat()
                                            // Worked example: close "80" and ltp "82" give 2.0 and
                                            // 2 * 100 / 80 = 2.5, shown as "+2.0 (2.5%)".
                                            val LTP_Value = quotesOB.getString("ltp").toFloat()
                                            CHANGETXT = LTP_Value - CLOSE_VALUE

                                            if (CLOSE_VALUE > 0) {
                                                CHANGEPERTxt = (CHANGETXT * 100 / CLOSE_VALUE)
                                            } else {
                                                CHANGEPERTxt = 0.0f
                                            }

                                        } else {
                                            CHANGETXT = 0.0f
                                            CHANGEPERTxt = 0.0f
                                        }

                                        var plusmines: String
                                        // The colour mapping is the same as in every other header
                                        // block: lightColor for a rise or zero, sell_color for a
                                        // fall.
                                        if (CHANGETXT > 0) {
                                            plusmines = "+"
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                            }

                                            if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                        } else if (CHANGETXT < 0) {
                                            plusmines = ""
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.sell_color))

                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.sell_color))

                                            }

                                            if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.sell_color))
                                            }
                                        } else {
                                            plusmines = ""
                                            if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                            }
                                            if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(baseActivity.resources.getColor(R.color.lightColor))

                                            }

                                            if (baseActivity.findViewById<View>(R.id.indexLine2) != null) {
                                                baseActivity.findViewById<View>(R.id.indexLine2).setBackgroundColor(baseActivity.resources.getColor(R.color.lightColor))
                                            }
                                        }

                                        // The same rounding as everywhere else. A percent of
                                        // -0.004 rounds to "-0.00" and then parses to -0.0, which
                                        // prints as "-0.0".
                                        val dat1 = String.format(Locale.US, "%.2f", CHANGETXT)
                                        val CHANGETXT1 = dat1.toFloat()

                                        val dat2 = String.format(Locale.US, "%.2f", CHANGEPERTxt)
                                        val CHANGEPERTxt1 = dat2.toFloat()

                                        if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                            // The raw "ltp" text is written to both twins, with
                                            // the second slot shown the same way as the first.
                                            baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(quotesOB.getString("ltp").toString())
                                        }

                                        if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash) != null) {
                                            baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash).setText(quotesOB.getString("ltp").toString())
                                        }
                                        if (baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                            baseActivity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                        }

                                        if (baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                            baseActivity.findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setText(plusmines + CHANGETXT1 + " (" + CHANGEPERTxt1 + "%)")
                                        }
                                    }
                                }
                            }

                        }

                        // The listeners here are the B variants. Each call replaces whatever
                        // listener the two-element branch set last.
                        if (baseActivity.findViewById<LinearLayout>(R.id.editIndexTop1) != null) {
                            // A fresh listener receiving this receiver is attached once for each
                            // element that has "tk". An array of five such elements attaches five
                            // listeners in turn, and only the last one stays.
                            baseActivity.findViewById<LinearLayout>(R.id.editIndexTop1).setOnClickListener(LiveFeedSearchAt0ListenerB(this))
                        }

                        if (baseActivity.findViewById<LinearLayout>(R.id.editIndexTop2) != null) {
                            // Same rule for the second edit area, with a new
                            // LiveFeedSearchAt1ListenerB for each element that has "tk".
                            baseActivity.findViewById<LinearLayout>(R.id.editIndexTop2).setOnClickListener(LiveFeedSearchAt1ListenerB(this))
                        }

                    }

                    // Market depth entries are forwarded on their own broadcast
                    if (quotesOB.has("sno1")) {
                        // This runs for every element of a non-two-length array, with or without
                        // "tk". An element that has both "tk" and "sno1" updates the header and is
                        // also forwarded.
                        Log.e("OBJ", quotesOB.toString())
                        var mIntent = Intent("return.marketDepth");
                        // Only the single object is sent, serialised again with toString. N depth
                        // objects in one array produce N separate broadcasts, in array order.
                        mIntent.putExtra("marketDepthData", "" + quotesOB.toString());
                        mIntent.putExtra("method", "marketDepth");
                        // As with the live-feed relay, delivery is limited to the host's own
                        // package.
                        mIntent.setPackage(baseActivity.packageName);
                        baseActivity.sendBroadcast(mIntent);
                    }

                }
        }else if (method.equals("FinishActivity")){
            // Only the exact string "true" finishes the host. "True", "1" or any other value
            // leaves it open.
            if(data.equals("true")) {
                // finish() ends the host activity itself, not only the screen of whichever
                // component sent the broadcast.
                baseActivity.finish()
            }
        }
    }
}
