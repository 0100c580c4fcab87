package calvano.tradingo.view.search

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart
import org.json.JSONObject
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

/**
 * Search screen for scrips. activityAction ("search", "buy", "sell", "selectForBack") decides what
 * a tapped result does, and SegmentName switches between the option selection fields and the
 * position-indexed lists.
 */
@Suppress("DEPRECATION")
class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData, get_listview {

    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var activityAction: String = ""
    private val scripSymbolListHistoryResult = ArrayList<String>()
    private val scripTokenListHistoryResult = ArrayList<String>()
    private val exchNameListHistoryResult = ArrayList<String>()
    private var selectedStripeTokenForOptionList = ""
    private var selectedExchangeForOptionList = ""
    private var selectedSymbolForOptionList = ""
    private var selectedCompanyForOptionsList = ""
    private var selectedRowIdForOptionsList = ""
    private var watchListNames: ArrayList<String>? = ArrayList()
    private var SegmentName = "CASH"
    private val exchNameList = ArrayList<String>()
    private val scripSymbolList = ArrayList<String>()
    private val scripTokenList = ArrayList<String>()
    private var selectedSymbol = ""
    private var selectedExchange: String? = ""
    private var scripTokenForFeedFileter = ""
    private var WatchList: String? = ""
    /**
     * Shared by every instance of this screen. checkStatusBoolean holds per-row "added" flags and
     * begins with length 0.
     */
    companion object Object {
        lateinit var quotesValueArrayListSearch: ArrayList<QuotesValues>
        var checkStatusBoolean = BooleanArray(0)
    }

    /**
     * type "ADD" adds the scrip to a watchlist, or runs the buy, sell or return action. Any other
     * type opens the quote bottom sheet for the option selection fields.
     */
    override fun itemClickOnSearchListForIcon(position: Int, type: String, rightIconImageView: ImageView?) {
        if (type == "ADD") {
            if (SegmentName == "OPTIONS") {

                if (activityAction == "search") {
                    // An empty search box means the list shows history, so position indexes the
                    // history lists. Otherwise the option selection fields are used.
                    if(findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.trim().toString().length == 0) {
                        // A watchlist other than "Search" fixed when this screen was opened means
                        // the scrip goes straight into it, with no chooser.
                        if (WatchList != "Search" && WatchList != "") {
                            addItemToWatchList(
                                WatchList!!.toString(), MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "userid"
                                ),
                                scripTokenListHistoryResult[position].toString(),
                                exchNameListHistoryResult[position].toString()
                            )

                        } else {
                            if (watchListNames != null) {
                                val items = watchListNames!!.toTypedArray()
                                if (watchListNames!!.size > 0) {
                                    Log.e("ArraySize", watchListNames.toString())
                                    // 999 means no watchlist has been picked yet
                                    var selectedPos: Int = 999

                                    // The chooser opens with no item checked (-1), so pressing Add
                                    // before choosing still sees selectedPos as 999.
                                    val builder =
                                        AlertDialog.Builder(this)
                                    // set the dialog title
                                    builder.setTitle("Choose a watchlist").setSingleChoiceItems(
                                        items, -1
                                    ) { _, which ->
                                        selectedPos = which
                                        Log.e(
                                            "SelectedWatchlist",
                                            items[selectedPos].toString()
                                        )
                                    }
                                        .setNeutralButton("Cancel") { dialog, _ -> dialog.cancel() }
                                        .setPositiveButton("Add") { dialog, _ ->
                                            if (selectedPos == 999) {
                                                AppUtils.showErrorDialog(
                                                    this,
                                                    "Please select watchlist first"
                                                )
                                            } else {
                                                // The row icon is switched only after a watchlist
                                                // was picked, on the same click that calls
                                                // addItemToWatchList.
                                                rightIconImageView!!.setImageResource(R.drawable.righticon)
                                                // checkStatusBoolean starts empty and can be shorter
                                                // than the list, so writes are guarded by its size.
                                                if (checkStatusBoolean.size > position) {
                                                    checkStatusBoolean[position] = true
                                                }
                                                addItemToWatchList(
                                                    items[selectedPos].toString(),
                                                    MyPref.getValueFromSharedPrefrence(
                                                        this,
                                                        "userid"
                                                    ), scripTokenListHistoryResult.get(position)
                                                        .toString(),
                                                    exchNameListHistoryResult.get(position)
                                                        .toString()
                                                )
                                                dialog.dismiss()
                                            }
                                        }

                                    // create and show the alert dialog
                                    val dialog = builder.create()
                                    dialog.show()
                                } else {
                                    // With no watchlist names loaded, AppConfig handles the choice
                                    // itself. Its argument order is symbol, exchange, token,
                                    // unlike addItemToWatchList, which takes name, user id, token,
                                    // exchange.
                                    AppConfig.getWatchListFromQuotes(
                                        this,
                                        scripSymbolListHistoryResult[position].toString(),
                                        exchNameListHistoryResult[position].toString(),
                                        scripTokenListHistoryResult[position].toString()
                                    )

                                }
                            } else {
                                Toast.makeText(
                                    this,
                                    "Unable to load Watchlist",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    else{
                        if (WatchList != "Search" && WatchList != "") {
                            addItemToWatchList(
                                WatchList!!.toString(), MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "userid"
                                ),
                                selectedStripeTokenForOptionList,
                                selectedExchangeForOptionList
                            )

                        } else {
                            if (watchListNames != null) {
                                val items = watchListNames!!.toTypedArray()
                                if (watchListNames!!.size > 0) {
                                    Log.e("ArraySize", watchListNames.toString())
                                    // 999 means no watchlist has been picked yet
                                    var selectedPos: Int = 999

                                    val builder =
                                        AlertDialog.Builder(this)
                                    // set the dialog title
                                    builder.setTitle("Choose a watchlist").setSingleChoiceItems(
                                        items, -1
                                    ) { _, which ->
                                        selectedPos = which
                                        Log.e(
                                            "SelectedWatchlist",
                                            items[selectedPos].toString()
                                        )
                                    }
                                        .setNeutralButton("Cancel") { dialog, _ -> dialog.cancel() }
                                        .setPositiveButton("ADD") { dialog, _ ->
                                            if (selectedPos == 999) {
                                                AppUtils.showErrorDialog(
                                                    this,
                                                    "Please select watchlist first"
                                                )
                                            } else {
                                                rightIconImageView!!.setImageResource(R.drawable.righticon)
                                                if (checkStatusBoolean.size > position) {
                                                    checkStatusBoolean[position] = true
                                                }
                                                addItemToWatchList(
                                                    items[selectedPos].toString(),
                                                    MyPref.getValueFromSharedPrefrence(
                                                        this,
                                                        "userid"
                                                    ),
                                                    selectedStripeTokenForOptionList,
                                                    selectedExchangeForOptionList
                                                )
                                                dialog.dismiss()
                                            }
                                        }

                                    // create and show the alert dialog
                                    val dialog = builder.create()
                                    dialog.show()
                                } else {
                                    AppConfig.getWatchListFromQuotes(
                                        this,
                                        selectedSymbolForOptionList,
                                        selectedExchangeForOptionList,
                                        selectedStripeTokenForOptionList
                                    )

                                }
                            } else {
                                Toast.makeText(
                                    this,
                                    "Unable to load watchlist",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } else {
                    // Non-search actions on an option fill the bottom sheet header first, then
                    // either request quotes for an order or hand the selection back.
                    val bottomSheetDialogSearch = findViewById<View>(R.id.bottomSheetDialogSearch)
                    val lastTradedPriceTextView: TextView
                    lastTradedPriceTextView =
                        bottomSheetDialogSearch.findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                    try {
                        // Placeholder shown until the quote request fills this same view.
                        lastTradedPriceTextView.setText("--.--")
                    } catch (e: Exception) {
                        Log.e("SetValueToException", e.message)
                    }
                    bottomSheetDialogSearch.findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                        .setText(selectedSymbolForOptionList)
                    bottomSheetDialogSearch.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
                        .setText(selectedCompanyForOptionsList)
                    val userid = MyPref.getValueFromSharedPrefrence(this, "userid")
                    val requestObjQuotes = JSONObject()
                    // Same key-to-field pairing as the other quote requests here ("Symbol" takes
                    // the token field, "Token" takes the symbol field); keep all of them in step.
                    requestObjQuotes.put("Exchange", selectedExchangeForOptionList)
                    requestObjQuotes.put("Symbol", selectedStripeTokenForOptionList)
                    requestObjQuotes.put("ExchangeSeg", "")
                    requestObjQuotes.put("Token", selectedSymbolForOptionList)
                    requestObjQuotes.put("tradSymbol", selectedCompanyForOptionsList)
                    requestObjQuotes.put("uid", userid)
                    Log.e("RequestForBuy", requestObjQuotes.toString())
                    if (activityAction == "buy") {
                        // These AppUtils order flags are global. They are reset before every buy
                        // or sell so a new order does not start from values an earlier screen left
                        // behind.
                        AppUtils.isPrefilledPriceMarketDepth = false
                        AppUtils.preFilledPrice = "0"
                        AppUtils.extraCallType = ""
                        AppUtils.isPlaceOrderReadOnly = false
                        // Third argument is the order side: "B" here, "S" for sell, "NOT" for the
                        // plain quote lookup further down.
                        getQuotesDetailFromSearchActivity(
                            this,
                            requestObjQuotes,
                            "B",
                            lastTradedPriceTextView
                        )
                    } else if (activityAction == "sell") {
                        AppUtils.isPrefilledPriceMarketDepth = false
                        AppUtils.preFilledPrice = "0"
                        AppUtils.extraCallType = ""
                        AppUtils.isPlaceOrderReadOnly = false
                        getQuotesDetailFromSearchActivity(
                            this,
                            requestObjQuotes,
                            "S",
                            lastTradedPriceTextView
                        )
                    } else if (activityAction == "selectForBack") {
                        // Returns the chosen option to the caller under SelectedScrip,
                        // SelectedExchange and SelectedToken, then closes this screen.
                        val returnIntent = Intent()
                        returnIntent.putExtra("SelectedScrip", selectedCompanyForOptionsList)
                        returnIntent.putExtra("SelectedExchange", selectedExchangeForOptionList)
                        returnIntent.putExtra("SelectedToken", selectedStripeTokenForOptionList)
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }
                }
            }

            else{
                // Outside options the tapped row is read by position: from the history lists when
                // the search box is empty, from the search result lists otherwise. The list read
                // must be at least position + 1 long.
                if(findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.trim().toString().length == 0) {
                    // Kept in fields so the dialog callback below reads the same exchange that was
                    // tapped.
                    selectedSymbol = scripSymbolListHistoryResult[position].toString()
                    selectedExchange = exchNameListHistoryResult[position].toString()
                    Log.e("WatchListIf", WatchList.toString())
                    if (WatchList != "Search" && WatchList != "") {

                        // The direct-add path tolerates a missing icon view. The dialog path
                        // dereferences it.
                        if (rightIconImageView != null) {
                            rightIconImageView.setImageResource(R.drawable.righticon)
                        }
                        if (checkStatusBoolean.size > position) {
                            checkStatusBoolean[position] = true
                        }
                        addItemToWatchList(
                            WatchList!!.toString(), MyPref.getValueFromSharedPrefrence(
                                this,
                                "userid"
                            ),
                            scripTokenListHistoryResult[position].toString(), selectedExchange!!.toString()
                        )

                    } else {
                        if (watchListNames != null) {
                            val items = watchListNames!!.toTypedArray()
                            if (watchListNames!!.size > 0) {
                                Log.e("ArraySize", watchListNames.toString())
                                // 999 means no watchlist has been picked yet
                                var selectedPos: Int = 999

                                val builder = AlertDialog.Builder(this)
                                // set the dialog title
                                builder.setTitle("Choose a watchlist").setSingleChoiceItems(
                                    items, -1
                                ) { _, which ->
                                    selectedPos = which
                                    Log.e("SelectedWatchlist", items[selectedPos].toString())
                                }
                                    .setNeutralButton("Cancel") { dialog, _ -> dialog.cancel() }
                                    .setPositiveButton("ADD") { dialog, _ ->
                                        if (selectedPos == 999) {
                                            AppUtils.showErrorDialog(
                                                this,
                                                "Please select watchlist first"
                                            )
                                        } else {
                                            rightIconImageView!!.setImageResource(R.drawable.righticon)
                                            if (checkStatusBoolean.size > position) {
                                                checkStatusBoolean[position] = true
                                            }
                                            addItemToWatchList(
                                                items[selectedPos].toString(),
                                                MyPref.getValueFromSharedPrefrence(
                                                    this,
                                                    "userid"
                                                ),
                                                scripTokenListHistoryResult.get(position).toString(),
                                                selectedExchange!!.toString()
                                            )
                                            dialog.dismiss()
                                        }
                                    }

                                // create and show the alert dialog
                                val dialog = builder.create()
                                dialog.show()
                            } else {
                                AppConfig.getWatchListFromQuotes(
                                    this,
                                    scripSymbolListHistoryResult[position].toString(),
                                    exchNameListHistoryResult[position].toString(),
                                    scripTokenListHistoryResult.get(position).toString()
                                )

                            }
                        }
                    }
                }else{
                    // Search results are indexed by the same position as the visible row. These
                    // three lists must stay the same length and order.
                    selectedSymbol = scripSymbolList[position].toString()
                    selectedExchange = exchNameList[position].toString()
                    Log.e("WatchListElse", WatchList.toString())
                    if (WatchList != "Search" && WatchList != "") {
                        if (checkStatusBoolean.size > position) {
                            checkStatusBoolean[position] = true
                        }
                        rightIconImageView!!.setImageResource(R.drawable.righticon)
                        addItemToWatchList(
                            WatchList!!.toString(), MyPref.getValueFromSharedPrefrence(
                                this,
                                "userid"
                            ),
                            scripTokenList.get(position).toString(), selectedExchange!!.toString()
                        )

                    } else {
                        if (watchListNames != null) {
                            val items = watchListNames!!.toTypedArray()
                            if (watchListNames!!.size > 0) {
                                Log.e("ArraySize", watchListNames.toString())
                                // 999 means no watchlist has been picked yet
                                var selectedPos: Int = 999

                                val builder = AlertDialog.Builder(this)
                                // set the dialog title
                                builder.setTitle("Choose a watchlist")
                                    .setSingleChoiceItems(items, -1) { _, which ->
                                        selectedPos = which
                                        Log.e(
                                            "SelectedWatchlist",
                                            items[selectedPos].toString()
                                        )
                                    }
                                    .setNeutralButton("Cancel") { dialog, _ -> dialog.cancel() }
                                    .setPositiveButton("ADD") { dialog, _ ->
                                        if (selectedPos == 999) {
                                            AppUtils.showErrorDialog(
                                                this,
                                                "Please select watchlist first"
                                            )
                                        } else {
                                            rightIconImageView!!.setImageResource(R.drawable.righticon)
                                            if (checkStatusBoolean.size > position) {
                                                checkStatusBoolean[position] = true
                                            }
                                            addItemToWatchList(
                                                items[selectedPos].toString(),
                                                MyPref.getValueFromSharedPrefrence(
                                                    this,
                                                    "userid"
                                                ),
                                                scripTokenList.get(position).toString(),
                                                selectedExchange!!.toString()
                                            )
                                            dialog.dismiss()
                                        }
                                    }

                                // create and show the alert dialog
                                val dialog = builder.create()
                                dialog.show()
                            } else {
                                // selectedExchange was taken from exchNameList[position] just
                                // above, so this passes the same exchange.
                                AppConfig.getWatchListFromQuotes(
                                    this,
                                    scripSymbolList[position].toString(),
                                    selectedExchange!!.toString(),
                                    scripTokenList[position].toString()
                                )

                            }
                        }
                    }
                }
            }
        }

        else{
            // Detail view: fills the sheet, wires buy, sell, chart and watchlist buttons,
            // subscribes to the feed, then loads quotes and records history.
            Log.e("ClickedExchange", selectedExchangeForOptionList)
            Log.e("ClickedSymbol", selectedStripeTokenForOptionList)
            val bottomSheetDialogSearch = findViewById<View>(R.id.bottomSheetDialogSearch)
            bottomSheetDialogSearch.findViewById<FiraSans_TextView>(R.id.companyNameHeading).setText(selectedSymbolForOptionList)
            bottomSheetDialogSearch.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).setText(selectedCompanyForOptionsList)
            bottomSheetDialogSearch.findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).setText(selectedExchangeForOptionList)
            val lastTradedPriceTextView: TextView
            // Captured once here and reused by both button handlers and the initial quote request,
            // so all of them write the price into this one view.
            lastTradedPriceTextView = bottomSheetDialogSearch.findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
            try {
                lastTradedPriceTextView.setText("--.--")
            } catch (e: Exception) {
                Log.e("SetValueToException", e.message)
            }
            (bottomSheetDialogSearch.findViewById<View>(R.id.buyButtonForSearch) as TextView)
                .setOnClickListener { view ->
                    val userid = MyPref.getValueFromSharedPrefrence(
                        this,
                        "userid"
                    )
                    // Built inside the click, through the getters, so the request uses the
                    // selection current when the button is tapped, not when the sheet was opened.
                    val requestObjQuotes = JSONObject()
                    requestObjQuotes.put("Exchange", getSelectedExchangeForOptionList())
                    requestObjQuotes.put("Symbol", getSelectedStripeTokenForOptionList())
                    requestObjQuotes.put("ExchangeSeg", "")
                    requestObjQuotes.put("Token", getSelectedSymbolForOptionList())
                    requestObjQuotes.put("tradSymbol", getSelectedCompanyForOptionsList())
                    requestObjQuotes.put("uid", userid)
                    AppUtils.isPrefilledPriceMarketDepth = false
                    AppUtils.preFilledPrice = "0"
                    AppUtils.extraCallType = ""
                    AppUtils.isPlaceOrderReadOnly = false
                    getQuotesDetailFromSearchActivity(
                        this,
                        requestObjQuotes,
                        "B",
                        lastTradedPriceTextView
                    )
                }
            (bottomSheetDialogSearch.findViewById<View>(R.id.sellButtonForSearch) as TextView)
                .setOnClickListener {
                    val userid = MyPref.getValueFromSharedPrefrence(
                        this,
                        "userid"
                    )
                    val requestObjQuotes = JSONObject()
                    requestObjQuotes.put("Exchange", getSelectedExchangeForOptionList())
                    requestObjQuotes.put("Symbol", getSelectedStripeTokenForOptionList())
                    requestObjQuotes.put("ExchangeSeg", "")
                    requestObjQuotes.put("Token", getSelectedSymbolForOptionList())
                    requestObjQuotes.put("tradSymbol", getSelectedCompanyForOptionsList())
                    requestObjQuotes.put("uid", userid)
                    AppUtils.isPrefilledPriceMarketDepth = false
                    AppUtils.preFilledPrice = "0"
                    AppUtils.extraCallType = ""
                    AppUtils.isPlaceOrderReadOnly = false
                    getQuotesDetailFromSearchActivity(
                        this,
                        requestObjQuotes,
                        "S",
                        lastTradedPriceTextView
                    )
                }
            // Keyboard is hidden before the sheet is shown collapsed.
            hideKeyboard(this)
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            val viewPager: ViewPager = findViewById(R.id.vpPager)
            val supportFragmentManager = supportFragmentManager
            val tab_layoutBottomSheet = findViewById<TabLayout>(R.id.tab_layoutBottomSheet)
            // Three-page pager bound to the bottom sheet tabs for the selected exchange and token.
            val adapter = WatchListBottomSheetAdapterForValue(
                supportFragmentManager, 3,
                tab_layoutBottomSheet,
                MyPref.getValueFromSharedPrefrence(this, "userid"),
                selectedExchangeForOptionList, selectedStripeTokenForOptionList
            )
            viewPager.adapter = adapter
            // Tab taps move the pager to the same index.
            tab_layoutBottomSheet.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val viewPager: ViewPager = findViewById(R.id.vpPager)
                    viewPager.currentItem = tab!!.position
                    Log.e("SelectedItem", tab.position.toString())
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }
            })
            // Links tab titles and swipes to the pager set just above.
            tab_layoutBottomSheet.setupWithViewPager(viewPager)
            // Subscription key for the feed is the exchange segment and the token joined by a
            // pipe, e.g. segment "<seg>" and token "1234" give "<seg>|1234".
            val scripData = AppUtils.getExchangeSegmenteByExchangeName(selectedExchangeForOptionList)+"|"+selectedStripeTokenForOptionList
            // Keeps the bare token, without the segment prefix used in scripData.
            scripTokenForFeedFileter = selectedStripeTokenForOptionList
            Log.e(
                "ScripData2",
                scripData
            )
            // Opens the feed for scripData using the stored session id and user id.
            WebsocketClient.connect_to_server(
                this,
                scripData,
                MyPref.getValueFromSharedPrefrence(this, "userSessionId"),
                MyPref.getValueFromSharedPrefrence(this, "userid")
            )

            findViewById<FontAwesoneLEft_TextView>(R.id.showChart).setOnClickListener {
                // The sheet is hidden before the chart opens.
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
                val chartItemIntent = Intent(this, Chart::class.java)
                chartItemIntent.putExtra("exchange",getSelectedExchangeForOptionList())
                chartItemIntent.putExtra("scripSymbol", getSelectedSymbolForOptionList())
                chartItemIntent.putExtra("scripToken", getSelectedStripeTokenForOptionList())
                startActivity(chartItemIntent)
            }
            val addToWatchListImageViewQuotesTemp =
                this.findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist)
            addToWatchListImageViewQuotesTemp.setOnClickListener {
                // NSE and BSE pass the symbol as the name. Every other exchange passes the company
                // field instead.
                when {
                    (getSelectedExchangeForOptionList() == "NSE") -> {
                        AppConfig.getWatchListFromQuotes(
                            this,
                            getSelectedSymbolForOptionList(),
                            getSelectedExchangeForOptionList(),
                            getSelectedStripeTokenForOptionList()
                        )
                    }
                    (getSelectedExchangeForOptionList() == "BSE") -> {
                        AppConfig.getWatchListFromQuotes(
                            this,
                            getSelectedSymbolForOptionList(),
                            getSelectedExchangeForOptionList(),
                            getSelectedStripeTokenForOptionList()
                        )
                    }
                    else -> {
                        AppConfig.getWatchListFromQuotes(
                            this,
                            getSelectedCompanyForOptionsList(),
                            getSelectedExchangeForOptionList(),
                            getSelectedStripeTokenForOptionList()
                        )
                    }
                }
            }
            // Initial quote request. Unlike the buy and sell ones it also carries an empty
            // "scripOption".
            val userid = MyPref.getValueFromSharedPrefrence(this, "userid")
            val requestObjQuotes = JSONObject()
            requestObjQuotes.put("Exchange", selectedExchangeForOptionList)
            requestObjQuotes.put("Symbol", selectedStripeTokenForOptionList)
            requestObjQuotes.put("ExchangeSeg", "")
            requestObjQuotes.put("Token", selectedSymbolForOptionList)
            requestObjQuotes.put("tradSymbol", selectedCompanyForOptionsList)
            requestObjQuotes.put("uid", userid)
            requestObjQuotes.put("scripOption", "")
            Log.e(
                "RequestForQuotes",
                requestObjQuotes.toString()
            )
            // Stored in AppUtils so the market depth screen can reuse this request and its
            // headings.
            AppUtils.rootObjectForMarketDepth = requestObjQuotes
            AppUtils.companyNameHeadingMarketDepth = selectedSymbolForOptionList
            AppUtils.companySubHeadingMarketDepth = selectedCompanyForOptionsList
            // "NOT" requests quotes without a buy or sell side.
            getQuotesDetailFromSearchActivity(
                this, requestObjQuotes, "NOT", lastTradedPriceTextView
            )
            // Records the opened scrip in search history by its row id and exchange.
            addScriptoHistory(
                MyPref.getValueFromSharedPrefrence(
                    this,
                    "userid"
                ), selectedRowIdForOptionsList,
                selectedExchangeForOptionList
            )
        }
    }

}
