/*
 * Shows the signed-in user's order book and lets them search, filter, cancel or modify orders, and
 * view an order's fills in a bottom sheet. onCreate reads the user identifiers from shared
 * preferences, creates the OrderBookViewModel and then starts getOrdersList; that call needs both
 * the view model and the skeleton already assigned. Order rows live in mainJsonArray, and the
 * EditOrder callbacks find a row by turning their position string into an index there. The trade
 * book and quote requests send a JSON body encrypted with AesKotlin through Retrofit. A successful
 * quote response opens PlaceOrderActivityTwoNew. The filter dialog keeps a working Temp copy of
 * every filter flag, and the bottom sheet's state decides whether most toolbar taps run their
 * action or only close the sheet.
 */
package calvano.tradingo.view.orderbook

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.util.ArrayList
import java.util.Objects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.R
import calvano.tradingo.Interface.EditOrder
import calvano.tradingo.adapter.OrderBookAdapter
import calvano.tradingo.adapter.TradeBookAdapter
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.OrderBookModel
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.Log as AppLog
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.watchlist.fragment.OrderBookFrag
import calvano.tradingo.view.watchlist.fragment.TradeBookFrag
import calvano.tradingo.viewmodel.OrderBookViewModel

/**
 * Activity for the order book screen. It implements EditOrder so the order list adapter can pass a
 * row position back for cancel or modify. onResume registers it as the connectivity listener, so
 * onNetworkConnectionChanged receives network changes.
 */
class orderbook: BaseActivity2(),EditOrder {

    /**
     * Read only by setUpButtonBg to choose which segment button is highlighted; the value must
     * exactly match one of the strings compared there, or no segment button changes.
     */
    var selectedSegmentName = "Equity"
    /**
     * Matched in setUpButtonBg against "Market", "Limit", "SL Market" and "SL Limit" to highlight
     * one order type button.
     */
    var selectedOrderType = "Market"
    /**
     * Matched in setUpButtonBg against the same four strings to highlight one product type button.
     */
    var selectedProductType = "Market"

    /**
     * Status passed to getOrdersList at startup; "All" is also the first label in
     * orderCategoryList.
     */
    var statusType="All"
    /**
     * These four trade book lists are parallel: the same index in each describes one fill. Each
     * successful GetTradeBookList response clears and refills all four together before they go to
     * TradeBookAdapter.
     */
    var FilltimeListTradeBook: ArrayList<String> = ArrayList()
    var tradeIdListTradeBook: ArrayList<String> = ArrayList()
    var orderDetailListTradeBook: ArrayList<String> = ArrayList()
    var orderTypeListTradeBook: ArrayList<String> = ArrayList()
    /**
     * Full order list that the search box filters by symbol, and that it shows again when the
     * query is cleared.
     */
    var orderBookModelList: ArrayList<OrderBookModel> = ArrayList()

    lateinit var orderBookViewModel: OrderBookViewModel

    /**
     * Order number that GetTradeBookList keeps fills for; each response row's Nstordno is compared
     * to it.
     */
    var orderNumberTradeBook = ""
    var useridTradeBook = ""
    var s_prdt_aliTradeBook = ""

    /**
     * Tracks whether the orderTypeDialog panel is showing; a tap on typeOfOrder flips it and the
     * panel visibility together.
     */
    var dialogOpened = false

    /**
     * Filled in onCreate with five status labels, which watchListItemAdapter shows in
     * ordersTypeList.
     */
    val orderCategoryList = ArrayList<String>()

    val orderNumberList = ArrayList<String>()
    val companyNameHeadingList = ArrayList<String>()
    val companyNameSubHeadingList = ArrayList<String>()
    val compnayExchangeList = ArrayList<String>()
    val qtyList = ArrayList<String>()
    val avgPriceList = ArrayList<String>()
    val priceList = ArrayList<String>()
    val orderStatusList = ArrayList<String>()
    val orderTypeList = ArrayList<String>()
    val transactionTypeList = ArrayList<String>()
    val fillShareOrderList = ArrayList<String>()
    val rejectedReasonList = ArrayList<String>()

    var triggerPriceList : ArrayList<String> = ArrayList()

    /**
     * userid, s_prdt_ali, sAccountId and criteriaAttribute are empty until onCreate loads them
     * from shared preferences; the modify and cancel requests copy them in as they are at call
     * time.
     */
    var userid = ""
    var s_prdt_ali = ""
    var sAccountId = ""
    var criteriaAttribute = ""

    /* Filter Variables Start*/
    var segEquitySelected = false
    /**
     * Every filter option has a committed flag and a Temp copy. openFilterDialog copies each
     * committed flag into its Temp copy when the dialog opens, and taps in the dialog flip only
     * the Temp copy. That method never writes a committed flag.
     */
    var segEquitySelectedTemp = false
    var segEquityDerSelected = false
    var segEquityDerSelectedTemp = false
    var segCommoditySelected = false
    var segCommoditySelectedTemp = false
    var segCurrencySelected = false
    var segCurrencySelectedTemp = false

    /**
     * Committed and Temp flags for the four order type buttons in the filter dialog.
     */
    var orderTypeMarketSelected = false
    var orderTypeMarketSelectedTemp = false
    var orderTypeLimitSelected = false
    var orderTypeLimitSelectedTemp = false
    var orderTypeSLMarketSelected = false
    var orderTypeSLMarketSelectedTemp = false
    var orderTypeSLLimitSelected = false
    var orderTypeSLLimitSelectedTemp = false

    /**
     * Flags for the two product type buttons: intraday goes with productTypeMarket and delivery
     * goes with productTypeLimit in openFilterDialog.
     */
    var intradaySelected = false
    var intradaySelectedTemp = false
    var deliverySelected = false
    var deliverySelectedTemp = false

    /**
     * Flags for the buy and sell buttons, with the names as spelled here.
     */
    var buyOrderSelected = false
    var buyOrderSelectedTemp = false
    var sellOrderSelectec = false
    var sellOrderSelectecTemp = false
    /* Filter Variables End*/

    var mainJsonArray = JSONArray()
    /**
     * Assigned in onCreate before the order list coroutine is launched; getOrdersList dereferences
     * it, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var skeleton: Skeleton

    // Bottom sheet
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * EditOrder callback. cancelOrderCall is a suspend function, so it is started in a coroutine
     * on the main dispatcher, where its view and LiveData calls are allowed.
     */
    override fun cancelOrder(position: String) {
        GlobalScope.launch(Dispatchers.Main) {
            cancelOrderCall(position)
        }
    }

    /**
     * EditOrder callback that opens the modify dialog with the row's Avgprc and Qty as starting
     * values. A non-numeric position throws NumberFormatException from toInt, and an index outside
     * mainJsonArray throws JSONException.
     */
    override fun modifyOrder(position: String) {
        val jsonObject = mainJsonArray.getJSONObject(position.toInt())
        val price = jsonObject.getString("Avgprc")
        val qty = jsonObject.getString("Qty")

        modifyOrderWindow(position, price, qty)
    }

    /**
     * Closes this screen when the "return.exitme" broadcast registered in onResume arrives. Both
     * extras must match exactly. Kotlin's equals on a nullable String returns false for a missing
     * extra instead of throwing.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val responseType = intent.getStringExtra("method")

            Log.e("ExitApp","$data")
            Log.e("ExitApp","$responseType")
            if(responseType.equals("FinishActivity") && data.equals("true")){
                Log.e("ExitApp","Final")
                finish()
            }
        }
    }

    /**
     * connectivityReceiver was registered in onCreate and is removed first. exitMeBroadCast is
     * registered in onResume, so its removal is wrapped in a try block in case it is not
     * registered when the activity is destroyed.
     */
    override fun onDestroy() {
        unregisterReceiver(connectivityReceiver)
        Log.e("ExitApp","OnDestroyCalled")
        try {
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            // Only the "Receiver not registered" IllegalArgumentException is swallowed; any other
            // IllegalArgumentException is rethrown.
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG","Tried to unregister the receiver when it's not registered")
            } else {
                throw e
            }
        }
        // super.onDestroy runs only after both receivers have been removed.
        super.onDestroy()
    }

    /**
     * A single instance per activity, so the object registered in onCreate is the same one that
     * onDestroy unregisters.
     */
    private val connectivityReceiver = ConnectivityReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orderbook_final)
        // Listens for connectivity broadcasts for the whole life of the activity; onDestroy
        // removes it.
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        val mSwipeRefreshLayout = findViewById<View>(R.id.mSwipeRefreshLayoutOrderBook) as SwipeRefreshLayout
        // Pull-to-refresh is handled by OrderbookRefreshListener, which gets this activity.
        mSwipeRefreshLayout.setOnRefreshListener(OrderbookRefreshListener(this@orderbook))
        skeleton = findViewById<SkeletonLayout>(calvano.tradingo.justrade.R.id.order_BookSkeltonLayout)

        val contentView = findViewById<View>(R.id.mainOrderBookLayout)
        // Runs on every layout pass and hides the bottom menu while the soft keyboard takes up a
        // large part of the screen.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                findViewById<RelativeLayout>(R.id.mainOrderBookLayout).getWindowVisibleDisplayFrame(r)
                val screenHeight = findViewById<RelativeLayout>(R.id.mainOrderBookLayout).getRootView().getHeight()

                // The space below the visible frame is taken as keyboard height. Example: root
                // height 2000 px and visible bottom 1200 px give 800, which is more than 0.15 ×
                // 2000 = 300, so the menu is hidden. A gap of 100 px leaves it visible.
                val keypadHeight = screenHeight - r.bottom
                if (keypadHeight > screenHeight * 0.15) {
                    findViewById<View>(R.id.bottommenuLayout).setVisibility(View.GONE)
                } else {
                    findViewById<View>(R.id.bottommenuLayout).setVisibility(View.VISIBLE)
                }
            }
        })

        setUpMenu()

        orderCategoryList.add("All")
        orderCategoryList.add("Pending")
        orderCategoryList.add("Executed")
        orderCategoryList.add("Rejected")
        orderCategoryList.add("Cancelled")

        // Identifiers come from shared preferences once here. getOrdersList reads "userid" from
        // preferences again on every call.
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")
        s_prdt_ali = MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
        sAccountId = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        criteriaAttribute = MyPref.getValueFromSharedPrefrence(this, "criteriaAttribute")

        // Must be assigned before the coroutine launched below runs, because getOrdersList and the
        // modify and cancel calls all go through this view model.
        orderBookViewModel = ViewModelProviders.of(this).get(OrderBookViewModel::class.java)

        //Bottom Sheet
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.orderBottomSheet))

        // change the state of the bottom sheet
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        // Keeps the blur overlay and the sheet's own visibility in step with the sheet state;
        // STATE_DRAGGING and STATE_SETTLING leave them unchanged.
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // When hidden, the sheet is also set to GONE, its pager goes back to the first
                    // tab and the overlay is removed, so the next opening starts on the order
                    // detail page.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        findViewById<View>(R.id.orderBottomSheet).visibility = View.GONE
                        findViewById<View>(R.id.orderBottomSheet).findViewById<ViewPager>(R.id.vpPagerOrderBook).setCurrentItem(0)
                        findViewById<LinearLayout>(R.id.blurlayoutOrder)!!.visibility = View.GONE
                    }
                    // The expanded, half-expanded and collapsed states all show the overlay, set
                    // the rounded background and make the sheet visible.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        findViewById<LinearLayout>(R.id.blurlayoutOrder)!!.visibility = View.VISIBLE
                        findViewById<View>(R.id.orderBottomSheet).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        findViewById<View>(R.id.orderBottomSheet).visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        findViewById<LinearLayout>(R.id.blurlayoutOrder)!!.visibility = View.VISIBLE
                        findViewById<View>(R.id.orderBottomSheet).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        findViewById<View>(R.id.orderBottomSheet).visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        findViewById<LinearLayout>(R.id.blurlayoutOrder)!!.visibility = View.VISIBLE
                        findViewById<View>(R.id.orderBottomSheet).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        findViewById<View>(R.id.orderBottomSheet).visibility = View.VISIBLE
                    }
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // Two tabs are added in the same order as the pages of orderBookBottomAdapter: order
        // detail first, trade book second.
        findViewById<TabLayout>(R.id.tab_layoutBottomSheetOrderBook).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheetOrderBook).newTab().setText("ORDER DETAIL"))
        findViewById<TabLayout>(R.id.tab_layoutBottomSheetOrderBook).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheetOrderBook).newTab().setText("TRADE BOOK"))
        findViewById<TabLayout>(R.id.tab_layoutBottomSheetOrderBook).tabGravity = TabLayout.GRAVITY_FILL

        // Launched on the main dispatcher, so the first load starts after the rest of onCreate has
        // set up the listeners below.
        GlobalScope.launch(Dispatchers.Main) {
            getOrdersList(statusType)
        }
        findViewById<ListView>(R.id.ordersTypeList).adapter = watchListItemAdapter(this, orderCategoryList)

        // Toggles the order status panel, but only while the bottom sheet is hidden; with the
        // sheet open, the tap just hides the sheet.
        findViewById<FiraSans_TextView>(R.id.typeOfOrder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The same gate appears on most toolbar buttons and on back press: the action runs
                // only when the sheet is hidden, and otherwise the first tap closes the sheet.
                if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                    if(!dialogOpened){
                        dialogOpened = true
                        findViewById<LinearLayout>(R.id.orderTypeDialog).visibility = View.VISIBLE
                    }else{
                        dialogOpened = false
                        findViewById<LinearLayout>(R.id.orderTypeDialog).visibility = View.GONE
                    }
                }else{
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }

            }
        })

        // A tap on the dimmed overlay hides an open sheet; with the sheet already hidden the tap
        // does nothing.
        findViewById<LinearLayout>(R.id.blurlayoutOrder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {

                } else {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })

        // Selecting a status label is handled by OrderTypeItemClickListener with this activity.
        findViewById<ListView>(R.id.ordersTypeList).onItemClickListener = OrderTypeItemClickListener(this)

        findViewById<ImageView>(R.id.filterOrder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                    openFilterDialog()
                }else{
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })

        // Filters the order list on every edit, by case-insensitive substring match on each
        // model's sym.
        findViewById<EditText>(R.id.searchOrder)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    val temp = ArrayList<OrderBookModel>()

                    for (i in 0 until orderBookModelList.size) {
                        val data = orderBookModelList.get(i)
                        val companyName = data.sym

                        // Both sides are upper-cased, so typing "inf" matches a sym of "INFY".
                        if (companyName.toUpperCase().contains(s.toString().toUpperCase())) {
                            temp.add(data)
                        }
                    }
                    // The adapter is cleared first, so a query with no matches leaves the list
                    // empty instead of showing stale rows.
                    findViewById<ListView>(R.id.orderListView).adapter = null
                    if(temp.size>0){
                        // Only the first and last rows get a separator flag; with a single match
                        // both assignments set index 0.
                        val addSeperator = BooleanArray(temp.size)
                        addSeperator[0] = true
                        addSeperator[temp.size - 1] = true
                        findViewById<ListView>(R.id.orderListView).adapter = OrderBookAdapter(this@orderbook, temp, this@orderbook,addSeperator)
                    }
                } else {
                    // An empty query restores the full list only if it has rows; otherwise the
                    // list keeps whatever adapter it had.
                    if(orderBookModelList.size > 0){
                        findViewById<ListView>(R.id.orderListView).adapter = null
                        val addSeperator = BooleanArray(orderBookModelList.size)
                        addSeperator[0] = true
                        addSeperator[orderBookModelList.size - 1] = true
                        findViewById<ListView>(R.id.orderListView).adapter = OrderBookAdapter(this@orderbook, orderBookModelList,this@orderbook,addSeperator)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        findViewById<ImageView>(R.id.menuButtonOrderBook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                    findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT)
                }else{
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })

        // Opens the search screen in "search" mode with no watchlist; unlike the toolbar buttons,
        // this one does not check the bottom sheet state.
        findViewById<FiraSans_TextView>(R.id.startTrading).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@orderbook, SearchActivity::class.java)
                intent.putExtra("WatchList", "")
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("action", "search")
                startActivity(intent)
            }
        })

        // Same search launch as startTrading, but gated on the bottom sheet being hidden.
        findViewById<ImageView>(R.id.searchBtnOrderBook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                    val intent = Intent(this@orderbook, SearchActivity::class.java)
                    intent.putExtra("WatchList", "")
                    intent.putStringArrayListExtra("item", null)
                    intent.putExtra("action", "search")
                    startActivity(intent)
                }else{
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })

        // Opens notifications with an empty position and openPlaceOrderDirect set to false, only
        // while the sheet is hidden.
        findViewById<ImageView>(R.id.notificationBtnOrderBook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                    val intent = Intent(this@orderbook, notification_activity::class.java)
                    intent.putExtra("pos", "")
                    intent.putExtra("openPlaceOrderDirect",false)
                    startActivity(intent)
                }else{
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })
    }

    /**
     * Makes this activity the static connectivity listener again on each resume, so network
     * changes go to onNetworkConnectionChanged while it is in front.
     */
    override fun onResume() {
        super.onResume()
        ConnectivityReceiver.connectivityReceiverListener = this
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.exitme")
        // The exit receiver is registered on every resume; onDestroy's guarded unregister handles
        // the case where it is not registered.
        registerReceiver(exitMeBroadCast, intentFilter)
    }

    /**
     * Back first closes an open bottom sheet and leaves the screen only when the sheet is already
     * hidden.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
            super.onBackPressed()
        }else{
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * These three overrides are hooks required by BaseActivity2; this screen reports its local
     * class name, its layout and an empty fragment position.
     */
    override fun getExtendedClassName(): String {
        return localClassName
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_orderbook_final
    }

    override fun getSelectedFragmentPosition(): String {
        return ""
    }

    /**
     * Shows the no-internet dialog on disconnect and dismisses it when the connection returns.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if(!isConnected){
            AppUtilsJava.showDialogInternetNotAvailable(this)
        }else{
            AppUtilsJava.dismissDialogInternetNotAvailable()
        }
    }

    /**
     * Holds the row's label so recycled rows skip the findViewById lookup; a null row throws at
     * construction.
     */
    private class ListRowHolder internal constructor(row: View?) {
        val label: TextView = row!!.findViewById(R.id.watchListItemText) as TextView
    }

    /**
     * Simple adapter that shows one string per row for the order status list.
     */
    private class watchListItemAdapter internal constructor(context: Context, list: ArrayList<String>) : BaseAdapter() {
        var list = ArrayList<String>()
        internal var sList = arrayOf("Sunday", "Monday")
        private val mInflator: LayoutInflater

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
         * Reuses convertView and its stored holder when there is one; a new row is inflated only
         * when convertView is null.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ListRowHolder
            if (convertView == null) {
                view = mInflator.inflate(R.layout.watchlist_text_row, parent, false);
                holder = ListRowHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ListRowHolder
            }

            val label = holder.label
            label.text = list[position]

            return view
        }

        init {
            this.list = list
            mInflator = LayoutInflater.from(context)
        }
    }

    /**
     * Puts the skeleton placeholder over the list, hides the list and the not-found view, and then
     * observes the view model's order book LiveData. OrderbookGetOrdersListObserver receives the
     * results together with the requested status.
     */
    suspend fun getOrdersList(status : String){
        if (orderBookViewModel==null)
        {
            findViewById<SkeletonLayout>(R.id.order_BookSkeltonLayout).visibility = View.GONE
            skeleton.showOriginal()
            return
        }

        // The skeleton's corner radius is set before it is shown, so the placeholder shapes appear
        // rounded from the first frame.
        skeleton.maskCornerRadius = 8f
        findViewById<SkeletonLayout>(R.id.order_BookSkeltonLayout).visibility = View.VISIBLE
        findViewById<ListView>(R.id.orderListView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ordersNotFound).visibility = View.GONE
        skeleton.showSkeleton()

        // The user id is read from preferences at call time, and the observation is bound to this
        // activity's lifecycle.
        orderBookViewModel.getOrderBookList(this,MyPref.getValueFromSharedPrefrence(this, "userid"),s_prdt_ali).observe(this, OrderbookGetOrdersListObserver(this,status))
    }

    /**
     * Requests the trade book and fills the given ListView with only the fills of
     * orderNumberTradeBook. Of the TextViews passed in, none is written by this method.
     */
    fun GetTradeBookList(con: Context, rootObject: JSONObject, listOfTradeBook: ListView, tradeInfoOrderType: TextView, tradeInfoOrderTime: TextView, tradeInfoOrderValidity: TextView, tradeInfoOrderOrderPrice: TextView, tradeInfoTriggerPrice: TextView, tradeInfoDisQty: TextView, tradeInfoCancelledQty: TextView,tradeInfoOrderId:TextView){

        // The stored access token is used to build a Retrofit client that sends it with the
        // request.
        val api_key_encrypted = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiInterfacereter = RetrofitConfig.getRetrofitWithAccessToken(api_key_encrypted,this).create(ApiInterface::class.java)
        // The request JSON is encrypted with AesKotlin using AppConfig.ENCRYPTION_KEY, and the
        // encrypted string is the body sent to GetTradeBookList.
        var jsonBodyStr = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        jsonBodyStr = jsonBodyStr.replace("[\n]", "")

        AppLog.e("App1>>>>", jsonBodyStr.toString())

        jsonBodyStr = jsonBodyStr.replace("[\n]", "")

        AppLog.e("App1>>>>", jsonBodyStr.toString())
        val bodyString = jsonBodyStr.replace("[\n]", "")
        // enqueue runs the call off the main thread; Retrofit on Android delivers the callbacks on
        // the main thread, so they can touch the ListView.
        apiInterfacereter!!.GetTradeBookList(bodyString.toString()).enqueue(object : Callback<AuthResponse?> {
            override fun onResponse(call: Call<AuthResponse?>, response: Response<AuthResponse?>) {
                // Only an HTTP 200 whose body status is "OK" is processed. Every other outcome is
                // only logged, and the list stays as it was.
                if (response.code() == 200) {
                    if (response.body()!!.status == "OK") {
                        AppLog.e("TradeBook", AppConfig.getJSONArray_FromEncryptedString(response.body()?.data.toString()).toString())
                        // The data field is turned into a JSONArray by
                        // AppConfig.getJSONArray_FromEncryptedString.
                        val data = AppConfig.getJSONArray_FromEncryptedString(response.body()?.data.toString())
                        // All four parallel lists are cleared together so their indices stay
                        // aligned for the adapter.
                        FilltimeListTradeBook.clear()
                        tradeIdListTradeBook.clear()
                        orderDetailListTradeBook.clear()
                        orderTypeListTradeBook.clear()

                        val gson = Gson()
                        for (i in 0 until data.length()) {
                            val jsonObject = data.getJSONObject(i)

                            // Rows for other orders are skipped, so only this order's fills go
                            // into the lists.
                            if (orderNumberTradeBook.toString().equals(jsonObject.getString("Nstordno"))){
                                AppLog.e("TradeBookObject", jsonObject.toString())
                                FilltimeListTradeBook.add(jsonObject.getString("Filltime"))
                                tradeIdListTradeBook.add(jsonObject.getString("usecs"))

                                // Any Trantype other than "B" is labelled "Sold".
                                val buyOrSelling = if (jsonObject.getString("Trantype").equals("B")){
                                    "Buy"
                                }else{
                                    "Sold"
                                }

                                // Example: Fillqty "10", Trantype "B" and Price "250.5" give "10
                                // Buy @ ₹250.5".
                                orderDetailListTradeBook.add(jsonObject.getString("Fillqty") +" "+buyOrSelling+" @ ₹"+jsonObject.getString("Price"))
                                orderTypeListTradeBook.add(jsonObject.getString("Pcode"))
                            }

                            // The adapter is built once, on the last row. An empty data array
                            // skips the loop, so the lists are cleared but the ListView keeps its
                            // old adapter; the same happens when no row matches.
                            if (i + 1 == data.length()) {
                                if (FilltimeListTradeBook.size > 0) {
                                    // Only the first and last fills get separator flags, the same
                                    // as in the order list.
                                    val addSeperator = BooleanArray(FilltimeListTradeBook.size)
                                    addSeperator[0] = true
                                    addSeperator[FilltimeListTradeBook.size - 1] = true

                                    listOfTradeBook.adapter = TradeBookAdapter(con,FilltimeListTradeBook,tradeIdListTradeBook,orderDetailListTradeBook,orderTypeListTradeBook,addSeperator)
                                    // Resizes the ListView so all of the new rows fit in its
                                    // height.
                                    setListViewHeightBasedOnChildren(listOfTradeBook)
                                }
                            }
                        }
                    }else {
                        // Status other than "OK": a fixed error JSON string is logged and nothing
                        // else happens.
                        AppLog.e("TradeBook", "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOMETHING WENT WRONG \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }")
                    }
                }else{
                    AppLog.e("TradeBook", "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOMETHING WENT WRONG \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }")
                }
            }
            // Network failure: only logged; the lists and the ListView stay unchanged.
            override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                AppLog.e("API", "Error")
                AppLog.e("TradeBook", "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }")
            }
        })
    }

    /**
     * Sends the exit request for the given order through the view model; ExitBoOrderObserver
     * handles the result while this activity is alive.
     */
    suspend fun ExitBO_Order(uid : String,nestordernumber : String, symbol:String , status : String) {
        orderBookViewModel.ExitBO_Order(this,uid,nestordernumber,symbol,status).observe(this, ExitBoOrderObserver<AuthResponse>(this))
    }

    /**
     * Same flow as ExitBO_Order through the CO exit call, with its result handled by
     * ExitCoOrderObserver.
     */
    suspend fun ExitCO_Order(uid : String,orderNumber : String,s_prdt_ali : String) {
        orderBookViewModel.ExitCO_Order(this,uid,orderNumber,s_prdt_ali).observe(this,ExitCoOrderObserver<AuthResponse>(this))
    }

    /**
     * Builds the modify request from the stored order row. Only the price and quantity come from
     * the dialog; every other order field is copied from the row. The row lookup comes before the
     * view model check, so a bad position throws first.
     */
    suspend fun modifyOrderCall(pos: String, price : String, qty : String){
        val jsonObject = mainJsonArray.getJSONObject(pos.toInt());

        if(orderBookViewModel==null)
            return

        // Each value is prefixed with "" to turn it into a String. The last four arguments are
        // fixed literals that are passed as they stand, and ModifyOrderObserver handles the
        // result.
        orderBookViewModel.ModifyOrder(this,""+userid,
            ""+sAccountId,
            ""+jsonObject.getString("Exchange"),
            ""+jsonObject.getString("Trsym"),
            ""+jsonObject.getString("Nstordno"),
            ""+jsonObject.getString("Trantype"),
            ""+jsonObject.getString("Prctype"),
            ""+price,
            ""+qty,
            ""+jsonObject.getString("Dscqty"),
            ""+jsonObject.getString("Trgprc"),
            ""+jsonObject.getString("Validity"),
            ""+jsonObject.getString("Status"),
            ""+jsonObject.getString("Fillshares"),
            ""+jsonObject.getString("Pcode"),
            ""+jsonObject.getString("Mktpro"),
            "NA",
            ""+s_prdt_ali,
            "Na",
            "MOB"
        ).observe(this,ModifyOrderObserver(this))
    }

    /**
     * Cancels the order at the given row index in mainJsonArray, using its Nstordno, Trsym and
     * Exchange with the stored user fields and fixed literal values.
     */
    suspend fun cancelOrderCall(position: String) {

        val jsonObject = mainJsonArray.getJSONObject(position.toInt())

        if(orderBookViewModel==null)
            return

            // The result is observed with CancelOrderCallObserver, bound to this activity's
            // lifecycle.
            orderBookViewModel.CancelOrder(this,
                ""+userid,
                ""+jsonObject.getString("Nstordno"),
                "NO",
                ""+jsonObject.getString("Trsym"),
                ""+jsonObject.getString("Exchange"),
                ""+s_prdt_ali,
                "Na",
            "MOB"
            )
            .observe(this,CancelOrderCallObserver<AuthResponse>(this))
    }

    /**
     * Opens a modify dialog showing the row's price in menu2Text and its quantity in menu4Text;
     * the dialog can be dismissed by back press or an outside tap.
     */
    fun modifyOrderWindow(position: String, price: String, qty: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.modify_order_dialog)
        // The window background is made transparent so the layout's own shape is what the user
        // sees.
        Objects.requireNonNull(dialog.getWindow())?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val increasePrice = dialog.findViewById<View>(R.id.menu1Text) as TextView
        val priceText = dialog.findViewById<View>(R.id.menu2Text) as TextView
        val decreasePrice = dialog.findViewById<View>(R.id.menu3Text) as TextView
        val menu4Text = dialog.findViewById<View>(R.id.menu4Text) as TextView
        val closeIcon = dialog.findViewById<View>(R.id.closeIcon) as ImageView
        val apply = dialog.findViewById<View>(R.id.apply) as TextView
        priceText.text = price
        menu4Text.text = qty
         // The close icon only dismisses the dialog, through DialogDismissClickListener.
         closeIcon.setOnClickListener(DialogDismissClickListener(dialog))

        // The TextViews themselves are passed to ModifyOrderClickListener, not their current text,
        // together with the row position and the dialog.
        apply.setOnClickListener(ModifyOrderClickListener(this, position, priceText, menu4Text, dialog))

        dialog.show()
    }

    /**
     * Pager adapter for the bottom sheet, whose page count comes from mNumOfTabs. Each page is
     * created for the given orderNumber.
     */
    class orderBookBottomAdapter(fm: FragmentManager, internal var mNumOfTabs: Int, val tab_layout: TabLayout, var userid: String, var orderNumber: String,
        var token: String
    ) : FragmentStatePagerAdapter(fm) {
        /**
         * Position 0 gives the order detail fragment; 1 and every higher position give a trade
         * book fragment.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> OrderBookFrag().newInstance(orderNumber)
                1 -> TradeBookFrag().newInstance(orderNumber)
                else -> TradeBookFrag().newInstance(orderNumber)
            }
        }
        override fun getCount(): Int {
            return mNumOfTabs
        }
        /**
         * Titles match the tabs added in onCreate; positions beyond 1 have no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return if (position == 0) {
                "ORDER DETAIL"
            } else if (position == 1) {
                "TRADE BOOK"
            } else {
                null
            }
        }

    }

    /**
     * Shows the filter dialog with each button styled from its committed flag, and resets every
     * Temp flag to match. After that, taps change only the Temp flags and the styles.
     */
    fun openFilterDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so back press and outside taps do not close it; only the close icon and
        // apply listeners handle it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_orderbook_filter)
        Objects.requireNonNull(dialog.window)?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val cancelPassbook = dialog.findViewById<View>(R.id.closeIcon) as ImageView
        val applyPassbook = dialog.findViewById<View>(R.id.applyPassbook) as TextView

        val segmentEquity = dialog.findViewById<View>(R.id.segmentEquity) as TextView
        val segmentEquityDerivatives = dialog.findViewById<View>(R.id.segmentEquityDerivatives) as TextView
        val segmentCommodity = dialog.findViewById<View>(R.id.segmentCommodity) as TextView
        val segmentCurrency = dialog.findViewById<View>(R.id.segmentCurrency) as TextView

        val segmentEquityLL = dialog.findViewById<View>(R.id.segmentEquityLL) as LinearLayout
        val segmentEquityDerivativesLL = dialog.findViewById<View>(R.id.segmentEquityDerivativesLL) as LinearLayout
        val segmentCommodityLL = dialog.findViewById<View>(R.id.segmentCommodityLL) as LinearLayout
        val segmentCurrencyLL = dialog.findViewById<View>(R.id.segmentCurrencyLL) as LinearLayout

        val orderTypeMarket = dialog.findViewById<View>(R.id.orderTypeMarket) as TextView
        val orderTypeLimit = dialog.findViewById<View>(R.id.orderTypeLimit) as TextView
        val orderTypeSLMarket = dialog.findViewById<View>(R.id.orderTypeSLMarket) as TextView
        val orderTypeSLLimit = dialog.findViewById<View>(R.id.orderTypeSLLimit) as TextView

        val orderTypeMarketLL = dialog.findViewById<View>(R.id.orderTypeMarketLL) as LinearLayout
        val orderTypeLimitLL = dialog.findViewById<View>(R.id.orderTypeLimitLL) as LinearLayout
        val orderTypeSLMarketLL = dialog.findViewById<View>(R.id.orderTypeSLMarketLL) as LinearLayout
        val orderTypeSLLimitLL = dialog.findViewById<View>(R.id.orderTypeSLLimitLL) as LinearLayout

        val productTypeMarket = dialog.findViewById<View>(R.id.productTypeMarket) as TextView
        val productTypeLimit = dialog.findViewById<View>(R.id.productTypeLimit) as TextView

        val productTypeMarketLL = dialog.findViewById<View>(R.id.productTypeMarketLL) as LinearLayout
        val productTypeLimitLL = dialog.findViewById<View>(R.id.productTypeLimitLL) as LinearLayout

        val buyOrder = dialog.findViewById<View>(R.id.buyOrder) as TextView
        val sellOrder = dialog.findViewById<View>(R.id.sellOrder) as TextView

        val buyOrderLL = dialog.findViewById<View>(R.id.buyOrderLL) as LinearLayout
        val sellOrderLL = dialog.findViewById<View>(R.id.sellOrderLL) as LinearLayout

        // Close goes to FilterDismissClickListener, and apply goes to FilterApplyClickListener
        // with this activity and the dialog.
        cancelPassbook.setOnClickListener(FilterDismissClickListener(dialog))
        applyPassbook.setOnClickListener(FilterApplyClickListener(this, dialog))

        // Each committed flag sets its Temp copy and its look: selected buttons get white text and
        // the selected background, unselected ones grey text and the bordered background.
        if(!segEquitySelected){
            segEquitySelectedTemp = false
            segmentEquity.setTextColor(Color.parseColor("#A2A2A2"))
            segmentEquityLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else{
            segEquitySelectedTemp =  true
            segmentEquity.setTextColor(Color.parseColor("#FFFFFF"))
            segmentEquityLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
        }

        if(!segEquityDerSelected){
            segEquityDerSelectedTemp = false
            segmentEquityDerivatives.setTextColor(Color.parseColor("#A2A2A2"))
            segmentEquityDerivativesLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else{
            segEquityDerSelectedTemp = true
            segmentEquityDerivatives.setTextColor(Color.parseColor("#FFFFFF"))
            segmentEquityDerivativesLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
        }

        if(!segCommoditySelected){
            segCommoditySelectedTemp = false
            segmentCommodity.setTextColor(Color.parseColor("#A2A2A2"))
            segmentCommodityLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else{
            segCommoditySelectedTemp = true
            segmentCommodity.setTextColor(Color.parseColor("#FFFFFF"))
            segmentCommodityLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
        }

        if(!segCurrencySelected){
            segCurrencySelectedTemp = false
            segmentCurrency.setTextColor(Color.parseColor("#A2A2A2"))
            segmentCurrencyLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else{
            segCurrencySelectedTemp = true
            segmentCurrency.setTextColor(Color.parseColor("#FFFFFF"))
            segmentCurrencyLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
        }

        if(!orderTypeMarketSelected){
            orderTypeMarketSelectedTemp = false
            orderTypeMarket.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else{
            orderTypeMarketSelectedTemp = true
            orderTypeMarket.setTextColor(Color.parseColor("#FFFFFF"))
            orderTypeMarketLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
        }

        if(!orderTypeLimitSelected){
            orderTypeLimitSelectedTemp = false
            orderTypeLimit.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else{
            orderTypeLimitSelectedTemp = true
            orderTypeLimit.setTextColor(Color.parseColor("#FFFFFF"))
            orderTypeLimitLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
        }

        if(!orderTypeSLLimitSelected){
            orderTypeSLLimit.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeSLLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            orderTypeSLLimitSelectedTemp = false
        }else{
            orderTypeSLLimit.setTextColor(Color.parseColor("#FFFFFF"))
            orderTypeSLLimitLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
            orderTypeSLLimitSelectedTemp = true
        }

        if(!orderTypeSLMarketSelected){
            orderTypeSLMarketSelectedTemp = false
            orderTypeSLMarket.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeSLMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else{
            orderTypeSLMarketSelectedTemp = true
            orderTypeSLMarket.setTextColor(Color.parseColor("#FFFFFF"))
            orderTypeSLMarketLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
        }

        if(!intradaySelected){
            productTypeMarket.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            intradaySelectedTemp = false
        }else{
            productTypeMarket.setTextColor(Color.parseColor("#FFFFFF"))
            productTypeMarketLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
            intradaySelectedTemp = true
        }

        if(!deliverySelected){
            productTypeLimit.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            deliverySelectedTemp = false
        }else{
            productTypeLimit.setTextColor(Color.parseColor("#FFFFFF"))
            productTypeLimitLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
            deliverySelectedTemp = true
        }

        if(!buyOrderSelected){
            buyOrder.setTextColor(Color.parseColor("#A2A2A2"))
            buyOrderLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            buyOrderSelectedTemp = false
        }else{
            buyOrder.setTextColor(Color.parseColor("#FFFFFF"))
            buyOrderLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
            buyOrderSelectedTemp = true
        }

        if(!sellOrderSelectec){
            sellOrder.setTextColor(Color.parseColor("#A2A2A2"))
            sellOrderLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            sellOrderSelectecTemp = false
        }else{
            sellOrder.setTextColor(Color.parseColor("#FFFFFF"))
            sellOrderLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
            sellOrderSelectecTemp = true
        }

        // Each button flips its own Temp flag and switches its style to match, so any number of
        // buttons in a group can be selected together.
        segmentEquity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(segEquitySelectedTemp){
                    segmentEquity.setTextColor(Color.parseColor("#A2A2A2"))
                    segmentEquityLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    segEquitySelectedTemp = false
                }else{
                    segmentEquity.setTextColor(Color.parseColor("#FFFFFF"))
                    segmentEquityLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    segEquitySelectedTemp = true
                }
            }
        })

        segmentEquityDerivatives.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(segEquityDerSelectedTemp){
                    segmentEquityDerivatives.setTextColor(Color.parseColor("#A2A2A2"))
                    segmentEquityDerivativesLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    segEquityDerSelectedTemp = false
                }else{
                    segmentEquityDerivatives.setTextColor(Color.parseColor("#FFFFFF"))
                    segmentEquityDerivativesLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    segEquityDerSelectedTemp = true
                }
            }
        })

        segmentCommodity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(segCommoditySelectedTemp){
                    segmentCommodity.setTextColor(Color.parseColor("#A2A2A2"))
                    segmentCommodityLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    segCommoditySelectedTemp = false
                }else{
                    segmentCommodity.setTextColor(Color.parseColor("#FFFFFF"))
                    segmentCommodityLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    segCommoditySelectedTemp = true
                }
            }
        })

        segmentCurrency.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(segCurrencySelectedTemp){
                    segmentCurrency.setTextColor(Color.parseColor("#A2A2A2"))
                    segmentCurrencyLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    segCurrencySelectedTemp = false
                }else{
                    segmentCurrency.setTextColor(Color.parseColor("#FFFFFF"))
                    segmentCurrencyLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    segCurrencySelectedTemp = true
                }
            }
        })

        orderTypeMarket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(orderTypeMarketSelectedTemp){
                    orderTypeMarket.setTextColor(Color.parseColor("#A2A2A2"))
                    orderTypeMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    orderTypeMarketSelectedTemp = false
                }else{
                    orderTypeMarket.setTextColor(Color.parseColor("#FFFFFF"))
                    orderTypeMarketLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    orderTypeMarketSelectedTemp = true
                }
            }
        })

        orderTypeLimit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(orderTypeLimitSelectedTemp){
                    orderTypeLimit.setTextColor(Color.parseColor("#A2A2A2"))
                    orderTypeLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    orderTypeLimitSelectedTemp = false
                }else{
                    orderTypeLimit.setTextColor(Color.parseColor("#FFFFFF"))
                    orderTypeLimitLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    orderTypeLimitSelectedTemp = true
                }
            }
        })

        orderTypeSLMarket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(orderTypeSLMarketSelectedTemp){
                    orderTypeSLMarket.setTextColor(Color.parseColor("#A2A2A2"))
                    orderTypeSLMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    orderTypeSLMarketSelectedTemp = false
                }else{
                    orderTypeSLMarket.setTextColor(Color.parseColor("#FFFFFF"))
                    orderTypeSLMarketLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    orderTypeSLMarketSelectedTemp = true
                }
            }
        })

        orderTypeSLLimit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(orderTypeSLLimitSelectedTemp){
                    orderTypeSLLimit.setTextColor(Color.parseColor("#A2A2A2"))
                    orderTypeSLLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    orderTypeSLLimitSelectedTemp = false
                }else{
                    orderTypeSLLimit.setTextColor(Color.parseColor("#FFFFFF"))
                    orderTypeSLLimitLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    orderTypeSLLimitSelectedTemp = true
                }
            }
        })

        // The product type buttons flip intradaySelectedTemp and deliverySelectedTemp, matching
        // the pairing used when the dialog opens.
        productTypeMarket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(intradaySelectedTemp){
                    productTypeMarket.setTextColor(Color.parseColor("#A2A2A2"))
                    productTypeMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    intradaySelectedTemp = false
                }else{
                    productTypeMarket.setTextColor(Color.parseColor("#FFFFFF"))
                    productTypeMarketLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    intradaySelectedTemp = true
                }
            }
        })

        productTypeLimit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(deliverySelectedTemp){
                    productTypeLimit.setTextColor(Color.parseColor("#A2A2A2"))
                    productTypeLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    deliverySelectedTemp = false
                }else{
                    productTypeLimit.setTextColor(Color.parseColor("#FFFFFF"))
                    productTypeLimitLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    deliverySelectedTemp = true
                }
            }
        })

        // The buy and sell buttons flip independently, so both, one or neither can be selected.
        buyOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(buyOrderSelectedTemp){
                    buyOrder.setTextColor(Color.parseColor("#A2A2A2"))
                    buyOrderLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    buyOrderSelectedTemp = false
                }else{
                    buyOrder.setTextColor(Color.parseColor("#FFFFFF"))
                    buyOrderLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    buyOrderSelectedTemp = true
                }
            }
        })

        sellOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(sellOrderSelectecTemp){
                    sellOrder.setTextColor(Color.parseColor("#A2A2A2"))
                    sellOrderLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
                    sellOrderSelectecTemp = false
                }else{
                    sellOrder.setTextColor(Color.parseColor("#FFFFFF"))
                    sellOrderLL.setBackgroundResource(R.drawable.dialog_select_button_bg)
                    sellOrderSelectecTemp = true
                }
            }
        })

        dialog.show()
    }

    /**
     * Highlights exactly one button in each of the three groups from selectedSegmentName,
     * selectedOrderType and selectedProductType. A value that matches no branch leaves that
     * group's views as they were.
     */
    fun setUpButtonBg(segmentEquity: TextView, segmentEquityDerivatives: TextView, segmentCommodity: TextView, segmentCurrency: TextView, segmentEquityLL: LinearLayout, segmentEquityDerivativesLL: LinearLayout, segmentCommodityLL: LinearLayout, segmentCurrencyLL: LinearLayout, orderTypeMarket: TextView, orderTypeLimit: TextView, orderTypeSLMarket: TextView, orderTypeSLLimit: TextView, orderTypeMarketLL: LinearLayout, orderTypeLimitLL: LinearLayout, orderTypeSLMarketLL: LinearLayout, orderTypeSLLimitLL: LinearLayout, productTypeMarket: TextView, productTypeLimit: TextView, productTypeSLMarket: TextView, productTypeSLLimit: TextView, productTypeMarketLL: LinearLayout, productTypeLimitLL: LinearLayout, productTypeSLMarketLL: LinearLayout, productTypeSLLimitLL: LinearLayout){
        /// Segment Buttons Validation
        if(selectedSegmentName.equals("Equity")){
            segmentEquity.setTextColor(Color.parseColor("#FFFFFF"))
            segmentEquityDerivatives.setTextColor(Color.parseColor("#A2A2A2"))
            segmentCommodity.setTextColor(Color.parseColor("#A2A2A2"))
            segmentCurrency.setTextColor(Color.parseColor("#A2A2A2"))
            segmentEquityLL.setBackgroundResource(R.drawable.bg_selected_button)
            segmentEquityDerivativesLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            segmentCommodityLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            segmentCurrencyLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else if(selectedSegmentName.equals("Equity Derivatives")){
            segmentEquity.setTextColor(Color.parseColor("#A2A2A2"))
            segmentEquityDerivatives.setTextColor(Color.parseColor("#FFFFFF"))
            segmentCommodity.setTextColor(Color.parseColor("#A2A2A2"))
            segmentCurrency.setTextColor(Color.parseColor("#A2A2A2"))
            segmentEquityLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            segmentEquityDerivativesLL.setBackgroundResource(R.drawable.bg_selected_button)
            segmentCommodityLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            segmentCurrencyLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else if(selectedSegmentName.equals("Currency")){
            segmentEquity.setTextColor(Color.parseColor("#A2A2A2"))
            segmentEquityDerivatives.setTextColor(Color.parseColor("#A2A2A2"))
            segmentCommodity.setTextColor(Color.parseColor("#A2A2A2"))
            segmentCurrency.setTextColor(Color.parseColor("#FFFFFF"))
            segmentEquityLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            segmentEquityDerivativesLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            segmentCommodityLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            segmentCurrencyLL.setBackgroundResource(R.drawable.bg_selected_button)
        }else if(selectedSegmentName.equals("Commodity")){
            segmentEquity.setTextColor(Color.parseColor("#A2A2A2"))
            segmentEquityDerivatives.setTextColor(Color.parseColor("#A2A2A2"))
            segmentCommodity.setTextColor(Color.parseColor("#FFFFFF"))
            segmentCurrency.setTextColor(Color.parseColor("#A2A2A2"))
            segmentEquityLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            segmentEquityDerivativesLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            segmentCommodityLL.setBackgroundResource(R.drawable.bg_selected_button)
            segmentCurrencyLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }

        // The four order type strings decide which one of the four order type buttons gets the
        // selected background.
        if(selectedOrderType.equals("Market")){
            orderTypeMarket.setTextColor(Color.parseColor("#FFFFFF"))
            orderTypeLimit.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeSLMarket.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeSLLimit.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeMarketLL.setBackgroundResource(R.drawable.bg_selected_button)
            orderTypeLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            orderTypeSLMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            orderTypeSLLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else if(selectedOrderType.equals("Limit")){
            orderTypeMarket.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeLimit.setTextColor(Color.parseColor("#FFFFFF"))
            orderTypeSLMarket.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeSLLimit.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            orderTypeLimitLL.setBackgroundResource(R.drawable.bg_selected_button)
            orderTypeSLMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            orderTypeSLLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else if(selectedOrderType.equals("SL Market")){
            orderTypeMarket.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeLimit.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeSLMarket.setTextColor(Color.parseColor("#FFFFFF"))
            orderTypeSLLimit.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            orderTypeLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            orderTypeSLMarketLL.setBackgroundResource(R.drawable.bg_selected_button)
            orderTypeSLLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else if(selectedOrderType.equals("SL Limit")){
            orderTypeMarket.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeLimit.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeSLMarket.setTextColor(Color.parseColor("#A2A2A2"))
            orderTypeSLLimit.setTextColor(Color.parseColor("#FFFFFF"))
            orderTypeMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            orderTypeLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            orderTypeSLMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            orderTypeSLLimitLL.setBackgroundResource(R.drawable.bg_selected_button)
        }

        // The product group is keyed by the same four strings as the order types, so the default
        // "Market" highlights productTypeMarket.
        if (selectedProductType.equals("Market")){
            productTypeMarket.setTextColor(Color.parseColor("#FFFFFF"))
            productTypeLimit.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeSLMarket.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeSLLimit.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeMarketLL.setBackgroundResource(R.drawable.bg_selected_button)
            productTypeLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            productTypeSLMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            productTypeSLLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else if(selectedProductType.equals("Limit")){
            productTypeMarket.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeLimit.setTextColor(Color.parseColor("#FFFFFF"))
            productTypeSLMarket.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeSLLimit.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            productTypeLimitLL.setBackgroundResource(R.drawable.bg_selected_button)
            productTypeSLMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            productTypeSLLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else if(selectedProductType.equals("SL Market")){
            productTypeMarket.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeLimit.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeSLMarket.setTextColor(Color.parseColor("#FFFFFF"))
            productTypeSLLimit.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            productTypeLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            productTypeSLMarketLL.setBackgroundResource(R.drawable.bg_selected_button)
            productTypeSLLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
        }else if(selectedProductType.equals("SL Limit")){
            productTypeMarket.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeLimit.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeSLMarket.setTextColor(Color.parseColor("#A2A2A2"))
            productTypeSLLimit.setTextColor(Color.parseColor("#FFFFFF"))
            productTypeMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            productTypeLimitLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            productTypeSLMarketLL.setBackgroundResource(R.drawable.bg_borderline_noradius)
            productTypeSLLimitLL.setBackgroundResource(R.drawable.bg_selected_button)
        }
    }

    /**
     * Asks the input method manager to hide the keyboard for the given view's window.
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboard(activity: Activity) {
        // When nothing has focus, a new View is passed in its place so the call still gets a
        // non-null view.
        hideKeyboard(activity, activity.currentFocus ?: View(activity))
    }

    fun hideKeyboard(fragment: Fragment) {
        // Does nothing when the fragment has no view or is not attached to an activity.
        fragment.view?.let { fragment.activity?.let { it1 -> hideKeyboard(it1, it) } }
    }

    /**
     * Fetches quote details for a scrip and, unless OrderType is "NOT", opens the place-order
     * screen filled from the quote and from rootObject. Errors and non-OK responses only log or do
     * nothing.
     */
    fun getQuotesDetailFromOrderBook(con : Context, rootObject: JSONObject,OrderType : String,scripName : String){
        AppLog.e("RootObject>>>>",rootObject.toString()+"\n"+scripName)
        val gson = Gson()
        val api_key_encrypted = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiInterfacereter = RetrofitConfig.getRetrofitWithAccessToken(api_key_encrypted,con).create(ApiInterface::class.java)
        var jsonBodyStr = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        jsonBodyStr = jsonBodyStr.replace("[\n]", "")

        AppLog.e("App1>>>>", jsonBodyStr.toString())

        val bodyString = jsonBodyStr.replace("[\n]", "")
        apiInterfacereter!!.getQuotesDetail(bodyString.toString()).enqueue(object : Callback<AuthResponse?> {
            override fun onResponse(call: Call<AuthResponse?>, response: Response<AuthResponse?>) {
                if (response.code() == 200) {
                    // The body must be non-null with status "OK" and a data field; otherwise
                    // nothing happens.
                    if (response.body()!!.status == "OK" && response.body()!!.data != null) {
                        // The decrypted text is only logged; the model is parsed through
                        // AppConfig.getJSON_FromEncryptedString and Gson.
                        val decrypted = AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY)
                        AppLog.e("QuotesResOnOrderbook", decrypted)
                        val jsonObject = AppConfig.getJSON_FromEncryptedString(response.body()!!.data.toString())
                        val response = gson.fromJson(jsonObject.toString(), QuotesResponse::class.java)

                        // The literal "NOT" suppresses navigation, so the request then only logs.
                        if(!OrderType.equals("NOT")){
                            val Multiplier = response.multiplier
                            val DecimalPrecision = response.decimalPrecision
                            val TickSize = response.tickSize

                            // setUpZeros appends DecimalPrecision zeros to the Multiplier string,
                            // and tick size divided by that number gives deviderValue, which is
                            // only logged.
                            val zeros = setUpZeros(Multiplier,DecimalPrecision)

                            AppLog.e("DeviderValue",zeros)
                            // Example: TickSize "5", Multiplier "1" and DecimalPrecision "2" give
                            // zeros "100" and deviderValue "0.05".
                            val deviderValue = (TickSize.toFloat() / zeros.toFloat()).toString()
                            AppLog.e("DeviderValue",deviderValue)
                            val intent = Intent(this@orderbook, PlaceOrderActivityTwoNew::class.java)
                            intent.putExtra("exchange",rootObject.getString("Exchange"))
                            intent.putExtra("exchSeg",AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange")))
                            intent.putExtra("symbol",rootObject.getString("Token"))
                            intent.putExtra("token",rootObject.getString("Symbol"))

                            intent.putExtra("company_name",scripName)
                            // For exchanges other than NSE and BSE the sub name is tradSymbol; for
                            // NSE and BSE it is Scripname.
                            if (!rootObject.getString("Exchange").equals("NSE") && !rootObject.getString("Exchange").equals("BSE")){
                                intent.putExtra("company_sub_name",rootObject.getString("tradSymbol"))
                            }else{
                                intent.putExtra("company_sub_name",rootObject.getString("Scripname"))
                            }
                            intent.putExtra("trade_symbol_placeorder",rootObject.getString("tradSymbol"))
                            // NSE and BSE use the passed scripName as trade_symbol; every other
                            // exchange uses tradSymbol.
                            if(rootObject.getString("Exchange").equals("NSE")){
                                intent.putExtra("trade_symbol",scripName)
                            }else if (rootObject.getString("Exchange").equals("BSE")){
                                intent.putExtra("trade_symbol",scripName)
                            }else{
                                intent.putExtra("trade_symbol",rootObject.getString("tradSymbol"))
                            }
                            intent.putExtra("last_trade_price",response.ltp)
                            intent.putExtra("high",response.high)
                            intent.putExtra("low",response.low)
                            intent.putExtra("perchange",response.perChange)
                            intent.putExtra("uid",MyPref.getValueFromSharedPrefrence(this@orderbook, "userid"))
                            intent.putExtra("PreClose",response.prvClose)
                            intent.putExtra("OrderType",OrderType)
                            intent.putExtra("TickSize",response.tickSize)
                            intent.putExtra("DecimalPrecision",response.decimalPrecision)
                            intent.putExtra("Multiplier",Multiplier)
                            startActivity(intent)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                AppLog.e("quotesDetail", "Error")
            }
        })
    }

    /**
     * Appends DecimalPrecision zeros to the Multiplier string. Example: Multiplier "1" with
     * precision "3" gives "1000". Precisions other than "1" through "9", such as "0" or "10",
     * return Multiplier unchanged.
     */
    fun setUpZeros(Multiplier : String,DecimalPrecision : String) : String{
        var zeros = Multiplier
        AppLog.e("Multiplier",zeros)
        AppLog.e("DecimalPrecision",DecimalPrecision)

        if(DecimalPrecision.equals("1")){
            zeros = "${zeros}0"
        }else if(DecimalPrecision.equals("2")){
            zeros = "${zeros}00"
        }else if (DecimalPrecision.equals("3")){
            zeros = "${zeros}000"
        }else if (DecimalPrecision.equals("4")){
            zeros = "${zeros}0000"
        }else if (DecimalPrecision.equals("5")){
            zeros = "${zeros}00000"
        }else if (DecimalPrecision.equals("6")){
            zeros = "${zeros}000000"
        }else if (DecimalPrecision.equals("7")){
            zeros = "${zeros}0000000"
        }else if (DecimalPrecision.equals("8")){
            zeros = "${zeros}00000000"
        }else if (DecimalPrecision.equals("9")){
            zeros = "${zeros}000000000"
        }
        return zeros
    }

    /**
     * Sets the ListView's height to the sum of all row heights plus dividers, so every row is laid
     * out at once. It returns early when there is no adapter.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        val listAdapter = listView.adapter ?: return

        // Rows are measured with AT_MOST the list's current width and no height limit, so each
        // reports its natural height.
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.AT_MOST)
        var totalHeight = 0
        val items = listAdapter.count
        var view: View? = null

        for (i in 0 until items) {
            view = listAdapter.getView(i, null, listView)
            view!!.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)

            totalHeight += view.measuredHeight
        }
        val params = listView.layoutParams
        // Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1)
        listView.layoutParams = params
        listView.requestLayout()
    }
}
