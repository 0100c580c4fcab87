package calvano.tradingo.view.holdinglist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref
import com.faltenreich.skeletonlayout.Skeleton
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import me.grantland.widget.AutofitTextView
import org.json.JSONArray
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.adapter.HoldingListAdapter
import calvano.tradingo.adapter.PositionListAdapter
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.model.PositionVal
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView
import calvano.tradingo.viewmodel.HoldingListViewModel
import calvano.tradingo.viewmodel.PlaceOrderViewModel
import calvano.tradingo.viewmodel.PositionActivityViewModel
import calvano.tradingo.viewmodel.SortDialogViewModel
import java.util.ArrayList
import android.graphics.Color
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart
import java.text.DecimalFormat
import org.json.JSONObject
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.watchlist.WatchList
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.navigation.NavigationView
import kotlinx.android.synthetic.main.activity_holdinglist2.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.view.forgot_client_code.webViewActivity
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.search.SearchActivity
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import calvano.tradingo.model.AuthResponse
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.CheckBox
import java.util.Collections
import java.util.Locale
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.warkiz.widget.IndicatorSeekBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.view.orderbook.orderbook


// Holding list activity: the live feed receiver updates holdings and positions,
// their bottom sheets and totals from incoming quote data.
class holdinglistactivity : BaseActivity2(), ItemListener {

    // 0 selects holdings; any other value selects positions.
    internal var menuSelectedPosition = 0
    /**
     * This holds the saved sort choice for holdings, read from "holdingSortId" in onCreate.
     */
    internal var selectedPosition = 0
    lateinit var skeleton: Skeleton
    private var positionFirstLoad = true
    private var holdingFirstLoad = true
    /**
     * Indexed in step with the scrip token list and the holdings list. The receiver writes entry i
     * for token i with set(), so the list must already be at least that long.
     */
    internal var netListHolding = arrayListOf<Double>()
    /**
     * Same indexing as netListHolding. Each entry holds (ltp − price) × quantity for one holding.
     */
    internal var pnlListHolding = arrayListOf<Double>()
    // "DAY" selects day averages and quantities; any other value selects net figures and shows
    // carried quantities.
    internal var typeForPositionBook = "DAY"
    /**
     * The receiver compares this field directly with each tick's "tk" when deciding whether to
     * redraw the holding bottom sheet.
     */
    private var scripTokenForFeedFileter = ""
    internal var scripTokesList = arrayListOf<String>()
    /**
     * Declared val, so this list object is never replaced and can only be cleared and refilled.
     */
    internal val holdingValList = arrayListOf<HoldingVal>()
    /**
     * Must be assigned before first read, or Kotlin throws UninitializedPropertyAccessException.
     * The same applies to the chart below.
     */
    lateinit var holdingViewModel: HoldingListViewModel
    lateinit var sortDialogViewModel: SortDialogViewModel
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetBehaviorPosition: BottomSheetBehavior<*>? = null
    internal var holdingListAdapter: HoldingListAdapter? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private lateinit var placeOrderViewModel: PlaceOrderViewModel
    private lateinit var positionActivityViewModel: PositionActivityViewModel
    private var positionListAdapter: PositionListAdapter? = null
    /**
     * Set only when a "NOT" request succeeds. Other order types read it, so a "NOT" call for the
     * same holding must have completed first.
     */
    lateinit var quotesAPIResponse: QuotesResponse
    lateinit var skillRatingChart: HorizontalBarChart
    // Must be index-aligned with positionValList for CDS and BCD rows.
    private var lotsList = arrayListOf<String>()
    private var scripTokesListPositon = arrayListOf<String>()
    /**
     * Both lists are cleared and refilled on every response, then passed to PositionListAdapter
     * together with typeForPositionBook.
     */
    internal var positionValList = arrayListOf<PositionVal>()
    /**
     * Kept parallel to the position list: token i belongs to the position at index i.
     */
    private var positionTokenList = arrayListOf<String>()
    /**
     * This is emptied in onCreate before any list is loaded.
     */
    private var quotesValueArrayList = arrayListOf<QuotesValues>()
    private var userid = ""
    private var brkname = ""
    internal var s_prdt_ali = ""
    private var email = ""
    private var accountName = ""
    private var dmw = ""
    private var brnchid = ""
    private var userPrivilege = ""
    private var sAccountId = ""
    internal var menuPosition = ""
    // The embedded newlines split each empty-state message across lines.
    internal var holdingEmptyString = "Hey, currently you have no\nholdings in your account"
    private var positionEmptyString = "Hey, currently you have no\npositions for today"
    internal var holdingEmptySubString = "To add holdings from your previous\naccount, please contact helpdesk:\n01205550100"
    private var positionEmptySubString = "Start trading now!"
    private var previousCloseHoldingPosition = ""

    // Read through these functions by the feed receiver and the dialogs of this class.
    fun getNetListHolding() = netListHolding
    fun getPnlListHolding() = pnlListHolding
    fun getMenuSelectedPosition() = menuSelectedPosition
    fun getTypeForPositionBook() = typeForPositionBook
    fun setTypeForPositionBook(type: String) { typeForPositionBook = type }
    fun setSelectedPosition(position: Int) { selectedPosition = position }
    fun getScripTokenForFeedFileter() = scripTokenForFeedFileter
    fun getHoldingListAdapter() = holdingListAdapter
    fun getPositionListAdapter() = positionListAdapter
    fun getScripTokesList() = scripTokesList
    fun getHoldingValList() = holdingValList
    fun getPositionValList() = positionValList
    fun getPositionTokenList() = positionTokenList
    fun getQuotesValueArrayList() = quotesValueArrayList
    fun getPreviousCloseHoldingPosition() = previousCloseHoldingPosition
    fun getLotsList() = lotsList
    fun getMenuPosition() = menuPosition

    private val getLiveFeedService = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Handles live-feed broadcasts that carry a "method" extra and a "data" JSON array.
            // Only method "getLiveFeed" is acted on. Menu position 0 updates holdings, 1 updates
            // positions, and any other value does nothing. Three kinds of broadcast go out from
            // here: "return.liveFeedData" with the whole feed, "return.response2" with method
            // "LTP", and "return.marketDepth" for entries that carry "sno1". Only
            // NumberFormatException is caught for the whole body. One unparsable number in any
            // entry ends the broadcast silently at that point. Rows already replaced, views
            // already set and broadcasts already sent keep their effect, and later entries are not
            // processed. A JSONException, for example from a missing "tk" or "ut", is not caught
            // here.
            try {
                val data = intent.getStringExtra("data")
                val method = intent.getStringExtra("method")

                Log.e("HoldingFeedData", data)
                Log.e("HoldingFeedData", getMenuSelectedPosition().toString())
                Log.e("HoldingFeedMethod", method)
                if (method == "" + "getLiveFeed") {
                    if (getMenuSelectedPosition().toString() == "" + 0) {
                        // The feed is forwarded whole before any filtering. Listeners of
                        // "return.liveFeedData" get every tick, including ticks this screen later
                        // abandons through an early return.
                        var liveFeedResponse = JSONArray(data)
                        val intent = Intent("return.liveFeedData")
                        intent.putExtra("liveFeedData", "" + liveFeedResponse.toString())
                        intent.putExtra("method", "liveFeedData")
                        sendBroadcast(intent)
                        // In this branch, entries with "sno1" are never forwarded as market depth.
                        // Only the other branch sends "return.marketDepth".
                        if (liveFeedResponse.length() == 2) {
                            // Feed with exactly two entries: update the selected holding and its bottom sheet
                            for (index in 0 until liveFeedResponse.length()) {
                                // Entries without "ltp" are skipped. getString("tk") throws
                                // JSONException when the key is absent.
                                if (liveFeedResponse.getJSONObject(index).has("ltp")) {

                                    var jsonObject = liveFeedResponse.getJSONObject(index)
                                    // The bottom-sheet scrip is handled here. If it is also in the
                                    // scrip token list, it then goes through the block below as
                                    // well.
                                    if (jsonObject.getString("tk") == getScripTokenForFeedFileter()) {
                                        val index =
                                            getScripTokesList().indexOf(jsonObject.getString("tk"))
                                        // indexOf gives -1 for a token that is not in the list.
                                        // This return leaves onReceive itself, not just the loop.
                                        // Every later entry in the feed is therefore dropped,
                                        // including any market-depth entries.
                                        if (index < 0 || index > getHoldingValList().size) {
                                            return
                                        }
                                        Log.e("POSITON>>>>>", index.toString())
                                        val res = (0..10).random().toString()
                                        // bottomSheetHolding must be in the current layout.
                                        // Calling findViewById on a missing parent throws before
                                        // the cast, and that exception is not a
                                        // NumberFormatException.
                                        val pnl = findViewById<View>(R.id.bottomSheetHolding)
                                            .findViewById<View>(R.id.pnl) as TextView
                                        val buyPrice = findViewById<View>(R.id.bottomSheetHolding)
                                            .findViewById<View>(R.id.buypriceHolding) as TextView
                                        val holdingQty = findViewById<View>(R.id.bottomSheetHolding)
                                            .findViewById<View>(R.id.Qty) as TextView
                                        Log.e(
                                            "HoldingPnlValueFeed>>>",
                                            jsonObject.getString("ltp").toString() + " " + buyPrice.text.toString() + " " + holdingQty.text.toString()
                                        )
                                        val ltp = findViewById<View>(R.id.bottomSheetHolding)
                                            .findViewById<View>(R.id.ltp) as TextView
                                        // A failure to set the ltp text is logged, and the update
                                        // carries on.
                                        try {
                                            ltp.setText(jsonObject.getString("ltp"))
                                        } catch (e: Exception) {
                                            Log.e("SetValueToException", e.message)
                                        }
                                        Log.e("Ltp For Bottom", jsonObject.getString("ltp").toString() + "::::::")
                                        // This "LTP" broadcast carries only "ltp". The one sent
                                        // from the other holdings branch also carries
                                        // "quotesData", so receivers must allow for that extra
                                        // being absent.
                                        val intent = Intent("return.response2")
                                        intent.putExtra("ltp", "" + jsonObject.getString("ltp"))
                                        intent.putExtra("method", "LTP")
                                        sendBroadcast(intent)

                                        // A QuotesValues is built only for ticks that carry "h".
                                        // optString does not throw for a missing key, so no read
                                        // in this block throws. Only the constructor can raise the
                                        // caught NumberFormatException, and that returns from
                                        // onReceive.
                                        var quotesValue: QuotesValues? = null
                                        if (jsonObject.has("h")) {
                                            val to = jsonObject.optString("to")
                                            val lo = jsonObject.optString("lo")
                                            val ts = jsonObject.optString("ts")
                                            val toi = jsonObject.optString("toi")
                                            val ltp = jsonObject.optString("ltp")
                                            val ltq = jsonObject.optString("ltq")
                                            val tk = jsonObject.optString("tk")
                                            val bs = jsonObject.optString("bs")
                                            val ut = jsonObject.optString("ut")
                                            val lcl = jsonObject.optString("lcl")
                                            val tsq = jsonObject.optString("tsq")
                                            // c holds the "cng" value, while pc below holds the
                                            // "c" value. "ut" is read twice, into ut and u.
                                            // QuotesValues takes these positionally, so the
                                            // argument order below must stay in step with its
                                            // constructor.
                                            val c = jsonObject.optString("cng")
                                            try {
                                                val bp = jsonObject.optString("bp")
                                                val bq = jsonObject.optString("bq")
                                                val mc = jsonObject.optString("mc")
                                                val isdc = jsonObject.optString("isdc")
                                                val name = jsonObject.optString("name")
                                                val tbq = jsonObject.optString("tbq")
                                                val yh = jsonObject.optString("yh")
                                                val e = jsonObject.optString("e")
                                                val sp = jsonObject.optString("sp")
                                                val op = jsonObject.optString("op")
                                                val pc = jsonObject.optString("c")
                                                val u = jsonObject.optString("ut")
                                                val h = jsonObject.optString("h")
                                                val v = jsonObject.optString("v")
                                                val nc = jsonObject.optString("nc")
                                                val ap = jsonObject.optString("ap")
                                                val yl = jsonObject.optString("yl")
                                                val ucl = jsonObject.optString("ucl")
                                                quotesValue = QuotesValues(
                                                    to,
                                                    lo,
                                                    ts,
                                                    toi,
                                                    ltp,
                                                    ltq,
                                                    tk,
                                                    bs,
                                                    ut,
                                                    lcl,
                                                    tsq,
                                                    c,
                                                    bp,
                                                    bq,
                                                    mc,
                                                    isdc,
                                                    name,
                                                    tbq,
                                                    yh,
                                                    e,
                                                    sp,
                                                    op,
                                                    pc,
                                                    u,
                                                    h,
                                                    v,
                                                    nc,
                                                    ap,
                                                    yl,
                                                    ucl
                                                )
                                            } catch (e: NumberFormatException) {
                                                return
                                            }
                                        }
                                        // An entry is appended on every tick with "h". Nothing in
                                        // this receiver removes or replaces earlier entries for
                                        // the same token.
                                        quotesValue?.let { getQuotesValueArrayList().add(it) }
                                    }
                                    // Runs for every held token in the feed, selected or not.
                                    if (getScripTokesList().contains(jsonObject.getString("tk"))) {
                                        val index =
                                            getScripTokesList().indexOf(jsonObject.getString("tk"))
                                        if (index < 0 || index > getHoldingValList().size) {
                                            return
                                        }
                                        Log.e("POSITON", index.toString())
                                        // Available quantity is holdqty + btst − usedqty. For
                                        // example, 10 + 5 − 3 = 12. toInt() rejects blanks and
                                        // decimals such as "10.0" with NumberFormatException,
                                        // which ends the broadcast.
                                        var qty = getHoldingValList().get(index).holdqty.toInt()
                                            .plus(getHoldingValList().get(index).btst.toInt()) - getHoldingValList().get(
                                            index
                                        ).usedqty.toInt()
                                        // Net value at the live price. For example, ltp 250.5 ×
                                        // qty 12 = 3006.0.
                                        val netValue = jsonObject.getString("ltp").toDouble()
                                            .times(qty.toDouble())
                                        // netListHolding and pnlListHolding must already hold an
                                        // entry at every index of the scrip token list. set() does
                                        // not grow a list; it throws IndexOutOfBoundsException for
                                        // a missing index, and that exception is not caught. These
                                        // writes go to the fields, while the totals below read
                                        // getNetListHolding() and getPnlListHolding(). The totals
                                        // see these writes only if those getters return these same
                                        // lists.
                                        netListHolding[index] = netValue
                                        // Unrealised P&L is (ltp − price) × qty. For example,
                                        // (250.5 − 200) × 12 = 606.0. A negative qty with ltp
                                        // equal to price gives −0.0.
                                        val pnlValue =
                                            jsonObject.getString("ltp").toDouble().minus(
                                                getHoldingValList().get(index).price.toDouble()
                                            ).times(qty.toDouble())
                                        pnlListHolding[index] = pnlValue
                                        if (scripTokenForFeedFileter == jsonObject.getString("tk")) {
                                            findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.ltp)
                                                .setText(jsonObject.getString("ltp"))
                                            // Double.toString never returns "" or "0.00". So only
                                            // an exact 0.0 takes the else branch and shows the
                                            // literal "0.0". A negative zero prints "-0.0" and
                                            // goes to the formatter.
                                            if (pnlValue.toString() != "" && pnlValue.toString().length != 0 &&
                                                pnlValue.toString() != "0.0" && pnlValue.toString() != "0.00"
                                            ) {
                                                findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.pnl)?.setText(
                                                    AppUtils.myFormatter.format(pnlValue)
                                                )
                                            } else {
                                                findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.pnl)
                                                    ?.setText("0.0")
                                            }
                                            if (netValue.toString() != "" && netValue.toString().length != 0 &&
                                                netValue.toString() != "0.0" && netValue.toString() != "0.00"
                                            ) {
                                                findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.net)?.setText(
                                                    AppUtils.myFormatter.format(netValue)
                                                )
                                            } else {
                                                findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.net)
                                                    ?.setText("0.0")
                                            }
                                        }
                                        // The row is rebuilt with every field copied and ltp
                                        // replaced in two places: once as text and once as a
                                        // Double. HoldingVal takes its arguments positionally, and
                                        // nearly all of them are strings. Reordering them would
                                        // shift values between fields without a compile error. ""
                                        // + x turns a null field into the text "null".
                                        var updateqote = getHoldingValList().get(index)
                                        val data = HoldingVal(
                                            "" + updateqote.index,
                                            "" + updateqote.wHqty,
                                            "" + updateqote.sellableQty,
                                            "" + updateqote.cUqty,
                                            "" + updateqote.hsflag,
                                            "" + updateqote.csehOldingValue,
                                            "" + updateqote.token5,
                                            "" + updateqote.btst,
                                            "" + updateqote.token3,
                                            "" + updateqote.token4,
                                            "" + updateqote.token1,
                                            "" + updateqote.token2,
                                            "" + updateqote.buyQty,
                                            "" + updateqote.wCqty,
                                            "" + updateqote.daysMTM,
                                            "" + jsonObject.getString("ltp"),
                                            jsonObject.getString("ltp").toDouble(),
                                            "" + updateqote.ttrind,
                                            "" + updateqote.mcxsxcmsym,
                                            "" + updateqote.bsetsym,
                                            "" + updateqote.price,
                                            "" + updateqote.haircut,
                                            "" + updateqote.series,
                                            "" + updateqote.usedqty,
                                            "" + updateqote.hUqty,
                                            "" + updateqote.tprod,
                                            "" + updateqote.scripcode,
                                            "" + updateqote.nseHOldingValue,
                                            "" + updateqote.series1,
                                            "" + updateqote.nsetsym,
                                            "" + updateqote.csetsym,
                                            "" + updateqote.colqty,
                                            "" + updateqote.exch1,
                                            "" + updateqote.exch2,
                                            "" + updateqote.exch3,
                                            "" + updateqote.exch4,
                                            "" + updateqote.csflag,
                                            "" + updateqote.exch5,
                                            "" + updateqote.bseHOldingValue,
                                            "" + updateqote.ysxtsym,
                                            "" + updateqote.lTmcxsxcm,
                                            "" + updateqote.coltype,
                                            "" + updateqote.lTPValuation,
                                            "" + updateqote.exchSeg4,
                                            "" + updateqote.exchSeg3,
                                            "" + updateqote.exchSeg2,
                                            "" + updateqote.ysxHOldingValue,
                                            "" + updateqote.exchSeg1,
                                            "" + updateqote.exchSeg5,
                                            "" + updateqote.lTbse,
                                            "" + updateqote.holdqty,
                                            "" + updateqote.lTysx,
                                            "" + updateqote.lTcse,
                                            "" + updateqote.mcxHOldingValue,
                                            "" + updateqote.pcode,
                                            "" + updateqote.isin,
                                            "" + updateqote.feedToken
                                        )
                                        // The list entry is replaced only while an adapter exists.
                                        // With no adapter, the row keeps its old ltp, even though
                                        // the net and P&L lists above were already updated for
                                        // this tick.
                                        if (holdingListAdapter != null) {
                                            getHoldingValList()[index] = data
                                            holdingListAdapter?.notifyItemChanged(index)
                                        }
                                        Log.e("UpdateAt1", index.toString() + " " + jsonObject.getString("ltp").toDouble())
                                        // Repeats the outer menu check.
                                        if (getMenuSelectedPosition().toString() == "" + 0) {
                                            Log.e(
                                                "NetListHodlingSize",
                                                getNetListHolding().size.toString()
                                            )
                                            // Totals are re-summed over the whole list on every
                                            // matching tick, not adjusted by the change. For
                                            // example, net values 3006.0 and 1500.0 give st =
                                            // 4506.0, and P&L values 606.0 and −50.0 give
                                            // topBookPnl = 556.0.
                                            var st = 0.0
                                            for (i in 0 until getNetListHolding().size) {
                                                Log.e(
                                                    "NetValueAt" + i,
                                                    getNetListHolding().get(i).toString()
                                                )
                                                st += getNetListHolding().get(i)
                                            }
                                            var topBookPnl = 0.0
                                            for (index in 0 until getPnlListHolding().size) {
                                                Log.e(
                                                    "PnlValue" + index,
                                                    getPnlListHolding().get(index).toString()
                                                )
                                                topBookPnl += getPnlListHolding().get(index)
                                            }
                                            val hoding =
                                                (st - topBookPnl) / st * 100
                                            if (hoding.isInfinite() || hoding.isNaN()) {
                                            } else {

                                            }
                                            // Because st starts at 0.0, it cannot end as −0.0, so
                                            // this test is simply st != 0.0. An empty list shows
                                            // "0.0". Totals below 1, negatives included, use
                                            // "%.2f" (0.456 → "0.46"). All others go through
                                            // AppUtils.myFormatter. "%.2f" follows the default
                                            // locale's decimal separator.
                                            if (st.toString() != "" && st.toString().length != 0 && st.toString() != "0.0" &&
                                                st.toString() != "0.00"
                                            ) {
                                                if (st.toFloat() < 1)
                                                    findViewById<AutofitTextView>(R.id.totalHoldings).text =
                                                        java.lang.String.format("%.2f", st)
                                                else
                                                    findViewById<AutofitTextView>(R.id.totalHoldings).text =
                                                        AppUtils.myFormatter.format(st)
                                            } else {
                                                findViewById<AutofitTextView>(R.id.totalHoldings).text =
                                                    "0.0"
                                            }
                                            // For P&L the split is at zero. Losses use "%.2f"
                                            // (−12.3 → "-12.30"), and gains go through
                                            // AppUtils.myFormatter. A total of exactly 0.0 shows
                                            // "0.0".
                                            if (topBookPnl.toString() != "" && topBookPnl.toString().length != 0 && topBookPnl.toString() != "0.0" &&
                                                topBookPnl.toString() != "0.00"
                                            ) {
                                                if (topBookPnl.toFloat() < 0)
                                                    findViewById<AutofitTextView>(R.id.topBookedPNL).text =
                                                        java.lang.String.format("%.2f", topBookPnl)
                                                else
                                                    findViewById<AutofitTextView>(R.id.topBookedPNL).text =
                                                        AppUtils.myFormatter.format(topBookPnl)
                                            } else {
                                                findViewById<AutofitTextView>(R.id.topBookedPNL).text =
                                                    "0.0"
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Any other feed: update every held scrip and forward market depth data
                            for (i in 0 until liveFeedResponse.length()) {
                                // Entries without "tk" skip the holding update. They still reach
                                // the market-depth check at the end of the iteration.
                                if (liveFeedResponse.getJSONObject(i).has("tk")
                                ) {
                                    // Only tokens in the scrip token list are updated. Entries for
                                    // any other token only get the market-depth check.
                                    if (getScripTokesList().contains(liveFeedResponse.getJSONObject(i).getString("tk"))) {
                                        if (liveFeedResponse.getJSONObject(i).has("ltp")) {
                                            var jsonObject = liveFeedResponse.getJSONObject(i)
                                            // Unlike the two-entry branch, no QuotesValues is
                                            // collected here.
                                            if (jsonObject.getString("tk") == getScripTokenForFeedFileter()) {
                                                val index =
                                                    getScripTokesList().indexOf(jsonObject.getString("tk"))
                                                // The same rule applies: an unknown token returns
                                                // from onReceive, dropping the rest of the feed
                                                // along with its market-depth entries.
                                                if (index < 0 || index > getHoldingValList().size) {
                                                    return
                                                }
                                                val pnl = findViewById<View>(R.id.bottomSheetHolding)
                                                    .findViewById<View>(R.id.pnl) as TextView
                                                val buyPrice = findViewById<View>(R.id.bottomSheetHolding)
                                                    .findViewById<View>(R.id.buypriceHolding) as TextView
                                                val holdingQty = findViewById<View>(R.id.bottomSheetHolding)
                                                    .findViewById<View>(R.id.Qty) as TextView
                                                Log.e(
                                                    "HoldingPnlValueFeed>>>",
                                                    jsonObject.getString("ltp").toString() + " " + buyPrice.text.toString() + " " + holdingQty.text.toString()
                                                )
                                                val ltp = findViewById<View>(R.id.bottomSheetHolding)
                                                    .findViewById<View>(R.id.ltp) as TextView
                                                try {
                                                    ltp.setText(jsonObject.getString("ltp"))
                                                } catch (e: Exception) {
                                                    Log.e("SetValueToException", e.message)
                                                }
                                                Log.e("Ltp For Bottom", jsonObject.getString("ltp").toString() + "::::::")
                                                // Same quantity rule as above: holdqty + btst −
                                                // usedqty, parsed with toInt().
                                                var qty =
                                                    getHoldingValList().get(index).holdqty.toInt()
                                                        .plus(getHoldingValList().get(index).btst.toInt()) - getHoldingValList().get(
                                                        index
                                                    ).usedqty.toInt()
                                                val netValue =
                                                    jsonObject.getString("ltp").toDouble()
                                                        .times(qty.toDouble())
                                                // Same indexing rule as above: the list must already
                                                // have an entry at index.
                                                netListHolding[index] = netValue
                                                // Same value as in the two-entry branch, with the
                                                // factors in a different order: qty × (ltp − price).
                                                val pnlValue =
                                                    qty.toDouble().times(
                                                        jsonObject.getString("ltp").toDouble().minus(
                                                            getHoldingValList().get(index).price.toDouble()
                                                        )
                                                    )
                                                pnlListHolding[index] = pnlValue
                                                if (scripTokenForFeedFileter == jsonObject.getString(
                                                        "tk"
                                                    )
                                                ) {
                                                    findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(
                                                        R.id.ltp
                                                    ).setText(jsonObject.getString("ltp"))
                                                    if (pnlValue.toString() != "" && pnlValue.toString().length != 0 &&
                                                        pnlValue.toString() != "0.0" && pnlValue.toString() != "0.00"
                                                    ) {
                                                        if (findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(
                                                                R.id.pnl
                                                            ) != null
                                                        )
                                                            findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(
                                                                R.id.pnl
                                                            ).setText(
                                                                AppUtils.myFormatter.format(pnlValue)
                                                            )
                                                    } else {
                                                        if (findViewById<Montserrat_TextView>(R.id.holdingBoxFirstValue) != null)
                                                            findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(
                                                                R.id.pnl
                                                            ).setText("0.0")
                                                    }
                                                    if (netValue.toString() != "" && netValue.toString().length != 0 &&
                                                        netValue.toString() != "0.0" && netValue.toString() != "0.00"
                                                    ) {
                                                        if (findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(
                                                                R.id.net
                                                            ) != null)
                                                            findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(
                                                                R.id.net
                                                            ).setText(
                                                                AppUtils.myFormatter.format(netValue)
                                                            )
                                                    } else {
                                                        if (findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(
                                                                R.id.net
                                                            ) != null)
                                                            findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(
                                                                R.id.net
                                                            ).setText("0.0")
                                                    }
                                                }
                                            }
                                            // The index is looked up again for every held token in
                                            // the feed, selected or not.
                                            val quotes =
                                                liveFeedResponse.getJSONObject(i)
                                            val index =
                                                getScripTokesList().indexOf(quotes.getString("tk"))
                                            if (index < 0 || index > getHoldingValList().size) {
                                                return
                                            }
                                            if (index == 999) {
                                            } else {
                                                // Sent for every held token in the feed. It carries
                                                // the full tick as "quotesData" as well as the ltp.
                                                val intent =
                                                    Intent("return.response2")
                                                intent.putExtra(
                                                    "ltp",
                                                    "" + liveFeedResponse.getJSONObject(i)
                                                        .getString("ltp")
                                                )
                                                intent.putExtra("quotesData", quotes.toString())
                                                intent.putExtra("method", "LTP")
                                                sendBroadcast(intent)
                                                var updateqote = getHoldingValList().get(index)
                                                val data = HoldingVal(
                                                    "" + updateqote.index,
                                                    "" + updateqote.wHqty,
                                                    "" + updateqote.sellableQty,
                                                    "" + updateqote.cUqty,
                                                    "" + updateqote.hsflag,
                                                    "" + updateqote.csehOldingValue,
                                                    "" + updateqote.token5,
                                                    "" + updateqote.btst,
                                                    "" + updateqote.token3,
                                                    "" + updateqote.token4,
                                                    "" + updateqote.token1,
                                                    "" + updateqote.token2,
                                                    "" + updateqote.buyQty,
                                                    "" + updateqote.wCqty,
                                                    "" + updateqote.daysMTM,
                                                    "" + liveFeedResponse.getJSONObject(i)
                                                        .getString("ltp"),
                                                    liveFeedResponse.getJSONObject(i)
                                                        .getString("ltp").toDouble(),
                                                    "" + updateqote.ttrind,
                                                    "" + updateqote.mcxsxcmsym,
                                                    "" + updateqote.bsetsym,
                                                    "" + updateqote.price,
                                                    "" + updateqote.haircut,
                                                    "" + updateqote.series,
                                                    "" + updateqote.usedqty,
                                                    "" + updateqote.hUqty,
                                                    "" + updateqote.tprod,
                                                    "" + updateqote.scripcode,
                                                    "" + updateqote.nseHOldingValue,
                                                    "" + updateqote.series1,
                                                    "" + updateqote.nsetsym,
                                                    "" + updateqote.csetsym,
                                                    "" + updateqote.colqty,
                                                    "" + updateqote.exch1,
                                                    "" + updateqote.exch2,
                                                    "" + updateqote.exch3,
                                                    "" + updateqote.exch4,
                                                    "" + updateqote.csflag,
                                                    "" + updateqote.exch5,
                                                    "" + updateqote.bseHOldingValue,
                                                    "" + updateqote.ysxtsym,
                                                    "" + updateqote.lTmcxsxcm,
                                                    "" + updateqote.coltype,
                                                    "" + updateqote.lTPValuation,
                                                    "" + updateqote.exchSeg4,
                                                    "" + updateqote.exchSeg3,
                                                    "" + updateqote.exchSeg2,
                                                    "" + updateqote.ysxHOldingValue,
                                                    "" + updateqote.exchSeg1,
                                                    "" + updateqote.exchSeg5,
                                                    "" + updateqote.lTbse,
                                                    "" + updateqote.holdqty,
                                                    "" + updateqote.lTysx,
                                                    "" + updateqote.lTcse,
                                                    "" + updateqote.mcxHOldingValue,
                                                    "" + updateqote.pcode,
                                                    "" + updateqote.isin,
                                                    "" + updateqote.feedToken
                                                )
                                                Log.e("UpdateAt2", index.toString() + " " + liveFeedResponse.getJSONObject(i).getString("ltp").toDouble())
                                                // Same rule: the row is replaced only while an
                                                // adapter exists.
                                                if (holdingListAdapter != null) {
                                                    getHoldingValList()[index] = data
                                                    holdingListAdapter?.notifyItemChanged(index)
                                                } else {
                                                    Log.e("UpdateAt", "null")
                                                }
                                            }
                                            // The totals are re-summed and redrawn once per held
                                            // token in the feed, so an N-entry feed can recompute
                                            // them N times.
                                            if (getMenuSelectedPosition().toString() == "" + 0) {
                                                Log.e(
                                                    "NetListHodlingSize",
                                                    getNetListHolding().size.toString()
                                                )
                                                var st = 0.0
                                                for (i in 0 until getNetListHolding().size) {
                                                    Log.e(
                                                        "NetValueAt" + i,
                                                        getNetListHolding().get(i).toString()
                                                    )
                                                    st += getNetListHolding().get(i)
                                                }
                                                var topBookPnl = 0.0
                                                for (index in 0 until getPnlListHolding().size) {
                                                    Log.e(
                                                        "PnlValue" + index,
                                                        getPnlListHolding().get(index).toString()
                                                    )
                                                    topBookPnl += getPnlListHolding().get(index)
                                                }
                                                // Same display rules as the two-entry branch: zero
                                                // shows "0.0", values below 1 use "%.2f", the rest
                                                // use AppUtils.myFormatter.
                                                if (st.toString() != "" && st.toString().length != 0 && st.toString() != "0.0" &&
                                                    st.toString() != "0.00"
                                                ) {
                                                    if (st.toFloat() < 1)
                                                        findViewById<AutofitTextView>(R.id.totalHoldings).text =
                                                            java.lang.String.format("%.2f", st)
                                                    else
                                                        findViewById<AutofitTextView>(R.id.totalHoldings).text =
                                                            AppUtils.myFormatter.format(st)
                                                } else {
                                                    findViewById<AutofitTextView>(R.id.totalHoldings).text =
                                                        "0.0"
                                                }
                                                if (topBookPnl.toString() != "" && topBookPnl.toString().length != 0 && topBookPnl.toString() != "0.0" &&
                                                    topBookPnl.toString() != "0.00"
                                                ) {
                                                    if (topBookPnl.toFloat() < 0)
                                                        findViewById<AutofitTextView>(R.id.topBookedPNL).text =
                                                            java.lang.String.format("%.2f", topBookPnl)
                                                    else
                                                        findViewById<AutofitTextView>(R.id.topBookedPNL).text =
                                                            AppUtils.myFormatter.format(topBookPnl)
                                                } else {
                                                    findViewById<AutofitTextView>(R.id.topBookedPNL).text =
                                                        "0.0"
                                                }
                                            }
                                        }
                                    }
                                }
                                // Market depth is forwarded for any entry with "sno1", held or
                                // not, after that entry's holding update. It is skipped once an
                                // early return has left onReceive.
                                if (liveFeedResponse.getJSONObject(i).has("sno1")) {
                                    Log.e("OBJ", liveFeedResponse.getJSONObject(i).toString())
                                    val intent =
                                        Intent("return.marketDepth")
                                    intent.putExtra(
                                        "marketDepthData",
                                        "" + liveFeedResponse.getJSONObject(i).toString()
                                    )
                                    intent.putExtra("method", "marketDepth")
                                    sendBroadcast(intent)
                                }
                            }
                        }
                    } else if (getMenuSelectedPosition().toString() == "1") {
                        var liveFeedResponse = JSONArray(data)
                        val intent = Intent("return.liveFeedData")
                        intent.putExtra("liveFeedData", "" + liveFeedResponse.toString())
                        intent.putExtra("method", "liveFeedData")
                        sendBroadcast(intent)
                        // Same split as for holdings: a two-entry feed never forwards market
                        // depth.
                        if (liveFeedResponse.length() == 2) {
                            // Feed with exactly two entries: update the selected position and its bottom sheet
                            for (index in 0 until liveFeedResponse.length()) {
                                if (liveFeedResponse.getJSONObject(index).has("ltp")) {
                                    var jsonObject = liveFeedResponse.getJSONObject(index)
                                    if (jsonObject.getString("tk") == getScripTokenForFeedFileter()) {
                                        val index =
                                            getPositionTokenList().indexOf(jsonObject.getString("tk"))
                                        // Here the bound is >=, so past this check index is always
                                        // a valid row of getPositionValList(). An unknown token
                                        // still returns from onReceive and drops the rest of the
                                        // feed.
                                        if (index < 0 || index >= getPositionValList().size) {
                                            return
                                        }
                                        Log.e("POSITON>>>>>", index.toString())
                                        val res = (0..10).random().toString()
                                        // bottomSheetPosition must be in the current layout. A
                                        // missing view throws here, and that exception is not
                                        // caught.
                                        val net = findViewById<View>(R.id.bottomSheetPosition)
                                            .findViewById<View>(R.id.POSITION_net) as TextView
                                        val ltp: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                            .findViewById(R.id.POSITION_ltp)
                                        val changes: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                            .findViewById(R.id.POSITION_changes)
                                        val buyPrice: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                            .findViewById(R.id.POSITION_buypriceHolding)
                                        ltp.setText(jsonObject.getString("ltp"))
                                        // toFloat() throws NumberFormatException on a blank or
                                        // non-numeric previous close. That ends the broadcast
                                        // before this position is updated.
                                        val previousClose = getPreviousCloseHoldingPosition().toFloat()
                                        // Change is measured against the previous close. For
                                        // example, close 200 and ltp 210 give a change of 10 and a
                                        // percent of 5.0. A close of 0 or less gives a percent of
                                        // 0 instead of a division.
                                        val change = jsonObject.getString("ltp").toFloat() - previousClose
                                        val changePercent =
                                            if (previousClose > 0 && previousClose > 0) 100 * change / previousClose else 0.0f
                                        val sign: String
                                        // Gains and unchanged prices use lightColor, and losses
                                        // use sell_color. Only gains get an explicit "+". A loss
                                        // keeps the minus sign from the number itself.
                                        if (change > 0) {
                                            changes.setTextColor(resources.getColor(R.color.lightColor))
                                            changes.setTextColor(resources.getColor(R.color.lightColor))
                                            sign = "+"
                                        } else {
                                            if (change < 0) {
                                                changes.setTextColor(resources.getColor(R.color.sell_color))
                                                changes.setTextColor(resources.getColor(R.color.sell_color))
                                            } else {
                                                changes.setTextColor(resources.getColor(R.color.lightColor))
                                                changes.setTextColor(resources.getColor(R.color.lightColor))
                                            }
                                            sign = ""
                                        }
                                        // Rounding to two places and parsing back to Float drops
                                        // trailing zeros: 10.456 → 10.46, and 10.0 prints as
                                        // "10.0". The round trip formats in Locale.US, so a
                                        // phone whose locale writes a decimal comma reads it back.
                                        val changeValue = "%.2f".format(Locale.US, change).toFloat()
                                        val changePercentValue = "%.2f".format(Locale.US, changePercent).toFloat()
                                        // For example, "+10.0 (5.0%)", or "-3.5 (-1.75%)" for ltp
                                        // 196.5 against a close of 200.
                                        changes.setText(sign + changeValue + " (" + changePercentValue + "%)")
                                        // "ut" must hold at least two space-separated parts. The
                                        // first is shown as the date and the second as the time.
                                        // With no space, [1] throws IndexOutOfBoundsException,
                                        // which is not caught.
                                        val date = jsonObject.getString("ut").split(" ")[0]
                                        val time = jsonObject.getString("ut").split(" ")[1]
                                        val dateView: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                            .findViewById(R.id.POSITION_bottomSheetDateHolding)
                                        val timeView: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                            .findViewById(R.id.POSITION_bottomSheetTimeHolding)
                                        dateView.setText(date)
                                        timeView.setText(time)
                                        if (getPositionValList().get(index).netqty.toDouble() > 0) {
                                            jsonObject.getString("ltp").toDouble()
                                            getPositionValList().get(index).buyavgprc.toDouble()
                                            getPositionValList().get(index).netqty.toDouble()
                                        } else {
                                            jsonObject.getString("ltp").toDouble()
                                            getPositionValList().get(index).sellavgprc.toDouble()
                                            getPositionValList().get(index).netqty.toDouble()
                                        }
                                        // This "LTP" broadcast carries no "quotesData".
                                        val intent = Intent("return.response2")
                                        intent.putExtra("ltp", "" + jsonObject.getString("ltp"))
                                        intent.putExtra("method", "LTP")
                                        sendBroadcast(intent)

                                        // Same collection rule as for holdings: built only for
                                        // ticks with "h", and appended without replacing earlier
                                        // entries. The positional argument order must match
                                        // QuotesValues.
                                        var quotesValue: QuotesValues? = null
                                        if (jsonObject.has("h")) {
                                            val to = jsonObject.optString("to")
                                            val lo = jsonObject.optString("lo")
                                            val ts = jsonObject.optString("ts")
                                            val toi = jsonObject.optString("toi")
                                            val ltp = jsonObject.optString("ltp")
                                            val ltq = jsonObject.optString("ltq")
                                            val tk = jsonObject.optString("tk")
                                            val bs = jsonObject.optString("bs")
                                            val ut = jsonObject.optString("ut")
                                            val lcl = jsonObject.optString("lcl")
                                            val tsq = jsonObject.optString("tsq")
                                            val c = jsonObject.optString("cng")
                                            try {
                                                val bp = jsonObject.optString("bp")
                                                val bq = jsonObject.optString("bq")
                                                val mc = jsonObject.optString("mc")
                                                val isdc = jsonObject.optString("isdc")
                                                val name = jsonObject.optString("name")
                                                val tbq = jsonObject.optString("tbq")
                                                val yh = jsonObject.optString("yh")
                                                val e = jsonObject.optString("e")
                                                val sp = jsonObject.optString("sp")
                                                val op = jsonObject.optString("op")
                                                val pc = jsonObject.optString("c")
                                                val u = jsonObject.optString("ut")
                                                val h = jsonObject.optString("h")
                                                val v = jsonObject.optString("v")
                                                val nc = jsonObject.optString("nc")
                                                val ap = jsonObject.optString("ap")
                                                val yl = jsonObject.optString("yl")
                                                val ucl = jsonObject.optString("ucl")
                                                quotesValue = QuotesValues(
                                                    to, lo, ts, toi, ltp, ltq, tk, bs, ut, lcl, tsq, c,
                                                    bp, bq, mc, isdc, name, tbq, yh, e, sp, op, pc, u,
                                                    h, v, nc, ap, yl, ucl
                                                )
                                            } catch (e: NumberFormatException) {
                                                return
                                            }
                                        }
                                        quotesValue?.let { getQuotesValueArrayList().add(it) }
                                    }
                                    // Runs for every position token in the feed, selected or not.
                                    if (getPositionTokenList().contains(jsonObject.getString("tk"))) {
                                        val index =
                                            getPositionTokenList().indexOf(jsonObject.getString("tk"))
                                        if (index < 0 || index >= getPositionValList().size) {
                                            return
                                        }
                                        Log.e("POSITON>>>>>", index.toString())
                                        val res = (0..10).random().toString()
                                        val net = findViewById<View>(R.id.bottomSheetPosition)
                                            .findViewById<View>(R.id.POSITION_net) as TextView
                                        val ltp: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                            .findViewById(R.id.POSITION_ltp)
                                        val changes: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                            .findViewById(R.id.POSITION_changes)
                                        val buyPrice: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                            .findViewById(R.id.POSITION_buypriceHolding)
                                        val position = getPositionValList().get(index)
                                        if (position.netqty.toDouble() > 0) {
                                            jsonObject.getString("ltp").toString().replace(",", "").toDouble()
                                            position.buyavgprc.toString().replace(",", "").toDouble()
                                            position.netqty.toString().replace(",", "").toDouble()
                                        } else {
                                            jsonObject.getString("ltp").toString().replace(",", "").toDouble()
                                            position.sellavgprc.toString().replace(",", "").toDouble()
                                            position.netqty.toString().replace(",", "").toDouble()
                                        }
                                        // The row is rebuilt with every field copied and ltp
                                        // replaced. mtoM is passed through unchanged. Every other
                                        // field goes through "" + x, so a null becomes the text
                                        // "null", which the totals below test for. position.series
                                        // fills two parameters. PositionVal takes its arguments
                                        // positionally.
                                        val data = PositionVal(
                                            "" + position.exchange,
                                            "" + position.tsym,
                                            "" + position.netqty,
                                            "" + position.netamt,
                                            "" + position.pcode,
                                            position.mtoM,
                                            "" + position.bep,
                                            "" + jsonObject.getString("ltp"),
                                            "" + position.instname,
                                            "" + position.expdate,
                                            "" + position.opttype,
                                            "" + position.stikeprc,
                                            "" + position.buyavgprc,
                                            "" + position.sellavgprc,
                                            "" + position.bqty,
                                            "" + position.sqty,
                                            "" + position.fillbuyamt,
                                            "" + position.fillsellamt,
                                            "" + position.blQty,
                                            "" + position.token,
                                            "" + position.symbol,
                                            "" + position.series,
                                            "" + position.fillbuyqty,
                                            "" + position.fillsellqty,
                                            "" + position.s_NetQtyPosConv,
                                            "" + position.posflag,
                                            "" + position.sSqrflg,
                                            "" + position.discQty,
                                            "" + position.priceNumerator,
                                            "" + position.generalNumerator,
                                            "" + position.priceDenomenator,
                                            "" + position.generalDenomenator,
                                            "" + position.companyname,
                                            "" + position.realisedprofitloss,
                                            "" + position.unrealisedprofitloss,
                                            "" + position.type,
                                            "" + position.series,
                                            "" + position.netSellamt,
                                            "" + position.netbuyamt,
                                            "" + position.netbuyqty,
                                            "" + position.netsellqty,
                                            "" + position.cfBuyavgprc,
                                            "" + position.cFsellavgprc,
                                            "" + position.cFbuyqty,
                                            "" + position.cFsellqty,
                                            "" + position.fillbuyamtCF,
                                            "" + position.fillsellamtCF,
                                            "" + position.actid,
                                            "" + position.netBuyavgprc,
                                            "" + position.netSellavgprc,
                                            "" + position.stat,
                                            "" + position.emsg
                                        )
                                        // The row is replaced only while an adapter exists.
                                        // Without one, the totals below still read the old ltp for
                                        // this row.
                                        if (getPositionListAdapter() != null) {
                                            getPositionValList()[index] = data
                                            getPositionListAdapter()?.notifyItemChanged(index)
                                        }
                                        // Recompute the unrealised and booked totals over all positions
                                        var realisedTotal = 0.0
                                        var unrealisedTotal = 0.0
                                        // MTM per position, summed over all rows on every tick.
                                        // Long rows (netqty > 0) are priced against buyavgprc for
                                        // the "DAY" book and netBuyavgprc otherwise. Short or flat
                                        // rows use sellavgprc for "DAY" and netSellavgprc
                                        // otherwise. Quantity is scaled by 1000 for CDS and BCD,
                                        // by blQty for MCX and NCDEX, and used as is for other
                                        // exchanges. A row whose ltp or chosen average is the text
                                        // "null" counts as 0.
                                        for (i in 0 until getPositionValList().size) {
                                            val item = getPositionValList().get(i)
                                            val mtm: Double
                                            // Examples. Long 5 bought at 100 with ltp 104: (104 −
                                            // 100) × 5 = 20. CDS long 2 at 83.20 with ltp 83.25:
                                            // 0.05 × 2 × 1000 = 100. MCX long 1 with blQty 100 and
                                            // a price rise of 3: 300. Short −10 sold at 50 with
                                            // ltp 48: (48 − 50) × −10 = 20, a gain.
                                            if (item.netqty.toDouble() > 0) {
                                                // The book type is upper-cased before comparing, so
                                                // "day" and "DAY" select the same averages in this
                                                // loop.
                                                if (getTypeForPositionBook().toUpperCase() != "DAY") {
                                                    if (item.ltp != "null" && item.netBuyavgprc != "null") {
                                                        if (item.exchange != "CDS" && item.exchange != "BCD") {
                                                            if (item.exchange != "MCX" && item.exchange != "NCDEX") {
                                                                // Commas are stripped from prices before parsing, so
                                                                // "1,250.50" reads as 1250.5. netqty and blQty are
                                                                // parsed without stripping.
                                                                mtm = (item.ltp.replace(",", "").toDouble() - item.netBuyavgprc.replace(",", "").toDouble()) *
                                                                        item.netqty.toDouble()
                                                            } else {
                                                                mtm = (item.ltp.replace(",", "").toDouble() - item.netBuyavgprc.replace(",", "").toDouble()) *
                                                                        (item.netqty.toDouble() * item.blQty.toDouble())
                                                            }
                                                        } else {
                                                            mtm = (item.ltp.replace(",", "").toDouble() - item.netBuyavgprc.replace(",", "").toDouble()) *
                                                                    (item.netqty.toDouble() * 1000)
                                                        }
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                    } else {
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("0.0")
                                                        mtm = 0.0
                                                    }
                                                } else {
                                                    // For the "DAY" book, the "null" test comes before
                                                    // the exchange test, so a "null" price yields 0 on
                                                    // every exchange.
                                                    if (item.ltp == "null" || item.buyavgprc == "null") {
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("0.0")
                                                        mtm = 0.0
                                                    } else if (item.exchange == "CDS" || item.exchange == "BCD") {
                                                        mtm = item.netqty.toDouble() * 1000 *
                                                                (item.ltp.replace(",", "").toDouble() - item.buyavgprc.replace(",", "").toDouble())
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                    } else if (item.exchange == "MCX" || item.exchange == "NCDEX") {
                                                        mtm = (item.ltp.replace(",", "").toDouble() - item.buyavgprc.replace(",", "").toDouble()) *
                                                                (item.netqty.toDouble() * item.blQty.toDouble())
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                    } else {
                                                        mtm = (item.ltp.replace(",", "").toDouble() - item.buyavgprc.replace(",", "").toDouble()) *
                                                                item.netqty.toDouble()
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                    }
                                                }
                                            } else {
                                                // On the short side the test is written as == "DAY",
                                                // so the day averages again apply only to the "DAY"
                                                // book.
                                                if (getTypeForPositionBook().toUpperCase() == "DAY") {
                                                    if (item.ltp == "null" || item.sellavgprc == "null") {
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("0.0")
                                                        mtm = 0.0
                                                    } else if (item.exchange == "CDS" || item.exchange == "BCD") {
                                                        mtm = (item.ltp.replace(",", "").toDouble() - item.sellavgprc.replace(",", "").toDouble()) *
                                                                (item.netqty.toDouble() * 1000)
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                    } else if (item.exchange != "MCX" && item.exchange != "NCDEX") {
                                                        mtm = (item.ltp.replace(",", "").toDouble() - item.sellavgprc.replace(",", "").toDouble()) *
                                                                item.netqty.toDouble()
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                    } else {
                                                        mtm = (item.ltp.replace(",", "").toDouble() - item.sellavgprc.replace(",", "").toDouble()) *
                                                                (item.netqty.toDouble() * item.blQty.toDouble())
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                    }
                                                } else {
                                                    if (item.ltp == "null" || item.netSellavgprc == "null") {
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("0.0")
                                                        mtm = 0.0
                                                    } else if (item.exchange == "CDS" || item.exchange == "BCD") {
                                                        mtm = (item.ltp.replace(",", "").toDouble() - item.netSellavgprc.replace(",", "").toDouble()) *
                                                                (item.netqty.toDouble() * 1000)
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                    } else if (item.exchange != "MCX" && item.exchange != "NCDEX") {
                                                        mtm = (item.ltp.replace(",", "").toDouble() - item.netSellavgprc.replace(",", "").toDouble()) *
                                                                item.netqty.toDouble()
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                    } else {
                                                        mtm = (item.ltp.replace(",", "").toDouble() - item.netSellavgprc.replace(",", "").toDouble()) *
                                                                (item.netqty.toDouble() * item.blQty.toDouble())
                                                        findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                    }
                                                }
                                            }
                                            // The totals text is rewritten on every iteration, so
                                            // after the loop it shows the sum over all rows. In
                                            // positions mode, totalHoldings shows the unrealised
                                            // MTM and topBookedPNL the realised total; in holdings
                                            // mode the same views show net value and P&L.
                                            unrealisedTotal += mtm
                                            // realisedprofitloss must parse as a number once
                                            // commas are removed. "null" or a blank throws
                                            // NumberFormatException and ends the broadcast.
                                            realisedTotal += item.realisedprofitloss.replace(",", "").toDouble()
                                            findViewById<AutofitTextView>(R.id.totalHoldings)?.setText("%.2f".format(unrealisedTotal))
                                            findViewById<AutofitTextView>(R.id.topBookedPNL)?.setText("%.2f".format(realisedTotal))
                                        }
                                    }
                                }
                            }
                        } else {
                            // Any other feed: update every open position and forward market depth data
                            for (i in 0 until liveFeedResponse.length()) {
                                var jsonObject = liveFeedResponse.getJSONObject(i)
                                // Entries without "tk", or for a token that is not a position, go
                                // straight to the market-depth check.
                                if (jsonObject.has("tk") && getPositionTokenList().contains(jsonObject.getString("tk"))) {
                                    if (jsonObject.has("ltp")) {
                                        // The bottom-sheet position is handled here. It then goes
                                        // through the block below as well, which computes the same
                                        // net figure again.
                                        if (jsonObject.getString("tk") == getScripTokenForFeedFileter()) {
                                            val index =
                                                getPositionTokenList().indexOf(jsonObject.getString("tk"))
                                            if (index < 0 || index >= getPositionValList().size) {
                                                return
                                            }
                                            Log.e("POSITON>>>>>", index.toString())
                                            val res = (0..10).random().toString()
                                            val net = findViewById<View>(R.id.bottomSheetPosition)
                                                .findViewById<View>(R.id.POSITION_net) as TextView
                                            val ltp: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                                .findViewById(R.id.POSITION_ltp)
                                            val changes: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                                .findViewById(R.id.POSITION_changes)
                                            val buyPrice: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                                .findViewById(R.id.POSITION_buypriceHolding)
                                            // Same change, colour and "ut" rules as in the
                                            // two-entry branch. A blank previous close or an "ut"
                                            // without a space ends processing in the same way.
                                            ltp.setText(jsonObject.getString("ltp"))
                                            val previousClose = getPreviousCloseHoldingPosition().toFloat()
                                            val change = jsonObject.getString("ltp").toFloat() - previousClose
                                            val changePercent =
                                                if (previousClose > 0 && previousClose > 0) 100 * change / previousClose else 0.0f
                                            val sign: String
                                            if (change > 0) {
                                                changes.setTextColor(resources.getColor(R.color.lightColor))
                                                changes.setTextColor(resources.getColor(R.color.lightColor))
                                                sign = "+"
                                            } else {
                                                if (change < 0) {
                                                    changes.setTextColor(resources.getColor(R.color.sell_color))
                                                    changes.setTextColor(resources.getColor(R.color.sell_color))
                                                } else {
                                                    changes.setTextColor(resources.getColor(R.color.lightColor))
                                                    changes.setTextColor(resources.getColor(R.color.lightColor))
                                                }
                                                sign = ""
                                            }
                                            val changeValue = "%.2f".format(Locale.US, change).toFloat()
                                            val changePercentValue = "%.2f".format(Locale.US, changePercent).toFloat()
                                            changes.setText(sign + changeValue + " (" + changePercentValue + "%)")
                                            val date = jsonObject.getString("ut").split(" ")[0]
                                            val time = jsonObject.getString("ut").split(" ")[1]
                                            val dateView: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                                .findViewById(R.id.POSITION_bottomSheetDateHolding)
                                            val timeView: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                                .findViewById(R.id.POSITION_bottomSheetTimeHolding)
                                            dateView.setText(date)
                                            timeView.setText(time)
                                            val position = getPositionValList().get(index)
                                            // Commas are stripped from ltp before parsing:
                                            // "1,250.50" → 1250.5.
                                            val ltpValue = jsonObject.getString("ltp").toString().replace(",", "").toDouble()
                                            val netMtm: Double
                                            if (position.netqty.toDouble() > 0) {
                                                // Same pricing rules as the totals loop. Unlike
                                                // there, no "null" test is made here, so a "null"
                                                // average price throws NumberFormatException and
                                                // ends the broadcast.
                                                if (position.exchange != "BCD" && position.exchange != "CDS") {
                                                    if (position.exchange != "MCX" && position.exchange != "NCDEX") {
                                                        // Matches "DAY" exactly, without the upper-casing
                                                        // used in the totals loops.
                                                        if (getTypeForPositionBook() == "DAY") {
                                                            netMtm = (ltpValue - position.buyavgprc.toString().replace(",", "").toDouble()) *
                                                                    position.netqty.toString().replace(",", "").toDouble()
                                                        } else {
                                                            netMtm = (ltpValue - position.netBuyavgprc.toString().replace(",", "").toDouble()) *
                                                                    position.netqty.toString().replace(",", "").toDouble()
                                                        }
                                                    } else {
                                                        if (getTypeForPositionBook() == "DAY") {
                                                            netMtm = (ltpValue - position.buyavgprc.toString().replace(",", "").toDouble()) *
                                                                    (position.netqty.toString().replace(",", "").toDouble() *
                                                                            position.blQty.toString().replace(",", "").toDouble())
                                                        } else {
                                                            netMtm = (ltpValue - position.netBuyavgprc.toString().replace(",", "").toDouble()) *
                                                                    (position.netqty.toString().replace(",", "").toDouble() *
                                                                            position.blQty.toString().replace(",", "").toDouble())
                                                        }
                                                    }
                                                } else if (getTypeForPositionBook() != "DAY") {
                                                    netMtm = position.netqty.toString().replace(",", "").toDouble() * 1000 *
                                                            (ltpValue - position.netBuyavgprc.toString().replace(",", "").toDouble())
                                                } else {
                                                    netMtm = (ltpValue - position.buyavgprc.toString().replace(",", "").toDouble()) *
                                                            (position.netqty.toString().replace(",", "").toDouble() * 1000)
                                                }
                                            } else {
                                                if (position.exchange != "BCD" && position.exchange != "CDS") {
                                                    if (position.exchange != "MCX" && position.exchange != "NCDEX") {
                                                        if (getTypeForPositionBook() == "DAY") {
                                                            netMtm = (ltpValue - position.sellavgprc.toString().replace(",", "").toDouble()) *
                                                                    position.netqty.toString().replace(",", "").toDouble()
                                                        } else {
                                                            netMtm = (ltpValue - position.netSellavgprc.toString().replace(",", "").toDouble()) *
                                                                    position.netqty.toString().replace(",", "").toDouble()
                                                        }
                                                    } else {
                                                        if (getTypeForPositionBook() == "DAY") {
                                                            netMtm = (ltpValue - position.sellavgprc.toString().replace(",", "").toDouble()) *
                                                                    (position.netqty.toString().replace(",", "").toDouble() *
                                                                            position.blQty.toString().replace(",", "").toDouble())
                                                        } else {
                                                            netMtm = (ltpValue - position.netSellavgprc.toString().replace(",", "").toDouble()) *
                                                                    (position.netqty.toString().replace(",", "").toDouble() *
                                                                            position.blQty.toString().replace(",", "").toDouble())
                                                        }
                                                    }
                                                } else {
                                                    if (getTypeForPositionBook() == "DAY") {
                                                        netMtm = (ltpValue - position.sellavgprc.toString().replace(",", "").toDouble()) *
                                                                (position.netqty.toString().replace(",", "").toDouble() * 1000)
                                                    } else {
                                                        netMtm = (ltpValue - position.netSellavgprc.toString().replace(",", "").toDouble()) *
                                                                (position.netqty.toString().replace(",", "").toDouble() * 1000)
                                                    }
                                                }
                                            }
                                            // Double.toString yields "-0.0" for a negative zero.
                                            // For example, netqty 0 with ltp below the sell
                                            // average gives negative × 0 = −0.0. That case shows
                                            // "0.00" rather than "-0.00". The other strings listed
                                            // never come from Double.toString.
                                            if (netMtm.toString() != "-0.00" && netMtm.toString() != "-0.0" &&
                                                netMtm.toString() != "-00.00" && netMtm.toString() != "-0"
                                            ) {
                                                // "%.2f" follows the default locale's decimal
                                                // separator.
                                                net.setText("" + String.format("%.2f", netMtm))
                                            } else {
                                                Math.abs(netMtm)
                                                net.setText("0.00")
                                            }
                                            // This "LTP" broadcast goes out only for the
                                            // bottom-sheet position, and it carries no
                                            // "quotesData".
                                            val intent = Intent("return.response2")
                                            intent.putExtra("ltp", "" + jsonObject.getString("ltp"))
                                            intent.putExtra("method", "LTP")
                                            sendBroadcast(intent)

                                            // Same collection rule: built only for ticks with "h",
                                            // and appended without replacing earlier entries.
                                            var quotesValue: QuotesValues? = null
                                            if (jsonObject.has("h")) {
                                                val to = jsonObject.optString("to")
                                                val lo = jsonObject.optString("lo")
                                                val ts = jsonObject.optString("ts")
                                                val toi = jsonObject.optString("toi")
                                                val ltp = jsonObject.optString("ltp")
                                                val ltq = jsonObject.optString("ltq")
                                                val tk = jsonObject.optString("tk")
                                                val bs = jsonObject.optString("bs")
                                                val ut = jsonObject.optString("ut")
                                                val lcl = jsonObject.optString("lcl")
                                                val tsq = jsonObject.optString("tsq")
                                                val c = jsonObject.optString("cng")
                                                try {
                                                    val bp = jsonObject.optString("bp")
                                                    val bq = jsonObject.optString("bq")
                                                    val mc = jsonObject.optString("mc")
                                                    val isdc = jsonObject.optString("isdc")
                                                    val name = jsonObject.optString("name")
                                                    val tbq = jsonObject.optString("tbq")
                                                    val yh = jsonObject.optString("yh")
                                                    val e = jsonObject.optString("e")
                                                    val sp = jsonObject.optString("sp")
                                                    val op = jsonObject.optString("op")
                                                    val pc = jsonObject.optString("c")
                                                    val u = jsonObject.optString("ut")
                                                    val h = jsonObject.optString("h")
                                                    val v = jsonObject.optString("v")
                                                    val nc = jsonObject.optString("nc")
                                                    val ap = jsonObject.optString("ap")
                                                    val yl = jsonObject.optString("yl")
                                                    val ucl = jsonObject.optString("ucl")
                                                    quotesValue = QuotesValues(
                                                        to, lo, ts, toi, ltp, ltq, tk, bs, ut, lcl, tsq, c,
                                                        bp, bq, mc, isdc, name, tbq, yh, e, sp, op, pc, u,
                                                        h, v, nc, ap, yl, ucl
                                                    )
                                                } catch (e: NumberFormatException) {
                                                    return
                                                }
                                            }
                                            quotesValue?.let { getQuotesValueArrayList().add(it) }
                                        }
                                        // Reached for every position token in the feed, since the
                                        // outer check already required the token to be in the
                                        // position list.
                                        if (getPositionTokenList().contains(jsonObject.getString("tk"))) {
                                            Log.e("TokenFound", "" + jsonObject.getString("ltp"))
                                            val index =
                                                getPositionTokenList().indexOf(jsonObject.getString("tk"))
                                            // An unknown token returns from onReceive, dropping
                                            // the remaining entries and their market depth.
                                            if (index < 0 || index >= getPositionValList().size) {
                                                return
                                            }
                                            Log.e("POSITON>>>>>", index.toString())
                                            val res = (0..10).random().toString()
                                            val net = findViewById<View>(R.id.bottomSheetPosition)
                                                .findViewById<View>(R.id.POSITION_net) as TextView
                                            val ltp: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                                .findViewById(R.id.POSITION_ltp)
                                            val changes: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                                .findViewById(R.id.POSITION_changes)
                                            val buyPrice: TextView = findViewById<View>(R.id.bottomSheetPosition)
                                                .findViewById(R.id.POSITION_buypriceHolding)
                                            val position = getPositionValList().get(index)
                                            var netMtm: Double
                                            // Same pricing rules as the totals loop. A null
                                            // average, or one holding the text "null", counts as 0
                                            // here rather than throwing.
                                            if (position.netqty.toDouble() > 0) {
                                                if (getTypeForPositionBook().toUpperCase() == "DAY") {
                                                    // Both a real null and the text "null" are rejected.
                                                    // The text form comes from rows rebuilt with "" + x.
                                                    if (position.buyavgprc != null && position.buyavgprc != "null") {
                                                        if (position.exchange != "BCD" && position.exchange != "CDS") {
                                                            if (position.exchange != "MCX" && position.exchange != "NCDEX") {
                                                                netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                        position.buyavgprc.toString().replace(",", "").toDouble()) *
                                                                        position.netqty.toString().replace(",", "").toDouble()
                                                            } else {
                                                                netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                        position.buyavgprc.toString().replace(",", "").toDouble()) *
                                                                        (position.netqty.toString().replace(",", "").toDouble() *
                                                                                position.blQty.toString().replace(",", "").toDouble())
                                                            }
                                                        } else {
                                                            netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                    position.buyavgprc.toString().replace(",", "").toDouble()) *
                                                                    (position.netqty.toString().replace(",", "").toDouble() * 1000)
                                                        }
                                                    } else {
                                                        netMtm = 0.0
                                                    }
                                                } else {
                                                    if (position.netBuyavgprc != null && position.netBuyavgprc != "null") {
                                                        if (position.exchange != "BCD" && position.exchange != "CDS") {
                                                            if (position.exchange != "MCX" && position.exchange != "NCDEX") {
                                                                netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                        position.netBuyavgprc.toString().replace(",", "").toDouble()) *
                                                                        position.netqty.toString().replace(",", "").toDouble()
                                                            } else {
                                                                netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                        position.netBuyavgprc.toString().replace(",", "").toDouble()) *
                                                                        (position.netqty.toString().replace(",", "").toDouble() *
                                                                                position.blQty.toString().replace(",", "").toDouble())
                                                            }
                                                        } else {
                                                            netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                    position.netBuyavgprc.toString().replace(",", "").toDouble()) *
                                                                    (position.netqty.toString().replace(",", "").toDouble() * 1000)
                                                        }
                                                    } else {
                                                        netMtm = 0.0
                                                    }
                                                }
                                            } else {
                                                if (getTypeForPositionBook().toUpperCase() == "DAY") {
                                                    if (position.sellavgprc != null && position.sellavgprc != "null") {
                                                        if (position.exchange != "BCD" && position.exchange != "CDS") {
                                                            if (position.exchange != "MCX" && position.exchange != "NCDEX") {
                                                                netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                        position.sellavgprc.toString().replace(",", "").toDouble()) *
                                                                        position.netqty.toString().replace(",", "").toDouble()
                                                            } else {
                                                                netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                        position.sellavgprc.toString().replace(",", "").toDouble()) *
                                                                        (position.netqty.toString().replace(",", "").toDouble() *
                                                                                position.blQty.toString().replace(",", "").toDouble())
                                                            }
                                                        } else {
                                                            netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                    position.sellavgprc.toString().replace(",", "").toDouble()) *
                                                                    (position.netqty.toString().replace(",", "").toDouble() * 1000)
                                                        }
                                                        // Drop the sign of a negative zero
                                                        if (netMtm == 0.0) {
                                                            // −0.0 == 0.0 is true for Double, so both zeros
                                                            // enter here. "-0.0" with its sign removed parses
                                                            // back as a positive 0.0.
                                                            netMtm = netMtm.toString().replace("-", "").toDouble()
                                                        }
                                                    } else {
                                                        netMtm = 0.0
                                                    }
                                                } else {
                                                    if (position.netSellavgprc != null && position.netSellavgprc != "null") {
                                                        if (position.exchange != "BCD" && position.exchange != "CDS") {
                                                            if (position.exchange != "MCX" && position.exchange != "NCDEX") {
                                                                netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                        position.netSellavgprc.toString().replace(",", "").toDouble()) *
                                                                        position.netqty.toString().replace(",", "").toDouble()
                                                            } else {
                                                                netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                        position.netSellavgprc.toString().replace(",", "").toDouble()) *
                                                                        (position.netqty.toString().replace(",", "").toDouble() *
                                                                                position.blQty.toString().replace(",", "").toDouble())
                                                            }
                                                        } else {
                                                            netMtm = (jsonObject.getString("ltp").toString().replace(",", "").toDouble() -
                                                                    position.netSellavgprc.toString().replace(",", "").toDouble()) *
                                                                    (position.netqty.toString().replace(",", "").toDouble() * 1000)
                                                        }
                                                    } else {
                                                        netMtm = 0.0
                                                    }
                                                }
                                            }
                                            // Only the bottom-sheet position gets its net, ltp and
                                            // change redrawn. A negative zero shows "0.0" here,
                                            // against "0.00" in the block above.
                                            if (getScripTokenForFeedFileter() == jsonObject.getString("tk")) {
                                                if (netMtm.toString() != "-0.0" && netMtm.toString() != "-00.00" &&
                                                    netMtm.toString() != "-0.00"
                                                ) {
                                                    net.setText("" + String.format("%.2f", netMtm))
                                                } else {
                                                    Math.abs(netMtm)
                                                    net.setText("0.0")
                                                }
                                                ltp.setText(jsonObject.getString("ltp"))
                                                ltp.setText(jsonObject.getString("ltp"))
                                                // Same change calculation as above: percent is 0
                                                // when the previous close is 0 or less, and values
                                                // are rounded to two places through Float.
                                                val previousClose = getPreviousCloseHoldingPosition().toFloat()
                                                val change = jsonObject.getString("ltp").toFloat() - previousClose
                                                val changePercent =
                                                    if (previousClose > 0 && previousClose > 0) 100 * change / previousClose else 0.0f
                                                val sign: String
                                                if (change > 0) {
                                                    changes.setTextColor(resources.getColor(R.color.lightColor))
                                                    changes.setTextColor(resources.getColor(R.color.lightColor))
                                                    sign = "+"
                                                } else {
                                                    if (change < 0) {
                                                        changes.setTextColor(resources.getColor(R.color.sell_color))
                                                        changes.setTextColor(resources.getColor(R.color.sell_color))
                                                    } else {
                                                        changes.setTextColor(resources.getColor(R.color.lightColor))
                                                        changes.setTextColor(resources.getColor(R.color.lightColor))
                                                    }
                                                    sign = ""
                                                }
                                                val changeValue = "%.2f".format(Locale.US, change).toFloat()
                                                val changePercentValue = "%.2f".format(Locale.US, changePercent).toFloat()
                                                changes.setText(sign + changeValue + " (" + changePercentValue + "%)")
                                            }
                                            // Same rebuild as in the two-entry branch: every field
                                            // is copied, ltp is replaced, and the arguments are
                                            // positional.
                                            val data = PositionVal(
                                                "" + position.exchange,
                                                "" + position.tsym,
                                                "" + position.netqty,
                                                "" + position.netamt,
                                                "" + position.pcode,
                                                position.mtoM,
                                                "" + position.bep,
                                                "" + jsonObject.getString("ltp"),
                                                "" + position.instname,
                                                "" + position.expdate,
                                                "" + position.opttype,
                                                "" + position.stikeprc,
                                                "" + position.buyavgprc,
                                                "" + position.sellavgprc,
                                                "" + position.bqty,
                                                "" + position.sqty,
                                                "" + position.fillbuyamt,
                                                "" + position.fillsellamt,
                                                "" + position.blQty,
                                                "" + position.token,
                                                "" + position.symbol,
                                                "" + position.series,
                                                "" + position.fillbuyqty,
                                                "" + position.fillsellqty,
                                                "" + position.s_NetQtyPosConv,
                                                "" + position.posflag,
                                                "" + position.sSqrflg,
                                                "" + position.discQty,
                                                "" + position.priceNumerator,
                                                "" + position.generalNumerator,
                                                "" + position.priceDenomenator,
                                                "" + position.generalDenomenator,
                                                "" + position.companyname,
                                                "" + position.realisedprofitloss,
                                                "" + position.unrealisedprofitloss,
                                                "" + position.type,
                                                "" + position.series,
                                                "" + position.netSellamt,
                                                "" + position.netbuyamt,
                                                "" + position.netbuyqty,
                                                "" + position.netsellqty,
                                                "" + position.cfBuyavgprc,
                                                "" + position.cFsellavgprc,
                                                "" + position.cFbuyqty,
                                                "" + position.cFsellqty,
                                                "" + position.fillbuyamtCF,
                                                "" + position.fillsellamtCF,
                                                "" + position.actid,
                                                "" + position.netBuyavgprc,
                                                "" + position.netSellavgprc,
                                                "" + position.stat,
                                                "" + position.emsg
                                            )
                                            // The row is replaced only while an adapter exists.
                                            // Without one, the totals below read the old ltp for
                                            // this row.
                                            if (getPositionListAdapter() != null) {
                                                getPositionValList()[index] = data
                                                getPositionListAdapter()?.notifyItemChanged(index)
                                            }
                                            // Recompute the unrealised and booked totals over all positions
                                            var realisedTotal = 0.0
                                            var unrealisedTotal = 0.0
                                            // Same totals as the two-entry branch. Here a real
                                            // null ltp or average price is also treated like the
                                            // text "null" and counts as 0.
                                            for (p in 0 until getPositionValList().size) {
                                                val item = getPositionValList().get(p)
                                                val mtm: Double
                                                if (item.netqty.toDouble() > 0) {
                                                    if (getTypeForPositionBook().toUpperCase() != "DAY") {
                                                        // Both null and the text "null" are tested, so rows
                                                        // rebuilt with "" + x do not throw here.
                                                        if (item.ltp != null && item.netBuyavgprc != null &&
                                                            item.ltp != "null" && item.netBuyavgprc != "null"
                                                        ) {
                                                            if (item.exchange != "BCD" && item.exchange != "CDS") {
                                                                if (item.exchange != "MCX" && item.exchange != "NCDEX") {
                                                                    mtm = (item.ltp.replace(",", "").toDouble() - item.netBuyavgprc.replace(",", "").toDouble()) *
                                                                            item.netqty.toDouble()
                                                                } else {
                                                                    mtm = (item.ltp.replace(",", "").toDouble() - item.netBuyavgprc.replace(",", "").toDouble()) *
                                                                            (item.netqty.toDouble() * item.blQty.toDouble())
                                                                }
                                                            } else {
                                                                mtm = (item.ltp.replace(",", "").toDouble() - item.netBuyavgprc.replace(",", "").toDouble()) *
                                                                        (item.netqty.toDouble() * 1000)
                                                            }
                                                            findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                        } else {
                                                            findViewById<FiraSans_TextView>(R.id.net)?.setText("0.0")
                                                            mtm = 0.0
                                                        }
                                                    } else {
                                                        if (item.ltp != null && item.buyavgprc != null &&
                                                            item.ltp != "null" && item.buyavgprc != "null"
                                                        ) {
                                                            if (item.exchange == "BCD" || item.exchange == "CDS") {
                                                                mtm = item.netqty.toDouble() * 1000 *
                                                                        (item.ltp.replace(",", "").toDouble() - item.buyavgprc.replace(",", "").toDouble())
                                                            } else if (item.exchange == "MCX" || item.exchange == "NCDEX") {
                                                                mtm = item.netqty.toDouble() * item.blQty.toDouble() *
                                                                        (item.ltp.replace(",", "").toDouble() - item.buyavgprc.replace(",", "").toDouble())
                                                            } else {
                                                                mtm = (item.ltp.replace(",", "").toDouble() - item.buyavgprc.replace(",", "").toDouble()) *
                                                                        item.netqty.toDouble()
                                                            }
                                                            findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                        } else {
                                                            findViewById<FiraSans_TextView>(R.id.net)?.setText("0.0")
                                                            mtm = 0.0
                                                        }
                                                    }
                                                } else {
                                                    if (getTypeForPositionBook().toUpperCase() == "DAY") {
                                                        if (item.ltp != null && item.sellavgprc != null &&
                                                            item.ltp != "null" && item.sellavgprc != "null"
                                                        ) {
                                                            if (item.exchange != "BCD" && item.exchange != "CDS") {
                                                                if (item.exchange != "MCX" && item.exchange != "NCDEX") {
                                                                    mtm = (item.ltp.replace(",", "").toDouble() - item.sellavgprc.replace(",", "").toDouble()) *
                                                                            item.netqty.toDouble()
                                                                } else {
                                                                    mtm = (item.ltp.replace(",", "").toDouble() - item.sellavgprc.replace(",", "").toDouble()) *
                                                                            (item.netqty.toDouble() * item.blQty.toDouble())
                                                                }
                                                            } else {
                                                                mtm = (item.ltp.replace(",", "").toDouble() - item.sellavgprc.replace(",", "").toDouble()) *
                                                                        (item.netqty.toDouble() * 1000)
                                                            }
                                                            findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                        } else {
                                                            findViewById<FiraSans_TextView>(R.id.net)?.setText("0.0")
                                                            mtm = 0.0
                                                        }
                                                    } else {
                                                        if (item.ltp != null && item.netSellavgprc != null &&
                                                            item.ltp != "null" && item.netSellavgprc != "null"
                                                        ) {
                                                            if (item.exchange != "BCD" && item.exchange != "CDS") {
                                                                if (item.exchange != "MCX" && item.exchange != "NCDEX") {
                                                                    mtm = (item.ltp.replace(",", "").toDouble() - item.netSellavgprc.replace(",", "").toDouble()) *
                                                                            item.netqty.toDouble()
                                                                } else {
                                                                    mtm = (item.ltp.replace(",", "").toDouble() - item.netSellavgprc.replace(",", "").toDouble()) *
                                                                            (item.netqty.toDouble() * item.blQty.toDouble())
                                                                }
                                                            } else {
                                                                mtm = (item.ltp.replace(",", "").toDouble() - item.netSellavgprc.replace(",", "").toDouble()) *
                                                                        (item.netqty.toDouble() * 1000)
                                                            }
                                                            findViewById<FiraSans_TextView>(R.id.net)?.setText("%.2f".format(mtm))
                                                        } else {
                                                            findViewById<FiraSans_TextView>(R.id.net)?.setText("0.0")
                                                            mtm = 0.0
                                                        }
                                                    }
                                                }
                                                // Totals accumulate across rows. For example, MTM 20
                                                // and 100 with realised 15.5 and −4 give "120.00"
                                                // and "11.50".
                                                unrealisedTotal += mtm
                                                realisedTotal += item.realisedprofitloss.replace(",", "").toDouble()
                                                findViewById<AutofitTextView>(R.id.totalHoldings)?.setText("%.2f".format(unrealisedTotal))
                                                findViewById<AutofitTextView>(R.id.topBookedPNL)?.setText("%.2f".format(realisedTotal))
                                            }
                                        }
                                    }
                                }
                                // Forwarded for every entry with "sno1", whether or not it is a
                                // position, unless an earlier return has already ended the
                                // broadcast.
                                if (jsonObject.has("sno1")) {
                                    Log.e("OBJ", jsonObject.toString())
                                    val intent = Intent("return.marketDepth")
                                    intent.putExtra("marketDepthData", "" + jsonObject.toString())
                                    intent.putExtra("method", "marketDepth")
                                    sendBroadcast(intent)
                                }
                            }
                        }
                    }
                }
            } catch (e: NumberFormatException) {
            }
        }
    }

    //this broadcast receiver listens for a signal to close this activity
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data: String? = intent.getStringExtra("data")
            val method: String? = intent.getStringExtra("method")
           Log.e("ExitApp", "$data")
            Log.e("ExitApp", "$method")
            // Only the exact, case-sensitive pair of method "FinishActivity" and data "true"
            // closes this screen. Any other combination is logged and ignored.
            if (method.equals("FinishActivity") && data.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

    // Fills the holding or position bottom sheet for the tapped row.
    override fun itemClicked(position: Int) {
        // While positionDialog is visible, a row tap only hides it; no sheet is filled until the
        // next tap.
        if (findViewById<LinearLayout>(R.id.positionDialog).visibility == View.GONE) {

            Log.e("MenuSelectedPosition", menuSelectedPosition.toString())
            // A menuSelectedPosition of 0 means holdings; any other value is handled as positions.
            when (menuSelectedPosition.toString().trim()) {
                "0" -> {
                    Log.e("holdingValList", holdingValList!!.get(position).exchSeg1 + ":::" +
                            ":" + holdingValList.get(position).token1 + "::::" + holdingValList.get(position).bSEHOldingValue)

                    Log.e("holdingValList", holdingValList.get(position).exchSeg2 + ":::" +
                            ":" + holdingValList.get(position).token2 + "::::" + holdingValList.get(position).nSEHOldingValue)

                    // The row carries two exchange sets. Set 1 (exchSeg1, token1, exch1, nsetsym)
                    // is used only when nSEHOldingValue is strictly greater than bSEHOldingValue;
                    // ties and smaller values use set 2. Every handler below repeats the same
                    // comparison, so all of them must stay in step. Either value throws if it is
                    // not numeric.
                    if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                        scripTokenForFeedFileter = holdingValList[position].token1
                    } else {
                        scripTokenForFeedFileter = holdingValList[position].token2
                    }
                    // Both sheets are collapsed before their contents are replaced.
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED

                    var sAccountId = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
                    if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                        // The adapter's page count is read from the tab layout's current tab
                        // count. The tabs must therefore already exist before the adapter is
                        // built.
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<ViewPager>(
                                R.id.vpPagerHolding).adapter = WatchList.WatchListBottomSheetAdapterForValue(supportFragmentManager,
                                findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding)!!.tabCount!!,
                                findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding),
                                sAccountId, holdingValList.get(position).exchSeg1, holdingValList.get(position).token1)
                    } else {
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<ViewPager>(
                                R.id.vpPagerHolding).adapter = WatchList.WatchListBottomSheetAdapterForValue(supportFragmentManager,
                                findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding)!!.tabCount!!,
                                findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding),
                                sAccountId, holdingValList.get(position).exchSeg2, holdingValList.get(position).token2)
                    }

                    var tabLayoutBottomSheet = findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding)
                    // This listener moves the pager to the tapped tab. A new listener is added to
                    // the same TabLayout on every row tap.
                    tabLayoutBottomSheet.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                        override fun onTabReselected(tab: TabLayout.Tab?) {
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                        }

                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            findViewById<View>(R.id.bottomSheetHolding).findViewById<ViewPager>(R.id.vpPagerHolding).currentItem = tab!!.position
                            Log.e("SelectedItem", tab.position.toString())
                        }
                    })

                    // setupWithViewPager rebuilds the tabs from the adapter, so it has to run
                    // after the adapter is assigned.
                    findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding)!!.setupWithViewPager(
                            findViewById<View>(R.id.bottomSheetHolding).findViewById(R.id.vpPagerHolding))
                    Log.e("ScripData", holdingValList.get(position).exchSeg2 + "|" +
                            holdingValList.get(position).scripcode)

                    findViewById<Button>(R.id.buyHolding).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var extChange: String
                            var scripToken: String
                            var exchange: String
                            var tradSymbol: String

                            if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                                extChange = holdingValList.get(position).exchSeg1
                                scripToken = holdingValList.get(position).token1
                                exchange = holdingValList.get(position).exch1
                                tradSymbol = holdingValList.get(position).nsetsym
                            } else {
                                extChange = holdingValList.get(position).exchSeg2
                                scripToken = holdingValList.get(position).token2
                                exchange = holdingValList.get(position).exch2
                                tradSymbol = holdingValList.get(position).bsetsym
                            }

                            // The payload fields come from the same exchange set chosen by the
                            // comparison above.
                            var rootObject = JSONObject();
                            rootObject.put("Exchange", extChange);
                            rootObject.put("Symbol", scripToken);
                            rootObject.put("ExchangeSeg", exchange);
                            rootObject.put("Token", tradSymbol);
                            rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "sAccountId"))

                            // Buy only resets quantity to "1" and clears the price. The other
                            // order flags on AppUtils keep the values they last had.
                            AppUtils.preFilledQty = "1"
                            AppUtils.preFilledPrice = ""
                            Log.e("PrefilledQty>>>", AppUtils.preFilledQty.toString())
                            // The mode is "B" here, "S" from the sell button, and "NOT" when the
                            // sheet first opens.
                            getQuotesDetail(this@holdinglistactivity, rootObject, "B", findViewById<View>(
                                    R.id.bottomSheetHolding).findViewById(R.id.changes),
                                    findViewById<View>(R.id.bottomSheetHolding).findViewById(R.id.holdingBottomSheetChangeLine))
                        }
                    })

                    // The chart reuses the symbol as the company name extra.
                    findViewById<FontAwesoneLEft_TextView>(R.id.showChartFromHoldig).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var intent: Intent? = null

                            if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                                intent = Intent(this@holdinglistactivity, Chart::class.java)
                                intent!!.putExtra("exchange", holdingValList.get(position).exch1)
                                intent!!.putExtra("scripToken", holdingValList.get(position).token1)
                                intent!!.putExtra("scripSymbol", holdingValList.get(position).nsetsym)
                                intent!!.putExtra("companyname", holdingValList.get(position).nsetsym)
                                startActivity(intent)
                            } else {
                                intent = Intent(this@holdinglistactivity, Chart::class.java)
                                intent!!.putExtra("exchange", holdingValList.get(position).exch2)
                                intent!!.putExtra("scripToken", holdingValList.get(position).token2)
                                intent!!.putExtra("scripSymbol", holdingValList.get(position).bsetsym)
                                intent!!.putExtra("companyname", holdingValList.get(position).bsetsym)
                                startActivity(intent)
                            }

                        }
                    })

                    // The symbol passed is bsetsym for both sets; only the segment and token
                    // follow the comparison.
                    findViewById<ImageView>(R.id.addToWatchlistFromHolding).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                                AppConfig.getWatchListFromQuotes(this@holdinglistactivity, holdingValList.get(position).bsetsym, holdingValList.get(position).exchSeg1, holdingValList.get(position).token1)
                            } else {
                                AppConfig.getWatchListFromQuotes(this@holdinglistactivity, holdingValList.get(position).bsetsym, holdingValList.get(position).exchSeg2, holdingValList.get(position).token2)
                            }
                        }
                    })

                    findViewById<Button>(R.id.sellHolding).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var extChange: String
                            var scripToken: String
                            var exchange: String
                            var tradSymbol: String

                            if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                                extChange = holdingValList.get(position).exchSeg1
                                scripToken = holdingValList.get(position).token1
                                exchange = holdingValList.get(position).exch1
                                tradSymbol = holdingValList.get(position).nsetsym
                            } else {
                                extChange = holdingValList.get(position).exchSeg2
                                scripToken = holdingValList.get(position).token2
                                exchange = holdingValList.get(position).exch2
                                tradSymbol = holdingValList.get(position).bsetsym
                            }

                            // Sell fixes the price to "0", marks the order read-only for a
                            // holding, and prefills the sellable quantity.
                            AppUtils.isPrefilledPriceMarketDepth = false
                            AppUtils.preFilledPrice = "0"
                            AppUtils.extraCallType = "HOLDING"
                            AppUtils.isPlaceOrderReadOnly = true
                            AppUtils.preFilledQty = holdingValList[position].sellableQty

                            var rootObject = JSONObject();
                            rootObject.put("Exchange", extChange);
                            rootObject.put("Symbol", scripToken);
                            rootObject.put("ExchangeSeg", exchange);
                            rootObject.put("Token", tradSymbol);
                            rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "sAccountId"))

                            getQuotesDetail(this@holdinglistactivity, rootObject, "S", findViewById<View>(
                                    R.id.bottomSheetHolding).findViewById(R.id.changes),
                                    findViewById<View>(R.id.bottomSheetHolding).findViewById(R.id.holdingBottomSheetChangeLine))
                        }
                    })

                    // Quantity on hand is holdqty + btst - usedqty, for example 10 + 2 - 3 = 9.
                    // All three must be integer strings; a decimal string throws
                    // NumberFormatException.
                    val net = holdingValList!![position].holdqty.toString().toInt() + holdingValList.get(position).btst.toString().toInt() - holdingValList.get(position).usedqty.toInt()
                    findViewById<View>(R.id.bottomSheetHolding).findViewById<TextView>(R.id.Qty).setText(net.toString())

                    // These views are looked up through calvano.tradingo.justrade.R. The null
                    // checks skip the update when the inflated layout lacks them.
                    val TotalActivityEarningLotReqactivityEarningLotCurrency = findViewById<View>(R.id.bottomSheetHolding).findViewById<TextView>(calvano.tradingo.justrade.R.id.net)
                    if (TotalActivityEarningLotReqactivityEarningLotCurrency != null) {
                        // Current value is LTP times that quantity, for example 150.5 * 9 =
                        // 1354.50.
                        TotalActivityEarningLotReqactivityEarningLotCurrency!!.setText(String.format("%.2f",
                                holdingValList!![position].ltp * net!!))
                    }

                    val holdingpnlv = findViewById<View>(R.id.bottomSheetHolding).findViewById<TextView>(calvano.tradingo.justrade.R.id.pnl)
                    Log.e("HoldingPnlValueFeed>>>", holdingValList!![position].ltp.toString() + " " + holdingValList!![position].price.toString() + " " + net.toString());
                    if (holdingpnlv != null) {
                        // P&L per holding is (LTP - price) * quantity, for example (150.5 - 140) *
                        // 9 = 94.50. A null price throws here.
                        val holdingPnlValue =
                                (holdingValList!![position].ltp - holdingValList!![position].price!!.toDouble()) * (net)
                        holdingpnlv!!.setText(String.format("%.2f", holdingPnlValue!!))
                    }

                    val buyprice = findViewById<View>(R.id.bottomSheetHolding).findViewById<TextView>(R.id.buypriceHolding)
                    if (buyprice != null) {
                        buyprice!!.setText(holdingValList!![position].price.toString())
                    }
                    val ltpprice = findViewById<View>(R.id.bottomSheetHolding).findViewById<TextView>(calvano.tradingo.justrade.R.id.ltp)

                    try {
                        ltpprice.setText(holdingValList!![position].ltp.toString() + "")
                    } catch (e: Exception) {
                        ltpprice.setText("00.00")
                        Log.e("SetValueToException", e.message)
                    }

                    if (holdingValList.get(position).nSEHOldingValue.toDouble()
                            > holdingValList.get(position).bSEHOldingValue.toDouble()) {
                        Log.e("Clicked At", position.toString() + " " + holdingValList!!.get(position).scripcode + " " + holdingValList!!.get(position).exchSeg1)
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchangeHolding).setText(holdingValList!!.get(position).exchSeg1)
                    } else {
                        Log.e("Clicked At", position.toString() + " " + holdingValList!!.get(position).scripcode + " " + holdingValList!!.get(position).exchSeg2)
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchangeHolding).setText(holdingValList!!.get(position).exchSeg2)
                    }

                    Log.e("ClickedPositon", position.toString())
                    findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameHeadingHolding).setText(holdingValList!!.get(position).bsetsym)
                    findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameSubHeadingHolding).setText(holdingValList!!.get(position).nsetsym)

                    var extChange: String
                    var scripToken: String
                    var exchange: String
                    var tradSymbol: String
                    if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                                    holdingValList.get(position).bSEHOldingValue.toDouble()) {
                        extChange = holdingValList!!.get(position).exchSeg1
                        scripToken = holdingValList!!.get(position).token1
                        exchange = holdingValList!!.get(position).exch1
                        tradSymbol = holdingValList!!.get(position).nsetsym
                    } else {
                        extChange = holdingValList!!.get(position).exchSeg2
                        scripToken = holdingValList!!.get(position).token2
                        exchange = holdingValList!!.get(position).exch2
                        tradSymbol = holdingValList!!.get(position).bsetsym
                    }

                    var rootObject = JSONObject();
                    rootObject.put("Exchange", extChange);
                    rootObject.put("Symbol", scripToken);
                    rootObject.put("ExchangeSeg", exchange);
                    rootObject.put("Token", tradSymbol);
                    rootObject.put("tradSymbol", tradSymbol);
                    rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this, "sAccountId"))

                    // The request object is stored on AppUtils, replacing whatever the previously
                    // tapped row left there.
                    AppUtils.rootObjectForMarketDepth = rootObject
                    // These read back the headings set a few lines above, so they must stay after
                    // those setText calls. The cast throws if the view's text is not a String.
                    AppUtils.companyNameHeadingMarketDepth = (findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameHeadingHolding).text as String).toString()
                    AppUtils.companySubHeadingMarketDepth = (findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameSubHeadingHolding).text as String).toString()


                    findViewById<LinearLayout>(R.id.blurlayoutHoldingList).visibility = View.VISIBLE

                    // The line takes the first colour when the price is above the LTP, and the
                    // second when it is equal or below.
                    if (holdingValList!!.get(position).price!!.toFloat() > holdingValList!!.get(position).ltp!!.toFloat()) {
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<View>(R.id.holdingBottomSheetChangeLine).setBackgroundColor(Color.parseColor("#EF534E"))
                    } else {
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<View>(R.id.holdingBottomSheetChangeLine).setBackgroundColor(Color.parseColor("#21CE99"))
                    }
                    getQuotesDetail(this@holdinglistactivity, rootObject, "NOT", findViewById<View>(R.id.bottomSheetHolding).findViewById(R.id.changes),
                            findViewById<View>(R.id.bottomSheetHolding).findViewById(R.id.holdingBottomSheetChangeLine))
                }
                else -> {
                    // With no positions loaded, the sheet is only collapsed and the overlay shown;
                    // position is not read.
                    if (positionValList!!.size > 0) {
                        scripTokenForFeedFileter = positionValList!!.get(position).token

                        bottomSheetBehaviorPosition?.state = BottomSheetBehavior.STATE_COLLAPSED

                        var sAccountId = MyPref.getValueFromSharedPrefrence(this, "sAccountId")

                        findViewById<View>(R.id.bottomSheetPosition).findViewById<ViewPager>(
                                R.id.POSITION_vpPagerPosition).adapter =
                                WatchList.WatchListBottomSheetAdapterForValue(supportFragmentManager,
                                        findViewById<View>(R.id.bottomSheetPosition).findViewById<TabLayout>(R.id.POSITION_tab_layoutBottomSheet_holding)!!.tabCount!!,
                                        findViewById<View>(R.id.bottomSheetPosition).findViewById<TabLayout>(R.id.POSITION_tab_layoutBottomSheet_holding),
                                        sAccountId, positionValList!!.get(position).exchange, positionValList!!.get(position).token)

                        var tabLayoutBottomSheet = findViewById<View>(R.id.bottomSheetPosition).findViewById<TabLayout>(R.id.POSITION_tab_layoutBottomSheet_holding)
                        tabLayoutBottomSheet.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                            override fun onTabReselected(tab: TabLayout.Tab?) {
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {
                            }

                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                findViewById<View>(R.id.bottomSheetPosition).findViewById<ViewPager>(R.id.POSITION_vpPagerPosition).currentItem = tab!!.position
                                Log.e("SelectedItem", tab.position.toString())
                            }

                        })

                        findViewById<View>(R.id.bottomSheetPosition).findViewById<TabLayout>(R.id.POSITION_tab_layoutBottomSheet_holding)!!.setupWithViewPager(
                                findViewById<View>(R.id.bottomSheetPosition).findViewById(R.id.POSITION_vpPagerPosition))
                        Log.e("ScripData", positionValList!!.get(position).exchange + "|" +
                                positionValList!!.get(position).token)

                        // This is the sign used to choose the flat, long or short layout below.
                        val net = positionValList!!.get(position).netqty.toFloat()
                        val net1 = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_net)
                        val net2 = findViewById<View>(R.id.bottomSheetPosition).findViewById<LinearLayout>(R.id.POS_bfQty)

                        val net3 = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(calvano.tradingo.justrade.R.id.convertPosition)
                        val net4 = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.orderCategoryText)

                        Log.e("ClickedPCode", positionValList!!.get(position).pcode.toString())
                        // Product codes map to display labels. An unlisted code leaves the label's
                        // previous text.
                        if (positionValList!!.get(position).pcode.toString().equals("MIS") ||
                                positionValList!!.get(position).pcode.toString().equals("INTRADAY")) {
                            net4.text = "Intraday"//Margin Intraday Square-off
                            Log.e("ClickedPCode", "INTRADAY")
                        } else if (positionValList!!.get(position).pcode.toString().equals("CNC") ||
                                positionValList!!.get(position).pcode.toString().equals("DELIVERY")) {
                            net4.text = "Delivery"//Cash & Carry
                            Log.e("ClickedPCode", "Delivery")
                        } else if (positionValList!!.get(position).pcode.toString().equals("NRML") ||
                                positionValList!!.get(position).pcode.toString().equals("CARRYFORWARD")) {
                            net4.text = "Carry Forward"//Normal
                            Log.e("ClickedPCode", "Carry Forward")
                        } else if (positionValList!!.get(position).pcode.toString().equals("BO")) {
                            net4.text = "Bracket Order"
                            Log.e("ClickedPCode", "Bracket Order")
                        } else if (positionValList!!.get(position).pcode.toString().equals("CO")) {
                            net4.text = "Cover Order"
                            Log.e("ClickedPCode", "Cover Order")
                        }

                        // The carried-quantity row only appears outside the DAY book.
                        if (typeForPositionBook!!.toUpperCase().equals("DAY")) {
                            net2.visibility = View.GONE
                        } else {
                            net2.visibility = View.VISIBLE
                        }

                        net3.setOnClickListener(ConvertPositionClickListener(this, position, Ref.ObjectRef<String>().apply { element = userid }))

                        val buy = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_buyHolding)
                        val buy1 = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_buyHoldingSquareOff)
                        val sell = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_sellHolding)
                        val sell1 = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_sellHoldingSquareOff)
                        val justtradebutton1 = findViewById<View>(R.id.bottomSheetPosition).findViewById<LinearLayout>(calvano.tradingo.justrade.R.id.buyButtonForPositon)
                        val justtradebutton2 = findViewById<View>(R.id.bottomSheetPosition).findViewById<LinearLayout>(calvano.tradingo.justrade.R.id.sellButtonForPositon)
                        val positionTypeText = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.positionTitle)
                        // A flat position shows plain BUY and SELL with no square-off buttons, and
                        // no position title.
                        if (net == 0.0f) {
                            buy!!.text = "BUY"
                            buy1!!.visibility = View.GONE
                            sell!!.text = "SELL"
                            sell1!!.visibility = View.GONE
                            val computeProfitLoss: Float
                            val computeTotProfitLoss: Float
                            // A DAY book measures P&L against the day's buy average; any other
                            // book uses the net buy average. Every exchange subtracts that average
                            // from the LTP, and commas are stripped from each value before toFloat
                            // so that "1,250.50" parses.
                            if (typeForPositionBook!!.toString().equals("DAY")) {
                                // The multiplier depends on the exchange. BCD and CDS scale the
                                // net quantity by a fixed 1000. For example, LTP 83.10, average
                                // 83.00 and net 2 give about 0.10 * 2000 = 200.00.
                                if (positionValList!!.get(position).exchange.equals("BCD") || positionValList!!.get(position).exchange.equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).buyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).exchange.equals("MCX") || positionValList!!.get(position).exchange.equals("NCDEX")) {

                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).buyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * positionValList!!.get(position).blQty.replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).buyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat()
                                }

                            } else {
                                if (positionValList!!.get(position).exchange.equals("BCD") || positionValList!!.get(position).exchange.equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).netBuyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).exchange.equals("MCX") || positionValList!!.get(position).exchange.equals("NCDEX")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).netBuyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * positionValList!!.get(position).blQty.replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).netBuyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat()
                                }

                            }
                            val TotalProfitLoss = computeProfitLoss * computeTotProfitLoss
                            // A flat row always multiplies by a zero quantity, so the product is
                            // 0.0 or, when LTP is below the average, -0.0. For example, (99 - 100)
                            // * 0 gives -0.0, whose string form is "-0.0". String.format would
                            // print that as "-0.00", so this case is caught and the label is set
                            // to 0.00 instead.
                            if (TotalProfitLoss.toString().equals("-0.00") || TotalProfitLoss.toString().equals("-0.0") ||
                                    TotalProfitLoss.toString().equals("-00.00") || TotalProfitLoss.toString().equals("-0")) {
                                Math.abs(TotalProfitLoss)
                                if (net1 != null) {
                                    net1!!.text = "0.00"
                                }
                            } else if (net1 != null) {
                                net1!!.text = String.format("%.2f", TotalProfitLoss)
                            }

                            positionTypeText.setText("")

                        } else if (net > 0) {
                            buy!!.text = "BUY MORE"
                            buy1!!.visibility = View.GONE
                            sell!!.text = "SELL"
                            sell1!!.visibility = View.VISIBLE
                            val computeProfitLoss: Float
                            val computeTotProfitLoss: Float
                            if (typeForPositionBook!!.toString().equals("DAY")) {
                                if (positionValList!!.get(position).exchange.equals("BCD") || positionValList!!.get(position).exchange.equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).buyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).exchange.equals("MCX") || positionValList!!.get(position).exchange.equals("NCDEX")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).buyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * positionValList!!.get(position).blQty.replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).buyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat()
                                }

                            } else {
                                if (positionValList!!.get(position).exchange.equals("BCD") || positionValList!!.get(position).exchange.equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).netBuyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).exchange.equals("MCX") || positionValList!!.get(position).exchange.equals("NCDEX")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).netBuyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * positionValList!!.get(position).blQty.replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).netBuyavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat()
                                }
                            }
                            val TotalProfitLoss = computeProfitLoss * computeTotProfitLoss
                            // In the long case a -0.0 product can only come from a zero price
                            // difference, because the quantity is positive. It is shown as 0.00
                            // rather than "-0.00".
                            if (TotalProfitLoss.toString().equals("-0.00") || TotalProfitLoss.toString().equals("-0.0") ||
                                    TotalProfitLoss.toString().equals("-00.00") || TotalProfitLoss.toString().equals("-0")) {
                                Math.abs(TotalProfitLoss)
                                if (net1 != null) {
                                    net1!!.text = "0.00"
                                }
                            } else if (net1 != null) {
                                net1!!.text = String.format("%.2f", TotalProfitLoss)
                            }
                            positionTypeText.setText("Long Position")
                        } else {
                            buy!!.text = "BUY"
                            buy1!!.visibility = View.VISIBLE
                            sell!!.text = "SELL MORE"
                            sell1!!.visibility = View.GONE
                            val computeProfitLoss: Float
                            val computeTotProfitLoss: Float
                            // In a short position the LTP is measured against the sell average.
                            // That is the day's sell average in a DAY book and the net sell
                            // average otherwise. The net quantity is negative here, so a price
                            // drop gives a profit. For example, LTP 95, sell average 100 and net
                            // -10 give (-5) * (-10) = 50.00.
                            if (typeForPositionBook!!.toString().equals("DAY")) {
                                if (positionValList!!.get(position).exchange.equals("BCD") || positionValList!!.get(position).exchange.equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).sellavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).exchange.equals("MCX") || positionValList!!.get(position).exchange.equals("NCDEX")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).sellavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * positionValList!!.get(position).blQty.replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).sellavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat()
                                }

                            } else {
                                if (positionValList!!.get(position).exchange.equals("BCD") || positionValList!!.get(position).exchange.equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).netSellavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).exchange.equals("MCX") || positionValList!!.get(position).exchange.equals("NCDEX")) {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).netSellavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat() * positionValList!!.get(position).blQty.replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).ltp.replace(",", "").toFloat() - positionValList!!.get(position).netSellavgprc.replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).netqty.replace(",", "").toFloat()
                                }
                            }
                            val TotalProfitLoss = computeProfitLoss * computeTotProfitLoss
                            if (TotalProfitLoss.toString().equals("-0.00")) {
                                Math.abs(TotalProfitLoss)
                                if (net1 != null) {
                                    net1!!.text = Math.abs(TotalProfitLoss).toString() + ""
                                }
                            } else if (net1 != null) {
                                net1!!.text = String.format("%.2f", TotalProfitLoss)
                            }
                            positionTypeText.setText("Short Position")
                        }

                        val ltpprice = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_ltp)
                        try {
                            ltpprice!!.setText(positionValList!!.get(position).ltp + "")
                        } catch (e: Exception) {
                            ltpprice!!.setText("00.00")
                            Log.e("SetValueToException", e.message)
                        }

                        val buyprice = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_buypriceHolding)
                        val changesColor = findViewById<View>(R.id.bottomSheetPosition).findViewById<View>(R.id.positionChangeLine)
                        val dateTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(calvano.tradingo.justrade.R.id.POSITION_bottomSheetDateHolding)
                        val timeTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(calvano.tradingo.justrade.R.id.POSITION_bottomSheetTimeHolding)

                        // A negative realised P&L uses sell_color; zero or positive uses
                        // lightColor. The value must parse as a Double.
                        if (positionValList!!.get(position).realisedprofitloss.toDouble() < 0) {
                            buyprice!!.setTextColor(resources.getColor(R.color.sell_color))
                            changesColor.setBackgroundColor(resources.getColor(R.color.sell_color))
                        } else {
                            buyprice!!.setTextColor(resources.getColor(R.color.lightColor))
                            changesColor.setBackgroundColor(resources.getColor(R.color.lightColor))
                        }
                        buyprice.setText(positionValList!!.get(position).realisedprofitloss)

                        val buyQtyTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.buyQtyTxt)
                        val sellQtyTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.sellQtyTxt)
                        val netQtyTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.netQtyTxt)

                        val buyRateTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.buyRateTxt)
                        val sellRateTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.sellRateTxt)
                        val netRateTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.netRateTxt)

                        val posBfQty = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.bfQtyTxt)
                        val PrvClose = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.PrvCloseTxt)
                        val positionNetQty = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_Qty)
                        val positionNetPositionValue = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.netPositionValueTxt)

                        // This format has at most one decimal and no grouping. For example, 1.5 *
                        // 1000 prints as "1500".
                        val df = DecimalFormat("0.#");

                        positionNetQty.setText(positionValList!!.get(position).netqty)
                        netQtyTxt.setText(positionValList!!.get(position).netqty)
                        // A DAY book shows the day's averages and quantities; other books show the
                        // net ones.
                        if (typeForPositionBook!!.toUpperCase().equals("DAY")) {
                            buyRateTxt.setText(positionValList!!.get(position).buyavgprc)
                            sellRateTxt.setText(positionValList!!.get(position).sellavgprc)

                            buyQtyTxt.setText(positionValList!!.get(position).bqty)
                            sellQtyTxt.setText(positionValList!!.get(position).sqty)
                        } else {
                            buyRateTxt.setText(positionValList!!.get(position).netBuyavgprc)
                            sellRateTxt.setText(positionValList!!.get(position).netSellavgprc)

                            buyQtyTxt.setText(positionValList!!.get(position).netbuyqty)
                            sellQtyTxt.setText(positionValList!!.get(position).netsellqty)
                        }

                        netRateTxt.setText(positionValList!!.get(position).bEP)
                        // The position value is LTP times net quantity, with commas stripped. For
                        // example, "1,250.50" * 4 = 5002.0.
                        val netPos = (positionValList!!.get(position).ltp.replace(",", "").toFloat() *
                                positionValList!!.get(position).netqty.replace(",", "").toFloat())


                        // Float.toString gives "0.0" for a zero value, which is shown as a plain
                        // 0.00 instead of going through myFormatter.
                        if (netPos.toString().equals("0") || netPos.toString().equals("0.0") || netPos.toString().length == 0) {
                            positionNetPositionValue.setText("0.00")
                        } else {
                            positionNetPositionValue.setText(AppUtils.myFormatter.format(netPos))
                        }
                        findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_companyNameHeadingHolding).setText(positionValList!!.get(position).symbol)
                        findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_companyNameSubHeadingHolding).setText(positionValList!!.get(position).tsym)
                        findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_companyNameHeadingExchangeHolding).setText(positionValList!!.get(position).exchange)

                        if (typeForPositionBook!!.toUpperCase().equals("DAY")) {
                            posBfQty.visibility = View.GONE
                        } else {
                            // Outside a DAY book, a net above zero shows CFbuyqty as the carried
                            // quantity. A net of zero or below shows CFsellqty negated. Null or
                            // empty values show "0". toInt throws on decimal text such as "5.0".
                            if (positionValList!!.get(position).netqty.toDouble() > 0) {
                                if (positionValList!!.get(position).cFbuyqty != null) {
                                    if (positionValList!!.get(position).cFbuyqty.length > 0) {
                                        posBfQty.setText("" + (positionValList!!.get(position).cFbuyqty.toInt()))
                                    } else {
                                        posBfQty.setText("0")
                                    }
                                } else {
                                    posBfQty.setText("0")
                                }
                            } else {
                                if (positionValList!!.get(position).cFsellqty != null) {
                                    if (positionValList!!.get(position).cFsellqty.length > 0) {
                                        val sellqty = positionValList!!.get(position).cFsellqty.toInt() * -1
                                        posBfQty.setText("" + sellqty)
                                    } else {

                                        posBfQty.setText("0")
                                    }
                                } else {
                                    posBfQty.setText("0")
                                }
                            }
                        }

                        // For CDS and BCD, this block overwrites the quantities set earlier with
                        // scaled figures. The net quantity is multiplied by 1000, so net -2 shows
                        // as "-2000". The carried and buy/sell quantities are multiplied by
                        // lotsList[position].
                        if (positionValList!!.get(position).exchange.equals("CDS") || positionValList!!.get(position).exchange.equals("BCD")) {
                            positionNetQty.setText(df.format(positionValList!!.get(position).netqty.toDouble() * 1000).toString())
                            netQtyTxt.setText(df.format((positionValList!!.get(position).netqty.toDouble() * 1000)).toString())

                            // lotsList must hold an entry at the same index as positionValList,
                            // and that entry must parse as a number. Otherwise get or toInt throws
                            // here. A null or unparsable carried quantity counts as 0. For
                            // example, CFbuyqty 3 with a lot of 1000 shows "3000".
                            if (positionValList!!.get(position).netqty.toDouble() > 0) {
                                val realQty: Int = try {
                                    if (positionValList!!.get(position).cFbuyqty != null) positionValList!!.get(position).cFbuyqty.toInt() else 0
                                } catch (ex: Exception) {
                                    0
                                }
                                posBfQty.setText(df.format((realQty * lotsList.get(position).toInt())).toString())
                            } else {
                                val realQty: Int = try {
                                    if (positionValList!!.get(position).cFsellqty != null) positionValList!!.get(position).cFsellqty.toInt() else 0
                                } catch (ex: Exception) {
                                    0
                                }
                                // A short carried quantity is shown negated. For example,
                                // CFsellqty 2 with a lot of 1000 shows "-2000".
                                posBfQty.setText("${df.format((realQty * lotsList.get(position).toInt() * -1))}")
                            }

                            if (typeForPositionBook!!.toUpperCase().equals("DAY")) {

                                // In a DAY book the buy/sell counts come from Bqty and Sqty;
                                // otherwise they come from Netbuyqty and Netsellqty. Null or
                                // unparsable counts fall back to 0.0 before the lot multiplier is
                                // applied.
                                val buyqty: Double = try {
                                    if (positionValList!!.get(position).bqty != null) positionValList!!.get(position).bqty.toDouble() else 0.0
                                } catch (ex: Exception) {
                                    0.0
                                }
                                buyQtyTxt.setText(df.format((buyqty * lotsList.get(position).toDouble())).toString())

                                val sellqty: Double = try {
                                    if (positionValList!!.get(position).sqty != null) positionValList!!.get(position).sqty.toDouble() else 0.0
                                } catch (ex: Exception) {
                                    0.0
                                }
                                sellQtyTxt.setText(df.format((sellqty * lotsList.get(position).toDouble())).toString())
                            } else {

                                val netbuyqty: Double = try {
                                    if (positionValList!!.get(position).netbuyqty != null) positionValList!!.get(position).netbuyqty.toDouble() else 0.0
                                } catch (ex: Exception) {
                                    0.0
                                }
                                buyQtyTxt.setText(df.format((netbuyqty * lotsList.get(position).toDouble())).toString())

                                val netsellqty: Double = try {
                                    if (positionValList!!.get(position).netsellqty != null) positionValList!!.get(position).netsellqty.toDouble() else 0.0
                                } catch (ex: Exception) {
                                    0.0
                                }
                                sellQtyTxt.setText(df.format((netsellqty * lotsList.get(position).toDouble())).toString())
                            }
                        }

                        // Note the key pairing: "Symbol" holds the token, "Token" holds the
                        // symbol, and "tradSymbol" holds tsym.
                        var extChange = positionValList!!.get(position).exchange
                        var scripToken = positionValList!!.get(position).token
                        var exchange = positionValList!!.get(position).exchangeseg
                        var tradSymbol = positionValList!!.get(position).symbol

                        var rootObject = JSONObject();
                        rootObject.put("Exchange", extChange);
                        rootObject.put("Symbol", scripToken);
                        rootObject.put("ExchangeSeg", exchange);
                        rootObject.put("Token", tradSymbol);
                        rootObject.put("tradSymbol", positionValList!!.get(position).tsym);
                        rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "sAccountId"))

                        AppUtils.rootObjectForMarketDepth = rootObject
                        AppUtils.companyNameHeadingMarketDepth = (findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_companyNameHeadingHolding).text as String).toString()
                        AppUtils.companySubHeadingMarketDepth = (findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_companyNameSubHeadingHolding).text as String).toString()

                        // The change label stays hidden until the quote request fills it.
                        findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes).visibility = View.GONE

                        getQuotesDetailFromPositon(this@holdinglistactivity, rootObject, "NOT", PrvClose, findViewById<View>(
                                R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes))

                        findViewById<FontAwesoneLEft_TextView>(R.id.POSITION_showChart).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                var intent: Intent? = null
                                intent = Intent(this@holdinglistactivity, Chart::class.java)
                                intent!!.putExtra("exchange", positionValList.get(position).exchange)
                                intent!!.putExtra("scripToken", positionValList.get(position).token)
                                intent!!.putExtra("scripSymbol", positionValList.get(position).symbol)
                                intent!!.putExtra("companyname", positionValList.get(position).symbol)
                                startActivity(intent)
                            }
                        })


                        findViewById<ImageView>(R.id.addToWatchListFromPosition).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                AppConfig.getWatchListFromQuotes(this@holdinglistactivity, positionValList.get(position).symbol,
                                        positionValList.get(position).exchange,
                                        positionValList.get(position).token)
                            }
                        })

                        // The listener captures net, the exchange fields and sAccountId from the
                        // tap that bound it. Each row tap replaces it.
                        justtradebutton1.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The prefilled quantity is the absolute net as a Double string,
                                // so net -25 gives "25.0". The buy path leaves preFilledPrice and
                                // isPrefilledPriceMarketDepth unchanged; the sell path below
                                // resets both.
                                AppUtils.preFilledQty = kotlin.math.abs(net.toDouble()).toString()

                                AppUtils.isPlaceOrderReadOnly = true
                                AppUtils.extraCallType = "POSITION"

                                val orderObject = JSONObject()
                                orderObject.put("Exchange", extChange)
                                orderObject.put("Symbol", scripToken)
                                orderObject.put("ExchangeSeg", exchange)
                                orderObject.put("Token", tradSymbol)
                                orderObject.put("tradSymbol", positionValList.get(position).tsym)
                                orderObject.put("uid", sAccountId)

                                getQuotesDetailFromPositon(this@holdinglistactivity, orderObject, "B", PrvClose, findViewById<View>(
                                        R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes))
                            }
                        })

                        // Sell resets the prefilled price as well as the quantity before opening
                        // the order.
                        justtradebutton2.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                AppUtils.preFilledQty = kotlin.math.abs(net.toDouble()).toString()

                                AppUtils.isPrefilledPriceMarketDepth = false
                                AppUtils.preFilledPrice = "0"
                                AppUtils.extraCallType = "POSITION"
                                AppUtils.isPlaceOrderReadOnly = true

                                val orderObject = JSONObject()
                                orderObject.put("Exchange", extChange)
                                orderObject.put("Symbol", scripToken)
                                orderObject.put("ExchangeSeg", exchange)
                                orderObject.put("Token", tradSymbol)
                                orderObject.put("tradSymbol", positionValList.get(position).tsym)
                                orderObject.put("uid", sAccountId)

                                getQuotesDetailFromPositon(this@holdinglistactivity, orderObject, "S", PrvClose, findViewById<View>(
                                        R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes))
                            }
                        })
                        // Square off: the SELL button of a long position.
                        sell1.setOnClickListener(SellSquareOffClickListener(this, Ref.FloatRef().apply { element = net }, position,
                                Ref.ObjectRef<String>().apply { element = extChange }, Ref.ObjectRef<String>().apply { element = scripToken },
                                Ref.ObjectRef<String>().apply { element = exchange }, Ref.ObjectRef<String>().apply { element = tradSymbol },
                                Ref.ObjectRef<String>().apply { element = userid }, Ref.ObjectRef<TextView>().apply { element = PrvClose }))
                        // Square off: the BUY button of a short position.
                        buy1.setOnClickListener(SquareOffClickListener(this, Ref.FloatRef().apply { element = net }, position,
                                Ref.ObjectRef<String>().apply { element = extChange }, Ref.ObjectRef<String>().apply { element = scripToken },
                                Ref.ObjectRef<String>().apply { element = exchange }, Ref.ObjectRef<String>().apply { element = tradSymbol },
                                Ref.ObjectRef<String>().apply { element = userid }, Ref.ObjectRef<TextView>().apply { element = PrvClose }))
                        findViewById<LinearLayout>(R.id.blurlayoutHoldingList).visibility = View.VISIBLE
                    } else {
                        bottomSheetBehaviorPosition?.state = BottomSheetBehavior.STATE_COLLAPSED
                        findViewById<LinearLayout>(R.id.blurlayoutHoldingList).visibility = View.VISIBLE
                    }
                }
            }
        } else {
            // Closing the dialog is the only effect of this tap.
            findViewById<LinearLayout>(R.id.positionDialog).visibility = View.GONE
        }
    }

    /**
     * Returns the "menuPos" extra unchanged, as a string. The holding/position choice below
     * depends on the same value.
     */
    override fun getSelectedFragmentPosition(): String {
        return this.menuPosition.toString()
    }

    private val connectivityReceiver = ConnectivityReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holdinglist2)

        // The build flavor picks the helpdesk text shown when there are no holdings. The field's
        // initial value is kept only if this branch is skipped.
        if (calvano.tradingo.BuildConfig.FLAVOR == "justrade") {

            holdingEmptySubString = "To add holdings from your previous\naccount, please contact helpdesk:\n01200000000"
        } else {
            holdingEmptySubString = "To add holdings from your previous\naccount, please contact helpdesk:\n09600000000"
        }

        skeleton = findViewById<View>(calvano.tradingo.justrade.R.id.skeletonLayoutHoldingTopData) as Skeleton


        // The stored "holdingSortId" (none until a holdings sort is saved: no sort then).
        selectedPosition = MyPref.getValueFromSharedPrefrence(this, "holdingSortId").toIntOrNull() ?: 0

        // This receiver gets connectivity-change broadcasts while the activity is running.
        registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        placeOrderViewModel = ViewModelProviders.of(this@holdinglistactivity).get(PlaceOrderViewModel::class.java)
        sortDialogViewModel = ViewModelProviders.of(this@holdinglistactivity).get(SortDialogViewModel::class.java)
        MyPref.getValueFromSharedPrefrence(this, "DefaultPosition")
        val positionPos = intent.getStringExtra("positionPos")
        Log.e("PositionPos", positionPos)
        val positionTextView: String
        // Only "1" selects the Day book. Any other value, or no extra at all, falls through to
        // Net.
        if (positionPos == "1") positionTextView = "Day" else positionTextView = "Net"
        if (positionTextView == "Day") {
            dayButton.setBackgroundResource(R.drawable.day_rounded)
            dayButton.setTextColor(Color.parseColor("#ffffff"))
            netButton.setBackgroundResource(R.drawable.net_rounded)
            netButton.setTextColor(resources.getColor(R.color.topBarTextColor))
            typeForPositionBook = "DAY"
        } else {
            netButton.setBackgroundResource(R.drawable.day_rounded)
            netButton.setTextColor(Color.parseColor("#ffffff"))
            dayButton.setBackgroundResource(R.drawable.net_rounded)
            dayButton.setTextColor(resources.getColor(R.color.topBarTextColor))
            typeForPositionBook = "NET"
        }

        menuPosition = intent.getStringExtra("menuPos")

        // The value must be present and numeric, or toInt throws before the screen is built. It
        // only matters until the layout branch below replaces it with 0 or 1.
        menuSelectedPosition = intent.getStringExtra("menuPos").toInt()
        Log.e("MenuPositon", menuPosition.toString())

        initSlideMenu()

        // The custom divider goes on the position list only. getDrawable returns null when the
        // resource is missing, and the !! turns that into an exception.
        val itemDecorator = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecorator.setDrawable(ContextCompat.getDrawable(this, R.drawable.cutm_dvdr)!!)
        holdingListView2.addItemDecoration(itemDecorator)
        quotesValueArrayList.clear()
        holdingListView2.visibility = View.GONE
        holdingListView.visibility = View.VISIBLE
        // No item animator, so the rows do not animate each time the lists are refreshed with new
        // values.
        holdingListView2.itemAnimator = null
        holdingListView.itemAnimator = null
        holdingViewModel = ViewModelProviders.of(this@holdinglistactivity).get(HoldingListViewModel::class.java)
        positionActivityViewModel = ViewModelProviders.of(this@holdinglistactivity).get(PositionActivityViewModel::class.java)
        sAccountId = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        userPrivilege = MyPref.getValueFromSharedPrefrence(this, "userPrivileges")
        brnchid = MyPref.getValueFromSharedPrefrence(this, "brnchid")
        dmw = MyPref.getValueFromSharedPrefrence(this, "dmw")
        accountName = MyPref.getValueFromSharedPrefrence(this, "accountName")
        email = MyPref.getValueFromSharedPrefrence(this, "email")
        s_prdt_ali = MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
        brkname = MyPref.getValueFromSharedPrefrence(this, "brkname")
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")

        holdingButton.setOnClickListener(HoldingTabClickListener(this));
        positionsButton.setOnClickListener(PositionsTabClickListener(this));
        blurlayoutHoldingList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The holding sheet is closed first. Only when it is already hidden does a tap on
                // the dimmed layer close the position sheet.
                val state = bottomSheetBehavior?.getState()
                if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    if (bottomSheetBehaviorPosition?.state != BottomSheetBehavior.STATE_HIDDEN) {
                        bottomSheetBehaviorPosition?.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                } else {
                    bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }
        })
        dayButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The day and net buttons both switch to the position list and hide the dashboard,
                // the filter menu and the empty view. They also blank both totals so figures from
                // the previous book are not shown while the new one loads.
                holdingDashBoardData.visibility = View.GONE
                if (positionDialog.visibility != View.GONE) {
                    positionDialog.visibility = View.GONE
                }
                emptyViewHolding.visibility = View.GONE
                holdingListView2.visibility = View.VISIBLE
                holdingListView.visibility = View.GONE

                dayButton.setBackgroundResource(R.drawable.day_rounded)
                dayButton.setTextColor(Color.parseColor("#ffffff"))

                netButton.setBackgroundResource(R.drawable.net_rounded)
                netButton.setTextColor(resources.getColor(R.color.topBarTextColor))
                // The chosen book ("DAY" or "NET") is stored before the list is requested again
                // with the "All" filter.
                setTypeForPositionBook("DAY")
                totalHoldings.setText("")
                topBookedPNL.setText("")
                getPosition("All")
            }
        })
        netButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                holdingDashBoardData.visibility = View.GONE
                if (positionDialog.visibility != View.GONE) {
                    positionDialog.visibility = View.GONE
                }
                emptyViewHolding.visibility = View.GONE
                holdingListView2.visibility = View.VISIBLE
                holdingListView.visibility = View.GONE

                netButton.setBackgroundResource(R.drawable.day_rounded)
                netButton.setTextColor(Color.parseColor("#ffffff"))

                dayButton.setBackgroundResource(R.drawable.net_rounded)
                dayButton.setTextColor(resources.getColor(R.color.topBarTextColor))
                setTypeForPositionBook("NET")
                totalHoldings.setText("")
                topBookedPNL.setText("")
                getPosition("All")
            }
        })
        pledgeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                val intent = Intent(this@holdinglistactivity, webViewActivity::class.java)
                intent.putExtra("heading", "Pledge Share")
                // userid is read from preferences earlier in onCreate, so it is set before this
                // click can happen.
                intent.putExtra("url", "https://pledge.broker.example/home/pledge?sAccountId=$userid")
                startActivity(intent)
           }
        })

        bottomSheetBehavior = BottomSheetBehavior.from<View>(bottomSheetHolding)
        // The sheet starts hidden, so it does not appear until it is opened from code.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
// React to state change
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // Pull-to-refresh is off while a sheet is visible, so a downward drag
                        // inside the sheet moves the sheet instead of reloading the list. Hiding
                        // the sheet turns it back on.
                        mSwipeRefreshLayoutHolding.isEnabled = false
                        bottomSheetHolding.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        blurlayoutHoldingList.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        mSwipeRefreshLayoutHolding.isEnabled = false
                        bottomSheetHolding.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        blurlayoutHoldingList.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_DRAGGING -> {
                    }
                    BottomSheetBehavior.STATE_SETTLING -> {

                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        mSwipeRefreshLayoutHolding.isEnabled = true
                        (bottomSheetHolding.findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView).let {
                            try {
                                // The price text is replaced again further down in this branch,
                                // where both price fields are cleared.
                                it.text = "00.00"
                            } catch (e: Exception) {
                                Log.e("SetValueToException", e.message)
                            }

                        }
                        // When the sheet hides, the pager goes back to page 0, so the sheet always
                        // reopens on the first tab.
                        bottomSheetHolding.findViewById<ViewPager>(R.id.vpPagerHolding).setCurrentItem(0)
                        blurlayoutHoldingList.visibility = View.GONE

                        (bottomSheetHolding.findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView).let {
                            (bottomSheetHolding.findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice2) as TextView).let { it2 ->
                                try {
                                    it.text = ""
                                    it2.text = ""
                                } catch (e: Exception) {
                                    Log.e("SetValueToException", e.message)
                                }

                            }
                        }
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        mSwipeRefreshLayoutHolding.isEnabled = false
                        bottomSheetDialog.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        blurlayoutHoldingList.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
// React to dragging events
            }
        })

        /**BottomSheetPosition*/
        bottomSheetBehaviorPosition = BottomSheetBehavior.from<View>(bottomSheetPosition)
        // The position sheet starts hidden, like the holding sheet.
        bottomSheetBehaviorPosition?.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehaviorPosition?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // React to state change
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        mSwipeRefreshLayoutHolding.isEnabled = false
                        bottomSheetPosition.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        mSwipeRefreshLayoutHolding.isEnabled = false
                        bottomSheetPosition.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                    }
                    BottomSheetBehavior.STATE_DRAGGING -> {


                    }
                    BottomSheetBehavior.STATE_SETTLING -> {


                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        mSwipeRefreshLayoutHolding.isEnabled = true
                        bottomSheetPosition.findViewById<ViewPager>(R.id.POSITION_vpPagerPosition).setCurrentItem(0)
                        blurlayoutHoldingList.visibility = View.GONE

                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        mSwipeRefreshLayoutHolding.isEnabled = false
                        bottomSheetPosition.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        blurlayoutHoldingList.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
// React to dragging events
            }
        })

        LayoutInflater.from(this).inflate(R.layout.tab_row_textview, null, false)
        // Tab order sets the page indices: 0 is QUOTES, the page the pagers return to when a sheet
        // hides.
        tab_layoutBottomSheet_holding.addTab(tab_layoutBottomSheet_holding.newTab().setText("QUOTES"))
        tab_layoutBottomSheet_holding.addTab(tab_layoutBottomSheet_holding.newTab().setText("MARKET DEPTH"))
        tab_layoutBottomSheet_holding.addTab(tab_layoutBottomSheet_holding.newTab().setText("ANALYSIS"))
        tab_layoutBottomSheet_holding.tabGravity = TabLayout.GRAVITY_FILL

        /**Tablayaout Position Bottom*/
        POSITION_tab_layoutBottomSheet_holding.addTab(
            POSITION_tab_layoutBottomSheet_holding.newTab().setText("QUOTES"))
        POSITION_tab_layoutBottomSheet_holding.addTab(
            POSITION_tab_layoutBottomSheet_holding.newTab().setText("MARKET DEPTH")
        )
        POSITION_tab_layoutBottomSheet_holding.addTab(
            POSITION_tab_layoutBottomSheet_holding.newTab().setText("ANALYSIS"))
        POSITION_tab_layoutBottomSheet_holding.tabGravity = TabLayout.GRAVITY_FILL

        /**Holding Position layautSet*/
        if (menuPosition == "1") {
            holdingListView2.visibility = View.GONE
            holdingListView.visibility = View.VISIBLE
            holdingBottom.visibility = View.VISIBLE
            positionsBottom.visibility = View.GONE
            dayNetLayout.visibility = View.GONE
            rightImage.setImageResource(R.drawable.ic_sort_black_24dp)
            holdingPnLText.text = "PnL"
            holdingPriceText.text = "Total Holdings"
            menuSelectedPosition = 0
            positionDialog.visibility = View.GONE

            totalHoldings.setText("")
            topBookedPNL.setText("")

            // getholding runs in a coroutine on the main thread, so it can update views directly.
            // onCreate does not wait for it to finish.
            GlobalScope.launch(Dispatchers.Main) {
                getholding()
            }
            topBookedPNLPercentage.visibility = View.VISIBLE


        } else {
            holdingListView2.visibility = View.VISIBLE
            holdingListView.visibility = View.GONE
            holdingBottom.visibility = View.GONE
            positionsBottom.visibility = View.VISIBLE
            dayNetLayout.visibility = View.VISIBLE
            rightImage.setImageResource(R.drawable.three_dots)
            holdingPnLText.text = "Booked PnL"
            holdingPriceText.text = "MTM"
            menuSelectedPosition = 1
            positionDialog.visibility = View.GONE
            totalHoldings.setText("")
            topBookedPNL.setText("")

            getPosition("All")

            topBookedPNLPercentage.visibility = View.GONE


        }

        /**Swipe Refresh*/
        mSwipeRefreshLayoutHolding.setOnRefreshListener(HoldingSwipeRefreshListener(this));
        setSkillGraph()

        /** bottom sheet state change listener
         * We are defining below what should happen when the bottom sheet state is changed.
         * Bottom sheet can be in various states. Like Expanded, collapsed, Dragging etc..
         * below method switches ove the state and we can perform the action according to our requirement
         * */
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetHolding)


        /** Setting the state as hidden in start.
         * This will prevent showing the bottomSheet on activity start
         * */
        bottomSheetBehavior = BottomSheetBehavior.from<View>(bottomSheetHolding)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        // setBottomSheetCallback replaces whatever callback the sheet had, so this handler, set
        // last, is the one that runs for the holding sheet. BottomSheetBehavior.from returns the
        // behavior already attached to the view, so each reassignment of bottomSheetBehavior gets
        // the same object.
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // React to state change
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        mSwipeRefreshLayoutHolding.isEnabled = false
                        bottomSheetHolding.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        blurlayoutHoldingList.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        mSwipeRefreshLayoutHolding.isEnabled = false
                        bottomSheetHolding.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        blurlayoutHoldingList.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_DRAGGING -> {


                    }
                    BottomSheetBehavior.STATE_SETTLING -> {


                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        mSwipeRefreshLayoutHolding.isEnabled = true
                        blurlayoutHoldingList.visibility = View.GONE

                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        mSwipeRefreshLayoutHolding.isEnabled = false
                        bottomSheetHolding.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        blurlayoutHoldingList.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // React to dragging events
            }
        })


        /**rightImage Click Listener*/
        rightImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With holdings showing (0), this opens the sort dialog. With positions showing,
                // it toggles the All/Open/Closed filter menu instead.
                if (menuSelectedPosition == 0) {
                    shortDialogHolding()
                } else {
                    if (positionDialog.visibility == View.GONE) {
                        positionDialog.visibility = View.VISIBLE
                    } else {
                        positionDialog.visibility = View.GONE
                    }

                }

            }
        })

        // A tap on the dashboard only closes the filter menu if it is open.
        holdingDashBoardData.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (positionDialog.visibility != View.GONE) {
                    positionDialog.visibility = View.GONE
                }
            }
        })

        allPositions.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Choosing "All" also blanks both totals before the reload. Open and Closed reload
                // without clearing them.
                totalHoldings.setText("")
                topBookedPNL.setText("")
                getPosition("All")
                positionDialog.visibility = View.GONE
            }
        })
        openPositions.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getPosition("Open")
                positionDialog.visibility = View.GONE
            }
        })
        closedPositions.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getPosition("Close")
                positionDialog.visibility = View.GONE
            }
        })

        sortButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Opening the sort dialog also closes the filter menu, so the two are never shown
                // together.
                shortDialogPositions()
                positionDialog.visibility = View.GONE
            }
        })

        menuButtonHolding.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // While the holding sheet is open, the first press closes it. A later press, with
                // the sheet hidden, opens the drawer.
                val state = bottomSheetBehavior?.getState()
                if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    drawer_layout.openDrawer(Gravity.LEFT)
                } else {
                    bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }
        })

        searchBtnHolding.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(this@holdinglistactivity, SearchActivity::class.java)
                intent.putExtra("WatchList", "")
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("action", "search")
                startActivity(intent);
            }
        })

        notificationBtnHolding.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                val intent = Intent(this@holdinglistactivity, notification_activity::class.java)
                intent.putExtra("pos", "")
                intent.putExtra("openPlaceOrderDirect", false)
                startActivity(intent);
            }
        })

        holdingEmptySubTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tap only acts when getMenuPosition() returns "2". For any other value it
                // does nothing.
                if (getMenuPosition() == "2") {
                    val intent = Intent(this@holdinglistactivity, SearchActivity::class.java)
                    intent.putExtra("WatchList", "")
                    intent.putStringArrayListExtra("item", null)
                    intent.putExtra("action", "search")
                    startActivity(intent);
                }
            }
        })

        setUpMenu()
    }

    override fun getExtendedClassName(): String {
        return localClassName
    }

    private fun initSlideMenu() {

        // The action bar is hidden, and the toolbar found in the layout drives the drawer.
        // syncState makes the toolbar icon match whether the drawer is open or closed.
        val actionBar: androidx.appcompat.app.ActionBar? = supportActionBar
        actionBar?.hide()
        val drawerLayout: DrawerLayout = findViewById(calvano.tradingo.justrade.R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        val toggle = ActionBarDrawerToggle(this, drawerLayout, findViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
    }

// Requests the position book, shows or hides the skeleton and empty views, totals the
// positions of the given type and fills the list and its adapter.
fun getPosition(type: String){

    // The skeleton covers the top data while the request runs. Each response branch hides it again
    // and calls showOriginal.
    findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility=View.VISIBLE
    findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility=View.VISIBLE
    skeleton.maskCornerRadius = 8f
    skeleton.showSkeleton()


    positionActivityViewModel.GetPositionBookList(
        this,
        MyPref.getValueFromSharedPrefrence(
            this,
            "sAccountId"
        ),
        MyPref.getValueFromSharedPrefrence(this, "sAccountId"),
        typeForPositionBook,
        MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
    ).observe(
        this
    ) { authResponse: AuthResponse? ->
        if (authResponse?.status.equals("NOT OK", ignoreCase = false)) {
            AppConfig.checkSessionForLogout(this@holdinglistactivity)
            findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
            findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility =
                View.GONE
            skeleton.showOriginal()
            Log.e(
                "PositionResponse>>>>",
                authResponse?.errorMessage.toString()
            )

            // On "NOT OK" the dashboard and list are hidden and the empty texts are shown. The
            // totals are not reset here.
            findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE
            findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE

            findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.VISIBLE
            findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle)
                .setText(positionEmptyString)
            findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle)
                .setText(positionEmptySubString)

        } else {
            Log.e(
                "PositionResponse>>>>",
                AesKotlin.decrypt(authResponse?.data.toString(), AppConfig.ENCRYPTION_KEY)
            )
            // The decrypted text must be a JSON array, or the JSONArray constructor throws
            // JSONException.
            val authData = AesKotlin.decrypt(authResponse?.data.toString(), AppConfig.ENCRYPTION_KEY)
            val resultResponse = JSONArray(authData)
            // The lists are cleared before parsing so each response replaces the previous one
            // rather than appending to it. total and bookedPNL likewise start from 0 on every
            // response.
            scripTokesListPositon.clear()
            positionValList.clear()

            lotsList.clear()
            var total = 0.0f
            var bookedPNL = 0.0f

            // An empty array only hides the skeleton and the dashboard. The list, the empty view
            // and both totals keep whatever state they had before.
            if (resultResponse.length() > 0) {

                findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
                findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility =
                    View.GONE
                // Set before the loop, so the skeleton is gone even if every row turns out to be
                // "Not_Ok" or filtered out.
                skeleton.showOriginal()


                findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.VISIBLE
                for (i in 0 until resultResponse.length()) {
                    val data = resultResponse.getJSONObject(i)
                    Log.e("Position At " + i, data.toString())
                    // An entry with stat "Not_Ok" means there is no position data
                    if (data.getString("stat").toString() == "Not_Ok") {
                        // The loop carries on after a "Not_Ok" row. If other rows produce
                        // positions, the block after the loop can switch these views back.
                        findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility =
                            View.VISIBLE

                        findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle)
                            .setText(positionEmptyString)
                        findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle)
                            .setText(positionEmptySubString)

                    } else {
                        // MtoM is rewritten without thousands separators before the row is copied
                        // into PositionVal at the end of its branch, so list items carry the plain
                        // number. For example, "1,234.50" becomes "1234.50".
                        val newPLValue = data.getString("MtoM")
                        data.remove("MtoM")
                        data.put("MtoM", newPLValue.replace(",", ""))
                        // type chooses which rows are kept. "All" keeps every row, "Open" only
                        // rows whose Netqty is not 0, and "Close" only rows whose Netqty is 0. The
                        // match is case-sensitive. Any other value adds no rows, so the list stays
                        // empty and the empty view is shown.
                        when (type) {
                            "All" -> {
                                scripTokesListPositon.add(data.getString("Token"))

                                // In "All", lotsList gets exactly one entry per row, in the same
                                // order as positionValList, which also gets every row. BCD and CDS
                                // store "1000", matching the multiplier used below. Other
                                // exchanges store the row's BLQty.
                                if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                ) {
                                    lotsList.add("1000")
                                } else {
                                    lotsList.add(data.getString("BLQty"))
                                }


                                if (data.getString("Netqty") != null) {
                                    // Rows with Netqty above 0 are valued against the buy average.
                                    // All other rows, including Netqty 0, are valued against the
                                    // sell average. A short with Netqty -2, LTP 95 and Sellavgprc
                                    // 100 gives (95 - 100) * -2 = 10, so a falling price adds to
                                    // total.
                                    if (data.getString("Netqty").toDouble() > 0) {
                                        // Unrealised P&L per row is (LTP - average price) * Netqty
                                        // * multiplier. The multiplier is 1000 for BCD and CDS,
                                        // BLQty for MCX and NCDEX, and 1 otherwise. With LTP
                                        // 105.50, average 100.00 and Netqty 2, that gives 11000 on
                                        // BCD, 110 on MCX with BLQty 10, and 11 elsewhere. Commas
                                        // are stripped from the two prices before parsing
                                        // ("1,050.25" becomes 1050.25), but not from Netqty or
                                        // BLQty.
                                        if (typeForPositionBook.uppercase() == "DAY") {
                                            // If any of the three fields reads as the text "null",
                                            // the row adds 0 to total. It is still listed and its
                                            // realised P&L is still counted below.
                                            if (data.getString("LTP") == null || data.getString("Buyavgprc") == null ||
                                                data.getString("Netqty") == null || data.getString("LTP") == "null" ||
                                                data.getString("Buyavgprc") == "null" || data.getString("Netqty") == "null"
                                            ) {
                                                total += 0.0f
                                            } else {
                                                if (data.getString("Exchange") == "BCD" || data.getString("Exchange") == "CDS") {
                                                    val MTM =
                                                        ((data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Buyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble())
                                                        ) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * 1000)

                                                    total += MTM.toFloat()
                                                } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                        "Exchange"
                                                    ) == "NCDEX"
                                                ) {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Buyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * data.getString("BLQty")
                                                            .toDouble())

                                                    total += MTM.toFloat()
                                                } else {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Buyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble()

                                                    total += MTM.toFloat()
                                                }

                                            }
                                        } else {
                                            if (data.getString("LTP") == null || data.getString("NetBuyavgprc") == null ||
                                                data.getString("Netqty") == null || data.getString("LTP") == "null" ||
                                                data.getString("NetBuyavgprc") == "null" || data.getString("Netqty") == "null"
                                            ) {
                                                total += 0.0f
                                            } else {
                                                if (data.getString("Exchange") == "BCD" || data.getString("Exchange") == "CDS") {
                                                    val MTM =
                                                        ((data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetBuyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble())
                                                        ) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * 1000)

                                                    total += MTM.toFloat()

                                                } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                        "Exchange"
                                                    ) == "NCDEX"
                                                ) {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetBuyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * data.getString("BLQty")
                                                            .toDouble())


                                                    total += MTM.toFloat()
                                                } else {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetBuyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble()

                                                    total += MTM.toFloat()
                                                }

                                            }

                                        }
                                    } else {
                                        if (typeForPositionBook.uppercase() == "DAY") {
                                            if (data.getString("LTP") == null || data.getString("Sellavgprc") == null ||
                                                data.getString("Netqty") == null || data.getString("LTP") == "null" ||
                                                data.getString("Sellavgprc") == "null" || data.getString("Netqty") == "null"
                                            ) {
                                                total += 0.0f
                                            } else {
                                                if (data.getString("Exchange") == "BCD" || data.getString("Exchange") == "CDS") {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Sellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                                .toDouble() * 1000)

                                                    total += MTM.toFloat()
                                                } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                        "Exchange"
                                                    ) == "NCDEX"
                                                ) {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Sellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * data.getString("BLQty")
                                                            .toDouble())

                                                    total += MTM.toFloat()
                                                } else {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Sellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble()

                                                    total += MTM.toFloat()
                                                }

                                            }
                                        } else {
                                            if (data.getString("LTP") == null || data.getString("NetSellavgprc") == null ||
                                                data.getString("Netqty") == null || data.getString("LTP") == "null" ||
                                                data.getString("NetSellavgprc") == "null" || data.getString("Netqty") == "null"
                                            ) {
                                                total += 0.0f
                                            } else {
                                                if (data.getString("Exchange") == "BCD" || data.getString("Exchange") == "CDS") {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetSellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                                .toDouble() * 1000)

                                                    total += MTM.toFloat()
                                                } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                        "Exchange"
                                                    ) == "NCDEX"
                                                ) {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetSellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * data.getString("BLQty")
                                                            .toDouble())


                                                    total += MTM.toFloat()
                                                } else {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetSellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble()

                                                    total += MTM.toFloat()
                                                }
                                            }
                                        }
                                    }
                                    // Logs the running total after each row in "All", not just the
                                    // final sum.
                                    Log.e("MTM>>", total.toString())

                                    // Realised P&L is summed for every listed row, whatever its
                                    // MTM, after commas are stripped. A missing key makes
                                    // getString throw JSONException, and the text "null" makes
                                    // toFloat throw NumberFormatException.
                                    val realisedPNL = data.getString("realisedprofitloss")
                                    bookedPNL += realisedPNL.replace(",", "").toFloat()

                                    val positionVal: PositionVal =
                                        Gson().fromJson(data.toString(), PositionVal::class.java)

                                    positionValList.add(positionVal)

                                }

                            }
                            "Open" -> {
                                // BCD and CDS rows call getLotsizeByToken with the row's Token
                                // instead of adding to lotsList here. Other exchanges add "0".
                                if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                ) {
                                    getLotsizeByToken(data.getString("Token").toString())
                                } else {
                                    lotsList.add("0")
                                }

                                if (data.getString("Netqty").toInt() != 0) {
                                    scripTokesListPositon.add(data.getString("Token"))
                                    if (typeForPositionBook.uppercase() == "DAY") {
                                        if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                        ) {

                                            val MTM =
                                                ((data.getString("LTP")
                                                    .replace(",", "")
                                                    .toDouble() - data.getString(
                                                    "Buyavgprc"
                                                )
                                                    .replace(",", "")
                                                    .toDouble())
                                                ) * (data.getString(
                                                    "Netqty"
                                                )
                                                    .toDouble() * 1000)

                                            total += MTM.toFloat()
                                        } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                "Exchange"
                                            ) == "NCDEX"
                                        ) {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("Buyavgprc")
                                                .replace(",", "").toDouble()) *
                                                    (data.getString("Netqty")
                                                        .toDouble() * data.getString("BLQty")
                                                        .toDouble())

                                            total += MTM.toFloat()
                                        } else {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("Buyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * data.getString("Netqty")
                                                .toDouble()


                                            total += MTM.toFloat()
                                        }
                                    } else {
                                        if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                        ) {
                                            val MTM =
                                                ((data.getString("LTP")
                                                    .replace(",", "")
                                                    .toDouble() - data.getString(
                                                    "NetBuyavgprc"
                                                )
                                                    .replace(",", "")
                                                    .toDouble())
                                                ) * (data.getString(
                                                    "Netqty"
                                                )
                                                    .toDouble() * 1000)

                                            total += MTM.toFloat()
                                        } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                "Exchange"
                                            ) == "NCDEX"
                                        ) {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("NetBuyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * (data.getString("Netqty")
                                                .toDouble() * data.getString("BLQty")
                                                .toDouble())


                                            total += MTM.toFloat()
                                        } else {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("NetBuyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * data.getString("Netqty")
                                                .toDouble()

                                            total += MTM.toFloat()
                                        }
                                    }

                                    val realisedPNL = data.getString("realisedprofitloss")
                                    bookedPNL += realisedPNL.replace(",", "").toFloat()

                                    val positionVal: PositionVal =
                                        Gson().fromJson(data.toString(), PositionVal::class.java)
                                    positionValList.add(positionVal)
                                }

                            }
                            "Close" -> {
                                if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                ) {
                                    getLotsizeByToken(data.getString("Token").toString())
                                } else {
                                    lotsList.add("0")
                                }

                                // Netqty is 0 on this path, so every product below multiplies to 0
                                // and leaves total unchanged. Closed rows add only to bookedPNL.
                                if (data.getString("Netqty").toInt() == 0) {
                                    scripTokesListPositon.add(data.getString("Token"))

                                    if (typeForPositionBook.uppercase() == "DAY") {
                                        if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                        ) {
                                            val MTM = ((data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("Buyavgprc")
                                                .replace(",", "")
                                                .toDouble())) * (data.getString("Netqty")
                                                .toDouble() * 1000)


                                            total += MTM.toFloat()
                                        } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                "Exchange"
                                            ) == "NCDEX"
                                        ) {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("Buyavgprc")
                                                .replace(",", "").toDouble()) *
                                                    (data.getString("Netqty")
                                                        .toDouble() * data.getString("BLQty")
                                                        .toDouble())

                                            total += MTM.toFloat()
                                        } else {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("Buyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * data.getString("Netqty")
                                                .toDouble()

                                            total += MTM.toFloat()
                                        }
                                    } else {
                                        if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                        ) {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("NetBuyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * (data.getString("Netqty")
                                                .toDouble() * 1000)


                                            total += MTM.toFloat()
                                        } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                "Exchange"
                                            ) == "NCDEX"
                                        ) {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("NetBuyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * (data.getString("Netqty")
                                                .toDouble() * data.getString("BLQty")
                                                .toDouble())


                                            total += MTM.toFloat()
                                        } else {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("NetBuyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * data.getString("Netqty")
                                                .toDouble()

                                            total += MTM.toFloat()
                                        }

                                    }

                                    val realisedPNL = data.getString("realisedprofitloss")
                                    bookedPNL += realisedPNL.replace(",", "").toFloat()

                                    val positionVal: PositionVal =
                                        Gson().fromJson(data.toString(), PositionVal::class.java)
                                    positionValList.add(positionVal)

                                }


                            }
                        }
                    }
                }

                Log.e("PositionValListSize", "" + positionValList.size)
                // The old adapter is detached before the layout manager is replaced, so the list
                // is rebuilt from an empty state below.
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = null
                findViewById<RecyclerView>(R.id.holdingListView2).layoutManager =
                    LinearLayoutManager(this)
                val dividerD = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
                val myDrawable0 = ContextCompat.getDrawable(this, R.drawable.cutm_dvdr_zero)!!
                dividerD.setDrawable(myDrawable0)

                val myDrawable = ContextCompat.getDrawable(this, R.drawable.cutm_dvdr)!!
                dividerD.setDrawable(myDrawable)
                if (positionValList.size > 0) {
                    // When positionFirstLoad is true, updatePositionDataAgain takes over. None of
                    // the visibility changes, sorting, totals or colours below run for this
                    // response.
                    if (positionFirstLoad) {
                        updatePositionDataAgain()
                    } else {
                        // holdingListView2 is shown while holdingListView and the empty view are
                        // hidden, so only one list is visible at a time.
                        findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.holdingListView).visibility = View.GONE
                        val holdingSortID = MyPref.getValueFromSharedPrefrence(
                            this,
                            "holdingSortId"
                        )
                        // A saved sort id must be integer text, or toInt throws. When an id is
                        // present, sortPositionsByPosition is used and positionListAdapter is not
                        // assigned in this block.
                        if (holdingSortID != "") {
                            selectedPosition = holdingSortID.toInt()
                            sortPositionsByPosition()
                        } else {
                            positionListAdapter =
                                PositionListAdapter(positionValList, this, typeForPositionBook, lotsList)
                            findViewById<RecyclerView>(R.id.holdingListView2).adapter =
                                positionListAdapter
                        }


                        // Only an exact 0.0 falls through to the "0.0" text. Values below 1,
                        // negatives included, get two decimals from String.format in the default
                        // locale: 0.5 shows as "0.50" and -1234.5 as "-1234.50". Values of 1 and
                        // above go through AppUtils.myFormatter.
                        if (total.toString() != "" && total.toString().isNotEmpty() && total.toString() != "0.0" && total.toString() != "0.00") {
                            if (total < 1) {
                                val formatted = String.format("%.2f", total)
                                findViewById<AutofitTextView>(R.id.totalHoldings).text = formatted

                            } else {
                                findViewById<AutofitTextView>(R.id.totalHoldings).text =
                                    AppUtils.myFormatter.format(total)

                            }
                        } else {
                            findViewById<AutofitTextView>(R.id.totalHoldings).text = "0.0"
                        }


                        // Same rule as total, but the cut-off is 0 instead of 1. Only negative
                        // values get "%.2f", so 0.5 goes through AppUtils.myFormatter here while
                        // total would show it as "0.50".
                        if (bookedPNL.toString() != "" && bookedPNL.toString()
                                .isNotEmpty() && bookedPNL.toString() != "0.0" && bookedPNL.toString() != "0.00"
                        ) {
                            if (bookedPNL < 0) {
                                val formatted = String.format("%.2f", bookedPNL)
                                findViewById<AutofitTextView>(R.id.topBookedPNL).text = formatted
                            } else {
                                findViewById<AutofitTextView>(R.id.topBookedPNL).text =
                                    AppUtils.myFormatter.format(bookedPNL)
                            }
                        } else {
                            findViewById<AutofitTextView>(R.id.topBookedPNL).text = "0.0"
                        }

                        for (i in 0 until lotsList.size) {
                            Log.e("Lots Value--" + i, lotsList[i].toString())

                        }
                        // Only booked P&L is coloured: sell_color below 0 and lightColor at 0 or
                        // above. totalHoldings keeps its existing colour.
                        if (bookedPNL < 0) {


                            this.findViewById<AutofitTextView>(R.id.topBookedPNL)
                                .setTextColor(
                                    resources.getColor(
                                        R.color.sell_color
                                    )
                                )
                        } else {
                            this.findViewById<AutofitTextView>(R.id.topBookedPNL)
                                .setTextColor(
                                    resources.getColor(
                                        R.color.lightColor
                                    )
                                )
                        }


                    }
                } else {
                    // Rows came back, but none passed the type filter or they were all "Not_Ok".
                    // Both totals are reset to "0.0" and the empty texts are shown.
                    findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE
                    findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle)
                        .setText(positionEmptyString)
                    findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle)
                        .setText(positionEmptySubString)

                    findViewById<AutofitTextView>(R.id.totalHoldings).text = "0.0"
                    findViewById<AutofitTextView>(R.id.topBookedPNL).text = "0.0"
                }
            } else {
                findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
                findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility =
                    View.GONE
                skeleton.showOriginal()


                findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE

            }
        }
    }


}

    suspend fun getholding() {
        val viewHoldingTopData = findViewById<View>(R.id.skeletonLayoutHoldingTop_Data)
        viewHoldingTopData.visibility = View.VISIBLE
        val skeletonLayoutHoldingTopData =
            findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData)
        skeletonLayoutHoldingTopData.visibility = View.VISIBLE
        skeleton.maskCornerRadius = 8f
        // Placeholders show until the holdings observer below receives data.
        skeleton.showSkeleton()
        holdingViewModel.getHoldings(this, sAccountId, sAccountId, brkname, s_prdt_ali, "", "").observe(this,
            HoldingResponseObserver(this))

    }
    fun setSkillGraph() {
        skillRatingChart = findViewById(R.id.skill_rating_chart_new)
        skillRatingChart.setDrawBarShadow(false)

        val description = Description()
        description.text = ""
        skillRatingChart.description = description

        val l = skillRatingChart.legend
        l.isEnabled = false

        skillRatingChart.setPinchZoom(false)
        skillRatingChart.setDrawValueAboveBar(false)

        val xAxis: XAxis = skillRatingChart.xAxis
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.isEnabled = true
        xAxis.setDrawAxisLine(false)

        val leftAxis = skillRatingChart.axisLeft
        // The left axis is fixed at 0 to 100, so bar values above 100 are clipped. The current
        // values of 27 and 45 fit.
        leftAxis.axisMaximum = 100f
        leftAxis.axisMinimum = 0f
        leftAxis.isEnabled = false

        // Two labels match the two entries at x 0 and 1.
        xAxis.labelCount = 2

        val values = arrayOf("Current Value", "Invested Value")
        xAxis.valueFormatter = XAxisValueFormatter(values)

        val rightAxis = skillRatingChart.axisRight
        rightAxis.setDrawAxisLine(true)
        rightAxis.setDrawGridLines(false)
        rightAxis.isEnabled = false
        // This must run after the axis setup. It turns bar shadows back on, overriding the earlier
        // setDrawBarShadow(false).
        setGraphData()
        skillRatingChart.animateY(2000)


    }

    private fun setGraphData() {
        val values = ArrayList<BarEntry>()
        values.add(BarEntry(0F, 27F))
        values.add(BarEntry(1F, 45F))
        val set1 = BarDataSet(values, "Bar Data Set")
        val colors = intArrayOf(
            ContextCompat.getColor(skillRatingChart.context, R.color.sell_color),
            ContextCompat.getColor(skillRatingChart.context, R.color.lightColor)
        )
        // Colors are used in entry order: x 0 ("Current Value") gets sell_color and x 1 gets
        // lightColor.
        set1.setColors(*colors)
        skillRatingChart.setDrawBarShadow(true)
        // Alpha 40 of 255 keeps the shadow faint behind the bars.
        val barShadowColor = Color.argb(40, 150, 150, 150)
        set1.barShadowColor = barShadowColor
        val dataSets: MutableList<IBarDataSet> = mutableListOf<IBarDataSet>()
        dataSets.add(set1)
        val data = BarData(dataSets)
        // With the x values 1 apart, a width of 0.9 leaves a 0.1 gap between the bars.
        data.barWidth = 0.9f
        skillRatingChart.data = data
        skillRatingChart.invalidate()
    }
    /**
     * exitMeBroadCast is registered on every resume but only unregistered here. The "Receiver not
     * registered" case is swallowed, and any other IllegalArgumentException is rethrown.
     */
    override fun onDestroy() {
        unregisterReceiver(connectivityReceiver)
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i(
                    "TAG",
                    "Tried to unregister the receiver when it's not registered"
                )
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val getLiveFeedFilter = IntentFilter()
        getLiveFeedFilter.addAction("return.liveFeed")
        registerReceiver(getLiveFeedService, getLiveFeedFilter)
        ConnectivityReceiver.setConnectivityReceiverListener(this)
        val exitFilter = IntentFilter()
        exitFilter.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, exitFilter)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(getLiveFeedService)
        Log.e("Feed", "Unregistered")
    }

    @SuppressLint("UseCompatLoadingForDrawables", "UseCompatTextViewDrawableApis")
    fun shortDialogHolding() {
        val dialog = Dialog(this)
        // The no-title feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_sort_holding)
        val window = dialog.window
        // setContentView has already run, so the window is present. The transparent background
        // lets the layout's own drawable form the dialog's edge.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val menu1Text: TextView = dialog.findViewById(R.id.menu1Text)
        val menu2Text: TextView = dialog.findViewById(R.id.menu2Text)
        val menu3Text: TextView = dialog.findViewById(R.id.menu3Text)
        val menu4Text: TextView = dialog.findViewById(R.id.menu4Text)
        val closeIcon: ImageView =dialog. findViewById(R.id.closeIcon)
        val sortDialogCheckBox: CheckBox = dialog.findViewById(R.id.sortDialogCheckBox)
        val applyText: TextView = dialog.findViewById(R.id.apply)

        // Closing does not restore selectedPosition. A choice tapped before closing stays in the
        // field and is highlighted the next time the dialog opens.
        closeIcon.setOnClickListener { dialog.dismiss() }

        // Restores the highlight for the stored choice. The chosen option gets the colored border
        // and dialogButtonColor, and the rest get the plain border and the unselected text color.
        when (selectedPosition) {
            1 -> {
                selectedPosition = 1
                menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu1Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                sortDialogCheckBox.isChecked = true
            }
            2 -> {
                selectedPosition = 2
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu2Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                sortDialogCheckBox.isChecked = true
            }
            3 -> {
                selectedPosition = 3
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu3Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                sortDialogCheckBox.isChecked = true
            }
            4 -> {
                selectedPosition = 4
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu4Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                sortDialogCheckBox.isChecked = true
            }
            // 5: no sort option selected
            5 -> {
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }
        }

        menu1Text.setOnClickListener {
            // Tapping the option that is already highlighted clears the choice to 5 and greys all
            // four. Any other tap moves the highlight here. The field changes at once, not on
            // apply.
            if (selectedPosition==1) {
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }else{
                selectedPosition = 1

                menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu1Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }
        }

        menu2Text.setOnClickListener {
            if (selectedPosition==2) {
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }else{
                selectedPosition = 2

                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu2Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }
        }

        menu3Text.setOnClickListener{
            if (selectedPosition==3){
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }else{

                selectedPosition = 3

                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu3Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }
        }

        menu4Text.setOnClickListener{
            if (selectedPosition==4){
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }else{

                selectedPosition = 4

                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu4Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
            }
        }

        // With selectedPosition at 5 or 0 no branch runs and the list keeps its current order. A
        // checked box still saves that value below.
        applyText.setOnClickListener {
            if (selectedPosition == 1) {
                Collections.sort(holdingValList, HoldingVal.nameDesanding)
                scripTokesList.clear()
                netListHolding.clear()
                pnlListHolding.clear()
                // scripTokesList, netListHolding and pnlListHolding are filled by index alongside
                // holdingValList. They are cleared and rebuilt after every sort so that position i
                // still refers to the same holding. Example: holdqty "1,200", btst "0" and usedqty
                // "200" give netQty 1000. With ltp 10.5 and price 9.0, the value added is 10500.0
                // and the pnl is 1500.0.
                for (i in 0 until holdingValList.size) {
                    scripTokesList.add(holdingValList[i].feedToken)
                    // Commas are stripped before parsing. An empty or non-numeric quantity makes
                    // toInt throw NumberFormatException out of the click handler, after the lists
                    // above were already cleared.
                    val netQty = (holdingValList[i].holdqty.replace(",", "").toInt()+
                            holdingValList[i].btst.replace(",", "").toInt()-
                                holdingValList[i].usedqty.replace(",", "").toInt())
                   // ltp goes through toString so its commas can be stripped and parsed the same
                   // way as the other fields.
                   netListHolding.add(holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty)
                    val pnl = (holdingValList[i].ltp.toString().replace(",", "").toDouble()-
                            holdingValList[i].price.replace(",", "").toDouble())* netQty
                    pnlListHolding.add(pnl)
                }

                // The old adapter is detached and a new one is built over the re-sorted list.
                // Every row is bound again instead of keeping its old position.
                findViewById<RecyclerView>(R.id.holdingListView).adapter =null

                findViewById<RecyclerView>(R.id.holdingListView).layoutManager = LinearLayoutManager(this)
                holdingListAdapter = HoldingListAdapter(holdingValList,this@holdinglistactivity)
                findViewById<RecyclerView>(R.id.holdingListView).adapter= holdingListAdapter

            } else if (selectedPosition == 2) {
                Collections.sort(holdingValList, HoldingVal.nameAssending)

                findViewById<RecyclerView>(R.id.holdingListView).adapter =null

                scripTokesList.clear()
                netListHolding.clear()
                pnlListHolding.clear()
                for (i in 0 until holdingValList.size) {
                    scripTokesList.add(holdingValList[i].feedToken)
                    val netQty = (holdingValList[i].holdqty.replace(",", "").toInt()+
                            holdingValList[i].btst.replace(",", "").toInt()-
                            holdingValList[i].usedqty.replace(",", "").toInt())
                    netListHolding.add(holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty)
                    val pnl = (holdingValList[i].ltp.toString().replace(",", "").toDouble()-
                            holdingValList[i].price.replace(",", "").toDouble())* netQty
                    pnlListHolding.add(pnl)
                }

                findViewById<RecyclerView>(R.id.holdingListView).layoutManager = LinearLayoutManager(this)
                holdingListAdapter = HoldingListAdapter(holdingValList,this@holdinglistactivity)
                findViewById<RecyclerView>(R.id.holdingListView).adapter= holdingListAdapter
            } else if (selectedPosition == 3) {

                findViewById<RecyclerView>(R.id.holdingListView).adapter =null

                Collections.sort(holdingValList, HoldingVal.priceDesending)

                scripTokesList.clear()
                netListHolding.clear()
                pnlListHolding.clear()
                for (i in 0 until holdingValList.size) {
                    scripTokesList.add(holdingValList[i].feedToken)
                    val netQty = (holdingValList[i].holdqty.replace(",", "").toInt()+
                            holdingValList[i].btst.replace(",", "").toInt()-
                            holdingValList[i].usedqty.replace(",", "").toInt())
                    netListHolding.add(holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty)
                    val pnl = (holdingValList[i].ltp.toString().replace(",", "").toDouble()-
                            holdingValList[i].price.replace(",", "").toDouble())* netQty
                    pnlListHolding.add(pnl)
                }

                findViewById<RecyclerView>(R.id.holdingListView).layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.holdingListView).adapter=HoldingListAdapter(holdingValList,this@holdinglistactivity)
            } else if (selectedPosition == 4) {
                findViewById<RecyclerView>(R.id.holdingListView).adapter =null

                Collections.sort(holdingValList, HoldingVal.priceAssending)

                    scripTokesList.clear()
                    netListHolding.clear()
                pnlListHolding.clear()
                    for (i in 0 until holdingValList.size) {
                        scripTokesList.add(holdingValList[i].feedToken)
                        val netQty = (holdingValList[i].holdqty.replace(",", "").toInt()+
                                holdingValList[i].btst.replace(",", "").toInt()-
                                holdingValList[i].usedqty.replace(",", "").toInt())
                        netListHolding.add(holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty)
                        val pnl = (holdingValList[i].ltp.toString().replace(",", "").toDouble()-
                                holdingValList[i].price.replace(",", "").toDouble())* netQty
                        pnlListHolding.add(pnl)
                    }


                findViewById<RecyclerView>(R.id.holdingListView).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.holdingListView).adapter = HoldingListAdapter(holdingValList,this@holdinglistactivity)
            }
            // The choice is saved only while the box is checked. Opening the dialog on options 1
            // to 4 checks it, and the user can clear it to sort this time only.
            if (sortDialogCheckBox.isChecked){
                // Saved as a Long. The value 5 can be saved here, meaning no option.
                setSortDialogPref(selectedPosition.toLong())
            }
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Builds a new dialog on each call. Only the chosen option lives on the activity between
     * openings.
     */
    fun shortDialogPositions() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_sort_position)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val menu1: TextView = dialog.findViewById(R.id.menu1Text)
        val menu2: TextView = dialog.findViewById(R.id.menu2Text)
        val menu3: TextView = dialog.findViewById(R.id.menu3Text)
        val menu4: TextView = dialog.findViewById(R.id.menu4Text)
        val closeIcon: ImageView = dialog.findViewById(R.id.closeIcon)
        val apply: TextView = dialog.findViewById(R.id.apply)

        closeIcon.setOnClickListener { dialog.dismiss() }

        // Restores the highlight of the last chosen option. Any value outside 1 to 4 leaves every
        // option in its layout default.
        if (selectedPosition == 1) {
            selectedPosition = 1
            menu1.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        } else if (selectedPosition == 2) {
            selectedPosition = 2
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        } else if (selectedPosition == 3) {
            selectedPosition = 3
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        } else if (selectedPosition == 4) {
            selectedPosition = 4
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4.setTextColor(resources.getColor(R.color.dialogButtonColor))
        }

        // The choice is stored as soon as an option is tapped, not on Apply. Closing with the icon
        // keeps it, so the next opening highlights it though the list was never re-sorted.
        menu1.setOnClickListener {
            selectedPosition = 1
            menu1.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu2.setOnClickListener {
            selectedPosition = 2
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu3.setOnClickListener {
            selectedPosition = 3
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu4.setOnClickListener {
            selectedPosition = 4
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4.setTextColor(resources.getColor(R.color.dialogButtonColor))
        }
        // Inside this lambda, this is still the activity, since a Kotlin lambda does not rebind
        // it. It serves as the context for the layout manager and as the adapter's second
        // argument.
        apply.setOnClickListener {
            Log.e("PositionValSize", positionValList.size.toString())
            if (selectedPosition == 1) {
                // Collections.sort is stable, so rows that compare equal keep their previous
                // relative order. An empty list sorts to nothing and yields an empty adapter.
                Collections.sort(positionValList, PositionVal.nameDesanding)
                // Rather than being notified of a change, the view gets a fresh layout manager and
                // a new adapter over the reordered list.
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = null
                findViewById<RecyclerView>(R.id.holdingListView2).layoutManager = LinearLayoutManager(this)
                positionListAdapter = PositionListAdapter(
                    positionValList,
                    this,
                    typeForPositionBook,
                    lotsList
                )
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = positionListAdapter

                // Rebuilt after sorting so that index i of the token list matches row i of
                // positionValList. Skipping this would pair rows with the wrong tokens.
                positionTokenList.clear();
                for(i in 0 until positionValList.size){
                    positionTokenList.add(positionValList[i].token)
                }

            } else if (selectedPosition == 2) {
                Collections.sort(positionValList, PositionVal.nameAssending)
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = null
                findViewById<RecyclerView>(R.id.holdingListView2).layoutManager = LinearLayoutManager(this)
                positionListAdapter = PositionListAdapter(
                    positionValList,
                    this,
                    typeForPositionBook,
                    lotsList
                )
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = positionListAdapter

                positionTokenList.clear();
                for(i in 0 until positionValList.size){
                    positionTokenList.add(positionValList[i].token)
                }

            } else if (selectedPosition == 3) {
                Collections.sort(positionValList, PositionVal.priceDesending)
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = null
                findViewById<RecyclerView>(R.id.holdingListView2).layoutManager = LinearLayoutManager(this)
                positionListAdapter = PositionListAdapter(
                    positionValList,
                    this,
                    typeForPositionBook,
                    lotsList
                )
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = positionListAdapter

                positionTokenList.clear();
                for(i in 0 until positionValList.size){
                    positionTokenList.add(positionValList[i].token)
                }

            } else if (selectedPosition == 4) {
                Collections.sort(positionValList, PositionVal.priceAssending)
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = null
                findViewById<RecyclerView>(R.id.holdingListView2).layoutManager = LinearLayoutManager(this)
                positionListAdapter = PositionListAdapter(
                    positionValList,
                    this,
                    typeForPositionBook,
                    lotsList
                )
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = positionListAdapter

                positionTokenList.clear();
                for(i in 0 until positionValList.size){
                    positionTokenList.add(positionValList[i].token)
                }
            }
            // Closes the dialog whatever the value of selectedPosition, including 0.
            dialog.dismiss()
        }

        dialog.show()
    }

    // Any order type other than "NOT" opens the order screen with the cached quote;
    // "NOT" fetches the quote and fills the holding details and the change text.
    fun getQuotesDetail(con: Context, rootObject: JSONObject, orderType: String, changeTV: TextView, changeLine: View) {

        if (orderType != "NOT") {

            try {
                // These come from the most recently fetched quote, which is not necessarily the
                // holding in rootObject.
                val multiplier = quotesAPIResponse.multiplier
                val decimalPrecision = quotesAPIResponse.decimalPrecision
                val tickSize = quotesAPIResponse.tickSize

                val devideValue = setUpZeros(multiplier, decimalPrecision)

                Log.e("DeviderValue", devideValue)
                var d = tickSize?.toFloat()!! / devideValue.toFloat()

                Log.e("DeviderValue", d.toString())

                val intent = Intent(this@holdinglistactivity, PlaceOrderActivityTwoNew::class.java)
                intent.putExtra("exchange", rootObject.getString("Exchange"))
                intent.putExtra("exchSeg", rootObject.getString("ExchangeSeg"))
                intent.putExtra("symbol", rootObject.getString("Token"))
                intent.putExtra("token", rootObject.getString("Symbol"))
                intent.putExtra("company_name", quotesAPIResponse.symbolname)
                intent.putExtra("company_sub_name", quotesAPIResponse.companyname)
                intent.putExtra("trade_symbol", rootObject.getString("Token"))
                // On NSE and BSE the holding's Token is sent as the place-order symbol. Every
                // other exchange uses the quote's symbol name.
                if (rootObject.getString("Exchange") == "NSE" || rootObject.getString("Exchange") == "BSE")
                    intent.putExtra("trade_symbol_placeorder", rootObject.getString("Token"))
                else intent.putExtra("trade_symbol_placeorder", quotesAPIResponse.symbolname)
                intent.putExtra("last_trade_price", quotesAPIResponse.ltp)
                intent.putExtra("high", quotesAPIResponse.high)
                intent.putExtra("low", quotesAPIResponse.low)
                intent.putExtra("perchange", quotesAPIResponse.perChange)
                // The user id is read from shared preferences on each call, so the latest stored
                // value is passed on.
                intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "userid"))
                intent.putExtra("PreClose", quotesAPIResponse.prvClose)
                intent.putExtra("OrderType", orderType)
                intent.putExtra("TickSize", quotesAPIResponse.tickSize)
                intent.putExtra("DecimalPrecision", quotesAPIResponse.decimalPrecision)
                intent.putExtra("Multiplier", multiplier)
                startActivity(intent)

            } catch (e: Exception) {

            }

        } else {

            val gson = Gson()
            val mytoken: String = MyPref.getValueFromSharedPrefrence(con, "access_token")
            val quotesapi: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(mytoken, con).create(ApiInterface::class.java)

            // The holding JSON is sent encrypted with AppConfig.ENCRYPTION_KEY, and the response
            // data is decrypted with the same key.
            var json = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

            var dataValue = json.replace("[\n]", "")
            Log.e("App1>>>>", dataValue)
            json = json.replace("[\n]", "")

            quotesapi.getQuotesDetail(json)
                    .enqueue(object : Callback<AuthResponse> {
                        // Retrofit on Android delivers this callback on the main thread, which the
                        // view updates below depend on.
                        override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                            // The screen is updated only when the HTTP code is 200, the status is
                            // exactly "OK" (ignoreCase is false) and data is non-null. In every
                            // other case nothing on screen changes.
                            if (response.code() == 200) {
                                val successStr = response.body()!!.status
                                if (successStr.equals("OK", false)) {
                                    if (response.body()!!.data != null) {
                                        val n = AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY)
                                        Log.e("QuotesResOnFirst", n)
                                        val res: QuotesResponse = gson.fromJson(AppConfig.getJSON_FromEncryptedString(response.body()!!.data.toString()).toString(), QuotesResponse::class.java)
                                        // The same payload is parsed a second time into the field
                                        // so that later non-"NOT" calls reuse this quote.
                                        quotesAPIResponse = gson.fromJson(AppConfig.getJSON_FromEncryptedString(response.body()!!.data.toString()).toString(), QuotesResponse::class.java)

                                        // exchFeedTime holds a date part and a time part separated
                                        // by a space. The first goes to the date label and the
                                        // second to the time label. Without a space, both labels
                                        // keep their old text.
                                        if (res.exchFeedTime.contains(" ") && res.exchFeedTime.split(" ").size >= 2) {
                                            findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.bottomSheetDateHolding).text = res.exchFeedTime.split(" ")[0]
                                            findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.bottomSheetTimeHolding).text = res.exchFeedTime.split(" ")[1]
                                        }

                                        // The detail fields are filled only if this layout
                                        // contains openValue. Otherwise the whole block, seek bars
                                        // included, is skipped.
                                        findViewById<LoaderTextView>(R.id.openValue)?.let {
                                            findViewById<LoaderTextView>(R.id.openValue).text = res.openPrice
                                            findViewById<LoaderTextView>(R.id.volumeValue).text = res.tradeVolume
                                            findViewById<LoaderTextView>(R.id.previousClose).text = res.prvClose
                                            findViewById<LoaderTextView>(R.id.averagePrice).text = res.vwapAveragePrice
                                            findViewById<LoaderTextView>(R.id.todaysLow).text = res.low
                                            findViewById<LoaderTextView>(R.id.todaysHigh).text = res.high
                                            findViewById<LoaderTextView>(R.id.weekLow).text = res.yearlyLowPrice
                                            findViewById<LoaderTextView>(R.id.weekHigh).text = res.yearlyHighPrice

                                            // Each bar spans the day's or the year's low to high,
                                            // with the thumb at the previous close. A null or
                                            // non-numeric value throws inside this try and stops
                                            // the remaining bar updates.
                                            try {
                                                // The minimum is set before the maximum, and both
                                                // before the progress, so the progress is placed
                                                // within the new range.
                                                findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(res.low!!.toFloat())
                                                findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMax(res.high!!.toFloat())
                                                findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(res.prvClose!!.toFloat())

                                                findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMin(res.yearlyLowPrice!!.toFloat())
                                                findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMax(res.yearlyHighPrice!!.toFloat())
                                                findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(res.prvClose!!.toFloat())

                                            } catch (e: Exception) {

                                            }
                                        }

                                        val multiplier = res.multiplier
                                        val decimalPrecision = res.decimalPrecision
                                        val tickSize = res.tickSize

                                        val devideValue = setUpZeros(multiplier, decimalPrecision)

                                        Log.e("DeviderValue", devideValue)
                                        var d = tickSize?.toFloat()!! / devideValue.toFloat()

                                        Log.e("DeviderValue", d.toString())


                                        if (orderType == "NOT") {
                                            // A negative change already carries its "-", so only
                                            // non-negative values get a "+". Zero counts as a gain
                                            // and is shown in green.
                                            val sign = if (res.change.contains("-")) {
                                                changeTV.setTextColor(Color.parseColor("#EF534E"))
                                                ""
                                            } else {
                                                changeTV.setTextColor(Color.parseColor("#21CE99"))
                                                "+"
                                            }
                                            // For example, a change of "2.5" with perChange "1.2"
                                            // gives "+2.5 ( +1.2% )". A change of "-3" with "-0.8"
                                            // gives "-3 ( -0.8% )".
                                            changeTV.text = "$sign${res.change} ( ${sign}${res.perChange}% )"
                                        } else {

                                            val intent = Intent(this@holdinglistactivity, PlaceOrderActivityTwoNew::class.java)
                                            intent.putExtra("exchange", rootObject.getString("Exchange"))
                                            intent.putExtra("exchSeg", rootObject.getString("ExchangeSeg"))
                                            intent.putExtra("symbol", rootObject.getString("Token"))
                                            intent.putExtra("token", rootObject.getString("Symbol"))
                                            if (res != null) {
                                                intent.putExtra("company_name", res.companyname)
                                                intent.putExtra("company_sub_name", res.symbolname)
                                            }
                                            intent.putExtra("trade_symbol", rootObject.getString("Token"))
                                            if (rootObject.getString("Exchange") == "NSE" || rootObject.getString("Exchange") == "BSE")
                                                intent.putExtra("trade_symbol_placeorder", rootObject.getString("Token"))
                                            else intent.putExtra("trade_symbol_placeorder", res.symbolname)
                                            intent.putExtra("last_trade_price", res.ltp)
                                            intent.putExtra("high", res.high)
                                            intent.putExtra("low", res.low)
                                            intent.putExtra("perchange", res.perChange)
                                            intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "userid"))
                                            intent.putExtra("PreClose", res.prvClose)
                                            intent.putExtra("OrderType", orderType)
                                            intent.putExtra("TickSize", res.tickSize)
                                            intent.putExtra("DecimalPrecision", res.decimalPrecision)
                                            intent.putExtra("Multiplier", multiplier)
                                            startActivity(intent)
                                        }
                                    }
                                } else {
                                    response.body()!!.errorMessage
                                }
                            } else {
                                response.body()!!.errorMessage
                            }
                        }

                        // A network failure is only logged. The views and quotesAPIResponse keep
                        // their previous values.
                        override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                            Log.e("quotesDetail", "Error")
                        }
                    })

        }
    }

    /**
     * With orderType "NOT", the method fetches quotes for rootObject and fills the holding detail
     * views, prvCloseTxt and changeTV. Any other orderType opens PlaceOrderActivityTwoNew from the
     * stored quotes.
     */
    @Throws(Exception::class)
    fun getQuotesDetailFromPositon(
        con: Context,
        rootObject: JSONObject,
        orderType: String, prvCloseTxt: TextView, changeTV: TextView
    ) {

        // Any orderType other than "NOT" reuses the quotes kept by an earlier "NOT" lookup and
        // sends no request. If quotesAPIResponse was never assigned, reading the lateinit property
        // throws, the catch below absorbs it, and no order screen opens.
        if(!orderType.equals("NOT")){
            try {
                if (quotesAPIResponse!=null){

                    val multiPlier= quotesAPIResponse?.multiplier
                    val decimalPrecision = quotesAPIResponse?.decimalPrecision
                    val tickSize = quotesAPIResponse?.tickSize

                    val setUpDeviderVal = setUpZeros(multiPlier!!, decimalPrecision!!)
                    Log.e("DeviderValue",setUpDeviderVal)
                    // A null tickSize or a value that is not a number throws here, inside the try,
                    // so the order screen is not opened.
                    Log.e("DeviderValue",( tickSize!!.toFloat()/setUpDeviderVal.toFloat()).toString())

                    //Intent
                    val intent =  Intent(this, PlaceOrderActivityTwoNew::class.java)
                    // These values are read from rootObject with getString, which throws when a
                    // key is missing; that exception lands in the catch below and stops the
                    // hand-off.
                    intent.putExtra("exchange", rootObject.getString("Exchange"))
                    intent.putExtra("exchSeg", rootObject.getString("ExchangeSeg"))
                    intent.putExtra("symbol", rootObject.getString("Token"))
                    intent.putExtra("token", rootObject.getString("Symbol"))
                    intent.putExtra("company_name", quotesAPIResponse?.symbolname)
                    intent.putExtra("company_sub_name", quotesAPIResponse?.companyname)
                    intent.putExtra("trade_symbol", rootObject.getString("tradSymbol"))

                    if (rootObject.getString("Exchange").equals("NSE") || rootObject.getString("Exchange").equals("BSE")) {
                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                    } else {
                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                    }

                    intent.putExtra("last_trade_price", quotesAPIResponse?.ltp)
                    intent.putExtra("high", quotesAPIResponse?.high)
                    intent.putExtra("low", quotesAPIResponse?.low)
                    intent.putExtra("perchange", quotesAPIResponse?.perChange)
                    intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "userid"))
                    intent.putExtra("PreClose", quotesAPIResponse?.prvClose)
                    intent.putExtra("OrderType", orderType)
                    intent.putExtra("TickSize", quotesAPIResponse?.tickSize)
                    intent.putExtra("DecimalPrecision", quotesAPIResponse?.decimalPrecision)
                    intent.putExtra("Multiplier", multiPlier)
                    startActivity(intent)
                }
            }catch (e:Exception){

            }
        }else{
            val gson = Gson()
            val access_token = MyPref.getValueFromSharedPrefrence(con, "access_token")
            val retrofit = RetrofitConfig.getRetrofitWithAccessToken(
                access_token, con
            )
            val apiService = retrofit!!.create(ApiInterface::class.java)
            // The request body is the AES-encrypted JSON of rootObject, made with the app-wide
            // key; the response data is decrypted with the same key.
            val data: String =
                AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)!!
            val data_string = data.replace("[\n]", "")
            Log.e("App1>>>>", data_string.toString())
            val data_string1 = data.replace("[\n]", "")
            val call = apiService.getQuotesDetail(data_string1.toString())

            // Retrofit on Android runs these callbacks on the main thread, which is why the views
            // can be updated directly inside them.
            call.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>, response: Response<AuthResponse>
                ) {

                    if (response.code() == 200) {
                        if (response.body()!!.status.equals("OK")) {

                            if (response.body()!!.getData() != null) {
                                Log.e(
                                    "QuotesResPosition", AesKotlin.decrypt(
                                        response.body()!!.data.toString(),
                                        AppConfig.ENCRYPTION_KEY
                                    )
                                )
                                val quotesResponse =
                                    gson.fromJson(
                                        AppConfig.getJSON_FromEncryptedString(
                                            response.body()!!.data.toString()
                                        ).toString(),
                                        QuotesResponse::class.java
                                    )
                                // The same payload is parsed a second time into the field so that
                                // a later non-"NOT" call at the top of this method can open the
                                // order screen without another request.
                                quotesAPIResponse =
                                    gson.fromJson(
                                        AppConfig.getJSON_FromEncryptedString(
                                            response.body()!!.data.toString()
                                        ).toString(),
                                        QuotesResponse::class.java
                                    )

                                // exchFeedTime is split on single spaces; the first part goes to
                                // the date view and the second to the time view, and any further
                                // parts are ignored. With no space, both views keep their previous
                                // text.
                                if(quotesResponse.exchFeedTime.contains(" ") && quotesResponse.exchFeedTime.split(" ").size>=2){
                                    findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_bottomSheetDateHolding).setText(quotesResponse.exchFeedTime.split(" ").get(0))
                                    findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_bottomSheetTimeHolding).setText(quotesResponse.exchFeedTime.split(" ").get(1))
                                }

                                // Only openValue is checked; the other detail views are assumed to
                                // sit in the same layout whenever it is present.
                                if(findViewById<LoaderTextView>(R.id.openValue)!=null){
                                    findViewById<LoaderTextView>(R.id.openValue).setText(quotesResponse?.openPrice)
                                    findViewById<LoaderTextView>(R.id.volumeValue).setText(quotesResponse?.tradeVolume)
                                    findViewById<LoaderTextView>(R.id.previousClose).setText(quotesResponse?.prvClose)
                                    findViewById<LoaderTextView>(R.id.averagePrice).setText(quotesResponse?.vwapAveragePrice)
                                    findViewById<LoaderTextView>(R.id.todaysLow).setText(quotesResponse?.low)
                                    findViewById<LoaderTextView>(R.id.todaysHigh).setText(quotesResponse?.high)
                                    findViewById<LoaderTextView>(R.id.weekLow).setText(quotesResponse?.yearlyLowPrice)
                                    findViewById<LoaderTextView>(R.id.weekHigh).setText(quotesResponse?.yearlyHighPrice)
                                    // A null or non-numeric low, high, yearly value or previous
                                    // close throws and is absorbed here. The bars set before the
                                    // failure keep their new range, and the rest are left
                                    // unchanged.
                                    try{
                                        findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(quotesResponse?.low!!.toFloat())
                                        findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMax(quotesResponse?.high!!.toFloat())
                                        findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(quotesResponse?.prvClose!!.toFloat())

                                        findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMin(quotesResponse?.yearlyLowPrice!!.toFloat())
                                        findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMax(quotesResponse?.yearlyHighPrice!!.toFloat())
                                        findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(quotesResponse?.prvClose!!.toFloat())
                                    }catch (e:Exception){

                                    }
                                }
                                if (!orderType.equals("NOT")) {
                                    val multiPlier= quotesResponse?.multiplier
                                    val decimalPrecision = quotesResponse?.decimalPrecision
                                    val tickSize = quotesResponse?.tickSize

                                    val setUpDeviderVal = setUpZeros(multiPlier!!, decimalPrecision!!)
                                    Log.e("DeviderValue",setUpDeviderVal)
                                    Log.e("DeviderValue",( tickSize!!.toFloat()/setUpDeviderVal.toFloat()).toString())

                                    //Intent
                                    val intent =  Intent(this@holdinglistactivity, PlaceOrderActivityTwoNew::class.java)

                                    intent.putExtra("exchange", rootObject.getString("Exchange"))
                                    intent.putExtra("exchSeg", rootObject.getString("ExchangeSeg"))
                                    intent.putExtra("symbol", rootObject.getString("Token"))
                                    intent.putExtra("token", rootObject.getString("Symbol"))
                                    intent.putExtra("company_name", quotesResponse?.symbolname)
                                    intent.putExtra("company_sub_name", quotesResponse?.companyname)
                                    intent.putExtra("trade_symbol", rootObject.getString("tradSymbol"))

                                    if (rootObject.getString("Exchange").equals("NSE") || rootObject.getString("Exchange").equals("BSE")) {
                                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                                    } else {
                                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                                    }

                                    intent.putExtra("last_trade_price", quotesResponse?.ltp)
                                    intent.putExtra("high", quotesResponse?.high)
                                    intent.putExtra("low", quotesResponse?.low)
                                    intent.putExtra("perchange", quotesResponse?.perChange)
                                    intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "userid"))
                                    intent.putExtra("PreClose", quotesResponse?.prvClose)
                                    intent.putExtra("OrderType", orderType)
                                    intent.putExtra("TickSize", quotesResponse?.tickSize)
                                    intent.putExtra("DecimalPrecision", quotesResponse?.decimalPrecision)
                                    intent.putExtra("Multiplier", multiPlier)
                                    startActivity(intent)
                                } else {
                                    prvCloseTxt.setText(quotesResponse?.prvClose)
                                    // The previous close is also stored in the class field so that
                                    // other parts of the class can read the last fetched value.
                                    previousCloseHoldingPosition = quotesResponse!!.prvClose
                                    changeTV.setVisibility(View.VISIBLE)
                                    var sign1 = ""
                                    // A change containing "-" already carries its sign and is
                                    // shown red. Any other value, zero included, gets a "+" and is
                                    // shown green. For example, change "2.50" and perChange "1.20"
                                    // display as "+2.50 ( +1.20% )".
                                    if (quotesResponse?.change!!.contains("-")) {
                                        changeTV.setTextColor(Color.parseColor("#EF534E"))
                                    } else {
                                        sign1 = "+"
                                        changeTV.setTextColor(Color.parseColor("#21CE99"))
                                    }
                                    changeTV.setText(
                                        sign1 + quotesResponse?.change + " ( " + sign1 + quotesResponse?.perChange + "% )"
                                    )
                                }
                            }
                            // Once status is "OK", the method returns here even when data is null,
                            // so the line below is reached only for a non-200 code or a status
                            // other than "OK".
                            return
                        }
                    }
                    response.body()!!.errorMessage
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // On a failed call the error is only logged, and the views keep whatever they
                    // showed before.
                    Log.e("quotesDetail", "Error")
                }
            })

        }
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<View>(calvano.tradingo.justrade.R.id.drawer_layout) as DrawerLayout
        // Back closes one layer per press, in a fixed order: the main sheet first, then the
        // position sheet, then the drawer. Only when all of these are closed does the screen
        // itself go back.
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
            if (bottomSheetBehaviorPosition != null && bottomSheetBehaviorPosition!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START)
                } else {
                    super.onBackPressed()
                }
            } else {
                if (bottomSheetBehaviorPosition != null) {
                    bottomSheetBehaviorPosition!!.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        } else if (bottomSheetBehavior != null) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (!isConnected)
            AppUtilsJava.showDialogInternetNotAvailable(this@holdinglistactivity)
        else
            AppUtilsJava.dismissDialogInternetNotAvailable()

    }


    /**
     * Each parameter is logged before the request is sent. The result arrives through the observer
     * below, not through a return value.
     */
    @Throws(Exception::class)
    fun squareOffPositon(
        con: Context,
        uid: String,
        actid: String,
        s_prdt_ali: String,
        Exchangeseg: String,
        Pcode: String,
        Netqty: String,
        Token: String,
        Symbol: String,
        orderSource: String
    ) {
        Log.e("SquareOffValue", uid)
        Log.e("SquareOffValue", actid)
        Log.e("SquareOffValue", s_prdt_ali)
        Log.e("SquareOffValue", Exchangeseg)
        Log.e("SquareOffValue", Pcode)
        Log.e("SquareOffValue", Netqty)
        Log.e("SquareOffValue", Token)
        Log.e("SquareOffValue", Symbol)
        Log.e("SquareOffValue", orderSource)
        positionActivityViewModel.SquareOffPosition(
            con,
            uid,
            actid,
            s_prdt_ali,
            Exchangeseg,
            Pcode,
            Netqty,
            Token,
            Symbol,
            orderSource
        ).observe(
            this@holdinglistactivity,
            Observer<AuthResponse?> { response ->
                if (response?.status.equals("NOT OK", ignoreCase = false)) {
                    // The session check runs before the error dialog is shown.
                    AppConfig.checkSessionForLogout(this@holdinglistactivity)
                    Log.e("SquareOffDetail", response?.errorMessage.toString())
                    AppUtils.showErrorDialog(
                        this@holdinglistactivity,
                        response?.errorMessage.toString()
                    )
                } else {
                    Log.e(
                        "SquareOffDetail",
                        AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
                    )
                    // The encrypted payload is decrypted and parsed again here, separately from
                    // the parse made for the log line above.
                    val jSquareOff = AppConfig.getJSON_FromEncryptedString(
                        response?.data.toString()
                    )
                    // The "stat" match is case-sensitive. Only "Ok" counts as success and opens
                    // the order book. Any other value shows the exchange message from "Emsg".
                    if (jSquareOff.getString("stat") == "Ok") {
                        Toast.makeText(
                            this@holdinglistactivity,
                            "Your square off request has been sent to the exchange.",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        val intentorderbook =
                            Intent(
                                this@holdinglistactivity,
                                orderbook::class.java
                            )
                        startActivity(intentorderbook)
                    } else {
                        Toast.makeText(
                            this@holdinglistactivity,
                            jSquareOff.getString("Emsg"),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            })
    }


    fun partialPositionConversation(
        con: Context,
        uid: String,
        actid: String,
        branchid: String,
        brokname: String,
        s_prdt_ali: String,
        Pcode: String,
        Ptocode: String,
        Exchange: String,
        Qty: String,
        Tsym: String,
        Transtype: String,
        Token: String,
        Type: String
    ) {

        Log.e("ConvertValue-uid", uid)
        Log.e("ConvertValue-actid", actid)
        Log.e("ConvertValue-branchid", branchid)
        Log.e("ConvertValue-brokname", brokname)
        Log.e("ConvertValue-s_prdt_ali", s_prdt_ali)
        Log.e("ConvertValue-Pcode", Pcode)
        Log.e("ConvertValue-Ptocode", Ptocode)
        Log.e("ConvertValue-Exchange", Exchange)
        Log.e("ConvertValue-Qty", Qty)
        Log.e("ConvertValue-Tsym", Tsym)
        Log.e("ConvertValue-Transtype", Transtype)
        Log.e("ConvertValue-Token", Token)
        Log.e("ConvertValue-Type", Type)

        positionActivityViewModel.PartialPositionConvertion(
            con,
            uid,
            actid,
            branchid,
            brokname,
            s_prdt_ali,
            Pcode,
            Ptocode,
            Exchange,
            Qty,
            Tsym,
            Transtype,
            Token,
            Type
        ).observe(
            this@holdinglistactivity,
            Observer<AuthResponse?> { response ->
                if (response?.status.equals("NOT OK", ignoreCase = false)) {
                    AppConfig.checkSessionForLogout(this@holdinglistactivity)
                    Log.e("PositionConversation", response?.errorMessage.toString())
                    AppUtils.showErrorDialog(
                        this@holdinglistactivity,
                        response?.errorMessage.toString()
                    )
                } else {
                    // A failure to decrypt or parse the reply, or a missing "Result" key, ends up
                    // in the error dialog here rather than escaping the observer.
                    try {
                        val jobject = AppConfig.getJSON_FromEncryptedString(
                            response?.data.toString()
                        )
                        // The success dialog shows the server's "Result" text exactly as received.
                        AppUtils.showSuccessDialog(
                            this@holdinglistactivity,
                            jobject.getString("Result")
                        )
                        Log.e(
                            "PositionConversation",
                            AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
                        )
                    } catch (ex: java.lang.Exception) {
                        AppUtils.showErrorDialog(
                            this@holdinglistactivity,
                            ex.message.toString()
                        )
                    }
                }
            })
    }

    // Appends one zero to the multiplier per digit of decimal precision (1 to 9).
    fun setUpZeros(Multiplier: String, DecimalPrecision: String): String {
        // For example, multiplier "5" with precision "2" gives "500". A precision outside "1" to
        // "9", such as "0" or "10", returns the multiplier unchanged. The values are compared as
        // text, not parsed as numbers.
        var Multiplier = Multiplier
        Log.e("Multiplier", Multiplier)
        Log.e("DecimalPrecision", DecimalPrecision)
        if (DecimalPrecision == "1") {
            Multiplier += "0"
        } else if (DecimalPrecision == "2") {
            Multiplier += "00"
        } else if (DecimalPrecision == "3") {
            Multiplier += "000"
        } else if (DecimalPrecision == "4") {
            Multiplier += "0000"
        } else if (DecimalPrecision == "5") {
            Multiplier += "00000"
        } else if (DecimalPrecision == "6") {
            Multiplier += "000000"
        } else if (DecimalPrecision == "7") {
            Multiplier += "0000000"
        } else if (DecimalPrecision == "8") {
            Multiplier += "00000000"
        } else if (DecimalPrecision == "9") {
            Multiplier += "000000000"
        }

        return Multiplier
    }


    /**
     * The choice is saved locally before the server call, so it persists even if the server
     * rejects it. It is written again only when the decrypted reply is exactly "true".
     */
    fun setSortDialogPref(sortid: Long) {
        MyPref.setValueToSharedPrefrence(
            this@holdinglistactivity,
            "holdingSortId",
            sortid.toString()
        )
        // Each call registers a new observer tied to this activity's lifecycle, so the reply is
        // handled only while the activity is alive.
        sortDialogViewModel.setSortDialogPref(this@holdinglistactivity, sortid, 3, userid)
            .observe(this@holdinglistactivity, Observer { response ->
                if (response!!.status.equals("NOT OK", ignoreCase = false)) {
                    AppConfig.checkSessionForLogout(this@holdinglistactivity)
                    Log.e("setSortRespnse", response.errorMessage)
                } else {
                    if (AesKotlin.decrypt(response.data.toString(), AppConfig.ENCRYPTION_KEY) == "true") {
                        Toast.makeText(
                            this@holdinglistactivity,
                            "Sort order saved successfully",
                            Toast.LENGTH_LONG
                        ).show()
                        MyPref.setValueToSharedPrefrence(
                            this@holdinglistactivity,
                            "holdingSortId",
                            sortid.toString()
                        )

                    }
                    Log.e(
                        "setSortRespnse",
                        AesKotlin.decrypt(response.data.toString(), AppConfig.ENCRYPTION_KEY)
                    )
                }
            })
    }


    /**
     * Only values 1 to 4 pick a comparator: 1 name descending, 2 name ascending, 3 price
     * descending, 4 price ascending. Any other value, including the default 0, leaves the list,
     * adapter and token list untouched.
     */
    fun sortPositionsByPosition() {
        if (selectedPosition == 1) {
            Collections.sort(positionValList, PositionVal.nameDesanding)
            val holdingListView2: RecyclerView = findViewById(calvano.tradingo.R.id.holdingListView2)
            // The old adapter is detached before a fresh layout manager and adapter are attached,
            // so the view is rebuilt from the re-sorted list.
            holdingListView2.setAdapter(null)
            holdingListView2.setLayoutManager(LinearLayoutManager(this@holdinglistactivity))
            positionListAdapter = PositionListAdapter(
                positionValList, this@holdinglistactivity, typeForPositionBook, lotsList
            )
            holdingListView2.setAdapter(positionListAdapter)
            // The token list is rebuilt after sorting so that token i matches row i of the new
            // adapter. It must be rebuilt whenever the list order changes.
            positionTokenList.clear()
            for (i in positionValList.indices) {
                positionTokenList.add(positionValList[i].token)
            }
        } else if (selectedPosition == 2) {
            Collections.sort(positionValList, PositionVal.nameAssending)
            val holdingListView2: RecyclerView = findViewById(calvano.tradingo.R.id.holdingListView2)
            holdingListView2.setAdapter(null)
            holdingListView2.setLayoutManager(LinearLayoutManager(this@holdinglistactivity))
            positionListAdapter = PositionListAdapter(
                positionValList, this@holdinglistactivity, typeForPositionBook, lotsList
            )
            holdingListView2.setAdapter(positionListAdapter)
            positionTokenList.clear()
            for (i in positionValList.indices) {
                positionTokenList.add(positionValList[i].token)
            }
        } else if (selectedPosition == 3) {
            Collections.sort(positionValList, PositionVal.priceDesending)
            val holdingListView2: RecyclerView = findViewById(calvano.tradingo.R.id.holdingListView2)
            holdingListView2.setAdapter(null)
            holdingListView2.setLayoutManager(LinearLayoutManager(this@holdinglistactivity))
            positionListAdapter = PositionListAdapter(
                positionValList, this@holdinglistactivity, typeForPositionBook, lotsList
            )
            holdingListView2.setAdapter(positionListAdapter)
            positionTokenList.clear()
            for (i in positionValList.indices) {
                positionTokenList.add(positionValList[i].token)
            }
        } else if (selectedPosition == 4) {
            Collections.sort(positionValList, PositionVal.priceAssending)
            val holdingListView2: RecyclerView = findViewById(calvano.tradingo.R.id.holdingListView2)
            holdingListView2.setAdapter(null)
            holdingListView2.setLayoutManager(LinearLayoutManager(this@holdinglistactivity))
            positionListAdapter = PositionListAdapter(
                positionValList, this@holdinglistactivity, typeForPositionBook, lotsList
            )
            holdingListView2.setAdapter(positionListAdapter)
            positionTokenList.clear()
            for (i in positionValList.indices) {
                positionTokenList.add(positionValList[i].token)
            }
        }
    }

    // Sorts the holdings by the selected order and rebuilds the token, net value and P&L lists.
    fun sortHoldingByPosition() {
        // Only values 1 to 4 pick a comparator. Any other value leaves the holdings, the derived
        // lists and the adapter unchanged.
        if (selectedPosition == 1) {
            Collections.sort(holdingValList, HoldingVal.nameDesanding)
            scripTokesList.clear()
            netListHolding.clear()
            pnlListHolding.clear()
            // The three lists are rebuilt in the sorted order, so index i in each one matches
            // holdingValList[i].
            for (i in holdingValList.indices) {
                scripTokesList.add(holdingValList[i].feedToken)
                // Net quantity is held plus BTST minus used, after stripping thousands separators:
                // "1,200" + "50" - "100" gives 1150. An empty or non-numeric field throws
                // NumberFormatException and stops the whole rebuild.
                val netQty =
                    holdingValList[i].holdqty.replace(",", "")
                        .toInt() + holdingValList[i].btst.replace(
                        ",",
                        ""
                    ).toInt() - holdingValList[i].usedqty.replace(",", "").toInt()
                // Net value is LTP times net quantity, for example 250.5 * 1150 = 288075.0.
                val netXQty =
                    holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty
                // P&L is (LTP - buy price) * net quantity: with LTP 250.5, price 240 and net 1150,
                // this is 10.5 * 1150 = 12075.0. A negative net quantity flips the sign.
                val pnl =
                    (holdingValList[i].ltp.toString().replace(",", "").toDouble() - holdingValList[i].price.replace(
                        ",",
                        ""
                    )
                        .toDouble()) * netQty
                netListHolding.add(netXQty)
                pnlListHolding.add(pnl)
            }

            val mLayoutManager = LinearLayoutManager(this)
            // A new adapter is built on every sort instead of notifying the existing one, so the
            // list always redraws from the newly sorted holdingValList.
            holdingListView.adapter = null
            holdingListView.layoutManager = mLayoutManager
            holdingListAdapter = HoldingListAdapter(
                holdingValList, this
            )
            holdingListView.adapter = holdingListAdapter
        } else if (selectedPosition == 2) {
            Collections.sort(holdingValList, HoldingVal.nameAssending)
            holdingListView.adapter = null
            scripTokesList.clear()
            netListHolding.clear()
            pnlListHolding.clear()
            for (i in 0 until holdingValList.size) {
                scripTokesList.add(holdingValList[i].feedToken)
                val netQty =
                    holdingValList[i].holdqty.replace(",", "")
                        .toInt() + holdingValList[i].btst.replace(
                        ",",
                        ""
                    ).toInt() - holdingValList[i].usedqty.replace(",", "").toInt()
                val netXQty =
                    holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty
                val pnl =
                    (holdingValList[i].ltp.toString().replace(",", "").toDouble() - holdingValList[i].price.replace(
                        ",",
                        ""
                    )
                        .toDouble()) * netQty
                netListHolding.add(netXQty)
                pnlListHolding.add(pnl)
            }

            holdingListView.layoutManager = LinearLayoutManager(this)
            holdingListAdapter = HoldingListAdapter(
                holdingValList, this
            )
            holdingListView.adapter = holdingListAdapter
        } else if (selectedPosition == 3) {
            holdingListView.adapter = null
            Collections.sort(holdingValList, HoldingVal.priceDesending)
            scripTokesList.clear()
            netListHolding.clear()
            pnlListHolding.clear()
            for (i in holdingValList.indices) {
                scripTokesList.add(holdingValList[i].feedToken)
                val netQty =
                    holdingValList[i].holdqty.replace(",", "")
                        .toInt() + holdingValList[i].btst.replace(
                        ",",
                        ""
                    ).toInt() - holdingValList[i].usedqty.replace(",", "").toInt()
                val netXQty =
                    holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty
                val pnl =
                    (holdingValList[i].ltp.toString().replace(",", "").toDouble() - holdingValList[i].price.replace(
                        ",",
                        ""
                    )
                        .toDouble()) * netQty
                netListHolding.add(netXQty)
                pnlListHolding.add(pnl)
            }
            holdingListView.layoutManager = LinearLayoutManager(this)
            holdingListView.adapter = HoldingListAdapter(
                holdingValList, this
            )
        } else if (selectedPosition == 4) {
            holdingListView.adapter = null
            Collections.sort(holdingValList, HoldingVal.priceAssending)
            scripTokesList.clear()
            netListHolding.clear()
            pnlListHolding.clear()
            for (i in holdingValList.indices) {
                scripTokesList.add(holdingValList[i].feedToken)
                val netQty =
                    holdingValList[i].holdqty.replace(",", "")
                        .toInt() + holdingValList[i].btst.replace(
                        ",",
                        ""
                    ).toInt() - holdingValList[i].usedqty.replace(",", "").toInt()
                val netXQty =
                    holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty
                val pnl =
                    (holdingValList[i].ltp.toString().replace(",", "").toDouble() - holdingValList[i].price.replace(
                        ",",
                        ""
                    )
                        .toDouble()) * netQty
                netListHolding.add(netXQty)
                pnlListHolding.add(pnl)
            }
            holdingListView.layoutManager = LinearLayoutManager(this)
            holdingListView.adapter = HoldingListAdapter(
                holdingValList,
                this
            )
        }
    }

    fun getLotsizeByToken(token: String) {
        // Each call registers a new observer on the returned LiveData, tied to this activity's
        // lifecycle.
        placeOrderViewModel.GetLotSize(this, "" + token).observe(this, object :
            androidx.lifecycle.Observer<AuthResponse> {
            override fun onChanged(response: AuthResponse?) {
                val gson = Gson()

                if (response?.status.equals("NOT OK")) {

                    AppConfig.checkSessionForLogout(this@holdinglistactivity)
                    Log.e("GetLotSize>>>>", "" + response?.errorMessage)
                    // Every response appends exactly one entry, "0" when the request fails or the
                    // lot size is blank. Entries follow the order in which responses arrive, not
                    // the order of the calls.
                    getLotsList().add("" + 0)

                } else {

                    Log.e(
                        "GetLotSize>>>>",
                        AppConfig.getJSON_FromEncryptedString("" + response?.data).toString()
                    )

                    val obj = JSONObject(
                        AppConfig.getJSON_FromEncryptedString("" + response?.data)
                            .toString()
                    )

                    // getString throws JSONException when "LotSize" is absent. Only an empty value
                    // reaches the "0" branch.
                    if (obj.getString("LotSize").toString().length != 0) {
                        getLotsList().add(obj.getString("LotSize"))

                    } else {
                        getLotsList().add("" + 0)
                    }

                }
            }
        })
    }

    fun getLotsizeByTokenAndSetToTextView(token: String, textview: TextView) {
        placeOrderViewModel.GetLotSize(this, "" + token).observe(this, object :
            androidx.lifecycle.Observer<AuthResponse> {
            override fun onChanged(response: AuthResponse?) {
                val gson = Gson()

                if (response?.status.equals("NOT OK")) {

                    Log.e("GetLotSize>>>>", "" + response?.errorMessage)
                    AppConfig.checkSessionForLogout(this@holdinglistactivity)

                } else {

                    Log.e(
                        "GetLotSize>>>>",
                        AppConfig.getJSON_FromEncryptedString("" + response?.data).toString()
                    )

                    val obj = JSONObject(
                        AppConfig.getJSON_FromEncryptedString("" + response?.data)
                            .toString()
                    )

                    if (obj.getString("LotSize").toString().length != 0) {
                        // The current text is read as a lot count and multiplied by the lot size,
                        // then rounded: "3" with lot size "50" shows "150". The text must parse as
                        // a number. On a failed response, or a blank lot size, the text is left as
                        // it was.
                        textview.setText(
                            "" + Math.round(
                                (textview.text.toString().toDouble() * obj.getString("LotSize")
                                    .toDouble()))
                        )

                    }
                }
            }
        })
    }

    /**
     * Switches the screen from holdings to positions. The totals are blanked before
     * getPosition("All") loads the new data, and later loads are marked as not the first.
     */
    fun updatePositionDataAgain() {
        holdingDashBoardData.visibility = View.GONE
        holdingListView2.visibility = View.VISIBLE
        holdingListView.visibility = View.GONE
        holdingBottom.visibility = View.GONE
        positionsBottom.visibility = View.VISIBLE
        dayNetLayout.visibility = View.VISIBLE
        rightImage.setImageResource(R.drawable.three_dots)
        holdingPnLText.setText("Booked PnL")
        holdingPriceText.setText("MTM")
        menuSelectedPosition = 1
        positionDialog.visibility = View.GONE
        totalHoldings.setText("")
        topBookedPNL.setText("")
        getPosition("All")
        topBookedPNLPercentage.visibility = View.GONE
        positionFirstLoad = false
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_holdinglist2
    }

    /**
     * No-op. This activity ignores list updates from ItemListener.
     */
    override fun updateList(
        symbolname: ArrayList<String>,
        companyname: ArrayList<String>,
        high: ArrayList<String>,
        low: ArrayList<String>,
        exchange: ArrayList<String>,
        maxQty: ArrayList<String>,
        tradSym: ArrayList<String>,
        perChange: ArrayList<String>,
        change: ArrayList<String>,
        token: ArrayList<String>,
        exchSeg: ArrayList<String>
    ) {

    }

    /**
     * No-op, like the other ItemListener callbacks here.
     */
    override fun itemClickedWithType(name: Int, type: String) {

    }

    override fun deleteItemForPositon(name: Int) {
    }

    inner class XAxisValueFormatter(private val values: Array<String>) : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            // The axis value is truncated to an index, so 2.7 reads values[2]. Every index the
            // axis can produce must exist in values, or an ArrayIndexOutOfBoundsException is
            // thrown.
            return values[value.toInt()]
        }
    }
}
