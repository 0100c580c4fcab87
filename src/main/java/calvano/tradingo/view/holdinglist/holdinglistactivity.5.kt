package calvano.tradingo.view.holdinglist

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.viewpager.widget.ViewPager
import com.faltenreich.skeletonlayout.Skeleton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.MyPref
import kotlinx.android.synthetic.main.activity_holdinglist2.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.forgot_client_code.webViewActivity
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.viewmodel.HoldingListViewModel
import calvano.tradingo.viewmodel.PlaceOrderViewModel
import calvano.tradingo.viewmodel.PositionActivityViewModel
import calvano.tradingo.viewmodel.SortDialogViewModel

/**
 * This screen shows either holdings or positions, depending on the "menuPos" extra. Each has its
 * own bottom sheet with quotes, market depth and analysis tabs.
 */
class holdinglistactivity : BaseActivity2(), ItemListener {

    private var bottomSheetBehaviorPosition: BottomSheetBehavior<*>? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    lateinit var holdingViewModel: HoldingListViewModel
    private lateinit var positionActivityViewModel: PositionActivityViewModel
    /**
     * This holds the saved sort choice for holdings, read from "holdingSortId" in onCreate.
     */
    private var selectedPosition: Int = 0
    lateinit var sortDialogViewModel: SortDialogViewModel
    /**
     * This is "DAY" or "NET". It is set from the "positionPos" extra and changed by the day and
     * net buttons.
     */
    private var typeForPositionBook: String = "DAY"
    private lateinit var placeOrderViewModel: PlaceOrderViewModel
    /**
     * This is emptied in onCreate before any list is loaded.
     */
    private var quotesValueArrayList = ArrayList<QuotesValues>()
    private var userid: String = ""
    private var brkname: String = ""
    private var s_prdt_ali: String = ""
    private var email: String = ""
    private var accountName: String = ""
    private var dmw: String = ""
    private var brnchid: String = ""
    private var userPrivilege: String = ""
    private var sAccountId: String = ""
    private var menuSelectedPosition: Int = 0
    private var menuPosition: String = ""

    private lateinit var skeleton: Skeleton

    private var holdingEmptySubString: String = "To add holdings from your previous\naccount, please contact helpdesk:\n01200000000"

    /**
     * Returns the "menuPos" extra unchanged, as a string. The holding/position choice below
     * depends on the same value.
     */
    override fun getSelectedFragmentPosition(): String {
        return this.menuPosition.toString()
    }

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


        // The stored "holdingSortId" must be numeric, or toInt throws during onCreate.
        selectedPosition = MyPref.getValueFromSharedPrefrence(this, "holdingSortId").toInt()

        // This receiver gets connectivity-change broadcasts while the activity is running.
        registerReceiver(ConnectivityReceiver(), IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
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

        holdingButton.setOnClickListener(holdingButtonClickListener(this));
        positionsButton.setOnClickListener(positionsButtonClickListener(this));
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
        mSwipeRefreshLayoutHolding.setOnRefreshListener(holdinglistactivityRefreshListener(this));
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

}
