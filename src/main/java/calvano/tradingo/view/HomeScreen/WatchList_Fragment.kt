/*
 * Shows the user's watchlist rows in a RecyclerView and drives the quotes bottom sheet that
 * HomeActivity owns. Rows live in watchListDataList, the list every NormalWatchListAdapter here is
 * constructed with. Sorting, feed ticks and row taps all read or rewrite that list, and the
 * adapter is then rebuilt or notified. onResume registers the feed and network receivers, connects
 * the websocket for two index tokens kept in preferences and reloads data; onPause and onStop
 * unregister the receivers. A row tap fills the sheet and wires Buy and Sell, which open the
 * place-order screen from the quote stored in quotesAPIResponse.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Activity
import android.app.Dialog
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.LockableBottomSheetBehavior
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.ShowcaseManagerCustom
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.market.market_price
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.watchlist.EditWatchList
import calvano.tradingo.view.watchlist.WatchList
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.SearchActivityViewModel
import calvano.tradingo.viewmodel.SortDialogViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel
import com.calvano.trading.Adapter.NormalWatchListAdapter
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.priverel.android.Chart
import com.warkiz.widget.IndicatorSeekBar
import java.util.ArrayList
import java.util.Collections
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Kept at file level, so every fragment instance and the companion's isDialogIsOpen read the same
 * flag. It is true while the watchListItemsDialog dropdown is shown, and several buttons below
 * only close the dropdown when it is set.
 */
var watchListItemDialogOpened = false

/**
 * Subscription string sent to WebsocketClient.connect_to_server when the user pulls to refresh. It
 * sits at file level, so all instances share one value.
 */
var webSocketScripData = ""

/**
 * Watch list screen. One fragment serves as the callback for item clicks, drag starts, quote
 * results, feed updates and connectivity changes, and as the item and drag listener handed to each
 * NormalWatchListAdapter it creates.
 */
class WatchList_Fragment : Fragment(), ItemListener, OnStartDragListener,
    QuotesListner, ShowFeedData,
    ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Step counter for the watchlist show-case tour. onActivityResult pre-increments it, and
     * openShowCaseViewWatchlist acts only on the values 1 and 2.
     */
    var showCaseClickCounterWatchlist = 0
    /**
     * Passed unchanged to EditWatchList as the deaultWatchlist extra.
     */
    var deaultWatchlist = ""

    /**
     * Strings handed to SearchActivity as the item extra. Its size also caps watchlist creation,
     * which is refused once it holds four or more entries.
     */
    val item = ArrayList<String>()
    val allWatchlistItem = ArrayList<String>()

    /**
     * Touch coordinates of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2) on the quotes
     * pager. Their differences decide how a gesture is classified.
     */
    var x1 = 0.toDouble()
    var x2 = 0.toDouble()
    var y1 = 0.toDouble()
    var y2 = 0.toDouble()
    /**
     * Minimum travel in pixels for a pager gesture to count as a swipe on either axis. Movement of
     * 150 or less on both axes locks the sheet instead.
     */
    var MIN_DISTANCE = 150
    var firstItemCloseValue = "0"
    var secondItemCloseValue = "0"
    lateinit var searchViewModel : SearchActivityViewModel
    /**
     * Index of the row last opened in the quotes sheet; it holds 9999 until the first tap.
     */
    var clickedPosition = 9999
    /**
     * Created only on API 26 and above, where PictureInPictureParams exists, so it stays null on
     * older devices.
     */
    var pictureInPictureParamsBuilder: PictureInPictureParams.Builder? = null

    /**
     * Current sort choice: 1 uses nameDesanding, 2 nameAssending, 3 priceDesending, 4
     * priceAssending, and 5 means cleared in the sort dialog. It starts from the stored
     * watchlistSortId, and shortDialog, its apply handler and sortWatchListByPositon all read it.
     */
    var selectedPosition = 0
    /**
     * Request code that onActivityResult matches to treat the returned data as a credential to
     * delete.
     */
    private val RC_REQUEST = 4

    /**
     * Exchange argument passed to getWatchList on every full reload.
     */
    var exch = "nse"
    /**
     * Name of the active watchlist. It is sent with the delete, set-default, sort and add calls,
     * while the edit button instead reads the name shown in nameOfWatchlist.
     */
    var mwname = ""
    /**
     * Parallel per-row arrays, where index i in each describes the same row. sortMarketWatch walks
     * symbolname and reads exchSeg and token at the same index, and deleteItemForPositon reads
     * exchange and token, so these lists must stay equally long.
     */
    var symbolname = ArrayList<String>()
    var companyname = ArrayList<String>()
    var high = ArrayList<String>()
    var low = ArrayList<String>()
    var exchange = ArrayList<String>()
    var maxQty = ArrayList<String>()
    var tradSym = ArrayList<String>()
    var perChange = ArrayList<String>()
    var change = ArrayList<String>()
    var token  =ArrayList<String>()
    var exchSeg  =ArrayList<String>()

    var typeOfList = ""
    var typeOfListNonSwipable = ""
    /**
     * Token of the scrip currently open in the quotes sheet. Feed ticks carrying this token update
     * the sheet's last price and are rebroadcast, and scripPositionForFeedFileter keeps the
     * matching row index.
     */
    var scripTokenForFeedFileter: String? = ""
    var scripPositionForFeedFileter = 0
    /**
     * User id read from preferences in updateUI. It is sent with the watchlist, delete, sort and
     * sort-preference calls.
     */
    var userid = ""

    /**
     * Second set of parallel per-row arrays. tokenNonSwipable decides which feed ticks update a
     * row, and itemClicked reads symbolnameNonSwipable at the tapped position, so these lists must
     * be at least as long as watchListDataList.
     */
    var symbolnameNonSwipable = ArrayList<String>()
    var companynameNonSwipable = ArrayList<String>()
    var highNonSwipable = ArrayList<String>()
    var lowNonSwipable = ArrayList<String>()
    var exchangeNonSwipable = ArrayList<String>()
    var maxQtyNonSwipable = ArrayList<String>()
    var tradSymNonSwipable = ArrayList<String>()
    var perChangeNonSwipable = ArrayList<String>()
    var changeNonSwipable = ArrayList<String>()
    var tokenNonSwipable  =ArrayList<String>()
    var exchSegNonSwipable  =ArrayList<String>()
    var openNonSwipable  =ArrayList<String>()
    /**
     * Rows the adapter displays. Sorting reorders it in place, getUpdatedFeed replaces single
     * entries and clearArrayList empties it. Every adapter created here is constructed with it.
     */
    var watchListDataList  =ArrayList<WatchListData>()

    /**
     * Rebuilt after each applied sort instead of reused, and notified per row by getUpdatedFeed.
     * It is null until updateUI runs.
     */
    var adapterNormal: NormalWatchListAdapter? = null

    var helper: ItemTouchHelper? = null
    /**
     * Quote last stored by the "NOT" path of getQuotesDetailFromWatchList. itemClicked resets it
     * to null when the sheet opens, and Buy or Sell go ahead only once it is non-null again, so an
     * order does not reuse the quote of a previously opened row.
     */
    var quotesAPIResponse: QuotesResponse? = null
    var quotesData: QuotesResponse? = null

    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Activity-scoped IndexViewModel, fetched in updateUI.
     */
    var indexViewModel: IndexViewModel? = null

    lateinit var mixpanel : MixpanelAPI

    /**
     * Set just before the place-order screen opens. The next onResume sees it, clears it, and
     * reloads only the shares of the displayed watchlist instead of the full list.
     */
    var orderPlacedFromWatchlist = false

    /**
     * Registered in onResume for the network-change action, and unregistered in onPause and
     * onStop.
     */
    private val internetConnectionReciever = InternetConnectionReciever()

    /**
     * Assigned in onResume. onDataLoaded touches it, so that method must not run before the first
     * onResume.
     */
    lateinit var skeleton : Skeleton
    lateinit var titlebar : RelativeLayout
    lateinit var sortDialogViewModel : SortDialogViewModel
    lateinit var watchListViewModel : WatchListActivityViewModel

    /**
     * Receiver for "return.liveFeed" and "update.menu_selection", constructed with this fragment.
     * Its registration follows the same onResume and onPause pairing as the network receiver.
     */
    private val getLiveFeedService = WatchListLiveFeedReceiver(this)

    /**
     * Builds a fresh fragment; nothing from the instance it is called on is carried over.
     */
    fun newInstance(): WatchList_Fragment {
        return WatchList_Fragment()
    }

    /**
     * Drag requests from the adapter are dropped while helper is null.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        if (helper != null)
        helper!!.startDrag(viewHolder)
    }

    /**
     * Only shows a toast, and needs an attached activity because of activity!!.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            Toast.makeText(activity!!, "Connected", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(activity!!, "Not connected", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Inflates activity_watchlist without attaching it; the fragment manager adds the returned
     * view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_watchlist, container, false)
    }


    /**
     * Set-up happens only when the fragment is added and connectivity is available at this moment.
     * Offline creation leaves updateUI unrun, and with it every button listener and the first
     * watchlist load. A NullPointerException anywhere in set-up is logged and swallowed, which
     * leaves the screen partly wired.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        try {

            if (!isAdded)
                return

            if (AppUtils.isInterConnectionIsAvailable(activity!!)) {

                updateUI()

                // Pull-to-refresh reconnects the websocket with the current scrip data
                view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutWatchlist).setOnRefreshListener {
                    Log.e("WebSocketData>>>", webSocketScripData)
                    // Reconnects with the file-level webSocketScripData plus the session id and
                    // user id from preferences.
                    WebsocketClient.connect_to_server(
                        activity!!,
                        webSocketScripData,
                        MyPref.getValueFromSharedPrefrence(activity!!, "userSessionId"),
                        MyPref.getValueFromSharedPrefrence(activity!!, "userid")
                    )

                    // The spinner is stopped straight after the connect call instead of waiting
                    // for any result.
                    view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutWatchlist).isRefreshing = false
                }
            }

        } catch (e: NullPointerException) {
            Log.e("WatchlistNullPointerEx", e.message)
        }
    }


    // Sets up the watchlist screen: view models, click listeners and the initial watchlist load.
    fun updateUI() {

        // The stored sort id (none until a watchlist sort is saved: no sort then).
        selectedPosition = MyPref.getValueFromSharedPrefrence(activity!!, "watchlistSortId").toIntOrNull() ?: 0
        // Looked up in the host activity's layout with the justrade R class, so the host must
        // contain titleBar or the cast throws.
        titlebar = activity!!.findViewById<View>(calvano.tradingo.justrade.R.id.titleBar) as RelativeLayout
        // Scoped to this fragment, unlike the view models further down, which are scoped to the
        // activity.
        sortDialogViewModel =
                ViewModelProviders.of(this).get(SortDialogViewModel::class.java)
        // Hides the fragment's own title bar.
        requireView().findViewById<RelativeLayout>(R.id.titleBar_watchlist).visibility = View.GONE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pictureInPictureParamsBuilder = PictureInPictureParams.Builder()
        }


        // The list lives in the companion object, so clearing it here empties it for every
        // instance.
        quotesValueArrayList.clear()
        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")

        // Tracks "Watchlist Opened" with the account id, then requests user details. That request
        // is asynchronous, and its reply goes to WatchListUserDetailCallback.
        mixpanel = AppConfig.getMixpanel(activity!!)


        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId"))
        mixpanel.track("Watchlist Opened", props)
        getUserDetail()

        // A press closes the quotes sheet if isQuotesIsOpen reports it open, and otherwise opens
        // the drawer. isQuotesIsOpen also answers true when HomeActivity has no bottom sheet
        // behaviour, and closeQuotesBox then does nothing.
        requireView().findViewById<ImageView>(R.id.menuButton).setOnClickListener {
            if (Object.isQuotesIsOpen()) {
                Object.closeQuotesBox()
            } else {
                requireView().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT)
            }

        }

        val gVContainer = activity!!.findViewById<View>(R.id.listviewBox) as ViewGroup


        // Activity-scoped, so other fragments of this activity get the same instance.
        searchViewModel = ViewModelProviders.of(activity!!).get(SearchActivityViewModel::class.java)


        AppConfigJava.setStatusBarColor(activity!!, activity!!.window, "#A2A2A2")
        // Built with this fragment as both item and drag listener. It is replaced whenever a sort
        // is applied.
        adapterNormal = NormalWatchListAdapter(
                watchListDataList,
                this
        )
        // Turning off change animations stops notifyItemChanged, which getUpdatedFeed calls on
        // each tick, from cross-fading the row.
        requireView().findViewById<RecyclerView>(R.id.watchRecycleView).disableItemAnimator()
        typeOfList = "normal"


        // With the dropdown open, a tap only closes it and resets the arrow on nameOfWatchlist; a
        // second tap then opens the sort dialog. The edit and add buttons follow the same
        // close-first rule.
        requireView().findViewById<ImageView>(R.id.sortWatchList).setOnClickListener {

            if (watchListItemDialogOpened) {
                requireView().findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
                        View.GONE

                watchListItemDialogOpened = false
                requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(
                                        activity!!,
                                        R.drawable.ic_down_arrow
                                ),
                                null
                        )
            } else {
                shortDialog()
            }


        }
        // Opens notifications with an empty pos and openPlaceOrderDirect set to false.
        requireView().findViewById<ImageView>(R.id.notificationBtn).setOnClickListener {

            val intent =
                    Intent(activity!!, notification_activity::class.java)
            intent.putExtra("pos", "")
            intent.putExtra("openPlaceOrderDirect", false)
            startActivity(intent)
        }
        // A tap on the list background closes the dropdown and resets the arrow even when the
        // dropdown is already closed.
        requireView().findViewById<RelativeLayout>(R.id.recycleParent).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
                    View.GONE

            watchListItemDialogOpened = false
            requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                    .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.ic_down_arrow
                            ),
                            null
                    )
        }

        // Unlike the sort, edit and add buttons, search closes the dropdown and still opens
        // SearchActivity in the same tap. It passes "Search" as the watchlist and the item list.
        requireView().findViewById<ImageView>(R.id.searchBtn).setOnClickListener {
            if (watchListItemDialogOpened) {
                requireView().findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
                        View.GONE

                watchListItemDialogOpened = false
                requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(
                                        activity!!,
                                        R.drawable.ic_down_arrow
                                ),
                                null
                        )
            }
            Log.e("ItemSize", item.size.toString())

            val intent = Intent(activity!!, SearchActivity::class.java)
            intent.putExtra("WatchList", "Search")
            intent.putStringArrayListExtra("item", item)
            intent.putExtra("action", "search")

            startActivity(intent)
        }


        // Both are scoped to the activity, so they outlive this fragment's view and are shared
        // with other fragments of the activity.
        watchListViewModel =
                ViewModelProviders.of(
                        activity!!
                ).get(WatchListActivityViewModel::class.java)
        indexViewModel = ViewModelProviders.of(activity!!).get(IndexViewModel::class.java)
        requireView().findViewById<LinearLayout>(R.id.headingEdit).visibility = View.GONE


        // The name sent to EditWatchList is the text shown in nameOfWatchlist, not mwname.
        requireView().findViewById<ImageView>(R.id.editWatchList).setOnClickListener {
            if (watchListItemDialogOpened) {
                requireView().findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
                        View.GONE

                watchListItemDialogOpened = false
                requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(
                                        activity!!,
                                        R.drawable.ic_down_arrow
                                ),
                                null
                        )
            } else {
                val intent = Intent(activity!!, EditWatchList::class.java)

                intent.putExtra(
                        "Mwname",
                        requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString()
                )

                intent.putExtra("deaultWatchlist", deaultWatchlist)
                startActivity(intent)
            }


        }
        // Set-default and delete are handled by SetDefaultClickListener and
        // DeleteWatchListClickListener, each holding this fragment.
        requireView().findViewById<TextView>(R.id.setDefaultWatchlist).setOnClickListener(SetDefaultClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.askChhotu).setOnClickListener {
            val intent = Intent(activity!!, StockAssistantActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.deleteWatchlist).setOnClickListener(DeleteWatchListClickListener(this))


        // Opens search for adding to the active list. mwname goes in the WatchList extra, and a
        // null item list is passed.
        requireView().findViewById<ImageView>(R.id.addToWatchList).setOnClickListener {
            if (watchListItemDialogOpened) {
                requireView().findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
                        View.GONE

                watchListItemDialogOpened = false
                requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(
                                        activity!!,
                                        R.drawable.ic_down_arrow
                                ),
                                null
                        )
            } else {
                val pos = mwname
                val intent = Intent(activity!!, SearchActivity::class.java)
                intent.putExtra("WatchList", pos)
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("action", "search")
                startActivity(intent)
            }
        }
        // Saving the current order is handled by SortMarketWatchClickListener.
        requireView().findViewById<TextView>(R.id.saveOrder).setOnClickListener(SortMarketWatchClickListener(this))


        // GlobalScope is not cancelled with the fragment. This load therefore runs on the main
        // thread after updateUI returns, whether or not the view still exists at that point.
        GlobalScope.launch(Dispatchers.Main) {
            getWatchList(userid, exch, false)
        }


        // Creation is allowed only while item holds fewer than four entries; at four or more the
        // error dialog is shown instead. The full-list button below applies the same rule.
        requireView().findViewById<LinearLayout>(R.id.plusNewWatchList).setOnClickListener {
            if (item.size < 4) {
                createNewWatchlist()
            } else {
                AppUtils.showErrorDialog(
                        activity!!,
                        "You cannot create more than five watchlist"
                )
            }
        }
        requireView().findViewById<LinearLayout>(R.id.plusNewWatchListFull).setOnClickListener {
            if (item.size < 4) {
                createNewWatchlist()
            } else {
                AppUtils.showErrorDialog(
                        activity!!,
                        "You cannot create more than five watchlist"
                )
            }
        }

    }


    /**
     * With disableAutoSignIn true, auto sign-in is turned off on LoginActivityNew's shared
     * GoogleApiClient before the login screen starts.
     */
    private fun signOut(disableAutoSignIn: Boolean) {
        if (disableAutoSignIn)
            Auth.CredentialsApi.disableAutoSignIn(LoginActivityNew.mGoogleApiClient)

        startActivity(
            Intent(activity!!, LoginActivityNew::class.java)
        )
    }

    /**
     * Deletes the credential through mGoogleApiClient. When the result reports success it goes to
     * the login screen without touching auto sign-in; a failed deletion only shows a toast.
     */
    private fun onCredentialSuccess(credential: Credential) {
        Auth.CredentialsApi.delete(mGoogleApiClient, credential)
            .setResultCallback(object : ResultCallback<Status> {
                override fun onResult(status: Status) {
                    if (status.isSuccess) {
                        signOut(false)
                    } else
                        showToast("Account Deletion Failed")
                }

            })
    }

    /**
     * Short toast; it needs an attached activity because of activity!!.
     */
    fun showToast(s: String) {
        Toast.makeText(activity!!, s, Toast.LENGTH_SHORT).show()
    }

    /**
     * Swaps the skeleton placeholders back to real rows. skeleton is lateinit and set in onResume.
     */
    private fun onDataLoaded() {
        skeleton.showOriginal()
    }

    /**
     * Each call attaches another WatchListDataObserver to the LiveData the view model returns,
     * with the activity as owner, so the observer keeps receiving updates until the activity is
     * destroyed. isSetDefault is passed through to that observer unchanged.
     */
    suspend fun getWatchList(userid: String, exch: String, isSetDefault: Boolean) {


        // The null check covers only the load. The name click listener below is set regardless,
        // and view!! throws if the view is gone.
        if (activity != null) watchListViewModel.getWatchListData(activity!!, userid, exch)
            .observe(activity!!, WatchListDataObserver(this, userid, exch, isSetDefault))
        view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
            .setOnClickListener(WatchListNameClickListener(this))
    }

    /**
     * Loads the rows of the watchlist named s. The fragment is the owner, so updates stop once the
     * fragment is destroyed. onResume calls this after returning from the place-order screen.
     */
    suspend fun getFirstWatchListShares(userid: String, s: String) {
        Log.e("ClickOnFull", s)
        watchListViewModel.getMarketWatch(activity!!, userid, s)
            .observe(this, FirstWatchListSharesObserver(this))
    }


    /**
     * An RC_REQUEST result with RESULT_OK must carry a Credential under Credential.EXTRA_KEY,
     * because both data and the extra are force-unwrapped before the credential is deleted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                showToast("Deleted")
                val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                onCredentialSuccess(credential!!)
            } else {
                Log.d("", "Request failed")
            }
        } else if (requestCode == 7032 && resultCode == Activity.RESULT_OK) {
            // A show-case step was dismissed: move on to the next one
            if (HomeActivity.isWatchlistVisible) {
                // Pre-increment means the first dismissal passes 1 and the second passes 2. Later
                // values still reach openShowCaseViewWatchlist but show nothing.
                android.util.Log.e("ShowCaseCounter", (++showCaseClickCounterWatchlist).toString())
                openShowCaseViewWatchlist(showCaseClickCounterWatchlist)
            }
        }
    }


    /**
     * Sort dialog. The option matching selectedPosition starts highlighted and, for 1 to 4, the
     * set-default box starts checked. Tapping the highlighted option clears the choice to 5, and
     * tapping another option selects it. Taps change the fragment's selectedPosition directly, so
     * closing with the cross keeps the new value in memory without re-sorting, and the next
     * opening shows it.
     */
    fun shortDialog() {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_sort)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val menu1Text = dialog.findViewById(R.id.menu1Text) as TextView
        val menu2Text = dialog.findViewById(R.id.menu2Text) as TextView
        val menu3Text = dialog.findViewById(R.id.menu3Text) as TextView
        val menu4Text = dialog.findViewById(R.id.menu4Text) as TextView
        val closeIcon = dialog.findViewById(R.id.closeIcon) as ImageView
        val apply = dialog.findViewById(R.id.apply) as TextView
        val setDefaultCheckBoxSort = dialog.findViewById(R.id.setDefaultCheckBoxSort) as CheckBox


        closeIcon.setOnClickListener { dialog.dismiss() }
        // Each branch re-assigns the value already held, so only the highlight and the checkbox
        // change. A 0, or any value outside 1 to 5, leaves the options and the box as the layout
        // defines them.
        if (selectedPosition==1){
            selectedPosition = 1
            menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            setDefaultCheckBoxSort.isChecked=true
        }
        else if (selectedPosition==2){
            selectedPosition = 2
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            setDefaultCheckBoxSort.isChecked=true
        }
        else if (selectedPosition==3){
            selectedPosition = 3
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            setDefaultCheckBoxSort.isChecked=true
        }
        else if (selectedPosition==4){
            selectedPosition=4
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
            setDefaultCheckBoxSort.isChecked=true
        }
        else if (selectedPosition==5){
            selectedPosition=5
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        }
        // Each option handler toggles. The same value again resets to 5 and greys all four
        // options; any other value selects this option and greys the rest. Example: with
        // selectedPosition 1, tapping menu1 gives 5, and then tapping menu3 gives 3.
        menu1Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectedPosition==1){
                    selectedPosition=5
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
        })
        menu2Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectedPosition==2){
                    selectedPosition=5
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
        })
        menu3Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectedPosition==3){
                    selectedPosition=5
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
        })
        menu4Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectedPosition==4){
                    selectedPosition=5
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
        })
        // Apply detaches the adapter and sorts watchListDataList in place with the chosen
        // comparator. It then installs a new layout manager and a new adapter built over the same
        // list.
        apply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectedPosition==1){
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter=null
                    Collections.sort(watchListDataList!!, WatchListData.nameDesanding)
                    adapterNormal = null
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                    adapterNormal = NormalWatchListAdapter(watchListDataList!!, this@WatchList_Fragment)
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal

                }else if (selectedPosition==2){
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter=null
                    Collections.sort(watchListDataList!!, WatchListData.nameAssending)
                    adapterNormal = null
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                    adapterNormal = NormalWatchListAdapter(watchListDataList!!, this@WatchList_Fragment)
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                }else if (selectedPosition==3){
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter=null
                    Collections.sort(watchListDataList!!, WatchListData.priceDesending)
                    adapterNormal = null
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                    adapterNormal = NormalWatchListAdapter(watchListDataList!!, this@WatchList_Fragment)
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                }
                else if (selectedPosition==4){
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter=null
                    Collections.sort(watchListDataList!!, WatchListData.priceAssending)
                    adapterNormal = null
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                    adapterNormal = NormalWatchListAdapter(watchListDataList!!, this@WatchList_Fragment)
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                }
                else{
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter=null
                    Collections.sort(watchListDataList!!, WatchListData.priceAssending)
                    adapterNormal = null
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                    adapterNormal = NormalWatchListAdapter(watchListDataList!!, this@WatchList_Fragment)
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                }
                // Only a checked box persists the choice, locally and on the server through
                // setSortDialogPref. A 5 is persisted too when the box is still checked.
                if (setDefaultCheckBoxSort.isChecked){
                    setSortDialogPref(selectedPosition.toLong())
                }
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    


    /**
     * Empties every per-row array and watchListDataList in one step, without notifying any
     * adapter.
     */
    fun clearArrayList() {
        symbolname.clear()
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

        symbolnameNonSwipable.clear()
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
        openNonSwipable.clear()
        watchListDataList.clear()
    }

    /**
     * Interface callback whose arguments are all ignored. It only re-sends the current order from
     * the fragment's own arrays through sortMarketWatch on the main thread.
     */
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
        GlobalScope.launch(Dispatchers.Main) {
            sortMarketWatch()
        }


    }

    /**
     * Removes one scrip from mwname. deleteItemForPositon passes a token as symbolname, so the
     * value sent as the symbol is the row's token. The result is only logged, and the observer
     * stays attached to the activity.
     */
    suspend fun deleteFromWatchList(exchangeName: String, symbolname: String) {
        watchListViewModel.deleteFromWatchList(activity!!, userid, mwname, symbolname, exchangeName)
            .observe(activity!!, Observer { response ->
                Log.e("DeleteFromWatchList", "" + response)
            })
    }

    /**
     * Marks mwname as the default watchlist on the server; the response is only logged.
     */
    suspend fun setDefaultWatchList() {
        watchListViewModel.setDefaultWatchList(activity!!, userid, mwname).observe(
            activity!!,
            Observer { response ->
                Log.e("SetDefaultWatchList", "" + response)
            }
        )
    }

    /**
     * Deletes the mwname watchlist on the server; the response is only logged.
     */
    suspend fun deleteWatchList() {
        watchListViewModel.deleteWatchList(activity!!, userid, mwname).observe(
            activity!!,
            Observer { response ->
                Log.e("DeleteWatchList", "" + response)
            }
        )
    }

    /**
     * The feed text must be a JSON array whose first object has tk, and op as well when ltp is
     * present. A tick without ltp is ignored, and parse errors are not caught here. A tick for the
     * scrip open in the sheet updates its price and is rebroadcast; then any watched token updates
     * its row.
     */
    override fun getUpdatedFeed(data: String) {
        val obj = JSONArray(data).getJSONObject(0)
        if (obj.has("ltp")) {
            if (obj.getString("tk").equals(scripTokenForFeedFileter)) {
                val value2 = obj.getString("ltp")
                // Two lookups of lastTradePrice, one with each R class, write the same price. Only
                // the second write is guarded by a catch.
                activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.lastTradePrice).setText(
                        value2
                    )
                val lastTradePrice = activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                try {
                    lastTradePrice.setText(
                        "" + value2
                    )
                } catch (exception: Exception) {
                    Log.e("SetValueToException", exception.message)
                }
                // Rebroadcasts the price with the action "return.response2" and the method "LTP"
                // for any registered receiver.
                val intent = Intent("return.response2")
                intent.putExtra("ltp", "" + obj.getString("ltp"))
                intent.putExtra("method", "LTP")
                activity!!.sendBroadcast(intent)
                Log.e(
                    "DataSentBroadWatchlist",
                    "Rs. " + obj.getString("ltp") + data
                )
            }
            // Only tokens in tokenNonSwipable update a row. The row is looked up in
            // watchListDataList by token, so the current display order is used.
            if (tokenNonSwipable.contains(obj.getString("tk"))) {
                Log.e("TokenFound", "Rs. " + obj.getString("ltp"))
                // indexOfFirst gives -1 when no row carries the token, which ends the update
                // below.
                var index = watchListDataList.indexOfFirst { it.token == obj.getString("tk") }

                // For a tick of the selected scrip, that scrip's row takes precedence
                for (k in 0 until watchListDataList.size) {
                    // The loop keeps the last matching row, not the first. Example: with rows
                    // whose tokens are A, B, A and with A open in the sheet, indexOfFirst gives 0,
                    // and a tick for A ends with index 2.
                    if (obj.getString("tk").equals(scripTokenForFeedFileter) && scripTokenForFeedFileter.equals(
                            watchListDataList.get(k).token.toString(), ignoreCase = false
                        )
                    ) {
                        index = k
                    }
                }
                if (index < 0) return

                // The feed's ltp and op fill the third and fourth constructor arguments. Every
                // other value is copied from the existing row, and the boolean is set to false.
                val mData = WatchListData(
                    watchListDataList.get(index).symbolname,
                    watchListDataList.get(index).companyname,
                    obj.getString("ltp"),
                    obj.getString("op"),
                    watchListDataList.get(index).exchange,
                    watchListDataList.get(index).maxQty,
                    watchListDataList.get(index).tradSym,
                    watchListDataList.get(index).perChange,
                    watchListDataList.get(index).change,
                    watchListDataList.get(index).token,
                    watchListDataList.get(index).exchSeg,
                    false,
                    watchListDataList.get(index).high,
                    watchListDataList.get(index).open,
                    watchListDataList.get(index).instrument
                )
                watchListDataList[index] = mData
                // Only the changed row is rebound. adapterNormal must already exist because it is
                // force-unwrapped.
                adapterNormal!!.notifyItemChanged(index)
            }
        }
    }


    /**
     * on click of item open watchlist bottom sheet
     * @param pos it contain position of the item clicked
     */
    override fun itemClicked(pos: Int) {
        // While the fragment is hidden, a tap does nothing. Otherwise the tap is tracked in
        // Mixpanel and then does one of three things: with the dropdown open it only closes the
        // dropdown, with the quotes sheet hidden it opens the sheet for row pos, and with the
        // sheet already shown it hides the sheet.
        Log.e("ClickedPos", pos.toString())

        if (!isHidden) {
            val jsonObject = JSONObject()
            jsonObject.put(
                "ClientId",
                MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
            )
            mixpanel.track("Quotes From Watchlist Opened", jsonObject)
            if (watchListItemDialogOpened) {
                view!!.findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
                    View.GONE
                watchListItemDialogOpened = false
                view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.ic_down_arrow
                        ), null
                    )

            } else {

                // Opening requires the sheet to be exactly hidden. A null behaviour fails this
                // comparison, goes to the else branch, and the safe call there does nothing.
                if (HomeActivity.bottomSheetBehavior?.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    // Cleared so that Buy and Sell cannot use a quote fetched for a previously
                    // opened scrip.
                    quotesAPIResponse = null
                    activity!!.findViewById<LinearLayout>(R.id.blurlayoutHomeScreen).visibility =
                        View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
                        View.GONE
                    clickedPosition = pos
                    // Set before the pager is built and again further down, so feed ticks for the
                    // new scrip start updating the sheet.
                    scripTokenForFeedFileter = watchListDataList[pos].token
                    scripPositionForFeedFileter = pos
                    val animationSlideUp: Animation =
                        AnimationUtils.loadAnimation(activity!!, R.anim.slide_up)
                    activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .setAnimation(animationSlideUp)
                    HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    // The quotes tour runs only while the QuotesShowCaseOpened preference is
                    // empty. The preference is set to "true" first, and the tour is posted on the
                    // main looper one second later. The runnable reads activity!! when it runs, so
                    // it needs the fragment still attached at that time.
                    if (MyPref.getValueFromSharedPrefrence(
                            activity!!,
                            "QuotesShowCaseOpened"
                        ) == ""
                    ) {
                        MyPref.setValueToSharedPrefrence(
                            activity!!,
                            "QuotesShowCaseOpened",
                            "true"
                        )
                        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                            override fun run() {
                                ShowcaseManagerCustom.Builder()
                                    .context(activity!!)

                                    .key("KEY")
                                    .developerMode(true)

                                    .view(activity!!.findViewById<FontAwesoneLEft_TextView>(R.id.showChartHomeScreen))
                                    .descriptionTitle("Charts")
                                    .descriptionText("Intraday or historical chart for technical analysis")
                                    .buttonText("Next")
                                    .buttonVisibility(true)
                                    .cancelButtonVisibility(false)
                                    .roundedRectangle()
                                    .moveButtonsVisibility(false)
                                    .add()

                                    .key("KEY")
                                    .developerMode(true)

                                    .view(activity!!.findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen))
                                    .descriptionTitle("Swipe right and left")
                                    .descriptionText("Switch between these menus for more information")
                                    .buttonText("Finish")
                                    .buttonVisibility(true)
                                    .cancelButtonVisibility(false)
                                    .roundedRectangle()
                                    .moveButtonsVisibility(false)
                                    .add()
                                    .build()
                                    .show()
                            }
                        }, 1000)
                    }

                    // A new three-tab adapter is built for every opened row, carrying the row's
                    // exchange and token to each page.
                    activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen).adapter =
                        WatchListBottomSheetAdapterForValue(
                            activity!!.supportFragmentManager,
                            3, activity!!.findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen),
                            userid,
                            watchListDataList[pos].exchange,
                            watchListDataList[pos].token
                        )
                    // A limit of 2 keeps all three pages alive once they have been created.
                    activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen).offscreenPageLimit =
                        2
                    // Classifies each gesture on the quotes pager as a reason to unlock, lock or
                    // move the sheet, then passes the event on to the pager.
                    activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen)
                        .setOnTouchListener(object : View.OnTouchListener {
                            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                                when (event?.action) {
                                    MotionEvent.ACTION_DOWN -> {
                                        x1 = event.x.toDouble()
                                        y1 = event.y.toDouble()

                                        // Every gesture starts with the sheet unlocked; the up
                                        // event may lock it again.
                                        if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                            (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                                false
                                            )
                                        }
                                        Log.e("Swipe", "None")
                                    }
                                    // Horizontal travel over MIN_DISTANCE unlocks the sheet;
                                    // otherwise vertical travel over it moves the sheet; otherwise
                                    // the sheet is locked. Example: down at (100, 400) and up at
                                    // (120, 700) give dx 20 and dy 300 downward, so collapsed
                                    // becomes hidden and expanded becomes collapsed. An upward
                                    // swipe turns collapsed into expanded and leaves expanded as
                                    // it is.
                                    MotionEvent.ACTION_UP -> {
                                        x2 = event.x.toDouble()
                                        y2 = event.y.toDouble()
                                        val valueX = x2 - x1
                                        val valueY = y2 - y1
                                        if (abs(valueX) > MIN_DISTANCE) {

                                            if (x2 > x1) {
                                                if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                                    (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                                        false
                                                    )
                                                }

                                                Log.e("Swipe", "Left to Right")
                                            } else {
                                                if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                                    (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                                        false
                                                    )
                                                }

                                                Log.e("Swipe", "Right to Left")
                                            }
                                        } else {

                                            if (abs(valueY) > MIN_DISTANCE) {
                                                if (y2 > y1) {

                                                    if(HomeActivity.bottomSheetBehavior?.getState()==BottomSheetBehavior.STATE_COLLAPSED) {
                                                        HomeActivity.bottomSheetBehavior?.setState(
                                                            BottomSheetBehavior.STATE_HIDDEN
                                                        )
                                                    }else if(HomeActivity.bottomSheetBehavior?.getState()==BottomSheetBehavior.STATE_EXPANDED){
                                                        HomeActivity.bottomSheetBehavior?.setState(
                                                            BottomSheetBehavior.STATE_COLLAPSED
                                                        )
                                                    }

                                                } else {
                                                    if(HomeActivity.bottomSheetBehavior?.getState()==BottomSheetBehavior.STATE_COLLAPSED) {
                                                        HomeActivity.bottomSheetBehavior?.setState(
                                                            BottomSheetBehavior.STATE_EXPANDED
                                                        )
                                                    }else if(HomeActivity.bottomSheetBehavior?.getState()==BottomSheetBehavior.STATE_EXPANDED){
                                                        HomeActivity.bottomSheetBehavior?.setState(
                                                            BottomSheetBehavior.STATE_EXPANDED
                                                        )
                                                    }

                                                }
                                            } else {
                                                // A tap or short drag locks the sheet until the next
                                                // down event unlocks it.
                                                if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                                    (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                                        true
                                                    )
                                                }

                                                Log.e("Swipe", "Other")
                                            }
                                        }
                                    }
                                }

                                // The event still goes to the pager's own onTouchEvent. With a
                                // null view the listener reports true.
                                return v?.onTouchEvent(event) ?: true
                            }

                        })
                    // Each opened row adds another listener to the same TabLayout. A listener
                    // switches pages only while HomeActivity reports the watchlist as visible.
                    activity!!.findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen)
                        .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                if (HomeActivity.isWatchlistVisible()) {
                                    if (activity != null) {
                                        if (activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen) != null) {
                                            activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen).currentItem =
                                                tab!!.position
                                            Log.e("SelectedItem", tab.position.toString())
                                        }
                                    }
                                }
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {
                            }

                            override fun onTabReselected(tab: TabLayout.Tab?) {

                            }
                        })
                    activity!!.findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen)
                        .setupWithViewPager(activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen))
                    // Built in exchange|token form, but only logged.
                    var scripData =
                        "" + watchListDataList!![pos].exchange + "|" + watchListDataList!![pos].token

                    scripTokenForFeedFileter = watchListDataList!![pos].token
                    scripPositionForFeedFileter = pos
                    Log.e("ScripData", scripData)
                    view!!.findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist)
                        .setOnClickListener {
                            // pos is captured when the sheet opens, so this size check stops a
                            // later, shorter list from being indexed past its end.
                            if (watchListDataList.size > pos) {
                                AppConfig.getWatchListFromQuotes(
                                    activity!!,
                                    watchListDataList[pos].symbolname,
                                    watchListDataList[pos].exchange,
                                    watchListDataList[pos].token
                                )
                            }
                        }
                    // Hides the sheet and opens the chart for row pos with its exchange, token,
                    // symbol and company name. Any exception while building or starting the intent
                    // is swallowed.
                    activity!!.findViewById<FontAwesoneLEft_TextView>(R.id.showChartHomeScreen)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                if (watchListDataList!!.size > 0) {
                                    HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)

                                    try {
                                        var intent =
                                            Intent(
                                                activity!!,
                                                Chart::class.java
                                            )
                                        intent.putExtra(
                                            "exchange",
                                            watchListDataList!![pos].exchange
                                        )
                                        intent.putExtra(
                                            "scripToken",
                                            watchListDataList!![pos].token
                                        )
                                        intent.putExtra(
                                            "scripSymbol",
                                            watchListDataList!![pos].symbolname
                                        )
                                        intent.putExtra(
                                            "companyname",
                                            watchListDataList!![pos].companyname
                                        )
                                        startActivity(intent)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        })
                    // NSE rows are added by symbolname; BSE and every other exchange are added by
                    // tradSym.
                    activity!!.findViewById<ImageView>(R.id.addToWatchlistHomeScreen)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                if(watchListDataList!!.size>pos) {
                                if (watchListDataList!!.get(pos).exchange == "NSE") {
                                    AppConfig.getWatchListFromQuotes(
                                        activity!!,
                                        watchListDataList!!.get(pos).symbolname,
                                        watchListDataList!!.get(pos).exchange,
                                        watchListDataList!!.get(pos).token
                                    )
                                } else if (watchListDataList!!.get(pos).exchange == "BSE") {
                                    AppConfig.getWatchListFromQuotes(
                                        activity!!,
                                        watchListDataList!!.get(pos).tradSym,
                                        watchListDataList!!.get(pos).exchange,
                                        watchListDataList!!.get(pos).token
                                    )
                                } else {
                                    AppConfig.getWatchListFromQuotes(
                                        activity!!,
                                        watchListDataList!!.get(pos).tradSym,
                                        watchListDataList!!.get(pos).exchange,
                                        watchListDataList!!.get(pos).token
                                    )
                                }
                            }
                            }
                        })
                    // The sheet's price text starts as the row's high field. Feed ticks for this
                    // token later replace it.
                    var lastPrice = activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                    try {
                        lastPrice.setText("" + watchListDataList!!.get(pos).high)
                    } catch (e: Exception) {
                    }


                    var lastPrice2 = activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice2) as TextView
                    var bottomSheetChangeLine =
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<View>(R.id.bottomSheetChangeLine)


                    Log.e(
                        "Data>>>",
                        watchListDataList!![pos].high + " " + watchListDataList!![pos].low + " " + watchListDataList!![pos].symbolname + " " + scripTokenForFeedFileter
                    )
                    // The change line is built from the row's high and low fields, which must
                    // parse as numbers once they are non-empty. Example: high "105" and low "100"
                    // give "+5.00 ( +5.00% )"; high "95" gives "-5.00 ( -5.00% )", with the minus
                    // coming from the format; equal values give "0.0 ( 0.0% )". Gains and equal
                    // values share one colour, and losses get the other.
                    if (watchListDataList!![pos].high != null && watchListDataList!![pos].low != null) {
                        if (watchListDataList!![pos].high != "null" && watchListDataList!![pos].low != "null") {
                        if (watchListDataList!![pos].high.length > 0 && watchListDataList!![pos].low.length > 0) {
                            var gainAmt: String = ""
                            if (watchListDataList!![pos].high.toFloat() > watchListDataList!![pos].low.toFloat()) {
                                gainAmt = "+"
                                lastPrice2.setTextColor(Color.parseColor("#21CE99"))
                                bottomSheetChangeLine.setBackgroundColor(
                                    Color.parseColor(
                                        "#21CE99"
                                    )
                                );
                            } else if (watchListDataList!![pos].high.toFloat() == watchListDataList!![pos].low.toFloat()) {
                                gainAmt = ""
                                lastPrice2.setTextColor(Color.parseColor("#21CE99"))
                                bottomSheetChangeLine.setBackgroundColor(
                                    Color.parseColor(
                                        "#21CE99"
                                    )
                                );
                            } else {
                                gainAmt = ""
                                lastPrice2.setTextColor(Color.parseColor("#EF534E"))
                                bottomSheetChangeLine.setBackgroundColor(
                                    Color.parseColor(
                                        "#EF534E"
                                    )
                                );
                            }
                            if (watchListDataList!![pos].high.toFloat() == watchListDataList!![pos].low.toFloat()) {
                                lastPrice2.setText("0.0 ( 0.0% )")
                            } else {
                                var diff = (
                                        (
                                                watchListDataList!![pos].high.toDouble() - watchListDataList!![pos].low.toDouble()
                                                )
                                                / watchListDataList!![pos].low.toDouble()
                                        ).times(
                                    100
                                );


                                Log.e("changeReciever>>", diff.toString())

                                // Both the percentage and the absolute change are rounded to two
                                // decimals using the default locale's number format.
                                var format = "%.2f".format(diff)
                                var diffToShow =
                                    "%.2f".format(
                                        watchListDataList!![pos].high.toDouble() - watchListDataList!![pos].low.toDouble()
                                    )


                                if (diff < 0) {
                                    lastPrice2.setText(
                                        gainAmt + diffToShow + " " + "( " + gainAmt+format + "% )"
                                    )
                                } else {
                                    lastPrice2.setText(
                                        gainAmt + diffToShow + " " + "( " + gainAmt+format + "% )"
                                    )
                                }
                            }

                        }
                        } else {
                            // Reached when either field holds the text "null"; the change line
                            // keeps whatever it showed before.
                            Log.e("highNotGreter>>", ">>>>")

                        }
                    }

                    // Buy for row pos. The row is read again at click time, and the size check
                    // only prevents an out-of-range read.
                    activity!!.findViewById<Button>(R.id.buyButtonHomeScreen)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                if (watchListDataList!!.size > pos) {

                                    // Rows whose instrument equals any of the four listed codes
                                    // get an error dialog instead of an order.
                                    if (watchListDataList!![pos].instrument != "UNDCUR" && watchListDataList!![pos].instrument != "UNDIRC"
                                        && watchListDataList!![pos].instrument != "UNDIRD" && watchListDataList!![pos].instrument != "UNDIRT"
                                    ) {
                                        val userid =
                                            MyPref.getValueFromSharedPrefrence(activity!!, "userid")
                                        val exhangegp =
                                            watchListDataList!!.get(pos).exchange.toString()
                                        val token = watchListDataList!!.get(pos).token.toString()
                                        val instrume =
                                            watchListDataList!!.get(pos).symbolname.toString()
                                        val com =
                                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                                        // Symbol carries the token and Token carries the symbol
                                        // name. getQuotesDetailFromWatchList reads them back the
                                        // same way, so its symbol extra gets the symbol name and
                                        // its token extra gets the token.
                                        var rootObject = JSONObject()
                                        rootObject.put("Exchange", exhangegp)
                                        rootObject.put("Symbol", token)
                                        rootObject.put("ExchangeSeg", "")
                                        rootObject.put("Token", instrume)
                                        rootObject.put("tradSymbol", com)
                                        rootObject.put("uid", userid)

                                        // Orders proceed only when the exchEnabled preference
                                        // contains the row's exchSeg as a case-sensitive
                                        // substring.
                                        if (MyPref.getValueFromSharedPrefrence(
                                                activity!!,
                                                "exchEnabled"
                                            ).contains(
                                                watchListDataList[pos].exchSeg.toString(),
                                                ignoreCase = false
                                            )
                                        ) {
                                            // Resets the shared AppUtils place-order flags before
                                            // the order screen reads them.
                                            AppUtils.isPrefilledPriceMarketDepth = false
                                            AppUtils.preFilledPrice = "0"
                                            AppUtils.extraCallType = ""
                                            AppUtils.isPlaceOrderReadOnly = false
                                            Log.e("QuoteCall", "1")
                                            // With "B" the quote must already be in
                                            // quotesAPIResponse; while it is null the tap does
                                            // nothing.
                                            getQuotesDetailFromWatchList(
                                                activity!!,
                                                rootObject,
                                                "B",
                                                lastPrice
                                            )
                                        } else {
                                            Toast.makeText(
                                                activity!!,
                                                "Exchange is not enable. Enable exchange for place order",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    } else {
                                        AppUtils.showErrorDialog(
                                            activity!!,
                                            "We are not allowing trading for this scrip"
                                        )
                                    }

                                }
                            }
                        })
                    // Sell mirrors Buy, with order type "S" and the same instrument and
                    // exchEnabled checks.
                    activity!!.findViewById<Button>(R.id.sellButtonHomeScreen)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                if (watchListDataList!!.size > pos) {

                                    if (watchListDataList!![pos].instrument != "UNDCUR" && watchListDataList!![pos].instrument != "UNDIRC"
                                        && watchListDataList!![pos].instrument != "UNDIRD" && watchListDataList!![pos].instrument != "UNDIRT"
                                    ) {
                                        val userid =
                                            MyPref.getValueFromSharedPrefrence(activity!!, "userid")
                                        val exhangegp =
                                            watchListDataList!!.get(pos).exchange.toString()
                                        val token = watchListDataList!!.get(pos).token.toString()
                                        val instrume =
                                            watchListDataList!!.get(pos).symbolname
                                        val com =
                                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                                        var rootObject = JSONObject()
                                        rootObject.put("Exchange", exhangegp)
                                        rootObject.put("Symbol", token)
                                        rootObject.put("ExchangeSeg", "")
                                        rootObject.put("Token", instrume)
                                        rootObject.put("tradSymbol", com)
                                        rootObject.put("uid", userid)

                                        if (MyPref.getValueFromSharedPrefrence(
                                                activity!!,
                                                "exchEnabled"
                                            ).contains(
                                                watchListDataList[pos].exchSeg.toString(),
                                                ignoreCase = false
                                            )
                                        ) {
                                            AppUtils.isPrefilledPriceMarketDepth = false
                                            AppUtils.preFilledPrice = "0"
                                            AppUtils.extraCallType = ""
                                            AppUtils.isPlaceOrderReadOnly = false
                                            Log.e("QuoteCall", "2")
                                            getQuotesDetailFromWatchList(
                                                activity!!,
                                                rootObject,
                                                "S",
                                                lastPrice
                                            )
                                        } else {
                                            Toast.makeText(
                                                activity!!,
                                                "Exchange is not enable. Enable exchange for place order",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    } else {
                                        AppUtils.showErrorDialog(
                                            activity!!,
                                            "We are not allowing trading for this scrip"
                                        )
                                    }

                                }
                            }
                        })
                    lastPrice = activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                    try {
                        lastPrice.setText("" + watchListDataList!!.get(pos).high)
                    } catch (e: Exception) {
                    }

                    // BSE rows head the sheet with tradSym and all others with symbolname. Buy,
                    // Sell and the market-depth request later copy this heading as tradSymbol.
                    if (watchListDataList!!.get(pos).exchange == "BSE") {
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                            watchListDataList!!.get(pos).tradSym
                    } else {
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                            watchListDataList!!.get(pos).symbolname
                    }
                    activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                        watchListDataList!!.get(pos).companyname
                    Log.e("ClickedPositon", pos.toString())
                    // symbolnameNonSwipable must hold an entry at pos here, or the log call throws
                    // IndexOutOfBoundsException.
                    Log.e(
                        "Clicked At",
                        pos.toString() + " " + watchListDataList!!.get(pos).companyname + " " + symbolnameNonSwipable[pos].toString()
                    )
                    // Overwrites the sub-heading set just above. Cash segments nse_cm and bse_cm
                    // show the company name, and every other segment shows the trading symbol.
                    if (watchListDataList!!.get(pos).exchSeg == "nse_cm" || watchListDataList!!.get(
                            pos
                        ).exchSeg == "bse_cm"
                    ) {
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                            watchListDataList!!.get(pos).companyname
                    } else {
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                            watchListDataList!!.get(pos).tradSym
                    }
                    activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text =
                        watchListDataList!!.get(pos).exchange

                    for (i in quotesValueArrayList.indices) {
                        if (watchListDataList!!.get(pos).token == quotesValueArrayList[i].tk) {
                            var lastPrice = activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                        }
                    }
                    // The sheet is made visible only after its texts and listeners are in place.
                    activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen).visibility =
                        View.VISIBLE
                    val userid =
                        MyPref.getValueFromSharedPrefrence(activity!!, "userid")
                    val exhangegp = watchListDataList!!.get(pos).exchange.toString()
                    val token = watchListDataList!!.get(pos).token.toString()
                    val instrume = watchListDataList!!.get(pos).symbolname
                    val com =
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()


                    // Uses the same request keys as Buy and Sell, plus scripOption.
                    var rootObject = JSONObject()
                    rootObject.put("Exchange", exhangegp)
                    rootObject.put("Symbol", token)
                    rootObject.put("ExchangeSeg", "")
                    rootObject.put("Token", instrume)
                    rootObject.put("tradSymbol", com)
                    rootObject.put("uid", userid)
                    rootObject.put(
                        "scripOption",
                        watchListDataList!!.get(pos).instrument
                    )

                    // The request and both headings are kept in AppUtils statics named for market
                    // depth, so they reflect the scrip opened last.
                    AppUtils.rootObjectForMarketDepth = rootObject
                    AppUtils.companyNameHeadingMarketDepth =
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                    AppUtils.companySubHeadingMarketDepth =
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                    // fetchQuotesDetail runs on the main dispatcher only if the fragment still has
                    // a context when the coroutine starts.
                    GlobalScope.launch(Dispatchers.Main) {
                        context?.let {
                            fetchQuotesDetail(pos, watchListViewModel)
                        }
                    }
                } else {
                    // Tapping any row while the sheet is showing hides the sheet instead of
                    // switching scrip.
                    HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }
        }
    }


    /**
     * Shows a toast with the position, then deletes using the exchange and token arrays, so
     * position must index those arrays and not only watchListDataList.
     */
    override fun deleteItemForPositon(position: Int) {
        Toast.makeText(requireActivity(),"$position",Toast.LENGTH_LONG).show()

        GlobalScope.launch(Dispatchers.Main) {
            deleteFromWatchList(
                exchange[position].toString(),token[position].toString()
            )
        }
    }

    /**
     * Shows skeleton rows. When connected, it then schedules the index header and websocket
     * set-up, registers the two receivers and reloads data. The reload is the full watchlist
     * normally, or only the shares of the displayed watchlist right after an order was placed from
     * here.
     */
    override fun onResume() {
        super.onResume()

        if (!orderPlacedFromWatchlist)
        if(activity!=null) {
            // The view found in the activity is cast first, then replaced by a skeleton wrapped
            // around the RecyclerView.
            skeleton = requireActivity().findViewById<View>(R.id.skeletonLayoutWatchlist) as Skeleton
            if (requireView().findViewById<RecyclerView?>(R.id.watchRecycleView) != null) {
                val item = requireView().findViewById<RecyclerView>(R.id.watchRecycleView)
                skeleton = item.applySkeleton(R.layout.watchlist_skelton_row)
                skeleton.maskCornerRadius = 8f
                skeleton.showSkeleton()

            }
        }

        if(AppUtils.isInterConnectionIsAvailable(requireActivity())){
            Log.e("FirstIndex", MyPref.getValueFromSharedPrefrence(requireActivity(),"FirstIndex"))
            Log.e("SecondIndex", MyPref.getValueFromSharedPrefrence(requireActivity(),"SecondIndex"))
            // Runs 500 ms later on the current thread's looper. isAdded is checked again at that
            // point, since the fragment may have been removed in the meantime.
            Handler().postDelayed({

                    if (isAdded)
                        // The websocket set-up also needs HomeActivity to report internet
                        // available and the titleIndex1 view to exist.
                        if (HomeActivity.isInternetAvailable)
                            if (requireView().findViewById<FiraSans_TextView?>(R.id.titleIndex1) != null) {

                                requireView().findViewById<FiraSans_TextView>(R.id.titleIndex1)
                                    .setText(
                                        MyPref.getValueFromSharedPrefrence(
                                            requireActivity(),
                                            "FirstIndex"
                                        )
                                    )
                                requireView().findViewById<FiraSans_TextView>(R.id.titleIndex2)
                                    .setText(
                                        MyPref.getValueFromSharedPrefrence(
                                            requireActivity(),
                                            "SecondIndex"
                                        )
                                    )
                                requireView().findViewById<FiraSans_TextView>(R.id.ExchangeIndex1)
                                    .setText(
                                        MyPref.getValueFromSharedPrefrence(
                                            requireActivity(),
                                            "FirstIndexExchange"
                                        )
                                    )
                                requireView().findViewById<FiraSans_TextView>(R.id.ExchangeIndex2)
                                    .setText(
                                        MyPref.getValueFromSharedPrefrence(
                                            requireActivity(),
                                            "SecondIndexExchange"
                                        )
                                    )

                                // Entries of type INDEX show the label "Index"; anything else
                                // shows its stored company name.
                                if (MyPref.getValueFromSharedPrefrence(
                                        requireActivity(),
                                        "FirstIndexType"
                                    )
                                        .equals("INDEX")
                                )
                                    requireView().findViewById<FiraSans_TextView>(R.id.companyNameNifty)
                                        .setText("Index")
                                else
                                    requireView().findViewById<FiraSans_TextView>(R.id.companyNameNifty)
                                        .setText(
                                            MyPref.getValueFromSharedPrefrence(
                                                requireActivity(),
                                                "FirstIndexCompany"
                                            )
                                        )

                                if (MyPref.getValueFromSharedPrefrence(
                                        requireActivity(),
                                        "SecondIndexType"
                                    )
                                        .equals("INDEX")
                                )
                                    requireView().findViewById<FiraSans_TextView>(R.id.CompanyNameSensex)
                                        .setText("Index")
                                else
                                    requireView().findViewById<FiraSans_TextView>(R.id.CompanyNameSensex)
                                        .setText(
                                            MyPref.getValueFromSharedPrefrence(
                                                requireActivity(), "SecondIndexCompany"
                                            )
                                        )
                                // Each subscription pair is a segment and a token joined by "|",
                                // and the two pairs are joined by "&", giving
                                // "<seg1>|<tk1>&<seg2>|<tk2>". The segment comes from
                                // AppUtils.getExchangeSegmenteByExchangeName applied to the stored
                                // exchange name.
                                val k1 = AppUtils.getExchangeSegmenteByExchangeName(
                                    MyPref.getValueFromSharedPrefrence(
                                        requireActivity(), "FirstIndexExchange"
                                    )
                                ) + '|' + MyPref.getValueFromSharedPrefrence(
                                    requireActivity(), "FirstIndexTK"
                                )

                                val k2 = AppUtils.getExchangeSegmenteByExchangeName(
                                    MyPref.getValueFromSharedPrefrence(
                                        requireActivity(), "SecondIndexExchange"
                                    )
                                ) + '|' + MyPref.getValueFromSharedPrefrence(
                                    requireActivity(), "SecondIndexTK"
                                )

                                var subscribeFeed: String = "$k1&$k2"

                                Log.e("SubscribeFeed", subscribeFeed.toString())

                                // Connects with the two index pairs, the session id and the user
                                // id. This happens on every resume while connected.
                                WebsocketClient.connect_to_server(
                                    requireActivity(), subscribeFeed,
                                    MyPref.getValueFromSharedPrefrence(
                                        requireActivity(),
                                        "userSessionId"
                                    ),
                                    MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")
                                )

                            }

            },500)

            // Both branches register the same receivers for the same actions. onPause and onStop
            // undo these registrations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Log.e("OnResumeCalled","here")
                val handler = Handler()
                val intentFilter = IntentFilter()
                intentFilter.addAction("return.liveFeed")
                intentFilter.addAction("update.menu_selection")
                requireActivity().registerReceiver(getLiveFeedService, intentFilter)
                GlobalScope.launch(Dispatchers.Main) {
                }

                val intentFilternetwork = IntentFilter()
                intentFilternetwork.addAction("com.androiderstack.broadcastreceiverdemo.NetworkChangeReceiver")
                requireActivity().registerReceiver(internetConnectionReciever, intentFilternetwork)
            }else{
                val intentFilter = IntentFilter()
                intentFilter.addAction("return.liveFeed")
                intentFilter.addAction("update.menu_selection")
                requireActivity().registerReceiver(getLiveFeedService, intentFilter)
                val intentFilternetwork = IntentFilter()
                intentFilternetwork.addAction("com.androiderstack.broadcastreceiverdemo.NetworkChangeReceiver")
                requireActivity().registerReceiver(internetConnectionReciever, intentFilternetwork)
            }

            Log.e("orderPlacedFromWatchlist", orderPlacedFromWatchlist.toString())
            // Without a recent order, the full list is reloaded with userid and exch.
            if(!orderPlacedFromWatchlist) {

                GlobalScope.launch(Dispatchers.Main) {
                    getWatchList(userid, exch, false)
                }
            }else {
                // Clears the flag so only one resume takes this path, shows the skeleton again and
                // loads the shares of the watchlist named in the title.
                orderPlacedFromWatchlist=false
                if(activity!=null) {
                    skeleton = requireActivity().findViewById<View>(R.id.skeletonLayoutWatchlist) as Skeleton
                    if (requireView().findViewById<RecyclerView?>(R.id.watchRecycleView) != null) {
                        val item = requireView().findViewById<RecyclerView>(R.id.watchRecycleView)
                        skeleton = item.applySkeleton(R.layout.watchlist_skelton_row)
                        skeleton.maskCornerRadius = 8f
                        skeleton.showSkeleton()

                    }
                }
                GlobalScope.launch(Dispatchers.Main) {
                    getFirstWatchListShares(
                        userid,
                        requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString()
                    )
                }
            }
        }


    }


    /**
     * The receivers have usually been removed already in onPause, so this raises "Receiver not
     * registered", which is logged and swallowed. If the first unregister throws, the second is
     * skipped. Any other IllegalArgumentException is rethrown, and a null exception message makes
     * message!! throw.
     */
    override fun onStop() {
        super.onStop()
        try {
            activity!!.unregisterReceiver(getLiveFeedService)
            activity!!.unregisterReceiver(internetConnectionReciever)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains(("Receiver not registered"))) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // Failures other than a missing registration are passed on
                throw e
            }
        }
    }

    /**
     * Undoes the registrations made in onResume, with the same error handling as onStop.
     */
    override fun onPause() {
        super.onPause()

        try {
            activity!!.unregisterReceiver(getLiveFeedService)
            activity!!.unregisterReceiver(internetConnectionReciever)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains(("Receiver not registered"))) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // Failures other than a missing registration are passed on
                throw e
            }
        }
    }

    /**
     * A member extension, so it is usable only inside this fragment.
     */
    fun RecyclerView.disableItemAnimator()
    {
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * Sends the current order as mwname followed by exchSeg|token for each row. Example: mwname
     * "W", exchSeg ["nse_cm","bse_cm"] and token ["11","22"] give "W|nse_cm|11|bse_cm|22". The
     * loop runs over symbolname.size, so exchSeg and token need at least that many entries; an
     * empty list sends just the name.
     */
    suspend fun sortMarketWatch() {
        var finalString = mwname
        for (i in 0..symbolname.size-1) {
            finalString+="|"+ exchSeg[i].toString()+"|"+token[i].toString()
        }
        Log.e("FinalString",finalString)
        watchListViewModel.sortMarketWatch(activity!!,userid,mwname,finalString).observe(activity!!,SortMarketWatchObserver)
    }

    /**
     * Acts only for type "Search": it encrypts the uid with blank email, pan and dob and sends it.
     * TestApiCallback handles the reply.
     */
    fun callAPi(type: String) {
        if (type == "Search") {
            val apiInterface =
                RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(activity!!,
                    "access_token"), activity!!)
                    .create(ApiInterface::class.java)
            val rootObject = JSONObject()
            rootObject.put("uid", userid)
            rootObject.put("email", "")
            rootObject.put("pan", "")
            rootObject.put("dob", "")
            val rootString: String = rootObject.toString()
            val encryptedData : String= AesKotlin.encrypt(rootString, AppConfig.ENCRYPTION_KEY)
            val encryptData =  encryptedData.replace("[\n]", "");
            Log.e("App1>>>>", encryptData.toString())
            val encryptedString=  encryptedData.replace("[\n]", "");
            apiInterface.testMethod(encryptedString.toString())
                .enqueue(TestApiCallback())
        }
    }

    /**
     * Fetches user details, sending the encrypted account id from sAccountId rather than userid,
     * with the stored access token.
     */
    fun getUserDetail() {
        val apiInterface =
            RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(activity!!,
                "access_token"), activity!!)
                .create(ApiInterface::class.java)
        val rootObject = JSONObject()
        rootObject.put("uid", MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId"))
        val rootString: String = rootObject.toString()
        val encryptedData : String= AesKotlin.encrypt(rootString, AppConfig.ENCRYPTION_KEY)
        val encryptData =  encryptedData.replace("[\n]", "");
        Log.e("App1>>>>", encryptData.toString())
        val encryptedString=  encryptedData.replace("[\n]", "");
        apiInterface.getUserDetail(encryptedString.toString())
                .enqueue(WatchListUserDetailCallback())
    }

    /**
     * Only searchIcon has an action. The method returns true for every item, so each menu item
     * counts as consumed here.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.searchIcon) {
            if (watchListItemDialogOpened) {
                val watchListItemsDialog =
                    view!!.findViewById<LinearLayout>(R.id.watchListItemsDialog)
                watchListItemsDialog.visibility = View.GONE
                watchListItemDialogOpened = false
                view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                    .setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(activity!!, R.drawable.ic_down_arrow,),
                        null)
            }
            val intent = Intent(activity!!, SearchActivity::class.java)
            intent.putExtra("WatchList", "")
            intent.putStringArrayListExtra("item", item)
            intent.putExtra("action", "search")
            startActivity(intent)
        }
        return true
    }

    /**
     * Asks for a name. An empty one shows an error and keeps the dialog open. A non-empty name
     * only travels to SearchActivity as the WatchList extra, together with the item list; nothing
     * is sent to the server from here. Resetting the flag makes the next onResume do a full
     * reload.
     */
    fun createNewWatchlist(){
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.single_input_layout)
        val inputValue = dialog.findViewById<View>(R.id.inputValue) as EditText
        val saveButton = dialog.findViewById<View>(R.id.saveButton) as TextView
        val closeDialogBox = dialog.findViewById<View>(R.id.closeDialogBox) as ImageView
        saveButton.setOnClickListener {
            if (inputValue.text.toString().length > 0) {
                dialog.dismiss()
                if (watchListItemDialogOpened) {
                    val watchListItemsDialog =
                        view!!.findViewById<LinearLayout>(R.id.watchListItemsDialog)
                    watchListItemsDialog.visibility = View.GONE
                    watchListItemDialogOpened = false
                    view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                        .setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            ContextCompat.getDrawable(activity!!, R.drawable.ic_down_arrow),
                            null)
                }
                orderPlacedFromWatchlist=false
                val intent = Intent(activity!!, SearchActivity::class.java)
                intent.putExtra("WatchList", inputValue.text.toString())
                intent.putStringArrayListExtra("item", item)
                intent.putExtra("action", "search")
                startActivity(intent)
            } else {
                AppUtils.showErrorDialog(activity!!, "Enter watchlist name first")
            }
        }
        closeDialogBox.setOnClickListener{dialog.dismiss()}
        dialog.show()
    }


    private fun handleTouch(m: MotionEvent) {
        val pointerCount: Int = m.pointerCount
        for (i in 0 until pointerCount) {
            // Pointer values are read but not used further
            m.getX(i)
            m.getY(i)
            m.getPointerId(i)
            val action: Int = m.actionMasked
            m.actionIndex
            if (action == MotionEvent.ACTION_DOWN) {
                Toast.makeText(activity!!,"Clicked", Toast.LENGTH_LONG)
            }
        }
    }


    // An order type of "NOT" only fetches the quote and shows its LTP; any other
    // order type opens the place-order screen for the instrument.
    fun getQuotesDetailFromWatchList(
        con: Context,
        rootObject: JSONObject,
        orderType: String,
        extraTextView: TextView
    ) {
        // For any type other than "NOT", the quote must already be stored. If quotesAPIResponse is
        // null nothing happens, and any exception while building the intent is swallowed.
        Log.e("QuoteCall","4")
        if (orderType != "NOT") {
            try {
                if (quotesAPIResponse != null) {
                    // A missing multiplier, precision or tick size falls back to "0".
                    val multiplier = if (quotesAPIResponse?.multiplier != null) {
                        quotesAPIResponse!!.multiplier
                    } else {
                        "0"
                    }

                    val decimalPrecision = if (quotesAPIResponse?.decimalPrecision != null) {
                        quotesAPIResponse!!.decimalPrecision
                    } else {
                        "0"
                    }

                    val tickSize = if (quotesAPIResponse?.tickSize != null) {
                        quotesAPIResponse!!.tickSize
                    } else {
                        "0"
                    }

                    // setUpZeros appends decimalPrecision zeros to the multiplier. Example:
                    // multiplier "1", precision "2" and tick size "5" give divider "100" and
                    // factor 0.05, which is only logged. A "0" multiplier gives a zero divider,
                    // and float division then yields Infinity or NaN instead of throwing.
                    val DeviderValue = setUpZeros(multiplier, decimalPrecision)
                    Log.e("DeviderValue", DeviderValue)


                    val factor = tickSize.toFloat() / DeviderValue.toFloat()
                    Log.e("DeviderValue", factor.toString())

                    val finnifyintent = Intent(activity!!, PlaceOrderActivityTwoNew::class.java)
                    // The exchange extra comes straight from the request, and exchSeg is derived
                    // from it by AppUtils.getExchangeSegmenteByExchangeName.
                    finnifyintent.putExtra("exchange", rootObject.getString("Exchange"))
                    finnifyintent.putExtra(
                        "exchSeg",
                        AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange"))
                    );
                    // Reverses the key swap made by the click handlers: the symbol extra comes
                    // from Token and the token extra comes from Symbol.
                    finnifyintent.putExtra("symbol", rootObject.getString("Token"))
                    finnifyintent.putExtra("token", rootObject.getString("Symbol"))
                    finnifyintent.putExtra(
                        "company_name",
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                    )
                    finnifyintent.putExtra(
                        "company_sub_name",
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                    )
                    finnifyintent.putExtra(
                        "trade_symbol",
                        rootObject.getString("tradSymbol")
                    );
                    // NSE joins tradSymbol, "-" and the quote's series, so "X" with series "S"
                    // gives "X-S". BSE uses the sheet heading, and any other exchange uses the
                    // sub-heading.
                    if (rootObject.getString("Exchange") == "NSE") {
                        finnifyintent.putExtra(
                            "trade_symbol_placeorder",
                            rootObject.getString("tradSymbol").plus("-") + quotesAPIResponse?.series
                        );
                    } else if (rootObject.getString("Exchange") == "BSE") {
                        finnifyintent.putExtra(
                            "trade_symbol_placeorder",
                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                        );
                    } else {
                        finnifyintent.putExtra(
                            "trade_symbol_placeorder",
                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                        );
                    }
                    // Prices and the previous close come from the stored quote and are passed as
                    // they are, null included.
                    finnifyintent.putExtra("last_trade_price", quotesAPIResponse?.ltp);
                    finnifyintent.putExtra("high", quotesAPIResponse?.high);
                    finnifyintent.putExtra("low", quotesAPIResponse?.low);
                    finnifyintent.putExtra("perchange", quotesAPIResponse?.perChange);
                    finnifyintent.putExtra(
                        "uid", MyPref.getValueFromSharedPrefrence(
                            activity!!,
                            "userid"
                        )
                    )
                    finnifyintent.putExtra("PreClose", quotesAPIResponse?.prvClose)


                    finnifyintent.putExtra("OrderType", orderType);
                    // TickSize and DecimalPrecision are sent raw from the quote, while Multiplier
                    // is the defaulted value.
                    finnifyintent.putExtra("TickSize", quotesAPIResponse?.tickSize);
                    finnifyintent.putExtra("DecimalPrecision", quotesAPIResponse?.decimalPrecision);
                    finnifyintent.putExtra("Multiplier", multiplier);
                    // Set before the order screen starts, so the following onResume takes the
                    // shorter reload path.
                    orderPlacedFromWatchlist = true
                    startActivity(finnifyintent)
                }
            } catch (e: Exception) {}
        } else {
            // "NOT" path: fetches the quote using the access token read through con, stores it,
            // and fills the quote views in this fragment's view.
            Log.e("RootObject>>>>", rootObject.toString())
            val gson = Gson()
            val token = MyPref.getValueFromSharedPrefrence(con, "access_token")
            val apiInterface = RetrofitConfig.getRetrofitWithAccessToken(token, con).create(ApiInterface::class.java)
            val encrypted = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
            val App = encrypted?.replace("[\n]", "")
            Log.e("App1>>>>", App!!.toString())
            val App1 = encrypted?.replace("[\n]", "")
            apiInterface.getQuotesDetail(App1!!.toString()).enqueue(
                object : Callback<AuthResponse> {
                    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                        // Only an HTTP 200 with status "OK" and non-null data is used. Other
                        // replies change nothing on screen.
                        if (response.code() == 200) {
                            if (response.body()!!.status.equals("OK") && response.body()!!.data != null) {
                                Log.e("WatchlistQuotes", AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY))
                                // The same payload is parsed twice: the local copy fills the
                                // views, and the field copy is the one Buy and Sell read later.
                                var quotesAPIResponse: QuotesResponse =
                                    gson.fromJson(
                                        AppConfig.getJSON_FromEncryptedString(
                                            response.body()!!.data.toString()
                                        ).toString(), QuotesResponse::class.java
                                    )
                                // Stored on the fragment so a later Buy or Sell tap can use it
                                // without another fetch.
                                this@WatchList_Fragment.quotesAPIResponse =
                                    gson.fromJson(
                                        AppConfig.getJSON_FromEncryptedString(
                                            response.body()!!.data.toString()
                                        ).toString(), QuotesResponse::class.java
                                    )
                                // The quote detail views are looked up in this fragment's view and
                                // filled only when openValue exists there.
                                if (view!!.findViewById<LoaderTextView>(R.id.openValue) != null) {
                                    view!!.findViewById<LoaderTextView>(R.id.openValue)
                                        .setText(quotesAPIResponse?.openPrice)
                                    view!!.findViewById<LoaderTextView>(R.id.volumeValue)
                                        .setText(quotesAPIResponse?.tradeVolume)
                                    view!!.findViewById<LoaderTextView>(R.id.previousClose)
                                        .setText(quotesAPIResponse?.prvClose)
                                    view!!.findViewById<LoaderTextView>(R.id.averagePrice)
                                        .setText(quotesAPIResponse?.vwapAveragePrice)
                                    view!!.findViewById<LoaderTextView>(R.id.todaysLow)
                                        .setText(quotesAPIResponse?.low)
                                    view!!.findViewById<LoaderTextView>(R.id.todaysHigh)
                                        .setText(quotesAPIResponse?.high)
                                    view!!.findViewById<LoaderTextView>(R.id.weekLow)
                                        .setText(quotesAPIResponse?.yearlyLowPrice)
                                    view!!.findViewById<LoaderTextView>(R.id.weekHigh)
                                        .setText(quotesAPIResponse?.yearlyHighPrice)
                                    // Seek bars span the day's and the year's low to high, with
                                    // the previous close as progress. A missing or non-numeric
                                    // value throws; the exception is caught and logged, and the
                                    // bars set before it keep their values.
                                    try {
                                        view!!.findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                            .setMin(quotesAPIResponse?.low!!.toFloat())
                                        view!!.findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                            .setMax(quotesAPIResponse?.high!!.toFloat())
                                        view!!.findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                            .setProgress(quotesAPIResponse?.prvClose!!.toFloat())
                                        view!!.findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                            .setMin(quotesAPIResponse?.yearlyLowPrice!!.toFloat())
                                        view!!.findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                            .setMax(quotesAPIResponse?.yearlyHighPrice!!.toFloat())
                                        view!!.findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                            .setProgress(quotesAPIResponse?.prvClose!!.toFloat())

                                    } catch (e: Exception) {
                                        Log.e("Exception1>>>", e.message)
                                    }
                                }
                                if (orderType != "NOT") {
                                    val multiplier = if (quotesAPIResponse?.multiplier != null) {
                                        quotesAPIResponse.multiplier
                                    } else {
                                        "0"
                                    }

                                    val decimalPrecision =
                                        if (quotesAPIResponse?.decimalPrecision != null) {
                                            quotesAPIResponse.decimalPrecision
                                        } else {
                                            "0"
                                        }

                                    val tickSize = if (quotesAPIResponse?.tickSize != null) {
                                        quotesAPIResponse.tickSize
                                    } else {
                                        "0"

                                    }

                                    val DeviderValue = setUpZeros(multiplier, decimalPrecision)
                                    Log.e("DeviderValue", DeviderValue)


                                    val factor = tickSize.toFloat() / DeviderValue.toFloat()
                                    Log.e("DeviderValue", factor.toString())

                                    val finnifyintent = Intent(
                                        activity!!, PlaceOrderActivityTwoNew::class.java
                                    )
                                    finnifyintent.putExtra(
                                        "exchange", rootObject.getString("Exchange")
                                    )
                                    finnifyintent.putExtra(
                                        "exchSeg",
                                        AppUtils.getExchangeSegmenteByExchangeName(
                                            rootObject.getString("Exchange")
                                        )
                                    );
                                    finnifyintent.putExtra("symbol", rootObject.getString("Token"))
                                    finnifyintent.putExtra("token", rootObject.getString("Symbol"))
                                    finnifyintent.putExtra(
                                        "company_name",
                                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                                    )
                                    finnifyintent.putExtra(
                                        "company_sub_name",
                                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                                    )
                                    finnifyintent.putExtra(
                                        "trade_symbol", rootObject.getString("tradSymbol")
                                    );
                                    if (rootObject.getString("Exchange") == "NSE") {
                                        finnifyintent.putExtra(
                                            "trade_symbol_placeorder", rootObject.getString(
                                                "tradSymbol"
                                            ).plus("-") + quotesAPIResponse?.series
                                        );
                                    } else if (rootObject.getString("Exchange") == "BSE") {
                                        finnifyintent.putExtra(
                                            "trade_symbol_placeorder",
                                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                                        );
                                    } else {
                                        finnifyintent.putExtra(
                                            "trade_symbol_placeorder",
                                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                                        );
                                    }
                                    finnifyintent.putExtra(
                                        "last_trade_price", quotesAPIResponse?.ltp
                                    );
                                    finnifyintent.putExtra("high", quotesAPIResponse?.high);
                                    finnifyintent.putExtra("low", quotesAPIResponse?.low);
                                    finnifyintent.putExtra(
                                        "perchange", quotesAPIResponse?.perChange
                                    );
                                    finnifyintent.putExtra(
                                        "uid", MyPref.getValueFromSharedPrefrence(
                                            activity!!,
                                            "userid"
                                        )
                                    )
                                    finnifyintent.putExtra(
                                        "PreClose", quotesAPIResponse?.prvClose
                                    )


                                    finnifyintent.putExtra("OrderType", orderType);
                                    finnifyintent.putExtra(
                                        "TickSize", quotesAPIResponse?.tickSize
                                    );
                                    finnifyintent.putExtra(
                                        "DecimalPrecision", quotesAPIResponse?.decimalPrecision
                                    );
                                    finnifyintent.putExtra("Multiplier", multiplier);
                                    startActivity(finnifyintent)
                                } else {
                                    // In the "NOT" case the passed text view gets the ltp, or
                                    // "0.0" when the quote has none.
                                    if (quotesAPIResponse?.ltp == null) {
                                        extraTextView?.text = "0.0"
                                    } else {
                                        extraTextView?.text = quotesAPIResponse?.ltp
                                    }
                                }
                            }
                        }
                    }

                    // A network failure is only logged.
                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        Log.e("quotesDetail", "Error")
                    }
                }
            )
        }
    }


    /**
     * Appends as many zeros as decimalPrecision names, for "1" to "9". Example: "25" with "3"
     * gives "25000". A precision of "0", an empty string or "10" returns the multiplier unchanged.
     */
    fun setUpZeros(multiplier: String, decimalPrecision: String): String {
        var multiplier = multiplier
        Log.e("Multiplier", multiplier)
        Log.e("DecimalPrecision", decimalPrecision)
        if (decimalPrecision == "1") {
            multiplier = "${multiplier}0"
        } else if (decimalPrecision == "2") {
            multiplier = "${multiplier}00"
        } else if (decimalPrecision == "3") {
            multiplier = "${multiplier}000"
        } else if (decimalPrecision == "4") {
            multiplier = "${multiplier}0000"
        } else if (decimalPrecision == "5") {
            multiplier = "${multiplier}00000"
        } else if (decimalPrecision == "6") {
            multiplier = "${multiplier}000000"
        } else if (decimalPrecision == "7") {
            multiplier = "${multiplier}0000000"
        } else if (decimalPrecision == "8") {
            multiplier = "${multiplier}00000000"
        } else if (decimalPrecision == "9") {
            multiplier = "${multiplier}000000000"
        }
        return multiplier

    }


    /**
     * The request body holds MWname, the sAccountId preference as uid, Symbol and Exchange,
     * encrypted with AppConfig.ENCRYPTION_KEY. AddItemToWatchListCallback handles the reply.
     */
    fun addItemToWatchList(mwName: String, uid: String, symbol: String, exchange: String) {
        var accessToken = MyPref.getValueFromSharedPrefrence(activity!!, "access_token")
        val apiService = RetrofitConfig.getRetrofitWithAccessToken(accessToken, activity!!)
            .create(ApiInterface::class.java)
        val paramObject = JSONObject()
        paramObject.put("MWname", mwName)
        paramObject.put("uid", MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId"))
        paramObject.put("Symbol", symbol)
        paramObject.put("Exchange", exchange)

        Log.e("JSON", paramObject.toString())
        //encrypt

        var encryption_key = paramObject.toString()
        val encData = AesKotlin.encrypt(encryption_key, AppConfig.ENCRYPTION_KEY)
        encryption_key = encData.replace("[\n]", "")
        Log.e("App1>>>>", encryption_key)
        val addItemToWatchListObject = encData.replace("[\n]", "")
        apiService.addToMarketWatch(addItemToWatchListObject)
            .enqueue(AddItemToWatchListCallback(this))
    }

    /**
     * Only closes the drawer, and does nothing when the drawer is already shut.
     */
    fun toggleNavigation() {
        if (view!!.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            view!!.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START);
        }
    }

    /**
     * Wires the drawer entries. Fund transfer opens at pos "0" and passbook at pos "2", both after
     * the Add and Get preferences are reset to "0" while the intent is built. Holdings and
     * positions open holdinglistactivity with menuPos "1" and "2". setUpMenu is wired last.
     */
    fun menuSetting() {
        view!!.findViewById<LinearLayout>(R.id.left_fundtransfer).setOnClickListener {
            toggleNavigation()
            val intent = Intent(activity!!, fund_transfer::class.java).apply {
                putExtra("pos", "0")
                MyPref.setValueToSharedPrefrence(activity!!, "Add", "0")
                MyPref.setValueToSharedPrefrence(activity!!, "Get", "0")
            }
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.left_todaysorder).setOnClickListener {
            toggleNavigation()
            val intent = Intent(activity!!, orderbook::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.left_holdings).setOnClickListener {
            toggleNavigation()
            val intent = Intent(activity!!, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "1")
            intent.putExtra("positionPos", "1")
            startActivity(intent)

        }
        view!!.findViewById<LinearLayout>(R.id.left_positons).setOnClickListener {
            toggleNavigation()
            val intent = Intent(activity!!, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "2")
            intent.putExtra("positionPos", "1")
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.left_passbook).setOnClickListener {
            toggleNavigation()
            val intent = Intent(activity!!, fund_transfer::class.java).apply {
                putExtra("pos", "2")
                MyPref.setValueToSharedPrefrence(activity!!, "Add", "0")
                MyPref.setValueToSharedPrefrence(activity!!, "Get", "0")
            }
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.left_logout).setOnClickListener {
            // Signs out through dashboard, starts login, then finishes this activity with a slide
            // transition, so back does not return here.
            dashboard.signOut(false)
            startActivity(Intent(activity!!, LoginActivityNew::class.java))
            activity!!.finish()
            activity!!.overridePendingTransition(
                R.anim.slide_from_right,
                R.anim.slide_to_left
            );
        }
        setUpMenu()
    }

    /**
     * Wires the bottom menu. Home, watchlist and market open their screens, while the ask and
     * reports listeners do nothing.
     */
    fun setUpMenu() {
        view!!.findViewById<LinearLayout>(R.id.menuHomeLL).setOnClickListener {
            val intent = Intent(activity!!, dashboard::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.menuWatchlistLL).setOnClickListener {
            val intent = Intent(activity!!, WatchList::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.menuAskLL).setOnClickListener { }
        view!!.findViewById<LinearLayout>(R.id.menuMarketLL).setOnClickListener {
            val intent = Intent(activity!!, market_price::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.menuReportsLL).setOnClickListener { }
    }

    /**
     * The sort id is stored locally at once, before the server answers. The observer is owned by
     * the activity and is added again on every save.
     */
    fun setSortDialogPref(sortid: Long) {
        MyPref.setValueToSharedPrefrence(activity!!, "watchlistSortId", sortid.toString())

        sortDialogViewModel.setSortDialogPref(activity!!, sortid, 1, userid).observe(
            activity!!,
            Observer<AuthResponse> {

                // Any status other than "NOT OK" is treated as success, and its data is decrypted.
                if (it.status != "NOT OK") {
                    val sortDialogValueResponse =
                        AesKotlin.decrypt(it.data.toString(), AppConfig.ENCRYPTION_KEY)
                    // Only the exact decrypted text "true" counts as saved; any other reply is
                    // logged without telling the user.
                    if (sortDialogValueResponse == "true") {
                        Toast.makeText(
                            activity!!,
                            "Sort order saved successfully",
                            Toast.LENGTH_LONG
                        ).show()
                        MyPref.setValueToSharedPrefrence(
                            activity!!,
                            "watchlistSortId",
                            sortid.toString()
                        )
                    }
                    Log.e(
                        "setSortRespnse",
                        AesKotlin.decrypt(
                            it.data.toString(),
                            AppConfig.ENCRYPTION_KEY
                        )
                    )
                } else {


                    Log.e(
                        "setSortRespnse",
                        it.errorMessage
                    )

                }
            })
    }

    /**
     * Re-applies the selectedPosition sort; an empty list is left alone. Ids 1 and 2 sort by name
     * before the adapter is rebuilt, 3 and 4 rebuild it over the current order, and other ids do
     * nothing. Exceptions are swallowed.
     */
    fun sortWatchListByPositon() {
        if (watchListDataList.size > 0) {
            try {
                when (selectedPosition) {
                    1 -> {

                        java.util.Collections.sort(
                            watchListDataList,
                            WatchListData.nameDesanding
                        )
                        adapterNormal = null
                        view!!.findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                        adapterNormal = NormalWatchListAdapter(watchListDataList, this)
                        view!!.findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                    }
                    2 -> {
                        java.util.Collections.sort(
                            watchListDataList,
                            WatchListData.nameAssending
                        )
                        adapterNormal = null
                        view!!.findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                        adapterNormal = NormalWatchListAdapter(watchListDataList, this)
                        view!!.findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                    }
                    3 -> {
                        adapterNormal = null
                        view!!.findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                        adapterNormal = NormalWatchListAdapter(watchListDataList, this)
                        view!!.findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                    }
                    4 -> {
                        adapterNormal = null
                        view!!.findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                        adapterNormal = NormalWatchListAdapter(watchListDataList, this)
                        view!!.findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                    }
                }
            } catch (e: Exception) {

            }
        }
    }


    override fun itemClickedWithType(name: Int, type: String) {
        TODO("Not yet implemented")
    }

    /**
     * Issues two independent, asynchronous add calls to "MyWatchlist", one for BSE and one for
     * NSE. Nothing here orders them relative to each other.
     */
    fun createDefaultWatchlist() {
        addItemToWatchList("MyWatchlist", userid, "530585", "BSE")
        addItemToWatchList("MyWatchlist", userid, "2885", "NSE")
    }


    /**
     * Shows one tour step 200 ms later: counter 1 points at the edit button, and 2 at the
     * watchlist name. Other counters show nothing. Both steps force-unwrap activity and view when
     * the delayed runnable runs.
     */
    fun openShowCaseViewWatchlist(counter: Int) {
        if (counter == 1) {
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                ShowcaseManagerCustom.Builder()
                    .context(activity!!)
                    .key("KEY")
                    .developerMode(true)
                    .view(view!!.findViewById<ImageView>(R.id.editWatchList)!!)
                    .descriptionTitle("Edit")
                    .descriptionText("Delete stocks from watchlist or mark any watchlist as default")
                    .buttonText("Next")
                    .buttonVisibility(true)
                    .cancelButtonVisibility(false)
                    .roundedRectangle()
                    .add()
                    .build().show()

            }, 200)
        } else if (counter == 2) {
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                ShowcaseManagerCustom.Builder()
                    .context(activity!!)
                    .key("KEY")
                    .developerMode(true)
                    .view(view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)!!)
                    .descriptionTitle("Change watchlist")
                    .descriptionText("Add a new watchlist or switch to another watchlist")
                    .buttonText("Next")
                    .buttonVisibility(true)
                    .cancelButtonVisibility(false)
                    .roundedRectangle()
                    .add()
                    .build().show()
            }, 200)
        }
    }

    override fun setQuotesValues(quotesResponse: QuotesResponse) {

    }

    fun updatePref() {}


    /**
     * Caches the row's label view. The cast throws if the row is null or lacks watchListItemText.
     */
    private class ListRowHolder(row: View?) {
        val label: TextView

        init {
            this.label = row?.findViewById<TextView>(R.id.watchListItemText) as TextView
        }
    }

    /**
     * List adapter that shows one string per row from list and recycles rows through the view tag.
     */
    class watchListItemAdapter(context: Context, list: ArrayList<String>) : BaseAdapter() {

        internal var sList: Array<String> = arrayOf("Sunday", "Monday")

        private val mInflator: LayoutInflater

        lateinit var list: ArrayList<String>

        init {
            mInflator = LayoutInflater.from(context)
            this.list = list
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
         * A recycled convertView reuses the holder stored in its tag. A new row is inflated from
         * watchlist_text_row and tagged with a fresh holder.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val view: View?
            val listRowHolder: ListRowHolder
            if (convertView == null) {
                view = this.mInflator.inflate(R.layout.watchlist_text_row, parent, false)
                listRowHolder = ListRowHolder(view)
                view.tag = listRowHolder
            } else {
                view = convertView
                listRowHolder = view.tag as ListRowHolder
            }

            listRowHolder.label.text = list.get(position)
            return view!!
        }

    }


    /**
     * Bottom sheet dialog that shows content_watchlist_bottom_sheet on a transparent window.
     */
    class BottomSheetFragmentWatchlist : BottomSheetDialogFragment() {

        override fun setupDialog(dialog: Dialog, style: Int) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.content_watchlist_bottom_sheet, null)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.setContentView(contentView)

        }


        /**
         * Sets the window animation once the dialog exists; dialog!! requires the fragment to have
         * one by then.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)

            // This allows to implement animations for the dialogFragment
            dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        }


    }

    /**
     * Pager adapter for the quotes sheet. Each page gets the user id, exchange, token and the
     * source "WATCHLIST". The page count is whatever mNumOfTabs the caller passes, which is three
     * from itemClicked.
     */
    internal class WatchListBottomSheetAdapterForValue(fm: FragmentManager, internal var mNumOfTabs: Int, val tab_layout: TabLayout,var userid: String,var exchange:String,var token:String) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {

            when (position) {

                // Pages 0, 1 and 2 map to the three fragments; any other position falls back to
                // ThirdFragment.
                0 -> return FirstFragment().newInstance(userid, exchange, token, "WATCHLIST")

                1 -> return Second().newInstance(userid, exchange, token, "WATCHLIST")

                2 -> return ThirdFragment().newInstance(userid, exchange, token, "WATCHLIST")


            }
            return ThirdFragment().newInstance(userid, exchange, token, "WATCHLIST")
        }


        override fun getCount(): Int {
            // mNumOfTabs is used as given. A count above three makes every extra page a
            // ThirdFragment with no title.
            return mNumOfTabs
        }

        /**
         * Titles for pages 0 to 2; other positions get no title.
         */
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
    }

    /**
     * The companion is named Object, so updateUI can call Object.isQuotesIsOpen and
     * Object.closeQuotesBox.
     */
    companion object Object {
        /**
         * Both accessors are renamed for the JVM, because the generated getter would otherwise
         * clash with the explicit getQuotesValueArrayList below. Every instance shares this list:
         * updateUI clears it and itemClicked reads it.
         */
        @get:JvmName("quotesValueArrayListValue") @set:JvmName("quotesValueArrayListValue")
        var quotesValueArrayList: ArrayList<QuotesValues> = ArrayList();

        fun getQuotesValueArrayList(): ArrayList<QuotesValues> {
            return quotesValueArrayList
        }

        /**
         * True when there is no bottom sheet behaviour or its state is anything other than hidden.
         * Example: collapsed or expanded gives true.
         */
        fun isQuotesIsOpen(): Boolean {
                val bottomSheetBehavior = HomeActivity.bottomSheetBehavior

                return bottomSheetBehavior == null || bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_HIDDEN

            }

        /**
         * Hides the sheet, and does nothing when there is no behaviour.
         */
        fun closeQuotesBox() {

            val bottomSheetBehavior = HomeActivity.bottomSheetBehavior

            if (bottomSheetBehavior != null)
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN

        }


        /**
         * Reads the file-level dropdown flag.
         */
        fun isDialogIsOpen(): Boolean {
                return watchListItemDialogOpened
            }

        fun closeDialog(con: Context) {

        }
    }
}
