/*
 * Runs the startup loading screen: on resume it either jumps straight to HomeActivity or, when a
 * connection is available, starts BackgroundService and loads the user's session data while a
 * ProgressBar fills. Control passes in a fixed chain: a worker thread fills the bar to 40, then
 * getPrefrencesData stores the preferences and opens the index websocket feed, then
 * updateImeiAndContinue runs if the device id differs, then testAPI2 checks the token, then
 * getWatchList fetches the lists, and getFirstWatchListShares fetches each list's shares and
 * pushes the bar past 100 to open HomeActivity. Each step hands off through LiveData observers,
 * Retrofit callbacks or coroutines on the main dispatcher, and all steps share the fields
 * progressStatus, increamentCount, userid, id and imeiMatched. A failed or rejected token check
 * clears the stored credentials and opens SplashActivity, and a "return.exitme" broadcast closes
 * the screen.
 */
package calvano.tradingo.view.AppFront

import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.BackgroundService.BackgroundService
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.splash.SplashActivity
import calvano.tradingo.viewmodel.SettingViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * Layout is set in onCreate, but all loading starts in onResume, so it runs again each time the
 * activity comes back to the foreground.
 */
class App_Front : AppCompatActivity() {
    /**
     * Assigned only in the online branch of onResume; getWatchList and getFirstWatchListShares are
     * reached only through the chain that starts there, so the lateinit is set before they use it.
     */
    private lateinit var watchListViewModel:WatchListActivityViewModel

    /**
     * Filled from the "userid" preference in onResume and read later by the progress thread when
     * it hands over to getPrefrencesData.
     */
    var userid:String=""
    /**
     * Shared progress value: onResume's thread raises it by 1 up to 41, then
     * getFirstWatchListShares raises it by increamentCount until it passes 100. It is written from
     * background threads.
     */
    var progressStatus:Int=0
    lateinit var settingViewModel: SettingViewModel
    /**
     * Set by getPrefrencesData when the server's IMEI_Number equals id; it decides whether the
     * IMEI update runs before testAPI2.
     */
    var imeiMatched:Boolean=false
    /**
     * Holds Settings.Secure.ANDROID_ID, read in onResume; it is compared with the stored
     * IMEI_Number and, on a mismatch, sent to the server by updateImeiAndContinue.
     */
    var id:String?=null
    /**
     * Closes this screen when another component broadcasts "return.exitme"; the receiver is
     * registered in onResume and unregistered in onDestroy.
     */
    private val exitMeBroadCast = object: BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            var msgReceived: String? = intent.getStringExtra("data")
            var method: String? = intent.getStringExtra("method")
            Log.e("ExitApp","$msgReceived")
            Log.e("ExitApp","$method")
            // Both extras must match exactly. If either extra is missing, the nullable equals
            // returns false, so the activity stays open.
            if(method.equals("FinishActivity") && msgReceived.equals("true")){
                Log.e("ExitApp","Final")
                finish()
            }
        }
    }
    /**
     * Only inflates the layout holding progressBarFront; findViewById in the loading threads
     * depends on that id being present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_front_activity)

    }

    /**
     * Undoes the registration made in onResume. If the activity is destroyed without ever
     * resuming, no receiver is registered and the unregister call throws.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp","OnDestroyCalled")
            this.unregisterReceiver(this.exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            // Only the "not registered" case is swallowed; any other IllegalArgumentException is
            // thrown again.
            if (e.message?.contains("Receiver not registered")!!) {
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
     * Copy of the "callAPI" intent extra: "0" skips all loading, and any other value runs it.
     */
    var callAPI:String=""
    /**
     * Progress added per step after the watch lists arrive, set to 60 divided by the number of
     * lists.
     */
    var increamentCount:Int=0

    /**
     * Registers the exit receiver and resets progressStatus to 0 on every resume before choosing
     * between going straight to HomeActivity and running the loading sequence.
     */
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.exitme")
        // Registering here and unregistering in onDestroy keeps the receiver for the whole time
        // the activity is alive.
        this.registerReceiver(this.exitMeBroadCast, intentFilter)
        progressStatus=0
        callAPI=intent.getStringExtra("callAPI")
        Log.e("CallAPI",callAPI.toString())
        // With "0" the activity starts HomeActivity and stays open underneath it, because finish
        // is not called.
        if(callAPI=="0"){
            var i = Intent(this,HomeActivity::class.java)
            i.putExtra("pos","0")
            startActivity(i)
        }else{
            // Without a connection nothing loads, and the dialog below offers a retry.
            if(AppUtils.isInterConnectionIsAvailable(this)){
                Log.e("SessionInfo",MyPref.getValueFromSharedPrefrence(this,"expires").toString())
                Log.e("SessionInfo",MyPref.getValueFromSharedPrefrence(this,"userid").toString())
                // Both view models must be created here, because every later step in the chain
                // uses them.
                watchListViewModel= ViewModelProviders.of(this).get(WatchListActivityViewModel::class.java)
                val supportActionBar = getSupportActionBar()
                if (supportActionBar != null) {
                    supportActionBar.hide()
                }
                // ANDROID_ID serves as the device identifier that is matched against the
                // IMEI_Number preference on the server.
                id = Settings.Secure.getString(contentResolver,Settings.Secure.ANDROID_ID)
                settingViewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
                // Starts BackgroundService before any network calls in this screen.
                startService(Intent(this, BackgroundService::class.java))
                // Fills the bar slowly on a plain thread. Step 1 through 40 each sleep 50 ms, so
                // the handover to getPrefrencesData happens after 39 sleeps, about 1.95 s. The
                // loop then runs once more and leaves the bar at 41.
                Thread(Runnable {
                    while (progressStatus  <= 40) {
                        progressStatus=progressStatus+1
                        findViewById<ProgressBar>(R.id.progressBarFront)!!.setProgress(progressStatus)
                        // Fires once, when the counter equals 40. getPrefrencesData registers a
                        // LiveData observer, so it is posted to the main dispatcher instead of
                        // running on this thread.
                        if(progressStatus==40){

                            // The outer launch only starts the inner one. Both run on the main
                            // dispatcher, and the userid field is read only when the inner block
                            // runs.
                            GlobalScope.launch(Dispatchers.Main) {
                                GlobalScope.launch(Dispatchers.Main) {
                                    getPrefrencesData(userid)
                                }
                            }
                        }
                        try {
                            // Sleep for 50 milliseconds.
                            // Just to display the progress slowly
                            Thread.sleep(50)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                }).start() // Start the operation


                // Runs just after the thread starts, so userid is normally filled long before the
                // thread reaches 40 and reads it.
                userid= MyPref.getValueFromSharedPrefrence(this,"userid")

            }else{
                // Non-cancelable dialog: the only way out is "Try Again", which relaunches this
                // activity with callAPI "1" so the loading path runs, and then finishes the
                // current instance.
                var builder = AlertDialog.Builder(this)
                builder.setMessage("Internet connection is not available please check it")
                    .setCancelable(false)
                    .setPositiveButton(
                        "Try Again", { dialog, id ->
                            dialog.dismiss()
                            var i = Intent(this, App_Front::class.java)
                            i.putExtra("pos","0")
                            i.putExtra("callAPI","1")
                            startActivity(i)
                            finish()
                        })

                val alert = builder.create()
                alert.show()
            }

        }
    }
    /**
     * Names of the watch lists from the last successful getWatchList response; the list is cleared
     * and refilled there.
     */
    val item=arrayListOf<String>()
    /**
     * Fetches the user's watch-list names for an exchange. It stores their count and each name in
     * preferences, then starts one share request per list. The result arrives through a LiveData
     * observer, so the function returns before any data is handled, and the try only covers
     * registering the observer.
     */
    suspend fun getWatchList(userid: String, exch:String,isSetDefault:Boolean) {
        try{
            // In practice called only from testAPI2, with exch "NSE".
            var result=watchListViewModel.getWatchListData(this,userid,exch)
            result.observe(this@App_Front, object : Observer<AuthResponse> {
                override fun onChanged(response: AuthResponse?) {
                    // A "NOT OK" status still moves on to HomeActivity, so the user is not stuck
                    // on the loading screen when there are no lists.
                    if(response?.status=="NOT OK"){
                        if(response?.errorMessage!="Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28. ") {
                        }
                        val i = Intent(this@App_Front, HomeActivity::class.java)
                        i.putExtra("pos", "0")
                        startActivity(i)
                        Log.e("WatchListResponse",response?.errorMessage)
                    }else{
                        // The response data is passed through
                        // AppConfig.getJSON_FromEncryptedString and parsed again as JSON to read
                        // its "values" array.
                        Log.e("WatchListResponse",AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
                        var ja=Gson()
                        var jArray=JSONObject(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
                        var JValues=JSONArray(jArray.get("values").toString())
                        // With an empty "values" array nothing more runs: no share requests and no
                        // navigation from this observer.
                        if(JValues.length()>0) {
                            item.clear()
                            // Integer division. For example, 3 lists give 60/3 = 20, and 7 lists
                            // give 8.
                            increamentCount=60/JValues.length()
                            // Other screens can read back WatchListCount and the keys WatchList0,
                            // WatchList1 and so on that are written below.
                            MyPref.setValueToSharedPrefrence(this@App_Front,"WatchListCount",JValues.length().toString())
                            for (i in 0..JValues.length() - 1) {
                                item.add(JValues?.get(i).toString())
                                // The list name is stored under "WatchList" plus its index, and
                                // that same index is passed on as position so the shares match the
                                // list.
                                MyPref.setValueToSharedPrefrence(this@App_Front,"WatchList"+i,JValues?.get(i).toString())
                                // Each list gets its own main-dispatcher coroutine. The requests
                                // are started one after another without waiting, so their
                                // responses can arrive in any order.
                                GlobalScope.launch(Dispatchers.Main) {
                                        if(AppUtils.isInterConnectionIsAvailable(this@App_Front))
                                        {
                                            getFirstWatchListShares(userid,JValues?.get(i).toString(),i.toString())
                                        }else{
                                            AppUtils.showErrorDialog(this@App_Front,"Internet not available")
                                        }

                                }
                            }
                        }
                    }
                }
            })
        }catch (e:Exception){

        }

    }
    /**
     * Fetches the shares of one watch list, stores their trading symbols under "WatchListShare"
     * plus position, and starts the thread that finishes the progress bar and opens HomeActivity.
     * Like getWatchList, it hands its result to an observer and returns at once.
     */
    suspend fun getFirstWatchListShares(userid: String, watchItem: String,position:String){
        try{
            var result=watchListViewModel.getMarketWatch(this,userid,watchItem)
            result.observe(this@App_Front, object : Observer<AuthResponse> {
                override fun onChanged(response: AuthResponse?) {
                    // An error status, or the specific conversion error message, leaves the bar
                    // where it is. If every list fails this way, HomeActivity is not opened from
                    // here.
                    if(response?.errorMessage=="Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28. " || response?.status=="NOT OK"){

                    }else{
                        Log.e("MarketWatchList",AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
                        var ja=Gson()
                        // Only checks that "values" is non-empty; the shares are read below from a
                        // second decryption of the same data.
                        var jsonArray=JSONObject(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()).getString("values")
                        var jArray=JSONArray(jsonArray)
                        if(jArray.length()>0){
                            // The payload is decrypted with AesKotlin and the shared key, then
                            // logged in 1000-character pieces.
                            var jsonSplit=AesKotlin.decrypt(response?.data!!.toString(),AppConfig.ENCRYPTION_KEY)!!
                            // Runs length/1000 + 1 times. For example, 2500 characters give pieces
                            // [0,1000), [1000,2000) and [2000,2500); exactly 2000 characters end
                            // with an empty piece.
                            for(i in 0..jsonSplit.length/1000) {
                                val start = i * 1000
                                val end = Math.min((i + 1) * 1000, jsonSplit.length)
                                Log.v("<>>>>>>"+i, jsonSplit.substring(start, end))
                            }
                            // Decrypted again to get the values array that the loop below walks.
                            var dData = AesKotlin.decrypt(response?.data!!.toString(),AppConfig.ENCRYPTION_KEY)
                            var jVal=JSONObject(dData).getJSONArray("values")
                            // Index of the last entry, used to detect the final pass of the loop.
                            var count=jVal.length()-1
                            var symbols=""
                            var shareName=""
                            for(j in 0..jVal.length()-1){
                                var jObj=jVal.getJSONObject(j)
                                Log.e("WatchListObject",jObj.toString())
                                Log.e("CompAtWatchList at "+j,jObj.getString("symbolname")+"::"+jObj.getString("companyname")+"::"+jObj.getString("ltp")+"::"+
                                        jObj.getString("close")+"::"+jObj.getString("Exchange")+"::"+jObj.getString("TradeVolume")+
                                        "::"+jObj.getString("TradSym")+"::"+jObj.getString("PerChange")+"::"+jObj.getString("Change")+"::"+
                                        jObj.getString("token") + "::" + jObj.getString("ExchSeg"))

                                // Joins ExchSeg|token pairs with "&"; the first entry is added
                                // without a separator.
                                if(symbols.length>0){
                                    symbols=symbols+"&"+jObj.getString("ExchSeg") + "|" + jObj.getString("token")
                                }else{
                                    symbols=jObj.getString("ExchSeg") + "|" + jObj.getString("token")
                                }
                                // Joins the TradSym values with "|".
                                if(shareName.length>0){
                                    shareName=shareName+"|"+jObj.getString("TradSym")
                                }else{
                                    shareName=jObj.getString("TradSym")
                                }
                                // On the last entry, symbols is replaced by shareName. For
                                // example, entries with TradSym A and B store "A|B", not the
                                // ExchSeg|token string.
                                if(j==count){
                                    symbols=shareName
                                }
                            }
                            // The position matches the index used for "WatchList" keys in
                            // getWatchList.
                            MyPref.setValueToSharedPrefrence(this@App_Front,"WatchListShare"+position,symbols)
                            // Each share response starts such a thread. Locking on the activity
                            // makes the threads run one at a time, so after the first one pushes
                            // progressStatus above 100, later ones skip the loop.
                            Thread(Runnable { synchronized(this@App_Front) {
                                while (progressStatus  <= 100) {
                                    // For example, with 3 lists (step 20) and the bar at 41, the
                                    // steps are 61, 81 and 101. The pass at 101 starts
                                    // HomeActivity and the loop ends.
                                    progressStatus=progressStatus+increamentCount
                                    findViewById<ProgressBar>(R.id.progressBarFront)!!.setProgress(progressStatus)
                                    // The activity start is posted to the main dispatcher, while
                                    // this thread only updates the progress value.
                                    if(progressStatus>=100){
                                        GlobalScope.launch(Dispatchers.Main) {
                                            val i = Intent(this@App_Front, HomeActivity::class.java)
                                            i.putExtra("pos", "0")
                                            startActivity(i)
                                        }
                                    }
                                    try {
                                        // Sleep for 50 milliseconds.
                                        // Just to display the progress slowly
                                        Thread.sleep(50)
                                    } catch (e: InterruptedException) {
                                        e.printStackTrace()
                                    }
                                }
                            } }).start() // Start the operation

                        }

                    }
                }
            })
        }catch (e:Exception){

        }
    }
    /**
     * Checks the stored access token with the server, using the stored userid. If the check
     * succeeds, it continues to getWatchList for NSE. If the check fails or the request fails, it
     * clears the login preferences and sends the user to SplashActivity.
     */
    suspend fun testAPI2() {
        var uid=MyPref.getValueFromSharedPrefrence(this,"userid")
        // An empty stored userid skips the request and goes straight to the logged-out path below.
        if(uid!=""){
            var access_token=MyPref.getValueFromSharedPrefrence(this,"access_token")
            val retrofit = RetrofitConfig.getRetrofitWithAccessToken(access_token,this@App_Front).create(ApiInterface::class.java)
            var jsonObject=JSONObject()

            // The request body is {"uid": <stored userid>}, encrypted with AesKotlin and the
            // shared key before sending.
            jsonObject.put("uid",uid)

            var jsonData = jsonObject.toString()
            // The same encryption key is used to decrypt response data elsewhere in this class.
            val encrypted = AesKotlin.encrypt(jsonData, AppConfig.ENCRYPTION_KEY)
            var encData=encrypted.replace("[\n]","")
            calvano.tradingo.utils.Log.e("App1>>>>", encData)
            encData=encrypted.replace("[\n]", "")
            // Asynchronous Retrofit call; onResponse and onFailure run later, and testAPI2 returns
            // right after enqueuing.
            retrofit.tokenCheck(encData)
                .enqueue(object : Callback<AuthResponse> {
                    override fun onResponse(
                        call: Call<AuthResponse>,
                        response: Response<AuthResponse>
                    ) {

                        // Needs both HTTP 200 and a body status of "OK", compared after
                        // upper-casing, so "ok" also passes.
                        if (response.code() == 200 && response.body()!!.status.toString().toUpperCase() == "OK") {
                            Log.e("ResponseOrderHistory", AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY))

                            // getWatchList is a suspend function, so it is started from a
                            // main-dispatcher coroutine inside this callback.
                            GlobalScope.launch(Dispatchers.Main) {
                                if(AppUtils.isInterConnectionIsAvailable(this@App_Front))
                                {
                                            getWatchList(uid, "NSE", false)

                                }else{
                                    AppUtils.showErrorDialog(this@App_Front,"Internet not available")

                                }


                            }
                        } else {
                            // A rejected token clears expires, userid and password, the same three
                            // keys as onFailure and the empty-userid path, so SplashActivity
                            // starts without a saved session.
                            MyPref.setValueToSharedPrefrence(this@App_Front, "expires", "")
                            MyPref.setValueToSharedPrefrence(this@App_Front, "userid", "")
                            MyPref.setValueToSharedPrefrence(this@App_Front, "password", "")
                            val i = Intent(this@App_Front, SplashActivity::class.java)
                            i.putExtra("pos", "0")
                            startActivity(i)
                        }
                    }

                    // A network or parsing failure is handled the same way as a rejected token:
                    // the session is cleared and SplashActivity opens.
                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        MyPref.setValueToSharedPrefrence(this@App_Front,"expires","")
                        MyPref.setValueToSharedPrefrence(this@App_Front,"userid","")
                        MyPref.setValueToSharedPrefrence(this@App_Front,"password","")
                        val i = Intent(this@App_Front, SplashActivity::class.java)
                        i.putExtra("pos", "0")
                        startActivity(i)

                    }
                })
        }else{
            // The empty-userid path clears the same three keys so that every logged-out path
            // leaves the same state.
            MyPref.setValueToSharedPrefrence(this,"expires","")
            MyPref.setValueToSharedPrefrence(this,"userid","")
            MyPref.setValueToSharedPrefrence(this,"password","")
            val i = Intent(this, SplashActivity::class.java)
            i.putExtra("pos", "0")
            startActivity(i)

        }
    }
    /**
     * Loads the server-side preferences for userid and copies them, or fixed defaults, into shared
     * preferences. It then applies the theme, opens the websocket feed for two indices and moves
     * on to the IMEI check. Everything after the request runs inside the observer, and any
     * exception there is logged, which stops the chain at this step.
     */
    fun getPrefrencesData(userid: String){
        if(AppUtils.isInterConnectionIsAvailable(this)){
            // The LiveData is observed with this activity as owner, so the callback runs on the
            // main thread while the activity is active.
            settingViewModel.GetUserPreferenceInformation(
                this, userid.toString()
            ).observe(
                this,
                Observer<AuthResponse> { response ->
                    if (response?.status == "NOT OK") {
                        // On "NOT OK" only a log is written, and no later step such as the
                        // websocket, IMEI check or token check runs.
                        Log.e("GetUserPreference", response?.errorMessage.toString())
                    } else {
                        try {
                            Log.e(
                                "GetUserPreference",
                                id.toString()+"    "+ AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                                    .toString()
                            )
                            // Every getString below throws if its key is missing, which jumps to
                            // the catch at the end and skips the rest of the chain.
                            val jsonObj =
                                AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                            // PreferenceStatus true means the server has saved preferences to
                            // copy; false means the fixed defaults in the else branch are written.
                            if (jsonObj.getBoolean("PreferenceStatus")) {
                                var theme = jsonObj.getString("General_Theme")
                                var Default_Position = jsonObj.getString("General_DefaultPositionView")
                                var Order_Price = jsonObj.getString("OrderRelated_Price")
                                var Order_OrderType = jsonObj.getString("OrderRelated_OrderType")
                                var prod_OrderType = jsonObj.getString("OrderRelated_ProductType")
                                var valid_OrderType = jsonObj.getString("OrderRelated_Validity")
                                var seg_Reco = jsonObj.getString("SegmentRelated_Recommendations")
                                var seg_Search = jsonObj.getString("SegmentRelated_Search")
                                var isFingerCheck = jsonObj.getString("IsFingerPrint")
                                var IMEI_Number = jsonObj.getString("IMEI_Number")

                                // The stored IMEI_Number is compared with ANDROID_ID, and the
                                // result picks between testAPI2 and updateImeiAndContinue below.
                                if (id == IMEI_Number) {
                                    imeiMatched = true
                                } else {
                                    imeiMatched = false
                                }
                                MyPref.setValueToSharedPrefrence(
                                    this,
                                    "DefaultOrderPrice",
                                    Order_Price
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this,
                                    "DefaultOrderType",
                                    Order_OrderType
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this,
                                    "DefaultProductType",
                                    prod_OrderType
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this,
                                    "DefaultValidity",
                                    valid_OrderType
                                )
                                // Always stored as "Equity" here, whatever the server sends for
                                // recommendations.
                                MyPref.setValueToSharedPrefrence(
                                    this,
                                    "DefaultSegmentRecommendations",
                                    "Equity"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this,
                                    "DefaultSegmentSearch",
                                    seg_Search
                                )
                                // Language is always stored as English, in both branches.
                                MyPref.setValueToSharedPrefrence(this, "DefaultLanguage", "English")
                                MyPref.setValueToSharedPrefrence(
                                    this,
                                    "DefaultPosition",
                                    Default_Position
                                )
                                // The raw theme string is stored before the mode is chosen below.
                                MyPref.setValueToSharedPrefrence(this, "DefaultTheme", theme)
                                // The server can send the literal text "null"; it is treated like
                                // "DAY", and night mode is switched off.
                                if (theme != "null") {
                                    // Any theme other than DAY (case-insensitive) turns night mode
                                    // on. The system UiModeManager, AppCompatDelegate and the
                                    // "NIGHT-MODE" preference are all updated so they stay
                                    // consistent.
                                    if (theme.toUpperCase() != "DAY") {
                                        MyPref.setValueToSharedPrefrence(
                                            this@App_Front,
                                            "NIGHT-MODE",
                                            "YES"
                                        )
                                        (this@App_Front.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setNightMode(
                                            UiModeManager.MODE_NIGHT_YES
                                        )
                                        AppCompatDelegate.setDefaultNightMode(
                                            AppCompatDelegate.MODE_NIGHT_YES
                                        )
                                    } else {
                                        (this@App_Front.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setNightMode(
                                            UiModeManager.MODE_NIGHT_NO
                                        )
                                        MyPref.setValueToSharedPrefrence(
                                            this@App_Front,
                                            "NIGHT-MODE",
                                            "NO"
                                        )
                                        AppCompatDelegate.setDefaultNightMode(
                                            AppCompatDelegate.MODE_NIGHT_NO
                                        )
                                    }
                                } else {
                                    (this@App_Front.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setNightMode(
                                        UiModeManager.MODE_NIGHT_NO
                                    )
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "NIGHT-MODE",
                                        "NO"
                                    )
                                    AppCompatDelegate.setDefaultNightMode(
                                        AppCompatDelegate.MODE_NIGHT_NO
                                    )
                                }
                                // Only "true", in any case, counts as enabled; any other text
                                // stores "NO".
                                if (isFingerCheck.toLowerCase() == "true") {
                                    MyPref.setValueToSharedPrefrence(
                                        this,
                                        "isFingerCheck",
                                        "YES"
                                    )
                                } else {
                                    MyPref.setValueToSharedPrefrence(
                                        this,
                                        "isFingerCheck",
                                        "NO"
                                    )
                                }

                                // optString returns "" for a missing key, so a missing FirstIndex
                                // or the text "null" both fall back to the Nifty 50 / nse_cm
                                // default.
                                if (jsonObj.optString("FirstIndex") != "" && jsonObj.getString("FirstIndex") != "null") {
                                    var firstindex = jsonObj.getString("FirstIndex")
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "FirstIndex",
                                        firstindex
                                    )
                                    var firstExch = jsonObj.getString("FirstIndexExchange")
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "FirstIndexExchange",
                                        firstExch
                                    )
                                    var firstType = jsonObj.getString("FirstIndexType")
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "FirstIndexType",
                                        firstType
                                    )
                                    var FirstTK = jsonObj.getString("FirstIndexTK")
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "FirstIndexTK",
                                        FirstTK
                                    )

                                } else {
                                    // The default first index uses "Nifty 50" both as its name and
                                    // as its TK value.
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "FirstIndex",
                                        "Nifty 50"
                                    )
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "FirstIndexExchange",
                                        "nse_cm"
                                    )
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "FirstIndexType",
                                        "INDEX"
                                    )
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "FirstIndexTK",
                                        "Nifty 50"
                                    )

                                }

                                // Unlike the first index, this uses getString, so a missing
                                // SecondIndex key throws instead of using the default.
                                if (jsonObj.getString("SecondIndex") != "" && jsonObj.getString("SecondIndex") != "null") {
                                    var secondindex = jsonObj.getString("SecondIndex")
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "SecondIndex",
                                        secondindex
                                    )
                                    var secondExch = jsonObj.getString("SecondIndexExchange")
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "SecondIndexExchange",
                                        secondExch
                                    )
                                    var secondType = jsonObj.getString("SecondIndexType")
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "SecondIndexType",
                                        secondType
                                    )
                                    var SecondTK = jsonObj.getString("SecondIndexTK")
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "SecondIndexTK",
                                        SecondTK
                                    )
                                } else {
                                    // The default second index uses "SENSEX" both as its name and
                                    // as its TK value.
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "SecondIndex",
                                        "SENSEX"
                                    )
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "SecondIndexExchange",
                                        "bse_cm"
                                    )
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "SecondIndexType",
                                        "INDEX"
                                    )
                                    MyPref.setValueToSharedPrefrence(
                                        this@App_Front,
                                        "SecondIndexTK",
                                        "SENSEX"
                                    )

                                }
                            } else {
                                // No saved preferences: fixed defaults are written for the order
                                // settings, segments, language, position, theme and both indices.
                                // The theme and night-mode settings are not changed in this
                                // branch.
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "DefaultOrderPrice",
                                    "Place order at market price"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "DefaultOrderType",
                                    "Regular"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "DefaultProductType",
                                    "Intraday"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "DefaultValidity",
                                    "Day"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "DefaultSegmentRecommendations",
                                    "Equity"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "DefaultSegmentSearch",
                                    "Equity"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "DefaultLanguage",
                                    "English"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "DefaultPosition",
                                    "Day"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "DefaultTheme",
                                    "Day"
                                )

                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "FirstIndex",
                                    "Nifty 50"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "FirstIndexExchange",
                                    "nse_cm"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "FirstIndexType",
                                    "INDEX"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "FirstIndexTK",
                                    "Nifty 50"
                                )

                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "SecondIndex",
                                    "SENSEX"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "SecondIndexExchange",
                                    "bse_cm"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "SecondIndexType",
                                    "INDEX"
                                )
                                MyPref.setValueToSharedPrefrence(
                                    this@App_Front,
                                    "SecondIndexTK",
                                    "SENSEX"
                                )

                            }
                            // Each stored exchange name is turned into a segment by
                            // AppUtils.getExchangeSegmenteByExchangeName before building the feed
                            // string.
                            val ExchangeFirst = AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(this@App_Front,"FirstIndexExchange"))
                            val ExchangeSecond = AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(this@App_Front,"SecondIndexExchange"))


                            // The format is segment|TK for each index, joined by "&". With the
                            // defaults this is the first segment followed by "|Nifty 50&", then
                            // the second segment followed by "|SENSEX".
                            val subscribed_FEED= ExchangeFirst.toString() + "|" + MyPref.getValueFromSharedPrefrence(this@App_Front,"FirstIndexTK")+"&"+ExchangeSecond.toString() + "|" + MyPref.getValueFromSharedPrefrence(this@App_Front,"SecondIndexTK")

                            Log.e("SubscribeFeed",subscribed_FEED.toString())

                                // Opens the websocket with the two-index feed, the stored
                                // userSessionId and the stored userid. This runs whether or not
                                // the user had saved preferences.
                                WebsocketClient.connect_to_server(
                                    this,
                                    subscribed_FEED,MyPref.getValueFromSharedPrefrence(this@App_Front,"userSessionId"),MyPref.getValueFromSharedPrefrence(this@App_Front,"userid")
                                )


                            // Written after the fingerprint value stored above, so after a
                            // successful load "isFingerCheck" always ends up as "YES".
                            MyPref.setValueToSharedPrefrence(this@App_Front, "isFingerCheck", "YES")
                            // A matching device goes straight to the token check; a non-matching
                            // device first sends its id to the server.
                            if (imeiMatched) {
                                MyPref.setValueToSharedPrefrence(this@App_Front, "IMEI_MATCHED", "YES")
                                GlobalScope.launch(Dispatchers.Main) {
                                    if(AppUtils.isInterConnectionIsAvailable(this@App_Front))
                                    {
                                        testAPI2()

                                    }else{
                                        AppUtils.showErrorDialog(this@App_Front,"Internet not available")

                                    }
                                }
                            } else {
                                // "NO" stays stored until updateImeiAndContinue gets a successful
                                // reply and changes it to "YES".
                                MyPref.setValueToSharedPrefrence(this@App_Front, "IMEI_MATCHED", "NO")
                                if (AppUtils.isInterConnectionIsAvailable(this@App_Front)) {
                                    // id was set from ANDROID_ID in onResume before this chain
                                    // could start.
                                    updateImeiAndContinue(id!!, userid)
                                } else {
                                    AppUtils.showErrorDialog(this@App_Front, "Internet not available")
                                }
                            }
                        }catch (e:Exception){
                            Log.e("GetUserPreference","Exception "+e.message)
                        }

                    }
                }
            )
        }else{
            AppUtils.showErrorDialog(this@App_Front, "Internet not available")
        }
    }
    /**
     * Sends this device's id to the server as the IMEI field of the user preferences, then
     * continues to testAPI2. If the reply is "NOT OK", nothing else happens and the screen stays
     * on the loading bar.
     */
    fun updateImeiAndContinue(id: String,userid:String){
        // All preference fields except the device id are sent as empty strings, and the user id
        // sent is read from the stored "userid" preference.
        settingViewModel.AddUpdateUserPreferences(this@App_Front,  "","","","","", "", "", "", "", "", "","","",id,"",MyPref.getValueFromSharedPrefrence(this,"userid")).observe(this, androidx.lifecycle.Observer {
            // Any status other than "NOT OK" counts as success, marks IMEI_MATCHED as "YES" and
            // starts the token check on the main dispatcher.
            if(it.status!="NOT OK"){
                MyPref.setValueToSharedPrefrence(this@App_Front, "IMEI_MATCHED", "YES")
                GlobalScope.launch(Dispatchers.Main) {
                    if(AppUtils.isInterConnectionIsAvailable(this@App_Front))
                    {
                        testAPI2()

                    }else{
                        AppUtils.showErrorDialog(this@App_Front,"Internet not available")

                    }
                }
            }
        })
    }
}
