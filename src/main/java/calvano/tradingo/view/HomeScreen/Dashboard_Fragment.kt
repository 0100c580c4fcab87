/*
 * Runs the dashboard page of the home screen. onActivityCreated builds the fragment-scoped view
 * models, attaches this package's listener objects to the page's views and starts the loads. Each
 * load reports through an observer class that writes into the public lists and fields here. Live
 * feed ticks and dashboard refreshes reach the page through a receiver that is registered only
 * between onResume and onPause. Row clicks open HomeActivity's shared quotes sheet and rebind its
 * buttons to the chosen row each time. The companion holds state that other classes read, such as
 * the header closes and whether the sheet is open.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.auth.api.Auth
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jaredrummler.materialspinner.MaterialSpinner
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Adapter.GainnersLooserslistAdapter
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.model.PositionVal
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.RecommendationsOffer
import calvano.tradingo.model.TopBotScrip
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.dashboard.fragment.recommendationFragment
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.viewmodel.HoldingListViewModel
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.IpoViewModel
import calvano.tradingo.viewmodel.LimitViewModel
import calvano.tradingo.viewmodel.NotificationViewModel
import calvano.tradingo.viewmodel.OrderBookViewModel
import calvano.tradingo.viewmodel.PositionActivityViewModel
import calvano.tradingo.viewmodel.RecommendationViewModel
import calvano.tradingo.viewmodel.SortDialogViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * Page 0 of the home pager: the two index slots, limits, holdings and positions, today's orders,
 * top gainers and losers, recommendations, offers, updates and IPOs. The work is done by the
 * helper classes of this package; this class holds their shared state, starts the loads and wires
 * the views to them.
 */
class Dashboard_Fragment : Fragment(), ItemListener, SearchItemClickListner {

    /**
     * Companion fields are per class rather than per instance, so every Dashboard_Fragment and
     * every outside caller sees the same values.
     */
    companion object {
        /** Previous closes of the two header slots, shared with BaseActivity and the receivers. */
        var firstItemCloseValue = "0"
        var secondItemCloseValue = "0"
        /**
         * This flag is set by openQuotesSheet and cleared by closeQuotesBox. Other classes read it
         * through isQuotesIsOpen, since it is private.
         */
        private var quotesIsOpen = false

        fun isQuotesIsOpen(): Boolean {
            return quotesIsOpen
        }

        /** Hides the shared quotes sheet of HomeActivity. */
        fun closeQuotesBox() {
            // bottomSheetBehavior is nullable, so hiding is skipped while HomeActivity has not set
            // it, but the flag is cleared either way.
            HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
            quotesIsOpen = false
        }

        /** Auto sign-in is disabled only when the flag is true. */
        fun signOut(disableAutoSignIn: Boolean) {
            if (disableAutoSignIn) {
                // The request goes through the Google client held statically by LoginActivityNew.
                Auth.CredentialsApi.disableAutoSignIn(LoginActivityNew.mGoogleApiClient)
            }
        }
    }

    /**
     * One receiver instance is kept so that onPause unregisters the same object that onResume
     * registered.
     */
    private val getLiveFeedService = LiveFeedReceiver(this)
    /**
     * The listener is kept so openQuotesSheet can remove it before adding a new one. Otherwise
     * every opening of the shared sheet would stack another tab listener on the tabs.
     */
    private var tabSelectListener: TabSelectListener? = null
    /**
     * This is the walkthrough step counter. onActivityResult increments it before opening the next
     * step.
     */
    private var showCaseClickCounter = 0
    lateinit var mixpanel: MixpanelAPI
    lateinit var watchListViewModel: WatchListActivityViewModel
    lateinit var ipoViewModel: IpoViewModel
    private lateinit var indexViewModel: IndexViewModel
    private lateinit var limitViewModel: LimitViewModel
    private lateinit var orderBookViewModel: OrderBookViewModel
    private lateinit var positionActivityViewModel: PositionActivityViewModel
    private lateinit var holdingViewModel: HoldingListViewModel
    private lateinit var recommendationViewModel: RecommendationViewModel
    private lateinit var notificationViewModel: NotificationViewModel
    private lateinit var sortDialogViewModel: SortDialogViewModel
    var quotesAPIResponse: QuotesResponse? = null

    var userid = ""
    val item = ArrayList<String>()
    var equityPrefer = 0
    var currencyPrefer = 0
    var commodityPrefer = 0
    /**
     * This value decides which position book is requested. getPosition's own type argument goes
     * only to its observer.
     */
    var typeForPositionBook = "DAY"
    /**
     * getTopnAndSetToUI and itemClickedWithType read "Gainers" as the gainers list and any other
     * value as the losers list.
     */
    var tabSelected = "Gainers"
    var websocketCall = false
    /**
     * initConnection extends this prefix with the recommended tokens to build the feed
     * subscription.
     */
    var scripForSubscribe = ""
    /**
     * openQuotesSheet sets this to the token of the scrip whose quotes the sheet shows.
     */
    var scripTokenForFeedFileter = ""
    var index1Response = ""
    var index2Response = ""

    /** Swipe threshold in raw MotionEvent pixels, as in the market page. */
    var MIN_DISTANCE: Int = 150
    /**
     * These hold the start and end coordinates of a swipe on the sheet's pager, compared against
     * MIN_DISTANCE.
     */
    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f

    /**
     * itemClicked uses its position argument as a direct index into this list.
     */
    var watchListDataList = ArrayList<WatchListData>()
    /**
     * The TopN observers fill these lists, and itemClickedWithType indexes into whichever one
     * tabSelected names.
     */
    var gainersList = ArrayList<TopBotScrip>()
    var loosersList = ArrayList<TopBotScrip>()
    var gainersTokenList = ArrayList<String>()
    var loosersTokenList = ArrayList<String>()
    var gainnersLooserslistAdapter: GainnersLooserslistAdapter? = null
    var holdingValList = ArrayList<HoldingVal>()
    var netListHolding = ArrayList<Double>()
    var pnlListHolding = ArrayList<Double>()
    var scripTokesList = ArrayList<String>()
    var positionValList = ArrayList<PositionVal>()
    var scripTokesListPositon = ArrayList<String>()
    var offersList = ArrayList<RecommendationsOffer>()
    var calvanoUpdateTitleList: ArrayList<String>? = ArrayList()
    var calvanoUpdateDateList: ArrayList<String>? = ArrayList()
    var calvanoUpdateImageList: ArrayList<String>? = ArrayList()
    var calvanoHeadingList: ArrayList<String>? = ArrayList()
    var tokenListFno: ArrayList<String>? = ArrayList()
    var expiryListFno: ArrayList<String>? = ArrayList()
    var fnoListAdapter: RecyclerView.Adapter<*>? = null
    /**
     * The IPO details are kept as nine parallel columns. addIPO clears all of them together, so a
     * refill starts from equal lengths.
     */
    private val ipoTitleHeading = ArrayList<String>()
    private val ipoSubHeading = ArrayList<String>()
    private val ipoStartDate = ArrayList<String>()
    private val ipoEndDate = ArrayList<String>()
    private val ipoStartMonth = ArrayList<String>()
    private val ipoEndMonth = ArrayList<String>()
    private val ipoTotalAmount = ArrayList<String>()
    private val ipoRange = ArrayList<String>()
    private val ipoLots = ArrayList<String>()

    /**
     * This is an instance method, so a caller needs a fragment already. It returns a new, separate
     * one.
     */
    fun newInstance(): Dashboard_Fragment {
        return Dashboard_Fragment()
    }

    /**
     * Each getter returns the private list object itself, so callers see and can change its live
     * contents.
     */
    fun getIpoTitleHeading() = ipoTitleHeading
    fun getIpoSubHeading() = ipoSubHeading
    fun getIpoStartDate() = ipoStartDate
    fun getIpoEndDate() = ipoEndDate
    fun getIpoStartMonth() = ipoStartMonth
    fun getIpoEndMonth() = ipoEndMonth
    fun getIpoTotalAmount() = ipoTotalAmount
    fun getIpoRange() = ipoRange
    fun getIpoLots() = ipoLots

    /**
     * This lets the walkthrough start from a chosen step, and onActivityResult continues counting
     * from this value.
     */
    fun setShowCaseClickCounter(counter: Int) {
        showCaseClickCounter = counter
    }

    @JvmName("setIndex1ResponseFn") fun setIndex1Response(response: String) {
        index1Response = response
    }

    @JvmName("setIndex2ResponseFn") fun setIndex2Response(response: String) {
        index2Response = response
    }

    /**
     * The body is empty, so callers get no toast.
     */
    fun showToast(s: String) {

    }

    /**
     * This method only inflates the layout. All wiring waits for onActivityCreated, when
     * requireView() can return the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dashboard_main, container, false)
    }

    /**
     * Builds the view models, wires every button of the page to its listener and starts the loads.
     * The loads run one after another on the main thread; each reports through its observer.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requireActivity() and requireView() below need the fragment attached with its view
        // created, which holds at this point.
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes each view model to this fragment, so it survives
        // configuration changes while the fragment's observers use it.
        watchListViewModel = ViewModelProviders.of(this).get(WatchListActivityViewModel::class.java)
        indexViewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)
        limitViewModel = ViewModelProviders.of(this).get(LimitViewModel::class.java)
        orderBookViewModel = ViewModelProviders.of(this).get(OrderBookViewModel::class.java)
        positionActivityViewModel = ViewModelProviders.of(this).get(PositionActivityViewModel::class.java)
        holdingViewModel = ViewModelProviders.of(this).get(HoldingListViewModel::class.java)
        recommendationViewModel = ViewModelProviders.of(this).get(RecommendationViewModel::class.java)
        notificationViewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)
        sortDialogViewModel = ViewModelProviders.of(this).get(SortDialogViewModel::class.java)
        ipoViewModel = ViewModelProviders.of(this).get(IpoViewModel::class.java)
        // The user id is read once here, and the later requests use this field rather than reading
        // the preferences again.
        userid = MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")

        val v = requireView()
        v.findViewById<RecyclerView>(R.id.rvGainerLoosers).layoutManager = LinearLayoutManager(requireActivity())
        // This adapter is built over gainersList but not set on the RecyclerView here.
        // getTopnAndSetToUI sets a fresh one when the data arrives.
        gainnersLooserslistAdapter = GainnersLooserslistAdapter(gainersList, this, "DASHBOARD GAINERS")
        // The header slider gets childFragmentManager because its pages are fragments nested
        // inside this one.
        v.findViewById<ViewPager>(R.id.slider1Dashboard).adapter = dashboard.headerSliderAdapter(childFragmentManager)
        v.findViewById<View>(R.id.editIndexTop1_dash).setOnClickListener(EditFirstIndexClickListener(this))
        v.findViewById<View>(R.id.editIndexTop2_dash).setOnClickListener(EditSecondIndexClickListener(this))
        v.findViewById<View>(R.id.searchBtnDashboardHome).setOnClickListener(SearchSheetClickListener(this))
        v.findViewById<View>(R.id.searchBox).setOnClickListener(SearchClickListener(this))
        v.findViewById<View>(R.id.notificationBtnDashboard).setOnClickListener(NotificationClickListener(this))
        v.findViewById<View>(R.id.addFundDashboard).setOnClickListener(AddFundClickListener(this))
        v.findViewById<View>(R.id.limitEquityDashboard).setOnClickListener(LimitsEquityListener(this))
        v.findViewById<View>(R.id.limitCommodityDashboard).setOnClickListener(LimitsCommodityListener(this))
        v.findViewById<View>(R.id.passbookEquityDashboard).setOnClickListener(PassbookEquityListener(this))
        v.findViewById<View>(R.id.passbookCommodityDashboard).setOnClickListener(PassbookCommodityListener(this))
        v.findViewById<View>(R.id.withdrawEquityDashboard).setOnClickListener(WithdrawEquityListener(this))
        v.findViewById<View>(R.id.withdrawCommodityDashboard).setOnClickListener(WithdrawCommodityListener(this))
        v.findViewById<View>(R.id.holdingBox).setOnClickListener(HoldingClickListener(this))
        v.findViewById<View>(R.id.holdingBox2).setOnClickListener(HoldingPositionClickListener(this))
        v.findViewById<View>(R.id.todaysPNL_dashboard).setOnClickListener(DayPositionClickListener(this))
        v.findViewById<View>(R.id.oneDPNL_dashboard).setOnClickListener(NetPositionClickListener(this))
        v.findViewById<View>(R.id.pledgeDashboard).setOnClickListener(PledgeClickListener(this))
        v.findViewById<View>(R.id.gainerButton).setOnClickListener(GainersClickListener(this))
        v.findViewById<View>(R.id.looserButton).setOnClickListener(LoosersClickListener(this))
        v.findViewById<View>(R.id.equityButtonPrefer).setOnClickListener(EquityPreferClickListener(this))
        v.findViewById<View>(R.id.commodityButtonPrefer).setOnClickListener(CommodityPreferClickListener(this))
        v.findViewById<View>(R.id.currencyButtonPrefer).setOnClickListener(CurrencyPreferClickListener(this))
        v.findViewById<View>(R.id.savePreferTrade).setOnClickListener(SavePreferClickListener(this))
        v.findViewById<View>(R.id.calvanoUpdatesSeeAll).setOnClickListener(CalvanoUpdateClickListener(this))
        v.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutDashboard).setOnRefreshListener(RefreshListener(this))

        // updateUI and the two requests after it return at once. Their results arrive through
        // posted tasks and observers.
        updateUI()
        getResearchPanelToken()
        getIPO()
        // The coroutine runs on Main, so the calls start in this order: the account boxes,
        // positions, watch list, then the index keys. Each then reports whenever its LiveData
        // emits.
        GlobalScope.launch(Dispatchers.Main) {
            OrdersLimitsHoldingsLoader(this@Dashboard_Fragment).loadAll()
            getPosition("All")
            getWatchList()
            getIndexTopKeys()
        }
    }

    /**
     * The receiver takes the live feed and HomeActivity's "update.dashboard" refresh while the
     * page is resumed.
     */
    override fun onResume() {
        // Registration here, paired with removal in onPause, keeps feed updates away from a page
        // that is not in front.
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("return.liveFeed")
        filter.addAction("update.dashboard")
        requireActivity().registerReceiver(getLiveFeedService, filter)
    }

    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that case is only logged.
        try {
            requireActivity().unregisterReceiver(getLiveFeedService)
        } catch (e: IllegalArgumentException) {
            Log.i("TAG", "Tried to unregister the receiver when it's not registered")
        }
    }

    /**
     * HomeActivity hands every result on. requestCode 7032 is a dismissed walkthrough step: the
     * next step is opened.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The dashboard must be the visible page and the fragment must be added, so a result that
        // arrives on another page does not move the walkthrough. Because of the pre-increment, a
        // counter of 2 opens step 3.
        if (requestCode == 7032 && resultCode == Activity.RESULT_OK && HomeActivity.isDashboardVisible() && isAdded) {
            openShowCaseView(++showCaseClickCounter)
        }
    }

    /** Walkthrough steps 1 to 5 scroll to their box and highlight it; step 6 returns to the top. */
    fun openShowCaseView(counter: Int) {
        // Each step posts its scroll first and shows its highlight 200 ms later, so the scroll
        // runs before the highlight. A counter outside 1 to 6 does nothing.
        val handler = Handler(Looper.getMainLooper())
        when (counter) {
            1 -> { handler.post(ScrollToLimitBox(this)); handler.postDelayed(ShowDashboardLimitsCase(this), 200) }
            2 -> { handler.post(ScrollToHoldings(this)); handler.postDelayed(ShowHoldingsCase(this), 200) }
            3 -> { handler.post(ScrollToPositions(this)); handler.postDelayed(ShowPositionsCase(this), 200) }
            4 -> { handler.post(ScrollToOrders(this)); handler.postDelayed(ShowOrdersCase(this), 200) }
            5 -> { handler.post(ScrollToRecommendations(this)); handler.postDelayed(ShowRecommendationsCase(this), 200) }
            6 -> handler.post(ActivityResultRunnable(this))
        }
    }

    /** Fills both index slots from the stored choices, subscribes them and asks for their quotes. */
    fun updateUI() {
        // IndexRefreshTask does the work on the main looper half a second later, so this call
        // returns before the slots are filled.
        Handler(Looper.getMainLooper()).postDelayed(IndexRefreshTask(this), 500)
    }

    /** The "UpdateDashboard" broadcast: the index slots and the account boxes are loaded again. */
    suspend fun updateDashboardOnReceive() {
        // These steps run in sequence inside the caller's coroutine: the index slots first, then
        // the account boxes, then positions.
        updateUiTask()
        OrdersLimitsHoldingsLoader(this).loadAll()
        getPosition("All")
    }

    suspend fun getEquityLimits() {
        val sAccountId = MyPref.getValueFromSharedPrefrence(requireActivity(), "sAccountId")
        // The same account id fills both of the first two arguments. "ALL" asks for the equity
        // segment's limits.
        limitViewModel.getLimits(requireActivity(), sAccountId, sAccountId, "ALL", "")
            .observe(viewLifecycleOwner, EquityLimitsObserver(this))
    }

    suspend fun getCommmodityLimits() {
        val sAccountId = MyPref.getValueFromSharedPrefrence(requireActivity(), "sAccountId")
        // This is the same request with "COM", so the commodity box is decided separately from the
        // equity one.
        limitViewModel.getLimits(requireActivity(), sAccountId, sAccountId, "COM", "")
            .observe(viewLifecycleOwner, Observer<AuthResponse> { response ->
                // The commodity box shows only when the account has commodity limits.
                if (view != null) {
                    // Any response that is not null and whose status is not "NOT OK" counts as
                    // having limits. The view check skips replies that arrive after the view is
                    // gone.
                    requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox2).visibility =
                        if (response != null && !response.status.equals("NOT OK")) View.VISIBLE else View.GONE
                }
            })
    }

    suspend fun getholding() {
        // The request sends the account, broker and product alias from preferences plus two empty
        // strings. DashboardFragmentHoldingObserver handles the reply.
        holdingViewModel.getHoldings(
            requireActivity(), userid,
            MyPref.getValueFromSharedPrefrence(requireActivity(), "sAccountId"),
            MyPref.getValueFromSharedPrefrence(requireActivity(), "brkname"),
            MyPref.getValueFromSharedPrefrence(requireActivity(), "s_prdt_ali"), "", ""
        ).observe(viewLifecycleOwner, DashboardFragmentHoldingObserver(this))
    }

    fun getPosition(type: String) {
        // The position book kind comes from typeForPositionBook. The type argument is handed only
        // to PositionObserver.
        positionActivityViewModel.GetPositionBookList(
            requireActivity(),
            MyPref.getValueFromSharedPrefrence(requireActivity(), "sAccountId"),
            MyPref.getValueFromSharedPrefrence(requireActivity(), "sAccountId"),
            typeForPositionBook,
            MyPref.getValueFromSharedPrefrence(requireActivity(), "s_prdt_ali")
        ).observe(viewLifecycleOwner, PositionObserver(this, type))
    }

    suspend fun getOrderHistory() {
        // The orders box always counts the whole order book.
        getOrdersList("All")
    }

    /** Counts today's orders by status into the orders box, as the reports page does. */
    suspend fun getOrdersList(status: String) {
        orderBookViewModel.getOrderBookList(
            requireActivity(), userid,
            MyPref.getValueFromSharedPrefrence(requireActivity(), "s_prdt_ali")
        ).observe(viewLifecycleOwner, Observer<AuthResponse> { authResponse ->
            if (authResponse != null && !authResponse.status.equals("NOT OK") && view != null) {
                // The data field is decrypted into a JSONArray of orders, each with a "Status"
                // string.
                val orders = AppConfig.getJSONArray_FromEncryptedString(authResponse.data.toString())
                var executed = 0
                var pending = 0
                var rejected = 0
                // A status outside the six listed is counted nowhere, so the total is only the sum
                // of the three groups. For example, complete, open, rejected and triggered give a
                // total of 3, not 4.
                for (i in 0 until orders.length()) {
                    val orderStatus = orders.getJSONObject(i).getString("Status")
                    // Matching is exact and case-sensitive, so "Rejected" falls into no group.
                    if (orderStatus == "rejected" || orderStatus == "cancelled") rejected++
                    else if (orderStatus == "pending" || orderStatus == "open") pending++
                    else if (orderStatus == "success" || orderStatus == "complete") executed++
                }
                requireView().findViewById<TextView>(R.id.totalOrderNumber_tv).text = (executed + pending + rejected).toString()
                requireView().findViewById<TextView>(R.id.totalExecutedOrderNumber_tv).text = executed.toString()
                requireView().findViewById<TextView>(R.id.totalPendingOrderNumber_tv).text = pending.toString()
                requireView().findViewById<TextView>(R.id.totalRejectedOrderNumber_tv).text = rejected.toString()
            } else {
                // A null or "NOT OK" reply, or a missing view, leaves the boxes as they were. The
                // log then shows the error message, or "null" when the reply itself is null.
                Log.e("GetOrderBook", authResponse?.errorMessage.toString())
            }
        })
    }

    suspend fun getIndexTopKeys() {
        // TopKeysObserver handles the reply.
        indexViewModel.getTopKeys(requireActivity(), userid).observe(viewLifecycleOwner, TopKeysObserver(this))
    }

    suspend fun onTopKeysLoaded() {
        topKeysBlock()
    }

    /** Gainers and losers of the NSE basket; the two replies fill gainersList and loosersList. */
    suspend fun getTopN() {
        // One Ref.ObjectRef is handed to both observers, so the gainers reply and the losers reply
        // read and write the same subscription string.
        val webSocketScripData = Ref.ObjectRef<String>()
        webSocketScripData.element = ""
        // Each of the two requests has its own observer, and neither waits for the other.
        indexViewModel.getTopN(requireActivity(), userid, "NSE", "NIFTY 50", "Gainers")
            .observe(viewLifecycleOwner, TopNObserver(this, webSocketScripData))
        indexViewModel.getTopN(requireActivity(), userid, "NSE", "NIFTY 50", "Losers")
            .observe(viewLifecycleOwner, TopNBotObserver<Any>(webSocketScripData, this, "", Continuation<Unit>(EmptyCoroutineContext) {}))
    }

    /** Shows the selected tab's list and subscribes its scrips to the feed. */
    fun getTopnAndSetToUI(webSocketScripData: String) {
        // A reply that arrives after the view is destroyed is dropped.
        if (view == null) return
        // A new adapter is built every time, so switching tabs shows the other list.
        gainnersLooserslistAdapter = GainnersLooserslistAdapter(
            if (tabSelected == "Gainers") gainersList else loosersList, this, "DASHBOARD GAINERS"
        )
        requireView().findViewById<RecyclerView>(R.id.rvGainerLoosers).adapter = gainnersLooserslistAdapter
        // An empty subscription string opens no feed connection.
        if (webSocketScripData.length > 0) {
            WebsocketClient.connect_to_server(
                requireActivity(), webSocketScripData,
                MyPref.getValueFromSharedPrefrence(requireActivity(), "userSessionId"), userid
            )
        }
    }

    suspend fun getWatchList() {
        watchListViewModel.getWatchListData(requireActivity(), userid, "NSE")
            .observe(viewLifecycleOwner, DashboardFragmentWatchListObserver(this))
    }

    /** Loads the first watch list's scrips, the rows the dashboard quotes from. */
    suspend fun getLtp() {
        // If no watch-list names have been loaded into item yet, nothing is requested.
        if (item.size > 0) {
            val mwName = item[0]
            watchListViewModel.getMarketWatch(requireActivity(), userid, mwName)
                .observe(viewLifecycleOwner, Observer<AuthResponse> { response ->
                    if (response != null && !response.status.equals("NOT OK") && isAdded) {
                        // Index 0 tells the loader that these rows come from the first watch list.
                        WatchListSharesLoader(this, response, mwName, 0).load()
                    }
                })
        }
    }

    /** The two index slots are refreshed from the stored choices. */
    suspend fun getIndices() {
        updateUiTask()
    }

    /** The F&O rows come from every watch list. */
    suspend fun getSectorList() {
        GetWatchListInner(this).fetchOData()
    }

    fun getFnODataFromWatchlist(item: ArrayList<String>) {
        // Each watch-list name gets its own coroutine and request, and the replies may come back
        // in any order. x passes the list's index on to WatchListSharesLoader.
        for (x in 0 until item.size) {
            GlobalScope.launch(Dispatchers.Main) {
                // Inside this method, item is the parameter, not the fragment's field of the same
                // name.
                watchListViewModel.getMarketWatch(requireActivity(), userid, item[x])
                    .observe(viewLifecycleOwner, Observer<AuthResponse> { response ->
                        if (response != null && !response.status.equals("NOT OK") && isAdded) {
                            WatchListSharesLoader(this@Dashboard_Fragment, response, item[x], x).load()
                        }
                    })
            }
        }
    }

    /** Subscribes the recommended scrips and both index slots to the live feed. */
    fun initConnection() {
        // The loop starts from scripForSubscribe and appends each token as nse_cm|token joined by
        // "&". For example, an empty prefix and tokens 22 and 1594 give "nse_cm|22&nse_cm|1594".
        var subscribe = scripForSubscribe
        for (token in scripTokesList) {
            subscribe = if (subscribe.isEmpty()) "nse_cm|$token" else "$subscribe&nse_cm|$token"
        }
        // Nothing is sent when both the prefix and the token list are empty.
        if (subscribe.isNotEmpty()) {
            WebsocketClient.connect_to_server(
                requireActivity(), subscribe,
                MyPref.getValueFromSharedPrefrence(requireActivity(), "userSessionId"), userid
            )
        }
    }

    /** The research panel's token, then the recommendations, offers and updates. */
    fun getResearchPanelToken() {
        // GetRecommendationsObserver handles the recommendations reply.
        recommendationViewModel.get_Recommendations(
            requireActivity(), MyPref.getValueFromSharedPrefrence(requireActivity(), "sAccountId"),
            "YOUR_RESEARCH_API_KEY", "", ""
        ).observe(viewLifecycleOwner, GetRecommendationsObserver(this))
        // ResearchPanelTokenTask is posted, so it runs after this method returns, whether or not
        // the recommendations reply has arrived.
        Handler(Looper.getMainLooper()).post(ResearchPanelTokenTask(this))
    }

    fun getRecommendationsOffers() {
        // Offers and updates are separate requests, and each reports to its own observer.
        recommendationViewModel.getRecomendationsOffers(requireActivity(), "YOUR_API_KEY")
            .observe(viewLifecycleOwner, RecommendationsObserver(this))
        notificationViewModel.getAllNotifications(requireActivity(), userid, "YOUR_API_SECRET", 1)
            .observe(viewLifecycleOwner, CalvanoUpdatesObserver<Any>(this))
    }

    fun getIPO() {
        // IpoLoginObserver receives the login reply.
        ipoViewModel.IPO_NewLogin(requireActivity(), "<IPO_USER_ID>", "<IPO_BRANCH_CODE>", "<IPO_PASSWORD>")
            .observe(viewLifecycleOwner, IpoLoginObserver(this))
    }

    fun addIPO() {
        // All nine columns are cleared together, so a refill neither appends to old rows nor
        // leaves the lists with unequal lengths.
        ipoTitleHeading.clear(); ipoSubHeading.clear(); ipoStartDate.clear(); ipoEndDate.clear()
        ipoStartMonth.clear(); ipoEndMonth.clear(); ipoTotalAmount.clear(); ipoRange.clear(); ipoLots.clear()
    }

    /** Only unpadded "1" to "12" match; anything else gives an empty string. */
    fun getMonthNameByNumber(number: String): String {
        // Letter case is not uniform: "1" to "4" give all-capital names, and "5" to "12" give
        // names with only a capital first letter.
        var month = ""
        when (number) {
            "1" -> month = "JAN"
            "2" -> month = "FEB"
            "3" -> month = "MAR"
            "4" -> month = "APR"
            "5" -> month = "May"
            "6" -> month = "Jun"
            "7" -> month = "Jul"
            "8" -> month = "Aug"
            "9" -> month = "Sep"
            "10" -> month = "Oct"
            "11" -> month = "Nov"
            "12" -> month = "Dec"
        }
        return month
    }

    fun addItemToWatchList(watchlistName: String, userid: String, token: String, exchange: String) {
        GlobalScope.launch(Dispatchers.Main) {
            watchListViewModel.getMarketWatch(requireActivity(), userid, watchlistName)
        }
        // The scrip is added through AppConfig.getWatchListFromQuotes with the watch list name,
        // exchange and token.
        AppConfig.getWatchListFromQuotes(requireActivity(), watchlistName, exchange, token)
    }

    /** One encrypted quote request; the reply goes to the index slot or the order screen. */
    fun getQuotesDetailFromWatchList(con: Context, rootObject: JSONObject, orderType: String, extraTextView: TextView?, indexType: String) {
        val gson = Gson()
        // The access token is read from preferences on each call. The !! operators throw if the
        // preference or the Retrofit instance is null.
        val apiInterface: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(
            MyPref.getValueFromSharedPrefrence(con, "access_token")!!, con
        )!!.create(ApiInterface::class.java)
        // The JSON request body is sent encrypted with the shared key.
        val ingestTypePost = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY).replace("[\n]", "")
        val call: Call<AuthResponse> = apiInterface.getQuotesDetail(ingestTypePost)
        // QuotesDetailCallback receives indexType and orderType to decide where the quote goes.
        // extraTextView may be null.
        call.enqueue(QuotesDetailCallback(this, indexType, gson, orderType, rootObject, extraTextView))
    }

    /** Appends as many zeros as DecimalPrecision names, "1" to "9". */
    fun setUpZeros(Multiplier: String?, DecimalPrecision: String?): String {
        // For example, ("1", "2") gives "100". A precision of "0", "10" or a non-number leaves the
        // multiplier as it is. A null Multiplier counts as "", so (null, "2") gives "00".
        val zeros = DecimalPrecision?.toIntOrNull()
        val multiplier = Multiplier ?: ""
        return if (zeros != null && zeros in 1..9) multiplier + "0".repeat(zeros) else multiplier
    }

    /** A watch-list row: its quotes open in HomeActivity's sheet. */
    override fun itemClicked(position: Int) {
        // The position is held in a Ref.IntRef, so the sheet's listener objects share one holder.
        val pos = Ref.IntRef()
        pos.element = position
        // The subscription key is exchange|token, and the token alone becomes the feed filter.
        openQuotesSheet(watchListDataList[position].exchange.toString() + "|" + watchListDataList[position].token.toString(),
            watchListDataList[position].token.toString())
        // The detail load is launched, and the buttons are rebound without waiting for it to
        // finish.
        GlobalScope.launch(Dispatchers.Main) { loadQuotesDetail(position) }
        val sheet = requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
        sheet.findViewById<View>(R.id.showChartHomeScreen).setOnClickListener(OpenChartListener(this, pos))
        sheet.findViewById<View>(R.id.addToWatchlistHomeScreen).setOnClickListener(WatchListQuotesListener(this, pos))
        sheet.findViewById<View>(R.id.addToWatchlistQuotesWatchlist).setOnClickListener(WatchlistChooserListener(this, pos))
        // Buy and sell receive the plain position and the sheet's price view.
        sheet.findViewById<View>(R.id.buyButtonHomeScreen).setOnClickListener(BuyClickListener(this, position, sheet.findViewById(R.id.lastTradePrice)))
        sheet.findViewById<View>(R.id.sellButtonHomeScreen).setOnClickListener(SellClickListener(this, position, sheet.findViewById(R.id.lastTradePrice)))
    }

    /** A gainers or losers row: its quotes open in HomeActivity's sheet. */
    override fun itemClickedWithType(position: Int, type: String) {
        // The sheet opens only for rows from the dashboard's gainers/losers adapter, and only
        // while the dashboard page is showing.
        if (type == "DASHBOARD GAINERS" && HomeActivity.isDashboardVisible()) {
            val list = Ref.ObjectRef<ArrayList<TopBotScrip>>()
            // The list is chosen at click time. Later tab switches do not change which list the
            // sheet's buttons read.
            list.element = if (tabSelected == "Gainers") gainersList else loosersList
            val pos = Ref.IntRef()
            pos.element = position
            openQuotesSheet(list.element[position].exch + "|" + list.element[position].token, list.element[position].token)
            val sheet = requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
            val title = Ref.ObjectRef<TextView>()
            title.element = sheet.findViewById(R.id.lastTradePrice)
            // The header is filled from the row at once, before any quotes reply arrives.
            title.element.text = list.element[position].tradPrice
            // BSE rows show tradSym, and rows from every other exchange show symbolname.
            sheet.findViewById<TextView>(R.id.companyNameHeading).text = if (list.element[position].exch == "BSE") list.element[position].tradSym else list.element[position].symbolname
            sheet.findViewById<TextView>(R.id.companyNameSubHeading).text = list.element[position].companyname
            sheet.findViewById<TextView>(R.id.companyNameHeadingExchange).text = list.element[position].exch
            GlobalScope.launch(Dispatchers.Main) { QuotesDetailLoader(this@Dashboard_Fragment, list, pos).load() }
            // Both buttons use the same listener class, and "B" or "S" picks the side.
            sheet.findViewById<View>(R.id.buyButtonHomeScreen).setOnClickListener(WatchlistClickListener(this, list, pos, title, "B"))
            sheet.findViewById<View>(R.id.sellButtonHomeScreen).setOnClickListener(WatchlistClickListener(this, list, pos, title, "S"))
            // The sheet is shared with the other pages: Chart, "+ Watchlist" and "+ List" are set for this row too, as market.kt's movers set them.
            val scrip = list.element[position]
            // An empty handler replaces whatever an earlier page left on this shared button, so it
            // does nothing for this row.
            sheet.findViewById<View>(R.id.addToWatchlistQuotesWatchlist).setOnClickListener { }
            sheet.findViewById<View>(R.id.showChartHomeScreen).setOnClickListener {
                HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
                // The sheet is hidden first, so it is not left open behind the chart.
                startActivity(Intent(requireActivity(), Chart::class.java).putExtra("exchange", scrip.exch).putExtra("scripToken", scrip.token)
                    .putExtra("scripSymbol", scrip.symbolname).putExtra("companyname", scrip.tradSym))
            }
            sheet.findViewById<View>(R.id.addToWatchlistHomeScreen).setOnClickListener {
                // NSE scrips are added under symbolname, and scrips from other exchanges under
                // tradSym.
                AppConfig.getWatchListFromQuotes(requireActivity(), if (scrip.exch == "NSE") scrip.symbolname else scrip.tradSym, scrip.exch, scrip.token)
            }
        }
    }

    /** Shows the shared sheet collapsed, with its pager, tabs and swipe handling, and subscribes the scrip. */
    private fun openQuotesSheet(subscription: String, token: String) {
        val activity = requireActivity()
        activity.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
            .setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_up))
        // Collapsed rather than expanded, the sheet shows only its peek height at first.
        HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        // Companion state is set here, so other classes see the sheet as open.
        quotesIsOpen = true
        val pager = activity.findViewById<ViewPager>(R.id.vpPagerHomeScreen)
        pager.setOnTouchListener(SwipeTouchListener(this))
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen)
        // Removing the previous listener first keeps a single listener on the shared tabs, however
        // often the sheet opens.
        tabSelectListener?.let { tabs.removeOnTabSelectedListener(it) }
        val listener = TabSelectListener(this, "DASHBOARD GAINERS")
        tabSelectListener = listener
        tabs.addOnTabSelectedListener(listener)
        // The filter token is set before the subscription starts.
        scripTokenForFeedFileter = token
        WebsocketClient.connect_to_server(
            activity, subscription,
            MyPref.getValueFromSharedPrefrence(activity, "userSessionId"), userid
        )
    }

    /**
     * This and the other interface members below are empty, so these calls do nothing on this
     * page.
     */
    override fun deleteItemForPositon(position: Int) {
    }

    override fun updateList(
        symbolname: ArrayList<String>, companyname: ArrayList<String>, high: ArrayList<String>,
        low: ArrayList<String>, open: ArrayList<String>, maxQty: ArrayList<String>,
        close: ArrayList<String>, prevClose: ArrayList<String>, exchange: ArrayList<String>,
        token: ArrayList<String>, lotSize: ArrayList<String>
    ) {
    }

    override fun itemClickOnSearchList(position: Int, type: String) {
    }

    override fun itemClickOnSearchListForIcon(position: Int, type: String, imageView: ImageView) {
    }

    override fun expandOptionsData(
        exchangeName: String, scripToken: String, optionType: String, expiry: String,
        expirySpinner: MaterialSpinner, typeSpinner: MaterialSpinner, stockPriceSpinne: MaterialSpinner
    ) {
    }

    /**
     * One page per recommendation; cardCount must not exceed the array's length.
     */
    class recommendationViewPagerAdapter(
        fm: FragmentManager,
        item: JSONArray,
        cardCount: Int
    ) : FragmentStatePagerAdapter(fm) {
        /**
         * The array is kept as given, and getItem reads from it for each page.
         */
        var dataList: JSONArray = item
        var cardCount: Int = cardCount

        override fun getItem(position: Int): Fragment {
            // Positions run from 0 to cardCount - 1. A cardCount of 3 over an array of 2 makes
            // getJSONObject throw JSONException for page 2.
            return recommendationFragment().newInstance(position, dataList.getJSONObject(position).toString())
        }

        override fun getCount(): Int {
            // The page count is cardCount, not the array's length.
            return cardCount
        }
    }
}
