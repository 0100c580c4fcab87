package calvano.tradingo.view.watchlist

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.warkiz.widget.IndicatorSeekBar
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
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.market.limitsDetails
import calvano.tradingo.view.market.market_price
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.setting.settingActivity

/**
 * Watchlist screen. It also serves as the drawer's navigation listener and as the callback target
 * for quotes, feed, connectivity and Google sign-in results.
 */
class WatchList : AppCompatActivity(), ItemListener, OnStartDragListener, QuotesListner, ShowFeedData,
    ConnectivityReceiver.ConnectivityReceiverListener, ResultCallback<CredentialRequestResult>, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_funding -> {
                val intent = Intent(this, fund_transfer::class.java)
                // The "Add" and "Get" preferences are reset to "0" on every visit, so the fund
                // transfer screen never sees values left from an earlier visit.
                intent.putExtra("pos", "0")
                MyPref.setValueToSharedPrefrence(this, "Add", "0")
                MyPref.setValueToSharedPrefrence(this, "Get", "0")
                startActivity(intent)
            }
            R.id.nav_holding -> {
                val intent = Intent(this, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "1")
                intent.putExtra("positionPos", "1")
                startActivity(intent)
            }
            R.id.nav_limits -> {
                val intent = Intent(this, limitsDetails::class.java)
                intent.putExtra("defaultPosition", "")
                startActivity(intent)
            }
            R.id.nav_logout -> {
                signOut(true)
            }
            R.id.nav_market_indices -> {
                val intent = Intent(this, market_price::class.java)
                startActivity(intent)
            }
            R.id.nav_order_book -> {
                val intent = Intent(this, orderbook::class.java)
                startActivity(intent)
            }
            R.id.nav_position -> {
                val intent = Intent(this, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "2")
                intent.putExtra("positionPos", "1")
                startActivity(intent)
            }
            R.id.nav_theme -> {
                val intent = Intent(this, settingActivity::class.java)
                startActivity(intent)
            }
        }
        // The drawer closes for every item, including unknown ids, and returning true marks the
        // item as handled.
        val drawer = findViewById<DrawerLayout>(calvano.tradingo.justrade.R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }
    private var high: ArrayList<String>? = null
    private var low: ArrayList<String>? = null

    fun createNewWatchlist(){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog is not cancelable, so back and outside taps do nothing; only the save or
        // close buttons dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.single_input_layout)
        val body = dialog.findViewById(R.id.inputValue) as EditText
        val saveButton = dialog.findViewById(R.id.saveButton) as TextView
        val closeDialogBox = dialog.findViewById(R.id.closeDialogBox) as ImageView
        saveButton.setOnClickListener {
            dialog.dismiss()
            // Collapse the open watchlist dropdown and restore its down arrow before leaving, so
            // the screen is consistent on return.
            if(watchListItemDialogOpened){
                val watchListItemsDialog=findViewById<LinearLayout>(R.id.watchListItemsDialog)
                watchListItemsDialog.visibility =View.GONE
                watchListItemDialogOpened=false
                val nameOfWatchlistv=findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                nameOfWatchlistv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,R.drawable.ic_down_arrow), null)
            }
            val intent=Intent(this,SearchActivity::class.java)
            // The entered name is passed as typed, even when empty.
            intent.putExtra("WatchList",body.text.toString())
            intent.putStringArrayListExtra("item",item)
            intent.putExtra("action","search")
            startActivity(intent)
        }
        closeDialogBox.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Only ACTION_DOWN reacts; the other per-pointer values are read but unused.
     */
    private fun handleTouch(m:MotionEvent) {
        val pointerCount = m.pointerCount
        for (i in  0 until pointerCount) {
            val x = m.getX(i)
            val y = m.getY(i)
            val id = m.getPointerId(i)
            val action = m.actionMasked
            val actionIndex = m.actionIndex
            when(action){
                MotionEvent.ACTION_DOWN->Toast.makeText(this,"Clicked",Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * Companion state is shared by every instance and lasts as long as the process.
     */
    companion object Object {
        var quotesValueArrayList: ArrayList<QuotesValues> = ArrayList()

    }
    /**
     * Fetches a quote for rootObject. It fills the detail views, then either opens the order
     * screen or, when orderType is "NOT", writes only the last traded price into extraTextView.
     */
    fun getQuotesDetailFromWatchList(con:Context, rootObject: JSONObject, orderType:String, extraTextView:TextView){
        var gson= Gson();
        val retrofit = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),con)
        val apInterfApi: ApiInterface = retrofit.create(ApiInterface::class.java)
        // The request body is the JSON encrypted with AppConfig.ENCRYPTION_KEY; the response data
        // is decrypted with the same key.
        val result = com.calvano.trading.Utils.AesKotlin.encrypt(rootObject.toString(),AppConfig.ENCRYPTION_KEY)
        var input_=result.replace("[\n]", "")
        Log.e("App1>>>>",input_.toString())
        val result1 = result.replace("[\n]", "");
        (apInterfApi.getQuotesDetail(result1.toString())).enqueue(object :
            Callback<AuthResponse?> {
            override fun onResponse(
                call: Call<AuthResponse?>,
                response1: Response<AuthResponse?>
            ) {
                // On a non-200 code or a status other than "OK", nothing is shown and the views
                // keep their earlier values.
                if (response1.code() == 200) {
                    if (response1.body()!!.status.equals("OK")) {
                        if (response1.body()!!.data!=null) {
                            Log.e("QuotesResOnFirst", com.calvano.trading.Utils.AesKotlin.decrypt(response1.body()!!.data.toString(),AppConfig.ENCRYPTION_KEY));
                            var quotes=gson.fromJson(com.calvano.trading.Utils.AppConfig.getJSON_FromEncryptedString(response1.body()!!.data.toString()).toString(),QuotesResponse::class.java)
                            // The detail views exist only in some layouts; when openValue is
                            // absent, all text filling is skipped.
                            if(findViewById<LoaderTextView>(R.id.openValue)!=null) {
                                findViewById<LoaderTextView>(R.id.openValue).setText(quotes?.openPrice)
                                findViewById<LoaderTextView>(R.id.volumeValue).setText(quotes?.tradeVolume)
                                findViewById<LoaderTextView>(R.id.previousClose).setText(quotes?.prvClose)
                                findViewById<LoaderTextView>(R.id.averagePrice).setText(quotes?.vwapAveragePrice)
                                findViewById<LoaderTextView>(R.id.todaysLow).setText(quotes?.low)
                                findViewById<LoaderTextView>(R.id.todaysHigh).setText(quotes?.high)
                                findViewById<LoaderTextView>(R.id.weekLow).setText(quotes?.yearlyLowPrice)
                                findViewById<LoaderTextView>(R.id.weekHigh).setText(quotes?.yearlyHighPrice)
                                // Bounds are set in order. The first missing or non-numeric value
                                // stops the rest, while the bars already set keep their new
                                // values.
                                try {
                                    findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(quotes?.low!!.toFloat())
                                    findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMax(quotes?.high!!.toFloat())
                                    findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(quotes?.prvClose!!.toFloat())
                                    findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMin(quotes?.yearlyLowPrice!!.toFloat())
                                    findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMax(quotes?.yearlyHighPrice!!.toFloat())
                                    findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(quotes?.prvClose!!.toFloat())
                                } catch (e: Exception) {

                                }
                            }

                            // Any orderType except "NOT" opens the order screen.
                            if(!orderType.equals("NOT")){
                                val MULTILICATION=quotes?.multiplier;
                                val DecimalPrecision=quotes?.decimalPrecision;
                                val tickSize=quotes?.tickSize;
                                // Multiplier and decimalPrecision must both be present; a null
                                // here throws inside the callback.
                                val n =setUpZeros(MULTILICATION!!,DecimalPrecision!!)
                                Log.e("DeviderValue",n)
                                // Example: tickSize "5" with divider "100" logs 0.05.
                                Log.e("DeviderValue",(tickSize!!.toFloat()/n.toFloat()).toString())

                                val intent = Intent(this@WatchList, PlaceOrderActivityTwoNew::class.java)
                                intent.putExtra("exchange", rootObject.getString("Exchange"))
                                intent.putExtra("exchSeg", AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange")))
                                intent.putExtra("symbol",rootObject.getString("Token"))
                                intent.putExtra("token", rootObject.getString("Symbol"))
                                val companyNameHeading=findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                                intent.putExtra("company_name", companyNameHeading.text.toString())
                                val companyNameSubHeading= findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
                                intent.putExtra("company_sub_name", companyNameSubHeading.text.toString())
                                intent.putExtra("trade_symbol",rootObject.getString("tradSymbol"))
                                // NSE and BSE orders use tradSymbol; other exchanges use the
                                // sub-heading text shown in the bottom sheet.
                                if(rootObject.getString("Exchange").equals("NSE") || rootObject.getString("Exchange").equals("BSE")) {
                                    intent.putExtra("trade_symbol_placeorder",rootObject.getString("tradSymbol"))
                                }else{
                                    intent.putExtra("trade_symbol_placeorder",findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString())
                                }
                                intent.putExtra("last_trade_price", quotes?.ltp)
                                intent.putExtra("high", quotes?.high)
                                intent.putExtra("low", quotes?.low)
                                intent.putExtra("perchange", quotes?.perChange)
                                intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@WatchList,"userid"))
                                intent.putExtra("PreClose", quotes?.prvClose)
                                intent.putExtra("OrderType", orderType)
                                intent.putExtra("TickSize", quotes?.tickSize)
                                intent.putExtra("DecimalPrecision", quotes?.decimalPrecision)
                                intent.putExtra("Multiplier", MULTILICATION)
                                startActivity(intent)
                            }else{
                                extraTextView.text=quotes?.ltp;
                            }
                        }
                    }  else {
                        response1.body()!!.errorMessage
                    }
                } else {
                    response1.body()?.errorMessage
                }
            }

            override fun onFailure(
                call: Call<AuthResponse?>,
                t: Throwable
            ) {
                // Failures are only logged, and the screen keeps its previous values.
                Log.e("quotesDetail","Error")
            }
        })

    }
    /**
     * Appends as many zeros to Multiplier as DecimalPrecision says, for "1" to "9". Example: "1"
     * with "2" gives "100". Any other precision, including "0" or empty, returns Multiplier
     * unchanged. The result is text and is not checked to be numeric.
     */
    fun setUpZeros(Multiplier:String,DecimalPrecision:String):String{
        var MULTILICATION=Multiplier
        Log.e("Multiplier",MULTILICATION)
        Log.e("DecimalPrecision",DecimalPrecision)
        if(DecimalPrecision.equals("1")){
            MULTILICATION+="0";
        }else if(DecimalPrecision.equals("2")){
            MULTILICATION+="00"
        }else if(DecimalPrecision.equals("3")){
            MULTILICATION+="000"
        }else if(DecimalPrecision.equals("4")){
            MULTILICATION+="0000"
        }else if(DecimalPrecision.equals("5")){
            MULTILICATION+="00000"
        }else if(DecimalPrecision.equals("6")){
            MULTILICATION+="000000"
        }else if(DecimalPrecision.equals("7")){
            MULTILICATION+="0000000"
        }else if(DecimalPrecision.equals("8")){
            MULTILICATION+="00000000"
        }else if(DecimalPrecision.equals("9")){
            MULTILICATION+="000000000"
        }
        return MULTILICATION;
    }

}
