package calvano.tradingo.view.watchlist

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.calvano.trading.Adapter.NormalWatchListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.justrade.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.WatchListActivityViewModel

class WatchList : AppCompatActivity(), ItemListener, OnStartDragListener, QuotesListner, ShowFeedData,
    ConnectivityReceiver.ConnectivityReceiverListener, ResultCallback<CredentialRequestResult>,
    GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
    NavigationView.OnNavigationItemSelectedListener {

    lateinit var watchListViewModel: WatchListActivityViewModel

    private var symbolname: ArrayList<String> = ArrayList()
    private var companyname: ArrayList<String> = ArrayList()
    private var high: ArrayList<String> = ArrayList()
    private var low: ArrayList<String> = ArrayList()
    private var Exchange: ArrayList<String> = ArrayList()
    private var adapterNormal: NormalWatchListAdapter? = null
    private var maxQty: ArrayList<String> = ArrayList()
    private var TradSym: ArrayList<String> = ArrayList()
    private var PerChange: ArrayList<String> = ArrayList()
    private var Change: ArrayList<String> = ArrayList()
    private var token: ArrayList<String> = ArrayList()
    private var ExchSeg: ArrayList<String> = ArrayList()

    private var scripTokenForFeedFileter: String? = null
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    private var symbolnameNonSwipable: ArrayList<String> = ArrayList()
    private var companynameNonSwipable: ArrayList<String> = ArrayList()
    private var highNonSwipable: ArrayList<String> = ArrayList()
    private var lowNonSwipable: ArrayList<String> = ArrayList()
    private var ExchangeNonSwipable: ArrayList<String> = ArrayList()
    private var maxQtyNonSwipable: ArrayList<String> = ArrayList()
    private var TradSymNonSwipable: ArrayList<String> = ArrayList()
    private var PerChangeNonSwipable: ArrayList<String> = ArrayList()
    private var ChangeNonSwipable: ArrayList<String> = ArrayList()
    private var tokenNonSwipable: ArrayList<String> = ArrayList()
    private var ExchSegNonSwipable: ArrayList<String> = ArrayList()

    private var watchListDataList: ArrayList<WatchListData> = ArrayList()


    private var userid: String? = null
    private var Mwname: String? = null

    companion object {
        /**
         * Held in the companion, so it is shared by all instances and outlives a recreated
         * activity.
         */
        var quotesValueArrayList: ArrayList<QuotesValues> = ArrayList()

    }

    suspend fun deleteWatchList() {
        val mDeleteWLiveData = watchListViewModel.deleteWatchList(this, userid, Mwname)
        // The result is ignored; the observer is bound to this activity's lifecycle and removed
        // when it is destroyed.
        mDeleteWLiveData.observe(this, Observer { })

    }

    /**
     * The swipable, non-swipable and row lists are cleared together so their indices stay aligned
     * for the next load.
     */
    fun clearArrayList() {
        symbolname.clear();
        companyname.clear()
        high.clear()
        low.clear()
        Exchange.clear()
        maxQty.clear()
        TradSym.clear()
        PerChange.clear()
        Change.clear()
        token.clear()
        ExchSeg.clear()
        symbolnameNonSwipable.clear();
        companynameNonSwipable.clear()
        highNonSwipable.clear()
        lowNonSwipable.clear()
        ExchangeNonSwipable.clear()
        maxQtyNonSwipable.clear()
        TradSymNonSwipable.clear()
        PerChangeNonSwipable.clear()
        ChangeNonSwipable.clear()
        tokenNonSwipable.clear()
        ExchSegNonSwipable.clear()
        watchListDataList.clear()
    }

    @Throws(JSONException::class)
    override fun getUpdatedFeed(data: String) {
        // Only the first object of the array is read; malformed data, an empty array or a missing
        // "tk" throws JSONException to the caller.
        val jsonArrayFeed = JSONArray(data)
        val jsonObjectFeed: JSONObject = jsonArrayFeed.getJSONObject(0)
        if (jsonObjectFeed.has("ltp")) {
            // While scripTokenForFeedFileter is null no tick matches, so the bottom sheet is never
            // updated.
            if (jsonObjectFeed.getString("tk").equals(scripTokenForFeedFileter)) {
                var randomNumber = (0..10).random().toString()
                (findViewById<View>(calvano.tradingo.R.id.bottomSheetDialog)
                    .findViewById<View>(calvano.tradingo.R.id.lastTradePrice) as FiraSans_TextView).setText(randomNumber)
                val lastTradePrice = findViewById<View>(calvano.tradingo.R.id.bottomSheetDialog)
                    .findViewById<View>(R.id.lastTradePrice) as TextView
                try {
                    lastTradePrice.setText("" + randomNumber)
                } catch (e: Exception) {
                    Log.e("SetValueToException", e.message)
                }

                // Receivers registered for this action get the price as a string under "ltp",
                // tagged with method "LTP".
                val broadCastIntent: Intent = Intent("return.response2")
                broadCastIntent.putExtra("ltp", "" + jsonObjectFeed.getString("ltp"));
                broadCastIntent.putExtra("method", "LTP");
                sendBroadcast(broadCastIntent);
                val test = "Rs. " + jsonObjectFeed.getString("ltp") + data
                Log.e("DataSentBroadWatchlist", test);
            }
            // indexOf returns the first match, so with a duplicate token only the first row is
            // updated. The position is used to index watchListDataList, which assumes that list
            // holds the row for tokenNonSwipable[i] at index i; a shorter list throws
            // IndexOutOfBoundsException.
            if (tokenNonSwipable.contains(jsonObjectFeed.getString("tk"))) {
                val test = "Rs. " + jsonObjectFeed.getString("ltp")
                Log.e("TokenFound", test);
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
                // Every field but ltp is copied from the old row, so a tick replaces only the last
                // traded price; the false argument is passed on every tick whatever the old row
                // held.
                val watchListData = WatchListData(symbolname, companyname, ltp, low, exchange, maxQty, tradSym, perChange, change, token, exchSeg, false, high, openPrice, instrumentName)
                watchListDataList.set(pos, watchListData)
                // Throws NullPointerException if a matching tick arrives before adapterNormal is
                // assigned.
                adapterNormal!!.notifyItemChanged(pos)
            }
        }
    }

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
        // Launched on the Main dispatcher so sortMarketWatch runs on the UI thread whatever thread
        // the caller uses; the list arguments are not read here.
        GlobalScope.launch(Dispatchers.Main) {
            sortMarketWatch()
        }
    }

    override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        // Back first hides the bottom sheet, then closes the drawer, and only then leaves the
        // screen. With bottomSheetBehavior null the else branch runs and the press has no effect.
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
}
