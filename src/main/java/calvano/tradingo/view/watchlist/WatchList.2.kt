package calvano.tradingo.view.watchlist

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Adapter.NormalWatchListAdapter
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import kotlinx.android.synthetic.main.activity_watch_list2.*
import kotlinx.android.synthetic.main.activity_watch_list2.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.stock_assistant.StockAssistantActivity
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.SearchActivityViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

class WatchList : AppCompatActivity(), ItemListener, OnStartDragListener, QuotesListner,
        ShowFeedData,
        ConnectivityReceiver.ConnectivityReceiverListener, ResultCallback<CredentialRequestResult>,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, NavigationView.OnNavigationItemSelectedListener {

    private var adapterNormal: NormalWatchListAdapter? = null
    private var watchListDataList: ArrayList<WatchListData>? = null
    private var userid: String? = null
    private var exch: String? = null
    /**
     * This is set in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var typeOfList: String
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    lateinit var searchViewModel: SearchActivityViewModel
    private lateinit var indexViewModel: IndexViewModel
    lateinit var watchListViewModel: WatchListActivityViewModel
    lateinit var mixpanel: MixpanelAPI

    /**
     * The state held here is static and shared across instances, not owned by one activity.
     */
    companion object Object {
        var quotesValueArrayList = ArrayList<QuotesValues>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_list2)
        initSlideMenu()
        // The companion list is shared by every WatchList instance and outlives a single activity,
        // so quotes left from an earlier instance are dropped here.
        Object.quotesValueArrayList.clear()
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")
        mixpanel = AppConfig.getMixpanel(this)
        val props = JSONObject()
        props.put("ClientId",
                MyPref.getValueFromSharedPrefrence(this@WatchList, "sAccountId")
        )
        // Each opening is tracked with the stored account id; if that preference is missing the
        // property is sent as null.
        mixpanel.track("Watchlist Opened", props)
        getUserDetail()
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
        disableItemAnimator(watchRecycleView)
        topTitleBar.visibility = View.GONE
        // The sheet starts hidden, so the first menu tap opens the drawer instead of closing the
        // sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetDialog)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        bottomSheetBehavior?.setBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetDialog)
                        // Resetting to page 0 makes the next opening of the sheet start on its
                        // first page.
                        bottomSheetDialog.vpPager.currentItem = 0
                        blurlayout.visibility = View.GONE
                        val lastTradePrice = bottomSheetDialog.findViewById<View>(
                                calvano.tradingo.justrade.R.id.lastTradePrice
                        ) as TextView
                        val lastTradePrice2 = bottomSheetDialog.findViewById<View>(
                                calvano.tradingo.justrade.R.id.lastTradePrice2
                        ) as TextView
                        // Clearing both prices keeps the last instrument's figures from showing
                        // when the sheet opens for another one.
                        try {
                            lastTradePrice.text = ""
                            lastTradePrice2.text = ""
                        } catch (e: java.lang.Exception) {
                            Log.e("SetValueToException", e.message)
                        }
                    }
                    // Every visible state shows the rounded background and the blur overlay; only
                    // STATE_HIDDEN removes the overlay.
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
        // Tabs are added in order, so QUOTES is index 0, MARKET DEPTH 1 and ANALYSIS 2.
        tab_layoutBottomSheet.addTab(tab_layoutBottomSheet.newTab().setText("QUOTES"))
        tab_layoutBottomSheet.addTab(
                tab_layoutBottomSheet.newTab().setText("MARKET DEPTH")
        )
        tab_layoutBottomSheet.addTab(tab_layoutBottomSheet.newTab().setText("ANALYSIS"))
        tab_layoutBottomSheet.tabGravity = TabLayout.GRAVITY_FILL
        typeOfList = "normal"
        sortWatchList.setOnClickListener {
            // The top-bar buttons share one rule: an open watchlist dropdown is closed first and
            // its arrow reset to point down. Sort, edit and add stop there, so a second tap
            // performs the action.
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
        searchBtn.setOnClickListener {
            // Unlike sort, edit and add, search closes the dropdown and still goes on to open
            // SearchActivity in the same tap.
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
            // Search passes the current item list under "item", while the add button passes null
            // with action "buy" and the watchlist name.
            i.putStringArrayListExtra("item", item)
            i.putExtra("action", "search")
            startActivity(i)
        }
        watchListViewModel =
                ViewModelProviders.of(this@WatchList).get(WatchListActivityViewModel::class.java)
        indexViewModel =
                ViewModelProviders.of(this@WatchList).get(IndexViewModel::class.java)
        headingEdit.visibility = View.GONE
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
                // The name comes from the header text, so the editor receives whichever watchlist
                // is on screen.
                intent.putExtra("Mwname", nameOfWatchlist.text.toString())
                startActivity(intent)
            }
        }
        setDefaultWatchlist.setOnClickListener {
            val builder = AlertDialog.Builder(this@WatchList)
            builder.setTitle("Default WatchList!")
            builder.setMessage("Sure to make " + mwname + " as Default?")
            builder.setPositiveButton(
                    "OK"
            ) { dialog, which ->
                watchListViewModel.viewModelScope.launch(Dispatchers.Main) {
                    // A null mwname is sent as an empty string rather than skipping the request.
                    watchListViewModel.getSetDefaultWatchlistRes(userid, mwname ?: "", "Y")
                    // This response counts as success when status is "success", while delete and
                    // reorder check stat against "Ok". The response shapes differ, so the checks
                    // cannot be swapped.
                    if (watchListViewModel.getSetDefaultWatchlistRes.value?.status == "success") {
                        Toast.makeText(
                                this@WatchList,
                                watchListViewModel.getSetDefaultWatchlistRes.value?.msg,
                                Toast.LENGTH_SHORT
                        ).show()
                    } else
                        Toast.makeText(
                                this@WatchList,
                                "Something went wrong",
                                Toast.LENGTH_SHORT
                        ).show()
                }
            }
            // Cancel only dismisses the dialog; no request is sent.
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
                    // exch is passed as it stands and may still be null here.
                    watchListViewModel.getDeleteWatchlistRes(userid, exch, mwname ?: "", "Y")
                    if (watchListViewModel.getDeleteWatchlistRes.value?.stat == "Ok") {
                        Toast.makeText(
                                this@WatchList,
                                watchListViewModel.getDeleteWatchlistRes.value?.stat,
                                Toast.LENGTH_SHORT
                        ).show()
                        // CLEAR_TOP with NEW_TASK finishes every activity above an existing
                        // HomeActivity, this one included, so Back cannot return to the deleted
                        // watchlist.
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
                    } else {
                        // On failure the server's emsg is shown, which may be null.
                        Toast.makeText(
                                this@WatchList,
                                watchListViewModel.getDeleteWatchlistRes.value?.emsg,
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            builder.setNegativeButton("CANCEL") { dialog, which -> dialog.dismiss() }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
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
            // GlobalScope is not tied to this activity's lifecycle, so the request and the dialogs
            // after it run even if the screen has been closed.
            GlobalScope.launch(Dispatchers.Main) {
                watchListViewModel.getUpdateDispSeqRes(
                        userid,
                        getWatchlistOrder(),
                        mwname,
                        "UpdSeq"
                )
                // Both branches show stat, but only "Ok" reloads the list so the new order is
                // displayed.
                if (watchListViewModel.getUpdateDispSeqRes.value?.stat == "Ok") {
                    Common.showAlertDialog(
                            this@WatchList,
                            "",
                            watchListViewModel.getUpdateDispSeqRes.value?.stat,
                            true
                    )
                    getWatchList(userid, exch)
                } else {
                    Common.showAlertDialog(
                            this@WatchList,
                            "",
                            watchListViewModel.getUpdateDispSeqRes.value?.stat,
                            true
                    )
                }
            }
        }
        // The initial list load runs on the main dispatcher after the rest of onCreate has set up
        // the views it fills.
        GlobalScope.launch(Dispatchers.Main) {
            getWatchList(userid, exch, false)
        }
        // Both plus buttons lead to the same creation flow.
        plusNewWatchList.setOnClickListener {
            createNewWatchlist()
        }
        plusNewWatchListFull.setOnClickListener {
            createNewWatchlist()
        }
        menuSetting()
    }

}
