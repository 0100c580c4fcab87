package calvano.tradingo.view.HomeScreen

import android.app.PictureInPictureParams
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Adapter.NormalWatchListAdapter
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.model.WatchListData
import calvano.tradingo.stock_assistant.StockAssistantActivity
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.watchlist.EditWatchList
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.SearchActivityViewModel
import calvano.tradingo.viewmodel.SortDialogViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

class WatchList_Fragment : Fragment(), ItemListener, OnStartDragListener,
        QuotesListner, ShowFeedData, ConnectivityReceiver.ConnectivityReceiverListener {


    lateinit var mixpanel: MixpanelAPI
    var exch: String? = null
    private var watchListDataList: ArrayList<WatchListData>? = null
    private var adapterNormal: NormalWatchListAdapter? = null
    lateinit var titlebar: RelativeLayout
    private lateinit var watchListViewModel: WatchListActivityViewModel
    private lateinit var indexViewModel: IndexViewModel
    var pictureInPictureParamsBuilder: PictureInPictureParams.Builder? = null


    lateinit var searchViewModel: SearchActivityViewModel
    lateinit var sortDialogViewModel: SortDialogViewModel
    private var typeOfList: String? = null
    var userid: String? = null

    private var selectedPosition: Int = 0




    // Sets up the watchlist screen: view models, click listeners and the initial watchlist load.
    fun updateUI() {

        // The stored sort id must be an integer string; any other value makes toInt() throw
        // NumberFormatException.
        selectedPosition = MyPref.getValueFromSharedPrefrence(activity!!, "watchlistSortId").toInt()
        // The title bar is looked up in the hosting activity's layout, not in this fragment's
        // view.
        titlebar = activity!!.findViewById<View>(calvano.tradingo.justrade.R.id.titleBar) as RelativeLayout
        sortDialogViewModel =
                ViewModelProviders.of(this).get(SortDialogViewModel::class.java)
        // The fragment's own title bar is hidden.
        requireView().findViewById<RelativeLayout>(R.id.titleBar_watchlist).visibility = View.GONE

        // PictureInPictureParams exists only from API 26 (O); on older devices the builder stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pictureInPictureParamsBuilder = PictureInPictureParams.Builder()
        }


        // Cleared on every call so quotes from an earlier load are not carried into this one.
        quotesValueArrayList.clear()
        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")

        mixpanel = AppConfig.getMixpanel(activity!!)


        // The "Watchlist Opened" event is tagged with the stored account id as ClientId.
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId"))
        mixpanel.track("Watchlist Opened", props)
        getUserDetail()

        requireView().findViewById<ImageView>(R.id.menuButton).setOnClickListener {
            // While the quotes box is open, a tap only closes it; the drawer opens only when no
            // quotes box is showing.
            if (Object.isQuotesIsOpen) {
                Object.closeQuotesBox()
            } else {
                requireView().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT)
            }

        }

        val gVContainer = activity!!.findViewById<View>(R.id.listviewBox) as ViewGroup


        // These view models are scoped to the activity, so they are shared with any other fragment
        // of the same activity.
        searchViewModel = ViewModelProviders.of(activity!!).get(SearchActivityViewModel::class.java)


        AppConfigJava.setStatusBarColor(activity!!, activity!!.window, "#A2A2A2")
        adapterNormal = NormalWatchListAdapter(
                watchListDataList,
                this as ItemListener
        )
        requireView().findViewById<RecyclerView>(R.id.watchRecycleView).disableItemAnimator()
        typeOfList = "normal"


        // The sort, edit and add buttons share one rule: if the watchlist dropdown is open, the
        // tap only closes it and resets the arrow to point down, and the button's own action runs
        // on a later tap.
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
        requireView().findViewById<ImageView>(R.id.notificationBtn).setOnClickListener {

            val intent =
                    Intent(activity!!, notification_activity::class.java)
            intent.putExtra("pos", "")
            intent.putExtra("openPlaceOrderDirect", false)
            startActivity(intent)
        }
        // Tapping the list area always closes the dropdown and resets its arrow.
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

        requireView().findViewById<ImageView>(R.id.searchBtn).setOnClickListener {
            // Unlike the other buttons, search closes an open dropdown and still opens the search
            // screen in the same tap.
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
            // The search button passes the current item list, while the add button passes null and
            // the current watchlist name instead.
            intent.putStringArrayListExtra("item", item)
            intent.putExtra("action", "search")

            startActivity(intent)
        }


        watchListViewModel =
                ViewModelProviders.of(
                        activity!!
                ).get(WatchListActivityViewModel::class.java)
        indexViewModel = ViewModelProviders.of(activity!!).get(IndexViewModel::class.java)
        requireView().findViewById<LinearLayout>(R.id.headingEdit).visibility = View.GONE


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
                // The flag is set before the edit screen is launched.
                orderPlacedFromWatchlist = true
                val intent = Intent(activity!!, EditWatchList::class.java)

                intent.putExtra(
                        "Mwname",
                        requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString()
                )

                // The extra key is spelled "deaultWatchlist"; the receiving screen must read
                // exactly this key.
                intent.putExtra("deaultWatchlist", deaultWatchlist)
                startActivity(intent)
            }


        }
        requireView().findViewById<TextView>(R.id.setDefaultWatchlist).setOnClickListener(SetDefaultWatchlistClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.askChhotu).setOnClickListener {
            val intent = Intent(activity!!, StockAssistantActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.deleteWatchlist).setOnClickListener(DeleteWatchlistClickListener(this))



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
                // The search screen receives mwname under the "WatchList" key, which the search
                // button fills with "Search" instead.
                val pos = mwname
                val intent = Intent(activity!!, SearchActivity::class.java)
                intent.putExtra("WatchList", pos)
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("action", "search")
                startActivity(intent)
            }
        }
        requireView().findViewById<TextView>(R.id.saveOrder).setOnClickListener(SaveOrderClickListener(this))


        // Runs on the main dispatcher, after all listeners above are attached.
        GlobalScope.launch(Dispatchers.Main) {
            getWatchList(userid, exch, false)
        }


        requireView().findViewById<LinearLayout>(R.id.plusNewWatchList).setOnClickListener {
            // A new watchlist is created only while item holds fewer than 4 entries; with 4 or
            // more, the error dialog is shown instead.
            if (item.size < 4) {
                createNewWatchlist()
            } else {
                AppUtils.showErrorDialog(
                        activity!!,
                        "You cannot create more than five watchlist"
                )
            }
        }
        // Same limit as the button above, checked separately for this button.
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
}
