/*
 * Runs the scrip search screen. onCreate picks the starting segment from the saved preference and
 * the enabled exchange codes, then builds the segment tabs through setUpTabLayouts. Each edit of
 * the search box goes through setUpValues to the view model; its responses fill parallel result
 * lists, attach list adapters and subscribe the returned rows to the live feed through
 * WebsocketClient. Row taps arrive through the SearchItemClickListner callbacks, which either add
 * the scrip to a watchlist or open the quote bottom sheet. Opening the sheet sets
 * scripTokenForFeedFileter, which the live-feed receiver matches ticks against, and calls
 * getQuotesDetailFromSearchActivity, which fills the price or, for buy and sell, opens the order
 * screen. The click paths rely on shared mutable state: the fields ending in ForOptionList or
 * ForOptionsList, history and result lists indexed by row position, the companion lists, and
 * AppUtils and AppConfig globals written before each request.
 */
package calvano.tradingo.view.search

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterChild
import calvano.tradingo.adapter.SearchAdapterOptions
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.ShowcaseManagerCustom
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.search.fragment.cash_fragment_sidebar
import calvano.tradingo.view.search.fragment.future_fragment
import calvano.tradingo.view.search.fragment.options_fragment
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment
import calvano.tradingo.viewmodel.SearchActivityViewModel
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.calvano.trading.Utils.MyPref.Companion.getValueFromSharedPrefrence
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jaredrummler.materialspinner.MaterialSpinner
import com.priverel.android.Chart
import com.warkiz.widget.IndicatorSeekBar
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Search screen for scrips. activityAction ("search", "buy", "sell", "selectForBack") decides what
 * a tapped result does; one click callback drives the screen: ADD saves the scrip to a watchlist,
 * and any other type opens its quote sheet with buy, sell, chart and watchlist actions.
 */
@Suppress("DEPRECATION")
class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData, get_listview {

    /**
     * Shared by every SearchActivity instance: quotes collected from the live feed, and per-row
     * "added" flags.
     */
    companion object Object {
        /**
         * Appended to by the live-feed receiver for every feed entry that carries "h", and emptied
         * only by onCreate and quotesData. Because it lives in the companion, a second
         * SearchActivity that clears it in onCreate also empties it for any instance still alive
         * beneath it.
         */
        var quotesValueArrayListSearch: ArrayList<QuotesValues> = arrayListOf()
        /**
         * One flag per row position, set true when an add to a watchlist starts from
         * itemClickOnSearchListForIcon. Every write checks the array size first, so a row at
         * position 1000 or beyond is still added but leaves no flag.
         */
        var checkStatusBoolean = BooleanArray(1000)
    }

    var listner: get_listview? = null
    var searchItemDialogOpened = false
    /**
     * Assigned in onCreate from the bottomSheetDialogSearch view, so a click callback or
     * onBackPressed arriving before that assignment would hit an uninitialised lateinit.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    /**
     * Must be assigned before setUpTabLayouts runs, because that call ends in setUpValues, which
     * asks this view model for search results or history.
     */
    lateinit var searchViewModel: SearchActivityViewModel
    /**
     * Holds the list view last handed over through getListView; each later call replaces it.
     */
    var viewPagersListView: ListView? = null

    /**
     * What a tapped result does: "search", "buy", "sell" or "selectForBack".
     */
    var activityAction = ""
    /**
     * These three are overwritten by every successful quote response in
     * getQuotesDetailFromSearchActivity and feed the signed change text shown in the sheet.
     */
    var quotesPercentChange = ""
    var quotesPreviousClose = ""
    var quotesLTP = ""

    /**
     * The history lists are indexed with the tapped row position whenever the search box is empty,
     * so their order has to match the rows the history list shows.
     */
    val instrumentNameListHistoryResult = ArrayList<String>()
    val scripSymbolListHistoryResult = ArrayList<String>()
    val scripTokenListHistoryResult = ArrayList<String>()
    val scripNameListHistoryResult = ArrayList<String>()
    val exchNameListHistoryResult = ArrayList<String>()
    var scripOptionListHistoryResult = ArrayList<String>()

    /**
     * The quote-sheet and option-row paths of both click callbacks read these fields instead of
     * indexing a list, so they must describe the tapped row before the callback arrives. The
     * button listeners built from them read them again at tap time, not at the moment the sheet
     * opened.
     */
    var selectedStripeTokenForOptionList = ""
    var selectedExchangeForOptionList = ""
    var selectedSymbolForOptionList = ""
    var selectedCompanyForOptionsList = ""
    /**
     * Sent to addScriptoHistory as the row id each time a quote sheet opens from a click callback.
     */
    var selectedRowIdForOptionsList = ""
    var selectedScripOptionsForOptionsList = ""

    /**
     * Names offered by the watchlist chooser, taken from the "item" extra in onCreate. When it
     * stays empty, the add paths hand over to AppConfig.getWatchListFromQuotes instead of showing
     * a chooser.
     */
    var watchListNames = ArrayList<String>()
    var firstFrag = FirstFragment()
    var secondFrag = Second()
    var thirdFra = ThirdFragment()

    /**
     * Sent as the instrument type with every search. The initial "EQUITY" is replaced in onCreate
     * by "Equity", "Commodity", "Currency" or the saved segment, and survives only when the
     * fallback is taken and no enabled exchange code matches any of its branches.
     */
    var instrumentType = "EQUITY"
    /**
     * Compared exactly with "OPTIONS", "FUTURES" and "CASH" to choose which list fragment is
     * switched and which view-model query runs; the tab listener changes it when the user switches
     * tabs.
     */
    var segmentName = "CASH"

    /**
     * The seven result lists are parallel: one index describes one result row. The loadData
     * observer in setUpValues clears all of them before refilling, which keeps the indexes aligned
     * from one response to the next.
     */
    val exchNameList = ArrayList<String>()
    val scripSymbolList = ArrayList<String>()
    val scripTokenList = ArrayList<String>()
    val scripNameList = ArrayList<String>()
    val instrumentNameList = ArrayList<String>()
    /**
     * Cleared and refilled by both search responses, so after an option search it follows the
     * option rows while the other result lists still hold the last loadData rows.
     */
    val rowIdList = ArrayList<String>()
    val scripOption = ArrayList<String>()

    /**
     * selectedSymbol and selectedExchange are set by the non-option add paths so the chooser's
     * later Add handler uses the same exchange, and quotesData writes them into the
     * bottomSheetDialog view when that view exists.
     */
    var selectedUid: String? = ""
    var selectedSymbol: String? = ""
    var selectedExchange: String? = ""
    var selectedMWname: String? = ""

    /**
     * Decides which tabs and pager adapter setUpTabLayouts builds: 3 for CASH, FUTURE and OPTIONS,
     * 2 for two tabs, 1 for the single debt tab. null or any other value adds no tabs and leaves
     * the pager adapter as it was.
     */
    var showTabCount: Int? = 3
    /**
     * Compared with the "tk" value of incoming feed entries and of getUpdatedFeed data; only a
     * matching entry updates the sheet's price. Every path that opens the quote sheet sets it
     * right before subscribing to the feed.
     */
    var scripTokenForFeedFileter: String? = ""
    /**
     * Rebuilt from the server's list by getWatchList_2 each time that request answers.
     */
    var nameOfWatchLists = ArrayList<String>()
    var stripeData = JSONObject()

    /**
     * The three list fragments are single instances shared by whichever pager adapter
     * setUpTabLayouts installs. setUpValues and the text watcher reach their list views through
     * fragment.view, so a call made before a fragment has a view throws inside its try block and
     * is skipped.
     */
    var cashFrag = cash_fragment_sidebar()
    var futureFrag = future_fragment()
    var optionFrag = options_fragment()

    /**
     * The watch list named by the caller ("WatchList" extra).
     */
    var WatchList: String? = ""

    var searchTokenID: String? = null
    var symbolPrefix: String? = null
    var selectedItemData: String? = ""
    var selectedJson: JSONObject? = null
    var FullQuatation: String? = "OFF"
    var companyName: String? = null
    var companySubName: String? = null
    var last_trade_price: String? = null
    var last_trade_price2: String? = null
    var orderType: String? = null
    var PrefData: String? = null

    /**
     * Finishes the screen when a "return.exitme" broadcast arrives. It is registered in onResume
     * but unregistered only in onDestroy, so it can also finish a SearchActivity that is paused
     * under another screen.
     */
    private val exitMeBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", "$data")
            Log.e("ExitApp", "$method")
            // Both extras must match; a missing extra is null and compares unequal, so the screen
            // stays open.
            if (method.equals("FinishActivity") && data.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }

    }

    //    ----------------------Broadcast Receiver To Get Live Feed Data----------------------------------------------------------------//
    //    Receive Live Results From Service And Update The Bottom Sheet
    private val getLiveFeedService = object : BroadcastReceiver() {
        // Handles "return.liveFeed" broadcasts only between onResume and onPause, since onPause
        // unregisters it; ticks sent while the screen is paused are not seen here.
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("BroadRecieveResSearch", data)
            Log.e("BroadRecieveSearch", method)
            // Any other method value is ignored without touching the views or relaying anything.
            if (method.equals("getLiveFeed")) {
                // The data extra must be a JSON array; any other text throws JSONException out of
                // onReceive.
                val feed = JSONArray(data)
                // The whole array is relayed as "return.liveFeedData" before any filtering, so
                // listeners of that action see every entry, not only the one for the open sheet.
                val json_obj = Intent("return.liveFeedData")
                json_obj.putExtra("liveFeedData", "" + feed.toString())
                json_obj.putExtra("method", "liveFeedData")
                sendBroadcast(json_obj)

                // An array of exactly two entries and an array of any other length go through the
                // same per-entry steps below: update the sheet for the filtered token, then
                // collect full quote entries.
                if (feed.length() == 2) {

                    for (i in 0 until feed.length()) {
                        val objFeed: JSONObject = feed.getJSONObject(i)
                        // An entry changes the sheet only when its "tk" equals
                        // scripTokenForFeedFileter and it also carries "ltp"; entries for other
                        // tokens skip straight to the collection step.
                        if (objFeed.has("tk")) {
                            if (objFeed.getString("tk").equals(scripTokenForFeedFileter)) {
                                if (objFeed.has("ltp")) {
                                    Log.e("DataObject", objFeed.toString())
                                    // The sheet is looked up again on every tick; this is the same
                                    // price view that a "NOT" quote response fills.
                                    findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice).setText("" + objFeed.getString("ltp"), TextView.BufferType.NORMAL)
                                    // "ut" is split on spaces: the first piece goes to the date
                                    // view and the second piece to the time view.
                                    if (objFeed.has("ut")) {
                                        findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.bottomSheetDate).setText("" + objFeed.getString("ut").split(" ").get(0), TextView.BufferType.NORMAL)
                                        findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.bottomSheetTime).setText("" + objFeed.getString("ut").split(" ").get(1), TextView.BufferType.NORMAL)
                                    }

                                    // The matching price is rebroadcast alone as
                                    // "return.response2" with method "LTP", after the sheet has
                                    // been updated.
                                    val json_obj = Intent("return.response2")
                                    json_obj.putExtra("ltp", "" + objFeed.getString("ltp"))
                                    json_obj.putExtra("method", "LTP")
                                    sendBroadcast(json_obj)
                                }
                            }
                        }
                        Log.e("QuotesObjectTOP>>>", objFeed.toString())
                        // Entries carrying "h" are treated as full quotes. optString turns every
                        // missing key into "", and the short key "e" fills the exchange slot.
                        // Entries are appended, never replaced, so the same token arriving twice
                        // leaves two objects in the shared list.
                        if (objFeed.has("h")) {
                            Log.e("QuotesObjectValue", objFeed.toString())
                            val to = objFeed.optString("to")
                            val lo = objFeed.optString("lo")
                            val ts = objFeed.optString("ts")
                            val toi = objFeed.optString("toi")
                            val ltp = objFeed.optString("ltp")
                            val ltq = objFeed.optString("ltq")
                            val tk = objFeed.optString("tk")
                            val bs = objFeed.optString("bs")
                            val ltt = objFeed.optString("ltt")
                            val lcl = objFeed.optString("lcl")
                            val tsq = objFeed.optString("tsq")
                            val cng = objFeed.optString("cng")
                            val bp = objFeed.optString("bp")
                            val bq = objFeed.optString("bq")
                            val mc = objFeed.optString("mc")
                            val isdc = objFeed.optString("isdc")
                            val name = objFeed.optString("name")
                            val tbq = objFeed.optString("tbq")
                            val yh = objFeed.optString("yh")
                            val exch = objFeed.optString("e")
                            val sp = objFeed.optString("sp")
                            val op = objFeed.optString("op")
                            val c = objFeed.optString("c")
                            val ut = objFeed.optString("ut")
                            val h = objFeed.optString("h")
                            val v = objFeed.optString("v")
                            val nc = objFeed.optString("nc")
                            val ap = objFeed.optString("ap")
                            val yl = objFeed.optString("yl")
                            val ucl = objFeed.optString("ucl")
                            // The thirty values go to QuotesValues in the order they were read
                            // above; reordering either side would shift every later field.
                            val quotesOBJ = QuotesValues(to, lo, ts, toi, ltp, ltq, tk, bs, ltt, lcl, tsq, cng, bp, bq, mc, isdc, name, tbq, yh, exch, sp, op, c, ut, h, v, nc, ap, yl, ucl)
                            quotesValueArrayListSearch.add(quotesOBJ)

                        }

                    }

                } else {

                    for (i in 0 until feed.length()) {
                        val objFeed: JSONObject = feed.getJSONObject(i)
                        // Same token filter as in the two-entry branch: only the scrip shown in
                        // the sheet updates its views.
                        if (objFeed.has("tk")) {
                            if (objFeed.getString("tk").equals(scripTokenForFeedFileter)) {
                                if (objFeed.has("ltp")) {
                                    findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice).setText("" + objFeed.getString("ltp"), TextView.BufferType.NORMAL)
                                    if (objFeed.has("ut")) {
                                        findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.bottomSheetDate).setText("" + objFeed.getString("ut").split(" ").get(0), TextView.BufferType.NORMAL)
                                        findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.bottomSheetTime).setText("" + objFeed.getString("ut").split(" ").get(1), TextView.BufferType.NORMAL)
                                    }

                                    val json_obj = Intent("return.response2")
                                    json_obj.putExtra("ltp", "" + objFeed.getString("ltp"))
                                    json_obj.putExtra("method", "LTP")
                                    sendBroadcast(json_obj)
                                }
                            }
                        }
                        Log.e("QuotesObjectTOP>>>", objFeed.toString())
                        // Same full-quote collection as above; nothing here trims the list, so it
                        // grows with every feed broadcast until onCreate or quotesData clears it.
                        if (objFeed.has("h")) {
                            Log.e("QuotesObjectValue", objFeed.toString())
                            val to = objFeed.optString("to")
                            val lo = objFeed.optString("lo")
                            val ts = objFeed.optString("ts")
                            val toi = objFeed.optString("toi")
                            val ltp = objFeed.optString("ltp")
                            val ltq = objFeed.optString("ltq")
                            val tk = objFeed.optString("tk")
                            val bs = objFeed.optString("bs")
                            val ltt = objFeed.optString("ltt")
                            val lcl = objFeed.optString("lcl")
                            val tsq = objFeed.optString("tsq")
                            val cng = objFeed.optString("cng")
                            val bp = objFeed.optString("bp")
                            val bq = objFeed.optString("bq")
                            val mc = objFeed.optString("mc")
                            val isdc = objFeed.optString("isdc")
                            val name = objFeed.optString("name")
                            val tbq = objFeed.optString("tbq")
                            val yh = objFeed.optString("yh")
                            val exch = objFeed.optString("e")
                            val sp = objFeed.optString("sp")
                            val op = objFeed.optString("op")
                            val c = objFeed.optString("c")
                            val ut = objFeed.optString("ut")
                            val h = objFeed.optString("h")
                            val v = objFeed.optString("v")
                            val nc = objFeed.optString("nc")
                            val ap = objFeed.optString("ap")
                            val yl = objFeed.optString("yl")
                            val ucl = objFeed.optString("ucl")
                            val quotesOBJ = QuotesValues(to, lo, ts, toi, ltp, ltq, tk, bs, ltt, lcl, tsq, cng, bp, bq, mc, isdc, name, tbq, yh, exch, sp, op, c, ut, h, v, nc, ap, yl, ucl)
                            quotesValueArrayListSearch.add(quotesOBJ)

                        }

                    }

                }

            }
        }

    }

    /**
     * Looks up option contracts for a scrip through the view model and hands the answer, together
     * with the exchange and the three spinners, to ExpandOptionsObserver. The instrumentType
     * parameter shadows the field, so the caller's value is sent rather than the screen's current
     * segment.
     */
    override fun expandOptionsData(
        exchangeName: String,
        scripToken: String,
        instrumentType: String,
        segmentName: String,
        expirySpinner: MaterialSpinner,
        typeSpinner: MaterialSpinner,
        stockPriceSpinne: MaterialSpinner
    ) {
        searchViewModel.getOptionsByScripSymbol(this@SearchActivity, scripToken, instrumentType, exchangeName)
            .observe(
                this@SearchActivity,
                ExpandOptionsObserver(this@SearchActivity, exchangeName, expirySpinner, typeSpinner, stockPriceSpinne)
            )
    }

    /**
     * Stores the list view handed over by a fragment so the activity can reach it later through
     * viewPagersListView.
     */
    override fun getListView(listview: ListView) {
        Log.e("GetListViewCalledIn", "SearchActivity")
        viewPagersListView = listview
    }

    @Throws(JSONException::class)
    override fun getUpdatedFeed(data: String) {
        val jsonArray = JSONArray(data)
        val jsonObject = jsonArray.getJSONObject(0)
        // Both "ltp" and a "tk" equal to scripTokenForFeedFileter are needed; with "ltp" present
        // but "tk" missing, getString throws instead of skipping.
        if (jsonObject.has("ltp")) {
            if (jsonObject.getString("tk") == scripTokenForFeedFileter) {
                Log.e("DataObject", jsonObject.toString())
                val bottomSheet = findViewById<View>(R.id.bottomSheetDialogSearch)
                val lastTradePrice =
                    bottomSheet.findViewById<FiraSans_TextView>(R.id.lastTradePrice)
                lastTradePrice.setText(
                    "" + jsonObject.getString("ltp"),
                    TextView.BufferType.NORMAL
                )


                // This path broadcasts "return.response", while the live-feed receiver uses
                // "return.response2"; a listener has to register for the action it expects.
                val intent = Intent("return.response")
                intent.putExtra("ltp", "" + jsonObject.getString("ltp"))
                intent.putExtra("method", "LTP")
                sendBroadcast(intent)
                Log.e("DataSentBroadCastSearch", data.toString())
            }
        }
    }

    /**
     * Handles a tap on a result row's icon. The choice runs type first, then segment, then action,
     * then whether the search box is empty: "ADD" sends the scrip to a watchlist and marks the
     * icon and checkStatusBoolean, while any other type opens the quote sheet. An empty box means
     * the rows are history, so position indexes the history lists; otherwise the result lists or
     * the ForOptionList fields are read.
     */
    override fun itemClickOnSearchListForIcon(position: Int, type: String, rightIconImageView: ImageView) {
        if (type == "ADD") {
            // Within OPTIONS, the typed-search branch identifies the scrip through the
            // ForOptionList fields and never indexes a list with position.
            if (segmentName == "OPTIONS") {

                // Only the "search" action adds to a watchlist here; "buy", "sell" and
                // "selectForBack" go to the else branch further down even though the type is
                // "ADD".
                if (activityAction == "search") {
                    // A box that is empty after trimming means the rows shown are search history,
                    // so position indexes the history lists. For example a box holding only spaces
                    // trims to length 0 and takes this branch.
                    if(findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.trim().toString().length == 0) {
                        // A watchlist named by the caller is added to directly, without a chooser;
                        // only "Search" or "" lead to the chooser.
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
                                // With names available a single-choice chooser is shown; with
                                // none, AppConfig.getWatchListFromQuotes is asked to handle the
                                // add instead.
                                if (watchListNames!!.size > 0) {
                                    Log.e("ArraySize", watchListNames.toString())
                                    // 999 means no watchlist has been picked yet
                                    var selectedPos: Int = 999

                                    // Checked item -1 means no row starts selected, so selectedPos
                                    // stays at 999 until the user taps a name; the lambdas share
                                    // the captured selectedPos, so the Add button reads the latest
                                    // tap.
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
                                                // AlertDialog closes itself once a button handler
                                                // returns, so with nothing chosen the chooser
                                                // disappears behind this error and the user has to
                                                // tap the row's icon again.
                                                AppUtils.showErrorDialog(
                                                    this,
                                                    "Please select watchlist first"
                                                )
                                            } else {
                                                // The icon and flag are set before the request is
                                                // sent, so they mark the row even if the server
                                                // later rejects the add or addItemToWatchList stops
                                                // at its exchange check.
                                                rightIconImageView!!.setImageResource(R.drawable.righticon)
                                                if (checkStatusBoolean.size > position) {
                                                    checkStatusBoolean[position] = true
                                                }
                                                // Sends the chosen name with the token and exchange
                                                // taken from the same history position as the tapped
                                                // row.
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
                                                // The request is only queued at this point; its
                                                // answer arrives later in addItemToWatchList's own
                                                // callback.
                                                dialog.dismiss()
                                            }
                                        }

                                    // create and show the alert dialog
                                    val dialog = builder.create()
                                    dialog.show()
                                } else {
                                    // Without names, the AppConfig flow receives the history
                                    // symbol, exchange and token at the tapped position.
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
                        // With text in the box, the scrip comes from the ForOptionList fields, so
                        // position plays no part on this path.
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
                                // Same chooser as the history path, but the add sends the
                                // ForOptionList token and exchange.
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
                                                // As in the history path, the icon and flag change
                                                // before the server has answered.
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
                                    // Falls back to the AppConfig flow with the ForOptionList
                                    // symbol, exchange and token.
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
                    // Any action other than "search" in OPTIONS acts on the scrip at once: the
                    // header is filled, the price is blanked, and "buy", "sell" or "selectForBack"
                    // decides the rest. An action outside those three only changes the header.
                    val bottomSheetDialogSearch = findViewById<View>(R.id.bottomSheetDialogSearch)
                    val lastTradedPriceTextView: TextView
                    lastTradedPriceTextView =
                        bottomSheetDialogSearch.findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                    // A failing setText is only logged, so the rest of the branch still runs.
                    try {
                        lastTradedPriceTextView.setText("--.--")
                    } catch (e: Exception) {
                        Log.e("SetValueToException", e.message)
                    }
                    bottomSheetDialogSearch.findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                        .setText(selectedSymbolForOptionList)
                    bottomSheetDialogSearch.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
                        .setText(selectedCompanyForOptionsList)
                    // The request pairs "Symbol" with the token field and "Token" with the symbol
                    // field; getQuotesDetailFromSearchActivity reads them crosswise again, putting
                    // "Token" into the order screen's "symbol" extra and "Symbol" into its "token"
                    // extra.
                    val userid = MyPref.getValueFromSharedPrefrence(this, "userid")
                    val requestObjQuotes = JSONObject()
                    requestObjQuotes.put("Exchange", selectedExchangeForOptionList)
                    requestObjQuotes.put("Symbol", selectedStripeTokenForOptionList)
                    requestObjQuotes.put("ExchangeSeg", "")
                    requestObjQuotes.put("Token", selectedSymbolForOptionList)
                    requestObjQuotes.put("tradSymbol", selectedCompanyForOptionsList)
                    requestObjQuotes.put("uid", userid)
                    Log.e("RequestForBuy", requestObjQuotes.toString())
                    // Before buying or selling, the four AppUtils order globals are reset to no
                    // market-depth prefill, price "0", an empty call type and an editable order;
                    // the quote request then goes out with "B" or "S", and its response opens the
                    // order screen.
                    if (activityAction == "buy") {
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
                        // selectForBack returns the scrip name, exchange and token to the caller
                        // with RESULT_OK and closes the screen without sending any request.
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
                // For CASH and FUTURES an empty box again means history rows; the else branch uses
                // the result lists that the latest loadData response filled.
                if(findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.trim().toString().length == 0) {
                    // The picked symbol and exchange are kept in fields so the chooser's Add
                    // handler, which runs later, sends the same exchange.
                    selectedSymbol = scripSymbolListHistoryResult[position].toString()
                    selectedExchange = exchNameListHistoryResult[position].toString()
                    Log.e("WatchListIf", WatchList.toString())
                    // With a named watchlist the icon and flag are set and the add is sent at
                    // once, without any dialog.
                    if (WatchList != "Search" && WatchList != "") {

                        if (rightIconImageView != null) {
                            rightIconImageView.setImageResource(R.drawable.righticon)
                        }
                        if (checkStatusBoolean.size > position) {
                            checkStatusBoolean[position] = true
                        }
                        // The history token at position is sent as the symbol; the exchange comes
                        // from selectedExchange set just above.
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
                                // No names to choose from, so the AppConfig flow gets the history
                                // symbol, exchange and token at position.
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
                    // Typed searches index the result lists, which the loadData response filled in
                    // the order its rows were shown.
                    selectedSymbol = scripSymbolList[position].toString()
                    selectedExchange = exchNameList[position].toString()
                    Log.e("WatchListElse", WatchList.toString())
                    if (WatchList != "Search" && WatchList != "") {
                        if (checkStatusBoolean.size > position) {
                            checkStatusBoolean[position] = true
                        }
                        // Flag, then icon, then the add; both marks stay even if the exchange
                        // check in addItemToWatchList refuses the scrip.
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
                                // Falls back to the AppConfig flow with the result-list symbol,
                                // the selected exchange and the result-list token.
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
            // Any type other than "ADD" opens the quote sheet for the scrip described by the
            // ForOptionList fields, whatever the segment or action.
            Log.e("ClickedExchange", selectedExchangeForOptionList)
            Log.e("ClickedSymbol", selectedStripeTokenForOptionList)
            val bottomSheetDialogSearch = findViewById<View>(R.id.bottomSheetDialogSearch)
            // The header shows symbol, company and exchange; getQuotesDetailFromSearchActivity
            // later reads the company sub heading back from this view, so it must be filled before
            // any quote request goes out.
            bottomSheetDialogSearch.findViewById<FiraSans_TextView>(R.id.companyNameHeading).setText(selectedSymbolForOptionList)
            bottomSheetDialogSearch.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).setText(selectedCompanyForOptionsList)
            bottomSheetDialogSearch.findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).setText(selectedExchangeForOptionList)
            val lastTradedPriceTextView: TextView
            lastTradedPriceTextView = bottomSheetDialogSearch.findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
            try {
                // The price shows "--.--" until the "NOT" quote response or a matching live tick
                // replaces it.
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
                    // setOnClickListener replaces the listener left by the previous scrip. The
                    // lambda reads the ForOptionList fields when the button is tapped, so any
                    // change to them after the sheet opened goes into the order request.
                    val requestObjQuotes = JSONObject()
                    requestObjQuotes.put("Exchange", selectedExchangeForOptionList)
                    requestObjQuotes.put("Symbol", selectedStripeTokenForOptionList)
                    requestObjQuotes.put("ExchangeSeg", "")
                    requestObjQuotes.put("Token", selectedSymbolForOptionList)
                    requestObjQuotes.put("tradSymbol", selectedCompanyForOptionsList)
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
                    // The sell button builds the same request and resets the same globals; only
                    // the order type "S" differs.
                    val requestObjQuotes = JSONObject()
                    requestObjQuotes.put("Exchange", selectedExchangeForOptionList)
                    requestObjQuotes.put("Symbol", selectedStripeTokenForOptionList)
                    requestObjQuotes.put("ExchangeSeg", "")
                    requestObjQuotes.put("Token", selectedSymbolForOptionList)
                    requestObjQuotes.put("tradSymbol", selectedCompanyForOptionsList)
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
            // Collapsed is the state that brings the sheet up; the state callback in onCreate then
            // shows the dim layer and the rounded background.
            hideKeyboard()
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            val viewPager: ViewPager = findViewById(R.id.vpPager)
            val supportFragmentManager = supportFragmentManager
            val tab_layoutBottomSheet = findViewById<TabLayout>(R.id.tab_layoutBottomSheet)
            // A new three-page adapter is built for every opened scrip; its getItemPosition
            // returns POSITION_NONE, so the pages are rebuilt for the new exchange and token
            // rather than kept from the previous one.
            val adapter = WatchListBottomSheetAdapterForValue(
                supportFragmentManager, 3,
                tab_layoutBottomSheet,
                MyPref.getValueFromSharedPrefrence(this, "userid"),
                selectedExchangeForOptionList, selectedStripeTokenForOptionList
            )
            viewPager.adapter = adapter
            // Tab taps move the pager to the same index; the listener of an earlier scrip is
            // removed first so they do not pile up.
            tab_layoutBottomSheet.clearOnTabSelectedListeners()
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
            // setupWithViewPager fills the strip from the adapter's titles, QUOTES, MARKET DEPTH
            // and ANALYSIS, replacing the numbered tabs setUpTabLayouts put there.
            tab_layoutBottomSheet.setupWithViewPager(viewPager)
            // The subscription text is the exchange segment from AppUtils, a "|", then the token;
            // the filter below is set to the same token so ticks for this subscription reach the
            // sheet.
            val scripData = AppUtils.getExchangeSegmenteByExchangeName(selectedExchangeForOptionList)+"|"+selectedStripeTokenForOptionList
            scripTokenForFeedFileter = selectedStripeTokenForOptionList
            Log.e(
                "ScripData2",
                scripData
            )
            // Subscribes this one scrip with the stored session id and user id.
            WebsocketClient.connect_to_server(
                this,
                scripData,
                MyPref.getValueFromSharedPrefrence(this, "userSessionId"),
                MyPref.getValueFromSharedPrefrence(this, "userid")
            )

            // The sheet is hidden before the chart opens, and the chart gets the exchange, symbol
            // and token extras.
            findViewById<FontAwesoneLEft_TextView>(R.id.showChart).setOnClickListener {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
                val chartItemIntent = Intent(this, Chart::class.java)
                chartItemIntent.putExtra("exchange",selectedExchangeForOptionList)
                chartItemIntent.putExtra("scripSymbol", selectedSymbolForOptionList)
                chartItemIntent.putExtra("scripToken", selectedStripeTokenForOptionList)
                startActivity(chartItemIntent)
            }
            // NSE and BSE scrips pass the symbol field as the name, while every other exchange
            // passes the company field; exchange and token are the same in all three calls.
            val addToWatchListImageViewQuotesTemp =
                this.findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist)
            addToWatchListImageViewQuotesTemp.setOnClickListener {
                when {
                    (selectedExchangeForOptionList == "NSE") -> {
                        AppConfig.getWatchListFromQuotes(
                            this,
                            selectedSymbolForOptionList,
                            selectedExchangeForOptionList,
                            selectedStripeTokenForOptionList
                        )
                    }
                    (selectedExchangeForOptionList == "BSE") -> {
                        AppConfig.getWatchListFromQuotes(
                            this,
                            selectedSymbolForOptionList,
                            selectedExchangeForOptionList,
                            selectedStripeTokenForOptionList
                        )
                    }
                    else -> {
                        AppConfig.getWatchListFromQuotes(
                            this,
                            selectedCompanyForOptionsList,
                            selectedExchangeForOptionList,
                            selectedStripeTokenForOptionList
                        )
                    }
                }
            }
            // This request carries "scripOption" as an empty string, unlike the buy and sell
            // requests, which leave it out.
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
            // The request and both headings are stored in AppUtils before the quote request goes
            // out.
            AppUtils.rootObjectForMarketDepth = requestObjQuotes
            AppUtils.companyNameHeadingMarketDepth = selectedSymbolForOptionList
            AppUtils.companySubHeadingMarketDepth = selectedCompanyForOptionsList
            // With "NOT" the response only fills the price view and the detail fields; no order
            // screen opens, and a failed response shows no error.
            getQuotesDetailFromSearchActivity(
                this, requestObjQuotes, "NOT", lastTradedPriceTextView
            )
            // Every opened sheet is recorded in the user's search history with its row id and
            // exchange.
            addScriptoHistory(
                MyPref.getValueFromSharedPrefrence(
                    this,
                    "userid"
                ), selectedRowIdForOptionsList,
                selectedExchangeForOptionList
            )
        }
    }

    // A click with type "ADD" puts the scrip into a watchlist; any other type opens its quote sheet.
    override fun itemClickOnSearchList(positon: Int, type: String) {
        // Handles a tap on a result row itself. It follows the same tree as
        // itemClickOnSearchListForIcon but has no icon to change and never sets
        // checkStatusBoolean.
        Log.e("type", "$type ${segmentName.toString()} ${activityAction.toString()}")


        if (type == "ADD") {

            // OPTIONS rows are identified through the ForOptionList fields on the typed path; CASH
            // and FUTURES rows index the lists.
            if (segmentName == "OPTIONS") {
                if (activityAction == "search") {
                    if (findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.trim().toString().length == 0) {
                        if (WatchList != "Search" && WatchList != "") {
                            addItemToWatchList(
                                WatchList!!.toString(),
                                MyPref.getValueFromSharedPrefrence(this, "userid"),
                                scripTokenListHistoryResult[positon].toString(),
                                exchNameListHistoryResult[positon].toString()
                            )
                        } else {
                            // The names are copied into a CharSequence array, so an open chooser
                            // keeps the names it was built with.
                            val watchNamesList =
                                watchListNames?.toTypedArray<CharSequence>()
                            if (watchNamesList != null) {
                                if (watchListNames!!.size > 0) {

                                    Log.e("ArraySize", watchListNames.toString())
                                    // 999 stays until a name is tapped; the checked item -1 below
                                    // means nothing starts selected.
                                    var selectedPosition = 999
                                    val alertBuilder = AlertDialog.Builder(this!!)
                                    alertBuilder.setTitle("Choose a watchlist")
                                    alertBuilder.setSingleChoiceItems(
                                        watchNamesList,
                                        -1
                                    ) { dialogInterface, i ->
                                        selectedPosition = i

                                    }
                                    // Cancel needs no body, because AlertDialog dismisses itself
                                    // after any of its buttons.
                                    alertBuilder.setNeutralButton("Cancel") { dialogInterface, i ->
                                    }
                                    // With no name chosen the error dialog opens and the chooser
                                    // still closes, since AlertDialog buttons dismiss it; the user
                                    // must tap the row again.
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
                                    // With no names, the AppConfig flow receives the history
                                    // symbol, exchange and token at the tapped position.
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
                        // Typed OPTIONS search: the add uses the ForOptionList token and exchange,
                        // never a list entry.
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
                                    // Same chooser as above, but its confirm button is labelled
                                    // "OK" here rather than "ADD".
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

                    // Non-search OPTIONS action: the price is blanked and the header filled before
                    // buy, sell or selectForBack is handled.
                    val lastTradePrice =
                        findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<View>(
                            calvano.tradingo.justrade.R.id.lastTradePrice
                        ) as TextView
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

                    // Same crossed pairing as in the icon handler: "Symbol" takes the token field
                    // and "Token" takes the symbol field.
                    var uidMy = MyPref.getValueFromSharedPrefrence(this, "userid")
                    var exchange: String = selectedExchangeForOptionList
                    var symbol: String = selectedStripeTokenForOptionList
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
                    // The AppUtils order globals are reset before the quote request whose "B"
                    // response opens the order screen.
                    if (activityAction == "buy") {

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

                        // Returns the picked scrip to the caller and finishes, without any quote
                        // request.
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

                // Empty box: the rows are history, so positon indexes the history lists.
                if (findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.trim().toString().length == 0) {
                    selectedSymbol =
                        scripSymbolListHistoryResult[positon].toString()
                    selectedExchange = exchNameListHistoryResult[positon].toString()
                    // Here "Search", an empty or a missing name opens the chooser. Any other
                    // value is passed straight to addItemToWatchList.
                    if (WatchList == "Search" || WatchList.isNullOrEmpty()) {

                        // The chooser works on an array copied from watchListNames at this moment.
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

                        // Any other WatchList value is added to straight away, without a dialog
                        // and without marking the row.
                        addItemToWatchList(
                            WatchList!!.toString(),
                            MyPref.getValueFromSharedPrefrence(this, "userid"),
                            scripTokenListHistoryResult[positon].toString(),
                            selectedExchange!!.toString()
                        )
                    }
                } else {
                    // Typed search: the result lists from the latest loadData response are indexed
                    // with positon.
                    selectedSymbol = scripSymbolList[positon].toString()
                    selectedExchange = exchNameList[positon].toString()
                    if (WatchList == "Search" || WatchList.isNullOrEmpty()) {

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

                        // Direct add to the named watchlist with the result-list token and the
                        // selected exchange.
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
            // Non-"ADD" taps open the quote sheet exactly as the icon handler does, from the
            // ForOptionList fields.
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

            // The exchange heading is filled here as well; the OPTIONS non-search branch above
            // leaves it as it was.
            findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<FiraSans_TextView>(
                R.id.companyNameHeadingExchange
            ).text =
                selectedExchangeForOptionList

            val lastTradePrice =
                findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<View>(
                    calvano.tradingo.justrade.R.id.lastTradePrice
                ) as TextView
            try {
                lastTradePrice.setText("--.--")
            } catch (ex: Exception) {
                Log.e("SetValueToException", ex.message)
            }


            // Both buttons are looked up once per opened sheet; their listeners read the
            // ForOptionList fields only when tapped.
            var buyButton =
                findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<TextView>(
                    R.id.buyButtonForSearch
                )
            var sellButton =
                findViewById<View>(R.id.bottomSheetDialogSearch)!!.findViewById<TextView>(
                    R.id.sellButtonForSearch
                )
            // Replaces the previous buy listener; the request is rebuilt from the fields at tap
            // time and sent with "B".
            buyButton.setOnClickListener(View.OnClickListener {

                var uidMy = MyPref.getValueFromSharedPrefrence(this, "userid")
                var exchange: String = selectedExchangeForOptionList
                var symbol: String = selectedStripeTokenForOptionList
                var token: String = selectedSymbolForOptionList
                var tradSymbol: String = selectedCompanyForOptionsList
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
                getQuotesDetailFromSearchActivity(this, rootObject, "B", lastTradePrice)
            })

            // Sell differs from buy only in the "S" order type.
            sellButton.setOnClickListener(View.OnClickListener {
                var uidMy = MyPref.getValueFromSharedPrefrence(this, "userid")
                var exchange: String = selectedExchangeForOptionList
                var symbol: String = selectedStripeTokenForOptionList
                var token: String = selectedSymbolForOptionList
                var tradSymbol: String = selectedCompanyForOptionsList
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

            hideKeyboard()
            // Collapsing brings the sheet up; the state callback in onCreate then makes the dim
            // layer visible.
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.state =
                    BottomSheetBehavior.STATE_COLLAPSED
            }

            val viewPager = findViewById<ViewPager>(R.id.vpPager)

            val fragmentManager: FragmentManager = supportFragmentManager

            val tabLayout = findViewById<TabLayout>(R.id.tab_layoutBottomSheet)
            // A new three-page adapter per scrip; POSITION_NONE in that adapter forces fresh pages
            // for the new exchange and token.
            viewPager.adapter = WatchListBottomSheetAdapterForValue(
                fragmentManager,
                3,
                tabLayout,
                MyPref.getValueFromSharedPrefrence(this, "userid"),
                selectedExchangeForOptionList,
                selectedStripeTokenForOptionList
            )

            // Old tab listeners are cleared first, so one tap moves the pager only once.
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).clearOnTabSelectedListeners()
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
            // Linking the strip to the pager replaces its tabs with QUOTES, MARKET DEPTH and
            // ANALYSIS from the adapter's titles.
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).setupWithViewPager(
                viewPagerWatchList
            )


            // Segment code, "|" and token form the subscription, and the filter is set to the same
            // token, so the receiver recognises this scrip's ticks.
            val segment: String =
                AppUtils.getExchangeSegmenteByExchangeName(selectedExchangeForOptionList) + "|" + selectedStripeTokenForOptionList
            scripTokenForFeedFileter = selectedStripeTokenForOptionList
            var sessionID: String =
                MyPref.getValueFromSharedPrefrence(this, "userSessionId")
            var userid: String =
                MyPref.getValueFromSharedPrefrence(this, "userid")
            Log.e("ScripData3", segment)
            // Subscribes this one scrip with the stored session and user ids.
            WebsocketClient.connect_to_server(this, segment, sessionID, userid)

            // The chart opens with the same exchange, symbol and token as the sheet, after the
            // sheet is hidden.
            findViewById<FontAwesoneLEft_TextView>(R.id.showChart).setOnClickListener {

                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.state =
                        BottomSheetBehavior.STATE_HIDDEN
                }

                val i = Intent(this, Chart::class.java)
                i.putExtra("exchange", selectedExchangeForOptionList)
                i.putExtra("scripSymbol", selectedSymbolForOptionList)
                i.putExtra("scripToken", selectedStripeTokenForOptionList)
                startActivity(i)
            }

            findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist).setOnClickListener {
                // NSE and BSE use the symbol field as the name; every other exchange uses the
                // company field.
                if (selectedExchangeForOptionList == "NSE") {
                    AppConfig.getWatchListFromQuotes(
                        this,
                        selectedSymbolForOptionList.toString(),
                        selectedExchangeForOptionList.toString(),
                        selectedStripeTokenForOptionList.toString()
                    )

                } else if (selectedExchangeForOptionList == "BSE") {
                    AppConfig.getWatchListFromQuotes(
                        this,
                        selectedSymbolForOptionList.toString(),
                        selectedExchangeForOptionList.toString(),
                        selectedStripeTokenForOptionList.toString()
                    )

                } else {
                    AppConfig.getWatchListFromQuotes(
                        this,
                        selectedCompanyForOptionsList.toString(),
                        selectedExchangeForOptionList.toString(),
                        selectedStripeTokenForOptionList.toString()
                    )

                }
            }


            var uidMy = MyPref.getValueFromSharedPrefrence(this, "userid")
            var exchange: String = selectedExchangeForOptionList
            var symbol: String = selectedStripeTokenForOptionList
            var token: String = selectedSymbolForOptionList
            var tradSymbol: String = selectedCompanyForOptionsList
            // The quote request carries "scripOption" as an empty string.
            var scripWatchList: String = ""
            val rootObject = JSONObject()
            rootObject.put("Exchange", exchange)
            rootObject.put("Symbol", symbol)
            rootObject.put("ExchangeSeg", "")
            rootObject.put("Token", token)
            rootObject.put("tradSymbol", tradSymbol)
            rootObject.put("uid", uidMy)
            rootObject.put("scripOption", scripWatchList)
            Log.e("RequestForQuotes", rootObject.toString())
            // The request and both headings are stored in AppUtils before the request goes out.
            AppUtils.rootObjectForMarketDepth = rootObject
            AppUtils.companyNameHeadingMarketDepth = selectedSymbolForOptionList
            AppUtils.companySubHeadingMarketDepth = selectedCompanyForOptionsList

            //call when search item call for market activity
            getQuotesDetailFromSearchActivity(this, rootObject, "NOT", lastTradePrice)
            // Records the opened scrip in the search history with its row id and exchange.
            addScriptoHistory(
                MyPref.getValueFromSharedPrefrence(this, "userid"),
                selectedRowIdForOptionsList, selectedExchangeForOptionList
            )

        }
    }

    /**
     * Sets up the screen in an order the later steps rely on: segment and showTabCount are decided
     * first, then the caller's extras, the view model and the bottom sheet, then the tabs and
     * pager, the listeners, the history request and, on first use, the showcase.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // The saved segment is compared with equals against "Equity", "Commodity" and "Currency",
        // the spellings the segment dialog stores, so case and spelling must match.
        val defaultSegment: String? = MyPref.getValueFromSharedPrefrence(
                this@SearchActivity,
                "DefaultSegmentSearch"
        )

        // Exchanges that must be enabled for the saved default segment to be used
        var exchstr = ""
        // Each segment maps to its group of exchange codes joined by "|", for the enabled-check
        // below.
        if (defaultSegment.equals("Equity")) {
            exchstr = "nse_cm|nse_fo|bse_cm|bse_fo";
        } else if (defaultSegment.equals("Commodity")) {
            exchstr = "mcx_fo|ncx_fo";
        } else if (defaultSegment.equals("Currency")) {
            exchstr = "cde_fo|bcs_fo";
        }

        // exchEnabled is a text of enabled exchange codes; every check in this method uses
        // contains on it, so a code counts wherever it appears in the text.
        var exchshow = MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled")
        Log.e("defaultSegment", defaultSegment.toString() + ":::::::" + exchshow);

        // The saved segment is used only when exchEnabled contains at least one exchange code
        // from exchstr. For example, with exchEnabled "nse_cm|nse_fo|mcx_fo" and a saved
        // "Commodity", mcx_fo is present, so Commodity is used.
        if (defaultSegment == null || defaultSegment.equals("") || exchstr.split("|").none { exchshow.contains(it) }) {
            // The fallback order is Equity, then Currency, then Commodity. The Equity branch
            // leaves showTabCount at its current value, which is 3 on a fresh start. If no code
            // matches at all, instrumentType and the label keep their initial values.
            if (MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("nse_fo") ||
                    MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("bse_fo") ||
                    MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("nse_cm") ||
                    MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("bse_cm")
            ) {
                // Any of the four Equity codes wins first, even when Currency or Commodity codes
                // are enabled as well.
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Equity"
                instrumentType = "Equity"
            } else if (MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("cde_fo") ||
                    MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("bcs_fo")
            ) {
                // Currency, like Commodity below, uses two tabs.
                showTabCount = 2;
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Currency"
                instrumentType = "Currency"
            } else if (MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("mcx_fo") ||
                    MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("ncx_fo")
            ) {
                showTabCount = 2
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Commodity"
                instrumentType = "Commodity"
            }
        } else {
            // A saved value outside the three spellings, such as "X", gives an empty exchstr;
            // split yields one empty piece, contains("") is true, so none is false and this branch
            // runs with instrumentType "X", showTabCount unchanged and the label as laid out.
            instrumentType = defaultSegment
            if (defaultSegment.equals("Equity")) {
                showTabCount = 3
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Equity"
            } else if (defaultSegment.equals("Commodity")) {
                showTabCount = 2
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Commodity"
            } else if (defaultSegment.equals("Currency")) {
                showTabCount = 2
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Currency"
            }
        }

        // Number of enabled segments; with one or none there is nothing to choose
        var showarrow = 0;
        // Equity is counted through the same codes as the fallback above and the dialog rows
        // below: nse_fo, bse_fo, nse_cm and bse_cm.
        if (MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("nse_fo") ||
                MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("bse_fo") || exchshow.contains("nse_cm") || exchshow.contains("bse_cm")) {
            // Each enabled group adds one; Equity counts once even when all four of its codes are
            // on.
            showarrow++;
        }
        if (MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("cde_fo") ||
                MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("bcs_fo")) {
            showarrow++;
        }
        if (MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("mcx_fo") ||
                MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("ncx_fo")) {
            showarrow++;
        }
        // With one group or none the segment is fixed: the label loses its drawable and gets 50 px
        // of right padding, and the label's click handler ignores taps because it checks showarrow
        // > 1.
        if(showarrow<=1){
            findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setPadding(0,0,50,0)
        }
        // The shared quote list starts empty for this screen.
        quotesValueArrayListSearch.clear()
        // The clear button stays hidden until the box holds at least two characters.
        findViewById<Button>(R.id.clearSearchText).visibility = View.GONE
        // WatchList is taken as given; "Search" or "" make the top bar read "Search" below.
        WatchList = intent.getStringExtra("WatchList")
        Log.e("WatchList", WatchList.toString().length.toString())
        // The "action" extra is required; without it this line throws before the rest of onCreate
        // runs.
        activityAction = intent.getStringExtra("action")!!

        // The chooser names are optional; without them watchListNames stays empty and the add
        // paths use the AppConfig flow.
        if (intent.getStringArrayListExtra("item") != null)
            watchListNames = intent.getStringArrayListExtra("item")!!

        if (WatchList.equals("Search")) {
            findViewById<TextView>(R.id.topBarText).text = "Search"
        } else if (WatchList.equals("")) {
            findViewById<TextView>(R.id.topBarText).text = "Search"
        } else
            findViewById<TextView>(R.id.topBarText).text = "Add to $WatchList"
        findViewById<AppCompatEditText>(R.id.searchTextBox).requestFocus()

        // Created before setUpTabLayouts, which ends in a view-model request.
        searchViewModel = ViewModelProviders.of(this).get(SearchActivityViewModel::class.java)

        // The behaviour is taken from the sheet view's layout params and set hidden at once, so
        // nothing covers the list at launch.
        this.bottomSheetBehavior = BottomSheetBehavior.from(
                findViewById<View>(R.id.bottomSheetDialogSearch)
        )

        if (this.bottomSheetBehavior != null) {
            this.bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        }

        if (this.bottomSheetBehavior != null) {
            // Keeps the dim layer in step with the sheet: visible when collapsed, gone when
            // hidden.
            this.bottomSheetBehavior!!.setBottomSheetCallback(object :
                    BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // Collapsed gets the rounded background and shows the dim layer; the null
                        // check covers layouts without blurlayoutSearch.
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            findViewById<View>(R.id.bottomSheetDialogSearch).setBackgroundResource(
                                    R.drawable.bottom_sheet_rounded
                            )

                            if (findViewById<LinearLayout>(R.id.blurlayoutSearch) != null) {
                                findViewById<LinearLayout>(R.id.blurlayoutSearch).visibility =
                                        View.VISIBLE
                            }
                        }
                        // On hide, the sheet's pager is sent back to its first page and the dim
                        // layer goes away.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            val myView1: View = findViewById(R.id.bottomSheetDialogSearch)
                            (myView1.findViewById<View>(R.id.vpPager) as ViewPager).currentItem = 0

                            if (findViewById<LinearLayout>(R.id.blurlayoutSearch) != null) {
                                findViewById<LinearLayout>(R.id.blurlayoutSearch).visibility =
                                        View.GONE
                            }
                        }
                        // Half-expanded only restores the rounded background; expanded and the
                        // other states change nothing here.
                        BottomSheetBehavior.STATE_HALF_EXPANDED ->
                            findViewById<View>(R.id.bottomSheetDialogSearch).setBackgroundResource(
                                    R.drawable.bottom_sheet_rounded
                            )
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }

        // This runs after instrumentType and showTabCount are settled above. Each dialog row calls
        // it again after changing them; the first tab each call adds sets segmentName.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(SearchTabSelectedListener(this))
        // On launch the box is empty, so this already requests the search history once through
        // setUpValues; the explicit request further down asks again.
        setUpTabLayouts()


        // Opens the segment chooser only when more than one group of exchanges is enabled.
        findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (showarrow > 1) {

                    // A plain Dialog pinned to the bottom of the screen, with a transparent window
                    // background and no dimming.
                    val txt_cash_marginPopUp = Dialog(this@SearchActivity)
                    txt_cash_marginPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    txt_cash_marginPopUp.setContentView(R.layout.search_dialog_position)
                    txt_cash_marginPopUp.setCanceledOnTouchOutside(true)
                    val window = txt_cash_marginPopUp.window
                    val wlp = window!!.attributes
                    wlp.gravity = Gravity.BOTTOM
                    // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
                    wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                    window.attributes = wlp
                    window.setBackgroundDrawableResource(android.R.color.transparent)
                    txt_cash_marginPopUp.setOnKeyListener(object : DialogInterface.OnKeyListener {
                        override fun onKey(
                                dialog: DialogInterface,
                                keyCode: Int,
                                event: KeyEvent
                        ): Boolean {
                            // Back closes only the dialog; returning true consumes the key so the
                            // activity does not also see it.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss()
                                return true
                            }
                            return false
                        }
                    })

                    val rel_Equity = txt_cash_marginPopUp.findViewById<RelativeLayout>(
                            R.id.rel_Equity
                    )
                    val tik1 = txt_cash_marginPopUp.findViewById<FontAwesoneLEft_TextView>(
                            R.id.tik1
                    )
                    val tik2 = txt_cash_marginPopUp.findViewById<FontAwesoneLEft_TextView>(R.id.tik2)
                    val tik3 = txt_cash_marginPopUp.findViewById<FontAwesoneLEft_TextView>(R.id.tik3)
                    // Exactly one tick marks the current segment. An instrumentType outside the
                    // three spellings leaves all ticks as laid out.
                    if (instrumentType.equals("Equity")) {
                        tik1.visibility = View.VISIBLE
                        tik2.visibility = View.INVISIBLE
                        tik3.visibility = View.INVISIBLE
                    } else if (instrumentType.equals("Commodity")) {
                        tik1.visibility = View.INVISIBLE
                        tik2.visibility = View.VISIBLE
                        tik3.visibility = View.INVISIBLE
                    } else if (instrumentType.equals("Currency")) {
                        tik1.visibility = View.INVISIBLE
                        tik2.visibility = View.INVISIBLE
                        tik3.visibility = View.VISIBLE
                    }

                    // Each row is shown only when one of its group's codes is enabled, using the
                    // same codes as the checks in onCreate.
                    if (MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("nse_fo") ||
                            MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("bse_fo") ||
                            MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("nse_cm") ||
                            MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("bse_cm")) {
                        rel_Equity.visibility = View.VISIBLE
                    } else {
                        rel_Equity.visibility = View.GONE
                    }

                    val rel_Comodity = txt_cash_marginPopUp.findViewById<RelativeLayout>(
                            R.id.rel_Comodity
                    )
                    if (MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("mcx_fo") ||
                            MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("ncx_fo")) {
                        rel_Comodity.visibility = View.VISIBLE
                    } else {
                        rel_Comodity.visibility = View.GONE
                    }

                    val rel_currancy = txt_cash_marginPopUp.findViewById<RelativeLayout>(
                            R.id.rel_currancy
                    )
                    if (MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("cde_fo") ||
                            MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("bcs_fo")) {
                        rel_currancy.visibility = View.VISIBLE
                    } else {
                        rel_currancy.visibility = View.GONE
                    }

                    // The choice is saved as DefaultSegmentSearch, so the next launch starts on
                    // it, provided its exchange group still passes the check in onCreate. The tabs
                    // are then rebuilt, and the pager of the current segmentName goes back to its
                    // first item.
                    rel_Equity.setOnClickListener(object : View.OnClickListener {
                        // Picking Equity sets three tabs, relabels, stores the choice and rebuilds
                        // the tabs, which also reruns the current query for the new segment.
                        override fun onClick(v: View?) {
                            tik1.visibility = View.VISIBLE
                            tik2.visibility = View.INVISIBLE
                            tik3.visibility = View.INVISIBLE
                            txt_cash_marginPopUp.dismiss()
                            showTabCount = 3
                            findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Equity"
                            instrumentType = "Equity"

                            // Stored so the next onCreate starts on Equity while any Equity code
                            // stays enabled.
                            MyPref.setValueToSharedPrefrence(
                                    this@SearchActivity,
                                    "DefaultSegmentSearch",
                                    "Equity"
                            )

                            setUpTabLayouts()
                            // segmentName is upper-cased before the case-sensitive comparisons
                            // with "OPTIONS", "FUTURES" and "CASH".
                            val segmentName = segmentName.toUpperCase()
                            if (segmentName.equals("OPTIONS")) {
                                // Each of the three segment names sends the pager back to its
                                // first page; any other segmentName leaves it where it is.
                                findViewById<ViewPager>(R.id.searchViewPager).currentItem = 0
                            } else if (segmentName.equals("FUTURES")) {
                                findViewById<ViewPager>(R.id.searchViewPager).currentItem = 0
                            } else if (segmentName.equals("CASH")) {
                                findViewById<ViewPager>(R.id.searchViewPager).currentItem = 0
                            }
                        }
                    })

                    // Commodity uses two tabs and then follows the same steps as Equity.
                    rel_Comodity.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            tik1.visibility = View.INVISIBLE
                            tik2.visibility = View.VISIBLE
                            tik3.visibility = View.INVISIBLE
                            txt_cash_marginPopUp.dismiss()
                            showTabCount = 2
                            findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Commodity"
                            instrumentType = "Commodity"

                            MyPref.setValueToSharedPrefrence(
                                    this@SearchActivity,
                                    "DefaultSegmentSearch",
                                    "Commodity"
                            )
                            setUpTabLayouts()
                            val segmentName = segmentName.toUpperCase()
                            if (segmentName.equals("OPTIONS")) {
                                findViewById<ViewPager>(R.id.searchViewPager).currentItem = 0
                            } else if (segmentName.equals("FUTURES")) {
                                findViewById<ViewPager>(R.id.searchViewPager).currentItem = 0
                            } else if (segmentName.equals("CASH")) {
                                findViewById<ViewPager>(R.id.searchViewPager).currentItem = 0
                            }
                        }
                    })

                    // Currency also uses two tabs and the same steps.
                    rel_currancy.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            tik1.visibility = View.INVISIBLE
                            tik2.visibility = View.INVISIBLE
                            tik3.visibility = View.VISIBLE
                            txt_cash_marginPopUp.dismiss()
                            showTabCount = 2
                            findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Currency"
                            instrumentType = "Currency"
                            MyPref.setValueToSharedPrefrence(
                                    this@SearchActivity,
                                    "DefaultSegmentSearch",
                                    "Currency"
                            )
                            setUpTabLayouts()
                            val segmentName = segmentName.toUpperCase()
                            if (segmentName.equals("OPTIONS")) {
                                findViewById<ViewPager>(R.id.searchViewPager).currentItem = 0
                            } else if (segmentName.equals("FUTURES")) {
                                findViewById<ViewPager>(R.id.searchViewPager).currentItem = 0
                            } else if (segmentName.equals("CASH")) {
                                findViewById<ViewPager>(R.id.searchViewPager).currentItem = 0
                            }
                        }
                    })

                    txt_cash_marginPopUp.show()

                }
            }
        })


        // Linking after setUpTabLayouts lets the tab strip take its titles from the pager adapter;
        // with the default auto-refresh the strip follows each adapter that later setUpTabLayouts
        // calls install.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.searchViewPager))

        // The screen draws its own top bar, so the action bar is hidden.
        val actionBar = supportActionBar
        actionBar?.hide()

        // A tap on the dim layer hides the sheet; the state callback then hides the layer itself.
        findViewById<LinearLayout>(R.id.blurlayoutSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ((bottomSheetBehavior != null &&
                                bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_HIDDEN) ||
                        bottomSheetBehavior == null) {

                    if (bottomSheetBehavior != null) {
                        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
            }
        })


        // Every edit reruns the search: two or more characters search, an empty box shows history,
        // and exactly one character only hides the clear button.
        findViewById<AppCompatEditText>(R.id.searchTextBox)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {

                val jsonObject = JSONObject()
                jsonObject.put("ScripName", s.toString())
                jsonObject.put("InstrumentType", instrumentType)
                jsonObject.put("SegmentName", segmentName)

                val str = findViewById<AppCompatEditText>(R.id.searchTextBox).text!!
                // For example "A" only hides the clear button, while "AB" switches the current
                // segment's fragment to its result list and sends the query.
                if (str.length > 1) {
                    findViewById<TextView>(R.id.recentSearchText).text = "SEARCH RESULTS"
                    findViewById<Button>(R.id.clearSearchText).visibility = View.VISIBLE
                    // Only the current segment's fragment is switched; a fragment without a view
                    // throws inside the try and is skipped.
                    if (segmentName.equals("OPTIONS")) {
                        try {
                            if (optionFrag != null && optionFrag != null) {
                                if (optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty) != null && optionFrag.view!!.findViewById<ListView>(
                                                R.id.listviewOptionEmpty
                                        ) != null
                                ) {
                                    optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty).visibility =
                                            View.GONE
                                }
                                if (optionFrag.view!!.findViewById<ListView>(R.id.listviewOption) != null && optionFrag.view!!.findViewById<ListView>(
                                                R.id.listviewOption
                                        ) != null
                                ) {
                                    optionFrag.view!!.findViewById<ListView>(R.id.listviewOption).visibility =
                                            View.VISIBLE
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    if (segmentName.equals("FUTURES")) {
                        try {
                            if (futureFrag != null && futureFrag != null) {
                                if (futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty) != null && futureFrag.view!!.findViewById<ListView>(
                                                R.id.listviewFutureEmpty
                                        ) != null
                                ) {
                                    futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty).visibility =
                                            View.GONE
                                }
                                if (futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture) != null && futureFrag.view!!.findViewById<ListView>(
                                                R.id.listviewFuture
                                        ) != null
                                ) {
                                    futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture).visibility =
                                            View.VISIBLE
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }


                    if (segmentName.equals("CASH")) {
                        try {
                            if (cashFrag != null && cashFrag != null) {
                                if (cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty) != null && cashFrag.view!!.findViewById<ListView>(
                                                R.id.listViewCashScripEmpty
                                        ) != null
                                ) {
                                    cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty).visibility =
                                            View.GONE
                                }
                                if (cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip) != null && cashFrag.view!!.findViewById<ListView>(
                                                R.id.listViewCashScrip
                                        ) != null
                                ) {
                                    cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip).visibility =
                                            View.VISIBLE
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }


                    // setUpValues sends the query for the current segment and repeats the
                    // visibility switch 100 ms later.
                    setUpValues(s.toString())
                } else {
                    // Checked on the box itself, so only an empty box, not a single character,
                    // brings back the history.
                    if (findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.isEmpty()) {
                        setUpValues("99999999")
                        findViewById<TextView>(R.id.recentSearchText).text = "RECENTLY SEARCH"

                        findViewById<TextView>(R.id.recentSearchText).visibility = View.VISIBLE
                        // The empty-view lists come back and the result lists hide, reversing the
                        // switch made for two or more characters.
                        if (segmentName.equals("OPTIONS")) {
                            try {
                                if (optionFrag != null) {
                                    if (optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty) != null && optionFrag.view!!.findViewById<ListView>(
                                                    R.id.listviewOptionEmpty
                                            ) != null
                                    ) {
                                        optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty).visibility =
                                                View.VISIBLE
                                    }
                                    if (optionFrag.view!!.findViewById<ListView>(R.id.listviewOption) != null && optionFrag.view!!.findViewById<ListView>(
                                                    R.id.listviewOption
                                            ) != null
                                    ) {
                                        optionFrag.view!!.findViewById<ListView>(R.id.listviewOption).visibility =
                                                View.GONE
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                        if (segmentName.equals("FUTURES")) {
                            try {
                                if (futureFrag != null) {
                                    if (futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty) != null && futureFrag.view!!.findViewById<ListView>(
                                                    R.id.listviewFutureEmpty
                                            ) != null
                                    ) {
                                        futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty).visibility =
                                                View.VISIBLE
                                    }
                                    if (futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture) != null && futureFrag.view!!.findViewById<ListView>(
                                                    R.id.listviewFuture
                                            ) != null
                                    ) {
                                        futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture).visibility =
                                                View.GONE
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                        }


                        if (segmentName.equals("CASH")) {
                            try {
                                if (cashFrag != null) {
                                    if (cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty) != null && cashFrag.view!!.findViewById<ListView>(
                                                    R.id.listViewCashScripEmpty
                                            ) != null
                                    ) {
                                        cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty).visibility =
                                                View.VISIBLE
                                    }
                                    if (cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip) != null && cashFrag.view!!.findViewById<ListView>(
                                                    R.id.listViewCashScrip
                                            ) != null
                                    ) {
                                        cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip).visibility =
                                                View.GONE
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }


                    // Runs both for an empty box and for a single character.
                    if (findViewById<Button>(R.id.clearSearchText) != null)
                        findViewById<Button>(R.id.clearSearchText).visibility = View.INVISIBLE
                }

            }
        })

        // Clearing the text fires the watcher with an empty box, which brings back the history.
        findViewById<Button>(R.id.clearSearchText).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<Button>(R.id.clearSearchText).visibility = View.GONE
                        findViewById<AppCompatEditText>(R.id.searchTextBox).setText("")

                    }
                }
        )


        // The top-bar back button finishes at once, even with the sheet open, unlike system back
        // in onBackPressed.
        findViewById<FontAwesoneLEft_TextView>(R.id.backButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SearchActivity.hideKeyboard()
                this@SearchActivity.finish()
            }
        })


        // Asks for the history of the stored user; SearchHistoryObserver follows the answer for
        // this activity's lifecycle.
        getSearchHistoryByUserId(
                MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "userid"
                )!!
        )


        // The showcase appears once: the flag is stored as "TRUE" before it is shown, so leaving
        // while it is up does not bring it back next time.
        if (MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "SearchShowCaseOpened"
                ).equals("")
        ) {
            MyPref.setValueToSharedPrefrence(
                    this@SearchActivity,
                    "SearchShowCaseOpened",
                    "TRUE"
            )
            this@SearchActivity.hideKeyboard()

            // Posted 400 ms later on the main looper; the label it highlights has to be laid out
            // by then.
            Handler(Looper.getMainLooper()).postDelayed({
                ShowcaseManagerCustom.Builder().context(this@SearchActivity)
                        .key("KEY")
                        .developerMode(true)
                        .view(findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions)!!)
                        .descriptionTitle("Select segment")
                        .descriptionText("Filter search by equity (stocks/F&O), commodity, currency or debt instruments")
                        .buttonText("Finish")
                        .buttonVisibility(true)
                        .cancelButtonVisibility(false)
                        .roundedRectangle()
                        .moveButtonsVisibility(false)
                        .add()
                        .build()
                        .show()
            }, 400)
        }
    }
    /**
     * System back first hides an open sheet; only when the sheet is already hidden does it leave
     * the screen.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN)
        {
            super.onBackPressed()
            hideKeyboard()
        }
        else
        {
            bottomSheetBehavior?.state  = BottomSheetBehavior.STATE_HIDDEN
        }

    }


    /************************************WATCHLIST API CALL**********************/
    fun getWatchList_2() {
        // Fetches the user's watchlist names and shows them in a chooser with one extra last
        // entry. The request body is the encrypted JSON, sent with the stored access token.
        val accessToken = MyPref.getValueFromSharedPrefrence(this, "access_token")
        val qrService = RetrofitConfig.getRetrofitWithAccessToken(accessToken, this)
            .create(ApiInterface::class.java)
        val jsonObject = JSONObject()
        // The body asks for exchange "nse" with the stored sAccountId as uid.
        jsonObject.put("exch", "nse")
        jsonObject.put("uid", MyPref.getValueFromSharedPrefrence(this, "sAccountId"))
        Log.e("JSON", jsonObject.toString())

        val stringDto_2 = jsonObject.toString()
        val encryptPhrase2 = AesKotlin.encrypt(stringDto_2, AppConfig.ENCRYPTION_KEY)
        val replacedText_2 = encryptPhrase2!!.replace("[\n]", "")
        Log.e("App1>>>>", replacedText_2.toString())

        val replacedText = encryptPhrase2!!.replace("[\n]", "")

        val call = qrService.getMarketWatchList(replacedText.toString())
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                // Only HTTP 200 is handled; any other code ends silently.
                if (response.code() == 200) {
                    Log.e("<><><>", response.body().toString())
                    if (response.body()!!.data != null) {
                        // The decrypted payload is also shown in a long toast before it is parsed.
                        Toast.makeText(
                            this@SearchActivity,
                            AesKotlin.decrypt(
                                response.body()!!.data!!.toString(),
                                AppConfig.ENCRYPTION_KEY
                            )!!, Toast.LENGTH_LONG
                        ).show()
                        Log.e(
                            "WatchList>>>>", "" + AesKotlin.decrypt(
                                response.body()!!.data!!.toString(), AppConfig.ENCRYPTION_KEY
                            )!!
                        )
                        val jsonString = AesKotlin.decrypt(
                            response.body()!!.data!!.toString(),
                            AppConfig.ENCRYPTION_KEY
                        )!!
                        // The names are the strings in "values"; a payload without that array
                        // throws here.
                        val jsonobj = JSONObject(jsonString)
                        val jArray = jsonobj.getJSONArray("values")

                        // Cleared first, so repeated calls do not pile up names.
                        nameOfWatchLists.clear()

                        for (i in 0 until jArray.length()) {
                            nameOfWatchLists.add(jArray.get(i).toString())
                        }

                        // The extra entry always comes last: with two names the chooser holds
                        // three rows and "Create New Playlist" sits at index 2.
                        nameOfWatchLists.add("Create New Playlist")
                        showSelectWatchList(nameOfWatchLists)
                    } else {
                        // A 200 without data shows the server's error message instead.
                        Toast.makeText(
                            this@SearchActivity,
                            response.body()!!.errorMessage.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                        Log.e("Data is Null", "")
                    }
                }

            }

            // Network failures are only logged.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("FailResponse>>>", t.message!!.toString())
            }
        })

    }


    /**
     * Shows the names as a single-choice list with nothing checked; WatchListDialogClickListener
     * receives the same array, so tapped indexes line up with items.
     */
    fun showSelectWatchList(filterItems: java.util.ArrayList<String>) {
        var items = filterItems.toTypedArray()
        val dialog = AlertDialog.Builder(this)
            .setSingleChoiceItems(items, -1, WatchListDialogClickListener(this, items))
            .show()


    }

    /**
     * Adds a scrip to a named watchlist after checking that its exchange is enabled for the user.
     * The request carries the stored sAccountId as uid, and answers end in a success or error
     * dialog.
     */
    fun addItemToWatchList(watchListName: String, userAccountID: String, symbol: String, exchange: String) {
        val watchList = MyPref.getValueFromSharedPrefrence(this, "exchEnabled")
        // The first matching line wins. An exchange not listed here, for example one spelled in
        // lower case, passes the check. For example exchange "MCX" with exchEnabled
        // "nse_cm|nse_fo" yields the MCX message and no request is made.
        val alertText = when {
            exchange == "NSE" && !watchList.contains("nse_cm") -> "NSE segment is not enabled contact to support team to enable it"
            exchange == "BSE" && !watchList.contains("bse_cm") -> "BSE segment is not enabled contact to support team to enable it"
            exchange == "NFO" && !watchList.contains("nse_fo") -> "NFO segment is not enabled contact to support team to enable it"
            exchange == "BFO" && !watchList.contains("bse_fo") -> "BFO segment is not enabled contact to support team to enable it"
            exchange == "BCD" && !watchList.contains("bcs_fo") -> "BCD segment is not enabled contact to support team to enable it"
            exchange == "CDS" && !watchList.contains("cde_fo") -> "CDS segment is not enabled contact to support team to enable it"
            exchange == "MCX" && !watchList.contains("mcx_fo") -> "MCX segment is not enabled contact to support team to enable it"
            exchange == "NCDEX" && !watchList.contains("ncx_fo") -> "NCDEX segment is not enabled contact to support team to enable it"
            else -> null
        }
        // Only a null alert lets the request go out.
        if (alertText == null) {
            val accessToken = MyPref.getValueFromSharedPrefrence(this, "access_token")
            val qrService = RetrofitConfig.getRetrofitWithAccessToken(accessToken, this)
                .create(ApiInterface::class.java)
            val jsonObject = JSONObject()
            jsonObject.put("MWname", watchListName)
            jsonObject.put(
                "uid",
                MyPref.getValueFromSharedPrefrence(this, "sAccountId")
            )
            // Every call in this class passes a scrip token as symbol.
            jsonObject.put("Symbol", symbol)
            jsonObject.put("Exchange", exchange)
            Log.e("JSON", jsonObject.toString())
            Log.e("JSON", watchList.toString())
            val stringDto_2 = jsonObject.toString()
            val encryptPhrase2 = AesKotlin.encrypt(stringDto_2, AppConfig.ENCRYPTION_KEY)
            val replacedText_2 = encryptPhrase2!!.replace("[\n]", "")
            Log.e("App1>>>>", replacedText_2.toString())

            val replacedText = encryptPhrase2!!.replace("[\n]", "")

            val call = qrService.addToMarketWatch(replacedText.toString())
            call.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // Only HTTP 200 is handled; other codes show nothing.
                    if (response.code() == 200) {
                        Log.e("<><><>", response.body().toString())
                        if (response.body()!!.data != null) {

                            val data = response.body()!!.data!!
                            val decryptedData = AesKotlin.decrypt(data.toString(), AppConfig.ENCRYPTION_KEY)

                            // "stat" must be present in the decrypted JSON, and "Ok" is compared
                            // case-sensitively.
                            val json = JSONObject(decryptedData)
                            val status = json.getString("stat")
                            if (status == "Ok") {
                                // WatchlistUpdated is set to "TRUE" in preferences before the
                                // success dialog.
                                MyPref.setValueToSharedPrefrence(this@SearchActivity, "WatchlistUpdated", "TRUE")
                                AppUtils.showSuccessDialog(
                                    this@SearchActivity,
                                    "Scrip successfully added to watchlist"
                                )

                            } else
                                AppUtils.showErrorDialog(
                                    this@SearchActivity,
                                    AesKotlin.decrypt(
                                        response.body()!!.data!!.toString(),
                                        AppConfig.ENCRYPTION_KEY
                                    )
                                )


                            Log.e(
                                "AddToWatchList>>>>", "" + AesKotlin.decrypt(
                                    response.body()!!.data!!.toString(), AppConfig.ENCRYPTION_KEY
                                )
                            )

                        } else {
                            // No data: the server's errorMessage is shown.
                            AppUtils.showErrorDialog(
                                this@SearchActivity,
                                response.body()!!.errorMessage.toString()
                            )
                            Log.e("Data is Null", "")
                        }
                    }

                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("FailResponse>>>", t.message!!.toString())
                }
            })
        }
        else
        {
            // Refused exchanges end here with the dialog naming the segment; no request is sent.
            AppUtils.showErrorDialog(this@SearchActivity, alertText)
        }
    }


    /**
     * Each call observes the view model's history answer with a new SearchHistoryObserver bound to
     * this activity's lifecycle.
     */
    fun getSearchHistoryByUserId(userId: String) {
        searchViewModel.getSearchHistoryByUserId(this, userId)
            .observe(this, SearchHistoryObserver(this))
    }

    /**
     * Records an opened scrip in the search history. A "NOT OK" status sends the user through
     * AppConfig.checkSessionForLogout; any other status, including a missing one, only logs the
     * decrypted data.
     */
    fun addScriptoHistory(userId: String, rowId: String, exchange: String) {
        searchViewModel.addUserSearchHistory(
            this, userId, rowId, exchange
        ).observe(this, Observer {
            if (it?.status.equals("NOT OK")) {
                AppConfig.checkSessionForLogout(this)
                Log.e("AddHistoryResponse", "${it?.errorMessage}")
            } else
                Log.e(
                    "AddHistoryResponse",
                    "${AesKotlin.decrypt(it?.data.toString(), AppConfig.ENCRYPTION_KEY)}"
                )
        })
    }

    /******************************GET QUOTES SECTION *********************************/
    suspend fun getQuotesAndSetData(
        userid: String,
        exche: String,
        symbolToken: String,
        index: Int
    ) {

        // Falls back to "NSE" when index is beyond the result lists, for example index 5 with only
        // three results.
        var exchange: String
        exchange = "NSE"
        if (exchNameList.size > index)
            exchange = exchNameList.get(index)

        // The quote is requested for the stored user id, and GetQuotesObserver handles the answer.
        searchViewModel.getQuotesDetail(
            this,
            MyPref.getValueFromSharedPrefrence(this, "userid"),
            exchange,
            symbolToken
        ).observe(
            this, GetQuotesObserver(this)
        )

    }

    /**
     * Unregisters the exit receiver, which onPause leaves registered.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)

        } catch (e: IllegalArgumentException) {
            // Only the not-registered case is swallowed; every other IllegalArgumentException is
            // thrown again.
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        super.onDestroy()
    }


    /**
     * Both receivers are registered on every resume; the feed receiver pairs with the unregister
     * in onPause.
     */
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("return.liveFeed")
        // From API 26 on, the receivers are registered with RECEIVER_NOT_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(getLiveFeedService, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(getLiveFeedService, filter)

        val filter1 = IntentFilter()
        filter1.addAction("return.exitme")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(exitMeBroadCast, filter1, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(exitMeBroadCast, filter1)
    }


    /**
     * Only the feed receiver is removed here, so live ticks stop while paused but the exit
     * broadcast still reaches the screen.
     */
    override fun onPause() {
        unregisterReceiver(getLiveFeedService)
        super.onPause()
    }


    override fun onStop() {
        super.onStop()


    }

    /**
     * Rebuilds both tab strips and the search pager for showTabCount, then reruns the current
     * query. Called from onCreate and after every segment choice in the dialog.
     */
    fun setUpTabLayouts() {

        Log.e("TabCountValueIs", showTabCount.toString())

        // Both strips start empty, so repeated calls never add tabs twice.
        findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).removeAllTabs()

        // The nested checks pick one branch per value: 2 passes the first check, fails the second
        // and adds two tabs; 1 fails the first and adds one; 3 passes both and adds three; null or
        // 4 add none.
        if(showTabCount == null || showTabCount != 1){
            if(showTabCount == null || showTabCount != 2){
                if(showTabCount != null && showTabCount == 3){
                    findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 1"))
                    findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 2"))
                    findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 3"))
                }
            }else{
                findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 1"))
                findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 2"))

            }
        }else{
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 1"))
        }


        // The bottom-sheet tabs share the width evenly.
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).tabGravity = TabLayout.GRAVITY_FILL


        // Same selection for the search strip: 3 gives CASH, FUTURE and OPTIONS; 2 gives CASH and
        // FUTURE; 1 gives the debt tab.
        if(showTabCount == null || showTabCount != 1){
            if(showTabCount == null || showTabCount != 2){
                if(showTabCount != null && showTabCount == 3){
                    findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("CASH"))
                    findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("FUTURE"))
                    findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("OPTIONS"))
                }
            }else{
                findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("CASH"))
                findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("FUTURE"))

            }
        }else{
            findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("Bonds and Debt Instruments"))
        }


        findViewById<TabLayout>(R.id.tab_layout).tabGravity = TabLayout.GRAVITY_FILL


        // The adapter takes its page count from the tab strip just filled, so it follows
        // showTabCount: for example two tabs give SearchViewPagerAdapterForTwoMenu with two pages.
        // For null or other values no adapter is set and the old one stays.
        if(showTabCount == null || showTabCount != 3){
            if(showTabCount == null || showTabCount != 2){
                if(showTabCount != null && showTabCount == 1){
                    val adapter = SearchViewPagerAdapterForOneMenu(supportFragmentManager, findViewById<TabLayout>(R.id.tab_layout).tabCount, this, cashFrag , futureFrag , optionFrag )
                    findViewById<ViewPager>(R.id.searchViewPager).adapter = adapter
                }
            }else{
                val adapter = SearchViewPagerAdapterForTwoMenu(supportFragmentManager, findViewById<TabLayout>(R.id.tab_layout).tabCount, this, cashFrag , futureFrag , optionFrag )
                findViewById<ViewPager>(R.id.searchViewPager).adapter = adapter
            }
        }else{
            val adapter = SearchViewPagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tab_layout).tabCount, this, cashFrag , futureFrag , optionFrag )
            findViewById<ViewPager>(R.id.searchViewPager).adapter = adapter
        }

        // Rerunning the box's current text means a segment change searches the new segment at
        // once; an empty box asks for history.
        setUpValues(findViewById<AppCompatEditText>(R.id.searchTextBox).text.toString())

    }


    /**
     * Runs one search for the current segmentName, or asks for history. Both response paths
     * subscribe every returned row to the live feed and attach a new adapter; whichever response
     * arrives last decides what the list shows.
     */
    fun setUpValues(s: String){
        // An empty query or the "99999999" placeholder shows the search history instead of results
        if(s.toString() != "99999999" && s.length != 0){
            // Shows the result list of the current segment and hides its empty view
            Handler().postDelayed({
                // The switch runs 100 ms after the call, with segmentName as it is then; a
                // fragment without a view throws inside the try and is skipped.
                if(segmentName == "OPTIONS"){
                    try {
                        if (optionFrag != null) {
                            if (optionFrag!!.view!!.findViewById<ListView>(R.id.listviewOptionEmpty) != null) {
                                optionFrag!!.view!!.findViewById<ListView>(R.id.listviewOptionEmpty)
                                    .visibility = View.GONE
                            }
                            if (optionFrag!!.view!!.findViewById<ListView>(R.id.listviewOption) != null) {
                                optionFrag!!.view!!.findViewById<ListView>(R.id.listviewOption)
                                    .visibility = View.VISIBLE
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }else if(segmentName == "FUTURES"){
                    try {
                        if (futureFrag != null) {

                            if (futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFutureEmpty) != null) {
                                futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFutureEmpty)
                                    .visibility = View.GONE
                            }
                            if (futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFuture) != null) {
                                futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFuture)
                                    .visibility = View.VISIBLE
                            }
                        }
                    }catch (e: java.lang.Exception){

                    }
                }else if(segmentName == "CASH"){
                    try {
                        if (cashFrag != null) {

                            if (cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty) != null) {
                                cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty)
                                    .visibility = View.GONE
                            }
                            if (cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScrip) != null) {
                                cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScrip)
                                    .visibility = View.VISIBLE
                            }
                        }
                    }catch (e: java.lang.Exception){

                    }
                }


            }, 100)


            // OPTIONS goes through getSearchOption, and every other segmentName value goes through
            // loadData.
            if(segmentName == "OPTIONS"){


                // Each call observes its own request for this query; the observer runs when the
                // encrypted option rows arrive.
                searchViewModel.getSearchOption(
                    this,
                    s.toString(),
                    instrumentType,
                    segmentName,
                    MyPref.getValueFromSharedPrefrence(this, "userid")
                ).observe(this, Observer {
                    // Any exception while parsing or building the adapter is swallowed, so a bad
                    // response leaves the previous adapter on screen.
                    try {
                        if (it!= null && it.data != null) {

                            Log.e(
                                "OptionResponse",
                                AppConfig.getJSONArray_FromEncryptedString(
                                    it!!.data!!.toString()
                                ).toString()
                            )

                            // AppConfig decrypts the data into a JSON array, which is parsed again
                            // from its text here.
                            val jsonArray = AppConfig.getJSONArray_FromEncryptedString(
                                it!!.data!!.toString()
                            )
                                .toString()
                            val data = JSONArray(jsonArray)
                            var logData = ""
                            // exchange collects "ScripSymbol" and symbolName collects
                            // "ExchangeName"; the adapters receive them in that order.
                            var exchange = ArrayList<String>()
                            var symbolName = ArrayList<String>()

                            exchange.clear()
                            symbolName.clear()
                            // Only rowIdList is refilled from option rows; the other result lists
                            // keep what the last loadData response put there, and those are what
                            // SearchAdapterOptions receives.
                            rowIdList.clear()
                            var InstrumentName = ""
                            // This local shadows the segmentName field. The values from the last
                            // row go to the adapter, while the field, and so the branching on
                            // later searches, stays unchanged. With no rows, both locals stay "".
                            var segmentName = ""
                            for (itemIndex in 0 until data.length()) {
                                var jsonObject = data.getJSONObject(itemIndex)
                                exchange.add(jsonObject.getString("ScripSymbol"))
                                symbolName.add(jsonObject.getString("ExchangeName"))
                                rowIdList.add(jsonObject.getString("RowId"))

                                InstrumentName = jsonObject.getString("InstrumentName")
                                segmentName = jsonObject.getString("SegmentName")

                                // logData joins rows as exchange "|" symbol with "&" between rows:
                                // two rows NSE/A and BSE/B give "NSE|A&BSE|B".
                                if (logData.length > 0) {
                                    logData =
                                        logData + "&" + jsonObject.getString(
                                            "ExchangeName"
                                        ) + "|" + jsonObject.getString("ScripSymbol")
                                } else {
                                    logData =
                                        jsonObject.getString("ExchangeName") + "|" + jsonObject.getString(
                                            "ScripSymbol"
                                        )
                                }

                            }

                            Log.e("SearchLogData", logData)
                            // All returned rows are subscribed in one call; with no rows, logData
                            // is the empty string.
                            WebsocketClient.connect_to_server(
                                this,
                                logData,
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "userSessionId"
                                ),
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "userid"
                                )
                            )

                            // A new array of ten "0" strings goes to the adapter with each
                            // response.
                            val socketHashMap = arrayOf("0", "0", "0", "0", "0", "0", "0", "0", "0", "0")

                            // The adapter is attached only while the options fragment has its list
                            // view.
                            if (optionFrag != null && optionFrag!!.view!!.findViewById<ListView>(
                                    R.id.listviewOption
                                ) != null
                            ) {
                                // Besides the lists, the adapter gets the last row's instrument
                                // and segment names, the list view itself, the action and
                                // scripOption.
                                optionFrag!!.view!!.findViewById<ListView>(R.id.listviewOption).adapter =
                                    SearchAdapterOptions(
                                        this,
                                        instrumentNameList,
                                        scripSymbolList,
                                        scripNameList,
                                        exchNameList,
                                        this,
                                        socketHashMap,
                                        exchange,
                                        symbolName,
                                        searchViewModel,
                                        InstrumentName,
                                        segmentName,
                                        optionFrag!!.view!!.findViewById<ListView>(
                                            R.id.listviewOption
                                        ),
                                        activityAction,
                                        scripOption
                                    )

                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                })

            }else {
                // Non-option segments search through loadData with the same query, instrument
                // type, segment and user id.
                searchViewModel.loadData(
                    this,
                    s.toString(),
                    instrumentType,
                    segmentName,
                    MyPref.getValueFromSharedPrefrence(
                        this,
                        "userid"
                    )
                ).observe(this, Observer {

                    try {
                        if (it!= null && it.data != null) {
                            Log.e(
                                "CashFutureResponse",
                                AppConfig.getJSONArray_FromEncryptedString(
                                    it!!.data!!.toString()
                                ).toString()
                            )

                            val jsonArray = AppConfig.getJSONArray_FromEncryptedString(
                                it!!.data!!.toString()
                            )
                                .toString()
                            val data = JSONArray(jsonArray)
                            var logData = ""
                            var exchange = ArrayList<String>()
                            var symbolName = ArrayList<String>()

                            exchange.clear()
                            symbolName.clear()
                            // All seven parallel lists are cleared together before the loop, so
                            // one index keeps naming one row.
                            exchNameList.clear()
                            scripSymbolList.clear()
                            scripTokenList.clear()
                            scripNameList.clear()
                            instrumentNameList.clear()
                            rowIdList.clear()
                            scripOption.clear()

                            // Rows are added field by field; a row missing one of these keys
                            // throws from getString, the catch below swallows it, and the lists
                            // keep that row's earlier fields, leaving the later lists one entry
                            // shorter.
                            for (itemIndex in 0 until data.length()) {
                                var jsonObject = data.getJSONObject(itemIndex)
                                exchange.add(jsonObject.getString("ScripSymbol"))
                                symbolName.add(jsonObject.getString("ExchangeName"))

                                exchNameList.add(jsonObject.getString("ExchangeName"))
                                scripSymbolList.add(jsonObject.getString("ScripSymbol"))
                                scripTokenList.add(jsonObject.getString("ScripToken"))
                                scripNameList.add(jsonObject.getString("InstrumentName"))
                                instrumentNameList.add(jsonObject.getString("InstrumentName"))
                                rowIdList.add(jsonObject.getString("RowId"))
                                scripOption.add(jsonObject.getString("ScripOption"))

                                if (logData.length > 0) {
                                    logData =
                                        logData + "&" + jsonObject.getString(
                                            "ExchangeName"
                                        ) + "|" + jsonObject.getString("ScripSymbol")
                                } else {
                                    logData =
                                        jsonObject.getString("ExchangeName") + "|" + jsonObject.getString(
                                            "ScripSymbol"
                                        )
                                }

                            }


                            Log.e("SearchLogData", logData)
                            WebsocketClient.connect_to_server(
                                this,
                                logData,
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "userSessionId"
                                ),
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "userid"
                                )
                            )
                            Log.e("CheckListDataStatus", exchNameList.size.toString() + "__"+scripSymbolList.toString() + "__"+exchNameList.toString())

                            val socketHashMap = arrayOf("0", "0", "0", "0", "0", "0", "0", "0", "0", "0")
                            // Here the field segmentName decides which fragment's list gets the
                            // adapter; any other value fills the lists and subscribes but attaches
                            // nothing.
                            if(segmentName == "FUTURES") {

                                if (futureFrag != null && futureFrag!!.view!!.findViewById<ListView>(
                                        R.id.listviewFuture
                                    ) != null
                                ) {


                                    // The adapter gets the same result lists the click callbacks
                                    // index, so a tapped position refers to these rows.
                                    futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFuture).adapter =
                                        SearchAdapterChild(
                                            this,
                                            instrumentNameList,
                                            scripSymbolList,
                                            scripNameList,
                                            exchNameList,
                                            this,
                                            socketHashMap,
                                            exchange,
                                            symbolName,
                                            searchViewModel,
                                            activityAction
                                        )
                                    // Row taps on this list go to SetUpValuesObserver through
                                    // SearchItemClickListener.
                                    futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFuture).onItemClickListener =
                                        SearchItemClickListener(SetUpValuesObserver(this))


                                }
                            }else if(segmentName == "CASH"){

                                if (cashFrag != null && cashFrag!!.view!!.findViewById<ListView>(
                                        R.id.listViewCashScrip
                                    ) != null
                                ) {


                                    // Cash results get the same adapter type and the same click
                                    // wiring as futures.
                                    cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScrip).adapter =
                                        SearchAdapterChild(
                                            this,
                                            instrumentNameList,
                                            scripSymbolList,
                                            scripNameList,
                                            exchNameList,
                                            this,
                                            socketHashMap,
                                            exchange,
                                            symbolName,
                                            searchViewModel,
                                            activityAction
                                        )
                                    cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScrip).onItemClickListener =
                                        SearchItemClickListener(SetUpValuesObserver(this))

                                }


                            }


                        }
                    } catch (e: java.lang.Exception) {
                    }
                })

            }
        }else{
            // Empty text or the "99999999" query shows the history of the stored user.
            getSearchHistoryByUserId(MyPref.getValueFromSharedPrefrence(this, "userid"))
        }
    }
  /**
   * Asks the server for a quote and fills the sheet with it: change text and colour, the detail
   * fields and seek bars when present, then either the passed price view for "NOT" or the order
   * screen for "B" and "S". The body is the encrypted JSON of rootObject; con supplies the
   * preferences and access token.
   */
  @Throws(Exception::class)
  fun getQuotesDetailFromSearchActivity(
    con: Context,
    rootObject: JSONObject,
    orderType: String,
    extraTextView: TextView
  ) {
    Log.e("RootObjectS", rootObject.toString())
    val gson = Gson()
    val retrofit = RetrofitConfig.getRetrofitWithAccessToken(
      MyPref.getValueFromSharedPrefrence(
        con,
        "access_token"
      ), con
    )
      .create(ApiInterface::class.java)
    val encryptedText: String = AesKotlin.encrypt(
      rootObject.toString(),
      AppConfig.ENCRYPTION_KEY!!
    )
    var encryptedtext = encryptedText.replace("[\n]", "")
    Log.e("App1>>>>", encryptedtext.toString())
    retrofit.getQuotesDetail(encryptedText.replace("[\n]", "").toString())
      .enqueue(object : Callback<AuthResponse>{
        override fun onResponse(
          call: Call<AuthResponse>,
          response: Response<AuthResponse>
        ) {
          // Both HTTP 200 and status "OK" are needed; a 200 with another status goes to the error
          // branch.
          if (response.code() == 200 && response.body()!!.status == "OK") {
            // An "OK" response without data does nothing at all.
            if (response.body()!!.data != null) {
              Log.e(
                "QuotesResOnFirst",
                AesKotlin.decrypt(
                  response.body()!!.data.toString(),
                  AppConfig.ENCRYPTION_KEY!!
                )
              )
              Log.e(
                "orderType",
                orderType.toString()
              )

              // The decrypted payload is mapped onto QuotesResponse with Gson.
              val quotesResponse: QuotesResponse = gson.fromJson(
                AppConfig.getJSON_FromEncryptedString(response.body()!!.data.toString()).toString(),
                QuotesResponse::class.java
              )
              // The three quote fields are kept on the activity before any view changes.
              quotesPreviousClose = quotesResponse.prvClose
              quotesLTP = quotesResponse.lTP
              quotesPercentChange = quotesResponse.perChange
              try {
                // Worked example: LTP "105.5" and close "100" give the light colour, prefix "+"
                // and "+5.50 (+5.5% )" for change "5.5". LTP "98" gives the sell colour, no prefix
                // and "-2.00 (-2% )" for change "-2". Equal values keep the change line's colour
                // and show "0.00 (0% )" for change "0".
                var changePrice: String = ""
                if (quotesLTP!!.toFloat() > quotesPreviousClose!!.toFloat()) {
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(resources.getColor(R.color.lightColor))
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(R.id.searchChangeLine)
                    .setBackgroundColor(resources.getColor(R.color.lightColor))
                  changePrice = "+"
                } else if (quotesLTP!!.toFloat() == quotesPreviousClose!!.toFloat())
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(
                    resources.getColor(R.color.topBarTextColor)
                  )
                else {
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(
                    resources.getColor(R.color.sell_color)
                  )
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(R.id.searchChangeLine)
                    .setBackgroundColor(resources.getColor(R.color.sell_color))
                }
                findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).text =
                  "$changePrice${
                  String.format(
                    "%.2f",
                    (quotesLTP!!.toFloat() - quotesPreviousClose!!.toFloat())
                  )
                  } ($changePrice$quotesPercentChange% )"
              } catch (nfe: NumberFormatException) {
                // A price or close that is not a number, such as "", ends here with the neutral
                // colour and "0.0".
                Log.e("QuotesResOnFirst", nfe.message.toString())
                findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(
                  resources.getColor(R.color.topBarTextColor)
                )
                findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).text =
                  "0.0"
              }

              // The detail views are only present while the full quote is shown
              if (findViewById<LoaderTextView>(R.id.openValue) != null) {
                // Each detail field takes its quote value as it stands.
                findViewById<LoaderTextView>(R.id.openValue).setText(quotesResponse?.openPrice)
                findViewById<LoaderTextView>(R.id.volumeValue).setText(quotesResponse?.tradeVolume)
                findViewById<LoaderTextView>(R.id.previousClose).setText(quotesResponse?.prvClose)
                findViewById<LoaderTextView>(R.id.averagePrice).setText(quotesResponse?.vwapAveragePrice)
                findViewById<LoaderTextView>(R.id.todaysLow).setText(quotesResponse?.low)
                findViewById<LoaderTextView>(R.id.todaysHigh).setText(quotesResponse?.high)
                findViewById<LoaderTextView>(R.id.weekLow).setText(quotesResponse?.yearlyLowPrice)
                findViewById<LoaderTextView>(R.id.weekHigh).setText(quotesResponse?.yearlyHighPrice)
                // The seek bars run from low to high and from yearly low to yearly high with the
                // previous close as progress: low 90, high 110 and close 100 put it in the middle.
                // Any failure, including a missing value, leaves them as they were.
                try {
                  findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(quotesResponse?.low!!.toFloat())
                  findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).max = quotesResponse?.high!!.toFloat()
                  findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(quotesResponse?.prvClose!!.toFloat())
                  findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMin(
                    quotesResponse?.yearlyLowPrice!!.toFloat()
                  )
                  findViewById<IndicatorSeekBar>(R.id.weekSeekBar).max =
                    quotesResponse?.yearlyHighPrice!!.toFloat()
                  findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(
                    quotesResponse?.prvClose!!.toFloat()
                  )
                } catch (e: Exception) {
                }
              }
              // "NOT" only fills the given text view instead of opening the order screen
              if (orderType != "NOT") {
                // Multiplier, decimal precision and tick size must all be present for an order; a
                // missing one throws here.
                val multiplier: String = quotesResponse!!.multiplier!!
                val decimalPrecision: String = quotesResponse!!.decimalPrecision!!
                val tickSize: String = quotesResponse!!.tickSize!!
                val multiplierForCalculation = setUpZeros(multiplier, decimalPrecision)

                Log.e("DeviderValue", multiplierForCalculation)
                Log.e(
                  "DeviderValue",
                  (tickSize.toFloat() / multiplierForCalculation.toFloat()).toString()
                )

                // The order screen gets exchange, segment, names and the quote values; OrderType
                // carries "B" or "S".
                val i = Intent(this@SearchActivity, PlaceOrderActivityTwoNew::class.java)
                i.putExtra("exchange", rootObject.getString("Exchange"))
                i.putExtra(
                  "exchSeg",
                  AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange"))
                )
                // "symbol" takes the request's "Token" and "token" takes its "Symbol", so each
                // extra gets the value stored under the other key.
                i.putExtra("symbol", rootObject.getString("Token"))
                i.putExtra("token", rootObject.getString("Symbol"))
                i.putExtra("company_name", rootObject.getString("Token"))
                // The sub name is read back from the sheet's sub heading, so the sheet must still
                // show this scrip when the response arrives.
                i.putExtra(
                  "company_sub_name",
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                )
                i.putExtra("trade_symbol", rootObject.getString("tradSymbol"))
                // NSE adds "-" and the quote's series to the trade symbol; BSE uses the trade
                // symbol as is; every other exchange uses the sheet's sub heading.
                if (rootObject.getString("Exchange") == "NSE") {
                  i.putExtra(
                    "trade_symbol_placeorder",
                    "${rootObject.getString("tradSymbol")}-${quotesResponse?.series}"
                  )
                } else if (rootObject.getString("Exchange") == "BSE") {
                  i.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                } else
                  i.putExtra(
                    "trade_symbol_placeorder",
                    findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                  )


                // Prices go to the order screen as the strings the quote holds.
                i.putExtra("last_trade_price", quotesResponse?.ltp)
                i.putExtra("high", quotesResponse?.high)
                i.putExtra("low", quotesResponse?.low)
                i.putExtra("perchange", quotesResponse?.perChange)
                i.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@SearchActivity, "userid"))
                i.putExtra("PreClose", quotesResponse?.prvClose)
                i.putExtra("OrderType", orderType)
                i.putExtra("TickSize", quotesResponse?.tickSize)
                i.putExtra("DecimalPrecision", quotesResponse?.decimalPrecision)
                i.putExtra("Multiplier", multiplier)


                Log.e("last_trade_price", quotesResponse?.ltp)

                startActivity(i)
              } else {
                // "NOT" writes the quote's ltp into the view the caller passed, which every call
                // here points at the sheet's price.
                extraTextView.text = quotesResponse?.ltp


              }
            }
          } else {
            // Errors are shown only for buy and sell; a failed "NOT" request leaves the price at
            // "--.--".
            if (orderType != "NOT") {
              AppUtils.showErrorDialog(
                this@SearchActivity,
                response.body()?.errorMessage?.toString() ?: "Unable to load quotes"
              )
            }
          }
        }

        // Network failures are only logged, for every order type.
        override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
          Log.e("quotesDetail", "Error")
        }
      })

  }


    /**
     * Opens the quote sheet for one row of the lists passed in, using position as the shared
     * index: it fills the header, wires buy, sell, chart and watchlist actions, rebuilds the sheet
     * pager and subscribes the row to the live feed. The buttons read every list at position, so
     * each list needs an entry there.
     */
    @Throws(InterruptedException::class, NoSuchAlgorithmException::class)
    fun quotesData(
        position: Int,
        scripSymbolList: ArrayList<String>,
        scripNameList: ArrayList<String>,
        exchNameList: ArrayList<String>,
        scripTokenList: ArrayList<String>,
        scripOptionList: ArrayList<String>
    ) {
        // Shows the dim layer at once rather than waiting for the state callback.
        if (findViewById<LinearLayout>(R.id.blurlayoutSearch) != null) {
            findViewById<LinearLayout>(R.id.blurlayoutSearch).visibility = View.VISIBLE
        }
        // The heading is the scripTokenList entry, "-" and the scripOptionList entry: for example
        // "ABC" and "XY" give "ABC-XY".
        if (scripSymbolList.size > position) {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text = scripTokenList[position] + "-" + scripOptionList[position]
        } else {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text = ""
        }
        // Each heading falls back to "" when its own list is too short for position.
        if (scripNameList.size > position) {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text = scripNameList[position]
        } else {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text = ""
        }
        if (exchNameList.size > position) {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text = exchNameList[position]
        } else {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text = ""
        }

        var lastTradePrice = findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView

        try {
            lastTradePrice.text = "--.--"
        } catch (t: Exception) {
            Log.e("SetValueToException", t.message)
        }


        hideKeyboard()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        // The prefilled order price is always "0" on this path.
        val preFillOrderPrice = "0"

        //buy button
        var buy_btnSearch = findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(R.id.buyButtonForSearch) as TextView
        var sellbtnSearch = findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(R.id.sellButtonForSearch) as TextView
        buy_btnSearch.setOnClickListener {
            // Rows whose scripOption is one of these four codes cannot be bought; only the error
            // dialog appears.
            if (scripOptionList.get(position).equals("UNDCUR") || scripOptionList.get(position).equals("UNDIRC") ||
                scripOptionList.get(position).equals("UNDIRD") || scripOptionList.get(position).equals("UNDIRT")
            ) {
                AppUtils.showErrorDialog(this@SearchActivity, "Spot Trading is not allowed")
            } else {
                val uid = MyPref.getValueFromSharedPrefrence(this@SearchActivity, "userid")
                val strScripExc = exchNameList.get(position)
                val strScrips = scripSymbolList.get(position)
                val strScripToken = scripTokenList.get(position)
                // The trade symbol is the token entry as well, so "Token" and "tradSymbol" hold
                // the same value here.
                val InstrumentTradSymbol = scripTokenList.get(position)
                val instrumentsNew = JSONObject()
                instrumentsNew.put("Exchange", strScripExc)
                instrumentsNew.put("Symbol", strScrips)
                instrumentsNew.put("ExchangeSeg", "")
                instrumentsNew.put("Token", strScripToken)
                instrumentsNew.put("tradSymbol", InstrumentTradSymbol)
                instrumentsNew.put("uid", uid)

                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = preFillOrderPrice
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = false
                // The AppUtils order globals are reset, then the quote request with "B" opens the
                // order screen.
                getQuotesDetailFromSearchActivity(this@SearchActivity, instrumentsNew, "B", lastTradePrice!!)// Pass This For Order
            }
        }

        sellbtnSearch.setOnClickListener {
            // Selling is refused for the same four codes.
            if (scripOptionList.get(position).equals("UNDCUR") || scripOptionList.get(position).equals("UNDIRC") ||
                scripOptionList.get(position).equals("UNDIRD") || scripOptionList.get(position).equals("UNDIRT")
            ) {
                AppUtils.showErrorDialog(this@SearchActivity, "Spot Trading is not allowed")
            } else {

                val uid = MyPref.getValueFromSharedPrefrence(this@SearchActivity, "userid")
                val strScripExc = exchNameList.get(position)
                val strScrips = scripSymbolList.get(position)
                val strScripToken = scripTokenList.get(position)
                val InstrumentTradSymbol = scripTokenList.get(position)
                val instrumentsNew = JSONObject()
                instrumentsNew.put("Exchange", strScripExc)
                instrumentsNew.put("Symbol", strScrips)
                instrumentsNew.put("ExchangeSeg", "")
                instrumentsNew.put("Token", strScripToken)
                instrumentsNew.put("tradSymbol", InstrumentTradSymbol)
                instrumentsNew.put("uid", uid)

                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = preFillOrderPrice
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = false
                getQuotesDetailFromSearchActivity(this@SearchActivity, instrumentsNew, "S", lastTradePrice!!)
                // Pass This For Order
            }
        }


        // The feed filter is the scripSymbolList entry, the same value that follows "|" in
        // mStrParam below, so ticks for the subscription match it.
        scripTokenForFeedFileter = scripSymbolList[position]
        // Quotes collected from the previous search are dropped when a sheet opens.
        quotesValueArrayListSearch.clear()
        scripTokenForFeedFileter = scripSymbolList.get(position)
        hideKeyboard()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        val vpPagerSearch = findViewById<View>(R.id.vpPager) as ViewPager
        // The sheet pager is rebuilt for this row's exchange and scripSymbolList entry.
        val adapterViewPagerSearch = WatchListBottomSheetAdapterForValue(supportFragmentManager, 3, findViewById<TabLayout>(R.id.tab_layoutBottomSheet), MyPref.getValueFromSharedPrefrence(this@SearchActivity, "userid"), exchNameList.get(position), scripSymbolList.get(position))
        vpPagerSearch.adapter = adapterViewPagerSearch

        // Earlier tab listeners are cleared so a tap moves the pager only once.
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).clearOnTabSelectedListeners()
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                findViewById<ViewPager>(R.id.vpPager).currentItem = tab!!.position
                Log.e("SelectedItem", tab.position.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).setupWithViewPager(findViewById<View>(R.id.vpPager) as ViewPager)


        // The subscription is the exchange segment, "|" and the scripSymbolList entry.
        val mStrParam: String = AppUtils.getExchangeSegmenteByExchangeName(exchNameList.get(position)) + "|" + scripSymbolList.get(position)
        scripTokenForFeedFileter = scripSymbolList[position]
        Log.e("ScripData1", mStrParam)

        WebsocketClient.connect_to_server(
            this, mStrParam, MyPref.getValueFromSharedPrefrence(this, "userSessionId"), MyPref.getValueFromSharedPrefrence(this, "userid")
        )

        // The chart gets the scripSymbolList entry as scripSymbol and the scripTokenList entry as
        // scripToken.
        findViewById<FontAwesoneLEft_TextView>(R.id.showChart).setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            val i = Intent(this@SearchActivity, Chart::class.java);
            i.putExtra("exchange", exchNameList.get(position))
            i.putExtra("scripSymbol", scripSymbolList.get(position))
            i.putExtra("scripToken", scripTokenList.get(position))
            startActivity(i);
        }

        // NSE and BSE pass the scripTokenList entry as the name, other exchanges the scripNameList
        // entry; the last argument is always the scripSymbolList entry.
        var addtowatchlist = findViewById<View>(R.id.addToWatchlistQuotesWatchlist) as ImageView
        addtowatchlist.setOnClickListener {
            if (exchNameList.get(position) == ("NSE")) {
                AppConfig.getWatchListFromQuotes(this@SearchActivity, scripTokenList.get(position).toString(), exchNameList.get(position).toString(),
                    scripSymbolList.get(position).toString())

            } else if (exchNameList.get(position) == ("BSE")) {
                AppConfig.getWatchListFromQuotes(this@SearchActivity, scripTokenList.get(position).toString(), exchNameList.get(position).toString(),
                    scripSymbolList.get(position).toString())
            } else {
                AppConfig.getWatchListFromQuotes(this@SearchActivity, scripNameList.get(position).toString(), exchNameList.get(position).toString(),
                    scripSymbolList.get(position).toString())
            }
        }

        // bottomSheetDialog is a different view from bottomSheetDialogSearch and is filled from
        // selectedSymbol and selectedExchange only when the layout has it.
        if (findViewById<View>(R.id.bottomSheetDialog) != null) {
            findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text = selectedSymbol
            findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text = selectedExchange
        }
    }

    /**
     * Appends as many zeros as DecimalPrecision names, from "1" to "9": Multiplier "1" with
     * precision "2" gives "100". Any other precision, such as "0", "10" or "", returns Multiplier
     * unchanged.
     */
    fun setUpZeros(Multiplier: String, DecimalPrecision: String): String {
        var mystring = Multiplier
        Log.e("Multiplier", Multiplier)
        Log.e("DecimalPrecision", DecimalPrecision)
        if (DecimalPrecision.equals("1")) {
            mystring += "0"
        } else if (DecimalPrecision.equals("2")) {
            mystring += "00"
        } else if (DecimalPrecision.equals("3")) {
            mystring += "000"
        } else if (DecimalPrecision.equals("4")) {
            mystring += "0000"
        } else if (DecimalPrecision.equals("5")) {
            mystring += "00000"
        } else if (DecimalPrecision.equals("6")) {
            mystring += "000000"
        } else if (DecimalPrecision.equals("7")) {
            mystring += "0000000"
        } else if (DecimalPrecision.equals("8")) {
            mystring += "00000000"
        } else if (DecimalPrecision.equals("9")) {
            mystring += "000000000"
        }

        return mystring
    }


    /**
     * Three-page search pager: the cash, futures and options fragments in that order, with its
     * count taken from the tab strip.
     */
    class SearchViewPagerAdapter(fm: FragmentManager, internal var mNumOfTabs: Int, val context : SearchActivity, val cashFrag: cash_fragment_sidebar, val futureFrag: future_fragment, val optionFrag: options_fragment) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return cashFrag
                }
                1 -> {
                    return futureFrag
                }
                2 -> {
                    return optionFrag
                }

            }
            // Any position outside 0..2 also returns the options fragment.
            return optionFrag
        }

        /**
         * mNumOfTabs comes from the tab count at the moment setUpTabLayouts builds the adapter.
         */
        override fun getCount(): Int {
            return mNumOfTabs
        }
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return "CASH"
                }
                1 -> {
                    return "FUTURE"
                }
                2 -> {
                    return "OPTIONS"
                }

            }
            // Positions outside 0..2 have no title.
            return null
        }


    }
    /**
     * Two-page search pager: futures at position 0 and options at position 1, titled FUTURE and
     * OPTIONS.
     */
    class SearchViewPagerAdapterForTwoMenu(fm: FragmentManager, internal var mNumOfTabs: Int, val context : SearchActivity, val cashFrag: cash_fragment_sidebar, val futureFrag: future_fragment, val optionFrag: options_fragment) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return futureFrag
                }
                1 -> {
                    return optionFrag
                }


            }
            return optionFrag
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return "FUTURE"
                }
                1 -> {
                    return "OPTIONS"
                }


            }
            return null
        }


    }
    /**
     * One-tab search pager: position 0 is the cash fragment titled "Bonds and Debt Instruments";
     * position 1, reached only with a count above 1, is the options fragment.
     */
    class SearchViewPagerAdapterForOneMenu(fm: FragmentManager, internal var mNumOfTabs: Int, val context : SearchActivity, val cashFrag: cash_fragment_sidebar, val futureFrag: future_fragment, val optionFrag: options_fragment) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return cashFrag
                }
                1 -> {
                    return optionFrag
                }


            }
            return optionFrag
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return "Bonds and Debt Instruments"
                }
                1 -> {
                    return "OPTIONS"
                }


            }
            return null
        }


    }
    /**
     * Sheet pager for one scrip: QUOTES, MARKET DEPTH and ANALYSIS pages, each built for userid,
     * exchange and token with the "SEARCH" tag.
     */
    class WatchListBottomSheetAdapterForValue(fm: FragmentManager, internal var mNumOfTabs: Int, val tab_layout: TabLayout, var userid: String, var exchange: String, var token: String) : FragmentStatePagerAdapter(fm) {

        /**
         * A new fragment is created on every getItem call, built from this adapter's userid,
         * exchange and token.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return FirstFragment().newInstance(userid, exchange, token, "SEARCH")
                }
                1 -> {
                    return Second().newInstance(userid, exchange, token, "SEARCH")
                }
                2 -> {
                    return ThirdFragment().newInstance(userid, exchange, token, "SEARCH")
                }

            }
            // Positions beyond 2 also get an analysis page.
            return ThirdFragment().newInstance(userid, exchange, token, "SEARCH")
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return "QUOTES"
                }
                1 -> {
                    return "MARKET DEPTH"
                }
                2 -> {
                    return "ANALYSIS"
                }

            }
            return null
        }

        // Pages are always recreated on notifyDataSetChanged
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

    }


  /**
   * Stores the user, exchange and scrip token in AppConfig globals, then requests the user's
   * watchlist names; WatchListCallback handles the answer with the symbol and exchange passed in.
   * addItemToWatchList(con, s) reads those globals, so this call has to come first.
   */
  fun getWatchListFromQuotes(
        con: Context,
        symbolNameFromQuotes: String,
        exchangeFromQuotes: String,
        scripTokenFromQuotes: String
    ) {

        val items = ArrayList<String>()
        var userid: String = getValueFromSharedPrefrence(con, "userid")

        var `object` : JSONObject = JSONObject();
        `object`.put("uid",getValueFromSharedPrefrence(con,"sAccountId"));
        `object`.put("exch","nse");

        // symbolName_Global receives the scrip token, not the symbol name.
        AppConfig.userid_Global = userid
        AppConfig.exchangeName_Global = exchangeFromQuotes
        AppConfig.symbolName_Global = scripTokenFromQuotes


        var gson = com.google.gson.Gson()
        var access_token = getValueFromSharedPrefrence(con, "access_token")
        var apiService =
            RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)


        var app1 = AesKotlin.encrypt(`object`.toString(), AppConfig.ENCRYPTION_KEY)
        val newApp1 = app1.replace("[\n]", "")
        Log.e("App1>>>>", newApp1.toString())
        val body = app1.replace("[\n]", "")

        // The empty items list and the quote's symbol and exchange go to WatchListCallback along
        // with the user id.
        apiService.getMarketWatchList(body).enqueue(
            WatchListCallback(
                this,
                gson,
                con,
                items,
                userid,
                symbolNameFromQuotes,
                exchangeFromQuotes
            )
        )

    }

    /**
     * Asks the server for the contents of one watchlist and hands the answer to
     * WatchlistContainsCallback with the scrip, exchange, containedList and watchlist name.
     */
    fun isWatchlistContainsScrip(
        con: Context,
        userid: String,
        watchlistName: String,
        symbolNameFromQuotes: String,
        exchangeFromQuotes: String,
        containedList: ArrayList<String>,
        answered: () -> Unit
    ) {

        // The body uses the userid argument as uid rather than the stored sAccountId.
        var `object` = JSONObject()
        `object`.put("uid", userid)
        `object`.put("MWname", watchlistName)

        var gson = com.google.gson.Gson()
        var access_token = getValueFromSharedPrefrence(con, "access_token")
        var apiService =
            RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)

        var app1 = AesKotlin.encrypt(`object`.toString(), AppConfig.ENCRYPTION_KEY)
        val newApp1 = app1.replace("[\n]", "")
        Log.e("App1>>>>", newApp1.toString())
        val body = app1.replace("[\n]", "")

        // containedList is filled inside the callback, so it is still unchanged when this method
        // returns; answered runs once the lookup has answered.
        apiService.getMarketWatch(body).enqueue(
            WatchlistContainsCallback(
                gson,
                symbolNameFromQuotes,
                exchangeFromQuotes,
                containedList,
                watchlistName,
                answered
            )
        )
    }


    /**
     * Adds the scrip held in the AppConfig globals to the watchlist named s;
     * getWatchListFromQuotes must have set those globals first. Unlike the four-argument overload,
     * no exchange check runs and no dialog is shown.
     */
    fun addItemToWatchList(con: Context, s: String) {
        var userid = AppConfig.userid_Global
        var scripToken = AppConfig.symbolName_Global
        var exchange = AppConfig.exchangeName_Global
        var access_token = getValueFromSharedPrefrence(con, "access_token")
        var apiService =
            RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)
        var `object` = JSONObject()
        `object`.put("MWname", s)
        // uid is read from this activity's preferences, while the access token comes from con.
        `object`.put("uid", getValueFromSharedPrefrence(this, "sAccountId"))
        `object`.put("Symbol", scripToken)
        `object`.put("Exchange", exchange)

        Log.e("JSON", `object`.toString())
        var app1 = AesKotlin.encrypt(`object`.toString(), AppConfig.ENCRYPTION_KEY)
        val newApp1 = app1.replace("[\n]", "")
        Log.e("App1>>>>", newApp1.toString())
        val body = app1.replace("[\n]", "")

        apiService.addToMarketWatch(body).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                if (response.code() == 200) {

                    Log.e("<><><>", response.body().toString())
                    val responseStatus = response!!.body()!!

                    if (responseStatus!!.getData() != null) {
                        var stat = org.json.JSONObject(
                            AesKotlin.decrypt(
                                (response.body()!!.getData()).toString(),
                                AppConfig.ENCRYPTION_KEY
                            )
                        )


                        // An "Ok" stat only marks WatchlistUpdated; any other stat is just logged.
                        if (stat.getString("stat").equals("Ok")) {
                            MyPref.setValueToSharedPrefrence(
                                this@SearchActivity,
                                "WatchlistUpdated",
                                "TRUE"
                            )

                        }

                        Log.e(
                            "AddToWatchList>>>>", "" + AesKotlin.decrypt(
                                (response.body()!!.getData()).toString(),
                                AppConfig.ENCRYPTION_KEY
                            )
                        )
                    } else {
                        Log.e("Data is Null", "")
                    }

                }

            }

            // Failures are only logged.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("FailResponse>>>", t.message.toString())

            }
        })

    }


    /**
     * Text list adapter: one watchlist_text_row per string in list, with rows reused through a
     * ListRowHolder kept in the view's tag.
     */
    internal class searchItemAdapter (context: Context,var list: ArrayList<String>) : BaseAdapter() {
        private val mInflator: LayoutInflater
        internal var sList: Array<String> =
            arrayOf("Sunday", "Monday")

        init {
            this.mInflator = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        /**
         * A recycled row already carries its holder in the tag, so only new rows are inflated.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: ListRowHolder
            if (convertView == null) {
                convertView = mInflator!!.inflate(R.layout.watchlist_text_row, parent, false)
                holder = ListRowHolder(convertView)
                convertView?.tag = holder
            } else {
                // get holder back...much faster than inflate
                holder = convertView.tag as ListRowHolder
            }

            holder.label.text = list.get(position)

            return convertView!!
        }

    }
    /**
     * Holds the row's watchListItemText view; the cast expects the row to contain that view.
     */
    private class ListRowHolder(row: View?) {
        val label: TextView


        init {
            this.label = row?.findViewById(R.id.watchListItemText) as TextView

        }
    }
}

/**
 * Asks the input method manager to hide the soft keyboard for view's window.
 */
fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Hides the keyboard using this fragment's view  */
fun Fragment.hideKeyboard() {
    // Does nothing while the fragment has no view or is not attached to an activity.
    view?.let { activity?.hideKeyboard(it) }
}

/** Finds the focused view and hides the keyboard  */
fun Activity.hideKeyboard() {
    // When nothing has focus, a new View is passed, and that view has no window token.
    hideKeyboard(currentFocus ?: View(this))
}
