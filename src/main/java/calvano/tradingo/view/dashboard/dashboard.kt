/*
 * Drives the home screen after sign-in. onCreate builds the layout, a Room database, the view
 * models and every click handler, then starts loads whose LiveData results reach observers tied to
 * this activity's lifecycle. onResume reads the two chosen indices from shared preferences, shows
 * them after a short delay and opens a websocket subscription for their live prices; the broadcast
 * receiver it registers is removed again in onStop. Position data arrives encrypted and is
 * decrypted and filtered in getPosition, whose totals fill the holding box. The drawer, the bottom
 * bar and the search and notification buttons each leave by starting another activity with its own
 * extras.
 */
package calvano.tradingo.view.dashboard

import android.app.Activity
import android.graphics.Color
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.Room

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.dashboard_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.adapter.HorizontalAdapter
import calvano.tradingo.database.db.AppDatabase
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.Data
import calvano.tradingo.model.PositionVal
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.dashboard.fragment.headerFirstSliderFrag1
import calvano.tradingo.view.HomeScreen.ReportsMenuNoOpClickListener
import calvano.tradingo.view.HomeScreen.AskMenuNoOpListener
import calvano.tradingo.view.dashboard.fragment.holding_positon_boxFragment
import calvano.tradingo.view.dashboard.fragment.recommendationFragment
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.market_price
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.recommendation.recmmendatin_activity
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.setting.settingActivityNew
import calvano.tradingo.view.swastikaupdate.swastikaupdate
import calvano.tradingo.view.watchlist.WatchList
import calvano.tradingo.viewmodel.HoldingListViewModel
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.IpoViewModel
import calvano.tradingo.viewmodel.LimitViewModel
import calvano.tradingo.viewmodel.OrderBookViewModel
import calvano.tradingo.viewmodel.PositionActivityViewModel
import calvano.tradingo.viewmodel.RecommendationViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * Besides being the screen, the activity acts as the connection callbacks and failure listener for
 * its Google API client, as a credential request result callback and as an ItemListener.
 */
class dashboard : AppCompatActivity(),
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    ResultCallback<CredentialRequestResult>, ItemListener {

    /**
     * Request code checked in onActivityResult; only a result carrying this code leads to
     * credential deletion.
     */
    private val RC_REQUEST = 4
    /**
     * One receiver instance is created with this activity and reused. It is registered for the
     * "return.liveFeed" action in each onResume and unregistered in onStop.
     */
    private val getLiveFeedService = LiveFeedReceiver(this)
    private lateinit var watchListViewModel: WatchListActivityViewModel
    private lateinit var indexViewModel: IndexViewModel
    private lateinit var limitViewModel: LimitViewModel
    lateinit var orderBookViewModel: OrderBookViewModel
    private lateinit var positionActivityViewModel: PositionActivityViewModel
    lateinit var holdingViewModel: HoldingListViewModel
    lateinit var recommendationViewModel: RecommendationViewModel
    private lateinit var ipoViewModel: IpoViewModel
    var recommendationCardCount = 0
    var calvanoUpdateTitleList = ArrayList<String>()
    var calvanoUpdateDateList = ArrayList<String>()
    var calvanoUpdateImageList = ArrayList<String>()
    var watchListDataList = ArrayList<WatchListData>()
    var ipoTitleHeading = ArrayList<String>()
    var ipoSubHeading = ArrayList<String>()
    var ipoStartDate = ArrayList<String>()
    var ipoEndDate = ArrayList<String>()
    var ipoStartMonth = ArrayList<String>()
    var ipoEndMonth = ArrayList<String>()
    var ipoTotalAmount= ArrayList<String>()
    private var mGoogleApiClient: GoogleApiClient? = null
    var firstItemCloseValue = "0"
    var secondItemCloseValue = "0"
    /**
     * Passed unchanged as the "item" string list extra by both search launchers in onCreate.
     */
    val item = ArrayList<String>()
    /**
     * Each *Prefer flag is 0 or 1. Its button's click handler in onCreate flips it and swaps the
     * button drawable to match.
     */
    var equityPrefer = 0
    var currencyPrefer = 0
    var commodityPrefer = 0
    /**
     * Sent as the book type to GetPositionBookList. The type argument of getPosition only filters
     * the returned rows on this side.
     */
    var typeForPositionBook = "DAY"
    /**
     * Both lists are cleared and refilled on every position response, so they hold only the rows
     * of the latest emission.
     */
    var positionValList = ArrayList<PositionVal>()
    var scripTokesListPositon = ArrayList<String>()
    var todaysTotalOrder = 0
    var todaysExecutedOrder = 0
    var todaysRejectedOrder = 0
    var todaysPendingOrder = 0
    val gson = Gson()
    /**
     * Assigned in onCreate before the background thread reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var db: AppDatabase

    companion object {
        /**
         * Disables automatic sign-in through the login screen's shared client only when the flag
         * is true. Both calls in this class pass false, so there it has no effect.
         */
        fun signOut(disableAutoSignIn: Boolean) {
            if (disableAutoSignIn) {
                Auth.CredentialsApi.disableAutoSignIn(LoginActivityNew.mGoogleApiClient)
            }
        }
    }

    /**
     * These stay empty strings until onCreate fills them from shared preferences.
     */
    var userid = ""
    var brkname = ""
    var s_prdt_ali = ""
    var email = ""
    var accountName = ""
    var dmw = ""
    var brnchid = ""
    var userPrivilege = ""
    var sAccountId = ""

    /**
     * Runs on every return to the foreground, so the index labels, the websocket connection and
     * the receiver registration are all redone each time.
     */
    override fun onResume() {
        super.onResume()
        Log.e("FirstIndex", MyPref.getValueFromSharedPrefrence(this, "FirstIndex").toString())
        Log.e("SecondIndex", MyPref.getValueFromSharedPrefrence(this, "SecondIndex").toString())

        //For Index
        Handler().postDelayed({
            // The block runs 500 ms later on the main looper. The synthetic titleIndex1 is checked
            // first; if that view can't be found by then, the labels and the websocket connect are
            // both skipped.
            if (titleIndex1 != null) {
                titleIndex1.text =
                    MyPref.getValueFromSharedPrefrence(this@dashboard, "FirstIndex")
                titleIndex2.text =
                    MyPref.getValueFromSharedPrefrence(this@dashboard, "SecondIndex")

                ExchangeIndex1.text =
                    MyPref.getValueFromSharedPrefrence(this@dashboard, "FirstIndexExchange")
                ExchangeIndex2.text =
                    MyPref.getValueFromSharedPrefrence(this@dashboard, "SecondIndexExchange")

                // A stored type of "INDEX" shows the fixed label "Index". Any other value shows
                // the stored company name instead; the second index follows the same rule.
                if (MyPref.getValueFromSharedPrefrence(this@dashboard, "FirstIndexType")
                        .equals("INDEX")
                ) {
                    companyNameNifty.text = "Index"
                } else {
                    companyNameNifty.text =
                        MyPref.getValueFromSharedPrefrence(this@dashboard, "FirstIndexCompany")
                }
                if (MyPref.getValueFromSharedPrefrence(this@dashboard, "SecondIndexType")
                        .equals("INDEX")
                ) {
                    CompanyNameSensex.text = "Index"
                } else {
                    CompanyNameSensex.text =
                        MyPref.getValueFromSharedPrefrence(this@dashboard, "SecondIndexCompany")
                }
                // Joins the segment and token of the first index, then those of the second, with
                // "|". For example, segments A and B with tokens 1 and 2 give "A|1|B|2".
                var subscribeLiveFeedString =
                    AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(this@dashboard, "FirstIndexExchange")) +
                            "|" + MyPref.getValueFromSharedPrefrence(this@dashboard, "FirstIndexTK") +
                            "|" + AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(this@dashboard, "SecondIndexExchange")) +
                            "|" + MyPref.getValueFromSharedPrefrence(this@dashboard, "SecondIndexTK")
                Log.e("SubscribeFeed", subscribeLiveFeedString.toString())
                // Connects with the stored session id and user id. This happens after the delay on
                // each resume, not once per activity.
                WebsocketClient.connect_to_server(
                    this@dashboard, subscribeLiveFeedString,
                    MyPref.getValueFromSharedPrefrence(this@dashboard, "userSessionId"),
                    MyPref.getValueFromSharedPrefrence(this@dashboard, "userid")
                )
            }
        }, 500)


        // Registered here and removed in onStop, so the receiver only gets live feed broadcasts
        // between those two callbacks.
        val filter = IntentFilter()
        filter.addAction("return.liveFeed")
        registerReceiver(getLiveFeedService, filter)
    }

    override fun onStop() {
        super.onStop()
        // unregisterReceiver throws IllegalArgumentException when the receiver isn't registered.
        // That case is only logged; any other IllegalArgumentException is rethrown.
        try {
            unregisterReceiver(getLiveFeedService)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw e
            }
        }

    }


    /**
     * enableAutoManage binds the client to this activity's lifecycle and routes connection
     * failures to onConnectionFailed. The stored client is later used by onCredentialSuccess for
     * deletion.
     */
    fun setUpGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addApi(Auth.CREDENTIALS_API)
            .enableAutoManage(this@dashboard, this@dashboard)
            .build()
        mGoogleApiClient?.connect()
    }

    /**
     * Only RC_REQUEST is handled. On RESULT_OK the intent and its Credential extra are both
     * expected, and the credential is passed on for deletion; any other result code is only
     * logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                showToast("Deleted")
                val disabledCredential =
                    data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                onCredentialSuccess(disabledCredential!!)
            } else {
                Log.d("", "Request failed")
            }
        }
    }

    /**
     * The delete runs asynchronously through this activity's client. Its callback then calls
     * signOut(false) on success or showToast on failure.
     */
    private fun onCredentialSuccess(credential: Credential) {
        Auth.CredentialsApi.delete(
            mGoogleApiClient,
            credential
        ).setResultCallback(
            object : ResultCallback<Status> {
                override fun onResult(status: Status) {
                    if (status.isSuccess) {
                        signOut(false)
                    } else {
                        showToast("Account Deletion Failed")
                    }
                }
            })
    }

    override fun onConnected(bundle: Bundle?) {

    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    override fun onResult(p0: CredentialRequestResult) {

    }

    fun showToast(s: String) {

    }

    /**
     * Order matters here. setContentView must come first because every synthetic view reference
     * below reads from this layout, and db must be built before the thread that queries it starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard_activity)

        // Building the database doesn't open it; the first query does, and that query runs on the
        // thread started below.
        db =
            Room.databaseBuilder(
                applicationContext,
                AppDatabase::class.java, "MyDataBase.db"
            ).build()

        fnoRecyclerView.setLayoutManager(LinearLayoutManager(this))

        // Room rejects queries on the main thread by default, so the recommendation count and
        // symbols are read and logged on a separate thread.
        val runnable = Runnable {
            Log.e("FetchData", db.recommendationDAO().getAllRecommendations()!!.size.toString())
            for (obj in db.recommendationDAO().getAllRecommendations()!!) {
                Log.e("Fetch Objects", "Id:  : " + obj?.Scripsymbol)
            }
        }

        val mythread = Thread(runnable)
        mythread.start()

        setUpGoogleApiClient()

        // ViewModelProviders.of(this) hands back the same view model instances for this activity
        // across configuration changes. Each load below registers new observers on them.
        watchListViewModel = ViewModelProviders.of(this).get(WatchListActivityViewModel::class.java)
        indexViewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)
        limitViewModel = ViewModelProviders.of(this).get(LimitViewModel::class.java)
        orderBookViewModel = ViewModelProviders.of(this).get(OrderBookViewModel::class.java)
        positionActivityViewModel =
            ViewModelProviders.of(this).get(PositionActivityViewModel::class.java)
        holdingViewModel = ViewModelProviders.of(this).get(HoldingListViewModel::class.java)
        recommendationViewModel =
            ViewModelProviders.of(this).get(RecommendationViewModel::class.java)
        ipoViewModel = ViewModelProviders.of(this).get(IpoViewModel::class.java)

        // Keys are read once, here. A later change to these preferences reaches these fields only
        // when the activity is created again.
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")
        sAccountId = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        userPrivilege = MyPref.getValueFromSharedPrefrence(this, "userPrivileges")

        brnchid = MyPref.getValueFromSharedPrefrence(this, "brnchid")
        dmw = MyPref.getValueFromSharedPrefrence(this, "dmw")
        accountName = MyPref.getValueFromSharedPrefrence(this, "accountName")
        email = MyPref.getValueFromSharedPrefrence(this, "email")
        s_prdt_ali = MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
        brkname = MyPref.getValueFromSharedPrefrence(this, "brkname")


        // These loads run one after another in a single main-thread coroutine. Each registers a
        // LiveData observer tied to this activity's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            getEquityLimits()
            getOrdersList("All")
            // getPosition is not a suspend function; it only registers its observer. With "All" it
            // keeps every row that carries data.
            getPosition("All")
            getTopKeys()
        }
        // Both IPO calls run outside the coroutines and register their observers at once. The add
        // request's observer then triggers getIPOTransactions.
        ipoLogin()
        addIPO()
        GlobalScope.launch(Dispatchers.Main) {
            // Launched in its own coroutine, so it doesn't wait for the loads above.
            getWatchList(userid, "NSE", false)
        }


        // The adapter is set before the tab layout is wired. setupWithViewPager with autoRefresh
        // true rebuilds the tabs whenever the adapter's data changes.
        slider1Dashboard.adapter = headerSliderAdapter(supportFragmentManager)
        tab_layout.setupWithViewPager(slider1Dashboard, true)


        // holding / position box pager
        dashboardHoldingPositonViewPager.adapter = holdingBoxViewPagerAdapter(supportFragmentManager)
        holdingBoxPageTabLayout.setupWithViewPager(dashboardHoldingPositonViewPager, true)


        val layoutManager1 = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val layoutManager2 = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Each horizontal list gets an adapter for five items, told apart by the "OFFER" and
        // "LEARN" tags. Each list also needs its own layout manager, because one can't be attached
        // to two RecyclerViews.
        offersRView.adapter = HorizontalAdapter(this, 5, "OFFER")
        offersRView.setLayoutManager(layoutManager1)
        videoCourse.adapter = HorizontalAdapter(this, 5, "LEARN")
        videoCourse.setLayoutManager(layoutManager2)


        // These two buttons only swap looks, and no data is reloaded. The clicked one gets the
        // filled drawable with white text; the other gets the outline drawable with black text.
        gainerButton.setOnClickListener {
            gainerButton.setBackgroundResource(R.drawable.day_rounded)
            gainerButton.setTextColor(Color.parseColor("#ffffff"))
            looserButton.setBackgroundResource(R.drawable.rounded_corner)
            looserButton.setTextColor(Color.parseColor("#000000"))
        }

        looserButton.setOnClickListener {
            gainerButton.setBackgroundResource(R.drawable.rounded_corner)
            gainerButton.setTextColor(Color.parseColor("#000000"))
            looserButton.setBackgroundResource(R.drawable.day_rounded)
            looserButton.setTextColor(Color.parseColor("#ffffff"))
        }

        menuSetting()

        // 0 means off and 1 means on. Each click flips the flag and picks the matching drawable,
        // so a second click restores the gray button.
        equityButtonPrefer.setOnClickListener {
            if (equityPrefer == 0) {
                equityPrefer = 1
                equityButtonPrefer.setBackgroundResource(R.drawable.buy_button)
            } else {
                equityPrefer = 0
                equityButtonPrefer.setBackgroundResource(R.drawable.gray_button)
            }
        }
        commodityButtonPrefer.setOnClickListener {
            if (commodityPrefer == 0) {
                commodityPrefer = 1
                commodityButtonPrefer.setBackgroundResource(R.drawable.buy_button)
            } else {
                commodityPrefer = 0
                commodityButtonPrefer.setBackgroundResource(R.drawable.gray_button)
            }
        }
        currencyButtonPrefer.setOnClickListener {
            if (currencyPrefer == 0) {
                currencyPrefer = 1
                currencyButtonPrefer.setBackgroundResource(R.drawable.buy_button)
            } else {
                currencyPrefer = 0
                currencyButtonPrefer.setBackgroundResource(R.drawable.gray_button)
            }
        }

        goToOrderBook.setOnClickListener {
            val intentOrder = Intent(this, orderbook::class.java)
            startActivity(intentOrder)
        }


        // The safe call skips the listener if the pager view isn't found. Otherwise page changes
        // in the holding box reach HoldingPageChangeListener.
        dashboardHoldingPositonViewPager?.addOnPageChangeListener(HoldingPageChangeListener())


        // Both search entry points open SearchActivity with the same item list and action. They
        // differ only in the "WatchList" extra: "Search" here, and empty for the search box.
        searchBtnDashboardHome.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("WatchList", "Search")
            intent.putStringArrayListExtra("item", item)
            intent.putExtra("action", "search")
            startActivity(intent)
        }

        calvanoUpdatesSeeAll.setOnClickListener {
            val intent = Intent(this, swastikaupdate::class.java)
            startActivity(intent)
        }

        searchBox.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("WatchList", "")
            intent.putStringArrayListExtra("item", item)
            intent.putExtra("action", "search")
            startActivity(intent)
        }


        // Opens notifications with an empty "pos" and openPlaceOrderDirect set to false.
        notificationBtnDashboard.setOnClickListener {
            val intent = Intent(this, notification_activity::class.java)
            intent.putExtra("pos", "")
            intent.putExtra("openPlaceOrderDirect", false)
            startActivity(intent)
        }
    }

    /**
     * Requests the order book for the stored user id and product alias. Each response goes to a
     * TodaysOrderCountObserver that receives this activity.
     */
    suspend fun getOrdersList(status: String) {
        val userID = MyPref.getValueFromSharedPrefrence(this, "userid")
        val pendingOrderResponse = orderBookViewModel.getOrderBookList(
            this,
            MyPref.getValueFromSharedPrefrence(this, "userid"),
            MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
        )
        pendingOrderResponse.observe(this, TodaysOrderCountObserver(this))
    }

    /**
     * The stored account id fills both account arguments, with segment "ALL"; responses go to
     * EquityLimitsLogObserver.
     */
    suspend fun getEquityLimits() {

        val sAccountId = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        val limitsResponse = limitViewModel.getLimits(this, sAccountId, sAccountId, "ALL", "")
        limitsResponse.observe(this, EquityLimitsLogObserver)
    }

    /**
     * Reads the userid field, so it must run after onCreate has set it. In onCreate the coroutine
     * that calls it is launched after that assignment.
     */
    suspend fun getTopKeys() {
        val keysResponse = indexViewModel.getTopKeys(this, userid)
        keysResponse.observe(this, TopKeysLogObserver)
    }

    /**
     * Only closes the start drawer, and only when it is open; it never opens it.
     */
    fun toggleNavigation() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Wires the menu button and every drawer entry, then sets up the bottom bar. Each drawer entry
     * closes the drawer before starting its screen.
     */
    fun menuSetting() {
        menuButtonDashboard.setOnClickListener {
            drawer_layout.openDrawer(Gravity.LEFT)
        }

        // Fund transfer and passbook open the same activity, told apart by "pos" values "0" and
        // "2". Both first reset the "Add" and "Get" preferences to "0".
        left_fundtransfer.setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, fund_transfer::class.java)
            intent.putExtra("pos", "0")
            MyPref.setValueToSharedPrefrence(this, "Add", "0")
            MyPref.setValueToSharedPrefrence(this, "Get", "0")
            startActivity(intent)
        }

        // Holdings and positions also share one activity. "menuPos" 1 or 2 tells them apart, and
        // "positionPos" is "1" for both.
        left_holdings.setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "1")
            intent.putExtra("positionPos", "1")
            startActivity(intent)
        }
        left_positons.setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "2")
            intent.putExtra("positionPos", "1")
            startActivity(intent)
        }

        left_passbook.setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, fund_transfer::class.java)
            intent.putExtra("pos", "2")
            MyPref.setValueToSharedPrefrence(this, "Add", "0")
            MyPref.setValueToSharedPrefrence(this, "Get", "0")
            startActivity(intent)
        }

        // Resets the shared themeChanged flag to false each time settings is opened.
        left_settings.setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, settingActivityNew::class.java)
            AppUtils.themeChanged = false
            startActivity(intent)
        }

        left_recommendations.setOnClickListener {
            toggleNavigation()
            val intent = Intent(
                this,
                recmmendatin_activity::class.java
            )
            startActivity(intent)
        }

        // Calls signOut(false), opens the login screen and finishes this activity so back doesn't
        // return here. The slide transition is applied after finish.
        left_logout.setOnClickListener {
            signOut(false)
            startActivity(Intent(this, LoginActivityNew::class.java))
            finish()
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }

        setUpMenu()

    }


    /**
     * Every page is a new headerFirstSliderFrag1. getCount fixes the pager at two pages, so the
     * pager only asks for positions 0 and 1, both of which get an empty title.
     */
    class headerSliderAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return headerFirstSliderFrag1()
                }
                1 -> {
                    return headerFirstSliderFrag1()
                }
                else -> {
                    return headerFirstSliderFrag1()
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return ""
                }
                1 -> {
                    return ""
                }
                else -> {
                    return null
                }
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }


    /**
     * Marks Home as selected and the other four bottom items as unselected. A Home click starts
     * dashboard again, while Ask and Reports use listeners from the home screen package.
     */
    fun setUpMenu() {

        homeMenu.setImageResource(R.drawable.bottom_home_selected)
        homeMenuText.setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))

        watchListMenu.setImageResource(R.drawable.bottom_watchlist)
        watchListMenuText.setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        askMenu.setImageResource(R.drawable.bottom_ask)
        askMenuText.setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        marketMenu.setImageResource(R.drawable.bottom_market)
        marketMenuText.setTextColor(resources.getColor(R.color.bottomMenuTextColor))


        reportsMenu.setImageResource(R.drawable.bottom_reports)
        reportsMenuText.setTextColor(resources.getColor(R.color.bottomMenuTextColor))


        menuHomeLL.setOnClickListener {
            val intent = Intent(this, dashboard::class.java)
            startActivity(intent)
        }

        menuWatchlistLL.setOnClickListener {
            val intent = Intent(this, WatchList::class.java)
            startActivity(intent)
        }

        menuAskLL.setOnClickListener(AskMenuNoOpListener)

        menuMarketLL.setOnClickListener {
            val intent = Intent(this, market_price::class.java)
            startActivity(intent)
        }

        menuReportsLL.setOnClickListener(
            ReportsMenuNoOpClickListener
        )

    }

    // Loads the position book and totals MtoM and booked P&L for the given filter ("All", "Open" or "Close")
    private fun getPosition(type: String) {
        // The request always sends typeForPositionBook as the book type; the type argument is
        // applied only while filtering rows below.
        val positionResponse = positionActivityViewModel.GetPositionBookList(
            this,
            MyPref.getValueFromSharedPrefrence(this, "sAccountId"),
            MyPref.getValueFromSharedPrefrence(this, "sAccountId"),
            typeForPositionBook,
            MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
        )
        // A status of "NOT OK" hides the box. Anything else is treated as encrypted JSON array
        // text and decrypted with the app key, once for the log and once again for parsing.
        positionResponse.observe(this, Observer<AuthResponse> { response ->
            if (response?.status.equals("NOT OK")) {
                Log.e("PositionResponse>>>>", response?.errorMessage.toString())
                holdingDashBoardData.visibility = View.GONE
            } else {
                Log.e(
                    "PositionResponse>>>>",
                    AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY)
                )
                val jsonArray =
                    JSONArray(AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))
                // Clearing before the loop makes each emission replace earlier rows instead of
                // adding to them. An empty array leaves the box's visibility and both totals as
                // they were.
                scripTokesListPositon.clear()
                positionValList.clear()
                if (jsonArray.length() > 0) {
                    holdingDashBoardData.visibility = View.VISIBLE
                    var totalMtoM = 0.0f
                    var totalBookedPnl = 0.0f
                    var subscribeString = ""
                    for (i in 0 until jsonArray.length() step 1) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // Rows whose Emsg is "No Data" add nothing to the totals. Only their
                        // exchange and token are collected, joined with "&"; for example, rows
                        // (NSE, 22) and (NSE, 11) give "NSE|22&NSE|11". The one row of an empty
                        // book names neither.
                        if (jsonObject.getString("Emsg").toString().equals("No Data")) {
                            if (subscribeString.length > 0) {
                                subscribeString = subscribeString + "&" + jsonObject.optString("Exchange") +
                                        "|" + jsonObject.optString("Token")
                            } else {
                                subscribeString =
                                    jsonObject.optString("Exchange") + "|" + jsonObject.optString("Token")
                            }
                            scripTokesListPositon.add(jsonObject.optString("Token"))
                        } else {
                            // MtoM is rewritten without thousands separators so the PositionVal
                            // made by Gson gets the plain form. For example, "1,234.50" becomes
                            // "1234.50".
                            val mtom = jsonObject.getString("MtoM")
                            jsonObject.remove("MtoM")
                            jsonObject.put("MtoM", mtom.toString().replace(",", ""))
                            // The filter runs per row. "All" keeps every row, "Open" only rows
                            // with Netqty above zero and "Close" only rows below zero. A row with
                            // Netqty 0 is kept by neither filter, though its token is still
                            // collected, and any other type keeps no rows.
                            if (type.equals("All")) {
                                scripTokesListPositon.add(jsonObject.getString("Token"))
                                // The sign is kept, so a loss reduces the totals. For example,
                                // MtoM values "-120.50" and "80" sum to -40.5.
                                totalMtoM += jsonObject.getString("MtoM")
                                    .replace(",", "").toFloat()
                                totalBookedPnl += jsonObject.getString("realisedprofitloss")
                                    .replace(",", "").toFloat()
                                // A new Gson is made for each row, and PositionVal's fields are
                                // filled from the row's JSON by name.
                                val positionVal: PositionVal =
                                    Gson().fromJson(jsonObject.toString(), PositionVal::class.java)
                                positionValList.add(positionVal)
                            } else if (type.equals("Open")) {
                                scripTokesListPositon.add(jsonObject.getString("Token"))
                                if (jsonObject.getString("Netqty").toFloat() > 0) {
                                    totalMtoM += jsonObject.getString("MtoM")
                                        .replace(",", "").toFloat()
                                    totalBookedPnl += jsonObject.getString("realisedprofitloss")
                                        .replace(",", "").toFloat()
                                    val positionVal: PositionVal =
                                        Gson().fromJson(jsonObject.toString(), PositionVal::class.java)
                                    positionValList.add(positionVal)
                                }
                            } else if (type.equals("Close")) {
                                scripTokesListPositon.add(jsonObject.getString("Token"))
                                if (jsonObject.getString("Netqty").toFloat() < 0) {
                                    totalMtoM += jsonObject.getString("MtoM")
                                        .replace(",", "").toFloat()
                                    totalBookedPnl += jsonObject.getString("realisedprofitloss")
                                        .replace(",", "").toFloat()
                                    val positionVal: PositionVal =
                                        Gson().fromJson(jsonObject.toString(), PositionVal::class.java)
                                    positionValList.add(positionVal)
                                }
                            }
                        }
                    }
                    Log.e("PositionValListSize", "" + positionValList.size)
                    // totalHoldings shows the float's own toString, for example -40.5. Booked P&L
                    // uses two decimals in the default locale, so 12.3 becomes "12.30".
                    if (positionValList.size > 0) {
                        totalHoldings.text = totalMtoM.toString()
                        topBookedPNL.text = String.format("%.2f", totalBookedPnl)
                    } else {
                        totalHoldings.text = "0.0"
                        topBookedPNL.text = "0.0"
                    }
                }
            }
        })
    }


    /**
     * Two pages, each a holding_positon_boxFragment built by newInstance with its page index, 0 or
     * 1.
     */
    class holdingBoxViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            Log.e("Position>>Adatp>>>", position.toString())
            return holding_positon_boxFragment().newInstance(position)
        }

        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * Pages are cards taken from item. cardCount sets the page count and must not exceed item's
     * size, because getItem indexes the list by position.
     */
    class recommendationViewPagerAdapter(
        fm: FragmentManager,
        item: List<Data>,
        cardCount: Int
    ) : FragmentStatePagerAdapter(fm) {

        var dataList: List<Data>
        var cardCount: Int

        init {
            dataList = item
            this.cardCount = cardCount
        }

        override fun getItem(position: Int): Fragment {

            val gson = Gson()
            // Each Data is serialized to JSON so the fragment receives it as a string along with
            // its index.
            val data = gson.toJson(dataList[position])
            Log.e("StoplossiTEM", data)
            return recommendationFragment().newInstance(position, data)
        }

        override fun getCount(): Int {
            return cardCount
        }
    }

    /**
     * Sends the IPO login request with the three string arguments shown. Each response goes to an
     * IpoLoginObserver that receives this activity.
     */
    fun ipoLogin() {

        val iPO_NewLogin = ipoViewModel.IPO_NewLogin(
            this,
            "<IPO_USER_ID>",
            "<IPO_BRANCH_CODE>",
            "<IPO_PASSWORD>"
        )

        iPO_NewLogin.observe(this, IpoLoginObserver(this))
    }

    /**
     * Maps "1" through "12" to a month label. Anything else, such as "01" or "13", returns an
     * empty string.
     */
    fun getMonthNameByNumber(number: String): String {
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

    /**
     * As a member extension it can only be used inside this class, and it builds a new
     * SimpleDateFormat on each call. For example, format "dd-MM-yyyy" gives day, month and year
     * joined by dashes.
     */
    fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String {
        val formatter = SimpleDateFormat(format, locale)
        return formatter.format(this)
    }

    /**
     * Calendar.getInstance() uses the default time zone and locale, and its time is the current
     * moment.
     */
    fun getCurrentDateTime(): Date {
        return Calendar.getInstance().time
    }

    /**
     * Builds one IPO application holding a single bid from createBidObject, logs it and submits
     * it. The observer calls getIPOTransactions on every change, including null and "NOT OK"
     * results, and logs only the other responses.
     */
    fun addIPO() {
        val jsonObject = JSONObject()
        jsonObject.put("symbol", "AWHCL")
        jsonObject.put("applicationNumber", "1200299929020")
        jsonObject.put("category", "IND")
        jsonObject.put("clientName", "SAMPLECLIENT")
        jsonObject.put("depository", "CDSL")
        jsonObject.put("dpId", "")
        jsonObject.put("clientBenId", "0000000000000000")
        jsonObject.put("nonASBA", false)
        jsonObject.put("pan", "ABCDE1234F")
        jsonObject.put("referenceNumber", "MYREF0002")
        jsonObject.put("allotmentMode", "demat")
        jsonObject.put("upiFlag", "Y")
        jsonObject.put("upi", "sampleuser@upi")
        // JSONObject.put with a null value removes the key, so these five fields are left out of
        // the sent JSON rather than sent as null.
        jsonObject.put("bankCode", null)
        jsonObject.put("locationCode", null)
        jsonObject.put("timestamp", "06-04-2020 15:45:00")
        jsonObject.put("bankAccount", null)
        jsonObject.put("ifsc", null)
        jsonObject.put("subBrokerCode", null)

        var bids = JSONArray()

        bids.put(createBidObject("new", 50, false, 300.0, 15000.0, "", ""))
        jsonObject.put("bids", bids)

        Log.e("AddIPOJSON", jsonObject.toString())

        val addIpoResponse = ipoViewModel.IPONew_AddIpo(this, jsonObject)
        addIpoResponse.observe(this, object : Observer<String> {
            override fun onChanged(response: String?) {
                getIPOTransactions()
                if (response != null) {
                    if (response != "NOT OK") {
                        Log.e("ADDIPO", response)
                    }
                }
            }
        })
    }

    @Throws(JSONException::class)
    fun createBidObject(
        activityType: String, quantity: Int, atCutOff: Boolean, price: Double,
        amount: Double, series: String, bidReferenceNumber: String
    ): JSONObject {

        var firstBidObj = JSONObject()
        firstBidObj.put("activityType", activityType)
        firstBidObj.put("quantity", quantity)
        firstBidObj.put("atCutOff", atCutOff)
        firstBidObj.put("price", price)
        firstBidObj.put("amount", amount)
        firstBidObj.put("series", series)
        firstBidObj.put("bidReferenceNumber", bidReferenceNumber)
        return firstBidObj
    }


    /**
     * Requests IPO transactions from the given start timestamp and logs them through
     * IpoTransactionsLogObserver. It runs again on every add-IPO response, and each call registers
     * another observer.
     */
    fun getIPOTransactions() {

        val ipoTransactionsResponse =
            ipoViewModel.IPONew_Transactions(this, "01-01-2019 16:58:000")

        ipoTransactionsResponse.observe(this, IpoTransactionsLogObserver)

    }

    /**
     * Loads the watch list names for the user and exchange. Results go to a WatchListNamesObserver
     * that receives this activity.
     */
    suspend fun getWatchList(userid: String, exch: String, isSetDefault: Boolean) {
        val watchListDataResponse = watchListViewModel.getWatchListData(this, userid, exch)
        watchListDataResponse.observe(this, WatchListNamesObserver(this))
    }

    /**
     * Starts one main-thread coroutine per entry, each loading market watch data for that entry's
     * token string. An empty list starts none.
     */
    fun getFnODataFromWatchlist(item: ArrayList<String>) {

        for (x in 0 until item.size) {
            GlobalScope.launch(Dispatchers.Main) {
                getFirstWatchListShares(userid, item[x])
            }
        }

    }

    /**
     * Each call registers its own FirstWatchListSharesObserver, so a list of several entries leads
     * to several observers.
     */
    suspend fun getFirstWatchListShares(userid: String, tokens: String) {

        val marketWatchResponse = watchListViewModel.getMarketWatch(this, userid, tokens)

        marketWatchResponse.observe(this, FirstWatchListSharesObserver(this))


    }


    override fun deleteItemForPositon(name: Int) {
        TODO("Not yet implemented")
    }

    override fun itemClicked(name: Int) {
        TODO("Not yet implemented")
    }

    override fun itemClickedWithType(name: Int, type: String) {
        TODO("Not yet implemented")
    }

    override fun updateList(
        symbolname: ArrayList<String>,
        companyname: ArrayList<String>,
        high: ArrayList<String>,
        low: ArrayList<String>,
        Exchange: ArrayList<String>,
        maxQty: ArrayList<String>,
        TradSym: ArrayList<String>,
        PerChange: ArrayList<String>,
        Change: ArrayList<String>,
        token: ArrayList<String>,
        ExchSeg: ArrayList<String>
    ) {
        TODO("Not yet implemented")
    }
}
