/*
 * Runs a watchlist screen for exchange-traded symbols. It loads the user's watchlists through
 * WatchListActivityViewModel, lists the chosen list's symbols in a RecyclerView, and opens a
 * bottom sheet with quote, market-depth and analysis pages when a row is tapped. onCreate wires
 * the drawer, bottom sheet and buttons and starts the first getWatchList request; that request's
 * observer picks the list name, fills the dropdown names and then requests that list's shares, and
 * onResume repeats both requests and registers the broadcast receivers. Live prices arrive through
 * getUpdatedFeed, which rewrites rows by the position of their token, so watchListDataList and the
 * parallel NonSwipable string lists must keep the same positions. Buying or selling from the sheet
 * posts an encrypted quotes request and opens the order screen with the reply.
 */
package calvano.tradingo.view.watchlist

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.stock_assistant.StockAssistantActivity
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.LockableBottomSheetBehavior
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.SharedPrefs
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.HomeScreen.InternetConnectionReciever
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.market.limitsDetails
import calvano.tradingo.view.market.market_price
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.setting.settingActivity
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.SearchActivityViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel
import com.calvano.trading.Adapter.NormalWatchListAdapter
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.priverel.android.Chart
import com.warkiz.widget.IndicatorSeekBar
import java.util.ArrayList
import java.util.Collections
import kotlinx.android.synthetic.main.activity_watch_list2.*
import kotlinx.android.synthetic.main.activity_watch_list2.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity itself implements the adapter callbacks, the feed and quotes callbacks,
 * connectivity changes, the Google API client callbacks and drawer item selection, so all of those
 * sources call back into this one object and share its fields.
 */
class WatchList : AppCompatActivity(), ItemListener, OnStartDragListener, QuotesListner,
    ShowFeedData, ConnectivityReceiver.ConnectivityReceiverListener, ResultCallback<CredentialRequestResult>,
    GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
    NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned from AppConfig.getMixpanel in onCreate. itemClicked tracks an event on it, so it
     * must be set before any row can be tapped.
     */
    lateinit var mixpanel: MixpanelAPI

    /**
     * Taken from the bottomSheetDialog view in onCreate and started hidden. Its state decides what
     * the menu button, the back key and a row tap do, and the pager's touch listener moves it
     * between hidden, collapsed and expanded.
     */
    internal var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Filled from the userid preference in onCreate and passed to every view-model request. The
     * buy and sell handlers read the preference again into a local of the same name instead of
     * using this field.
     */
    var userid: String = ""

    /**
     * Sort choice, kept across openings of the sort dialog: 1 and 2 sort by name, 3 and 4 by
     * price, as listed in the apply handler. The start value 0 highlights nothing and makes apply
     * leave the order as it is.
     */
    var selectedPosition: Int = 0
    /**
     * Pixel coordinates of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2) on the
     * bottom-sheet pager. Their differences decide which swipe the touch listener acts on.
     */
    var x1: Float = 0f
    var x2: Float = 0f
    var y1: Float = 0f
    var y2: Float = 0f
    /**
     * Names of the user's watchlists other than the one shown. Each getWatchList reply rebuilds
     * it, and the search paths send it to SearchActivity as the item extra.
     */
    val item = arrayListOf<String>()
    /**
     * Minimum travel in pixels along one axis before a pager touch counts as a swipe. For example,
     * dx 40 and dy 200 is a vertical swipe, while dx 40 and dy 90 is a tap.
     */
    var MIN_DISTANCE = 150
    var firstItemCloseValue = "0"
    var secondItemCloseValue = "0"

    var typeOfList = ""

    var typeOfListNonSwipable = ""

    /**
     * Token of the symbol open in the bottom sheet, set by itemClicked. getUpdatedFeed writes a
     * feed price into the sheet and rebroadcasts it only when the feed token equals this value.
     */
    var scripTokenForFeedFileter: String? = ""

    /**
     * Set to the tapped row position by itemClicked; the starting value is replaced on the first
     * tap.
     */
    var clickedPosition = 9999

    /**
     * Registered for a custom action in onResume and unregistered in onPause or onStop, always
     * together with getLiveFeedService.
     */
    private val internetConnectionReciever: InternetConnectionReciever =
        InternetConnectionReciever()

    lateinit var searchViewModel: SearchActivityViewModel

    /**
     * Built with this activity when the activity object is created. It is registered for the
     * return.liveFeed broadcast only between onResume and onPause.
     */
    private val getLiveFeedService: LiveFeedReceiver = LiveFeedReceiver(this)
    /**
     * Set in onCreate. Every watchlist request goes through it, so it must be assigned before
     * getWatchList or any delete or sort call runs; both onCreate's launch and onResume come after
     * the assignment.
     */
    lateinit var watchListViewModel: WatchListActivityViewModel

    private var indexViewModel: IndexViewModel? = null

    var quotesData: QuotesResponse? = null

    //GOOGLE LOGIN
    private val RC_REQUEST = 4
    /**
     * Null until setUpGoogleApiClient builds and connects it. onCredentialSuccess passes it to the
     * credential delete call.
     */
    private var mGoogleApiClient: GoogleApiClient? = null

    /**
     * Exchange argument for getWatchListData in onCreate, the save-order button and onResume. The
     * delayed block in onResume declares a local exch with the same name that shadows this field.
     */
    var exch = "nse"

    /**
     * Adapter that getUpdatedFeed notifies after replacing a row. The sort dialog's apply handler
     * swaps in the adapter it attaches, so live updates reach the list on screen.
     */
    var adapterNormal: NormalWatchListAdapter? = null

    /**
     * True while the watchListItemsDialog dropdown is visible. While it is true, several click
     * handlers only close the dropdown and consume the click instead of doing their own action.
     */
    var watchListItemDialogOpened = false

    /**
     * ItemTouchHelper used for drag reordering; onStartDrag does nothing while it is null.
     */
    var helper: ItemTouchHelper? = null

    /**
     * One fragment instance, reused by every tap on the watchlist name that getWatchList wires.
     */
    val bottomSheetFragmentWatchList = BottomSheetFragmentWatchlist()

    /**
     * Name of the watchlist on screen. getWatchList keeps it when the server still lists it. The
     * set-default, delete, sort, add and item-delete actions all send it.
     */
    var mwname = ""
    /**
     * Parallel lists: position i in each one describes the same symbol. sortMarketWatch walks
     * symbolname, exchSeg and token by index, and deleteItemForPositon reads exchange and token,
     * so these lists must be filled and cleared together.
     */
    var symbolname = arrayListOf<String>()
    var companyname = arrayListOf<String>()
    var high = arrayListOf<String>()
    var low = arrayListOf<String>()
    var exchange = arrayListOf<String>()
    var maxQty = arrayListOf<String>()
    var tradSym = arrayListOf<String>()
    var perChange = arrayListOf<String>()
    var change = arrayListOf<String>()
    var token = arrayListOf<String>()
    var exchSeg = arrayListOf<String>()


    /**
     * A second set of parallel lists. itemClicked and getUpdatedFeed index them with the same
     * position as watchListDataList, so the NonSwipable lists and watchListDataList must hold the
     * same symbols in the same order.
     */
    var symbolnameNonSwipable = arrayListOf<String>()
    var companynameNonSwipable = arrayListOf<String>()
    var highNonSwipable = arrayListOf<String>()
    var lowNonSwipable = arrayListOf<String>()
    var exchangeNonSwipable = arrayListOf<String>()
    var maxQtyNonSwipable = arrayListOf<String>()
    var tradSymNonSwipable = arrayListOf<String>()
    var perChangeNonSwipable = arrayListOf<String>()
    var changeNonSwipable = arrayListOf<String>()
    var tokenNonSwipable = arrayListOf<String>()
    var exchSegNonSwipable = arrayListOf<String>()

    /**
     * Rows of the RecyclerView, passed by reference to each NormalWatchListAdapter built here.
     * getUpdatedFeed replaces entries in place and the sort dialog sorts it in place, so the
     * adapter works on the same list object.
     */
    var watchListDataList = arrayListOf<WatchListData>()


    /**
     * Starts a drag for the row the adapter passes in. Because of the null check, drags are
     * ignored until helper is assigned.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        if (helper != null) {
            helper?.startDrag(viewHolder)
        }
    }
    //Drag and drop end

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Shows the shared no-internet dialog when connectivity drops and dismisses it when it
        // returns.
        if (!isConnected) {
            AppUtilsJava.showDialogInternetNotAvailable(this)
        } else {
            AppUtilsJava.dismissDialogInternetNotAvailable()
        }
    }

    /**
     * setContentView must come first, because the synthetic view properties used below read from
     * that layout. bottomSheetBehavior is created before any click handler that reads it can fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_list2)
        initSlideMenu()
        // Empties the list shared through the companion object, so quotes gathered by an earlier
        // instance of this screen do not carry over.
        Object.quotesValueArrayList.clear()
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")
        mixpanel = AppConfig.getMixpanel(this)
        val props = JSONObject()
        // Tracks the screen opening with the sAccountId preference as ClientId; itemClicked tracks
        // quote openings the same way.
        props.put("ClientId",
                MyPref.getValueFromSharedPrefrence(this@WatchList, "sAccountId")
        )
        mixpanel.track("Watchlist Opened", props)
        // Starts the encrypted user-detail request at once. Its reply goes to UserDetailCallback,
        // independently of the watchlist requests below.
        getUserDetail()
        // Connects the websocket with an empty subscription string. onResume connects again 1.5
        // seconds after each resume, with the two index tokens.
        WebsocketClient.connect_to_server(
                this, "",
                MyPref.getValueFromSharedPrefrence(this, "userSessionId"),
                MyPref.getValueFromSharedPrefrence(this, "userid")
        )
        // The drawer opens only once the bottom sheet is hidden; otherwise the sheet is hidden first.
        menuButton.setOnClickListener {
            if (null != bottomSheetBehavior && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN)
                drawer_layout.openDrawer(Gravity.LEFT)
            else bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
        listviewBox as ViewGroup
        searchViewModel =
                ViewModelProviders.of(this@WatchList).get(SearchActivityViewModel::class.java)
        AppConfigJava.setStatusBarColor(this@WatchList, window, "#A2A2A2")
        adapterNormal =
                NormalWatchListAdapter(watchListDataList, this@WatchList)
        watchRecycleView.disableItemAnimator()
        topTitleBar.visibility = View.GONE
        // BottomSheetBehavior.from throws if bottomSheetDialog is not a CoordinatorLayout child
        // with a bottom-sheet behavior. Starting it hidden keeps the sheet off screen until a row
        // is tapped.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetDialog)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        bottomSheetBehavior?.setBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Closing the sheet resets it for the next symbol: the pager returns to the
                    // first page, the blur layer hides, and both price lines are emptied.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetDialog)
                        bottomSheetDialog.vpPager.currentItem = 0
                        blurlayout.visibility = View.GONE
                        val lastTradePrice = bottomSheetDialog.findViewById<View>(
                                calvano.tradingo.justrade.R.id.lastTradePrice
                        ) as TextView
                        val lastTradePrice2 = bottomSheetDialog.findViewById<View>(
                                calvano.tradingo.justrade.R.id.lastTradePrice2
                        ) as TextView
                        try {
                            lastTradePrice.text = ""
                            lastTradePrice2.text = ""
                        } catch (e: java.lang.Exception) {
                            Log.e("SetValueToException", e.message)
                        }
                    }
                    // Expanded, collapsed and half-expanded all set the same rounded background
                    // and show the blur layer. Dragging and settling states change nothing.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        bottomSheetDialog.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        blurlayout.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        bottomSheetDialog.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        blurlayout.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        bottomSheetDialog.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        blurlayout.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                Log.e("SlidingMovement", "True")
            }
        })
        LayoutInflater.from(this).inflate(R.layout.tab_row_textview, null, false)
        // These three tabs last only until itemClicked calls setupWithViewPager, which replaces
        // them with the adapter's page titles. Their count is read at that point as the pager's
        // page count.
        tab_layoutBottomSheet.addTab(tab_layoutBottomSheet.newTab().setText("QUOTES"))
        tab_layoutBottomSheet.addTab(
                tab_layoutBottomSheet.newTab().setText("MARKET DEPTH")
        )
        tab_layoutBottomSheet.addTab(tab_layoutBottomSheet.newTab().setText("ANALYSIS"))
        tab_layoutBottomSheet.tabGravity = TabLayout.GRAVITY_FILL
        typeOfList = "normal"
        // Tapping sort while the dropdown is open only closes it and restores the down arrow;
        // otherwise it opens the sort dialog.
        sortWatchList.setOnClickListener {
            if (watchListItemDialogOpened) {
                watchListItemsDialog.visibility = View.GONE
                watchListItemDialogOpened = false
                nameOfWatchlist.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                                this@WatchList,
                                R.drawable.ic_down_arrow
                        ),
                        null
                )
            } else shortDialog()
        }
        notificationBtn.setOnClickListener {
            val intent = Intent(this@WatchList, notification_activity::class.java)
            intent.putExtra("pos", "")
            intent.putExtra("openPlaceOrderDirect", false)
            startActivity(intent)
        }
        // A tap on the list area always closes the dropdown and resets the arrow, whether or not
        // the dropdown was open.
        recycleParent.setOnClickListener {
            watchListItemsDialog.visibility = View.GONE
            watchListItemDialogOpened = false
            nameOfWatchlist.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(
                            this@WatchList,
                            R.drawable.ic_down_arrow
                    ),
                    null
            )
        }
        // Unlike edit and add, search closes the dropdown and still goes on to open
        // SearchActivity, passing the other watchlist names in item.
        searchBtn.setOnClickListener {
            if (watchListItemDialogOpened) {
                watchListItemsDialog.visibility = View.GONE
                watchListItemDialogOpened = false
                nameOfWatchlist.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                                this@WatchList,
                                R.drawable.ic_down_arrow
                        ),
                        null
                )
            }
            Log.e("ItemSize", item.size.toString())
            val i = Intent(this@WatchList, SearchActivity::class.java)
            i.putExtra("WatchList", "Search")
            i.putStringArrayListExtra("item", item)
            i.putExtra("action", "search")
            startActivity(i)
        }
        watchListViewModel =
                ViewModelProviders.of(this@WatchList).get(WatchListActivityViewModel::class.java)
        indexViewModel =
                ViewModelProviders.of(this@WatchList).get(IndexViewModel::class.java)
        headingEdit.visibility = View.GONE
        // Passes the text of the header, not mwname, to EditWatchList. The two match once
        // getWatchList has set both.
        editWatchList.setOnClickListener {
            if (watchListItemDialogOpened) {
                watchListItemsDialog.visibility = View.GONE
                watchListItemDialogOpened = false
                nameOfWatchlist.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                                this@WatchList,
                                R.drawable.ic_down_arrow
                        ),
                        null
                )
            } else {
                val intent = Intent(this@WatchList, EditWatchList::class.java)
                intent.putExtra("Mwname", nameOfWatchlist.text.toString())
                startActivity(intent)
            }
        }
        setDefaultWatchlist.setOnClickListener {
            val builder = AlertDialog.Builder(this@WatchList)
            builder.setTitle("Default WatchList!")
            builder.setMessage("Sure to make " + mwname + " as Default?")
            // OK runs setDefaultWatchList in the view model's scope, which is cancelled when that
            // view model is cleared, unlike the GlobalScope launches used elsewhere here.
            builder.setPositiveButton(
                    "OK"
            ) { dialog, which ->
                watchListViewModel.viewModelScope.launch(Dispatchers.Main) {
                    setDefaultWatchList()
                }
            }
            builder.setNegativeButton("CANCEL") { dialog, which -> dialog.dismiss() }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        askChhotu.setOnClickListener {
            val intent = Intent(this@WatchList, StockAssistantActivity::class.java)
            startActivity(intent)
        }
        deleteWatchlist.setOnClickListener {
            val builder = AlertDialog.Builder(this@WatchList)
            builder.setTitle("Delete WatchList!")
            builder.setMessage("Sure to delete " + mwname + "?")
            builder.setPositiveButton(
                    "OK"
            ) { dialog, which ->
                watchListViewModel.viewModelScope.launch(Dispatchers.Main) {
                    deleteWatchList()
                    // HomeActivity starts as soon as deleteWatchList returns, without waiting for
                    // a value on the LiveData it observes. CLEAR_TOP with NEW_TASK closes the
                    // activities above an existing HomeActivity in its task.
                    startActivity(
                            Intent(
                                    this@WatchList,
                                    HomeActivity::class.java
                            ).putExtra("openWatchListFragment", "")
                                    .addFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                    )
                    )
                }
            }

            builder.setNegativeButton("CANCEL") { dialog, which -> dialog.dismiss() }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        // Opens SearchActivity in buy mode for the shown watchlist. item is sent as null here,
        // while the search paths send the name list.
        addToWatchList.setOnClickListener {
            if (watchListItemDialogOpened) {
                watchListItemsDialog.visibility = View.GONE
                watchListItemDialogOpened = false
                nameOfWatchlist.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                                this@WatchList,
                                R.drawable.ic_down_arrow
                        ),
                        null
                )
            } else {
                val intent = Intent(this@WatchList, SearchActivity::class.java)
                intent.putExtra("WatchList", mwname)
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("action", "buy")
                startActivity(intent)
            }
        }
        saveOrder.setOnClickListener {
            // GlobalScope is not tied to this activity's lifecycle, so the request runs even if
            // the screen has been closed; the list is then read again in its new order.
            GlobalScope.launch(Dispatchers.Main) {
                sortMarketWatch()
                getWatchList(userid, exch, false)
            }
        }
        // First watchlist load. The observer inside getWatchList then requests the shares of
        // whichever list it picks.
        GlobalScope.launch(Dispatchers.Main) {
            getWatchList(userid, exch, false)
        }
        // The small and the full-width plus buttons open the same name dialog.
        plusNewWatchList.setOnClickListener {
            createNewWatchlist()
        }
        plusNewWatchListFull.setOnClickListener {
            createNewWatchlist()
        }
        // Drawer rows and the bottom menu are wired last, once the layout and the view models
        // exist.
        menuSetting()
    }

    /**
     * Hides the support action bar and ties an ActionBarDrawerToggle to the layout's toolbar.
     * syncState after addDrawerListener makes the toggle icon match the drawer's current state.
     */
    private fun initSlideMenu() {
        supportActionBar?.hide()
        title = "WatchList"
        val drawer = findViewById<DrawerLayout>(calvano.tradingo.justrade.R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val toggle = ActionBarDrawerToggle(
            this, drawer, findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
    }

    // This function is used to setup googleapi client
    fun setUpGoogleApiClient() {
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // reports failures to onConnectionFailed; the explicit connect call follows.
        mGoogleApiClient = GoogleApiClient
            .Builder(this)
            .addConnectionCallbacks(this)
            .addApi(Auth.CREDENTIALS_API)
            .enableAutoManage(
                this /* FragmentActivity */,
                this /* OnConnectionFailedListener */
            )
            .build()
        mGoogleApiClient?.connect()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for RC_REQUEST (4) are handled; any other request code passes through to
        // super only.
        if (requestCode == RC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                showToast("Deleted")
                // data is forced non-null, so a RESULT_OK reply without an Intent throws. The
                // credential found under that extra key is then deleted through
                // onCredentialSuccess.
                val credential = data!!.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                onCredentialSuccess(credential)
            } else {
                Log.d("", "Request failed")
            }
        }
    }

    /**
     * Deletes the credential through mGoogleApiClient, which setUpGoogleApiClient must have built
     * first. On success the user is sent to login without disabling auto sign-in; on failure only
     * a toast appears.
     */
    private fun onCredentialSuccess(credential: Credential) {
        // Credential Delete
        Auth.CredentialsApi.delete(mGoogleApiClient, credential)
            .setResultCallback(object : ResultCallback<Status> {
                override fun onResult(status: Status) {
                    if (status.isSuccess) {
                        signOut(false)
                    } else {
                        showToast("Account Deletion Failed")
                    }
                }
            })
    }

    fun showToast(s: String) {
        Toast.makeText(applicationContext, s, Toast.LENGTH_SHORT).show()
    }

    //This function is used to signout from google if login by google api
    private fun signOut(disableAutoSignIn: Boolean) {
        // In this file only the logout drawer item passes true, which disables auto sign-in on
        // LoginActivityNew's client. In every case the login screen opens, this activity finishes
        // and a slide transition plays.
        if (disableAutoSignIn) {
            Auth.CredentialsApi.disableAutoSignIn(LoginActivityNew.mGoogleApiClient)
        }
        val i = Intent(this, LoginActivityNew::class.java)
        startActivity(i)
        finish()
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    // this function is used to get watchlist data either by default or dynamic: the reply
    // {values:[names], logindefaultmw} shows the list kept in mwname, else the login default,
    // else the first; the others are offered in the dropdown.
    suspend fun getWatchList(userid: String?, exch: String?, isSetDefault: Boolean) {
        // Each call attaches a new Observer with this activity as owner, and each one stays
        // attached until the activity is destroyed. Calls come from onCreate, onResume and the
        // save-order button.
        watchListViewModel.getWatchListData(this, userid, exch)
            .observe(
                this,
                Observer { watchListData ->
                    if (watchListData == null || watchListData.status.equals("NOT OK")) return@Observer
                    // The data field goes through AppConfig.getJSON_FromEncryptedString and is
                    // parsed again as JSON. A reply without a values key makes names.get throw
                    // JSONException inside the observer.
                    val names = JSONObject(AppConfig.getJSON_FromEncryptedString(watchListData.data.toString()).toString())
                    val values = JSONArray(names.get("values").toString())
                    // An empty list keeps the previous name and dropdown and requests no shares.
                    if (values.length() == 0) return@Observer
                    val all = ArrayList<String>()
                    for (i in 0 until values.length()) all.add(values.getString(i))
                    // Example: values [A, B, C], mwname D and logindefaultmw B give shown B and
                    // item [A, C]. With mwname C, list C stays shown and item becomes [A, B].
                    val shown = when {
                        all.contains(mwname) -> mwname
                        all.contains(names.optString("logindefaultmw")) -> names.optString("logindefaultmw")
                        else -> all[0]
                    }
                    // mwname is set before the coroutine below starts, so setDefaultWatchList
                    // sends the newly chosen name.
                    mwname = shown
                    nameOfWatchlist.text = shown
                    item.clear()
                    for (name in all) if (name != shown) item.add(name)
                    // When isSetDefault is true, the default is set before the shares request.
                    // Every call shown in this file passes false.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (isSetDefault) setDefaultWatchList()
                        getFirstWatchListShares(userid, shown)
                    }
                })
        // Registered on every call, even when no data arrives.
        findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).setOnClickListener {
            bottomSheetFragmentWatchList.show(
                supportFragmentManager,
                bottomSheetFragmentWatchList.getTag()
            )
        }
    }

    /**
     * Requests the shares of list wID. FirstWatchListSharesObserver, built with this activity,
     * handles each value the LiveData emits.
     */
    suspend fun getFirstWatchListShares(userid: String?, wID: String?) {
        watchListViewModel
            .getMarketWatch(this, userid, wID)
            .observe(this@WatchList, FirstWatchListSharesObserver(this))
    }
    /**
     * Builds a fresh dialog on each call, and the highlight block restores the last choice from
     * selectedPosition. A choice reorders the list only when apply is tapped; close leaves the
     * list as it was but keeps the new selectedPosition.
     */
    fun shortDialog() {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_sort)

        val window = dialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val menu1Text = dialog.findViewById<TextView>(R.id.menu1Text)
        val menu2Text = dialog.findViewById<TextView>(R.id.menu2Text)
        val menu3Text = dialog.findViewById<TextView>(R.id.menu3Text)
        val menu4Text = dialog.findViewById<TextView>(R.id.menu4Text)
        val closeIcon = dialog.findViewById<ImageView>(R.id.closeIcon)
        val applyText = dialog.findViewById<TextView>(R.id.apply)
        closeIcon.setOnClickListener { dialog.dismiss() }

        // Each branch only sets selectedPosition to the value it already holds. What changes is
        // the highlighting: one option gets the selected style and the other three are reset.
        if (selectedPosition == 1) {

            selectedPosition = 1
            menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))

        } else if (selectedPosition == 2) {
            selectedPosition = 2
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        } else if (selectedPosition == 3) {
            selectedPosition = 3
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        } else if (selectedPosition == 4) {
            selectedPosition = 4
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )
        }

        // Each option's listener records its number in selectedPosition at once and repaints all
        // four options, so exactly one stays highlighted.
        menu1Text.setOnClickListener {
            selectedPosition = 1
            menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu2Text.setOnClickListener {
            selectedPosition = 2
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu3Text.setOnClickListener {
            selectedPosition = 3
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu4Text.setOnClickListener {
            selectedPosition = 4
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )
        }

        // Sorts watchListDataList in place with the chosen WatchListData comparator, then attaches
        // a new layout manager and adapter, so the list is drawn again from the top. With
        // selectedPosition 0, nothing is sorted or replaced.
        applyText.setOnClickListener {
            /*1 for name desending
                  2 for name assending
                  3 for price desending
                  4 for price assending*/
            if (selectedPosition == 1) {

                // Only watchListDataList is reordered here; the parallel string lists keep their
                // earlier order.
                Collections.sort(watchListDataList, WatchListData.nameDesanding)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = null
                findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager =
                    LinearLayoutManager(this@WatchList)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = NormalWatchListAdapter(
                    watchListDataList,
                    this@WatchList
                )

            } else if (selectedPosition == 2) {

                Collections.sort(watchListDataList, WatchListData.nameAssending)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = null
                findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager =
                    LinearLayoutManager(this@WatchList)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = NormalWatchListAdapter(
                    watchListDataList,
                    this@WatchList
                )

            } else if (selectedPosition == 3) {

                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = null
                Collections.sort(watchListDataList, WatchListData.priceDesending)
                findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager =
                    LinearLayoutManager(this@WatchList)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = NormalWatchListAdapter(
                    watchListDataList,
                    this@WatchList
                )

            } else if (selectedPosition == 4) {
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = null
                Collections.sort(watchListDataList, WatchListData.priceAssending)
                findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager =
                    LinearLayoutManager(this@WatchList)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = NormalWatchListAdapter(
                    watchListDataList,
                    this@WatchList
                )

            }
            // Points adapterNormal at the adapter now attached, so getUpdatedFeed notifies the
            // visible one. If the RecyclerView holds no NormalWatchListAdapter, the old reference
            // is kept.
            adapterNormal = findViewById<RecyclerView>(R.id.watchRecycleView).adapter as? NormalWatchListAdapter ?: adapterNormal
            dialog.dismiss()
        }
        dialog.show()
    }

    suspend fun deleteFromWatchList(exchangeName: String, symbolname: String) {
        // The view-model takes the symbol before the exchange, the reverse of this method's
        // parameter order. userid and mwname are passed as they are, null included.
        val result = watchListViewModel.deleteFromWatchList(this@WatchList, userid, mwname, symbolname, exchangeName)
        // The returned LiveData is observed with an empty Observer, so nothing on screen changes
        // when the delete completes.
        result.observe(this@WatchList, Observer {

        })
    }

    suspend fun setDefaultWatchList() {
        // Sends the current mwname as the new default; the reply is observed but ignored.
        val result = watchListViewModel.setDefaultWatchList(this@WatchList, userid, mwname)
        result.observe(this@WatchList, Observer {
        })
    }

    suspend fun deleteWatchList() {
        // Deletes the list named by mwname. The reply is observed but ignored, and the delete
        // button's handler leaves for HomeActivity right after this returns.
        val mDeleteWLiveData = watchListViewModel.deleteWatchList(this, userid, mwname)
        mDeleteWLiveData.observe(this, Observer { })

    }

    /**
     * Empties both sets of parallel lists and watchListDataList in one place, so no list keeps
     * entries the others lost.
     */
    fun clearArrayList() {
        symbolname.clear();
        companyname.clear()
        high.clear()
        low.clear()
        exchange.clear()
        maxQty.clear()
        tradSym.clear()
        perChange.clear()
        change.clear()
        token.clear()
        exchSeg.clear()
        symbolnameNonSwipable.clear();
        companynameNonSwipable.clear()
        highNonSwipable.clear()
        lowNonSwipable.clear()
        exchangeNonSwipable.clear()
        maxQtyNonSwipable.clear()
        tradSymNonSwipable.clear()
        perChangeNonSwipable.clear()
        changeNonSwipable.clear()
        tokenNonSwipable.clear()
        exchSegNonSwipable.clear()
        watchListDataList.clear()
    }

    /**
     * Takes a JSON array string and reads only its first object. An empty array or malformed text
     * throws JSONException to the caller, and objects without ltp are ignored.
     */
    @Throws(JSONException::class)
    override fun getUpdatedFeed(data: String) {
        val jsonArrayFeed = JSONArray(data)
        val jsonObjectFeed: JSONObject = jsonArrayFeed.getJSONObject(0)
        if (jsonObjectFeed.has("ltp")) {
            // Only the symbol open in the bottom sheet gets its price written into the sheet and
            // rebroadcast under the return.response2 action, with method LTP.
            if (jsonObjectFeed.getString("tk").equals(scripTokenForFeedFileter)) {
                var randomNumber = jsonObjectFeed.getString("ltp")
                (findViewById<View>(calvano.tradingo.R.id.bottomSheetDialog)
                    .findViewById<View>(calvano.tradingo.R.id.lastTradePrice) as FiraSans_TextView).setText(randomNumber)
                val lastTradePrice = findViewById<View>(calvano.tradingo.R.id.bottomSheetDialog)
                    .findViewById<View>(R.id.lastTradePrice) as TextView
                try {
                    lastTradePrice.setText("" + randomNumber)
                } catch (e: Exception) {
                    Log.e("SetValueToException", e.message)
                }

                val broadCastIntent: Intent = Intent("return.response2")
                broadCastIntent.putExtra("ltp", "" + jsonObjectFeed.getString("ltp"));
                broadCastIntent.putExtra("method", "LTP");
                sendBroadcast(broadCastIntent);
                val test = "Rs. " + jsonObjectFeed.getString("ltp") + data
                Log.e("DataSentBroadWatchlist", test);
            }
            // Apart from the sheet, a token found in tokenNonSwipable updates its row. indexOf
            // returns the first match, so if a token appears twice only the first row changes.
            if (tokenNonSwipable.contains(jsonObjectFeed.getString("tk"))) {
                val test = "Rs. " + jsonObjectFeed.getString("ltp")
                Log.e("TokenFound", test);
                // The index from tokenNonSwipable is used directly in watchListDataList, so a
                // shorter watchListDataList throws IndexOutOfBoundsException. Example: with
                // tokenNonSwipable [t1, t2] and feed tk t2, row 1 is rebuilt with the new ltp.
                val pos: Int = tokenNonSwipable.indexOf(jsonObjectFeed.getString("tk"))
                val symbolname = watchListDataList[pos].symbolname;
                val companyname = watchListDataList[pos].companyname;
                val ltp = jsonObjectFeed.getString("ltp");
                val low = watchListDataList[pos].low;
                val exchange = watchListDataList[pos].exchange;
                val maxQty = watchListDataList[pos].maxQty;
                val tradSym = watchListDataList[pos].tradSym;
                val perChange = watchListDataList[pos].perChange;
                val change = watchListDataList[pos].change;
                val token = watchListDataList[pos].token;
                val exchSeg = watchListDataList[pos].exchSeg;
                val high = watchListDataList[pos].high;
                val openPrice = watchListDataList[pos].open;
                val instrumentName = watchListDataList[pos].instrument;
                // The new WatchListData copies every field of the old row except two: ltp takes
                // the feed value, and the twelfth argument is always false here.
                val watchListData = WatchListData(symbolname, companyname, ltp, low, exchange, maxQty, tradSym, perChange, change, token, exchSeg, false, high, openPrice, instrumentName)
                watchListDataList.set(pos, watchListData)
                // Redraws only that row; adapterNormal must already be set or the !! throws.
                // Change animations are turned off by disableItemAnimator in onCreate.
                adapterNormal!!.notifyItemChanged(pos)
            }
        }
    }

    /**
     * All eleven incoming lists are ignored. sortMarketWatch sends the order built from this
     * activity's own symbolname, exchSeg and token lists.
     */
    override fun updateList(
        symbolname: java.util.ArrayList<String>,
        companyname: java.util.ArrayList<String>,
        high: java.util.ArrayList<String>,
        low: java.util.ArrayList<String>,
        Exchange: java.util.ArrayList<String>,
        maxQty: java.util.ArrayList<String>,
        TradSym: java.util.ArrayList<String>,
        PerChange: java.util.ArrayList<String>,
        Change: java.util.ArrayList<String>,
        token: java.util.ArrayList<String>,
        ExchSeg: java.util.ArrayList<String>
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            sortMarketWatch()
        }
    }

    /**
     * Back closes things in layers: an open sheet is hidden first, then an open drawer is closed,
     * and only then does the activity handle back normally. A null bottomSheetBehavior reaches the
     * last branch, where the safe call does nothing.
     */
    override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            } else {
                super.onBackPressed()
            }
        } else {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }
    /**
     * A tap is handled one of three ways: with the dropdown open it only closes the dropdown, with
     * the sheet hidden it opens the sheet for pos, and with the sheet showing it hides the sheet.
     */
    override fun itemClicked(pos: Int) {
        val watchListDetails=JSONObject()
        watchListDetails.put("ClientId", MyPref.getValueFromSharedPrefrence(this, "sAccountId"))
        mixpanel.track("Quotes From Watchlist Opened",watchListDetails)
        if(watchListItemDialogOpened){
            findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility = View.GONE
            watchListItemDialogOpened=false
            findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_down_arrow), null)
        }else{

        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility=View.GONE
            clickedPosition = pos
            // tokenNonSwipable must have an entry at pos, or this throws before the sheet opens;
            // the same token is assigned again further down.
            scripTokenForFeedFileter = tokenNonSwipable[pos].toString()
            val animZoomIn: Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up)
            findViewById<View>(R.id.bottomSheetDialog).animation = animZoomIn
            // The sheet opens collapsed rather than expanded. Vertical swipes on the pager then
            // move it between collapsed and expanded.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            // Each tap builds a new pager adapter with the row's exchange and token, so every page
            // fragment is created for this symbol. The page count is the tab count at this moment.
            findViewById<ViewPager>(R.id.vpPager).adapter = WatchListBottomSheetAdapterForValue(
                supportFragmentManager,
                findViewById<TabLayout>(R.id.tab_layoutBottomSheet).tabCount,
                findViewById<TabLayout>(R.id.tab_layoutBottomSheet),
                userid,
                watchListDataList[pos].exchange,
                watchListDataList[pos].token
            )
            // ACTION_DOWN stores the start point and unlocks the sheet, and ACTION_UP compares the
            // travel with MIN_DISTANCE. Horizontal travel is tested first, so a diagonal move past
            // the threshold on both axes counts as horizontal. Locking happens only when the
            // behavior is a LockableBottomSheetBehavior.
            findViewById<ViewPager>(R.id.vpPager).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when (event?.action) {
                        MotionEvent.ACTION_UP -> {
                            x2 = event.x
                            y2 = event.y
                            val valueX: Float = x2 - x1
                            val valueY: Float = y2 - y1
                            // A horizontal swipe in either direction unlocks the sheet; both
                            // directions do the same thing.
                            if (Math.abs(valueX) > MIN_DISTANCE) {
                                // Left to Right swipe action
                                if (x2 > x1) {
                                    if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                        (bottomSheetBehavior as LockableBottomSheetBehavior<*>)
                                            .setLocked(false)
                                    }
                                    Log.e("Swipe", "Left to Right")
                                } else {
                                    // Right to Left swipe action
                                    if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                        (bottomSheetBehavior as LockableBottomSheetBehavior<*>)
                                            .setLocked(false)
                                    }
                                    Log.e("Swipe", "Right to Left")
                                }
                            } else {
                                // consider as something else - a screen tap for example
                                if (Math.abs(valueY) > MIN_DISTANCE) {
                                    // UP to Down swipe action
                                    if (y2 > y1) {
                                        // A downward swipe steps the sheet one state down:
                                        // collapsed to hidden, expanded to collapsed. Example: dy
                                        // 200 while collapsed hides the sheet.
                                        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                                        } else if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                                        }
                                    } else {
                                        // Down to Up swipe action
                                        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                                            // An upward swipe expands a collapsed sheet; an
                                            // expanded sheet stays expanded.
                                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                                        } else if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                                        }
                                    }
                                } else {
                                    // Travel under MIN_DISTANCE on both axes counts as a tap and
                                    // locks the sheet, when the behavior supports locking.
                                    if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                        (bottomSheetBehavior as LockableBottomSheetBehavior<*>)
                                            .setLocked(true)
                                    }
                                    Log.e("Swipe", "Other")
                                }
                            }
                        }
                        MotionEvent.ACTION_DOWN -> {
                            x1 = event.x
                            y1 = event.y
                            if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                (bottomSheetBehavior as LockableBottomSheetBehavior<*>)
                                    .setLocked(false)
                            }
                            Log.e("Swipe", "None")
                        }
                    }
                    // The event is passed on to the pager's own onTouchEvent, so paging still
                    // works. The pager's result is returned, or true when v is null.
                    return v?.onTouchEvent(event) ?: true
                }
            })
            // addOnTabSelectedListener adds to the listeners from earlier taps rather than
            // replacing them. Each listener selects the pager page that matches the tab.
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    findViewById<ViewPager>(R.id.vpPager).setCurrentItem(tab!!.position)
                    Log.e("SelectedItem", "${tab.position}")
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }
            })
            // setupWithViewPager removes the current tabs, creates one per adapter page titled by
            // getPageTitle, and keeps tabs and pages in step from then on.
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).setupWithViewPager(findViewById<ViewPager>(R.id.vpPager))

            var scripData = exchangeNonSwipable[pos].toString() + "|" + tokenNonSwipable[pos].toString()
            scripTokenForFeedFileter = tokenNonSwipable[pos].toString()
            Log.e("ScripData",scripData)
            findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist).setOnClickListener(AddToWatchlistClickListener(this, pos))
            // Hides the sheet, then opens the Chart activity with values from the NonSwipable
            // lists at pos; the companyname extra carries the row's tradSym.
            findViewById<FontAwesoneLEft_TextView>(R.id.showChart).setOnClickListener {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                val intent: Intent = Intent(this, Chart::class.java)
                intent.putExtra("exchange", exchangeNonSwipable[pos].toString())
                intent.putExtra("scripToken", tokenNonSwipable[pos].toString())
                intent.putExtra("scripSymbol", symbolnameNonSwipable[pos].toString())
                intent.putExtra("companyname", tradSymNonSwipable[pos].toString())
                startActivity(intent)
            }

            // The price line starts with the row's high field. getUpdatedFeed replaces it when a
            // feed price for this token arrives, and any exception while setting it is dropped.
            var lastTradePrice: TextView = findViewById<View>(R.id.bottomSheetDialog)
                .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView

            try {
                lastTradePrice.text = "" + (watchListDataList[pos].high)
            } catch (e: Exception) {
            }
            var lastTradePrice2: TextView = findViewById<View>(R.id.bottomSheetDialog)
                .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice2) as TextView

            // The change line is written only when both strings are non-empty; non-numeric text
            // makes toFloat throw NumberFormatException. Example: high 105.5, low 100 and
            // perChange 2.3 give +5.50 (+2.3% ). Equal values give 0.00 with no sign, and a lower
            // high gives a negative difference with no plus sign.
            if (highNonSwipable[pos].isNotEmpty() && lowNonSwipable[pos].isNotEmpty()) {
                var percentileSign = ""
                if (highNonSwipable[pos].toFloat() > lowNonSwipable[pos].toFloat()) {
                    percentileSign = "+"
                    lastTradePrice2.setTextColor(
                        Color.parseColor("#21CE99")
                    )
                } else if (highNonSwipable[pos].toFloat() == lowNonSwipable[pos].toFloat()) {
                    lastTradePrice2.setTextColor(
                        resources.getColor(R.color.topBarTextColor)
                    )
                } else {
                    lastTradePrice2.setTextColor(
                        Color.parseColor("#EF534E")
                    )
                }
                val percentile = perChangeNonSwipable[pos].toString()
                val valueDiff =
                    highNonSwipable[pos].toFloat() - lowNonSwipable[pos].toFloat()
                val valueDiffFormat = "%.${2}f".format(valueDiff)
                lastTradePrice2.text =
                    percentileSign + valueDiffFormat + " (" + percentileSign + percentile + "% )"
            }

            // Buy and sell differ only in the order type, B or S. The JSON puts the token under
            // Symbol and the symbol name under Token, and getQuotesDetailFromWatchList reads them
            // back crosswise, so the keys must change together in both places.
            findViewById<Button>(R.id.buyButton).setOnClickListener {
                val userid = MyPref.getValueFromSharedPrefrence(this@WatchList, "userid")
                var exchange = exchangeNonSwipable[pos].toString()
                var token = tokenNonSwipable[pos].toString()
                var symbolname = symbolnameNonSwipable[pos].toString()
                var tradSymbol =
                    findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()

                var buyIntent: JSONObject = JSONObject()
                buyIntent.put("Exchange", exchange)
                buyIntent.put("Symbol", token)
                buyIntent.put("ExchangeSeg", "")
                buyIntent.put("Token", symbolname)
                buyIntent.put("tradSymbol", tradSymbol)
                buyIntent.put("uid", userid)

                // The order flow starts only if the exchEnabled preference string contains the
                // segment at pos in exchSeg. contains is a substring test on the whole string, not
                // a list lookup.
                if (MyPref.getValueFromSharedPrefrence(
                        this@WatchList,
                        "exchEnabled"
                    ).contains(exchSeg[pos].toString())
                ) {
                    // The shared AppUtils order flags are reset before the request: market-depth
                    // prefill off, prefilled price 0, empty extra call type, and order not
                    // read-only.
                    AppUtils.isPrefilledPriceMarketDepth = false
                    AppUtils.preFilledPrice = "0"
                    AppUtils.extraCallType = ""
                    AppUtils.isPlaceOrderReadOnly = false
                    getQuotesDetailFromWatchList(this@WatchList, buyIntent, "B", lastTradePrice)

                } else {
                    Toast.makeText(
                        this@WatchList,
                        "Exchange is not enable. Enable exchange for place order",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            findViewById<Button>(R.id.sellButton).setOnClickListener {
                val userid = MyPref.getValueFromSharedPrefrence(this@WatchList, "userid")
                var exchange = exchangeNonSwipable[pos].toString()
                var token = tokenNonSwipable[pos].toString()
                var symbolname = symbolnameNonSwipable[pos].toString()
                var tradSymbol =
                    findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()

                var buyIntent: JSONObject = JSONObject()
                buyIntent.put("Exchange", exchange)
                buyIntent.put("Symbol", token)
                buyIntent.put("ExchangeSeg", "")
                buyIntent.put("Token", symbolname)
                buyIntent.put("tradSymbol", tradSymbol)
                buyIntent.put("uid", userid)

                if (MyPref.getValueFromSharedPrefrence(
                        this@WatchList,
                        "exchEnabled"
                    ).contains(exchSeg[pos].toString())
                ) {
                    AppUtils.isPrefilledPriceMarketDepth = false
                    AppUtils.preFilledPrice = "0"
                    AppUtils.extraCallType = ""
                    AppUtils.isPlaceOrderReadOnly = false
                    getQuotesDetailFromWatchList(this@WatchList, buyIntent, "S", lastTradePrice)
                } else {
                    Toast.makeText(
                        this@WatchList,
                        "Exchange is not enable. Enable exchange for place order",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            lastTradePrice = findViewById<View>(R.id.bottomSheetDialog)
                    .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView

            try {
                lastTradePrice.text = "" + (watchListDataList[pos].high)
            } catch (e: Exception) {
            }
            // BSE rows show tradSym as the heading and all other exchanges show symbolname. The
            // buy and sell handlers read this heading as tradSymbol when tapped.
            if (watchListDataList[pos].exchange == "BSE") {
                findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                        watchListDataList[pos].tradSym
            } else {
                findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                        watchListDataList[pos].symbolname
            }
            findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                    watchListDataList[pos].companyname
            Log.e("ClickedPositon", pos.toString())
            Log.e(
                "Clicked At",
                pos.toString() + " " + watchListDataList[pos].companyname.toString() + " " + symbolnameNonSwipable[pos].toString()
            )

            // Any segment other than nse_cm and bse_cm shows tradSym as the subheading, replacing
            // the companyname set just above.
            if (watchListDataList[pos].exchSeg != "nse_cm" && watchListDataList[pos].exchSeg != "bse_cm")
                findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                        watchListDataList[pos].tradSym
            else
                findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                        watchListDataList[pos].companyname
            findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text =
                    watchListDataList[pos].exchange
            for (index in 0 until quotesValueArrayList.size) {
                if (watchListDataList[pos].token == quotesValueArrayList[index].tk) {
                    findViewById<View>(R.id.bottomSheetDialog)
                        .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                }
            }
            findViewById<LinearLayout>(R.id.blurlayout).visibility = View.VISIBLE

            // loadQuotesForItem runs in GlobalScope on the main thread, so it is not cancelled if
            // this activity is destroyed first.
            GlobalScope.launch(Dispatchers.Main) {
                loadQuotesForItem(pos)
            }

        } else {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }


        }
    }

    /**
     * The companion is named Object, which is how onCreate reaches it as
     * Object.quotesValueArrayList. One list is shared by every instance of this activity in the
     * process.
     */
    companion object Object {

        /**
         * The JvmName annotations rename the property's generated getter and setter. Without them,
         * these would have the same JVM signatures as getQuotesValueArrayList and
         * setQuotesValueArrayList below, and the class would not compile.
         */
        @get:JvmName("quotesValueArrayListValue") @set:JvmName("quotesValueArrayListValue")
        var quotesValueArrayList = arrayListOf<QuotesValues>()

        fun getQuotesValueArrayList():ArrayList<QuotesValues>{
            return quotesValueArrayList
        }

        /**
         * Replaces the list reference rather than copying it, so code still holding the old list
         * does not see later changes.
         */
        fun setQuotesValueArrayList(list:ArrayList<QuotesValues>){
            quotesValueArrayList = list
        }
    }


    /**
     * The position indexes the exchange and token lists, and the token value goes into
     * deleteFromWatchList's symbolname parameter. The toast shows the raw position.
     */
    override fun deleteItemForPositon(position: Int) {
        Toast.makeText(this,""+position,Toast.LENGTH_LONG).show()
        GlobalScope.launch(Dispatchers.Main){
            deleteFromWatchList(exchange[position],token[position])
        }
    }


    /**
     * On every resume, both receivers are registered and the shares and watchlist requests run
     * again.
     */
    override fun onResume() {
        super.onResume()
        Log.e("FirstIndex",MyPref.getValueFromSharedPrefrence(this,"FirstIndex"))
        Log.e("SecondIndex",MyPref.getValueFromSharedPrefrence(this,"SecondIndex"))

        // After 1.5 seconds on the main thread, the two index headers are filled from preferences
        // and the websocket connects again, subscribed to them. The null check on titleIndex1
        // skips all of this when that view is not found, and the task still runs if the activity
        // was paused in the meantime.
        Handler().postDelayed({
            if(findViewById<FiraSans_TextView>(R.id.titleIndex1)!=null){


                findViewById<FiraSans_TextView>(R.id.titleIndex1).setText(MyPref.getValueFromSharedPrefrence(this,"FirstIndex"))
                findViewById<FiraSans_TextView>(R.id.titleIndex2).setText(MyPref.getValueFromSharedPrefrence(this,"SecondIndex"))
                findViewById<FiraSans_TextView>(R.id.ExchangeIndex1).setText(MyPref.getValueFromSharedPrefrence(this,"FirstIndexExchange"))
                findViewById<FiraSans_TextView>(R.id.ExchangeIndex2).setText(MyPref.getValueFromSharedPrefrence(this,"SecondIndexExchange"))
                // Type INDEX shows the word Index as the subtitle; any other type shows the stored
                // company name.
                if(MyPref.getValueFromSharedPrefrence(this,"FirstIndexType")=="INDEX"){
                    findViewById<FiraSans_TextView>(R.id.companyNameNifty).setText("Index")
                }else{
                    findViewById<FiraSans_TextView>(R.id.companyNameNifty).setText(MyPref.getValueFromSharedPrefrence(this,"FirstIndexCompany"))
                }
                if(MyPref.getValueFromSharedPrefrence(this,"SecondIndexType")=="INDEX"){
                    findViewById<FiraSans_TextView>(R.id.CompanyNameSensex).setText("Index")
                }else{
                    findViewById<FiraSans_TextView>(R.id.CompanyNameSensex).setText(MyPref.getValueFromSharedPrefrence(this,"SecondIndexCompany"))
                }

                // The subscription string is segment|token for each index, joined by &. Example:
                // segments s1 and s2 with tokens t1 and t2 give s1|t1&s2|t2.
                val exch = AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(this,"FirstIndexExchange"))+"|"+MyPref.getValueFromSharedPrefrence(this,"FirstIndexTK")+ "&" + AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(this,"SecondIndexExchange"))+"|"+MyPref.getValueFromSharedPrefrence(this,"SecondIndexTK")
                Log.e("SubscribeFeed", exch)
                WebsocketClient.connect_to_server(this, exch, MyPref.getValueFromSharedPrefrence(this,"userSessionId"), MyPref.getValueFromSharedPrefrence(this,"userid"))
            }
        },1500)

        val intentFilter = IntentFilter()
        intentFilter.addAction("return.liveFeed")
        registerReceiver(getLiveFeedService, intentFilter)
        // Reads mwname and exch, which are lateinit, so both must be assigned before onResume or
        // this throws UninitializedPropertyAccessException. The two calls run in this order inside
        // one coroutine on the main thread.
        GlobalScope.launch(Dispatchers.Main){
            // mwname is read when the coroutine runs. Before any getWatchList reply has arrived,
            // it still holds the empty value from its declaration, and exch still holds nse. The
            // following getWatchList call requests shares again for the list it picks.
            getFirstWatchListShares(userid, mwname)
            getWatchList(userid,exch, false)
        }

        val intentFilter1 = IntentFilter()
        intentFilter1.addAction("com.androiderstack.broadcastreceiverdemo.NetworkChangeReceiver")
        registerReceiver(internetConnectionReciever, intentFilter1)
    }

    /**
     * onPause has normally unregistered both receivers already, so the first unregister here
     * throws the not-registered IllegalArgumentException, which is caught. The second receiver is
     * not tried here, but onPause removed it too. Any other IllegalArgumentException is rethrown,
     * and one with a null message throws on the !!.
     */
    override fun onStop() {
        super.onStop()
        try{
        unregisterReceiver(getLiveFeedService)
        unregisterReceiver(internetConnectionReciever)
        } catch(e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }

    }

    /**
     * Unregisters both receivers registered in onResume; the catch handles the same not-registered
     * case as onStop.
     */
    override fun onPause() {
        super.onPause()
        try {
            unregisterReceiver(getLiveFeedService)
            unregisterReceiver(internetConnectionReciever)
        }catch (e:IllegalArgumentException){
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
    }

    /**
     * Turns off change animations, so notifyItemChanged from live prices redraws a row in place
     * without a change animation. Item animators of any other type are left as they are.
     */
    fun RecyclerView.disableItemAnimator() {
        val animator = itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
    }


    /**
     * Builds mwname followed by "|segment|token" for each symbol, e.g. mwname "MW1", ExchSeg
     * ["s1","s2"], token ["t1","t2"] gives "MW1|s1|t1|s2|t2". With no symbols it is just mwname.
     */
    suspend fun sortMarketWatch() {

        var token = ""
        var name = mwname

        // The loop is bounded by symbolname, so exchSeg and token need at least as many entries or
        // it throws IndexOutOfBoundsException. The local token string shadows the field, which is
        // why the field is written this.token.
        for (i in 0 until symbolname.size) {
            token += "|" + exchSeg[i] + "|" + this.token[i]
            name += token
            token = ""

        }
        Log.e("FinalString", name)
        // Sends the current mwname and the built order string; the reply is observed but ignored.
        val sortMarketWatchResponce = watchListViewModel.sortMarketWatch(this,userid,mwname,name)
        sortMarketWatchResponce.observe(this, Observer { })
    }

    /**
     * Only type Search sends a request. It carries uid from the userid field with empty email, pan
     * and dob, is encrypted with AppConfig.ENCRYPTION_KEY, is posted through testMethod, and its
     * reply goes to UserDetailCallback. Any other type does nothing.
     */
    fun callAPi(type:String) {
        if (type=="Search"){
            val context = this
            val retrofit = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(
                context, "access_token"),context).create(ApiInterface::class.java)
            val jo = JSONObject()
            jo.put("uid", userid)
            jo.put("email", "")
            jo.put("pan", "")
            jo.put("dob", "")

            val encrypted = AesKotlin.encrypt(jo.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("App1>>>>", encrypted.replace("[\n]",""))
            retrofit.testMethod(encrypted.replace("[\n]","")).enqueue(UserDetailCallback())
        }
    }

    /**
     * Sends the sAccountId preference as uid, whereas callAPi uses the userid field. The
     * access_token preference is given to the Retrofit client.
     */
    fun getUserDetail() {
        val context = this
        val retrofit = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(
            context, "access_token"),context).create(ApiInterface::class.java)
        val jo = JSONObject()
        jo.put("uid",
            MyPref.getValueFromSharedPrefrence(context, "sAccountId")
        )
        val encrypted = AesKotlin.encrypt(jo.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", encrypted.replace("[\n]",""))
        val mobile = encrypted.replace("[\n]","")
        retrofit.getUserDetail(mobile).enqueue(UserDetailCallback())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Every item is reported as handled by returning true, but only searchIcon acts. It closes the
     * dropdown if open and opens SearchActivity with an empty WatchList extra.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Handle action bar item clicks here.

       if(menuItem.itemId == R.id.searchIcon){

           if(watchListItemDialogOpened){
               findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility = View.GONE
               watchListItemDialogOpened = false
               findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).setCompoundDrawablesWithIntrinsicBounds(null, null,
                   ContextCompat.getDrawable(this,R.drawable.ic_down_arrow), null)
           }

           val intent = Intent(this, SearchActivity::class.java)
           intent.putExtra("WatchList", "")
           intent.putStringArrayListExtra("item", item)
           intent.putExtra("action","search")
           startActivity(intent)
        }
        return true
    }

    /**
     * Each drawer item opens its screen, except logout, which signs out with auto sign-in
     * disabled. The drawer is closed afterwards for every item, and returning true marks the item
     * as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_funding -> {
                val intent = Intent(this, fund_transfer::class.java)
                intent.putExtra("pos", "0")
                // Funding resets the Add and Get preferences to 0 and opens fund_transfer at
                // position 0, just as the left_fundtransfer row in menuSetting does.
                MyPref.setValueToSharedPrefrence(this, "Add", "0")
                MyPref.setValueToSharedPrefrence(this, "Get", "0")
                startActivity(intent)
            }
            // Holdings and positions open the same activity, told apart by menuPos 1 or 2.
            R.id.nav_holding -> {
                val intent = Intent(this, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "1")
                intent.putExtra("positionPos", "1")
                startActivity(intent)
            }
            R.id.nav_limits -> {
                val intent = Intent(this, limitsDetails::class.java)
                intent.putExtra("defaultPosition", "")
                startActivity(intent)
            }
            R.id.nav_logout -> {
                signOut(true)
            }
            R.id.nav_market_indices -> {
                val intent = Intent(this, market_price::class.java)
                startActivity(intent)
            }
            R.id.nav_order_book -> {
                val intent = Intent(this, orderbook::class.java)
                startActivity(intent)
            }
            R.id.nav_position -> {
                val intent = Intent(this, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "2")
                intent.putExtra("positionPos", "1")
                startActivity(intent)
            }
            R.id.nav_theme -> {
                val intent = Intent(this, settingActivity::class.java)
                startActivity(intent)
            }
        }
        val drawer = findViewById<DrawerLayout>(calvano.tradingo.justrade.R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Back and taps outside cannot cancel this dialog; only save or the close icon dismisses it.
     * Save passes the typed name, unchecked, as the WatchList extra to SearchActivity together
     * with the existing names.
     */
    fun createNewWatchlist(){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.single_input_layout)
        val body = dialog.findViewById(R.id.inputValue) as EditText
        val saveButton = dialog.findViewById(R.id.saveButton) as TextView
        val closeDialogBox = dialog.findViewById(R.id.closeDialogBox) as ImageView
        saveButton.setOnClickListener {
            dialog.dismiss()
            if(watchListItemDialogOpened){
                val watchListItemsDialog=findViewById<LinearLayout>(R.id.watchListItemsDialog)
                watchListItemsDialog.visibility =View.GONE
                watchListItemDialogOpened=false
                val nameOfWatchlistv=findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                nameOfWatchlistv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,R.drawable.ic_down_arrow), null)
            }
            val intent=Intent(this,SearchActivity::class.java)
            intent.putExtra("WatchList",body.text.toString())
            intent.putStringArrayListExtra("item",item)
            intent.putExtra("action","search")
            startActivity(intent)
        }
        closeDialogBox.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Shows a toast once per pointer in the event when its masked action is ACTION_DOWN.
     */
    private fun handleTouch(m:MotionEvent) {
        val pointerCount = m.pointerCount
        for (i in  0 until pointerCount) {
            val x = m.getX(i)
            val y = m.getY(i)
            val id = m.getPointerId(i)
            val action = m.actionMasked
            val actionIndex = m.actionIndex
            when(action){
                MotionEvent.ACTION_DOWN->Toast.makeText(this,"Clicked",Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * Posts rootObject, encrypted with AppConfig.ENCRYPTION_KEY, to getQuotesDetail. A 200 reply
     * with status OK and data is decoded into a QuotesResponse, which fills the quotes page if
     * present and then opens the order screen, or for orderType NOT writes the ltp into
     * extraTextView. The callers in this file pass only B or S.
     */
    fun getQuotesDetailFromWatchList(con:Context, rootObject: JSONObject, orderType:String, extraTextView:TextView){
        var gson= Gson();
        val retrofit = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),con)
        val apInterfApi: ApiInterface = retrofit.create(ApiInterface::class.java)
        val result = com.calvano.trading.Utils.AesKotlin.encrypt(rootObject.toString(),AppConfig.ENCRYPTION_KEY)
        var input_=result.replace("[\n]", "")
        Log.e("App1>>>>",input_.toString())
        val result1 = result.replace("[\n]", "");
        (apInterfApi.getQuotesDetail(result1.toString())).enqueue(object :
            Callback<AuthResponse?> {
            override fun onResponse(
                call: Call<AuthResponse?>,
                response1: Response<AuthResponse?>
            ) {
                // A 200 reply with a null body throws on the !!. Non-OK statuses and other codes
                // only read errorMessage, and nothing is shown.
                if (response1.code() == 200) {
                    if (response1.body()!!.status.equals("OK")) {
                        if (response1.body()!!.data!=null) {
                            Log.e("QuotesResOnFirst", com.calvano.trading.Utils.AesKotlin.decrypt(response1.body()!!.data.toString(),AppConfig.ENCRYPTION_KEY));
                            var quotes=gson.fromJson(com.calvano.trading.Utils.AppConfig.getJSON_FromEncryptedString(response1.body()!!.data.toString()).toString(),QuotesResponse::class.java)
                            // The quotes page's views are looked up through the activity, and the
                            // null check on openValue guards every setText call below.
                            if(findViewById<LoaderTextView>(R.id.openValue)!=null) {
                                findViewById<LoaderTextView>(R.id.openValue).setText(quotes?.openPrice)
                                findViewById<LoaderTextView>(R.id.volumeValue).setText(quotes?.tradeVolume)
                                findViewById<LoaderTextView>(R.id.previousClose).setText(quotes?.prvClose)
                                findViewById<LoaderTextView>(R.id.averagePrice).setText(quotes?.vwapAveragePrice)
                                findViewById<LoaderTextView>(R.id.todaysLow).setText(quotes?.low)
                                findViewById<LoaderTextView>(R.id.todaysHigh).setText(quotes?.high)
                                findViewById<LoaderTextView>(R.id.weekLow).setText(quotes?.yearlyLowPrice)
                                findViewById<LoaderTextView>(R.id.weekHigh).setText(quotes?.yearlyHighPrice)
                                // Today's bar spans low to high and the week bar spans
                                // yearlyLowPrice to yearlyHighPrice, both positioned at the
                                // previous close. A null or non-numeric value throws, and the
                                // remaining bar calls are skipped while earlier ones stay applied.
                                try {
                                    findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(quotes?.low!!.toFloat())
                                    findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMax(quotes?.high!!.toFloat())
                                    findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(quotes?.prvClose!!.toFloat())
                                    findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMin(quotes?.yearlyLowPrice!!.toFloat())
                                    findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMax(quotes?.yearlyHighPrice!!.toFloat())
                                    findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(quotes?.prvClose!!.toFloat())
                                } catch (e: Exception) {

                                }
                            }

                            if(!orderType.equals("NOT")){
                                val MULTILICATION=quotes?.multiplier;
                                val DecimalPrecision=quotes?.decimalPrecision;
                                val tickSize=quotes?.tickSize;
                                // multiplier, decimalPrecision and tickSize are forced non-null,
                                // so a reply missing any of them throws before the order screen
                                // opens. The divider from setUpZeros, and tickSize divided by it,
                                // are only logged.
                                val n =setUpZeros(MULTILICATION!!,DecimalPrecision!!)
                                Log.e("DeviderValue",n)
                                Log.e("DeviderValue",(tickSize!!.toFloat()/n.toFloat()).toString())

                                val intent = Intent(this@WatchList, PlaceOrderActivityTwoNew::class.java)
                                intent.putExtra("exchange", rootObject.getString("Exchange"))
                                intent.putExtra("exchSeg", AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange")))
                                // symbol is read from the Token key and token from the Symbol key,
                                // undoing the crosswise keys itemClicked writes, so the order
                                // screen receives the token under token.
                                intent.putExtra("symbol",rootObject.getString("Token"))
                                intent.putExtra("token", rootObject.getString("Symbol"))
                                val companyNameHeading=findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                                intent.putExtra("company_name", companyNameHeading.text.toString())
                                val companyNameSubHeading= findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
                                intent.putExtra("company_sub_name", companyNameSubHeading.text.toString())
                                intent.putExtra("trade_symbol",rootObject.getString("tradSymbol"))
                                // NSE and BSE send the tradSymbol key, which holds the sheet
                                // heading; every other exchange sends the sheet's subheading text.
                                if(rootObject.getString("Exchange").equals("NSE") || rootObject.getString("Exchange").equals("BSE")) {
                                    intent.putExtra("trade_symbol_placeorder",rootObject.getString("tradSymbol"))
                                }else{
                                    intent.putExtra("trade_symbol_placeorder",findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString())
                                }
                                intent.putExtra("last_trade_price", quotes?.ltp)
                                intent.putExtra("high", quotes?.high)
                                intent.putExtra("low", quotes?.low)
                                intent.putExtra("perchange", quotes?.perChange)
                                intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@WatchList,"userid"))
                                intent.putExtra("PreClose", quotes?.prvClose)
                                intent.putExtra("OrderType", orderType)
                                intent.putExtra("TickSize", quotes?.tickSize)
                                intent.putExtra("DecimalPrecision", quotes?.decimalPrecision)
                                intent.putExtra("Multiplier", MULTILICATION)
                                startActivity(intent)
                            }else{
                                // With orderType NOT, no screen opens and only the last traded
                                // price is written into the given view.
                                extraTextView.text=quotes?.ltp;
                            }
                        }
                    }  else {
                        response1.body()!!.errorMessage
                    }
                } else {
                    response1.body()?.errorMessage
                }
            }

            // A network failure is only logged.
            override fun onFailure(
                call: Call<AuthResponse?>,
                t: Throwable
            ) {
                Log.e("quotesDetail","Error")
            }
        })

    }
    /**
     * Appends as many zeros to Multiplier as DecimalPrecision gives, for 1 to 9. Example:
     * Multiplier 1 with precision 2 gives 100, while precision 0 or anything outside 1 to 9
     * returns Multiplier unchanged. The result is text, which the caller converts with toFloat.
     */
    fun setUpZeros(Multiplier:String,DecimalPrecision:String):String{
        var MULTILICATION=Multiplier
        Log.e("Multiplier",MULTILICATION)
        Log.e("DecimalPrecision",DecimalPrecision)
        if(DecimalPrecision.equals("1")){
            MULTILICATION+="0";
        }else if(DecimalPrecision.equals("2")){
            MULTILICATION+="00"
        }else if(DecimalPrecision.equals("3")){
            MULTILICATION+="000"
        }else if(DecimalPrecision.equals("4")){
            MULTILICATION+="0000"
        }else if(DecimalPrecision.equals("5")){
            MULTILICATION+="00000"
        }else if(DecimalPrecision.equals("6")){
            MULTILICATION+="000000"
        }else if(DecimalPrecision.equals("7")){
            MULTILICATION+="0000000"
        }else if(DecimalPrecision.equals("8")){
            MULTILICATION+="00000000"
        }else if(DecimalPrecision.equals("9")){
            MULTILICATION+="000000000"
        }
        return MULTILICATION;
    }


    /**
     * The uid parameter is not read; the request's uid comes from the sAccountId preference.
     * MWname, Symbol and Exchange go into the encrypted body as given.
     */
    fun addItemToWatchList(MWname: String, uid: String, Symbol: String, Exchange: String) {
        val token = MyPref.getValueFromSharedPrefrence(this, "access_token")
        val ai = RetrofitConfig.getRetrofitWithAccessToken(token, this).create(ApiInterface::class.java)
        val json = JSONObject()
        json.put("MWname", MWname)
        val id = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        json.put("uid", id)
        json.put("Symbol", Symbol)
        json.put("Exchange", Exchange)
        Log.e("JSON", json.toString())
        val jsonText = json.toString()
        val encrypted: String = AesKotlin.encrypt(jsonText, AppConfig.ENCRYPTION_KEY)
        val body = encrypted.replace("[\n]", "")
        Log.e("App1>>>>", body.toString())
        val dd = encrypted.replace("[\n]", "")

        // A 200 reply with data is decrypted and parsed. stat Ok, matched case-sensitively, sets
        // the WatchlistUpdated preference to TRUE, and any other stat shows the decrypted reply as
        // a toast. A 200 without data shows Data is null, and other codes do nothing.
        ai.addToMarketWatch(dd.toString()).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                if (response.code() == 200) {
                    Log.e("<><><>", response.body().toString())
                    if (response.body()!!.data != null) {
                        val decryptToString: String = AesKotlin.decrypt(response.body()!!.data!!.toString(), AppConfig.ENCRYPTION_KEY)
                        var js = JSONObject(decryptToString)
                        if (js.getString("stat").equals("Ok")) {
                            MyPref.setValueToSharedPrefrence(this@WatchList, "WatchlistUpdated", "TRUE")
                        } else {
                            Toast.makeText(this@WatchList
                                    , AesKotlin.decrypt(response.body()!!.data!!.toString(), AppConfig.ENCRYPTION_KEY)
                                    , Toast.LENGTH_LONG).show()
                        }
                        Log.e("AddToWatchList>>>>", "" + AesKotlin.decrypt(response.body()!!.data!!.toString(), AppConfig.ENCRYPTION_KEY))
                    } else {
                        Toast.makeText(this@WatchList, "Data is null", Toast.LENGTH_LONG).show()
                        Log.e("Data is Null", "")
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("FailResponse>>>", t.message!!.toString())
            }
        })
    }

    /**
     * Closes the drawer only when it is open at the start edge; the drawer rows call this before
     * leaving.
     */
    fun toggleNavigation() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        }
    }

    /**
     * Wires the custom rows in the drawer layout. Each closes the drawer and opens its screen,
     * except logout, which calls dashboard.signOut(false), opens login and finishes this activity
     * without closing the drawer.
     */
    fun menuSetting() {
        findViewById<LinearLayout>(R.id.left_fundtransfer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleNavigation()
                var intent = Intent(this@WatchList, fund_transfer::class.java)
                intent.putExtra("pos", "0")
                MyPref.setValueToSharedPrefrence(this@WatchList, "Add", "0")
                MyPref.setValueToSharedPrefrence(this@WatchList, "Get", "0")
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.left_todaysorder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleNavigation()
                var intent = Intent(this@WatchList, orderbook::class.java)
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.left_holdings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleNavigation()
                var intent = Intent(this@WatchList, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "1")
                intent.putExtra("positionPos", "1")
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.left_positons).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleNavigation()
                var intent = Intent(this@WatchList, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "2")
                intent.putExtra("positionPos", "1")
                startActivity(intent)
            }
        })

        // Passbook opens fund_transfer at position 2, with the same Add and Get reset as fund
        // transfer.
        findViewById<LinearLayout>(R.id.left_passbook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleNavigation()
                var intent = Intent(this@WatchList, fund_transfer::class.java)
                intent.putExtra("pos", "2")
                MyPref.setValueToSharedPrefrence(this@WatchList, "Add", "0")
                MyPref.setValueToSharedPrefrence(this@WatchList, "Get", "0")
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.left_logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dashboard.signOut(false)
                startActivity(Intent(this@WatchList, LoginActivityNew::class.java))
                finish()
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        })
        setUpMenu()
    }

    /**
     * Paints the bottom bar with the watchlist entry selected and the other four entries in the
     * normal color, then wires the entries. Ask and Reports get empty listeners.
     */
    fun setUpMenu() {
        findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
        findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist_selected)
        findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))
        findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
        findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market)
        findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
        findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        findViewById<LinearLayout>(R.id.menuHomeLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@WatchList, dashboard::class.java)
                startActivity(intent)
            }
        })

        // Tapping the watchlist entry starts a WatchList without any intent flags, even though
        // this screen is already one.
        findViewById<LinearLayout>(R.id.menuWatchlistLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@WatchList, WatchList::class.java)
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.menuAskLL).setOnClickListener(View.OnClickListener { })

        findViewById<LinearLayout>(R.id.menuMarketLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@WatchList, market_price::class.java)
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.menuReportsLL).setOnClickListener(View.OnClickListener { })

    }

    override fun setQuotesValues(quotesResponse: QuotesResponse) {

    }

    override fun itemClickedWithType(name: Int, type: String) {
        TODO("Not yet implemented")
    }

    override fun onConnected(p0: Bundle?) {
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
    }

    override fun onConnectionSuspended(i: Int) {
    }

    /**
     * Pager adapter for the bottom sheet. FragmentStatePagerAdapter keeps fragments only for the
     * current page and its neighbours and saves the state of those it drops. Every page gets the
     * same userid, exchange, token and the source tag WATCHLIST.
     */
    class WatchListBottomSheetAdapterForValue(fm: FragmentManager, internal var mNumOfTabs: Int, val tab_layout: TabLayout,
                                              var userid: String, var exchange: String, var token: String ) : FragmentStatePagerAdapter(fm) {

        /**
         * Page 0 is FirstFragment, page 1 is Second and page 2 is ThirdFragment; any higher
         * position also gets a ThirdFragment.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return FirstFragment().newInstance(userid, exchange, token, "WATCHLIST")
                }
                1 -> {
                    return Second().newInstance(userid, exchange, token, "WATCHLIST")
                }
                2 -> {
                    return ThirdFragment().newInstance(userid, exchange, token, "WATCHLIST")
                }
                else -> return ThirdFragment().newInstance(userid, exchange, token, "WATCHLIST")
            }
        }

        /**
         * The count is fixed at construction. itemClicked passes the tab layout's tab count, which
         * is three both before and after setupWithViewPager rebuilds the tabs.
         */
        override fun getCount(): Int {
            return mNumOfTabs
        }

        /**
         * The titles match the tabs added in onCreate. setupWithViewPager uses them to rebuild the
         * tabs, and positions past 2 get no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {

            when (position) {
                0 -> return "QUOTES"
                1 -> return "MARKET DEPTH"
                2 -> return "ANALYSIS"
                else -> return null
            }

        }


    }

    class BottomSheetFragmentWatchlist : BottomSheetDialogFragment() {
        /**
         * Inflates content_watchlist_bottom_sheet with no parent view, so layout parameters on
         * that file's root view are not applied, and gives the window a transparent background.
         */
        override fun setupDialog(dialog: Dialog, style: Int) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.content_watchlist_bottom_sheet, null)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            dialog.setContentView(contentView)
        }

        /**
         * By onActivityCreated the dialog has been created, so dialog!! succeeds when the fragment
         * is shown as a dialog and the animation style can be set on its window.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        }

    }

    override fun onResult(p0: CredentialRequestResult) {
    }

    /**
     * List adapter for watchlist names. getView reuses convertView when given and keeps a
     * ListRowHolder in the view's tag, so the label lookup runs once per inflated row.
     */
    internal class watchListItemAdapter(context: Context, var list: ArrayList<String>) : BaseAdapter() {
        internal var sList: Array<String> = arrayOf("Sunday", "Monday")
        private val mInflator: LayoutInflater

        init {
            this.mInflator = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val view: View?
            val listRowHolder: ListRowHolder
            // A recycled view must carry a ListRowHolder tag, which only views inflated by this
            // method set; any other convertView fails the cast.
            if (convertView == null) {
                view = this.mInflator.inflate(R.layout.watchlist_text_row, parent, false)
                listRowHolder = ListRowHolder(view)
                view.tag = listRowHolder
            } else {
                view = convertView
                listRowHolder = view.tag as ListRowHolder
            }
            listRowHolder.label.setText(list.get(position))

            return view
        }
    }

    /**
     * Caches the row's watchListItemText view. A null row, or a row without that id, makes the
     * cast throw.
     */
    private class ListRowHolder(row: View?) {
        val label: TextView

        init {
            this.label = row?.findViewById(R.id.watchListItemText) as TextView
        }
    }
}
