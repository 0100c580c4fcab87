/*
 * Handles a tap on a row of the search results, and what it does depends on the activity's
 * activityAction string. In "search" mode it records the scrip in history and fills the bottom
 * sheet's headings. It then wires the sheet's buy, sell, chart and watchlist buttons, connects the
 * websocket feed, stores market-depth data in AppUtils and loads quotes into a three-page tab
 * pager. In "selectForBack" mode it hands the chosen token, scrip and exchange back to the calling
 * screen and finishes. Any other mode goes straight into the order flow as a buy or a sell. All
 * row data is read from lists on outer.activity that share one index, taken at the tapped
 * position.
 */
package calvano.tradingo.view.search

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

/**
 * Keeps no state of its own: every list, view and flag it touches is reached through
 * outer.activity, so that activity must have its result lists and bottom sheet views in place
 * before a row can be tapped.
 */
internal class SearchItemClickListener(private val outer: SetUpValuesObserver) :
    AdapterView.OnItemClickListener {
    /**
     * The position is used as an index into rowIdList, exchNameList, scripSymbolList,
     * scripNameList, scripOption and scripTokenList at once. The lists must therefore stay
     * aligned, so that each index describes the same scrip in all of them.
     */
    override fun onItemClick(
        parent: AdapterView<*>?, view: View?, position: Int,
        id: Long
    ) {
        // The keyboard is hidden before any branch runs, so every mode starts with the results
        // list and bottom sheet unobscured.
        outer.activity.hideKeyboard()
        if (outer.activity.activityAction == "search") {
            // The row id is turned into a string because addScriptoHistory takes it as text,
            // alongside the user id from shared preferences and the exchange name.
            val scripTokenForViewpager =
                outer.activity.rowIdList[position].toString()
            val userIdForViewPager: String = MyPref.getValueFromSharedPrefrence(
                outer.activity,
                "userid"
            )
            val exchNameForViewPager =
                outer.activity.exchNameList[position]
            outer.activity.addScriptoHistory(
                userIdForViewPager,
                scripTokenForViewpager,
                exchNameForViewPager
            )
            // The blur layer is shown only when the current layout contains it; the null check
            // skips this step for layouts without it instead of failing on the cast.
            if (outer.activity.findViewById<View>(R.id.blurlayoutSearch) != null) {
                val blurSearch: LinearLayout =
                    outer.activity.findViewById(R.id.blurlayoutSearch)
                blurSearch.visibility = View.VISIBLE
            }
            // Each heading is filled only when its list is long enough. For example, with three
            // symbols and position 3 the size check fails and the heading is cleared to an empty
            // string, so text from a previous tap is not left behind.
            if (outer.activity.scripSymbolList.size > position) {
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                    outer.activity.scripSymbolList[position] + "-" + outer.activity.scripOption[position]
            } else {
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text = ""
            }
            if (outer.activity.scripNameList.size > position) {
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                    outer.activity.scripNameList[position]
            } else {
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text = ""
            }
            if (outer.activity.exchNameList.size > position) {
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text =
                    outer.activity.exchNameList[position]
            } else {
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text = ""
            }
            // The price view is looked up inside the bottom sheet using the justrade R class, and
            // it is reset to the placeholder "--.--" until a fresh quote arrives.
            val lastTradedprice: TextView =
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById(calvano.tradingo.justrade.R.id.lastTradePrice)
            try {
                lastTradedprice.text = "--.--"
            } catch (ex: Exception) {
                Log.e("SetValueToException", ex.message!!)
            }
            outer.activity.hideKeyboard()
            // The sheet is collapsed only when the activity has already created its
            // BottomSheetBehavior; when the behavior is null the step is skipped.
            if (outer.activity.bottomSheetBehavior != null) {
                outer.activity.bottomSheetBehavior!!
                    .setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
            // The exchange falls back to "NSE" when exchNameList has no entry at this position, so
            // the object always carries an Exchange key.
            var jsonObject = JSONObject()
            if (outer.activity.exchNameList.size > position) {
                jsonObject = JSONObject()
                jsonObject.put(
                    "Exchange", outer.activity.exchNameList[position].toString()
                )
            } else {
                jsonObject = JSONObject()
                jsonObject.put("Exchange", "NSE")
            }
            val userId: String = MyPref.getValueFromSharedPrefrence(
                outer.activity,
                "userid"
            )
            val buyButtonSearch: TextView =
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById(R.id.buyButtonForSearch)
            val sellButtonSearch: TextView =
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById(R.id.sellButtonForSearch)
            // The click lambda captures position and reads the activity's lists when the buy
            // button is tapped, not when the row was tapped, so it sees whatever the lists hold at
            // that moment.
            buyButtonSearch.setOnClickListener {
                // Spot scrips of these option types cannot be ordered
                if (outer.activity.scripOption[position] != "UNDCUR" &&
                    outer.activity.scripOption[position] != "UNDIRC" &&
                    outer.activity.scripOption[position] != "UNDIRD" &&
                    outer.activity.scripOption[position] != "UNDIRT"
                ) {
                    val userID = MyPref.getValueFromSharedPrefrence(
                        outer.activity,
                        "userid"
                    )
                    val exchName =
                        outer.activity.exchNameList[position]
                    val exchName1 =
                        outer.activity.exchNameList[position]
                    val scriptName =
                        outer.activity.scripSymbolList[position]
                    val scripToken =
                        outer.activity.scripSymbolList[position]
                    // The request maps the scripTokenList entry to "Symbol" and the
                    // scripSymbolList entry to both "Token" and "tradSymbol". The exchange segment
                    // is derived from the exchange name by AppUtils, and the user id goes under
                    // "uid".
                    val rootObject = JSONObject()
                    rootObject.put(
                        "Exchange",
                        outer.activity.exchNameList[position]
                    )
                    rootObject.put(
                        "Symbol",
                        outer.activity.scripTokenList[position]
                    )
                    rootObject.put(
                        "ExchangeSeg",
                        AppUtils.getExchangeSegmenteByExchangeName(
                            outer.activity.exchNameList[position]
                        )
                    )
                    rootObject.put(
                        "Token",
                        outer.activity.scripSymbolList[position]
                    )
                    rootObject.put("tradSymbol", scripToken)
                    rootObject.put("uid", userID)
                    // These four shared AppUtils values are reset before the order flow starts, so
                    // a prefilled price, call type or read-only flag left by an earlier screen is
                    // not carried into this order.
                    AppUtils.isPrefilledPriceMarketDepth = false
                    AppUtils.preFilledPrice = "0"
                    AppUtils.extraCallType = ""
                    AppUtils.isPlaceOrderReadOnly = false
                    // "B" marks the buy side. The price view is passed along so the quote fetched
                    // by the activity can be shown in the sheet.
                    outer.activity.getQuotesDetailFromSearchActivity(
                        outer.activity,
                        rootObject,
                        "B",
                        lastTradedprice
                    )
                } else {
                    AppUtils.showErrorDialog(
                        outer.activity,
                        "Spot Trading is not allowed"
                    )
                }
            }
            // Mirrors the buy button: it applies the same option-type check and builds the same
            // request fields, but passes "S" to mark the sell side.
            sellButtonSearch.setOnClickListener {
                // A scrip whose scripOption is one of these four values gets the error dialog
                // instead of the order flow.
                if (outer.activity.scripOption[position] != "UNDCUR" &&
                    outer.activity.scripOption[position] != "UNDIRC" &&
                    outer.activity.scripOption[position] != "UNDIRD" &&
                    outer.activity.scripOption[position] != "UNDIRT"
                ) {
                    val userID = MyPref.getValueFromSharedPrefrence(
                        outer.activity,
                        "userid"
                    )
                    val exchName =
                        outer.activity.exchNameList[position]
                    val exchName1 =
                        outer.activity.exchNameList[position]
                    val scriptName =
                        outer.activity.scripSymbolList[position]
                    val scripToken =
                        outer.activity.scripSymbolList[position]
                    val rootObject = JSONObject()
                    rootObject.put(
                        "Exchange",
                        outer.activity.exchNameList[position]
                    )
                    rootObject.put(
                        "Symbol",
                        outer.activity.scripTokenList[position]
                    )
                    rootObject.put(
                        "ExchangeSeg",
                        AppUtils.getExchangeSegmenteByExchangeName(
                            outer.activity.exchNameList[position]
                        )
                    )
                    rootObject.put(
                        "Token",
                        outer.activity.scripSymbolList[position]
                    )
                    rootObject.put("tradSymbol", scripToken)
                    rootObject.put("uid", userID)
                    rootObject.put("uid", userID)
                    // The shared order-screen values are reset here for the same reason as on the
                    // buy path, since either button may be tapped after any other screen.
                    AppUtils.isPrefilledPriceMarketDepth = false
                    AppUtils.preFilledPrice = "0"
                    AppUtils.extraCallType = ""
                    AppUtils.isPlaceOrderReadOnly = false
                    outer.activity.getQuotesDetailFromSearchActivity(
                        outer.activity,
                        rootObject,
                        "S",
                        lastTradedprice
                    )
                } else {
                    AppUtils.showErrorDialog(
                        outer.activity,
                        "Spot Trading is not allowed"
                    )
                }
            }
            // The feed key joins the exchange segment and the scrip token with a pipe; with a
            // segment value seg and a token 123 the key is "seg|123".
            val scriptToken =
                AppUtils.getExchangeSegmenteByExchangeName(outer.activity.exchNameList[position]) +
                        "|" + outer.activity.scripTokenList[position]

            // The selected token is recorded on the activity. The same value is assigned again
            // further down this branch, so it stays equal to the tapped row's token throughout.
            outer.activity.scripTokenForFeedFileter = outer.activity.scripTokenList[position]
            Log.e("ScripData4", scriptToken)

            // The shared quote list is emptied before the feed is connected, so ticks for the
            // previously viewed scrip are not mixed with the new one.
            SearchActivity.Object.quotesValueArrayListSearch.clear()
            // The websocket is opened for the single feed key above, authenticated with the
            // session id and user id stored in shared preferences.
            WebsocketClient.connect_to_server(
                outer.activity, scriptToken,
                MyPref.getValueFromSharedPrefrence(
                    outer.activity,
                    "userSessionId"
                ),
                MyPref.getValueFromSharedPrefrence(
                    outer.activity,
                    "userid"
                )
            )
            val userID = MyPref.getValueFromSharedPrefrence(
                outer.activity,
                "userid"
            )
            val exchName = outer.activity.exchNameList[position]
            val exchName11 = outer.activity.exchNameList[position]
            val scriptName = outer.activity.scripSymbolList[position]
            val scripToken = outer.activity.scripSymbolList[position]
            // The market-depth request holds the same fields as the order requests, plus the
            // scrip's option type, and is parked in AppUtils so other screens can reuse it without
            // the search lists.
            val rootObjectForMarketDepth = JSONObject()
            rootObjectForMarketDepth.put(
                "Exchange",
                outer.activity.exchNameList[position]
            )
            rootObjectForMarketDepth.put(
                "Symbol",
                outer.activity.scripTokenList[position]
            )
            rootObjectForMarketDepth.put(
                "ExchangeSeg",
                AppUtils.getExchangeSegmenteByExchangeName(
                    outer.activity.exchNameList[position]
                )
            )
            rootObjectForMarketDepth.put(
                "Token",
                outer.activity.scripSymbolList[position]
            )
            rootObjectForMarketDepth.put("tradSymbol", scripToken)
            rootObjectForMarketDepth.put(
                "uid",
                MyPref.getValueFromSharedPrefrence(outer.activity, "userid")
            )
            rootObjectForMarketDepth.put(
                "uid",
                MyPref.getValueFromSharedPrefrence(outer.activity, "userid")
            )
            rootObjectForMarketDepth.put("scripOption", outer.activity.scripOption[position])

            // Publishing the request in a static AppUtils field means only the most recently
            // tapped scrip is kept; each tap overwrites it.
            AppUtils.rootObjectForMarketDepth =
                rootObjectForMarketDepth
            // The headings are read back from the views filled earlier in this branch, so these
            // two assignments must come after those view updates to pick up this row's text.
            AppUtils.companyNameHeadingMarketDepth =
                ((outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch) as View).findViewById<FiraSans_TextView>(
                    R.id.companyNameHeading
                ).text as String).toString()
            AppUtils.companySubHeadingMarketDepth =
                ((outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch) as View).findViewById<FiraSans_TextView>(
                    R.id.companyNameSubHeading
                ).text as String).toString()
            // The quote load is launched on the main dispatcher, so it can update views directly.
            // onItemClick returns before the load finishes, and the position is captured for the
            // coroutine to use.
            GlobalScope.launch(Dispatchers.Main) {
                outer.activity.getQuotesAndSetData(
                    MyPref.getValueFromSharedPrefrence(
                        outer.activity,
                        "userid"
                    ),
                    AppUtils.getExchangeSegmenteByExchangeName(
                        outer.activity.exchNameList[position]
                    ),
                    outer.activity.scripTokenList[position], position
                )
            }
            outer.activity.scripTokenForFeedFileter = outer.activity.scripTokenList[position]
            outer.activity.hideKeyboard()
            // The sheet is collapsed again after the quote request has been started, keeping it in
            // the collapsed state when the pager is rebuilt below.
            if (outer.activity.bottomSheetBehavior != null) {
                outer.activity.bottomSheetBehavior!!
                    .setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
            // A new pager adapter with three pages is built on every tap, bound to this row's
            // exchange and token and the stored user id. It replaces the adapter from any earlier
            // selection.
            val viewPager: ViewPager =
                outer.activity.findViewById<View>(R.id.vpPager) as ViewPager
            val watchListBottomSheetAdapterForValue: SearchActivity.WatchListBottomSheetAdapterForValue =
                SearchActivity.WatchListBottomSheetAdapterForValue(
                    outer.activity.supportFragmentManager, 3,
                    outer.activity.findViewById<View>(R.id.tab_layoutBottomSheet) as TabLayout,
                    MyPref.getValueFromSharedPrefrence(outer.activity, "userid"),
                    outer.activity.exchNameList[position],
                    outer.activity.scripTokenList[position]
                )
            viewPager.adapter = watchListBottomSheetAdapterForValue
            // The listener of an earlier tap is removed first so they do not pile up.
            (outer.activity.findViewById<View>(R.id.tab_layoutBottomSheet) as TabLayout).clearOnTabSelectedListeners()
            (outer.activity.findViewById<View>(R.id.tab_layoutBottomSheet) as TabLayout).addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    // Selecting a tab moves the pager to the page with the same index, so tab 0
                    // shows page 0, and so on up to page 2.
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        val selectedTabFragment: Int =
                            tab.position
                        (outer.activity.findViewById<View>(R.id.vpPager) as ViewPager).currentItem =
                            selectedTabFragment
                        Log.e("SelectedItem", selectedTabFragment.toString() + "")
                    }

                    // Only a newly selected tab changes the page; unselecting or reselecting a tab
                    // needs no action.
                    override fun onTabUnselected(tab: TabLayout.Tab) {}
                    override fun onTabReselected(tab: TabLayout.Tab) {}
                })
            (outer.activity.findViewById<View>(R.id.tab_layoutBottomSheet) as TabLayout).setupWithViewPager(
                outer.activity.findViewById<View>(R.id.vpPager) as ViewPager
            )
            // This key is built the same way as the websocket feed key, segment then pipe then
            // token, and is only logged here.
            val scripNameForRelogare =
                AppUtils.getExchangeSegmenteByExchangeName(outer.activity.exchNameList[position]) +
                        "|" + outer.activity.scripTokenList[position]
            outer.activity.scripTokenForFeedFileter = outer.activity.scripTokenList[position]
            Log.e("ScripData5", scripNameForRelogare)
            // Opening the chart hides the bottom sheet fully rather than collapsing it, then
            // starts the Chart activity with the row's exchange, symbol and token as extras.
            outer.activity.findViewById<FontAwesoneLEft_TextView>(R.id.showChart)
                .setOnClickListener {
                    if (outer.activity.bottomSheetBehavior != null) {
                        outer.activity.bottomSheetBehavior!!
                            .setState(BottomSheetBehavior.STATE_HIDDEN)
                    }
                    val intent = Intent(
                        outer.activity,
                        Chart::class.java
                    )
                    intent.putExtra(
                        "exchange",
                        outer.activity.exchNameList[position]
                    )
                    intent.putExtra(
                        "scripSymbol",
                        outer.activity.scripSymbolList[position]
                    )
                    intent.putExtra(
                        "scripToken",
                        outer.activity.scripTokenList[position]
                    )
                    outer.activity.startActivity(intent)
                }
            val addToWatchlistFromQuotes: ImageView =
                outer.activity.findViewById(R.id.addToWatchlistQuotesWatchlist)
            // Adding to the watchlist chooses which name to send. An NSE row sends its symbol. Any
            // other row sends its symbol when the activity's selected option exchange is "BSE",
            // and its scrip name otherwise.
            addToWatchlistFromQuotes.setOnClickListener {
                if (outer.activity.exchNameList[position] == "NSE") {
                    AppConfig.getWatchListFromQuotes(
                        outer.activity,
                        outer.activity.scripSymbolList[position],
                        outer.activity.exchNameList[position],
                        outer.activity.scripTokenList[position]
                    )
                } else {
                    // Here exchNameList is not "NSE", so the choice rests on the activity-wide
                    // selectedExchangeForOptionList, not on this row's exchange.
                    if (outer.activity.selectedExchangeForOptionList == "BSE") {
                        AppConfig.getWatchListFromQuotes(
                            outer.activity,
                            outer.activity.scripSymbolList[position],
                            outer.activity.exchNameList[position],
                            outer.activity.scripTokenList[position]
                        )
                    } else {
                        AppConfig.getWatchListFromQuotes(
                            outer.activity,
                            outer.activity.scripNameList[position],
                            outer.activity.exchNameList[position],
                            outer.activity.scripTokenList[position]
                        )
                    }
                }
            }
        } else if (outer.activity.activityAction == "selectForBack") {
            // In this mode the tap picks a scrip for the calling screen. The "FUTURES" segment
            // returns the scrip name as SelectedScrip, while every other segment returns the scrip
            // symbol.
            if (outer.activity.segmentName == "FUTURES") {
                val returnIntent = Intent()
                returnIntent.putExtra(
                    "SelectedToken",
                    outer.activity.scripTokenList[position]
                )
                returnIntent.putExtra(
                    "SelectedScrip",
                    outer.activity.scripNameList[position]
                )
                returnIntent.putExtra(
                    "SelectedExchange",
                    outer.activity.exchNameList[position]
                )
                // The result is set before finish() so the calling activity receives RESULT_OK
                // together with the selected token, scrip and exchange.
                outer.activity.setResult(Activity.RESULT_OK, returnIntent)
                outer.activity.finish()
            } else {
                val returnIntent = Intent()
                returnIntent.putExtra(
                    "SelectedToken",
                    outer.activity.scripTokenList[position]
                )
                returnIntent.putExtra(
                    "SelectedScrip",
                    outer.activity.scripSymbolList[position]
                )
                returnIntent.putExtra(
                    "SelectedExchange",
                    outer.activity.exchNameList[position]
                )
                outer.activity.setResult(Activity.RESULT_OK, returnIntent)
                outer.activity.finish()
            }
        } else {
            // Any activityAction other than "search" or "selectForBack" lands here. It opens the
            // order flow right away, without history, the websocket feed or the tab pager.
            val lastTradedprice: TextView =
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById(calvano.tradingo.justrade.R.id.lastTradePrice)
            try {
                lastTradedprice.text = "--.--"
            } catch (ex: Exception) {
                Log.e("SetValueToException", ex.message!!)
            }
            val userID =
                MyPref.getValueFromSharedPrefrence(
                    outer.activity,
                    "userid"
                )
            val exchName =
                outer.activity.exchNameList[position]
            val exchName1 =
                outer.activity.exchNameList[position]
            val scriptName =
                outer.activity.scripSymbolList[position]
            val scripToken =
                outer.activity.scripSymbolList[position]
            // This branch builds the same request fields as the search-mode order buttons, so the
            // order flow receives the same data in both modes.
            val rootObject = JSONObject()
            rootObject.put("Exchange", outer.activity.exchNameList[position])
            rootObject.put("Symbol", outer.activity.scripTokenList[position])
            rootObject.put(
                "ExchangeSeg",
                AppUtils.getExchangeSegmenteByExchangeName(
                    outer.activity.exchNameList[position]
                )
            )
            rootObject.put("Token", outer.activity.scripSymbolList[position])
            rootObject.put("tradSymbol", scripToken)
            rootObject.put("uid", userID)
            // Only the two company headings are filled in this mode. The exchange heading keeps
            // whatever text it already had.
            if (outer.activity.scripSymbolList.size > position) {
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                    outer.activity.scripSymbolList[position] + "-" + outer.activity.scripOption[position]
            } else {
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text = ""
            }
            if (outer.activity.scripNameList.size > position) {
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                    outer.activity.scripNameList[position]
            } else {
                outer.activity.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text = ""
            }
            // Only the exact value "buy" produces a buy order; any other value, for example
            // "sell", falls to the else branch and produces "S".
            if (outer.activity.activityAction == "buy") {
                // The same four option types are refused here as on the search-mode buttons, and
                // they show the same error dialog.
                if (outer.activity.scripOption[position] != "UNDCUR" &&
                    outer.activity.scripOption[position] != "UNDIRC" &&
                    outer.activity.scripOption[position] != "UNDIRD" &&
                    outer.activity.scripOption[position] != "UNDIRT"
                ) {
                    AppUtils.isPrefilledPriceMarketDepth = false
                    AppUtils.preFilledPrice = "0"
                    AppUtils.extraCallType = ""
                    AppUtils.isPlaceOrderReadOnly = false
                    outer.activity.getQuotesDetailFromSearchActivity(
                        outer.activity,
                        rootObject,
                        "B",
                        lastTradedprice
                    )
                } else {
                    AppUtils.showErrorDialog(
                        outer.activity,
                        "Spot Trading is not allowed"
                    )
                }
            } else {
                if (outer.activity.scripOption[position] != "UNDCUR" &&
                    outer.activity.scripOption[position] != "UNDIRC" &&
                    outer.activity.scripOption[position] != "UNDIRD" &&
                    outer.activity.scripOption[position] != "UNDIRT"
                ) {
                    // The shared order-screen values are reset before the sell path, matching the
                    // buy path so both sides start from the same state.
                    AppUtils.isPrefilledPriceMarketDepth = false
                    AppUtils.preFilledPrice = "0"
                    AppUtils.extraCallType = ""
                    AppUtils.isPlaceOrderReadOnly = false
                    outer.activity.getQuotesDetailFromSearchActivity(
                        outer.activity,
                        rootObject,
                        "S",
                        lastTradedprice
                    )
                } else {
                    AppUtils.showErrorDialog(
                        outer.activity,
                        "Spot Trading is not allowed"
                    )
                }
            }
        }
    }
}
