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
import androidx.fragment.app.FragmentManager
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
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

/**
 * One click callback drives the whole screen: ADD saves the scrip to a watchlist, and any other
 * type opens its quote sheet with buy, sell, chart and watchlist actions.
 */
class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData, get_listview {

    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Compared with "search", "buy", "sell" and "selectForBack". In the options path this decides
     * between adding to a watchlist, starting an order, or returning the scrip to the caller.
     */
    private var activityAction: String = ""
    /**
     * These three history lists are parallel and indexed by the same row position.
     */
    private val scripSymbolListHistoryResult = ArrayList<String>()
    private val scripTokenListHistoryResult = ArrayList<String>()
    private val exchNameListHistoryResult = ArrayList<String>()
    private var selectedStripeTokenForOptionList: String = ""
    private var selectedExchangeForOptionList: String = ""
    private var selectedSymbolForOptionList: String = ""
    private var selectedCompanyForOptionsList: String = ""
    private var selectedRowIdForOptionsList: String = ""
    private var watchListNames: ArrayList<String>? = ArrayList()
    /**
     * Only the value "OPTIONS" is checked; any other value, including the default, takes the cash
     * path.
     */
    private var SegmentName: String = "CASH"
    /**
     * These three search-result lists are parallel, with the same rule as the history lists.
     */
    private val exchNameList = ArrayList<String>()
    private val scripSymbolList = ArrayList<String>()
    private val scripTokenList = ArrayList<String>()
    private var selectedSymbol: String? = ""
    private var selectedExchange: String? = ""
    private var scripTokenForFeedFileter: String = ""
    /**
     * "Search" means no target watchlist is fixed and the user is asked to pick one.
     */
    private var WatchList: String? = ""

    // A click with type "ADD" puts the scrip into a watchlist; any other type opens its quote sheet.
    override fun itemClickOnSearchList(positon: Int, type: String) {
        Log.e("type", "$type ${SegmentName.toString()} ${activityAction.toString()}")


        if (type == "ADD") {

            if (SegmentName == "OPTIONS") {
                if (activityAction == "search") {
                    // An empty box (after trim) means the list on screen is the history. In that
                    // case positon indexes the three history lists, which must stay the same
                    // length and in the same order. text!! throws if the field has no Editable.
                    if (findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.trim().toString().length == 0) {
                        // In the options path, both "Search" and an empty WatchList open the
                        // chooser; any other value is treated as the target watchlist name.
                        if (WatchList != "Search" && WatchList != "") {
                            addItemToWatchList(
                                WatchList!!.toString(),
                                MyPref.getValueFromSharedPrefrence(this, "userid"),
                                scripTokenListHistoryResult[positon].toString(),
                                exchNameListHistoryResult[positon].toString()
                            )
                        } else {
                            val watchNamesList =
                                watchListNames?.toTypedArray<CharSequence>()
                            // A null watchListNames shows a toast here. In the cash path further
                            // down, a null list does nothing at all.
                            if (watchNamesList != null) {
                                if (watchListNames!!.size > 0) {

                                    Log.e("ArraySize", watchListNames.toString())
                                    // 999 means no row has been chosen yet. The single-choice list
                                    // starts with nothing checked (-1), so tapping the positive
                                    // button without a choice shows the error instead of adding.
                                    var selectedPosition = 999
                                    val alertBuilder = AlertDialog.Builder(this!!)
                                    alertBuilder.setTitle("Choose a watchlist")
                                    alertBuilder.setSingleChoiceItems(
                                        watchNamesList,
                                        -1
                                    ) { dialogInterface, i ->
                                        selectedPosition = i

                                    }
                                    alertBuilder.setNeutralButton("Cancel") { dialogInterface, i ->
                                    }
                                    alertBuilder.setPositiveButton("ADD") { dialogInterface, i ->
                                        if (selectedPosition == 999) {
                                            AppUtils.showErrorDialog(
                                                this!!,
                                                "Please select watchlist first"
                                            )
                                        } else {
                                            //code for add item in watchlist
                                            addItemToWatchList(
                                                watchNamesList[selectedPosition].toString(),
                                                MyPref.getValueFromSharedPrefrence(
                                                    this,
                                                    "userid"
                                                ),
                                                scripTokenListHistoryResult[positon].toString(),
                                                exchNameListHistoryResult[positon].toString()
                                            )
                                            dialogInterface.dismiss()
                                        }

                                    }
                                    val alertDialog = alertBuilder.create()
                                    alertDialog.show()


                                } else {
                                    // With no watchlists to choose from, the request goes through
                                    // AppConfig instead. Its arguments are symbol, exchange,
                                    // token, unlike addItemToWatchList, which takes name, uid,
                                    // token, exchange.
                                    AppConfig.getWatchListFromQuotes(
                                        this,
                                        scripSymbolListHistoryResult[positon].toString(),
                                        exchNameListHistoryResult[positon].toString(),
                                        scripTokenListHistoryResult[positon].toString()
                                    )

                                }
                            } else {
                                Toast.makeText(
                                    this!!,
                                    "Unable to load Watchlist",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        // With text in the box, the options row was already stored in the
                        // selected*ForOptionList fields, so positon is not used.
                        if (WatchList != "Search" && WatchList != "") {
                            addItemToWatchList(
                                WatchList!!.toString(),
                                MyPref.getValueFromSharedPrefrence(this, "userid"),
                                selectedStripeTokenForOptionList,
                                selectedExchangeForOptionList
                            )
                        } else {
                            val watchNamesList =
                                watchListNames?.toTypedArray<CharSequence>()
                            if (watchNamesList != null) {
                                if (watchListNames!!.size > 0) {

                                    Log.e("ArraySize", watchListNames.toString())
                                    var selectedPosition = 999
                                    val alertBuilder = AlertDialog.Builder(this!!)
                                    alertBuilder.setTitle("Choose a watchlist")
                                    alertBuilder.setSingleChoiceItems(
                                        watchNamesList,
                                        -1
                                    ) { dialogInterface, i ->
                                        selectedPosition = i

                                    }
                                    alertBuilder.setNeutralButton("Cancel") { dialogInterface, i ->
                                    }
                                    alertBuilder.setPositiveButton("OK") { dialogInterface, i ->
                                        if (selectedPosition == 999) {
                                            AppUtils.showErrorDialog(
                                                this!!,
                                                "Please select watchlist first"
                                            )
                                        } else {
                                            //code for add item in watchlist
                                            addItemToWatchList(
                                                watchNamesList[selectedPosition].toString(),
                                                MyPref.getValueFromSharedPrefrence(
                                                    this,
                                                    "userid"
                                                ),
                                                selectedStripeTokenForOptionList,
                                                selectedExchangeForOptionList
                                            )
                                            dialogInterface.dismiss()
                                        }

                                    }
                                    val alertDialog = alertBuilder.create()
                                    alertDialog.show()


                                } else {
                                    AppConfig.getWatchListFromQuotes(
                                        this,
                                        selectedSymbolForOptionList,
                                        selectedExchangeForOptionList,
                                        selectedStripeTokenForOptionList
                                    )

                                }
                            } else {
                                Toast.makeText(this!!, "Unable to load watchlist", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    }
                } else {

                    val lastTradePrice =
                        findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<View>(
                            calvano.tradingo.justrade.R.id.lastTradePrice
                        ) as TextView
                    // "--.--" stays as a placeholder until a price is written. The same TextView
                    // is handed to getQuotesDetailFromSearchActivity.
                    try {
                        lastTradePrice.setText("--.--")
                    } catch (ex: Exception) {
                        Log.e("SetValueToException", ex.message)
                    }

                    findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<FiraSans_TextView>(
                        R.id.companyNameHeading
                    ).text =
                        selectedSymbolForOptionList
                    findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<FiraSans_TextView>(
                        R.id.companyNameSubHeading
                    ).text =
                        selectedCompanyForOptionsList

                    var uidMy = MyPref.getValueFromSharedPrefrence(this, "userid")
                    var exchange: String = selectedExchangeForOptionList
                    var symbol: String = selectedStripeTokenForOptionList
                    // The request puts selectedStripeTokenForOptionList under "Symbol" and
                    // selectedSymbolForOptionList under "Token". Every request built in this class
                    // uses the same mapping, so change it in all of them together or none.
                    var token: String = selectedSymbolForOptionList
                    var tradSymbol: String = selectedCompanyForOptionsList
                    val rootObject = JSONObject()
                    rootObject.put("Exchange", exchange)
                    rootObject.put("Symbol", symbol)
                    rootObject.put("ExchangeSeg", "")
                    rootObject.put("Token", token)
                    rootObject.put("tradSymbol", tradSymbol)
                    rootObject.put("uid", uidMy)
                    Log.e("RequestForBuy", rootObject.toString())
                    // The third argument to getQuotesDetailFromSearchActivity is "B" for buy, "S"
                    // for sell and "NOT" for quote only. If activityAction matches none of "buy",
                    // "sell" or "selectForBack", no request is sent.
                    if (activityAction == "buy") {

                        // These are shared static flags. Resetting them first keeps a prefilled
                        // price or read-only mode set by another screen from carrying into this
                        // order.
                        AppUtils.isPrefilledPriceMarketDepth = false
                        AppUtils.preFilledPrice = "0"
                        AppUtils.extraCallType = ""
                        AppUtils.isPlaceOrderReadOnly = false


                        //call when search item need to buy
                        getQuotesDetailFromSearchActivity(
                            this,
                            rootObject,
                            "B",
                            lastTradePrice
                        )
                    } else if (activityAction == "sell") {
                        AppUtils.isPrefilledPriceMarketDepth = false
                        AppUtils.preFilledPrice = "0"
                        AppUtils.extraCallType = ""
                        AppUtils.isPlaceOrderReadOnly = false


                        //call when search item need to sell
                        getQuotesDetailFromSearchActivity(
                            this,
                            rootObject,
                            "S",
                            lastTradePrice
                        )

                    } else if (activityAction == "selectForBack") {

                        // Hands the chosen scrip back to the caller and closes. "SelectedScrip"
                        // carries the company string, not the symbol.
                        val intent = Intent()
                        intent.putExtra(
                            "SelectedScrip",
                            selectedCompanyForOptionsList
                        )
                        intent.putExtra(
                            "SelectedExchange",
                            selectedExchangeForOptionList
                        )
                        intent.putExtra(
                            "SelectedToken",
                            selectedStripeTokenForOptionList
                        )
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            } else {

                // Same split as above: an empty box reads the history lists, otherwise the
                // search-result lists. Both sets must line up with the adapter rows for positon to
                // pick the right scrip.
                if (findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.trim().toString().length == 0) {
                    selectedSymbol =
                        scripSymbolListHistoryResult[positon].toString()
                    // selectedExchange is stored before the dialog opens, and the ADD handler
                    // reads it when tapped.
                    selectedExchange = exchNameListHistoryResult[positon].toString()
                    // Here only "Search" opens the chooser. Any other value, including an empty
                    // one, is passed straight to addItemToWatchList.
                    if (WatchList == "Search") {

                        val watchNamesList =
                            watchListNames?.toTypedArray<CharSequence>()



                        if (watchNamesList != null) {
                            if (watchListNames!!.size > 0) {

                                Log.e("ArraySize", watchListNames.toString())
                                var selectedPosition = 999
                                val alertBuilder = AlertDialog.Builder(this!!)
                                alertBuilder.setTitle("Choose a watchlist")
                                alertBuilder.setSingleChoiceItems(
                                    watchNamesList,
                                    -1
                                ) { dialogInterface, i ->
                                    selectedPosition = i

                                }
                                alertBuilder.setNeutralButton("Cancel") { dialogInterface, i ->
                                }
                                alertBuilder.setPositiveButton("ADD") { dialogInterface, i ->
                                    if (selectedPosition == 999) {
                                        AppUtils.showErrorDialog(
                                            this!!,
                                            "Please select wathclist first"
                                        )
                                    } else {
                                        //code for add item in watchlist
                                        addItemToWatchList(
                                            watchNamesList[selectedPosition].toString(),
                                            MyPref.getValueFromSharedPrefrence(this, "userid"),
                                            scripTokenListHistoryResult[positon].toString(),
                                            selectedExchange!!.toString()
                                        )
                                        dialogInterface.dismiss()
                                    }

                                }
                                val alertDialog = alertBuilder.create()
                                alertDialog.show()

                            } else {
                                AppConfig.getWatchListFromQuotes(
                                    this,
                                    scripSymbolListHistoryResult[positon].toString(),
                                    selectedExchange!!.toString(),
                                    scripTokenListHistoryResult[positon].toString()
                                )
                            }
                        }
                    } else {

                        addItemToWatchList(
                            WatchList!!.toString(),
                            MyPref.getValueFromSharedPrefrence(this, "userid"),
                            scripTokenListHistoryResult[positon].toString(),
                            selectedExchange!!.toString()
                        )
                    }
                } else {
                    // Search-result lists, which are parallel and indexed by the same position as
                    // the row on screen.
                    selectedSymbol = scripSymbolList[positon].toString()
                    selectedExchange = exchNameList[positon].toString()
                    if (WatchList == "Search") {

                        val watchNamesList =
                            watchListNames?.toTypedArray<CharSequence>()
                        if (watchNamesList != null) {
                            if (watchListNames!!.size > 0) {

                                Log.e("ArraySize", watchListNames.toString())
                                var selectedPosition = 999
                                val alertBuilder = AlertDialog.Builder(this!!)
                                alertBuilder.setTitle("Choose a watchlist")
                                alertBuilder.setSingleChoiceItems(
                                    watchNamesList,
                                    -1
                                ) { dialogInterface, i ->
                                    selectedPosition = i

                                }
                                alertBuilder.setNeutralButton("Cancel") { dialogInterface, i ->
                                }
                                alertBuilder.setPositiveButton("ADD") { dialogInterface, i ->
                                    if (selectedPosition == 999) {
                                        AppUtils.showErrorDialog(
                                            this!!,
                                            "Please select watchlist first"
                                        )
                                    } else {
                                        //code for add item in watchlist
                                        addItemToWatchList(
                                            watchNamesList[selectedPosition].toString(),
                                            MyPref.getValueFromSharedPrefrence(this, "userid"),
                                            scripTokenList[positon].toString(),
                                            selectedExchange!!.toString()
                                        )
                                        dialogInterface.dismiss()
                                    }

                                }
                                val alertDialog = alertBuilder.create()
                                alertDialog.show()

                            } else {

                                AppConfig.getWatchListFromQuotes(
                                    this,
                                    scripSymbolList[positon].toString(),
                                    selectedExchange!!.toString(),
                                    scripTokenList[positon].toString()
                                )
                            }
                        }

                    } else {

                        addItemToWatchList(
                            WatchList!!.toString(),
                            MyPref.getValueFromSharedPrefrence(this, "userid"),
                            scripTokenList[positon].toString(),
                            selectedExchange!!.toString()
                        )
                    }
                }
            }

        } else {
            // Outside the ADD path the sheet is filled only from the selected*ForOptionList
            // fields, not from positon. Those fields must already hold the tapped row when this
            // callback runs.
            Log.e("ClickedExchange", selectedExchangeForOptionList)
            Log.e("ClickedSymbol", selectedStripeTokenForOptionList)


            findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<FiraSans_TextView>(
                R.id.companyNameHeading
            ).text =
                selectedSymbolForOptionList
            findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<FiraSans_TextView>(
                R.id.companyNameSubHeading
            ).text =
                selectedCompanyForOptionsList

            findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<FiraSans_TextView>(
                R.id.companyNameHeadingExchange
            ).text =
                selectedExchangeForOptionList

            val lastTradePrice =
                findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<View>(
                    calvano.tradingo.justrade.R.id.lastTradePrice
                ) as TextView
            // Placeholder shown before the new quote loads, so the previous scrip's price never
            // shows under the new heading.
            try {
                lastTradePrice.setText("--.--")
            } catch (ex: Exception) {
                Log.e("SetValueToException", ex.message)
            }


            var buyButton =
                findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<TextView>(
                    R.id.buyButtonForSearch
                )
            var sellButton =
                findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<TextView>(
                    R.id.sellButtonForSearch
                )
            // The handler reads the selection through the getters at tap time, not from the locals
            // above. A later row opened in the same sheet therefore buys the newer scrip. Calling
            // setOnClickListener again replaces the previous handler, so only one stays attached.
            buyButton.setOnClickListener(View.OnClickListener {

                var uidMy = MyPref.getValueFromSharedPrefrence(this, "userid")
                var exchange: String = getSelectedExchangeForOptionList()
                var symbol: String = getSelectedStripeTokenForOptionList()
                var token: String = getSelectedSymbolForOptionList()
                var tradSymbol: String = getSelectedCompanyForOptionsList()
                val rootObject = JSONObject()
                rootObject.put("Exchange", exchange)
                rootObject.put("Symbol", symbol)
                rootObject.put("ExchangeSeg", "")
                rootObject.put("Token", token)
                rootObject.put("tradSymbol", tradSymbol)
                rootObject.put("uid", uidMy)

                // Same reset as the direct buy path, so both routes start the order screen with no
                // prefilled price.
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0"
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = false
                getQuotesDetailFromSearchActivity(this, rootObject, "B", lastTradePrice)
            })

            sellButton.setOnClickListener(View.OnClickListener {
                var uidMy = MyPref.getValueFromSharedPrefrence(this, "userid")
                var exchange: String = getSelectedExchangeForOptionList()
                var symbol: String = getSelectedStripeTokenForOptionList()
                var token: String = getSelectedSymbolForOptionList()
                var tradSymbol: String = getSelectedCompanyForOptionsList()
                val rootObject = JSONObject()
                rootObject.put("Exchange", exchange)
                rootObject.put("Symbol", symbol)
                rootObject.put("ExchangeSeg", "")
                rootObject.put("Token", token)
                rootObject.put("tradSymbol", tradSymbol)
                rootObject.put("uid", uidMy)


                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0"
                AppUtils.extraCallType = ""


                AppUtils.isPlaceOrderReadOnly = false
                getQuotesDetailFromSearchActivity(this, rootObject, "S", lastTradePrice)

            })

            // The keyboard is closed and the sheet collapsed before the quote views are filled.
            hideKeyboard(this!!)
            if (bottomSheetBehavior != null) {
                (bottomSheetBehavior as BottomSheetBehavior<*>).state =
                    BottomSheetBehavior.STATE_COLLAPSED
            }

            val viewPager = findViewById<ViewPager>(R.id.vpPager)

            val fragmentManager: FragmentManager = supportFragmentManager

            val tabLayout = findViewById<TabLayout>(R.id.tab_layoutBottomSheet)
            // Three pages, tied to the tab layout and to the scrip currently selected. A new
            // adapter is set each time a row is opened.
            viewPager.adapter = WatchListBottomSheetAdapterForValue(
                fragmentManager,
                3,
                tabLayout,
                MyPref.getValueFromSharedPrefrence(this, "userid"),
                selectedExchangeForOptionList,
                selectedStripeTokenForOptionList
            )

            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {

                    var viewPager = findViewById<ViewPager>(R.id.vpPager)
                    viewPager.setCurrentItem(tab!!.position)
                    Log.e("SelectedItem", tab.position.toString())
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
            val viewPagerWatchList = findViewById<ViewPager>(R.id.vpPager)
            // setupWithViewPager keeps tabs and pages in step. The listener above also moves the
            // pager on tab selection.
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).setupWithViewPager(
                viewPagerWatchList
            )



            // Subscription key in the form segment code, "|", token. For example, a segment code S
            // and token 2885 give "S|2885".
            val segment: String =
                AppUtils.getExchangeSegmenteByExchangeName(selectedExchangeForOptionList) + "|" + selectedStripeTokenForOptionList
            // Records which token the current feed subscription belongs to.
            scripTokenForFeedFileter = selectedStripeTokenForOptionList
            var sessionID: String =
                MyPref.getValueFromSharedPrefrence(this, "userSessionId")
            var userid: String =
                MyPref.getValueFromSharedPrefrence(this, "userid")
            Log.e("ScripData3", segment)
            // The session id and user id come from shared preferences, so the socket uses the
            // logged-in session.
            WebsocketClient.connect_to_server(this, segment, sessionID, userid)

            // The sheet is hidden before the chart opens, so it is not left expanded behind it.
            findViewById<FontAwesoneLEft_TextView>(R.id.showChart).setOnClickListener {

                if (bottomSheetBehavior != null) {
                    (bottomSheetBehavior as BottomSheetBehavior<*>).state =
                        BottomSheetBehavior.STATE_HIDDEN
                }

                // The chart gets the exchange, symbol and token as read at tap time through the
                // getters.
                val i = Intent(this, Chart::class.java)
                i.putExtra("exchange", getSelectedExchangeForOptionList())
                i.putExtra("scripSymbol", getSelectedSymbolForOptionList())
                i.putExtra("scripToken", getSelectedStripeTokenForOptionList())
                startActivity(i)
            }

            // NSE and BSE pass the symbol. Every other exchange passes the company string in the
            // same argument.
            findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist).setOnClickListener {
                if (getSelectedExchangeForOptionList() == "NSE") {
                    AppConfig.getWatchListFromQuotes(
                        this,
                        getSelectedSymbolForOptionList().toString(),
                        getSelectedExchangeForOptionList().toString(),
                        getSelectedStripeTokenForOptionList().toString()
                    )

                } else if (getSelectedExchangeForOptionList() == "BSE") {
                    AppConfig.getWatchListFromQuotes(
                        this,
                        getSelectedSymbolForOptionList().toString(),
                        getSelectedExchangeForOptionList().toString(),
                        getSelectedStripeTokenForOptionList().toString()
                    )

                } else {
                    AppConfig.getWatchListFromQuotes(
                        this,
                        getSelectedCompanyForOptionsList().toString(),
                        getSelectedExchangeForOptionList().toString(),
                        getSelectedStripeTokenForOptionList().toString()
                    )

                }
            }


            // This quote request differs from the buy and sell ones only by the extra
            // "scripOption" key, which is always empty here. The field mapping matches the one
            // noted above.
            var uidMy = MyPref.getValueFromSharedPrefrence(this, "userid")
            var exchange: String = selectedExchangeForOptionList
            var symbol: String = selectedStripeTokenForOptionList
            var token: String = selectedSymbolForOptionList
            var tradSymbol: String = selectedCompanyForOptionsList
            var scripWatchList: String = ""
            val rootObject = JSONObject()
            rootObject.put("Exchange", exchange)
            rootObject.put("Symbol", symbol)
            rootObject.put("ExchangeSeg", "")
            rootObject.put("Token", token)
            rootObject.put("tradSymbol", tradSymbol)
            rootObject.put("uid", uidMy)
            // Always an empty string in this request.
            rootObject.put("scripOption", scripWatchList)
            Log.e("RequestForQuotes", rootObject.toString())
            // The request and both headings stay on AppUtils after this method returns. They are
            // set before the quote call, so whatever reads them sees the scrip the sheet is
            // showing.
            AppUtils.rootObjectForMarketDepth = rootObject
            AppUtils.companyNameHeadingMarketDepth = selectedSymbolForOptionList
            AppUtils.companySubHeadingMarketDepth = selectedCompanyForOptionsList

            //call when search item call for market activity
            getQuotesDetailFromSearchActivity(this, rootObject, "NOT", lastTradePrice)
            // The opened scrip is stored in history by row id and exchange after the quote request
            // is sent.
            addScriptoHistory(
                MyPref.getValueFromSharedPrefrence(this, "userid"),
                selectedRowIdForOptionsList, selectedExchangeForOptionList
            )

        }
    }


}
