/*
 * Shows a pickable list of market indices from two exchanges and hands the chosen one back as the
 * activity result. Loading runs as a chain: the BSE request's observer appends its rows and then
 * starts the NSE request, whose observer appends more rows, subscribes every collected name on the
 * websocket feed and attaches the adapter. Live values then arrive as "return.liveFeed"
 * broadcasts. The receiver matches each quote to a row by index name and rebinds only that row. A
 * row click finishes the activity with the name and exchange, and a "return.exitme" broadcast can
 * close it from elsewhere.
 */
package calvano.tradingo.view.market

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.calvano.trading.Adapter.MarketListAdapter
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.IndexDataModel
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.watchlist.WatchList
import calvano.tradingo.viewmodel.IndexViewModel

/**
 * The adapter reports row clicks back through itemClicked, which is the only listener callback
 * that does work here.
 */
class select_index_value : AppCompatActivity(), ItemListener {

    private lateinit var indexViewModel: IndexViewModel
    var marketListAdapter : MarketListAdapter? = null
    /**
     * IndexName, IndexValue, IndexChange, IndexExchange and indexDataModel are parallel lists:
     * every accepted index appends one entry to all five, so a position in IndexName is also the
     * row position in indexDataModel.
     */
    var IndexName : ArrayList<String> = ArrayList()

    /**
     * IndexValue and IndexChange only ever receive empty strings here; live numbers are written
     * into indexDataModel instead.
     */
    var IndexValue : ArrayList<String> = ArrayList()
    var IndexChange : ArrayList<String> = ArrayList()

    /**
     * Holds the raw ExchangeSegment text, which is passed through
     * AppUtils.getExchangeSegmenteByExchangeName when the subscription string is built.
     */
    var IndexExchange : ArrayList<String> = ArrayList()

    var indexDataModel : ArrayList<IndexDataModel> = ArrayList()

    /**
     * Read from shared preferences in onCreate and forwarded to both loaders and to the websocket
     * connect call.
     */
    var userid : String = ""


    var action : String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_index)

        // ViewModelProviders.of(this) scopes the view model to this activity, so it is kept across
        // configuration changes.
        indexViewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)

        val rv = findViewById<RecyclerView>(R.id.selectIndexRV)

        // No adapter is set yet; getIndexValuesNSE attaches it once both exchanges are loaded, and
        // the list stays blank until then.
        rv.layoutManager = LinearLayoutManager(this)

        supportActionBar?.hide()

        // The !! throws a NullPointerException if no "userid" is stored, so that preference must
        // exist before this screen opens.
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")!!


        // The chain only appends, so all five lists must start empty for their positions to stay
        // aligned.
        IndexName.clear()
        IndexValue.clear()
        IndexChange.clear()
        IndexExchange.clear()
        indexDataModel.clear()


        // Runs on the main dispatcher because the loader registers a LiveData observer, and
        // LiveData.observe must be called on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            getIndexValuesBSE("BSE",userid)

        }



        val menuButtonMarkets : ImageView = findViewById(R.id.menuButtonMarkets)
        menuButtonMarkets.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // No result is set before finishing, so the caller receives RESULT_CANCELED.
                finish()
            }
        })

        menuSetting()


    }


    /**
     * Thin wrapper that only calls setUpMenu.
     */
    fun menuSetting() {
        setUpMenu()
    }

    /**
     * Styles the bottom bar with Market as the selected tab and wires its clicks: Home and
     * Watchlist open their activities, Market opens another instance of this screen, and Ask and
     * Reports have empty handlers.
     */
    fun setUpMenu() {

        //Home
        findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
        findViewById<FiraSans_TextView>(R.id.homeMenuText)
            .setTextColor(resources.getColor(R.color.bottomMenuTextColor))


        //Watchlist
        findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
        findViewById<FiraSans_TextView>(R.id.watchListMenuText)
            .setTextColor(resources.getColor(R.color.bottomMenuTextColor))


        //Ask
        findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
        findViewById<FiraSans_TextView>(R.id.askMenuText)
            .setTextColor(resources.getColor(R.color.bottomMenuTextColor))


        //Market
        findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market_selected)
        // Only Market gets the selected drawable and the selected text color, marking this
        // screen's tab.
        findViewById<FiraSans_TextView>(R.id.marketMenuText)
            .setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))


        //Reports
        findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
        findViewById<FiraSans_TextView>(R.id.reportsMenuText)
            .setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        //Bottom menu click listener

        //Home

        findViewById<LinearLayout>(R.id.menuHomeLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val i1 = Intent(this@select_index_value, dashboard::class.java)
                startActivity(i1)
            }
        })


        //Watchlist

        findViewById<LinearLayout>(R.id.menuWatchlistLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val i1 = Intent(this@select_index_value, WatchList::class.java)
                startActivity(i1)
            }
        })


        //Ask

        findViewById<LinearLayout>(R.id.menuAskLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })


        //Market

        findViewById<LinearLayout>(R.id.menuMarketLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val i1 = Intent(this@select_index_value, select_index_value::class.java)
                startActivity(i1)
            }
        })


        //Reports

        findViewById<LinearLayout>(R.id.menuReportsLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })

    }

    /**
     * Requests the index list for Exchange with the stored "sAccountId", keeps rows whose
     * ExchangeSegment is literally "BSE" whatever Exchange holds, then starts the NSE load; userid
     * is only forwarded.
     */
    suspend fun getIndexValuesBSE(Exchange:String, userid:String) {

        val indexDetails: LiveData<AuthResponse> =
            indexViewModel.getIndexDetial(this,
                MyPref.getValueFromSharedPrefrence(this, "sAccountId")!!,Exchange)

        indexDetails.observe(this, object : Observer<AuthResponse> {
            override fun onChanged(authResponse: AuthResponse?) {

                // A "NOT OK" status shows the error and ends the chain, so NSE is never requested.
                // A null response falls to the else branch, because the null-safe equals returns
                // false, and data.toString() then yields "null".
                if (authResponse?.status.equals("NOT OK")) {

                    AppConfig.checkSessionForLogout(this@select_index_value)

                    Log.e("IndexDetails", authResponse?.errorMessage.toString())
                    // Showing alert dialog
                    AppUtils.showErrorDialog(
                        this@select_index_value,
                        authResponse?.errorMessage)



                } else {

                    // The payload is parsed once for this log and again below for the array that
                    // is actually used.
                    Log.e("IndexDetails",AppConfig.getJSONArray_FromEncryptedString(authResponse?.data.toString()).toString())


                    val mArray: JSONArray =
                        AppConfig.getJSONArray_FromEncryptedString(authResponse?.data.toString())

                    // An empty array gives the range 0..-1, so the loop is skipped, nothing is
                    // appended and the NSE load still starts.
                    for (i in 0..mArray.length() - 1) {
                        val itemObject: JSONObject = mArray.getJSONObject(i)
                        if (itemObject.getString("ExchangeSegment").equals("BSE")) {

                            // Embedded double quotes are stripped, and this stripped name is the
                            // key the live-feed receiver later compares with each quote's "tk".
                            val indexName: String =
                                itemObject.getString("IndexName").replace("\"", "")
                            IndexName.add(indexName)
                            IndexValue.add("")
                            IndexChange.add("")
                            IndexExchange.add(itemObject.getString("ExchangeSegment"))

                            // The last two arguments start at "00.00" and are the fields the
                            // live-feed receiver replaces, so a row shows 00.00 until its first
                            // quote arrives.
                            indexDataModel.add(
                                IndexDataModel(
                                    itemObject.getString("IndexName").replace("\"", ""),
                                    "",
                                    "",
                                    itemObject.getString("ExchangeSegment"),
                                    "00.00",
                                    "00.00"
                                )
                            )
                        }


                    }
                    Log.e("Size", IndexName.size.toString())


                    // NSE indices are loaded once the BSE list is in
                    GlobalScope.launch(Dispatchers.Main) {
                        getIndexValuesNSE("NSE", userid)



                    }
                }
            }
        })

    }

    /**
     * Same request and filter as the BSE loader, with "NSE" as the kept segment. It is the last
     * link in the chain and ends by subscribing the feed and attaching the adapter.
     */
    suspend fun getIndexValuesNSE(Exchange:String, userid:String) {

        val indexDetails: LiveData<AuthResponse> =
            indexViewModel.getIndexDetial(this,
                MyPref.getValueFromSharedPrefrence(this, "sAccountId")!!,Exchange)

        indexDetails.observe(this, object : Observer<AuthResponse> {
            override fun onChanged(authResponse: AuthResponse?) {

                if (authResponse?.status.equals("NOT OK")) {

                    AppConfig.checkSessionForLogout(this@select_index_value)

                    Log.e("IndexDetails", authResponse?.errorMessage.toString())
                    // Showing alert dialog
                    AppUtils.showErrorDialog(
                        this@select_index_value,
                        authResponse?.errorMessage)
                    AppConfig.checkSessionForLogout(this@select_index_value)
                } else {

                    Log.e("IndexDetails",AppConfig.getJSONArray_FromEncryptedString(authResponse?.data.toString()).toString())


                    val mArray: JSONArray =
                        AppConfig.getJSONArray_FromEncryptedString(authResponse?.data.toString())

                    for (i in 0..mArray.length() - 1) {
                        val itemObject: JSONObject = mArray.getJSONObject(i)
                        // NSE rows are appended after all BSE rows. For example, 2 BSE and 3 NSE
                        // indices give positions 0–1 for BSE and 2–4 for NSE.
                        if (itemObject.getString("ExchangeSegment").equals("NSE")) {
                            val indexName: String =
                                itemObject.getString("IndexName").replace("\"", "")
                            IndexName.add(indexName)
                            IndexValue.add("")
                            IndexChange.add("")
                            IndexExchange.add(itemObject.getString("ExchangeSegment"))

                            indexDataModel.add(
                                IndexDataModel(
                                    itemObject.getString("IndexName").replace("\"", ""),
                                    "",
                                    "",
                                    itemObject.getString("ExchangeSegment"),
                                    "00.00",
                                    "00.00"
                                )
                            )

                        }

                    }

                    // Both exchanges' indices are subscribed on the feed ("segment|name" joined by
                    // "&", as the indices page does), so the receiver below gets their values.
                    WebsocketClient.connect_to_server(this@select_index_value,
                        IndexName.indices.joinToString("&") { AppUtils.getExchangeSegmenteByExchangeName(IndexExchange[it]) + "|" + IndexName[it] },
                        MyPref.getValueFromSharedPrefrence(this@select_index_value, "userSessionId"), userid)

                    // The adapter is built 100 ms later on this thread's looper, which is the main
                    // one here. Until then the receiver's marketListAdapter?. call is skipped, but
                    // its updates are still written into indexDataModel.
                    Handler().postDelayed({
                        marketListAdapter =
                            MarketListAdapter(indexDataModel,
                                this@select_index_value
                            )

                        Log.e("FinalSize", IndexName.size.toString())

                        // Looked up again here instead of reusing the view found in onCreate.
                        val rv = findViewById<RecyclerView>(R.id.selectIndexRV)
                        rv.adapter = marketListAdapter
                    }, 100)
                }
            }
        })

    }


    /**
     * Finishes only when "method" is "FinishActivity" and "data" is exactly "true"; any other
     * combination is just logged.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val mainActivityResult = intent.getStringExtra("data")
            val methodName = intent.getStringExtra("method")
            Log.e("ExitApp", mainActivityResult.toString())
            Log.e("ExitApp", methodName.toString())
            if (methodName == "FinishActivity") {
                if (mainActivityResult == "true") {
                    Log.e("ExitApp", "Final")
                    finish()
                }
            }
        }
    }


    override fun deleteItemForPositon(position: Int) {
        TODO("not implemented")
    }

    /**
     * The position reported by the adapter indexes indexDataModel. Its name and exchange go back
     * under "SelectedScrip" and "SelectedExchange" with RESULT_OK, and then the screen closes.
     */
    override fun itemClicked(position: Int) {

        val returnIntent = Intent()
        returnIntent.putExtra("SelectedScrip",indexDataModel.get(position).indexName)
        returnIntent.putExtra("SelectedExchange",indexDataModel.get(position).exchange)
        setResult(RESULT_OK, returnIntent)

        finish()




    }

    override fun itemClickedWithType(position: Int, type: String) {
        TODO("Not yet implemented")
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
        TODO("not implemented")
    }


    /**
     * Parses the broadcast's "data" as a JSON array of quote objects and handles each one on its
     * own: first a row update, then an optional market-depth relay.
     */
    private val getLiveFeedService: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val mainActivityResult = intent.getStringExtra("data")
            val methodName = intent.getStringExtra("method")
            Log.e("BroadCastIndicesData", mainActivityResult.toString())
            Log.e("BroadCastIndicesMethod", methodName.toString())

            if (methodName == "getLiveFeed") {
                val responseQuotesUpdate: org.json.JSONArray = JSONArray(mainActivityResult)
                for (k in 0 until responseQuotesUpdate.length()) {
                    val QuotesObject: JSONObject = responseQuotesUpdate.getJSONObject(k)
                    if (QuotesObject.has("tk")) {
                        // contains() guards against indexOf returning -1, and the "iv" check skips
                        // quotes that carry no value to show.
                        if (IndexName.contains(QuotesObject.getString("tk")) && QuotesObject.has("iv")) {
                            // indexOf returns the first match, so a name listed under both
                            // exchanges always resolves to its BSE row. For example, with
                            // IndexName [A, B, C, D, E] and "tk" equal to D, position is 3.
                            val position : Int = IndexName.indexOf(QuotesObject.getString("tk"))

                            Log.e("POSITON>>>>>", position.toString())

                            if (QuotesObject.has("h")) {
                                Log.e("QuotesObjectValue", QuotesObject.toString())
                            }

                            // The row is replaced with a new model that keeps its name, value,
                            // change and exchange and takes "iv" and "ic"; optString yields "" if
                            // "ic" is absent.
                            indexDataModel[position] = IndexDataModel(
                                indexDataModel.get(position).indexName,
                                indexDataModel.get(position).indexValue,
                                indexDataModel.get(position).indexChange,
                                indexDataModel.get(position).exchange,
                                QuotesObject.optString("iv"),
                                QuotesObject.optString("ic"))

                            // Only the changed row is rebound rather than the whole list.
                            marketListAdapter?.notifyItemChanged(position)
                        }
                        // Any quote carrying "sno1", whether or not it matched an index, is
                        // relayed as a "return.marketDepth" broadcast with its JSON text and
                        // method "marketDepth".
                        if (QuotesObject.has("sno1")) {
                            Log.e("OBJ", QuotesObject.toString()+"")
                            val new_intent = Intent("return.marketDepth")
                            new_intent.putExtra("marketDepthData", ""+QuotesObject.toString())
                            new_intent.putExtra("method", "marketDepth")
                            this@select_index_value.sendBroadcast(new_intent)
                        }


                    }
                }

            }

        }
    }

    /**
     * From Android 8 on both receivers are registered as not exported, so only broadcasts from this app reach them.
     */
    override fun onResume() {
        // The live-feed receiver registered here is removed in onStop, while the exit receiver is
        // removed only in onDestroy.
        super.onResume()

        val intentFilter = IntentFilter()
        intentFilter.addAction("return.liveFeed")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(getLiveFeedService, intentFilter,
            Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(getLiveFeedService, intentFilter)

        val intentFilter1 = IntentFilter()
        intentFilter1.addAction("return.exitme")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(exitMeBroadCast, intentFilter1,
            Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(exitMeBroadCast, intentFilter1)


    }

    /**
     * Once the screen is no longer visible, feed updates stop arriving and rows keep their last
     * values until the next onResume registers the receiver again.
     */
    override fun onStop() {

        super.onStop()

        try {
            Log.e("ExitApp", "OnDestroyCalledAppFront")
            unregisterReceiver(getLiveFeedService)
        } catch (e: java.lang.IllegalArgumentException) {
            // Only the "Receiver not registered" case is swallowed; any other
            // IllegalArgumentException is rethrown.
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
     * Because the exit receiver is removed only here, an instance that is stopped but not
     * destroyed still responds to "return.exitme".
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")

            unregisterReceiver(exitMeBroadCast)

        } catch (e: java.lang.IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }

        super.onDestroy()

    }

     /**
      * Turning off change animations makes notifyItemChanged rebind a row in place, without a
      * cross-fade.
      */
     fun RecyclerView.disableItemAnimator() {
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }





}
