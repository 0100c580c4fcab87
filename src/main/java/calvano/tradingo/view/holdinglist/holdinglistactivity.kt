package calvano.tradingo.view.holdinglist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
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

// Holding list activity: the live feed receiver updates holdings and positions,
// their bottom sheets and totals from incoming quote data.
// Members used here and declared elsewhere in the class:
//   fun getNetListHolding(): ArrayList<Double>
//   fun getPnlListHolding(): ArrayList<Double>
//   fun getMenuSelectedPosition(): Int
//   fun getTypeForPositionBook(): String
//   fun getScripTokenForFeedFileter(): String
//   fun getHoldingListAdapter(): HoldingListAdapter?
//   fun getPositionListAdapter(): PositionListAdapter?
//   fun getScripTokesList(): ArrayList<String>
//   fun getHoldingValList(): ArrayList<HoldingVal>
//   fun getPositionValList(): ArrayList<PositionVal>
//   fun getPositionTokenList(): ArrayList<String>
//   fun getQuotesValueArrayList(): ArrayList<QuotesValues>
//   fun getPreviousCloseHoldingPosition(): String
class holdinglistactivity : BaseActivity2(), ItemListener {

    private var menuSelectedPosition = 0
    private var selectedPosition = 0
    var skeleton: Skeleton? = null
    private var positionFirstLoad = true
    private var holdingFirstLoad = true
    /**
     * Indexed in step with the scrip token list and the holdings list. The receiver writes entry i
     * for token i with set(), so the list must already be at least that long.
     */
    private var netListHolding = arrayListOf<Double>()
    /**
     * Same indexing as netListHolding. Each entry holds (ltp − price) × quantity for one holding.
     */
    private var pnlListHolding = arrayListOf<Double>()
    private var typeForPositionBook = "DAY"
    /**
     * The receiver compares this field directly with each tick's "tk" when deciding whether to
     * redraw the holding bottom sheet.
     */
    private var scripTokenForFeedFileter = ""
    private var scripTokesList = arrayListOf<String>()
    private val holdingValList = arrayListOf<HoldingVal>()
    lateinit var holdingViewModel: HoldingListViewModel
    lateinit var sortDialogViewModel: SortDialogViewModel
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetBehaviorPosition: BottomSheetBehavior<*>? = null
    private var holdingListAdapter: HoldingListAdapter? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var placeOrderViewModel: PlaceOrderViewModel? = null
    private var positionActivityViewModel: PositionActivityViewModel? = null
    private var positionListAdapter: PositionListAdapter? = null
    lateinit var quotesAPIResponse: QuotesResponse
    lateinit var skillRatingChart: HorizontalBarChart
    private var lotsList = arrayListOf<String>()
    private var scripTokesListPositon = arrayListOf<String>()
    private var positionValList = arrayListOf<PositionVal>()
    private var positionTokenList = arrayListOf<String>()
    private var quotesValueArrayList = arrayListOf<QuotesValues>()
    private var userid = ""
    private var brkname = ""
    private var s_prdt_ali = ""
    private var email = ""
    private var accountName = ""
    private var dmw = ""
    private var brnchid = ""
    private var userPrivilege = ""
    private var sAccountId = ""
    private var menuPosition = ""
    private var holdingEmptyString = "Hey, currently you have no\nholdings in your account"
    private var positionEmptyString = "Hey, currently you have no\npositions for today"
    private var holdingEmptySubString = "To add holdings from your previous\naccount, please contact helpdesk:\n01205550100"
    private var positionEmptySubString = "Start trading now!"
    private var previousCloseHoldingPosition = ""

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
                                        // "10.0". The round trip needs the default locale to
                                        // format with "."; with a comma separator, toFloat()
                                        // throws NumberFormatException.
                                        val changeValue = "%.2f".format(change).toFloat()
                                        val changePercentValue = "%.2f".format(changePercent).toFloat()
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
                                            val changeValue = "%.2f".format(change).toFloat()
                                            val changePercentValue = "%.2f".format(changePercent).toFloat()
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
                                                val changeValue = "%.2f".format(change).toFloat()
                                                val changePercentValue = "%.2f".format(changePercent).toFloat()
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

}
