package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.calvano.trading.Adapter.NormalWatchListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.WatchListActivityViewModel

class WatchList_Fragment : Fragment(), ItemListener,
    OnStartDragListener, QuotesListner,
    ShowFeedData, ConnectivityReceiver.ConnectivityReceiverListener {


    lateinit var watchListViewModel: WatchListActivityViewModel
    private var adapterNormal: NormalWatchListAdapter? = null
    private var watchListDataList = ArrayList<WatchListData>()
    private var scripTokenForFeedFileter: String? = null

    private var symbolnameNonSwipable = ArrayList<String>()
    private var companynameNonSwipable = ArrayList<String>()
    private var highNonSwipable = ArrayList<String>()
    private var lowNonSwipable = ArrayList<String>()
    private var ExchangeNonSwipable = ArrayList<String>()
    private var maxQtyNonSwipable = ArrayList<String>()
    private var TradSymNonSwipable = ArrayList<String>()
    private var PerChangeNonSwipable = ArrayList<String>()
    private var ChangeNonSwipable = ArrayList<String>()
    private var tokenNonSwipable = ArrayList<String>()
    private var ExchSegNonSwipable = ArrayList<String>()

    private var symbolname = ArrayList<String>()
    private var companyname = ArrayList<String>()
    private var high = ArrayList<String>()
    private var low = ArrayList<String>()
    private var Exchange = ArrayList<String>()
    private var maxQty = ArrayList<String>()
    private var TradSym = ArrayList<String>()
    private var PerChange = ArrayList<String>()
    private var Change = ArrayList<String>()
    private var token = ArrayList<String>()
    private var ExchSeg = ArrayList<String>()

    private var openNonSwipable = ArrayList<String>()
    private var userid: String = ""

    private var Mwname: String = ""

    /**
     * Empties both sets of parallel lists and the row data; with tokenNonSwipable empty, feed
     * ticks stop updating rows until the lists are refilled.
     */
    fun clearArrayList() {
        symbolname.clear()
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

        symbolnameNonSwipable.clear()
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
        openNonSwipable.clear()
        watchListDataList.clear()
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
        // The passed lists are not read; the list is re-sorted on the main dispatcher whatever
        // thread calls this.
        GlobalScope.launch(Dispatchers.Main) {
            sortMarketWatch()
        }


    }

    suspend fun deleteFromWatchList(exchangeName: String, symbolname: String) {
        // activity!! throws if the fragment is detached. Each call adds another observer tied to
        // the activity's lifecycle, which only logs the response.
        watchListViewModel.deleteFromWatchList(activity!!, userid, Mwname, symbolname, exchangeName)
            .observe(activity!!, Observer { response ->
                Log.e("DeleteFromWatchList", "" + response)
            })
    }

    suspend fun setDefaultWatchList() {
        watchListViewModel.setDefaultWatchList(activity!!, userid, "Hello").observe(
            activity!!,
            Observer { response ->
                Log.e("SetDefaultWatchList", "" + response)
            }
        )
    }

    suspend fun deleteWatchList() {
        watchListViewModel.deleteWatchList(activity!!, userid, Mwname).observe(
            activity!!,
            Observer { response ->
                Log.e("DeleteWatchList", "" + response)
            }
        )
    }

    override fun getUpdatedFeed(data: String) {
        // Only the first tick in the array is handled. An empty array or non-array text throws
        // JSONException, which is not caught here.
        val obj = JSONArray(data).getJSONObject(0)
        if (obj.has("ltp")) {
            // Until a scrip is selected, scripTokenForFeedFileter is null and this never matches,
            // so the bottom sheet is left alone.
            if (obj.getString("tk").equals(scripTokenForFeedFileter)) {
                val value2 = (0..10).random()
                activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.lastTradePrice).setText(
                        value2.toString()
                    )
                val lastTradePrice = activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                try {
                    lastTradePrice.setText(
                        "" + value2.toString()
                    )
                } catch (exception: Exception) {
                    Log.e("SetValueToException", exception.message)
                }
                // Receivers registered for "return.response2" get the tick's ltp, tagged with
                // method "LTP".
                val intent = Intent("return.response2")
                intent.putExtra("ltp", "" + obj.getString("ltp"))
                intent.putExtra("method", "LTP")
                activity!!.sendBroadcast(intent)
                Log.e(
                    "DataSentBroadWatchlist",
                    "Rs. " + obj.getString("ltp") + data
                )
            }
            // Only tokens in tokenNonSwipable update a row. The index found here is valid only
            // while tokenNonSwipable and watchListDataList share the same order.
            if (tokenNonSwipable.contains(obj.getString("tk"))) {
                Log.e("TokenFound", "Rs. " + obj.getString("ltp"))
                var index = tokenNonSwipable.indexOf(obj.getString("tk"))

                // The row of the currently selected scrip takes precedence
                for (k in 0 until watchListDataList.size) {
                    // When several rows match, the last one found is used.
                    if (scripTokenForFeedFileter.equals(
                            watchListDataList.get(k).token.toString(), ignoreCase = false
                        )
                    ) {
                        index = k
                    }
                }

                // The row is rebuilt rather than changed in place: ltp and op come from the tick,
                // the flag is reset to false, and every other field is copied from the old row.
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
                // Redraws just this row. adapterNormal!! throws if the adapter has not been set
                // yet.
                adapterNormal!!.notifyItemChanged(index)
            }
        }
    }

}
