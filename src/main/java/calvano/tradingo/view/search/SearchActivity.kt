package calvano.tradingo.view.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.search.fragment.cash_fragment_sidebar
import calvano.tradingo.view.search.fragment.future_fragment
import calvano.tradingo.view.search.fragment.options_fragment
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment
import calvano.tradingo.viewmodel.SearchActivityViewModel

//    Initializing Global Variable

class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData, get_listview {

//    Companion Object To Use This Globals Globally

    companion object Object {

        /**
         * Shared by every SearchActivity instance, because it lives in the companion object. The
         * live feed receiver below only ever appends to it, so quotes for the same token pile up
         * across feeds.
         */
        var quotesValueArrayListSearch = ArrayList<QuotesValues>()

        /**
         * Starts with zero entries. Anything indexing into it must size it first.
         */
        var checkStatusBoolean = BooleanArray(0)

    }


//    InterFaces Instructions

    private var listner: get_listview? = null


//    This Bool Checks That Is Item Dialog Is Currently Opened Or Not
    private var searchItemDialogOpened = false

    //    Initialization Of Bottom Sheet Behaviour
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    //    Initialization Of ViewModel
    lateinit var searchViewModel: SearchActivityViewModel

    private var viewPagersListView: ListView? = null

    //    List View Results Initializations
    private var activityAction = ""
    private var quotesPercentChange = ""
    private var quotesPreviousClose = ""
    private var quotesLTP = ""


    //        ViewPager Value List
    private val instrumentNameListHistoryResult = ArrayList<String>()
    private val scripSymbolListHistoryResult = ArrayList<String>()
    private val scripTokenListHistoryResult = ArrayList<String>()
    private val scripNameListHistoryResult = ArrayList<String>()
    private val exchNameListHistoryResult = ArrayList<String>()
    private var scripOptionListHistoryResult = ArrayList<String>()

    //    Selected Instruments Available
    private var selectedStripeTokenForOptionList = ""
    private var selectedExchangeForOptionList = ""
    private var selectedSymbolForOptionList = ""
    private var selectedCompanyForOptionsList = ""
    private var selectedRowIdForOptionsList = ""
    private var selectedScripOptionsForOptionsList = ""

    //        Favorite Item Selected Action Menu Values
    private var watchListNames = ArrayList<String>()
    private var firstFrag = FirstFragment()
    private var secondFrag = Second()
    private var thirdFra = ThirdFragment()

    //        Initialization Segment Dialog Reference For Access And Use
    private var InstrumentType = "EQUITY"
    /**
     * Paired with InstrumentType. Together they start the segment selection at "CASH" with
     * "EQUITY" instruments.
     */
    private var SegmentName = "CASH"

    //        Script Helper Names Values List
    private val exchNameList = ArrayList<String>()
    private val scripSymbolList = ArrayList<String>()
    private val scripTokenList = ArrayList<String>()
    private val scripNameList = ArrayList<String>()
    private val instrumentNameList = ArrayList<String>()
    private val RowIdList = ArrayList<String>()
    private val ScripOption = ArrayList<String>()

    //        Selected Value Helper Data
    private var selectedUid = ""
    private var selectedSymbol = ""
    private var selectedExchange = ""
    private var selectedMWname = ""

    //    To Show Tabs Counts Or Block This Feature
    private var showTabCount: Int? = 3

    //    Token Whose Live Feed Updates The Bottom Sheet
    var scripTokenForFeedFileter = ""


    private var nameOfWatchLists = ArrayList<String>()

    //Instruments Strip data
    private var stripeData = JSONObject()

    //    SIDE BAR MENUS INITIALIZATIONS

    /* ___________________________________________________________________ Start SideBar Navigator Menu Fragment Fields  ___________________________________________________________________ */
    private var cashFrag = cash_fragment_sidebar()
    private var futureFrag = future_fragment()
    private var optionFrag = options_fragment()

    private var WatchList = ""

    /**
     * Closes this activity only when both extras match exactly: method "FinishActivity" and data
     * "true". Any other pair is ignored.
     */
    private val exitMeBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", data)
            Log.e("ExitApp", method)
            // The null-safe Kotlin equals lets a missing extra count as no match.
            if (method.equals("FinishActivity") && data.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }

    }

    //    ----------------------Broadcast Receiver To Get Live Feed Data----------------------------------------------------------------//
    //    Receive Live Results From Service And Update The Bottom Sheet
    private val getLiveFeedService = object : BroadcastReceiver() {
        // Handles only broadcasts whose method is "getLiveFeed". For each feed entry, it updates
        // the bottom sheet when the token matches and records a quote when a high value is
        // present.
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("BroadRecieveResSearch", data)
            Log.e("BroadRecieveSearch", method)
            if (method.equals("getLiveFeed")) {
                // Malformed feed text throws JSONException, which is not caught here.
                val feed = JSONArray(data)
                // The whole feed is re-broadcast before any token filtering. Listeners of
                // "return.liveFeedData" get every entry, even if a later step throws.
                val json_obj = Intent("return.liveFeedData")
                json_obj.putExtra("liveFeedData", "" + feed.toString())
                json_obj.putExtra("method", "liveFeedData")
                sendBroadcast(json_obj)

                // Both branches run the same per-entry steps. An edit to one has to be repeated in
                // the other, or two-entry feeds will behave differently from all others.
                if (feed.length() == 2) {

                    for (i in 0 until feed.length()) {
                        val objFeed: JSONObject = feed.getJSONObject(i)
                        if (objFeed.has("tk")) {
                            // Only the entry whose token equals scripTokenForFeedFileter drives
                            // the bottom sheet. While the filter is empty, only entries with an
                            // empty "tk" match.
                            if (objFeed.getString("tk").equals(scripTokenForFeedFileter)) {
                                if (objFeed.has("ltp")) {
                                    Log.e("DataObject", objFeed.toString())
                                    findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice).setText("" + objFeed.getString("ltp"), TextView.BufferType.NORMAL)
                                    if (objFeed.has("ut")) {
                                        // The date view and time view take the parts of "ut"
                                        // before and after its first space. A value with no space
                                        // makes get(1) throw after the date view has already been
                                        // set.
                                        findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.bottomSheetDate).setText("" + objFeed.getString("ut").split(" ").get(0), TextView.BufferType.NORMAL)
                                        findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.bottomSheetTime).setText("" + objFeed.getString("ut").split(" ").get(1), TextView.BufferType.NORMAL)
                                    }

                                    // Sent only for the filtered token and only when it carries
                                    // "ltp", after the views are updated. Receivers see the same
                                    // price text as the bottom sheet.
                                    val json_obj = Intent("return.response2")
                                    json_obj.putExtra("ltp", "" + objFeed.getString("ltp"))
                                    json_obj.putExtra("method", "LTP")
                                    sendBroadcast(json_obj)
                                }
                            }
                        }
                        Log.e("QuotesObjectTOP>>>", objFeed.toString())
                        // The quote list is filled from any entry with "h", whatever its token.
                        // Entries without "h" still reach the bottom sheet but are never listed.
                        if (objFeed.has("h")) {
                            Log.e("QuotesObjectValue", objFeed.toString())
                            // optString gives an empty string for absent keys. A partial entry
                            // still yields a QuotesValues with blank fields instead of failing.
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
                            // The exchange is read from key "e", not "exch".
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
                            // Every argument is a String, so a swapped position still compiles.
                            // The order has to match the QuotesValues constructor exactly.
                            val quotesOBJ = QuotesValues(to, lo, ts, toi, ltp, ltq, tk, bs, ltt, lcl, tsq, cng, bp, bq, mc, isdc, name, tbq, yh, exch, sp, op, c, ut, h, v, nc, ap, yl, ucl)
                            quotesValueArrayListSearch.add(quotesOBJ)

                        }

                    }

                } else {

                    // The same per-entry steps as the two-entry branch above.
                    for (i in 0 until feed.length()) {
                        val objFeed: JSONObject = feed.getJSONObject(i)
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
                        // As in the two-entry branch, only entries carrying "h" are turned into
                        // quotes.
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
                            // Appends to the companion list shared by all instances. Nothing in
                            // this receiver removes earlier entries.
                            quotesValueArrayListSearch.add(quotesOBJ)

                        }

                    }

                }

            }
        }

    }

}
