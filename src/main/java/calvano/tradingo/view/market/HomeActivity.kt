/*
 * Hosts the main screen: a five-page pager (dashboard, watch list, portfolio, markets, reports), a
 * quotes bottom sheet, a drawer and a recoloured top bar. onCreate reads the start page from the
 * "pos" extra, builds the bottom sheet and pager, registers the connectivity receiver and starts
 * loading the watch list; onResume registers the exit-broadcast receiver, and onDestroy
 * unregisters both. Page changes pass through onPageSelected, setViewPagerPositionByPos and
 * onBackPressed, which keep the companion's visibility flags and selecedViewPagerPosition matched
 * to the pager. Back presses and top-bar taps first close the current page's open quote box, if
 * any, before they navigate.
 */
package calvano.tradingo.view.market

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.security.KeyStore

import javax.crypto.KeyGenerator

import kotlinx.android.synthetic.main.home_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.view.BackgroundService.BackgroundService
import calvano.tradingo.view.HomeScreen.Dashboard_Fragment
import calvano.tradingo.view.HomeScreen.Market_price_Fragment
import calvano.tradingo.view.HomeScreen.Portfolio
import calvano.tradingo.view.HomeScreen.ReportsFragment
import calvano.tradingo.view.HomeScreen.WatchList_Fragment
import calvano.tradingo.view.base_activity.BaseActivity
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.login.PasswordActivity
import calvano.tradingo.view.market.fragment.market
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.viewmodel.SortDialogViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * Top-level, so one ItemListener is shared by every instance; it is set through setUpItemListener
 * and called with 0 by onBackPressed, and reading it before it is set throws
 * UninitializedPropertyAccessException.
 */
lateinit var listener : ItemListener

/**
 * The Google API and credential callbacks are implemented here, and the View.OnClickListener role
 * serves the three top-bar buttons.
 */
class HomeActivity : BaseActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, ResultCallback<CredentialRequestResult>,
    View.OnClickListener {
    private val TAG = "FigurePrintAuth"
    private val KEY_NAME = "mykey"
    private var fingerprintManager: FingerprintManager? = null
    private var keyStore: KeyStore? = null
    private var keyGenerator: KeyGenerator? = null
    private var cryptoObject: FingerprintManager.CryptoObject? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private lateinit var watchListViewModel: WatchListActivityViewModel
    lateinit var sortDialogViewModel: SortDialogViewModel
    lateinit var pictureInPictureParamsBuilder: PictureInPictureParams.Builder
    /**
     * Read from preferences in onCreate and passed to getWatchList.
     */
    var userid = ""

    /**
     * Runs when the activity gets a new intent while it exists; it closes an open quote box on
     * every page, not just the current one, before acting on the intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (Portfolio.Object.isQuotesIsOpen()) {
            Portfolio.Object.closeQuotesBox()
        }

        if (WatchList_Fragment.Object.isQuotesIsOpen()) {
            WatchList_Fragment.Object.closeQuotesBox()
        }

        if (Portfolio.Object.isQuotesIsOpen()) {
            Portfolio.Object.closeQuotesBox()
        }

        if (Dashboard_Fragment.isQuotesIsOpen()) {
            Dashboard_Fragment.closeQuotesBox()
        }
        // Sent with empty data and method "UpdateDashboard" to whatever receivers listen on
        // "update.dashboard".
        val intent_return_update = Intent("update.dashboard")
        intent_return_update.putExtra("data", "")
        intent_return_update.putExtra("method", "UpdateDashboard")
        sendBroadcast(intent_return_update)

        // The intent must be non-null here; one without a "pos" extra ends the method, leaving the
        // page and menu unchanged.
        var pos = intent!!.getStringExtra("pos") ?: return
        Log.e("posOnNewIntenet", pos)
        // The page switch sets the title and the pager; setUpMenu then gets the same position
        // string.
        setViewPagerPositionByPos(pos)
        setUpMenu(pos)
    }

    companion object {
        fun setUpItemListener(listenerParam: ItemListener) {
            listener = listenerParam
        }

        /**
         * Does nothing unless disableAutoSignIn is true; then each of the two static clients held
         * by LoginActivityNew and PasswordActivity that is non-null and connected gets auto
         * sign-in disabled.
         */
        fun signOut(disableAutoSignIn: Boolean) {
            if (disableAutoSignIn) {
                if (LoginActivityNew.mGoogleApiClient != null && LoginActivityNew.mGoogleApiClient.isConnected) {
                    Auth.CredentialsApi.disableAutoSignIn(LoginActivityNew.mGoogleApiClient)
                }

                if (PasswordActivity.mGoogleApiClient != null && PasswordActivity.mGoogleApiClient.isConnected) {
                    Auth.CredentialsApi.disableAutoSignIn(PasswordActivity.mGoogleApiClient)
                }
            }
        }

        /**
         * Set to this activity in onCreate; the annotation silences lint's static-field check for
         * holding an Activity statically.
         */
        @SuppressLint("StaticFieldLeak")
        var HomeActivityInstance: Activity? = null
        /**
         * These three views are assigned in onCreate and exposed statically alongside the
         * activity.
         */
        var bottomSheetBehavior: BottomSheetBehavior<*>? = null
        var bottomMenuHomeScreen: LinearLayout? = null
        var bottomSheetLayout: RelativeLayout? = null
        /**
         * The JvmName renames each property getter so it does not clash on the JVM with the
         * explicit isXxxVisible() function of the same name below.
         */
        @get:JvmName("getWatchlistVisible") var isWatchlistVisible = false
        @get:JvmName("getMarketVisible") var isMarketVisible = false
        @get:JvmName("getReportVisible") var isReportVisible = false
        fun isWatchlistVisible() = isWatchlistVisible
        fun isMarketVisible() = isMarketVisible
        fun isReportVisible() = isReportVisible
        /**
         * Last selected page index; written by onPageSelected, setViewPagerPositionByPos and
         * onBackPressed, and saved as "ExitPos" when the exit broadcast arrives.
         */
        var selecedViewPagerPosition = 0
        /**
         * Starts true because the pager opens on page 0, the dashboard.
         */
        @get:JvmName("getDashboardVisible") var isDashboardVisible = true
        @get:JvmName("getInternetAvailable") var isInternetAvailable = true
        fun isDashboardVisible() = isDashboardVisible
        fun isInternetAvailable() = isInternetAvailable

        fun getSelectedFragmentPos(): Int {
            return HomeActivity.selecedViewPagerPosition
        }

        /**
         * setDefaultNightMode applies process-wide, to every AppCompat activity, not just this
         * one.
         */
        fun setDayTheme() {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        fun setNighttheme() {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }

    override fun getExtendedClassName(): String {
        return localClassName
    }

    override fun getSelectedFragmentPosition(): String {
        // Reads the live pager index rather than the stored selecedViewPagerPosition.
        return vpHomeScreen.getCurrentItem().toString()
    }

    /**
     * Every attached fragment receives every result, whichever of them started the request;
     * RC_REQUEST (4) is then handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var fragmentManager = supportFragmentManager
        for (fragment in fragmentManager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        if (requestCode == RC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                showToast("Deleted")
                // On RESULT_OK the data intent must be present; the credential is taken from its
                // Credential.EXTRA_KEY extra.
                val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                onCredentialSuccess(credential)
            } else {
                Log.d("", "Request failed")
            }
        }
    }

    /**
     * Deletes the credential through mGoogleApiClient; on success it calls signOut(false), which
     * by its own check leaves auto sign-in untouched.
     */
    private fun onCredentialSuccess(credential: Credential) {
        Auth.CredentialsApi.delete(mGoogleApiClient, credential).setResultCallback(object :
            ResultCallback<Status> {
            override fun onResult(status: Status) {
                if (status.isSuccess) {
                    signOut(false)
                } else {
                    this@HomeActivity.showToast("Account Deletion Failed")
                }
            }
        })
    }

    /**
     * The toolbar becomes the action bar and is hidden at once, but still anchors the drawer
     * toggle; syncState sets the toggle icon to the drawer's current open or closed state.
     */
    private fun initSlideMenu() {
        val toolbar = findViewById(R.id.toolbarHomeScreen) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar
        actionBar?.hide()


        val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
        val navigationView = findViewById(R.id.nav_view) as NavigationView
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawer.addDrawerListener(toggle)
        toggle.syncState()

    }


    /**
     * Registered for "return.exitme" in onResume. Only method "FinishActivity" together with data
     * "true" stores the current page index as "ExitPos" and finishes; any other pair, including
     * missing extras, is only logged.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", data.toString())
            Log.e("ExitApp", method.toString())
            if (method.equals("FinishActivity") && data.equals("true")) {
                Log.e("ExitApp", "Final")
                MyPref.setValueToSharedPrefrence(
                    this@HomeActivity,
                    "ExitPos",
                    getSelectedFragmentPos().toString()
                )
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.e("OnResume", "HomeActivity")
        Log.e("ExitApp", "OnResumeHomeActivity")
        // Makes this activity the target of onNetworkConnectionChanged.
        ConnectivityReceiver.setConnectivityReceiverListener(this)

        val intentFilter = IntentFilter()
        intentFilter.addAction("return.response")
        val ExitMeIntentFilter = IntentFilter()
        ExitMeIntentFilter.addAction("return.exitme")
        // Registered on every resume; onDestroy unregisters it and tolerates it not being
        // registered.
        registerReceiver(exitMeBroadCast, ExitMeIntentFilter)
    }

    /**
     * Both hold the "pos" extra read in onCreate, defaulting to page "0".
     */
    var pos: String = "0"
    var fragmentPosition: String = "0"
    /**
     * Registered for CONNECTIVITY_CHANGE in onCreate and unregistered in onDestroy, so the two
     * calls stay paired over the activity's life.
     */
    private val connectivityReceiver = ConnectivityReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.home_activity)

        // Set first so static callers can reach this instance during the rest of setup.
        HomeActivityInstance = this@HomeActivity

        // Started on every creation; starting a service that is already running just delivers
        // another start command to it.
        this@HomeActivity.startService(Intent(this, BackgroundService::class.java))

        // PictureInPictureParams exists only from API 26, so on older devices this lateinit stays
        // unset and must not be read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pictureInPictureParamsBuilder = PictureInPictureParams.Builder()
        }
        // The sheet starts hidden; its callback mirrors each state change onto the blur overlay
        // and the sheet view.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheetDialogHomeScreen))
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // On hide: reset the sheet's own pager (not vpHomeScreen) to its first tab,
                    // hide the overlay, clear both price texts and hide the sheet view.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheetDialogHomeScreen))
                        val viewPager = findViewById<ViewPager>(R.id.vpPagerHomeScreen)
                        viewPager.currentItem = 0
                        val blurLayout = findViewById<LinearLayout>(R.id.blurlayoutHomeScreen)
                        blurLayout.visibility = View.GONE
                        val bottomSheetSymbol =
                            findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<View>(R.id.lastTradePrice) as TextView
                        val bottomSheetExchange =
                            findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<View>(R.id.lastTradePrice2) as TextView
                        // A failed text reset is logged so the sheet is still hidden below.
                        try {
                            bottomSheetSymbol.text = ""
                            bottomSheetExchange.text = ""
                        } catch (e: Exception) {
                            Log.e("SetValueToException", e.message)
                        }
                        val bottomSheetDialog = findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        bottomSheetDialog.visibility = View.GONE
                    }
                    // Expanded, collapsed and half-expanded all show the overlay and the sheet
                    // with the rounded background; only the hidden state removes them.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        findViewById<View>(R.id.bottomSheetDialogHomeScreen).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        val blurLayout = findViewById<LinearLayout>(R.id.blurlayoutHomeScreen)
                        blurLayout.visibility = View.VISIBLE
                        val bottomSheet = findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        bottomSheet.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        findViewById<View>(R.id.bottomSheetDialogHomeScreen).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        val blurLayout = findViewById<LinearLayout>(R.id.blurlayoutHomeScreen)
                        blurLayout.visibility = View.VISIBLE
                        val bottomSheet = findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        bottomSheet.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        findViewById<View>(R.id.bottomSheetDialogHomeScreen).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        val bottomSheet = findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        bottomSheet.visibility = View.VISIBLE
                        val blurLayout = findViewById<LinearLayout>(R.id.blurlayoutHomeScreen)
                        blurLayout.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                Log.e("SlidingMovement", "True")
            }
        })

        val inflater = LayoutInflater.from(this)

        val v = inflater.inflate(R.layout.tab_row_textview, null, false)

        // Three tabs in this order: QUOTES, MARKET DEPTH, ANALYSIS; fill gravity spreads them
        // across the width.
        tab_layoutBottomSheetHomeScreen.addTab(tab_layoutBottomSheetHomeScreen.newTab().setText("QUOTES"))
        tab_layoutBottomSheetHomeScreen.addTab(
            tab_layoutBottomSheetHomeScreen
                .newTab()
                .setText("MARKET DEPTH")
        )
        tab_layoutBottomSheetHomeScreen.addTab(tab_layoutBottomSheetHomeScreen.newTab().setText("ANALYSIS"))
        tab_layoutBottomSheetHomeScreen.tabGravity = TabLayout.GRAVITY_FILL
        registerReceiver(
            connectivityReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )


        // Resets the "isFingerCheck" preference to "NO" each time the activity is created.
        MyPref.setValueToSharedPrefrence(this@HomeActivity, "isFingerCheck", "NO")
        // A stored "userid" is required; without it the !! throws here.
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")!!

        watchListViewModel = ViewModelProviders.of(this).get(WatchListActivityViewModel::class.java)


        bottomMenuHomeScreen = findViewById<LinearLayout>(R.id.blurlayoutHomeScreen)
        bottomSheetLayout = findViewById<RelativeLayout>(R.id.bottomSheetLayoutHomeScreen)

        // A missing "pos" extra yields null, which the non-null String assignment rejects with an
        // exception; the catch then falls back to page "0".
        if (intent != null) {
            try {
                pos = intent.getStringExtra("pos")
                fragmentPosition = intent.getStringExtra("pos")
                Log.e("HomePosTry", fragmentPosition.toString())
            } catch (e: Exception) {
                pos = "0"
            }
        } else {
            pos = "0"
        }
        Log.e("HomePosTry", fragmentPosition.length.toString())
        // setUpMenu gets the position now, but the pager page is set later, after the adapter
        // exists, since setCurrentItem does nothing on a pager without an adapter.
        setUpMenu(pos)
        initSlideMenu()

        val actionBar: ActionBar? = supportActionBar
        actionBar?.hide()

        // Five pages; an offscreen limit of 5 keeps every page's fragment alive once created
        // instead of destroying distant ones.
        vpHomeScreen.adapter = FundTransferViewPagerAdapter(supportFragmentManager, 5)
        vpHomeScreen.setOffscreenPageLimit(5)


        // Tapping the overlay only closes the current page's quote box, if one is open.
        blurlayoutHomeScreen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                isAnyFragmentQuotesIsOpen()
            }
        })

        vpHomeScreen?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Updates the page flags and broadcasts the new position on "update.menu_selection".
            // On page 0 it also reloads the dashboard's two index titles from preferences.
            // The title and the bottom bar follow the page as that page's bottom-bar click sets
            // them (its setCurrentItem of the page already shown does not call back here).
            override fun onPageSelected(position: Int) {
                selecedViewPagerPosition = position
                // Bottom-bar items in page order: 0 home, 1 watchlist, 2 ask, 3 market, 4 reports.
                findViewById<LinearLayout>(listOf(R.id.menuHomeLL, R.id.menuWatchlistLL, R.id.menuAskLL, R.id.menuMarketLL, R.id.menuReportsLL)[position]).callOnClick()
                // Position 2 matches no branch, so the four flags keep the values from the
                // previous page.
                if (position == 0) {
                    isDashboardVisible = true
                    isWatchlistVisible = false
                    isMarketVisible = false
                    isReportVisible = false
                } else if (position == 1) {
                    isDashboardVisible = false
                    isWatchlistVisible = true
                    isMarketVisible = false
                    isReportVisible = false
                } else if (position == 3) {
                    isDashboardVisible = false
                    isWatchlistVisible = false
                    isMarketVisible = true
                    isReportVisible = false
                } else if (position == 4) {
                    isDashboardVisible = false
                    isWatchlistVisible = false
                    isMarketVisible = false
                    isReportVisible = true
                }
                val intent_return_update = Intent("update.menu_selection")
                intent_return_update.putExtra("data", position.toString())
                intent_return_update.putExtra("method", "menu_selection")
                sendBroadcast(intent_return_update)
                if (position == 0) {
                    findViewById<FiraSans_TextView>(R.id.titleIndex1_dash).setText(
                        MyPref.getValueFromSharedPrefrence(
                            this@HomeActivity,
                            "FirstIndex"
                        )
                    )
                    findViewById<FiraSans_TextView>(R.id.titleIndex2_dash).setText(
                        MyPref.getValueFromSharedPrefrence(
                            this@HomeActivity,
                            "SecondIndex"
                        )
                    )
                    findViewById<FiraSans_TextView>(R.id.ExchangeIndex1_dash).setText(
                        MyPref.getValueFromSharedPrefrence(
                            this@HomeActivity,
                            "FirstIndexExchange"
                        )
                    )
                    findViewById<FiraSans_TextView>(R.id.ExchangeIndex2_dash).setText(
                        MyPref.getValueFromSharedPrefrence(
                            this@HomeActivity,
                            "SecondIndexExchange"
                        )
                    )
                    // A stored type of "INDEX" shows the word "Index"; anything else, including no
                    // stored value, shows the stored company name.
                    if (MyPref.getValueFromSharedPrefrence(this@HomeActivity, "FirstIndexType").equals("INDEX")) {
                        findViewById<FiraSans_TextView>(R.id.companyNameNifty_dash).setText("Index")
                    } else {
                        findViewById<FiraSans_TextView>(R.id.companyNameNifty_dash).setText(
                            MyPref.getValueFromSharedPrefrence(
                                this@HomeActivity,
                                "FirstIndexCompany"
                            )
                        )
                    }
                    if (MyPref.getValueFromSharedPrefrence(this@HomeActivity, "SecondIndexType").equals("INDEX")) {
                        findViewById<FiraSans_TextView>(R.id.CompanyNameSensex_dash).setText("Index")
                    } else {
                        findViewById<FiraSans_TextView>(R.id.CompanyNameSensex_dash).setText(
                            MyPref.getValueFromSharedPrefrence(
                                this@HomeActivity,
                                "SecondIndexCompany"
                            )
                        )
                    }
                }
                // By the time this callback runs vpHomeScreen.currentItem already equals position,
                // so the bar colours follow the new page.
                setTopBarAccordingToPos()
            }

        })
        // The page listener is already attached, so moving from page 0 to another start page fires
        // onPageSelected; a start page of 0 fires nothing because it is already current.
        setViewPagerPositionByPos(pos)
        setTopBarAccordingToPos()
        menuButtonHomeScreen.setOnClickListener(this)
        notificationBtnHomeScreen.setOnClickListener(this)
        searchBtnHomeScreen.setOnClickListener(this)
        // getWatchList only registers a LiveData observer, and LiveData.observe must be called on
        // the main thread, hence Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Main) {
            getWatchList(userid, "NSE", false)
        }
    }

    /**
     * Request code matched in onActivityResult.
     */
    private val RC_REQUEST = 4
    /**
     * Watch list entries as strings, handed to SearchActivity under the "item" extra.
     */
    val watchlist_item = ArrayList<String>()
    /**
     * On "NOT OK", one exact server message shows an empty-watchlist dialog and every other error
     * is only logged. On success, data is decoded with AppConfig.getJSON_FromEncryptedString and
     * its "values" array replaces watchlist_item, but only when non-empty, so an empty reply keeps
     * the previous entries.
     */
    suspend fun getWatchList(userid: String, exch: String, isSetDefault: Boolean) {
        watchListViewModel.getWatchListData(this@HomeActivity, userid, exch)
            .observe(this@HomeActivity, androidx.lifecycle.Observer<AuthResponse> { authModal ->
                if (authModal?.status.equals("NOT OK")) {
                    // Exact comparison, trailing space included; any change in the server's
                    // wording sends the reply to the log-only branch.
                    if (authModal?.errorMessage.equals("Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28. ")) {
                        Log.e("UnblockUser", authModal?.errorMessage.toString())
                        val builder = AlertDialog.Builder(this@HomeActivity)
                        builder.setMessage("Your watchlist is empty please add scrip on it.")
                            .setCancelable(false)
                            .setPositiveButton(
                                "OK",
                                DialogInterface.OnClickListener { dialog, id ->
                                })

                        val alert = builder.create()
                        alert.show()
                    } else {
                        Log.e("UnblockUser", authModal?.errorMessage.toString())
                    }
                } else {
                    Log.e("WatchListResponse",
                        AppConfig.getJSON_FromEncryptedString(authModal?.data.toString()).toString())
                    val gson = Gson()
                    var jsonObject = JSONObject(AppConfig.getJSON_FromEncryptedString(authModal?.data.toString()).toString())
                    val jsonArrayValues = JSONArray(jsonObject.get("values").toString())

                    if (jsonArrayValues.length() > 0) {
                        watchlist_item.clear()
                        // Each element is stored through toString, so object elements are kept as
                        // their JSON text.
                        for (i in 0..jsonArrayValues.length() - 1) {
                            watchlist_item.add(jsonArrayValues.get(i).toString())
                        }
                    }
                }
            })
    }

    override fun onConnected(p0: Bundle?) {
        TODO("not implemented")
    }

    override fun onConnectionSuspended(p0: Int) {
        TODO("not implemented")
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        TODO("not implemented")
    }

    override fun onResult(p0: CredentialRequestResult) {
        TODO("not implemented")
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.home_activity
    }

    /**
     * FragmentStatePagerAdapter creates each page through getItem; any position past 4 also gets a
     * ReportsFragment.
     */
    class FundTransferViewPagerAdapter(
        fm: FragmentManager,
        internal var mNumOfTabs: Int
    ) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {

            when (position) {
                0 -> return Dashboard_Fragment().newInstance()
                1 -> return WatchList_Fragment().newInstance()
                2 -> return Portfolio()
                3 -> return Market_price_Fragment().newInstance()
                4 -> return ReportsFragment()

                else -> return ReportsFragment()
            }
        }

        /**
         * With this empty body the adapter's saved page states are not read back, so after
         * recreation getItem builds each page anew.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            //NOTE: required to NOT save state
        }


        override fun getCount(): Int {
            return mNumOfTabs
        }

        /**
         * Only positions 0 and 1 have titles; every other page returns null.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "EQUITY"
                1 -> return "COMMODITY"
            }

            return null
        }

    }

    fun showToast(s: String) {

    }

    /**
     * super.onBackPressed is never called, so back never finishes the activity directly. Pages 1
     * and 2 close a quote box, else tell listener itemClicked(0) when a dialog or filter is open,
     * else go home; page 3 closes its quote box or goes home; page 4 always goes home; page 0
     * closes its quote box or asks to exit.
     */
    override fun onBackPressed() {
        if (vpHomeScreen.currentItem == 1) {
            if (WatchList_Fragment.Object.isQuotesIsOpen()) {
                WatchList_Fragment.Object.closeQuotesBox()
            } else if (WatchList_Fragment.Object.isDialogIsOpen()) {
                listener.itemClicked(0)
            } else {
                vpHomeScreen.setCurrentItem(0)
                HomeActivity.selecedViewPagerPosition = 0
                homeTitlebar.setText("Home")
                setDefaultBottomMenu()
            }
            setTopBarAccordingToPos()
        } else if (vpHomeScreen.currentItem == 2) {
            if (Portfolio.Object.isQuotesIsOpen()) {
                Portfolio.Object.closeQuotesBox()
            } else if (Portfolio.Object.isPositionFilterDialogVisible()) {
                listener.itemClicked(0)
            } else {
                vpHomeScreen.setCurrentItem(0)
                HomeActivity.selecedViewPagerPosition = 0
                homeTitlebar.setText("Home")
                setDefaultBottomMenu()
            }
            setTopBarAccordingToPos()
        } else if (vpHomeScreen.currentItem == 3) {
            if (market.isQuotesIsOpen()) {

                market.closeQuotesBox()
            } else {
                vpHomeScreen.setCurrentItem(0)
                HomeActivity.selecedViewPagerPosition = 0
                homeTitlebar.setText("Home")
                setDefaultBottomMenu()
                setTopBarAccordingToPos()
            }
        } else if (vpHomeScreen.currentItem == 4) {
            vpHomeScreen.setCurrentItem(0)
            HomeActivity.selecedViewPagerPosition = 0
            homeTitlebar.setText("Home")
            setDefaultBottomMenu()
            setTopBarAccordingToPos()
        } else if (vpHomeScreen.currentItem == 0) {
            if (Dashboard_Fragment.isQuotesIsOpen()) {
                Dashboard_Fragment.closeQuotesBox()
            } else {
                val builder = AlertDialog.Builder(this@HomeActivity)
                builder.setMessage("Want to exit the app?")
                    .setCancelable(false)
                    .setNegativeButton(
                        "No",
                        DialogInterface.OnClickListener { dialog, id ->
                            dialog.dismiss()
                        })
                    .setPositiveButton(
                        "Yes",
                        DialogInterface.OnClickListener { dialog, id ->
                            dialog.dismiss()
                            // finishAffinity finishes this task's activities, then System.exit(0)
                            // ends the process without waiting for them to be destroyed.
                            finishAffinity()
                            System.exit(0)
                        })

                val alert = builder.create()
                alert.show()
            }
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Only a lost connection acts; any exception from showing the dialog is swallowed.
        if (isConnected == false)
            try {
                AppUtilsJava.showDialogInternetNotAvailable(this@HomeActivity)
            } catch (e: Exception) {
            }
    }

    /**
     * Marks home as selected in the bottom bar and every other item as unselected.
     */
    fun setDefaultBottomMenu() {

        homeMenu.setImageResource(R.drawable.bottom_home_selected)
        homeMenuText.setTextColor(getResources().getColor(R.color.bottomMenuSelectedColor))

        watchListMenu.setImageResource(R.drawable.bottom_watchlist)
        watchListMenuText.setTextColor(getResources().getColor(R.color.bottomMenuTextColor))

        askMenu.setImageResource(R.drawable.bottom_ask)
        askMenuText.setTextColor(getResources().getColor(R.color.bottomMenuTextColor))

        marketMenu.setImageResource(R.drawable.bottom_market)
        marketMenuText.setTextColor(getResources().getColor(R.color.bottomMenuTextColor))

        reportsMenu.setImageResource(R.drawable.bottom_reports)
        reportsMenuText.setTextColor(getResources().getColor(R.color.bottomMenuTextColor))
    }

    fun setTopBarAccordingToPos() {
        // Page 0 gets the dashboard bar colour with white icons and title; every other page gets
        // the default bar.
        if (vpHomeScreen.currentItem == 0) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.dashboard_appbar))
            menuButtonHomeScreen.setImageResource(R.drawable.menu_icon_white)
            homeTitlebar.setTextColor(Color.parseColor("#ffffff"))
            searchBtnHomeScreen.setImageResource(R.drawable.white_search_icon_top)
            notificationBtnHomeScreen.setImageResource(R.drawable.white_notification_icon)

        } else {
            setDefaultTopBar()
        }
    }

    fun setDefaultTopBar() {
        titleBar.setBackgroundColor(getResources().getColor(R.color.topBarColor))
        menuButtonHomeScreen.setImageResource(R.drawable.menu_icon)
        homeTitlebar.setTextColor(getResources().getColor(R.color.topBarTextColor))
        searchBtnHomeScreen.setImageResource(R.drawable.search_icon_top)
        notificationBtnHomeScreen.setImageResource(R.drawable.notification_icon)


    }

    override fun onClick(v: View?) {
        // The id is read without a null check, so v must be non-null. Each button first tries to
        // close an open quote box and acts only if none was open, so one tap either closes the box
        // or runs the action.
        when (v!!.id) {
            R.id.menuButtonHomeScreen -> {
                if (!isAnyFragmentQuotesIsOpen()) {
                    drawer_layout.openDrawer(Gravity.LEFT)
                }
            }

            R.id.searchBtnHomeScreen -> {
                if (!isAnyFragmentQuotesIsOpen()) {
                    val i = Intent(this@HomeActivity, SearchActivity::class.java)
                    i.putExtra("WatchList", "Search")
                    i.putStringArrayListExtra("item", watchlist_item)
                    i.putExtra("action", "search")
                    startActivity(i)
                }
            }

            R.id.notificationBtnHomeScreen -> {
                if (!isAnyFragmentQuotesIsOpen()) {
                    val i = Intent(this@HomeActivity, notification_activity::class.java)
                    i.putExtra("pos", "")
                    i.putExtra("openPlaceOrderDirect", false)
                    startActivity(i)
                }
            }


        }
    }

    /**
     * Accepts "0" to "4"; any other string changes nothing. Moving to another page fires
     * onPageSelected, which updates the flags and the bottom bar; the title set here stays.
     */
    fun setViewPagerPositionByPos(pos: String) {
        if (pos.equals("0")) {
            homeTitlebar.setText("Home")
            vpHomeScreen.setCurrentItem(0)
            HomeActivity.selecedViewPagerPosition = 0
        } else if (pos.equals("1")) {
            homeTitlebar.setText("Watchlist")
            vpHomeScreen.setCurrentItem(1)
            selecedViewPagerPosition = 1
        } else if (pos.equals("2")) {
            homeTitlebar.setText("Portfolio")
            vpHomeScreen.setCurrentItem(2)
            selecedViewPagerPosition = 2
        } else if (pos.equals("3")) {
            homeTitlebar.setText("Markets")
            vpHomeScreen.setCurrentItem(3)
            selecedViewPagerPosition = 3
        } else if (pos.equals("4")) {
            homeTitlebar.setText("Reports")
            vpHomeScreen.setCurrentItem(4)
            selecedViewPagerPosition = 4
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Closes the open quote box as a side effect and reports whether it did. The fragment checked
     * follows the current page: 0 checks the dashboard, 1 the watch list, 2 the portfolio and 3
     * the market.
     */
    fun isAnyFragmentQuotesIsOpen(): Boolean {
        var isQuoteOpened = false

        if (vpHomeScreen.currentItem == 0) {
            if (Dashboard_Fragment.isQuotesIsOpen()) {
                Dashboard_Fragment.closeQuotesBox()
                isQuoteOpened = true
            }
        } else if (vpHomeScreen.currentItem == 1) {
            if (WatchList_Fragment.Object.isQuotesIsOpen()) {

                WatchList_Fragment.Object.closeQuotesBox()
                isQuoteOpened = true
            }
        } else if (vpHomeScreen.currentItem == 2) {
            if (Portfolio.Object.isQuotesIsOpen()) {
                Portfolio.Object.closeQuotesBox()
                isQuoteOpened = true
            }
        } else if (vpHomeScreen.currentItem == 3) {
            if (market.isQuotesIsOpen()) {
                market.closeQuotesBox()
                isQuoteOpened = true
            }
        }
        return isQuoteOpened
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // connectivityReceiver was registered unconditionally in onCreate, so it is unregistered
        // without a guard.
        unregisterReceiver(connectivityReceiver)

        // exitMeBroadCast is registered only in onResume, so it may not be registered; only that
        // IllegalArgumentException is ignored and any other is rethrown.
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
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
}
