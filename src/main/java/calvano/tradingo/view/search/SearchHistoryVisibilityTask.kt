/*
 * Switches the active segment's search screen from its result list to its history list, then wires
 * that history list up. segmentName picks one of three fragments on the observer's activity:
 * options, futures or cash. Visibility is toggled at once, and a pass posted 200 ms later builds a
 * SearchAdapterCashHistory from the activity's parallel history lists and attaches a click
 * listener. Options taps are handled inline: they fill the search bottom sheet, then request a
 * quote, return the scrip to the caller, or store market depth state, depending on activityAction.
 */
package calvano.tradingo.view.search

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterCashHistory
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Holds only the observer; the segment, fragments, history lists and activityAction are read from
 * callback.activity when they are needed, not copied at construction.
 */
internal class SearchHistoryVisibilityTask(private val callback: SearchHistoryObserver) : Runnable {
    /**
     * Work is split in two: visibility changes happen when run is called, and adapter plus
     * listener setup happens in a posted callback, so the two halves can see different activity
     * state.
     */
    override fun run() {
        // Show the history list in place of the search result list
        if (callback.activity.segmentName != null) {
            // Segment names are compared as exact strings; any name other than OPTIONS, FUTURES or
            // CASH leaves every list untouched here and also gets no adapter in the delayed pass.
            if (callback.activity.segmentName == "OPTIONS") {
                // The empty catch absorbs the NullPointerException that the !! on view throws when
                // the fragment exists but has no view yet, so this segment's toggle is skipped
                // with no log.
                try {
                    if (callback.activity.optionFrag != null) {
                        // Each list is looked up once to test for null and again to use it; the
                        // two checks are independent, so a missing history list does not stop the
                        // result list from being hidden.
                        if (callback.activity.optionFrag!!.view!!
                                .findViewById<ListView?>(R.id.listviewOptionEmpty) != null
                        ) {
                            val listView: ListView =
                                callback.activity.optionFrag!!.view!!
                                    .findViewById<ListView>(R.id.listviewOptionEmpty)
                            // Despite the Empty suffix, this is the list that the delayed pass
                            // gives the history adapter, so it is the one made visible.
                            listView.visibility = View.VISIBLE
                        }
                        if (callback.activity.optionFrag!!.view!!
                                .findViewById<ListView?>(R.id.listviewOption) != null
                        ) {
                            val listView: ListView =
                                callback.activity.optionFrag!!.view!!
                                    .findViewById<ListView>(R.id.listviewOption)
                            // GONE rather than INVISIBLE, so the hidden result list takes no
                            // layout space.
                            listView.visibility = View.GONE
                        }
                    }
                } catch (expue: Exception) {
                }
            } else if (callback.activity.segmentName == "FUTURES") {
                // Futures branch repeats the options pattern with futureFrag and its two list ids.
                try {
                    if (callback.activity.futureFrag != null) {
                        if (callback.activity.futureFrag!!.view!!
                                .findViewById<ListView?>(R.id.listviewFutureEmpty) != null
                        ) {
                            val listView: ListView =
                                callback.activity.futureFrag!!.view!!
                                    .findViewById<ListView>(R.id.listviewFutureEmpty)
                            listView.visibility = View.VISIBLE
                        }
                        if (callback.activity.futureFrag!!.view!!
                                .findViewById<ListView?>(R.id.listviewFuture) != null
                        ) {
                            val listView: ListView =
                                callback.activity.futureFrag!!.view!!
                                    .findViewById<ListView>(R.id.listviewFuture)
                            listView.visibility = View.GONE
                        }
                    }
                } catch (expue: Exception) {
                }
            } else if (callback.activity.segmentName == "CASH") {
                // Cash branch repeats the same pattern with cashFrag and the scrip list ids.
                try {
                    if (callback.activity.cashFrag != null) {
                        if (callback.activity.cashFrag!!.view!!
                                .findViewById<ListView?>(R.id.listViewCashScripEmpty) != null
                        ) {
                            val listView: ListView =
                                callback.activity.cashFrag!!.view!!
                                    .findViewById<ListView>(R.id.listViewCashScripEmpty)
                            listView.visibility = View.VISIBLE
                        }
                        if (callback.activity.cashFrag!!.view!!
                                .findViewById<ListView?>(R.id.listViewCashScrip) != null
                        ) {
                            val listView: ListView =
                                callback.activity.cashFrag!!.view!!
                                    .findViewById<ListView>(R.id.listViewCashScrip)
                            listView.visibility = View.GONE
                        }
                    }
                } catch (expue: Exception) {
                }
            }
        }
        // Fill the history list after a short delay
        Handler().postDelayed(object : Runnable {
            // Handler() with no Looper argument binds to the Looper of the thread that called run,
            // so run must be called on a thread that has one; this body then runs on that thread
            // after 200 ms.
            override fun run() {
                // segmentName is read again here, not reused, so if it changed during the delay,
                // the newly selected segment's list is the one that gets filled.
                if (callback.activity.segmentName != null) {
                    if (callback.activity.segmentName == "CASH") {
                        // If the fragment is null or its view lacks the history list, no adapter
                        // or listener is attached for this segment.
                        if (callback.activity.cashFrag != null && callback.activity
                                .cashFrag!!.view!!
                                .findViewById<ListView?>(R.id.listViewCashScripEmpty) != null
                        ) {
                            // A fresh all-false flag array with one slot per history symbol
                            // replaces the shared array on SearchActivity.Object. For example, 5
                            // history symbols give 5 false flags. Flags from an earlier list
                            // therefore do not carry over, and the size matches the symbol list
                            // the adapter receives.
                            SearchActivity.Object.checkStatusBoolean = BooleanArray(callback.activity.scripSymbolListHistoryResult.size)
                            val listView: ListView = callback.activity.cashFrag!!
                                .view!!.findViewById(R.id.listViewCashScripEmpty)
                            // The adapter gets the activity twice, once as context and once in a
                            // later slot, along with the parallel history lists and
                            // activityAction. The token list is not passed, although the click
                            // handlers still index it.
                            listView.adapter = SearchAdapterCashHistory(
                                callback.activity,
                                callback.activity.instrumentNameListHistoryResult,
                                callback.activity.scripSymbolListHistoryResult,
                                callback.activity.scripNameListHistoryResult,
                                callback.activity.exchNameListHistoryResult,
                                callback.activity,
                                callback.activity.activityAction,
                                callback.activity.scripOptionListHistoryResult
                            )
                            // Cash taps go to CashHistoryItemClickListener built with the
                            // activity, not to the inline handler used for options below.
                            callback.activity.cashFrag!!.view!!
                                .findViewById<ListView>(R.id.listViewCashScripEmpty)!!
                                .setOnItemClickListener(CashHistoryItemClickListener(callback.activity))
                        }
                    } else if (callback.activity.segmentName == "FUTURES") {
                        if (callback.activity.futureFrag != null && callback.activity
                                .futureFrag!!.view!!
                                .findViewById<ListView?>(R.id.listviewFutureEmpty) != null
                        ) {
                            // Same per-row flag reset as the cash branch, sized from the history
                            // symbol list.
                            SearchActivity.Object.checkStatusBoolean = BooleanArray(callback.activity.scripSymbolListHistoryResult.size)
                            val listView: ListView = callback.activity.futureFrag!!
                                .view!!.findViewById(R.id.listviewFutureEmpty)
                            // Futures history uses the same adapter class as cash, with identical
                            // arguments.
                            listView.adapter = SearchAdapterCashHistory(
                                callback.activity,
                                callback.activity.instrumentNameListHistoryResult,
                                callback.activity.scripSymbolListHistoryResult,
                                callback.activity.scripNameListHistoryResult,
                                callback.activity.exchNameListHistoryResult,
                                callback.activity,
                                callback.activity.activityAction,
                                callback.activity.scripOptionListHistoryResult
                            )
                            // Futures taps go to FuturesHistoryItemClickListener.
                            callback.activity.futureFrag!!.view!!
                                .findViewById<ListView>(R.id.listviewFutureEmpty)!!
                                .setOnItemClickListener(FuturesHistoryItemClickListener(callback.activity))
                        }
                    } else if (callback.activity.segmentName == "OPTIONS") {
                        if (callback.activity.optionFrag != null && callback.activity
                                .optionFrag!!.view!!
                                .findViewById<ListView?>(R.id.listviewOptionEmpty) != null
                        ) {
                            // The options branch also resets the flags before building its
                            // adapter.
                            SearchActivity.Object.checkStatusBoolean = BooleanArray(callback.activity.scripSymbolListHistoryResult.size)
                            val listView: ListView = callback.activity.optionFrag!!
                                .view!!.findViewById(R.id.listviewOptionEmpty)
                            listView.adapter = SearchAdapterCashHistory(
                                callback.activity,
                                callback.activity.instrumentNameListHistoryResult,
                                callback.activity.scripSymbolListHistoryResult,
                                callback.activity.scripNameListHistoryResult,
                                callback.activity.exchNameListHistoryResult,
                                callback.activity,
                                callback.activity.activityAction,
                                callback.activity.scripOptionListHistoryResult
                            )
                            // The listener captures callback, so it reads the history lists at tap
                            // time, not when it is attached.
                            callback.activity.optionFrag!!.view!!
                                .findViewById<ListView>(R.id.listviewOptionEmpty)!!
                                .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                                    // position indexes every history list directly, so the lists
                                    // must stay aligned with each other and with the adapter's
                                    // rows.
                                    override fun onItemClick(
                                        parent: AdapterView<*>?,
                                        view: View?,
                                        position: Int,
                                        id: Long
                                    ) {
                                        MyPref.getValueFromSharedPrefrence(callback.activity, "userid")
                                        // The row's exchange, token and symbol are read first for
                                        // json; the symbol is read twice, so scripSymbol and
                                        // scripSymbolTrad carry the same value.
                                        val exch: String? =
                                            callback.activity.exchNameListHistoryResult.get(position)
                                        val token: String? =
                                            callback.activity.scripTokenListHistoryResult.get(position)
                                        val scripSymbol: String? =
                                            callback.activity.scripSymbolListHistoryResult.get(position)
                                        val scripSymbolTrad: String? =
                                            callback.activity.scripSymbolListHistoryResult
                                                .get(position)
                                        // json is the request object handed to each quote call
                                        // below, and on the default path it is stored globally for
                                        // market depth; ExchangeSeg is always an empty string.
                                        val json = JSONObject()
                                        json.put("Exchange", exch)
                                        json.put("Symbol", token)
                                        json.put("ExchangeSeg", "")
                                        json.put("Token", scripSymbol)
                                        json.put("tradSymbol", scripSymbolTrad)
                                        // The uid comes from the shared preference key userid,
                                        // read at tap time.
                                        json.put(
                                            "uid",
                                            MyPref.getValueFromSharedPrefrence(callback.activity, "userid")
                                        )
                                        // scripOption holds the row's option value, the same value
                                        // that is later tested against the spot codes.
                                        json.put(
                                            "scripOption",
                                            callback.activity.scripOptionListHistoryResult
                                                .get(position)
                                        )
                                        // The price view lives inside the search bottom sheet and
                                        // is looked up through the R class of the
                                        // calvano.tradingo.justrade package rather than
                                        // calvano.tradingo.
                                        val lastTradePrice: TextView = callback.activity
                                            .findViewById<View>(R.id.bottomSheetDialogSearch)
                                            .findViewById<TextView>(calvano.tradingo.justrade.R.id.lastTradePrice)
                                        // Only the setText is guarded; a failure there is logged
                                        // under the tag SetValueToException and the tap goes on.
                                        try {
                                            // The placeholder clears any earlier scrip's price
                                            // before a new quote is requested.
                                            lastTradePrice.setText("--.--")
                                        } catch (e: Exception) {
                                            Log.e("SetValueToException", e.message!!)
                                        }
                                        // The heading joins symbol and option with a hyphen, so a
                                        // symbol ABC with option XYZ shows ABC-XYZ. The size check
                                        // covers only the symbol list, and a row past its end
                                        // shows an empty heading.
                                        if (callback.activity
                                                .scripSymbolListHistoryResult.size > position
                                        ) {
                                            val companyNameHeading: TextView =
                                                callback.activity
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameHeading
                                                    )
                                            companyNameHeading.setText(
                                                callback.activity.scripSymbolListHistoryResult
                                                    .get(position) + "-" + callback.activity
                                                    .scripOptionListHistoryResult.get(position)
                                            )
                                        } else {
                                            val companyNameHeading: TextView =
                                                callback.activity
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameHeading
                                                    )
                                            companyNameHeading.setText("")
                                        }
                                        // The subheading shows the row's scrip name, or an empty
                                        // string when the name list is shorter than position + 1.
                                        if (callback.activity
                                                .scripNameListHistoryResult.size > position
                                        ) {
                                            val companyNameSubHeading: TextView =
                                                callback.activity
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameSubHeading
                                                    )
                                            companyNameSubHeading.setText(callback.activity.scripNameListHistoryResult.get(position))
                                        } else {
                                            val companyNameSubHeading: TextView =
                                                callback.activity
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameSubHeading
                                                    )
                                            companyNameSubHeading.setText("")
                                        }
                                        // activityAction picks one of four outcomes. sell and buy
                                        // request quotes with side S or B, and selectForBack
                                        // returns the row to the caller. Any other value, null
                                        // included, takes the market depth path.
                                        if (callback.activity.activityAction == "sell") {
                                            // Spot scrips cannot be ordered
                                            if (callback.activity.scripOptionListHistoryResult
                                                    .get(position) != "UNDCUR" && callback.activity
                                                    .scripOptionListHistoryResult.get(position) != "UNDIRC" && callback.activity
                                                    .scripOptionListHistoryResult.get(position) != "UNDIRD" && callback.activity
                                                    .scripOptionListHistoryResult.get(position) != "UNDIRT"
                                            ) {
                                                // These AppUtils fields are shared global state.
                                                // Resetting them before the quote call means a
                                                // prefilled price, extra call type or read-only flag
                                                // left by an earlier flow is not applied to this
                                                // order.
                                                AppUtils.isPrefilledPriceMarketDepth = false
                                                AppUtils.preFilledPrice = "0"

                                                AppUtils.extraCallType = ""

                                                AppUtils.isPlaceOrderReadOnly = false
                                                // The third argument gives
                                                // getQuotesDetailFromSearchActivity the side, and
                                                // lastTradePrice sends the on-screen price view
                                                // along with the request.
                                                callback.activity
                                                    .getQuotesDetailFromSearchActivity(
                                                        callback.activity,
                                                        json,
                                                        "S",
                                                        lastTradePrice
                                                    )
                                            } else {
                                                // A row whose option value matches one of the four
                                                // listed codes gets this error dialog and no quote
                                                // request.
                                                AppUtils.showErrorDialog(
                                                    callback.activity,
                                                    "Spot Trading is not allowed"
                                                )
                                            }
                                        } else if (callback.activity.activityAction == "buy") {
                                            // Spot scrips cannot be ordered
                                            if (callback.activity.scripOptionListHistoryResult
                                                    .get(position) != "UNDCUR" && callback.activity
                                                    .scripOptionListHistoryResult.get(position) != "UNDIRC" && callback.activity
                                                    .scripOptionListHistoryResult.get(position) != "UNDIRD" && callback.activity
                                                    .scripOptionListHistoryResult.get(position) != "UNDIRT"
                                            ) {
                                                // Same reset as the sell path, so both sides start
                                                // from a neutral order state.
                                                AppUtils.isPrefilledPriceMarketDepth = false
                                                AppUtils.preFilledPrice = "0"

                                                AppUtils.extraCallType = ""

                                                AppUtils.isPlaceOrderReadOnly = false
                                                // Identical call to the sell path, with side B.
                                                callback.activity
                                                    .getQuotesDetailFromSearchActivity(
                                                        callback.activity,
                                                        json,
                                                        "B",
                                                        lastTradePrice
                                                    )
                                            } else {
                                                AppUtils.showErrorDialog(
                                                    callback.activity,
                                                    "Spot Trading is not allowed"
                                                )
                                            }
                                        } else if (callback.activity.activityAction == "selectForBack") {
                                            // Result for the caller that started this activity for
                                            // a result; no quote or order is requested on this
                                            // path.
                                            val intent =
                                                Intent()
                                            // NSE and BSE rows return their symbol as
                                            // SelectedScrip, and rows from any other exchange
                                            // return the scrip name instead.
                                            if (callback.activity.exchNameListHistoryResult
                                                    .get(position) != "NSE" && callback.activity
                                                    .exchNameListHistoryResult.get(position) != "BSE"
                                            ) {
                                                intent.putExtra(
                                                    "SelectedScrip",
                                                    callback.activity.scripNameListHistoryResult
                                                        .get(position)
                                                )
                                            } else {
                                                intent.putExtra(
                                                    "SelectedScrip",
                                                    callback.activity.scripSymbolListHistoryResult
                                                        .get(position)
                                                )
                                            }
                                            // Token and exchange are always returned, whichever
                                            // name was chosen above.
                                            intent.putExtra(
                                                "SelectedToken",
                                                callback.activity.scripTokenListHistoryResult
                                                    .get(position)
                                            )
                                            intent.putExtra(
                                                "SelectedExchange",
                                                callback.activity.exchNameListHistoryResult
                                                    .get(position)
                                            )
                                            // setResult must come before finish so the caller
                                            // receives RESULT_OK with these extras.
                                            callback.activity
                                                .setResult(Activity.RESULT_OK, intent)
                                            callback.activity.finish()
                                        } else {
                                            // Default path: the request json and the heading texts
                                            // are parked in AppUtils globals, where they stay
                                            // until overwritten.
                                            AppUtils.rootObjectForMarketDepth = json
                                            // The heading is read back from the view set above, so
                                            // it already holds symbol-option or an empty string;
                                            // the cast requires the view's text to be a String.
                                            AppUtils.companyNameHeadingMarketDepth =
                                                (callback.activity
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameHeading
                                                    ).text as String)
                                                    .toString()
                                            AppUtils.companySubHeadingMarketDepth =
                                                (callback.activity
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameSubHeading
                                                    ).text as String)
                                                    .toString()
                                            // Side NOT is passed when neither buy nor sell was
                                            // chosen.
                                            callback.activity
                                                .getQuotesDetailFromSearchActivity(
                                                    callback.activity,
                                                    json,
                                                    "NOT",
                                                    lastTradePrice
                                                )
                                            // quotesData receives the position together with all
                                            // five history lists, token first and option last, so
                                            // it can look up the same row itself.
                                            callback.activity
                                                .quotesData(
                                                    position,
                                                    callback.activity.scripTokenListHistoryResult,
                                                    callback.activity.scripNameListHistoryResult,
                                                    callback.activity.exchNameListHistoryResult,
                                                    callback.activity.scripSymbolListHistoryResult,
                                                    callback.activity
                                                        .scripOptionListHistoryResult
                                                )
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        }, 200)
    }
}
