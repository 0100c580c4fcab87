/*
 * Shows the trading status of several exchange segments in a list, and ties this screen to
 * app-wide exit and connectivity broadcasts. onCreate builds the drawer and buttons and calls
 * getdata, which clears the shared lists and sends an AES-encrypted request for NSE. Each
 * successful response is decrypted, filtered and appended to parallel lists that are rendered, and
 * then it triggers the request for the next exchange in the fixed order NSE, MCX, CDS, BSE, NCDEX,
 * BCD. A failed call or a non-OK reply ends the chain and leaves what was already shown. The exit
 * receiver is registered in onResume, and both receivers are removed in onDestroy.
 */
package calvano.tradingo.view.market_status

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.calvano.trading.Adapter.MarketStatusAdapter
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.viewmodel.MarketStatusViewModel

/**
 * Acts as the ItemListener handed to MarketStatusAdapter. onResume also registers it as the
 * connectivity listener, so onNetworkConnectionChanged receives network changes.
 */
class market_status : BaseActivity2() , ItemListener{

    lateinit var  marketStatusViewModel : MarketStatusViewModel
    /**
     * marketStatusTitleList and marketStatusTextList are parallel: index i holds the exchange name
     * and the MktStatus text of the same segment, and both go to the adapter together.
     */
    var marketStatusTitleList = ArrayList<String>()
    var marketStatusList = ArrayList<String>()
    var marketStatusTextList = ArrayList<String>()
    /**
     * Filled from shared preferences in onCreate. The request bodies built in getdata and in the
     * chain read the user id from preferences on their own.
     */
    var userid = ""
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_marketstatus
    }

    override fun getSelectedFragmentPosition(): String {
        return ""
    }

    /**
     * Returns the activity's class name relative to the application package, as
     * Activity.localClassName reports it.
     */
    override fun getExtendedClassName(): String {
        return localClassName.toString()
    }
    /**
     * Closes this screen when another component broadcasts the return.exitme action, which
     * onResume subscribes it to.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        // The activity finishes only when method is "FinishActivity" and data is "true".
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", "$data")
            Log.e("ExitApp", "$method")
            if (method == "FinishActivity") {
                if (data == "true") {
                    Log.e("ExitApp", "Final")
                    finish()
                }
            }
        }
    }
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("return.exitme")
        // This runs again on every resume. onDestroy unregisters it inside a guard, because the
        // receiver may never have been registered.
        registerReceiver(exitMeBroadCast, filter)
        // Points the shared connectivity callback at this screen while it is in front.
        ConnectivityReceiver.setConnectivityReceiverListener(this)
    }

    private val connectivityReceiver = ConnectivityReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_marketstatus)
        // Listens for system connectivity changes for the whole life of the activity. onDestroy
        // unregisters it with no guard, so this registration has to stay in onCreate.
        registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        if (getSupportActionBar() != null) {
            getSupportActionBar()?.hide();
        }

        userid= MyPref.getValueFromSharedPrefrence(this,"userid")
        // ViewModelProviders.of(this) scopes the ViewModel to this activity, so it outlives
        // configuration changes.
        marketStatusViewModel = ViewModelProviders.of(this).get(MarketStatusViewModel::class.java)
        setUpMenu();
        initSlideMenu()
        findViewById<ImageView>(R.id.menuButtonMarketStatus).setOnClickListener {
            // Opens the navigation drawer from the left edge, because the action bar and its
            // drawer icon are hidden.
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT)
        }
        // getdata looks up the RecyclerView, so it has to run after setContentView.
        getdata()

        findViewById<ImageView>(R.id.searchBtnMarketStatus).setOnClickListener {
           // Opens search in plain search mode, with an empty watch list name and a null item
           // list.
           startActivity(Intent(this@market_status, SearchActivity::class.java).putExtra("WatchList","").putStringArrayListExtra("item",  null).putExtra("action", "search"))
        }

        findViewById<ImageView>(R.id.notificationBtnMarketStatus).setOnClickListener {
            // Opens notifications with an empty position and without opening the place-order
            // screen directly.
            startActivity(Intent(this, notification_activity::class.java).putExtra("pos", "").putExtra("openPlaceOrderDirect",false))
        }
    }
    // Clears the lists and starts the chained market status requests with NSE
    fun getdata(){

        // The layout manager is set before any adapter arrives, because a RecyclerView without one
        // lays out no rows.
        findViewById<RecyclerView>(R.id.marketstatusRV).layoutManager =
            LinearLayoutManager(this)
        // Clearing first means a new call rebuilds the rows instead of appending to segments from
        // an earlier run.
        marketStatusTitleList.clear()
        marketStatusList.clear()
        marketStatusTextList.clear()
            val listItems = JSONObject()
            listItems.put("uid",
                MyPref.getValueFromSharedPrefrence(this@market_status, "userid"))
            listItems.put("Exchange", "NSE")
            getMarketStatus(this,listItems)
    }

    fun setupData()
    {
        marketStatusViewModel.getMarketStatus(this,userid,"NSE")!!.observe(this, Observer {
            if(it.status=="NOT OK")
            {
                Log.e("marketStatus",it.errorMessage.toString())
            }
            else
            {
                Log.e("marketStatus",AppConfig.getJSON_FromEncryptedString(it.data.toString()).toString())
            }
        })
        marketStatusViewModel.getMarketStatus(this,userid,"MCX")!!.observe(this, Observer {
            if(it.status=="NOT OK")
            {
                Log.e("marketStatus",it.errorMessage.toString())
            }
            else
            {
                Log.e("marketStatus",AppConfig.getJSON_FromEncryptedString(it.data.toString()).toString())
            }
        })
        marketStatusViewModel.getMarketStatus(this,userid,"CDS")!!.observe(this, Observer {
            if(it.status=="NOT OK")
            {
                Log.e("marketStatus",it.errorMessage.toString())
            }
            else
            {
                Log.e("marketStatus",AppConfig.getJSON_FromEncryptedString(it.data.toString()).toString())
            }
        })
    }

    /**
     * Shows the no-internet dialog when the connection drops and dismisses it when the connection
     * returns.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (!isConnected) {
            AppUtilsJava.showDialogInternetNotAvailable(this)
        } else {
            AppUtilsJava.dismissDialogInternetNotAvailable()
        }
    }


    private fun initSlideMenu()
    {
        if (getSupportActionBar() != null) {
            getSupportActionBar()?.hide();
        }
        var toggle: ActionBarDrawerToggle? = null
        var drawer : DrawerLayout? = null
        drawer =
            findViewById<DrawerLayout>(calvano.tradingo.justrade.R.id.drawer_layout)
        val navigationView =
            findViewById<NavigationView>(R.id.nav_view)
        val toolbar =
            findViewById<Toolbar>(R.id.toolbar)
        // The toggle links the drawer to the toolbar's navigation button. syncState matches its
        // icon to the drawer's current open or closed state.
        toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawer.addDrawerListener(toggle!!)
        toggle!!.syncState()

    }



    /**
     * Sends one request for the exchange named in rootObject. On success it appends that
     * exchange's segments and requests the next one. The JSON body (uid and Exchange) is encrypted
     * with AesKotlin under AppConfig.ENCRYPTION_KEY, and the stored access token goes into the
     * Retrofit client. The callback keeps rootObject, so the response can be labelled with its
     * exchange and the next exchange chosen.
     */
    fun getMarketStatus(con:Context,rootObject: JSONObject) {
        val gson = Gson()
        val access_token = MyPref.getValueFromSharedPrefrence(con, "access_token")
        var api = RetrofitConfig.getRetrofitWithAccessToken(access_token,con)
            .create(ApiInterface::class.java)

        val textDataBase64: String = AesKotlin.encrypt(rootObject.toString(),AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", textDataBase64.replace("[\n]", "").toString())
        api.getMarketStatus(textDataBase64.replace("[\n]","").toString()!!)
            .enqueue(object : Callback<AuthResponse> {

                // A network or conversion failure is only logged, and the chain stops here, so
                // later exchanges are never requested.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("MarketSSS  ", t.message.toString())
                    Log.e("API", "Error")

                }

                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // Needs both HTTP 200 and a body status of OK. Anything else goes to the else
                    // branch and also ends the chain.
                    if (response.code()==200 && response.body().status == "OK") {

                        var output3 = ""

                        // The data field is decrypted with the same key as the request, and the
                        // plain text is parsed as JSON below.
                        output3 = AesKotlin.decrypt(response.body().data.toString(), AppConfig.ENCRYPTION_KEY).toString()

                        Log.e(
                            "MarketSSS  "+ rootObject.getString("Exchange").toString(),
                            output3.toString()
                        )

                        var json2 = JSONObject(output3.toString())
                        // Each element of this array is one segment of the current exchange, with
                        // MarketMode and MktStatus fields.
                        var array = json2.getJSONArray("Marketstaus")
                        for(i in 0 until array.length()) {

                            var json_inner = array.getJSONObject(i)

                            // The MarketMode check ignores letter case, while "--" must match
                            // exactly. For example, "Normal Market" and "NORMAL MARKET" pass, and
                            // any other mode is dropped.
                            if (json_inner.getString("MarketMode").toUpperCase() == "NORMAL MARKET" || json_inner.getString("MarketMode").toString() == "--") {
                                marketStatusTextList.add(json_inner.getString("MktStatus"))
                                marketStatusList.add(json_inner.getString("MktStatus"))
                                // The title list gains the exchange once per shown segment, so it
                                // stays paired with marketStatusTextList.
                                marketStatusTitleList.add(rootObject.getString("Exchange"))
                            }

                        }
                        // The adapter is set only once per response, on the last index, and never
                        // if marketStatusTextList is still empty. The lists accumulate across the
                        // chain, so each new adapter holds every segment shown so far.
                        for (i in 0 until marketStatusTextList.size) {
                            // With three entries, indices 0 and 1 are skipped and i = 2 builds the
                            // adapter from all three.
                            if(i+1==marketStatusTextList.size)
                            {
                                findViewById<RecyclerView>(R.id.marketstatusRV).setAdapter(MarketStatusAdapter(
                                    marketStatusTitleList,
                                    marketStatusTextList,
                                    this@market_status,
                                    this@market_status
                                ))
                            }

                        }
                        // Request the next exchange in the chain
                        if (rootObject.getString("Exchange") == "NSE") {
                            val listItems = JSONObject()
                            listItems.put("uid", MyPref.getValueFromSharedPrefrence(this@market_status, "userid"))
                            listItems.put("Exchange", "MCX")
                            getMarketStatus(this@market_status,listItems)
                        }

                        else if (rootObject.getString("Exchange") == "MCX") {
                            val listItems = JSONObject()
                            listItems.put("uid", MyPref.getValueFromSharedPrefrence(this@market_status, "userid"))
                            listItems.put("Exchange", "CDS")
                            getMarketStatus(this@market_status,listItems)
                        }

                        else if (rootObject.getString("Exchange") == "CDS") {
                            val listItems = JSONObject()
                            listItems.put("uid",  MyPref.getValueFromSharedPrefrence(this@market_status, "userid"))
                            listItems.put("Exchange", "BSE")
                            getMarketStatus(this@market_status,listItems)
                        }

                        else if (rootObject.getString("Exchange") == "BSE") {
                            val listItems = JSONObject()
                            listItems.put("uid",  MyPref.getValueFromSharedPrefrence(this@market_status, "userid"))
                            listItems.put("Exchange", "NCDEX")
                            getMarketStatus(this@market_status,listItems)
                        }

                        else if (rootObject.getString("Exchange") == "NCDEX") {
                            val listItems = JSONObject()

                            listItems.put("uid", MyPref.getValueFromSharedPrefrence(this@market_status, "userid"))
                            listItems.put("Exchange", "BCD")
                            getMarketStatus(this@market_status,listItems)
                        }
                        else if (rootObject.getString("Exchange") == "BCD") {
                        }
                    } else {

                        // A non-OK body is logged here. No further exchange is requested, and rows
                        // from earlier exchanges stay on screen.
                        Log.e("MarketSSS  ", response.body()?.errorMessage.toString())

                    }

                }

            })

    }


    override fun deleteItemForPositon(name: Int) {
        TODO("Not yet implemented")
    }

    override fun itemClicked(name: Int) {
        TODO("Not yet implemented")
    }

    override fun itemClickedWithType(name: Int, type: String) {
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
        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        // Unregistered with no guard, to match the single registration in onCreate.
        unregisterReceiver(connectivityReceiver)
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            // exitMeBroadCast is registered only in onResume, so it may be absent. Only the
            // IllegalArgumentException whose message says the receiver is not registered is
            // swallowed, and any other one is rethrown.
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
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
}
