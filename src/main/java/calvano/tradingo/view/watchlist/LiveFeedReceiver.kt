/*
 * Turns live feed broadcasts into updates on the WatchList it holds: the bottom sheet price and
 * change line, two header index tiles, two fixed index labels and the list rows. onReceive acts
 * only when the "method" extra is "getLiveFeed". It then parses the "data" extra as a JSON array,
 * rebroadcasts the whole array, and walks its entries by their "tk" token. An array of exactly two
 * entries goes through a branch that handles only entries carrying "ltp". Any other array goes
 * through a branch that handles entries carrying "tk" and also forwards market depth entries. Both
 * branches read and write state owned by watchList (its data list and adapter, the bottom sheet
 * token, the saved closes of the header tiles) and a quotes list on WatchList.Object, and both
 * reinstall the header tile click listeners bound to this receiver.
 */
package calvano.tradingo.view.watchlist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.calvano.trading.Adapter.NormalWatchListAdapter
import com.calvano.trading.Utils.MyPref

import org.json.JSONArray
import java.util.Locale

import calvano.tradingo.justrade.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Each instance is tied to one WatchList for its whole life. Every view lookup, resource read,
 * preference read and outgoing broadcast goes through that object, so the layout ids used below
 * must be present in whatever it has inflated, except where a nullable lookup guards them.
 */
class LiveFeedReceiver : BroadcastReceiver {

    /**
     * Set by the only constructor, so it is initialised before onReceive can run and is not
     * reassigned anywhere in this class.
     */
    lateinit var watchList: WatchList


    /**
     * The sole constructor, so a receiver cannot be built without the WatchList it writes to. The
     * receiver keeps that reference for as long as the receiver itself is kept.
     */
    public constructor(watchList: WatchList) {
        this.watchList = watchList
    }


    /**
     * Does nothing beyond logging unless the method extra is "getLiveFeed". Any exception thrown
     * partway (bad JSON, a missing key, a token with no row, a missing view) ends the call.
     * Updates already made to views, rows and broadcasts stay, and the remaining entries of the
     * array are not processed.
     */
    public override fun onReceive(context: Context, intent: Intent) {

        // Both extras are read as plain strings. For getLiveFeed the "data" extra must hold the
        // text of a JSON array, not of a single object.
        val result = intent.getStringExtra("data")
        val receiveFuncCall = intent.getStringExtra("method")
        // Both extras are logged before the method check, so every broadcast that reaches this
        // receiver shows up in the log, whatever its method.
        Log.e("BroadCastWatchList", result)
        Log.e("BroadRecieve", receiveFuncCall)

        // The match is exact and case-sensitive. Any other method value skips all parsing and
        // every update below.
        if (receiveFuncCall.equals("getLiveFeed")) {
            // JSONArray throws JSONException when the text is not a JSON array. In that case the
            // call ends here, before the rebroadcast and before any view is touched.
            val obj = JSONArray(result)

            // The array goes back out before any entry is processed, so listeners of
            // "return.liveFeedData" receive every getLiveFeed tick, including one whose processing
            // later throws. The extra holds obj.toString(), the array re-serialised by JSONArray,
            // not the incoming text itself.
            val intent2: Intent =
                Intent("return.liveFeedData")
            intent2.putExtra("liveFeedData", "" + obj.toString())
            intent2.putExtra("method", "liveFeedData")
            watchList!!.sendBroadcast(intent2)

            // Only an array of exactly two entries takes this branch. Arrays of any other length,
            // including empty and single-entry ones, go to the else branch. Here, entries without
            // "ltp" are skipped entirely. An entry that has "ltp" must also carry "tk", because
            // getString("tk") throws JSONException when the key is absent.
            if (obj.length() == 2) {
                val leng = obj.length()
                // getJSONObject throws if an element of the array is not a JSON object, which ends
                // the call with the later entries unprocessed.
                for (i in 0 until leng) {
                    if (obj.getJSONObject(i).has("ltp")) {
                        val `object` = obj.getJSONObject(i)
                        if (`object`.has("ltp")) {

                            // Bottom sheet of the scrip currently shown
                            if (`object`.getString("tk")
                                    .equals(watchList!!.scripTokenForFeedFileter)
                            ) {
                                // The row is found by token in watchListDataList, whose order a
                                // sort changes. The shown scrip's token must be in that list.
                                // Otherwise the lookup gives -1 and the get() calls below throw.
                                val index =
                                    watchList!!.watchListDataList.indexOfFirst { it.token == `object`.getString("tk") }
                                Log.e("POSITON>>>>>", "" + index)

                                val rand = (0..10).random()

                                // The bottom sheet view and its lastTradePrice child must both
                                // exist. A null from either lookup fails the non-null cast and
                                // throws. The child id comes from the R imported from the justrade
                                // package, while the sheet id comes from calvano.tradingo.R.
                                val lastTradePrice =
                                    watchList!!.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialog)
                                        .findViewById<View>(R.id.lastTradePrice) as TextView

                                // Only this setText is guarded. A failure here is logged, and the
                                // change line below is still computed and written.
                                try {
                                    lastTradePrice.setText(
                                        `object`.getString("ltp")
                                    )
                                } catch (e: Exception) {
                                    Log.e("SetValueToException", e.message)
                                }
                                Log.e(
                                    "Ltp For Bottom",
                                    `object`.getString("ltp").toString() + "::::::"
                                )


                                // lastTradePrice2 receives the change line: the signed difference
                                // between the tick's ltp and the row's low field, followed by that
                                // difference as a percentage of low.
                                var ltpChange =
                                    watchList!!.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialog)
                                        .findViewById<View>(R.id.lastTradePrice2) as TextView
                                if (`object`.getString("ltp").length > 0 && watchList!!.watchListDataList.get(
                                        index
                                    ).low
                                        .length > 0
                                ) {
                                    // SoreChange is the prefix put before both numbers. It is "+"
                                    // only for a rise. A fall needs no prefix, because the
                                    // formatted negative numbers already carry their own "-".
                                    var SoreChange: String? = ""
                                    // Color and prefix are picked from a Float comparison between
                                    // ltp and low: above gives #21CE99 with "+", equal gives
                                    // topBarTextColor, and below gives #EF534E.
                                    if (`object`.getString("ltp")
                                            .toFloat() > watchList!!.watchListDataList
                                                .get(index).low
                                            .toFloat()
                                    ) {
                                        ltpChange.setTextColor(Color.parseColor("#21CE99"))
                                        SoreChange = "+"
                                    } else if (`object`.getString("ltp").toFloat() == watchList!!.watchListDataList
                                            .get(index).low.toFloat()
                                    ) {
                                        ltpChange.setTextColor(
                                            watchList!!.getResources()
                                                .getColor(calvano.tradingo.R.color.topBarTextColor)
                                        )
                                        SoreChange = ""
                                    } else {
                                        ltpChange.setTextColor(Color.parseColor("#EF534E"))
                                        SoreChange = ""
                                    }
                                    var LTPPRICE: String? = ""
                                    LTPPRICE = `object`.getString("ltp")
                                    var lClose =
                                        watchList!!.watchListDataList.get(index).low
                                    // lClose is read as Double for both the subtraction and the
                                    // division. A base of "0" divides by zero and gives an
                                    // infinite or NaN percentage.
                                    var changeCheck: Double =
                                        (LTPPRICE.toDouble() - lClose.toDouble()) / lClose.toDouble() * 100
                                    Log.e("changeReciever>>", changeCheck.toString())

                                    // Worked example: ltp "105" and low "100" give changeCheck
                                    // (105-100)/100*100 = 5.0, so the line reads "+5.00 (+5.00%)".
                                    // Ltp "95" reads "-5.00 (-5.00%)". String.format without a
                                    // Locale uses the device default, so the decimal separator
                                    // here follows the device settings.
                                    var DoublePriceChange =
                                        String.format("%.2f", changeCheck)
                                    var DoublePriceLtp = String.format(
                                        "%.2f",
                                        LTPPRICE.toDouble() - lClose.toDouble()
                                    )
                                    // Negative and non-negative changes produce text of the same
                                    // form. The sign comes only from SoreChange and from the
                                    // formatted numbers themselves.
                                    if (changeCheck < 0) {
                                        ltpChange.setText(
                                            SoreChange + DoublePriceLtp + " (" + SoreChange + DoublePriceChange + "%)"
                                        )
                                    } else {
                                        ltpChange.setText(
                                            SoreChange + DoublePriceLtp + " (" + SoreChange + DoublePriceChange + "%)"
                                        )
                                    }
                                }
                                // Sent only for the token the bottom sheet shows, and after the
                                // sheet has been updated. It carries the raw ltp string under
                                // "ltp" with method "LTP". In this branch it carries no quote
                                // JSON.
                                val intent2: Intent = Intent("return.response2")
                                intent2.putExtra("ltp", "" + `object`.getString("ltp"))
                                intent2.putExtra("method", "LTP")
                                watchList!!.sendBroadcast(intent2)
                            }
                            // The index preferences are fetched through MyPref for each entry
                            // rather than kept in this receiver. A newly chosen index token is
                            // therefore matched on the next tick without rebuilding the receiver.
                            Log.e(
                                "TK>>>>",
                                `object`.getString("tk") + "---" + MyPref.getValueFromSharedPrefrence(
                                    watchList!!,
                                    "FirstIndexTK"
                                )
                            )
                            // Header tile of the first chosen index
                            if (`object`.getString("tk")
                                    .equals(MyPref.getValueFromSharedPrefrence(watchList!!, "FirstIndexTK"))
                            ) {
                                // The saved type decides which field is the tile's price. The
                                // exact text "INDEX" reads "iv"; any other saved type reads "ltp".
                                // The first tile and the second tile each have their own type
                                // preference.
                                if (MyPref.getValueFromSharedPrefrence(
                                        watchList!!,
                                        "FirstIndexType"
                                    ).equals("INDEX")
                                ) {
                                    // The value view is looked up nullable, so a layout without
                                    // the header skips the tile silently. When it is present,
                                    // headerNiftyValueTVChange must also exist, because the casts
                                    // and lookups below are non-null and throw on a missing view.
                                    if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.headerNiftyValueTV) as FiraSans_TextView? != null) {
                                        // Entries in this branch already carry "ltp". An index
                                        // tile therefore updates only when the entry carries "iv"
                                        // as well; otherwise the tile keeps its old text.
                                        if (`object`.has("iv")) {
                                            // The "c" value is stored on watchList, not in a
                                            // local, so it persists across ticks. A later tick
                                            // without "c" reuses the last one seen for this tile,
                                            // and a tick with "c" overwrites it before the change
                                            // is computed.
                                            if (`object`.has("c")) {
                                                watchList!!.firstItemCloseValue =
                                                    `object`.getString("c")
                                            }
                                            // Both stay 0 unless a saved close exists. The color
                                            // and prefix choice below then falls to the zero case.
                                            var newChange = 0.0f
                                            var newchangePercentage = 0.0f
                                            // With no saved close yet, the tile shows its price
                                            // with "0.0 (0.0)" in lightColor. A saved close that
                                            // is not numeric throws NumberFormatException here.
                                            if (watchList!!.firstItemCloseValue.length > 0) {
                                                val PreviousClosePrice: Double =
                                                    watchList!!.firstItemCloseValue.toDouble()
                                                var LiveFeedPrice: Double =
                                                    `object`.getString("iv").toDouble()
                                                // Worked example: close "20000" and iv "20125.5"
                                                // give newChange 125.5. The percentage is
                                                // 100*125.5/20000 = 0.6275. The subtraction is done
                                                // in Double and then narrowed to Float.
                                                newChange = (LiveFeedPrice - PreviousClosePrice).toFloat()
                                                // A saved close of zero or below leaves the
                                                // percentage at 0 instead of dividing by it. The
                                                // absolute change is still shown.
                                                if (PreviousClosePrice > 0 && PreviousClosePrice > 0 && PreviousClosePrice > 0) {
                                                    newchangePercentage =
                                                        (100 * newChange / PreviousClosePrice).toFloat()
                                                } else {
                                                    newchangePercentage = 0.0f
                                                }
                                            }
                                            var SoreChange = ""
                                            // A positive change gets lightColor and a "+" prefix.
                                            // A negative change gets sell_color and no prefix,
                                            // since its own minus sign shows. Zero gets lightColor
                                            // with no prefix. Only the change view is recolored,
                                            // never the value view.
                                            if (newChange > 0) {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.lightColor)
                                                    )
                                                SoreChange = "+"
                                            } else if (newChange < 0) {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.sell_color)
                                                    )
                                                SoreChange = ""
                                            } else {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.lightColor)
                                                    )
                                                SoreChange = ""
                                            }
                                            // Rounding goes through Locale.US text so that toFloat
                                            // can parse the dot, and the result is then turned
                                            // back into a Float. Joining a Float into a string
                                            // drops trailing zeros: 125.5 shows as "125.5", and
                                            // 0.6275 rounds to "0.63". The example tile therefore
                                            // reads "+125.5 (0.63)". The percentage gets no prefix
                                            // and no percent sign.
                                            val doubleCHG = java.lang.String.format(Locale.US, "%.2f", newChange)
                                                .toFloat()
                                            val doubleCHGPers = java.lang.String.format(
                                                Locale.US, "%.2f",
                                                newchangePercentage
                                            ).toFloat()
                                            // The value view shows the raw "iv" string as
                                            // received, not the rounded figure.
                                            watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerNiftyValueTV)
                                                .setText(
                                                    `object`.getString("iv").toString()
                                                )
                                            // The change text follows the pattern prefix, change,
                                            // space, then the percentage in parentheses.
                                            watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerNiftyValueTVChange)
                                                .setText(SoreChange + doubleCHG + " (" + doubleCHGPers + ")")
                                        }
                                    }
                                } else {
                                    // A tile whose type is not "INDEX" follows the same steps with
                                    // "ltp" as its live price. Every entry reaching this point
                                    // already has "ltp", so the has check below passes in this
                                    // branch.
                                    if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.headerNiftyValueTV) as FiraSans_TextView? != null) {
                                        if (`object`.has("ltp")) {
                                            if (`object`.has("c")) {
                                                // This writes the same firstItemCloseValue used by
                                                // the index case above. Switching the tile's type
                                                // between ticks therefore keeps the last saved
                                                // close.
                                                watchList!!.firstItemCloseValue =
                                                    `object`.getString("c")
                                            }
                                            var newChange = 0.0f
                                            var newchangePercentage = 0.0f
                                            if (watchList!!.firstItemCloseValue.length > 0) {
                                                val PreviousClosePrice: Double =
                                                    watchList!!.firstItemCloseValue.toDouble()
                                                // A non-numeric ltp throws NumberFormatException
                                                // here, after the close may already have been saved.
                                                var LiveFeedPrice: Double =
                                                    `object`.getString("ltp").toDouble()
                                                newChange = (LiveFeedPrice - PreviousClosePrice).toFloat()
                                                if (PreviousClosePrice > 0 && PreviousClosePrice > 0) {
                                                    newchangePercentage =
                                                        (100 * newChange / PreviousClosePrice).toFloat()
                                                } else {
                                                    newchangePercentage = 0.0f
                                                }
                                            }
                                            var SoreChange = ""
                                            if (newChange > 0) {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.lightColor)
                                                    )
                                                SoreChange = "+"
                                            } else if (newChange < 0) {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.sell_color)
                                                    )
                                                SoreChange = ""
                                            } else {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.lightColor)
                                                    )
                                                SoreChange = ""
                                            }
                                            val doubleCHG = java.lang.String.format(Locale.US, "%.2f", newChange)
                                                .toFloat()
                                            val doubleCHGPers = java.lang.String.format(
                                                Locale.US, "%.2f",
                                                newchangePercentage
                                            ).toFloat()
                                            // Shows the ltp string as received, not rounded.
                                            watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerNiftyValueTV)
                                                .setText(
                                                    `object`.getString("ltp").toString()
                                                )


                                            watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerNiftyValueTVChange)
                                                .setText(SoreChange + doubleCHG + " (" + doubleCHGPers + ")")
                                        }
                                    }
                                }
                            }

                            // Header tile of the second chosen index
                            if (`object`.getString("tk").equals(
                                    MyPref.getValueFromSharedPrefrence(
                                        watchList!!,
                                        "SecondIndexTK"
                                    )
                                )
                            ) {
                                // Same rules as the first tile, but keyed by SecondIndexTK and
                                // SecondIndexType and written to the headerSensex views. A token
                                // saved as both first and second updates both tiles from a single
                                // entry, because the two checks are independent.
                                if (MyPref.getValueFromSharedPrefrence(
                                        watchList!!,
                                        "SecondIndexType"
                                    ).equals("INDEX")
                                ) {
                                    // Guarded the same way as the first tile: headerSensexValueTV
                                    // may be missing, but if it exists, headerSensexValueTVChange
                                    // must exist too.
                                    if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.headerSensexValueTV) as FiraSans_TextView? != null) {
                                        // As with the first tile, an index entry needs "iv" on top
                                        // of the "ltp" that this branch requires.
                                        if (`object`.has("iv")) {
                                            if (`object`.has("c")) {
                                                // secondItemCloseValue is kept separate from
                                                // firstItemCloseValue, so each tile measures its
                                                // change against its own last seen "c".
                                                watchList!!.secondItemCloseValue =
                                                    `object`.getString("c")
                                            }
                                            var newChange = 0.0f
                                            var newchangePercentage = 0.0f
                                            if (watchList!!.secondItemCloseValue.length > 0) {
                                                val PreviousClosePrice: Double =
                                                    watchList!!.secondItemCloseValue.toDouble()
                                                var LiveFeedPrice: Double =
                                                    `object`.getString("iv").toDouble()
                                                // Worked example: close "60000" and iv "59700" give
                                                // newChange -300 and percentage 100*-300/60000 =
                                                // -0.5. The change view turns sell_color with no
                                                // prefix and reads "-300.0 (-0.5)".
                                                newChange = (LiveFeedPrice - PreviousClosePrice).toFloat()
                                                if (PreviousClosePrice > 0 && PreviousClosePrice > 0) {
                                                    newchangePercentage =
                                                        (100 * newChange / PreviousClosePrice).toFloat()
                                                } else {
                                                    newchangePercentage = 0.0f
                                                }
                                            }
                                            var SoreChange = ""
                                            if (newChange > 0) {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.lightColor)
                                                    )
                                                SoreChange = "+"
                                            } else if (newChange < 0) {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.sell_color)
                                                    )
                                                SoreChange = ""
                                            } else {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.lightColor)
                                                    )
                                                SoreChange = ""
                                            }
                                            val doubleCHG = java.lang.String.format(Locale.US, "%.2f", newChange)
                                                .toFloat()
                                            val doubleCHGPers = java.lang.String.format(
                                                Locale.US, "%.2f",
                                                newchangePercentage
                                            ).toFloat()
                                            watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerSensexValueTV)
                                                .setText(
                                                    `object`.getString("iv").toString()
                                                )


                                            watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerSensexValueTVChange)
                                                .setText(SoreChange + doubleCHG + " (" + doubleCHGPers + ")")
                                        }
                                    }
                                } else {
                                    // The non-index case of the second tile reads "ltp" for both
                                    // the live price and the displayed value.
                                    if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.headerSensexValueTV) as FiraSans_TextView? != null) {
                                        if (`object`.has("ltp")) {
                                            if (`object`.has("c")) {
                                                watchList!!.secondItemCloseValue =
                                                    `object`.getString("c")
                                            }
                                            var newChange = 0.0f
                                            var newchangePercentage = 0.0f
                                            if (watchList!!.secondItemCloseValue.length > 0) {
                                                val PreviousClosePrice: Double =
                                                    watchList!!.secondItemCloseValue.toDouble()
                                                var LiveFeedPrice: Double =
                                                    `object`.getString("ltp").toDouble()
                                                // Worked example: ltp equal to the saved close gives
                                                // newChange 0. The zero branch picks lightColor with
                                                // no prefix, and the view reads "0.0 (0.0)".
                                                newChange = (LiveFeedPrice - PreviousClosePrice).toFloat()
                                                if (PreviousClosePrice > 0 && PreviousClosePrice > 0) {
                                                    newchangePercentage =
                                                        (100 * newChange / PreviousClosePrice).toFloat()
                                                } else {
                                                    newchangePercentage = 0.0f
                                                }
                                            }
                                            var SoreChange = ""
                                            if (newChange > 0) {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.lightColor)
                                                    )
                                                SoreChange = "+"
                                            } else if (newChange < 0) {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.sell_color)
                                                    )
                                                SoreChange = ""
                                            } else {
                                                (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                    .setTextColor(
                                                        watchList!!.getResources()
                                                            .getColor(calvano.tradingo.R.color.lightColor)
                                                    )
                                                SoreChange = ""
                                            }
                                            val doubleCHG = java.lang.String.format(Locale.US, "%.2f", newChange)
                                                .toFloat()
                                            val doubleCHGPers = java.lang.String.format(
                                                Locale.US, "%.2f",
                                                newchangePercentage
                                            ).toFloat()
                                            watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerSensexValueTV)
                                                .setText(
                                                    `object`.getString("ltp").toString()
                                                )


                                            watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerSensexValueTVChange)
                                                .setText(SoreChange + doubleCHG + " (" + doubleCHGPers + ")")
                                        }
                                    }
                                }
                            }

                            // Matched against this exact token text rather than a saved
                            // preference. Such an entry must also carry "iv" for the label to
                            // change. The !! throws if niftyValueTV is not in the layout.
                            if (`object`.getString("tk").equals("Nifty 50")) {
                                if (`object`.has("iv")) {
                                    var NiftyValueTV: TextView? =
                                        watchList!!.findViewById(calvano.tradingo.R.id.niftyValueTV)
                                    NiftyValueTV!!.setText(`object`.getString("iv").toString())
                                }
                            }
                            // sensexValueTV takes the "iv" of the entry whose tk is "Nifty 500";
                            // the view must exist because of the !!. These two fixed labels are
                            // written only in the two-entry branch.
                            if (`object`.getString("tk").equals("Nifty 500")) {
                                if (`object`.has("iv")) {
                                    var sensexValueTV: TextView? =
                                        watchList!!.findViewById(calvano.tradingo.R.id.sensexValueTV)
                                    sensexValueTV!!.setText(`object`.getString("iv").toString())
                                }
                            }

                            // The tile click listeners are replaced with new instances on every
                            // qualifying tick. This path installs the PairFeed listener classes and
                            // the else path installs the TokenFeed variants, so whichever path ran last
                            // decides how a tile click is handled.
                            if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.editIndexTop1) as LinearLayout? != null) {
                                val editIndexTop1: LinearLayout =
                                    watchList!!.findViewById(calvano.tradingo.R.id.editIndexTop1)
                                editIndexTop1.setOnClickListener(
                                    PairFeedReplaceIndexZeroClickListener(
                                        this@LiveFeedReceiver
                                    )
                                )
                            }
                            if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.editIndexTop2) as LinearLayout? != null) {
                                val editIndexTop2: LinearLayout =
                                    watchList!!.findViewById(calvano.tradingo.R.id.editIndexTop2)
                                editIndexTop2.setOnClickListener(
                                    PairFeedReplaceIndexOneClickListener(
                                        this@LiveFeedReceiver
                                    )
                                )
                            }
                            Log.e("QuotesObjectTOP>>>", `object`.toString())

                            // Only entries with "h" build a QuotesValues. optString gives "" for
                            // any missing key, so a partial entry still builds. The thirty
                            // arguments are positional and must match the QuotesValues constructor
                            // order exactly. In this branch tokenNonSwipable membership is not
                            // required.
                            if (`object`.has("h")) {
                                Log.e("QuotesObjectValue", `object`.toString())
                                val quotesValues = QuotesValues(
                                    `object`.optString("to"),
                                    `object`.optString("lo"),
                                    `object`.optString("ts"),
                                    `object`.optString("toi"),
                                    `object`.optString("ltp"),
                                    `object`.optString("ltq"),
                                    `object`.optString("tk"),
                                    `object`.optString("bs"),
                                    `object`.optString("ltt"),
                                    `object`.optString("lcl"),
                                    `object`.optString("tsq"),
                                    `object`.optString("cng"),
                                    `object`.optString("bp"),
                                    `object`.optString("bq"),
                                    `object`.optString("mc"),
                                    `object`.optString("isdc"),
                                    `object`.optString("name"),
                                    `object`.optString("tbq"),
                                    `object`.optString("yh"),
                                    `object`.optString("e"),
                                    `object`.optString("sp"),
                                    `object`.optString("op"),
                                    `object`.optString("c"),
                                    `object`.optString("ut"),
                                    `object`.optString("h"),
                                    `object`.optString("v"),
                                    `object`.optString("nc"),
                                    `object`.optString("ap"),
                                    `object`.optString("yl"),
                                    `object`.optString("ucl")
                                )
                                // The list belongs to WatchList.Object rather than to this
                                // watchList instance. It gains one element for every qualifying
                                // entry, and nothing in this receiver removes or merges elements,
                                // so repeated ticks for one token add repeated elements.
                                WatchList.Object.quotesValueArrayList.add(quotesValues)
                            }
                            // Replace the watch list row with the live values and refresh it
                            if (watchList!!.tokenNonSwipable.contains(`object`.getString("tk"))) {
                                Log.e("TokenFound", "" + `object`.getString("ltp"))
                                val index =
                                    watchList!!.watchListDataList.indexOfFirst { it.token == `object`.getString("tk") }
                                Log.e("POSITON>>>>>", "" + index)
                                // The new row copies every field of the current row except these:
                                // ltp, the quantity from "ltq", a literal false in the twelfth
                                // slot, and the entry's "h" in the thirteenth slot. The else
                                // branch passes the row's own ltp in that slot instead.
                                val data = WatchListData(
                                    watchList!!.watchListDataList.get(index).symbolname,
                                    watchList!!.watchListDataList.get(index).companyname,
                                    `object`.optString("ltp"),
                                    watchList!!.watchListDataList.get(index).low,
                                    watchList!!.watchListDataList.get(index).exchange,
                                    `object`.optString("ltq"),
                                    watchList!!.watchListDataList.get(index).tradSym,
                                    watchList!!.watchListDataList.get(index).perChange,
                                    watchList!!.watchListDataList.get(index).change,
                                    watchList!!.watchListDataList.get(index).token,
                                    watchList!!.watchListDataList.get(index).exchSeg,
                                    false,
                                    `object`.optString("h"),
                                    watchList!!.watchListDataList.get(index).open,
                                    watchList!!.watchListDataList.get(index).instrument
                                )
                                // The row is replaced in place, at the position the adapter
                                // shows it.
                                watchList!!.watchListDataList
                                    .set(index, data)
                                // adapterNormal must already be set when the first matching tick
                                // arrives, since !! throws on null. Only the changed position is
                                // rebound, not the whole list.
                                val adapterNormal: NormalWatchListAdapter? = watchList!!.adapterNormal
                                adapterNormal!!.notifyItemChanged(index)
                            }
                        }
                    }
                }
            } else {
                // Any array length other than two lands here, and an empty array does nothing
                // beyond the rebroadcast. Entries here need "tk" rather than "ltp" to be
                // considered. An entry without "tk" reaches only the market depth check at the end
                // of the loop.
                val leng = obj.length()
                for (i in 0 until leng) {
                    val `object` = obj.getJSONObject(i)
                    if (`object`.has("tk")) {
                        // The row, bottom sheet and quote updates require the token to be in
                        // tokenNonSwipable and the entry to carry "ltp". The header tiles further
                        // down need only "tk".
                        if (watchList!!.tokenNonSwipable.contains(`object`.getString("tk"))) {
                            if (`object`.has("ltp")) {
                                // This index drives the row replacement further down and must not
                                // be -1. Every token in tokenNonSwipable therefore needs a row in
                                // watchListDataList.
                                val index =
                                    watchList!!.watchListDataList.indexOfFirst { it.token == `object`.getString("tk") }
                                Log.e("POSITON>>>>>", "" + index)
                                // Bottom sheet of the scrip currently shown
                                if (`object`.getString("tk")
                                        .equals(watchList!!.scripTokenForFeedFileter)
                                ) {
                                    // index2 comes from the same lookup as index, so both name the
                                    // same row.
                                    val index2 =
                                        watchList!!.watchListDataList.indexOfFirst { it.token == `object`.getString("tk") }
                                    val rand = (0..10).random()

                                    // This cast is non-null, so the view must exist. Its text is
                                    // replaced within the same call by the ltp set in the try
                                    // below, so the ltp is the value the view is left with.
                                    val fiTxtSrch: FiraSans_TextView =
                                        watchList!!.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialog)
                                            .findViewById(calvano.tradingo.R.id.lastTradePrice);

                                    fiTxtSrch.setText(rand.toString());
                                    val lastTradePrice =
                                        watchList!!.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialog)
                                            .findViewById<View>(R.id.lastTradePrice) as TextView

                                    // As in the two-entry branch, only the setText is guarded, and
                                    // the change line is computed even if it fails.
                                    try {
                                        lastTradePrice.setText(
                                            `object`.getString("ltp")
                                        )
                                    } catch (e: Exception) {
                                        Log.e("SetValueToException", e.message)
                                    }
                                    Log.e(
                                        "Ltp For Bottom",
                                        `object`.getString("ltp").toString() + "::::::"
                                    )


                                    var ltpChange =
                                        watchList!!.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialog)
                                            .findViewById<View>(R.id.lastTradePrice2) as TextView
                                    // Same rules as the two-entry branch. Both strings must be
                                    // non-empty. The color and prefix come from a Float comparison
                                    // with the row's low, and the text is formatted with the
                                    // device default locale.
                                    if (`object`.getString("ltp").length > 0 && watchList!!.watchListDataList
                                            .get(index2).low.length > 0
                                    ) {
                                        Log.e("Both are greater", "true")

                                        var SoreChange: String? = ""
                                        if (`object`.getString("ltp")
                                                .toFloat() > watchList!!.watchListDataList.get(
                                                index2
                                            ).low.toFloat()
                                        ) {
                                            ltpChange.setTextColor(Color.parseColor("#21CE99"))
                                            SoreChange = "+"
                                        } else if (`object`.getString("ltp")
                                                .toFloat() == watchList!!.watchListDataList
                                                .get(index2).low.toFloat()
                                        ) {
                                            ltpChange.setTextColor(
                                                watchList!!.getResources()
                                                    .getColor(calvano.tradingo.R.color.topBarTextColor)
                                            )
                                            SoreChange = ""
                                        } else {
                                            ltpChange.setTextColor(Color.parseColor("#EF534E"))
                                            SoreChange = ""
                                        }
                                        // Worked example: ltp "250.75" against low "250" gives
                                        // changeCheck 0.75/250*100 = 0.3. The color is #21CE99 and
                                        // the text is "+0.75 (+0.30%)".
                                        var LTPPRICE: String =
                                            `object`.getString("ltp")
                                        var lClose = watchList!!.watchListDataList.get(
                                            index2
                                        ).low
                                        var changeCheck: Double =
                                            (LTPPRICE.toDouble() - lClose.toDouble()) / lClose.toDouble() * 100
                                        Log.e("changeReciever>>", changeCheck.toString())

                                        var DoublePriceChange =
                                            String.format("%.2f", changeCheck)
                                        var DoublePriceLtp = String.format(
                                            "%.2f",
                                            LTPPRICE.toDouble() - lClose.toDouble()
                                        )
                                        if (changeCheck < 0) {
                                            ltpChange.setText(
                                                SoreChange + DoublePriceLtp + " (" + SoreChange + DoublePriceChange + "%)"
                                            )
                                        } else {
                                            ltpChange.setText(
                                                SoreChange + DoublePriceLtp + " (" + SoreChange + DoublePriceChange + "%)"
                                            )
                                        }
                                    }



                                    // Unlike the two-entry branch, this broadcast also carries the
                                    // whole entry as JSON under "quotesData", so its listener can
                                    // read every field of the tick.
                                    val intent2: Intent = Intent("return.response2")
                                    intent2.putExtra("ltp", "" + `object`.getString("ltp"))
                                    intent2.putExtra("quotesData", `object`.toString())
                                    intent2.putExtra("method", "LTP")
                                    watchList!!.sendBroadcast(intent2)
                                    Log.e(
                                        "DataSentBroadcast",
                                        `object`.getString("ltp") + "<><>" + watchList!!.watchListDataList
                                            .get(index2).low + "<><>" + result
                                    )
                                }
                                // Built as in the two-entry branch, but here only for tokens in
                                // tokenNonSwipable whose entry carries "ltp" as well as "h".
                                if (`object`.has("h")) {
                                    Log.e("QuotesObjectValue", `object`.toString())
                                    val quotesValues = QuotesValues(
                                        `object`.optString("to"),
                                        `object`.optString("lo"),
                                        `object`.optString("ts"),
                                        `object`.optString("toi"),
                                        `object`.optString("ltp"),
                                        `object`.optString("ltq"),
                                        `object`.optString("tk"),
                                        `object`.optString("bs"),
                                        `object`.optString("ltt"),
                                        `object`.optString("lcl"),
                                        `object`.optString("tsq"),
                                        `object`.optString("cng"),
                                        `object`.optString("bp"),
                                        `object`.optString("bq"),
                                        `object`.optString("mc"),
                                        `object`.optString("isdc"),
                                        `object`.optString("name"),
                                        `object`.optString("tbq"),
                                        `object`.optString("yh"),
                                        `object`.optString("e"),
                                        `object`.optString("sp"),
                                        `object`.optString("op"),
                                        `object`.optString("c"),
                                        `object`.optString("ut"),
                                        `object`.optString("h"),
                                        `object`.optString("v"),
                                        `object`.optString("nc"),
                                        `object`.optString("ap"),
                                        `object`.optString("yl"),
                                        `object`.optString("ucl")
                                    )
                                    // Appends to the same shared list as the two-entry branch, one
                                    // element per qualifying entry, so both branches feed one
                                    // list.
                                    WatchList.Object.quotesValueArrayList.add(quotesValues)
                                }
                                // Replace the watch list row with the live values and refresh it
                                val data = WatchListData(
                                    watchList!!.watchListDataList.get(index).symbolname,
                                    watchList!!.watchListDataList.get(index).companyname,
                                    `object`.optString("ltp"),
                                    watchList!!.watchListDataList.get(index).low,
                                    watchList!!.watchListDataList.get(index).exchange,
                                    `object`.optString("ltq"),
                                    watchList!!.watchListDataList.get(index).tradSym,
                                    watchList!!.watchListDataList.get(index).perChange,
                                    watchList!!.watchListDataList.get(index).change,
                                    watchList!!.watchListDataList.get(index).token,
                                    watchList!!.watchListDataList.get(index).exchSeg,
                                    false,
                                    watchList!!.watchListDataList.get(index).ltp,
                                    watchList!!.watchListDataList.get(index).open,
                                    watchList!!.watchListDataList.get(index).instrument
                                )
                                // Here the thirteenth slot keeps the row's own ltp rather than
                                // taking "h". The price and quantity still come from the entry,
                                // and optString gives "" when "ltq" is missing. The row is written
                                // for every tokenNonSwipable entry with "ltp", whether or not the
                                // bottom sheet shows it.
                                watchList!!.watchListDataList
                                    .set(index, data)
                                // The same adapter precondition applies: adapterNormal must be
                                // non-null, and only the changed position is rebound.
                                val adapterNormal: NormalWatchListAdapter? = watchList!!.adapterNormal
                                adapterNormal!!.notifyItemChanged(index)
                            }
                        }
                        // Header tile of the first chosen index
                        if (`object`.getString("tk").equals(
                                MyPref.getValueFromSharedPrefrence(
                                    watchList!!,
                                    "FirstIndexTK"
                                )
                            )
                        ) {
                            // The header tiles are checked for every entry with "tk", whether or
                            // not its token is in tokenNonSwipable. A header index that is not in
                            // the watch list still gets its tile updated here.
                            if (MyPref.getValueFromSharedPrefrence(
                                    watchList!!,
                                    "FirstIndexType"
                                ).equals("INDEX")
                            ) {
                                // Guarded as in the other branch: the value view may be missing,
                                // but its change view must exist whenever it is present.
                                if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.headerNiftyValueTV) as FiraSans_TextView? != null) {
                                    // In this branch an index entry needs only "iv", not "ltp", so
                                    // an entry carrying "iv" alone still updates the tile.
                                    if (`object`.has("iv")) {
                                        if (`object`.has("c")) {
                                            watchList!!.firstItemCloseValue =
                                                `object`.getString("c")
                                        }
                                        var newChange = 0.0f
                                        var newchangePercentage = 0.0f
                                        // The close saved by either branch is shared through
                                        // firstItemCloseValue, so the "c" from a two-entry tick
                                        // also serves later ticks here.
                                        if (watchList!!.firstItemCloseValue.length > 0) {
                                            val PreviousClosePrice: Double =
                                                watchList!!.firstItemCloseValue.toDouble()
                                            var LiveFeedPrice: Double =
                                                `object`.getString("iv").toDouble()
                                            newChange = (LiveFeedPrice - PreviousClosePrice).toFloat()
                                            if (PreviousClosePrice > 0 && PreviousClosePrice > 0) {
                                                newchangePercentage =
                                                    (100 * newChange / PreviousClosePrice).toFloat()
                                            } else {
                                                newchangePercentage = 0.0f
                                            }
                                        }
                                        var SoreChange = ""
                                        if (newChange > 0) {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.lightColor)
                                                )
                                            SoreChange = "+"
                                        } else if (newChange < 0) {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.sell_color)
                                                )
                                            SoreChange = ""
                                        } else {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.lightColor)
                                                )
                                            SoreChange = ""
                                        }
                                        val doubleCHG = java.lang.String.format(Locale.US, "%.2f", newChange)
                                            .toFloat()
                                        val doubleCHGPers = java.lang.String.format(
                                            Locale.US, "%.2f",
                                            newchangePercentage
                                        ).toFloat()
                                        // The value text gets a trailing space in this case only;
                                        // the other three tile writes show the raw string.
                                        watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerNiftyValueTV)
                                            .setText(
                                                `object`.getString("iv").toString() + " "
                                            )
                                        watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerNiftyValueTVChange)
                                            .setText(SoreChange + doubleCHG + " (" + doubleCHGPers + ")")
                                    }
                                }
                            } else {
                                // A non-index first tile needs "ltp" in this branch, and the has
                                // check below is what enforces it.
                                if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.headerNiftyValueTV) as FiraSans_TextView? != null) {
                                    // Without "ltp" the tile is left as it was, and any "c" on
                                    // that entry is not saved.
                                    if (`object`.has("ltp")) {
                                        if (`object`.has("c")) {
                                            watchList!!.firstItemCloseValue =
                                                `object`.getString("c")
                                        }
                                        var newChange = 0.0f
                                        var newchangePercentage = 0.0f
                                        if (watchList!!.firstItemCloseValue.length > 0) {
                                            val PreviousClosePrice: Double =
                                                watchList!!.firstItemCloseValue.toDouble()
                                            var LiveFeedPrice: Double =
                                                `object`.getString("ltp").toDouble()
                                            newChange = (LiveFeedPrice - PreviousClosePrice).toFloat()
                                            if (PreviousClosePrice > 0 && PreviousClosePrice > 0) {
                                                newchangePercentage =
                                                    (100 * newChange / PreviousClosePrice).toFloat()
                                            } else {
                                                newchangePercentage = 0.0f
                                            }
                                        }
                                        var SoreChange = ""
                                        if (newChange > 0) {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.lightColor)
                                                )
                                            SoreChange = "+"
                                        } else if (newChange < 0) {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.sell_color)
                                                )
                                            SoreChange = ""
                                        } else {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerNiftyValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.lightColor)
                                                )
                                            SoreChange = ""
                                        }
                                        val doubleCHG = java.lang.String.format(Locale.US, "%.2f", newChange)
                                            .toFloat()
                                        val doubleCHGPers = java.lang.String.format(
                                            Locale.US, "%.2f",
                                            newchangePercentage
                                        ).toFloat()
                                        watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerNiftyValueTV)
                                            .setText(
                                                `object`.getString("ltp").toString()
                                            )
                                        watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerNiftyValueTVChange)
                                            .setText(SoreChange + doubleCHG + " (" + doubleCHGPers + ")")
                                    }
                                }
                            }
                        }
                        // Header tile of the second chosen index
                        if (`object`.getString("tk").equals(
                                MyPref.getValueFromSharedPrefrence(
                                    watchList!!,
                                    "SecondIndexTK"
                                )
                            )
                        ) {
                            // Same handling as the first tile, through SecondIndexTK,
                            // SecondIndexType, secondItemCloseValue and the headerSensex views.
                            if (MyPref.getValueFromSharedPrefrence(
                                    watchList!!,
                                    "SecondIndexType"
                                ).equals("INDEX")
                            ) {
                                // The change view must exist whenever headerSensexValueTV does.
                                if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.headerSensexValueTV) as FiraSans_TextView? != null) {
                                    if (`object`.has("iv")) {
                                        if (`object`.has("c")) {
                                            watchList!!.secondItemCloseValue =
                                                `object`.getString("c")
                                        }
                                        var newChange = 0.0f
                                        var newchangePercentage = 0.0f
                                        // With no saved second close, the tile reads "0.0 (0.0)"
                                        // in lightColor.
                                        if (watchList!!.secondItemCloseValue.length > 0) {
                                            val PreviousClosePrice: Double =
                                                watchList!!.secondItemCloseValue.toDouble()
                                            var LiveFeedPrice: Double =
                                                `object`.getString("iv").toDouble()
                                            newChange = (LiveFeedPrice - PreviousClosePrice).toFloat()
                                            if (PreviousClosePrice > 0 && PreviousClosePrice > 0) {
                                                newchangePercentage =
                                                    (100 * newChange / PreviousClosePrice).toFloat()
                                            } else {
                                                newchangePercentage = 0.0f
                                            }
                                        }
                                        var SoreChange = ""
                                        if (newChange > 0) {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.lightColor)
                                                )
                                            SoreChange = "+"
                                        } else if (newChange < 0) {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.sell_color)
                                                )
                                            SoreChange = ""
                                        } else {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.lightColor)
                                                )
                                            SoreChange = ""
                                        }
                                        val doubleCHG = java.lang.String.format(Locale.US, "%.2f", newChange)
                                            .toFloat()
                                        val doubleCHGPers = java.lang.String.format(
                                            Locale.US, "%.2f",
                                            newchangePercentage
                                        ).toFloat()
                                        watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerSensexValueTV)
                                            .setText(
                                                `object`.getString("iv").toString()
                                            )
                                        watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerSensexValueTVChange)
                                            .setText(SoreChange + doubleCHG + " (" + doubleCHGPers + ")")
                                    }
                                }
                            } else {
                                // The non-index second tile needs "ltp" and keeps its old text
                                // without it.
                                if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.headerSensexValueTV) as FiraSans_TextView? != null) {
                                    if (`object`.has("ltp")) {
                                        if (`object`.has("c")) {
                                            watchList!!.secondItemCloseValue =
                                                `object`.getString("c")
                                        }
                                        var newChange = 0.0f
                                        var newchangePercentage = 0.0f
                                        // A saved close of zero or below keeps the percentage at
                                        // 0, as with the other tiles.
                                        if (watchList!!.secondItemCloseValue.length > 0) {
                                            val PreviousClosePrice: Double =
                                                watchList!!.secondItemCloseValue.toDouble()
                                            var LiveFeedPrice: Double =
                                                `object`.getString("ltp").toDouble()
                                            newChange = (LiveFeedPrice - PreviousClosePrice).toFloat()
                                            if (PreviousClosePrice > 0 && PreviousClosePrice > 0) {
                                                newchangePercentage =
                                                    (100 * newChange / PreviousClosePrice).toFloat()
                                            } else {
                                                newchangePercentage = 0.0f
                                            }
                                        }
                                        var SoreChange = ""
                                        if (newChange > 0) {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.lightColor)
                                                )
                                            SoreChange = "+"
                                        } else if (newChange < 0) {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.sell_color)
                                                )
                                            SoreChange = ""
                                        } else {
                                            (watchList!!.findViewById<View>(calvano.tradingo.R.id.headerSensexValueTVChange) as FiraSans_TextView)
                                                .setTextColor(
                                                    watchList!!.getResources()
                                                        .getColor(calvano.tradingo.R.color.lightColor)
                                                )
                                            SoreChange = ""
                                        }
                                        val doubleCHG = java.lang.String.format(Locale.US, "%.2f", newChange)
                                            .toFloat()
                                        val doubleCHGPers = java.lang.String.format(
                                            Locale.US, "%.2f",
                                            newchangePercentage
                                        ).toFloat()
                                        watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerSensexValueTV)
                                            .setText(
                                                `object`.getString("ltp").toString()
                                            )
                                        watchList!!.findViewById<FiraSans_TextView>(calvano.tradingo.R.id.headerSensexValueTVChange)
                                            .setText(SoreChange + doubleCHG + " (" + doubleCHGPers + ")")
                                    }
                                }
                            }
                        }
                        // Listeners are reinstalled for every entry with "tk", with the TokenFeed
                        // listener variants.
                        if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.editIndexTop1) as LinearLayout? != null) {
                            val editIndexTop1: LinearLayout =
                                watchList!!.findViewById(calvano.tradingo.R.id.editIndexTop1)
                            // Because this runs for each entry with "tk", an array of n such
                            // entries installs n listeners in turn, and only the last one stays on
                            // the view.
                            editIndexTop1.setOnClickListener(
                                TokenFeedReplaceIndexZeroClickListener(
                                    this@LiveFeedReceiver
                                )
                            )
                        }
                        // The TokenFeed variant listener is bound to this receiver and replaces any
                        // earlier one.
                        if (watchList!!.findViewById<View?>(calvano.tradingo.R.id.editIndexTop2) as LinearLayout? != null) {
                            val editIndexTop2: LinearLayout =
                                watchList!!.findViewById(calvano.tradingo.R.id.editIndexTop2)
                            // Installed after editIndexTop1 and under the same rule: the view may
                            // be missing, and the listener is rebuilt for each entry with "tk".
                            editIndexTop2.setOnClickListener(
                                TokenFeedReplaceIndexOneClickListener(
                                    this@LiveFeedReceiver
                                )
                            )
                        }
                    }
                    // Market depth entries are passed on as they are
                    if (`object`.has("sno1")) {
                        Log.e("OBJ", `object`.toString())
                        // Sends one broadcast per entry with "sno1", independent of "tk" and of
                        // tokenNonSwipable. An array of exactly two entries never reaches this
                        // check, so its depth entries are not forwarded.
                        val intent2: Intent =
                            Intent("return.marketDepth")
                        // The extra holds the entry re-serialised by JSONObject, with method
                        // "marketDepth" for the receiver to dispatch on.
                        intent2.putExtra("marketDepthData", "" + `object`.toString())
                        intent2.putExtra("method", "marketDepth")
                        watchList!!.sendBroadcast(intent2)
                    }
                }
            }
        }
    }
}
