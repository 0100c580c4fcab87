package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvano.trading.Adapter.NormalWatchListAdapter
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import java.util.ArrayList
import org.json.JSONObject
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.market_price
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.viewmodel.SortDialogViewModel

/**
 * Watchlist screen. Most methods reach into view!! and activity!!, so they throw if called before
 * the view exists, after it is destroyed, or while the fragment is detached.
 */
class WatchList_Fragment : Fragment(), ItemListener, OnStartDragListener, QuotesListner, ShowFeedData,
    ConnectivityReceiver.ConnectivityReceiverListener {

    private var adapterNormal: NormalWatchListAdapter? = null
    private var selectedPosition: Int = 0
    private lateinit var watchListDataList: ArrayList<WatchListData>
    lateinit var sortDialogViewModel: SortDialogViewModel
    private lateinit var userid: String

    /**
     * Appends one zero per step of decimalPrecision, so ("1", "2") gives "100" and ("25", "3")
     * gives "25000". Values outside "1" to "9", such as "0", "10" or "", return the multiplier
     * unchanged.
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


    fun addItemToWatchList(mwName: String, uid: String, symbol: String, exchange: String) {
        var accessToken = MyPref.getValueFromSharedPrefrence(activity!!, "access_token")
        val apiService = RetrofitConfig.getRetrofitWithAccessToken(accessToken, activity!!)
            .create(ApiInterface::class.java)
        // The request body is this JSON, AES-encrypted with AppConfig.ENCRYPTION_KEY. Only the
        // ciphertext is sent.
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
        // The response goes to AddItemToWatchListCallback, which receives this fragment.
        apiService.addToMarketWatch(addItemToWatchListObject)
            .enqueue(AddItemToWatchListCallback(this))
    }

    /**
     * This only ever closes the drawer. If the drawer is already closed, nothing happens.
     */
    fun toggleNavigation() {
        if (view!!.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            view!!.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START);
        }
    }

    fun menuSetting() {
        view!!.findViewById<LinearLayout>(R.id.left_fundtransfer).setOnClickListener {
            toggleNavigation()
            // "pos" picks the starting screen in fund_transfer: "0" here, "2" for passbook. The
            // "Add" and "Get" flags are reset to "0" before every launch.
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
            // Holdings and positions open the same activity. They differ only in menuPos, "1" or
            // "2".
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
            // The session is signed out before login opens. finish() removes this screen so Back
            // cannot return to it.
            dashboard.signOut(false)
            startActivity(Intent(activity!!, LoginActivityNew::class.java))
            activity!!.finish()
            // Set right after finish() so the slide animation applies to this transition.
            activity!!.overridePendingTransition(
                R.anim.slide_from_right,
                R.anim.slide_to_left
            );
        }
        setUpMenu()
    }

    fun setUpMenu() {
        view!!.findViewById<LinearLayout>(R.id.menuHomeLL).setOnClickListener {
            val intent = Intent(activity!!, dashboard::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.menuWatchlistLL).setOnClickListener {
            val intent = Intent(activity!!, WatchList_Fragment::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.menuAskLL).setOnClickListener { }
        view!!.findViewById<LinearLayout>(R.id.menuMarketLL).setOnClickListener {
            val intent = Intent(activity!!, market_price::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.menuReportsLL).setOnClickListener { }
    }

    fun setSortDialogPref(sortid: Long) {
        MyPref.setValueToSharedPrefrence(activity!!, "watchlistSortId", sortid.toString())

        // The sort id is stored locally before the request, so the chosen order stays saved on the
        // device even when the server answers "NOT OK". The observer is tied to the activity's
        // lifecycle, not the fragment's.
        sortDialogViewModel.setSortDialogPref(activity!!, sortid, 1, userid).observe(
            activity!!,
            Observer<AuthResponse> {

                // Only the exact status "NOT OK" counts as failure. Any other status goes on to
                // decrypt the data.
                if (it.status != "NOT OK") {
                    val sortDialogValueResponse =
                        AesKotlin.decrypt(it.data.toString(), AppConfig.ENCRYPTION_KEY)
                    // The decrypted payload must be exactly "true" for the success toast to show
                    // and for the id to be written again.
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

    fun sortWatchListByPositon() {
        // An empty list skips the work entirely, so no adapter is built for it.
        if (watchListDataList.size > 0) {
            try {
                when (selectedPosition) {
                    1 -> {

                        // Sorts watchListDataList in place. The new adapter receives this same
                        // list in its sorted order.
                        java.util.Collections.sort(
                            watchListDataList,
                            WatchListData.nameDesanding
                        )
                        // Each case swaps in a fresh layout manager and adapter instead of
                        // notifying the old one, so every row is bound again.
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
                    // Cases 3 and 4 rebuild the adapter without sorting, so the list keeps its
                    // current order. Positions outside 1 to 4 leave the screen untouched.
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

    fun createDefaultWatchlist() {
        // Each item is a separate request, so the two responses may arrive in either order.
        addItemToWatchList("MyWatchlist", userid, "530585", "BSE")
        addItemToWatchList("MyWatchlist", userid, "2885", "NSE")
    }




}
