/*
 * Holds the scrips of one watch list in parallel per-row lists, where index i of each list
 * describes the same row, and acts on the list through WatchListActivityViewModel. onCreate reads
 * the extras and the stored userid, wires the three buttons, then starts the first load, whose
 * reply goes to GetFirstWatchListSharesObserver along with this activity. Every request is
 * launched on the main dispatcher. Its LiveData is observed with this activity as lifecycle owner,
 * so replies stop arriving once the activity is destroyed.
 */
package calvano.tradingo.view.watchlist

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calvano.trading.Utils.MyPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * Edits one watch list (extra "Mwname"): remove a scrip, drag scrips into a new order and save it
 * (SortMarketWatch), make the list the default, or delete it.
 */
class EditWatchList : AppCompatActivity(), ItemListener, OnStartDragListener {

    /**
     * Named Object, so Java code reaches the list as EditWatchList.Object; clearArrayList leaves
     * it untouched.
     */
    companion object Object {
        /**
         * Shared by every instance; cleared when another watch list is chosen.
         */
        var quotesValueArrayList: ArrayList<QuotesValues> = ArrayList()
    }

    lateinit var watchListViewModel: WatchListActivityViewModel
    /**
     * Both default to "" when the extra is absent; deaultWatchlist is later set to mwname once the
     * server answers OK to making it the default.
     */
    var mwname = ""
    var deaultWatchlist = ""
    var userid = ""
    val item = ArrayList<String>()
    /**
     * Stays null until something assigns it, and while null onStartDrag does nothing.
     */
    var helper: ItemTouchHelper? = null
    private var watchListItemDialogOpened = false
    private var scripTokenForFeedFileter = ""

    /**
     * Parallel lists: sortMarketWatch loops over symbolname's size and reads exchSeg and token at
     * the same index, so those two must be at least as long; deleteItemForPositon reads token and
     * exchange by row.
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
    var token = ArrayList<String>()
    var exchSeg = ArrayList<String>()

    /**
     * A second set of per-row lists, emptied together with the first by clearArrayList.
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
    var tokenNonSwipable = ArrayList<String>()
    var exchSegNonSwipable = ArrayList<String>()
    var watchListDataList = ArrayList<WatchListData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_watch_list)
        // The Elvis fallback keeps mwname non-null when the extra is missing, and that empty name
        // is then what every request sends.
        mwname = intent.getStringExtra("Mwname") ?: ""
        deaultWatchlist = intent.getStringExtra("deaultWatchlist") ?: ""
        // The stored userid goes with every request this screen makes.
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")
        watchListViewModel = ViewModelProviders.of(this).get(WatchListActivityViewModel::class.java)
        findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text = mwname
        findViewById<View>(R.id.watchListItemsDialogEdit).visibility = View.GONE

        findViewById<TextView>(R.id.saveOrder).setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) { sortMarketWatch() }
        }
        findViewById<TextView>(R.id.setDefaultWatchlist).setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                watchListViewModel.setDefaultWatchList(this@EditWatchList, userid, mwname)
                    .observe(this@EditWatchList, Observer { response ->
                        Log.e("SetDefaultWatchList", "" + response?.status)
                        // String?.equals accepts a null reply or status and yields false, so only
                        // an exact "OK" updates deaultWatchlist.
                        if (response?.status.equals("OK")) deaultWatchlist = mwname
                    })
            }
        }
        findViewById<TextView>(R.id.deleteWatchlist).setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                watchListViewModel.deleteWatchList(this@EditWatchList, userid, mwname)
                    .observe(this@EditWatchList, Observer { response ->
                        Log.e("DeleteWatchList", "" + response?.status)
                        // The screen closes only on an OK reply; any other reply leaves it open.
                        if (response?.status.equals("OK")) finish()
                    })
            }
        }
        // First load of the list named by the extra.
        GlobalScope.launch(Dispatchers.Main) {
            getFirstWatchListShares(userid, mwname)
        }
    }

    /**
     * The userid and name parameters, not the fields, choose which list is fetched.
     */
    suspend fun getFirstWatchListShares(userid: String, name: String) {
        watchListViewModel.getMarketWatch(this, userid, name)
            .observe(this, GetFirstWatchListSharesObserver(this))
    }

    /**
     * Sends the list's new order as "MWname|seg|token|seg|token…".
     */
    suspend fun sortMarketWatch() {
        // Example: mwname "Tech" with rows (nse_cm, 2885) and (bse_cm, 500325) gives
        // "Tech|nse_cm|2885|bse_cm|500325"; an empty list sends just "Tech".
        var finalString = mwname
        for (i in 0 until symbolname.size) {
            finalString += "|" + exchSeg[i] + "|" + token[i]
        }
        // Only the status is logged; the screen shows nothing for a failed save.
        watchListViewModel.sortMarketWatch(this, userid, mwname, finalString)
            .observe(this, Observer { response ->
                Log.e("SortMarketWatch", "" + response?.status)
            })
    }

    /**
     * Empties every per-row list and watchListDataList, but not the shared quotesValueArrayList.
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
        watchListDataList.clear()
    }

    fun setScripTokenForFeedFileter(token: String) {
        scripTokenForFeedFileter = token
    }

    fun setWatchListItemDialogOpened(opened: Boolean) {
        watchListItemDialogOpened = opened
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        helper?.startDrag(viewHolder)
    }

    /**
     * Removes the scrip at position from the watch list (RemoveFromMarketWatch), then reads the list
     * again.
     */
    override fun deleteItemForPositon(position: Int) {
        // Token and exchange are read before the coroutine starts, so they belong to the row
        // tapped even if the lists change meanwhile; a position past the end throws here.
        val scripToken = token[position]
        val scripExchange = exchange[position]
        GlobalScope.launch(Dispatchers.Main) {
            watchListViewModel.deleteFromWatchList(this@EditWatchList, userid, mwname, scripToken, scripExchange)
                .observe(this@EditWatchList, Observer { response ->
                    Log.e("DeleteFromWatchList", "" + response?.status)
                    // Reloads after any reply, whatever its status, so the rows are read back from
                    // the server.
                    GlobalScope.launch(Dispatchers.Main) { getFirstWatchListShares(userid, mwname) }
                })
        }
    }

    /**
     * Row taps have no effect on this screen, with or without a type.
     */
    override fun itemClicked(position: Int) {
    }

    override fun itemClickedWithType(position: Int, type: String) {
    }

    /**
     * The adapter has already swapped the lists in place; the order is sent when it is saved.
     */
    override fun updateList(
        symbolname: ArrayList<String>,
        companyname: ArrayList<String>,
        high: ArrayList<String>,
        low: ArrayList<String>,
        open: ArrayList<String>,
        maxQty: ArrayList<String>,
        close: ArrayList<String>,
        prevClose: ArrayList<String>,
        exchange: ArrayList<String>,
        token: ArrayList<String>,
        lotSize: ArrayList<String>
    ) {
    }
}
