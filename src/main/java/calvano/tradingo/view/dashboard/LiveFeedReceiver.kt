/*
 * Handles live-quote broadcasts for the dashboard screen. Each "getLiveFeed" message carries a
 * JSON array of quote objects. That array is first re-broadcast inside the app as
 * "return.liveFeedData" and then used to refresh two header tickers. The quotes that drive those
 * tickers are chosen by the tokens and types stored under FirstIndexTK/FirstIndexType and
 * SecondIndexTK/SecondIndexType. The most recent "c" value for each ticker is kept on the
 * activity, so later messages without "c" can still show a change. A two-element array also copies
 * quotes carrying "h" into WatchList.Object.quotesValueArrayList, while any other length forwards
 * entries carrying "sno1" as separate "return.marketDepth" broadcasts.
 */
package calvano.tradingo.view.dashboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.LinearLayout
import com.calvano.trading.Utils.MyPref
import org.json.JSONArray
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.watchlist.WatchList

/**
 * Keeps the activity it was built with. It reads and writes that activity's firstItemCloseValue
 * and secondItemCloseValue fields and looks up its header views on every message. The internal
 * constructor limits creation to this module.
 */
class LiveFeedReceiver internal constructor(private val activity: dashboard) : BroadcastReceiver() {
    /**
     * Read-only access to the same activity instance passed to the constructor. The receiver
     * itself, not the activity, is what gets handed to the edit click listeners below, so this
     * getter is the route from the receiver back to the activity.
     */
    val dashboard: dashboard get() = activity

    override fun onReceive(context: Context, intent: Intent) {
        // Either extra may be absent. The data text is parsed only after the method check. Text
        // that does not parse as a JSON array makes the JSONArray constructor throw JSONException,
        // which nothing in this method catches.
        val results = intent.getStringExtra("data")
        val method = intent.getStringExtra("method")

        Log.e("BroadCastWatchList", results)
        Log.e("BroadRecieve", method)

        // Any other method value, including a missing one, is ignored entirely: nothing is
        // forwarded and no view changes.
        if (method == "getLiveFeed") {
            val jsonarray = JSONArray(results)
            // Forward the raw feed to other listeners
            val liveFeedData = Intent("return.liveFeedData")
            // Sent before any entry is inspected, so listeners receive the full array even if a
            // later step throws. setPackage keeps the broadcast inside this app's package. The
            // array is re-serialized with toString, so its spacing may differ from the incoming
            // text.
            liveFeedData.putExtra("liveFeedData", "" + jsonarray.toString())
            liveFeedData.putExtra("method", "liveFeedData")
            liveFeedData.setPackage(activity.packageName)
            activity.sendBroadcast(liveFeedData)

            // Exactly two elements select the quote path. Lengths 0, 1 and 3 or more go to the
            // else branch, where an empty array leads to no further work. Only this path copies
            // quotes into the watch-list data.
            if (jsonarray.length() == 2) {

                for (i in 0 until jsonarray.length()) {
                    // Entries without an "ltp" key are skipped entirely here, even when the stored
                    // type is INDEX and the entry carries "iv". getJSONObject throws if an element
                    // is not a JSON object.
                    if (jsonarray.getJSONObject(i).has("ltp")) {

                        val quote = jsonarray.getJSONObject(i)

                        if (quote.has("ltp")) {
                            Log.e("TK>>>>", quote.getString("tk") + "---" + MyPref.getValueFromSharedPrefrence(activity, "FirstIndexTK"))
                            // Compared with Kotlin ==, so a missing preference (null) or a
                            // different token simply skips this block. getString throws
                            // JSONException if "tk" is absent.
                            if (quote.getString("tk") == MyPref.getValueFromSharedPrefrence(activity, "FirstIndexTK")) {
                                // For an INDEX type the "iv" value is shown; any other stored
                                // type, including none, shows "ltp". Apart from that field, the
                                // two branches below compute the same thing.
                                if (MyPref.getValueFromSharedPrefrence(activity, "FirstIndexType") == "INDEX") {
                                    // Only headerNiftyValueTV is null-checked.
                                    // headerNiftyValueTVChange is assumed to exist whenever it
                                    // does, because its setTextColor and setText calls are not
                                    // guarded.
                                    if (this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                        if (quote.has("iv")) {
                                            // The "c" value is stored on the activity, not in a
                                            // local, so it survives between broadcasts. A later
                                            // quote without "c" is still compared against the last
                                            // one received. If the stored string is empty, diff
                                            // and percentageDiff stay 0.
                                            if (quote.has("c"))
                                                this.activity.firstItemCloseValue = quote.getString("c")

                                            var diff = 0.0f
                                            var percentageDiff = 0.0f
                                            // Worked example: a stored close of "100" and an iv of
                                            // "101.5" give diff 1.5 and percentageDiff 100 × 1.5 /
                                            // 100 = 1.5. parseFloat throws NumberFormatException
                                            // when the stored close or the iv text is not numeric.
                                            if (this.activity.firstItemCloseValue.length > 0) {
                                                val nfty_open: Float
                                                nfty_open = java.lang.Float.parseFloat(this.activity.firstItemCloseValue)
                                                diff = java.lang.Float.valueOf(java.lang.Float.parseFloat(quote.getString("iv")) - nfty_open)
                                                // The percentage is computed only for a positive
                                                // close, which avoids dividing by zero. A zero or
                                                // negative close leaves percentageDiff at 0 while
                                                // diff is still shown.
                                                if (nfty_open > 0.0f && nfty_open > 0.0f && nfty_open > 0.0f) {
                                                    percentageDiff = 100.0f * diff  / nfty_open
                                                }
                                            }
                                            var sign = ""
                                            // Only a positive change gets an explicit "+", because
                                            // a negative diff already prints its own minus sign. A
                                            // zero change uses the same lightColor as a rise and
                                            // has no sign; sell_color marks only a fall.
                                            if (diff  > 0.0f) {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                                sign = "+"
                                            } else if (diff  < 0.0f) {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.sell_color))
                                            } else {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                            }
                                            // Rounds to two decimals by formatting and parsing
                                            // back. Locale.US forces a "." separator, which
                                            // parseFloat needs; a comma-decimal locale would make
                                            // it throw. Float's toString then drops trailing
                                            // zeros, so -12.3456 becomes "-12.35" and 1.50 becomes
                                            // "1.5".
                                            diff  = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", diff )))
                                            percentageDiff = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", percentageDiff )))
                                            // The value shown is the raw "iv" text from the feed,
                                            // not a rounded number, so it keeps whatever decimals
                                            // were sent.
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(quote.getString("iv").toString())
                                            // Produces text such as "+1.5 (1.5)" or "-2.0 (-0.4)":
                                            // sign, rounded diff, then the rounded percentage in
                                            // brackets, with no "%" symbol.
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(sign + diff  + " (" + percentageDiff  + ")")
                                        }
                                    }
                                } else {
                                    // Same steps as the INDEX branch, but driven by "ltp". With a
                                    // stored close of "200" and an ltp of "198", the header reads
                                    // "198" and the change reads "-2.0 (-1.0)" in sell_color.
                                    if (this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                        if (quote.has("ltp")) {
                                            if (quote.has("c"))
                                                this.activity.firstItemCloseValue = quote.getString("c")

                                            var diff = 0.0f
                                            var percentageDiff = 0.0f
                                            if (this.activity.firstItemCloseValue.length > 0) {
                                                val nfty_open: Float
                                                nfty_open = java.lang.Float.parseFloat(this.activity.firstItemCloseValue)
                                                diff = java.lang.Float.valueOf(java.lang.Float.parseFloat(quote.getString("ltp")) - nfty_open)
                                                if (nfty_open > 0.0f && nfty_open > 0.0f && nfty_open > 0.0f) {
                                                    percentageDiff = 100.0f * diff  / nfty_open
                                                }
                                            }
                                            var sign = ""
                                            if (diff  > 0.0f) {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                                sign = "+"
                                            } else if (diff  < 0.0f) {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.sell_color))
                                            } else {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                            }
                                            diff  = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", diff )))
                                            percentageDiff = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", percentageDiff )))
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(quote.getString("ltp").toString())
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(sign + diff  + " (" + percentageDiff  + ")")

                                        }
                                    }
                                }

                            }
                            // Checked separately from the first index rather than as an else. If
                            // both stored tokens are equal, one quote updates both headers. This
                            // block uses secondItemCloseValue and the headerSensex views, and
                            // otherwise repeats the first-index logic.
                            if (quote.getString("tk") == MyPref.getValueFromSharedPrefrence(activity, "SecondIndexTK")) {
                                if (MyPref.getValueFromSharedPrefrence(activity, "SecondIndexType") == "INDEX") {
                                    if (this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                        if (quote.has("iv")) {

                                            if (quote.has("c"))
                                                this.activity.secondItemCloseValue = quote.getString("c")

                                            var diff = 0.0f
                                            var percentageDiff = 0.0f
                                            // Example: a stored close of "60000" and an iv of
                                            // "60300" give diff 300 and percentageDiff 0.5, shown
                                            // as "+300.0 (0.5)".
                                            if (this.activity.secondItemCloseValue.length > 0) {
                                                val sensex_open: Float
                                                sensex_open = java.lang.Float.parseFloat(this.activity.secondItemCloseValue)
                                                diff = java.lang.Float.valueOf(java.lang.Float.parseFloat(quote.getString("iv")) - sensex_open)
                                                if (sensex_open > 0.0f && sensex_open > 0.0f && sensex_open > 0.0f) {
                                                    percentageDiff = 100.0f * diff  / sensex_open
                                                }
                                            }

                                            var sign = ""
                                            if (diff  > 0.0f) {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                                sign = "+"
                                            } else if (diff  < 0.0f) {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.sell_color))
                                            } else {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                            }
                                            diff  = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", diff )))
                                            percentageDiff = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", percentageDiff )))
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(quote.getString("iv").toString())
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(sign + diff  + " (" + percentageDiff  + ")")
                                        }

                                    }

                                } else {
                                    // Mirrors the INDEX branch with "ltp" while writing the same
                                    // secondItemCloseValue. If SecondIndexType changes between
                                    // messages, the comparison still uses the "c" stored earlier.
                                    if (this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                        if (quote.has("ltp")) {

                                            if (quote.has("c"))
                                                this.activity.secondItemCloseValue = quote.getString("c")

                                            var diff = 0.0f
                                            var percentageDiff = 0.0f
                                            if (this.activity.secondItemCloseValue.length > 0) {
                                                val sensex_open: Float
                                                sensex_open = java.lang.Float.parseFloat(this.activity.secondItemCloseValue)
                                                diff = java.lang.Float.valueOf(java.lang.Float.parseFloat(quote.getString("ltp")) - sensex_open)
                                                if (sensex_open > 0.0f && sensex_open > 0.0f && sensex_open > 0.0f) {
                                                    percentageDiff = 100.0f * diff  / sensex_open
                                                }
                                            }

                                            var sign = ""
                                            if (diff  > 0.0f) {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                                sign = "+"
                                            } else if (diff  < 0.0f) {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.sell_color))
                                            } else {
                                                this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                            }
                                            diff  = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", diff )))
                                            percentageDiff = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", percentageDiff )))
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(quote.getString("ltp").toString())
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(sign + diff  + " (" + percentageDiff  + ")")

                                        }
                                    }

                                }

                            }
                            if (quote.getString("tk") == "Nifty 50") {

                            }

                            if (quote.getString("tk") == "Nifty 500") {

                            }

                            // Listeners are attached for every processed quote rather than once.
                            // setOnClickListener replaces the previous listener, so each view
                            // keeps only the newest instance, built around this receiver.
                            if (this.activity.findViewById<LinearLayout>(R.id.editIndexTop1) != null) {
                                this.activity.findViewById<LinearLayout>(R.id.editIndexTop1).setOnClickListener(TopIndex1EditClickListener(this))
                            }
                            if (this.activity.findViewById<LinearLayout>(R.id.editIndexTop2) != null) {
                                this.activity.findViewById<LinearLayout>(R.id.editIndexTop2).setOnClickListener(TopIndex2EditClickListener(this))
                            }

                            Log.e("QuotesObjectTOP>>>", quote.toString())
                            // Only quotes that have an "h" key are copied into the watch-list
                            // data. In this path the copy happens after the header update for the
                            // same quote.
                            if (quote.has("h")) {
                                Log.e("QuotesObjectValue", quote.toString())

                                // optString returns an empty string for any missing key, so a
                                // partial quote still builds a QuotesValues with blanks instead of
                                // throwing.
                                val to = quote.optString("to")
                                val lo = quote.optString("lo")
                                val ts = quote.optString("ts")

                                val toi = quote.optString("toi")
                                val ltp = quote.optString("ltp")
                                val ltq = quote.optString("ltq")
                                val tk = quote.optString("tk")
                                val bs = quote.optString("bs")
                                val ltt = quote.optString("ltt")
                                val lcl = quote.optString("lcl")
                                val tsq = quote.optString("tsq")
                                val cng = quote.optString("cng")
                                val bp = quote.optString("bp")
                                val bq = quote.optString("bq")
                                val mc = quote.optString("mc")
                                val isdc = quote.optString("isdc")
                                val name = quote.optString("name")
                                val tbq = quote.optString("tbq")
                                val yh = quote.optString("yh")
                                val e = quote.optString("e")
                                val sp = quote.optString("sp")
                                val op = quote.optString("op")
                                val c = quote.optString("c")
                                val ut = quote.optString("ut")
                                val h = quote.optString("h")
                                val v = quote.optString("v")
                                val nc = quote.optString("nc")
                                val ap = quote.optString("ap")
                                val yl = quote.optString("yl")
                                val ucl = quote.optString("ucl")
                                val highpriceData: QuotesValues
                                // Thirty values passed by position, so their order here must match
                                // the QuotesValues constructor's parameter order. Any reordering
                                // on one side has to be repeated on the other.
                                highpriceData = QuotesValues(to, lo, ts, toi, ltp, ltq, tk, bs, ltt, lcl, tsq, cng, bp, bq, mc, isdc, name, tbq, yh, e, sp, op, c, ut, h, v, nc, ap, yl, ucl)
                                // Appended to a list shared through WatchList.Object. Nothing here
                                // removes or replaces earlier entries, so repeated messages for
                                // the same tk add further items.
                                WatchList.Object.quotesValueArrayList.add(highpriceData)
                            }
                        }
                    }
                }
            } else {
                // Every element must be a JSON object, or getJSONObject throws. Entries without
                // "tk" skip the header logic but can still be forwarded as market depth below.
                for (i in 0 until jsonarray.length()) {
                    val jsonObject_MarketDepth = jsonarray.getJSONObject(i)

                    if (jsonObject_MarketDepth.has("tk")) {
                        // Same first-index handling as the two-element path, except that entries
                        // are not filtered on "ltp" beforehand.
                        if (jsonObject_MarketDepth.getString("tk") == MyPref.getValueFromSharedPrefrence(activity, "FirstIndexTK")) {
                            if (MyPref.getValueFromSharedPrefrence(activity, "FirstIndexType") == "INDEX") {
                                if (this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                    if (jsonObject_MarketDepth.has("iv")) {

                                        if (jsonObject_MarketDepth.has("c"))
                                            this.activity.firstItemCloseValue = jsonObject_MarketDepth.getString("c")

                                        var diff = 0.0f
                                        var percentageDiff = 0.0f
                                        if (this.activity.firstItemCloseValue.length > 0) {
                                            val nfty_open: Float
                                            nfty_open = java.lang.Float.parseFloat(this.activity.firstItemCloseValue)
                                            diff = java.lang.Float.valueOf(java.lang.Float.parseFloat(jsonObject_MarketDepth.getString("iv")) - nfty_open)
                                            if (nfty_open > 0.0f && nfty_open > 0.0f && nfty_open > 0.0f) {
                                                percentageDiff = 100.0f * diff  / nfty_open
                                            }
                                        }
                                        var sign = ""
                                        if (diff  > 0.0f) {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                            sign = "+"
                                        } else if (diff  < 0.0f) {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.sell_color))
                                        } else {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                        }
                                        diff  = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", diff )))
                                        percentageDiff = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", percentageDiff )))
                                        // Unlike the other header value writes, this one appends a
                                        // space after the "iv" text.
                                        this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(jsonObject_MarketDepth.getString("iv").toString() + " ")
                                        this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(sign + diff  + " (" + percentageDiff  + ")")

                                    }

                                }

                            } else {
                                // Here the entry must carry "ltp" itself, because this path has no
                                // earlier "ltp" filter.
                                if (this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) {
                                    if (jsonObject_MarketDepth.has("ltp")) {

                                        if (jsonObject_MarketDepth.has("c"))
                                            this.activity.firstItemCloseValue = jsonObject_MarketDepth.getString("c")

                                        var diff = 0.0f
                                        var percentageDiff = 0.0f
                                        if (this.activity.firstItemCloseValue.length > 0) {
                                            val nfty_open: Float
                                            nfty_open = java.lang.Float.parseFloat(this.activity.firstItemCloseValue)
                                            diff = java.lang.Float.valueOf(java.lang.Float.parseFloat(jsonObject_MarketDepth.getString("ltp")) - nfty_open)
                                            if (nfty_open > 0.0f && nfty_open > 0.0f && nfty_open > 0.0f) {
                                                percentageDiff = 100.0f * diff  / nfty_open
                                            }
                                        }

                                        var sign = ""
                                        if (diff  > 0.0f) {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                            sign = "+"
                                        } else if (diff  < 0.0f) {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.sell_color))
                                        } else {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                        }
                                        diff  = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", diff )))
                                        percentageDiff = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", percentageDiff )))
                                        this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(jsonObject_MarketDepth.getString("ltp").toString())
                                        this.activity.findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(sign + diff  + " (" + percentageDiff  + ")")

                                    }

                                }

                            }
                        }


                        // Independent of the first-index check above, as in the two-element path:
                        // an entry that matches both stored tokens updates both headers.
                        if (jsonObject_MarketDepth.getString("tk") == MyPref.getValueFromSharedPrefrence(activity, "SecondIndexTK")) {

                            if (MyPref.getValueFromSharedPrefrence(activity, "SecondIndexType") == "INDEX") {
                                if (this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                    if (jsonObject_MarketDepth.has("iv")) {
                                        if (jsonObject_MarketDepth.has("c"))
                                            this.activity.secondItemCloseValue = jsonObject_MarketDepth.getString("c")

                                        var diff = 0.0f
                                        var percentageDiff = 0.0f
                                        if (this.activity.secondItemCloseValue.length > 0) {

                                            val sensex_open: Float
                                            sensex_open = java.lang.Float.parseFloat(this.activity.secondItemCloseValue)
                                            diff = java.lang.Float.valueOf(java.lang.Float.parseFloat(jsonObject_MarketDepth.getString("iv")) - sensex_open)
                                            if (sensex_open > 0.0f && sensex_open > 0.0f && sensex_open > 0.0f) {
                                                percentageDiff = 100.0f * diff  / sensex_open
                                            }
                                        }
                                        var sign = ""
                                        if (diff  > 0.0f) {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                            sign = "+"
                                        } else if (diff  < 0.0f) {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.sell_color))
                                        } else {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                        }
                                        diff  = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", diff )))
                                        percentageDiff = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", percentageDiff )))
                                        this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(jsonObject_MarketDepth.getString("iv").toString())
                                        this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(sign + diff  + " (" + percentageDiff  + ")")

                                    }

                                }

                            } else {
                                // For a non-INDEX second ticker, "ltp" drives both value and
                                // change. For example, a stored close of "500" and an ltp of "505"
                                // show "505" and "+5.0 (1.0)".
                                if (this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) {
                                    if (jsonObject_MarketDepth.has("ltp")) {
                                        if (jsonObject_MarketDepth.has("c"))
                                            this.activity.secondItemCloseValue = jsonObject_MarketDepth.getString("c")

                                        var diff = 0.0f
                                        var percentageDiff = 0.0f
                                        if (this.activity.secondItemCloseValue.length > 0) {
                                            val sensex_open: Float
                                            sensex_open = java.lang.Float.parseFloat(this.activity.secondItemCloseValue)
                                            diff = java.lang.Float.valueOf(java.lang.Float.parseFloat(jsonObject_MarketDepth.getString("ltp")) - sensex_open)
                                            if (sensex_open > 0.0f && sensex_open > 0.0f && sensex_open > 0.0f) {
                                                percentageDiff = 100.0f * diff  / sensex_open
                                            }
                                        }
                                        var sign = ""
                                        if (diff  > 0.0f) {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                            sign = "+"
                                        } else if (diff  < 0.0f) {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.sell_color))
                                        } else {
                                            this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(this.activity.resources.getColor(R.color.lightColor))
                                        }
                                        diff  = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", diff )))
                                        percentageDiff = java.lang.Float.valueOf(java.lang.Float.parseFloat(String.format(java.util.Locale.US, "%.2f", percentageDiff )))
                                        this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(jsonObject_MarketDepth.getString("ltp").toString())
                                        this.activity.findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(sign + diff  + " (" + percentageDiff  + ")")

                                    }

                                }

                            }
                        }

                        // Re-attached for every entry that has "tk", even when it matches neither
                        // stored token, the same as in the two-element path.
                        if (this.activity.findViewById<LinearLayout>(R.id.editIndexTop1) != null) {
                            this.activity.findViewById<LinearLayout>(R.id.editIndexTop1).setOnClickListener(TopIndex1EditClickListener(this))
                        }
                        if (this.activity.findViewById<LinearLayout>(R.id.editIndexTop2) != null) {
                            this.activity.findViewById<LinearLayout>(R.id.editIndexTop2).setOnClickListener(TopIndex2EditClickListener(this))
                        }
                    }
                    // Forward market depth entries to their listeners
                    if (jsonObject_MarketDepth.has("sno1")) {
                        Log.e("OBJ", jsonObject_MarketDepth.toString())
                        // Tested for every entry, whether or not it has "tk" and whatever its
                        // token is. Each matching entry becomes its own broadcast, sent after any
                        // header update for that entry.
                        val marketDepthData = Intent("return.marketDepth")
                        marketDepthData.putExtra("marketDepthData", "" + jsonObject_MarketDepth.toString())
                        marketDepthData.putExtra("method", "marketDepth")
                        marketDepthData.setPackage(activity.packageName)
                        activity.sendBroadcast(marketDepthData)
                    }
                }

            }

        }
    }


}
