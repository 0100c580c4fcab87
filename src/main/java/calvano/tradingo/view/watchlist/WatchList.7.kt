package calvano.tradingo.view.watchlist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.material.navigation.NavigationView
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.viewmodel.WatchListActivityViewModel

class WatchList : AppCompatActivity(), ItemListener, OnStartDragListener, QuotesListner, ShowFeedData,
    ConnectivityReceiver.ConnectivityReceiverListener,
    ResultCallback<CredentialRequestResult>,
    GoogleApiClient.OnConnectionFailedListener,
    GoogleApiClient.ConnectionCallbacks, NavigationView.OnNavigationItemSelectedListener {

    private var watchListItemDialogOpened: Boolean = false

    lateinit var watchListViewModel: WatchListActivityViewModel
    private val internetConnectionReciever = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }
    private val getLiveFeedService = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }
    private var symbolname = arrayListOf<String>()
    var token = arrayListOf<String>()
    private var ExchSeg = arrayListOf<String>()
    var userid: String = ""
    lateinit var exch: String
    private val item = arrayListOf<String>()
    lateinit var Mwname: String

    companion object{

        /**
         * One list shared by every WatchList instance. The getter returns this same mutable list,
         * so changes made by callers are seen by all. The setter replaces the reference.
         */
        private var quotesValueArrayList = arrayListOf<QuotesValues>()

        fun getQuotesValueArrayList():ArrayList<QuotesValues>{
            return quotesValueArrayList
        }

        fun setQuotesValueArrayList(list:ArrayList<QuotesValues>){
            quotesValueArrayList = list
        }
    }


    /**
     * position indexes the parallel token and exchange lists, so it must be in range for both.
     */
    override fun deleteItemForPositon(position: Int) {
        Toast.makeText(this,""+position,Toast.LENGTH_LONG).show()
        GlobalScope.launch(Dispatchers.Main){
            deleteFromWatchList(exchange[position],token[position])
        }
    }


    override fun onResume() {
        super.onResume()
        Log.e("FirstIndex",MyPref.getValueFromSharedPrefrence(this,"FirstIndex"))
        Log.e("SecondIndex",MyPref.getValueFromSharedPrefrence(this,"SecondIndex"))

        // Runs 1500 ms after onResume. If titleIndex1 is not in the layout, the whole block is
        // skipped, including the websocket connect.
        Handler().postDelayed({
            if(findViewById<FiraSans_TextView>(R.id.titleIndex1)!=null){


                findViewById<FiraSans_TextView>(R.id.titleIndex1).setText(MyPref.getValueFromSharedPrefrence(this,"FirstIndex"))
                findViewById<FiraSans_TextView>(R.id.titleIndex2).setText(MyPref.getValueFromSharedPrefrence(this,"SecondIndex"))
                findViewById<FiraSans_TextView>(R.id.ExchangeIndex1).setText(MyPref.getValueFromSharedPrefrence(this,"FirstIndexExchange"))
                findViewById<FiraSans_TextView>(R.id.ExchangeIndex2).setText(MyPref.getValueFromSharedPrefrence(this,"SecondIndexExchange"))
                if(MyPref.getValueFromSharedPrefrence(this,"FirstIndexType")=="INDEX"){
                    findViewById<FiraSans_TextView>(R.id.companyNameNifty).setText("Index")
                }else{
                    findViewById<FiraSans_TextView>(R.id.companyNameNifty).setText(MyPref.getValueFromSharedPrefrence(this,"FirstIndexCompany"))
                }
                if(MyPref.getValueFromSharedPrefrence(this,"SecondIndexType")=="INDEX"){
                    findViewById<FiraSans_TextView>(R.id.CompanyNameSensex).setText("Index")
                }else{
                    findViewById<FiraSans_TextView>(R.id.CompanyNameSensex).setText(MyPref.getValueFromSharedPrefrence(this,"SecondIndexCompany"))
                }

                // Builds the subscription string "segment|token&segment|token" for the two header
                // indices, e.g. segments "A", "B" and tokens "1", "2" give "A|1&B|2". This local
                // exch shadows the exch property.
                val exch = AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(this,"FirstIndexExchange"))+"|"+MyPref.getValueFromSharedPrefrence(this,"FirstIndexTK")+ "&" + AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(this,"SecondIndexExchange"))+"|"+MyPref.getValueFromSharedPrefrence(this,"SecondIndexTK")
                Log.e("SubscribeFeed", exch)
                WebsocketClient.connect_to_server(this, exch, MyPref.getValueFromSharedPrefrence(this,"userSessionId"), MyPref.getValueFromSharedPrefrence(this,"userid"))
            }
        },1500)

        val intentFilter = IntentFilter()
        intentFilter.addAction("return.liveFeed")
        registerReceiver(getLiveFeedService, intentFilter)
        // Reads Mwname and exch, which are lateinit, so both must be assigned before onResume or
        // this throws UninitializedPropertyAccessException. The two calls run in this order inside
        // one coroutine on the main thread.
        GlobalScope.launch(Dispatchers.Main){
            getFirstWatchListShares(userid, Mwname)
            getWatchList(userid,exch, false)
        }

        val intentFilter1 = IntentFilter()
        // Only broadcasts with exactly this action string reach internetConnectionReciever.
        intentFilter1.addAction("com.androiderstack.broadcastreceiverdemo.NetworkChangeReceiver")
        registerReceiver(internetConnectionReciever, intentFilter1)
    }

    /**
     * Normally runs after onPause has already unregistered both receivers.
     */
    override fun onStop() {
        super.onStop()
        try{
        unregisterReceiver(getLiveFeedService)
        unregisterReceiver(internetConnectionReciever)
        } catch(e: IllegalArgumentException) {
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
     * The receivers are registered in onResume and released here. By the time onStop runs they are
     * usually gone already, so the "Receiver not registered" exception there is expected and only
     * logged.
     */
    override fun onPause() {
        super.onPause()
        try {
            unregisterReceiver(getLiveFeedService)
            unregisterReceiver(internetConnectionReciever)
        }catch (e:IllegalArgumentException){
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
     * With change animations off, notifyItemChanged rebinds a row in place instead of cross-fading
     * it.
     */
    fun RecyclerView.disableItemAnimator() {
        val animator = itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
    }



    /**
     * Builds Mwname followed by "|segment|token" for each symbol, e.g. Mwname "MW1", ExchSeg
     * ["s1","s2"], token ["t1","t2"] gives "MW1|s1|t1|s2|t2". With no symbols it is just Mwname.
     */
    suspend fun sortMarketWatch() {

        var token = ""
        var name = Mwname

        // Loops over symbolname.size, so ExchSeg and token must have at least as many entries, or
        // this throws IndexOutOfBoundsException.
        for (i in 0 until symbolname.size) {
            // The local token is a scratch string, and this.token is the token list.
            token += "|" + ExchSeg[i] + "|" + this.token[i]
            name += token
            // Reset so each pair is appended to name only once.
            token = ""

        }
        Log.e("FinalString", name)
        val sortMarketWatchResponce = watchListViewModel.sortMarketWatch(this,userid,Mwname,name)
        sortMarketWatchResponce.observe(this, Observer { })
    }

    fun callAPi(type:String) {
        if (type=="Search"){
            val context = this
            val retrofit = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(
                context, "access_token"),context).create(ApiInterface::class.java)
            val jo = JSONObject()
            jo.put("uid", userid)
            jo.put("email", "")
            jo.put("pan", "")
            jo.put("dob", "")

            // The JSON payload is encrypted with AppConfig.ENCRYPTION_KEY before it is sent.
            val encrypted = AesKotlin.encrypt(jo.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("App1>>>>", encrypted.replace("[\n]",""))
            retrofit.testMethod(encrypted.replace("[\n]","")).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }
            })
        }
    }

    fun getUserDetail() {
        val context = this
        val retrofit = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(
            context, "access_token"),context).create(ApiInterface::class.java)
        val jo = JSONObject()
        // The uid comes from the stored "sAccountId", not from userid.
        jo.put("uid",
            MyPref.getValueFromSharedPrefrence(context, "sAccountId")
        )
        val encrypted = AesKotlin.encrypt(jo.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", encrypted.replace("[\n]",""))
        val mobile = encrypted.replace("[\n]","")
        retrofit.getUserDetail(mobile).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Handle action bar item clicks here.

       if(menuItem.itemId == R.id.searchIcon){

           // Closes an open watchlist dialog and restores the down arrow before leaving for
           // search.
           if(watchListItemDialogOpened){
               findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility = View.GONE
               watchListItemDialogOpened = false
               findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).setCompoundDrawablesWithIntrinsicBounds(null, null,
                   ContextCompat.getDrawable(this,R.drawable.ic_down_arrow), null)
           }

           val intent = Intent(this, SearchActivity::class.java)
           intent.putExtra("WatchList", "")
           // Passes the current item list to SearchActivity.
           intent.putStringArrayListExtra("item", item)
           intent.putExtra("action","search")
           startActivity(intent)
        }
        // Returns true for every menu item, so no click is passed on to other handlers.
        return true
    }



}
