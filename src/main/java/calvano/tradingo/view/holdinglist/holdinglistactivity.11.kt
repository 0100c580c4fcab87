package calvano.tradingo.view.holdinglist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.warkiz.widget.IndicatorSeekBar
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew

// This file holds part of the holdinglistactivity class. It covers the lookup of
// quotes for a position, the hand-off to the order screen, and the filling of the
// holding detail views from the quotes response.
// Members used here but declared in other parts of the class:
//   var previousCloseHoldingPosition: String?
//   fun setUpZeros(s: String?, s1: String?): String
class holdinglistactivity : BaseActivity2(), ItemListener {

    /**
     * Assigned only from a successful "NOT" quotes response, and read when an order is opened for
     * a position.
     */
    lateinit var quotesAPIResponse: QuotesResponse

    /**
     * With orderType "NOT", the method fetches quotes for rootObject and fills the holding detail
     * views, prvCloseTxt and changeTV. Any other orderType opens PlaceOrderActivityTwoNew from the
     * stored quotes.
     */
    @Throws(Exception::class)
    fun getQuotesDetailFromPositon(
        con: Context,
        rootObject: JSONObject,
        orderType: String, prvCloseTxt: TextView, changeTV: TextView
    ) {

        // Any orderType other than "NOT" reuses the quotes kept by an earlier "NOT" lookup and
        // sends no request. If quotesAPIResponse was never assigned, reading the lateinit property
        // throws, the catch below absorbs it, and no order screen opens.
        if(!orderType.equals("NOT")){
            try {
                if (quotesAPIResponse!=null){

                    val multiPlier= quotesAPIResponse?.multiplier
                    val decimalPrecision = quotesAPIResponse?.decimalPrecision
                    val tickSize = quotesAPIResponse?.tickSize

                    val setUpDeviderVal = setUpZeros(multiPlier, decimalPrecision)
                    Log.e("DeviderValue",setUpDeviderVal)
                    // A null tickSize or a value that is not a number throws here, inside the try,
                    // so the order screen is not opened.
                    Log.e("DeviderValue",( tickSize!!.toFloat()/setUpDeviderVal.toFloat()).toString())

                    //Intent
                    val intent =  Intent(this, PlaceOrderActivityTwoNew::class.java)
                    // These values are read from rootObject with getString, which throws when a
                    // key is missing; that exception lands in the catch below and stops the
                    // hand-off.
                    intent.putExtra("exchange", rootObject.getString("Exchange"))
                    intent.putExtra("exchSeg", rootObject.getString("ExchangeSeg"))
                    intent.putExtra("symbol", rootObject.getString("Token"))
                    intent.putExtra("token", rootObject.getString("Symbol"))
                    intent.putExtra("company_name", quotesAPIResponse?.symbolname)
                    intent.putExtra("company_sub_name", quotesAPIResponse?.companyname)
                    intent.putExtra("trade_symbol", rootObject.getString("tradSymbol"))

                    if (rootObject.getString("Exchange").equals("NSE") || rootObject.getString("Exchange").equals("BSE")) {
                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                    } else {
                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                    }

                    intent.putExtra("last_trade_price", quotesAPIResponse?.ltp)
                    intent.putExtra("high", quotesAPIResponse?.high)
                    intent.putExtra("low", quotesAPIResponse?.low)
                    intent.putExtra("perchange", quotesAPIResponse?.perChange)
                    intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "userid"))
                    intent.putExtra("PreClose", quotesAPIResponse?.prvClose)
                    intent.putExtra("OrderType", orderType)
                    intent.putExtra("TickSize", quotesAPIResponse?.tickSize)
                    intent.putExtra("DecimalPrecision", quotesAPIResponse?.decimalPrecision)
                    intent.putExtra("Multiplier", multiPlier)
                    startActivity(intent)
                }
            }catch (e:Exception){

            }
        }else{
            val gson = Gson()
            val access_token = MyPref.getValueFromSharedPrefrence(con, "access_token")
            val retrofit = RetrofitConfig.getRetrofitWithAccessToken(
                access_token, con
            )
            val apiService = retrofit!!.create(ApiInterface::class.java)
            // The request body is the AES-encrypted JSON of rootObject, made with the app-wide
            // key; the response data is decrypted with the same key.
            val data: String =
                AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)!!
            val data_string = data.replace("[\n]", "")
            Log.e("App1>>>>", data_string.toString())
            val data_string1 = data.replace("[\n]", "")
            val call = apiService.getQuotesDetail(data_string1.toString())

            // Retrofit on Android runs these callbacks on the main thread, which is why the views
            // can be updated directly inside them.
            call.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>, response: Response<AuthResponse>
                ) {

                    if (response.code() == 200) {
                        if (response.body().status.equals("OK")) {

                            if (response.body().getData() != null) {
                                Log.e(
                                    "QuotesResPosition", AesKotlin.decrypt(
                                        response.body().data.toString(),
                                        AppConfig.ENCRYPTION_KEY
                                    )
                                )
                                val quotesResponse =
                                    gson.fromJson(
                                        AppConfig.getJSON_FromEncryptedString(
                                            response.body().data.toString()
                                        ).toString(),
                                        QuotesResponse::class.java
                                    )
                                // The same payload is parsed a second time into the field so that
                                // a later non-"NOT" call at the top of this method can open the
                                // order screen without another request.
                                quotesAPIResponse =
                                    gson.fromJson(
                                        AppConfig.getJSON_FromEncryptedString(
                                            response.body().data.toString()
                                        ).toString(),
                                        QuotesResponse::class.java
                                    )

                                // exchFeedTime is split on single spaces; the first part goes to
                                // the date view and the second to the time view, and any further
                                // parts are ignored. With no space, both views keep their previous
                                // text.
                                if(quotesResponse.exchFeedTime.contains(" ") && quotesResponse.exchFeedTime.split(" ").size>=2){
                                    findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_bottomSheetDateHolding).setText(quotesResponse.exchFeedTime.split(" ").get(0))
                                    findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_bottomSheetTimeHolding).setText(quotesResponse.exchFeedTime.split(" ").get(1))
                                }

                                // Only openValue is checked; the other detail views are assumed to
                                // sit in the same layout whenever it is present.
                                if(findViewById<LoaderTextView>(R.id.openValue)!=null){
                                    findViewById<LoaderTextView>(R.id.openValue).setText(quotesResponse?.openPrice)
                                    findViewById<LoaderTextView>(R.id.volumeValue).setText(quotesResponse?.tradeVolume)
                                    findViewById<LoaderTextView>(R.id.previousClose).setText(quotesResponse?.prvClose)
                                    findViewById<LoaderTextView>(R.id.averagePrice).setText(quotesResponse?.vwapAveragePrice)
                                    findViewById<LoaderTextView>(R.id.todaysLow).setText(quotesResponse?.low)
                                    findViewById<LoaderTextView>(R.id.todaysHigh).setText(quotesResponse?.high)
                                    findViewById<LoaderTextView>(R.id.weekLow).setText(quotesResponse?.yearlyLowPrice)
                                    findViewById<LoaderTextView>(R.id.weekHigh).setText(quotesResponse?.yearlyHighPrice)
                                    // A null or non-numeric low, high, yearly value or previous
                                    // close throws and is absorbed here. The bars set before the
                                    // failure keep their new range, and the rest are left
                                    // unchanged.
                                    try{
                                        findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(quotesResponse?.low!!.toFloat())
                                        findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMax(quotesResponse?.high!!.toFloat())
                                        findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(quotesResponse?.prvClose!!.toFloat())

                                        findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMin(quotesResponse?.yearlyLowPrice!!.toFloat())
                                        findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMax(quotesResponse?.yearlyHighPrice!!.toFloat())
                                        findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(quotesResponse?.prvClose!!.toFloat())
                                    }catch (e:Exception){

                                    }
                                }
                                if (!orderType.equals("NOT")) {
                                    val multiPlier= quotesResponse?.multiplier
                                    val decimalPrecision = quotesResponse?.decimalPrecision
                                    val tickSize = quotesResponse?.tickSize

                                    val setUpDeviderVal = setUpZeros(multiPlier, decimalPrecision)
                                    Log.e("DeviderValue",setUpDeviderVal)
                                    Log.e("DeviderValue",( tickSize!!.toFloat()/setUpDeviderVal.toFloat()).toString())

                                    //Intent
                                    val intent =  Intent(this@holdinglistactivity, PlaceOrderActivityTwoNew::class.java)

                                    intent.putExtra("exchange", rootObject.getString("Exchange"))
                                    intent.putExtra("exchSeg", rootObject.getString("ExchangeSeg"))
                                    intent.putExtra("symbol", rootObject.getString("Token"))
                                    intent.putExtra("token", rootObject.getString("Symbol"))
                                    intent.putExtra("company_name", quotesResponse?.symbolname)
                                    intent.putExtra("company_sub_name", quotesResponse?.companyname)
                                    intent.putExtra("trade_symbol", rootObject.getString("tradSymbol"))

                                    if (rootObject.getString("Exchange").equals("NSE") || rootObject.getString("Exchange").equals("BSE")) {
                                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                                    } else {
                                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                                    }

                                    intent.putExtra("last_trade_price", quotesResponse?.ltp)
                                    intent.putExtra("high", quotesResponse?.high)
                                    intent.putExtra("low", quotesResponse?.low)
                                    intent.putExtra("perchange", quotesResponse?.perChange)
                                    intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "userid"))
                                    intent.putExtra("PreClose", quotesResponse?.prvClose)
                                    intent.putExtra("OrderType", orderType)
                                    intent.putExtra("TickSize", quotesResponse?.tickSize)
                                    intent.putExtra("DecimalPrecision", quotesResponse?.decimalPrecision)
                                    intent.putExtra("Multiplier", multiPlier)
                                    startActivity(intent)
                                } else {
                                    prvCloseTxt.setText(quotesResponse?.prvClose)
                                    // The previous close is also stored in the class field so that
                                    // other parts of the class can read the last fetched value.
                                    previousCloseHoldingPosition = quotesResponse?.prvClose
                                    changeTV.setVisibility(View.VISIBLE)
                                    var sign1 = ""
                                    // A change containing "-" already carries its sign and is
                                    // shown red. Any other value, zero included, gets a "+" and is
                                    // shown green. For example, change "2.50" and perChange "1.20"
                                    // display as "+2.50 ( +1.20% )".
                                    if (quotesResponse?.change!!.contains("-")) {
                                        changeTV.setTextColor(Color.parseColor("#EF534E"))
                                    } else {
                                        sign1 = "+"
                                        changeTV.setTextColor(Color.parseColor("#21CE99"))
                                    }
                                    changeTV.setText(
                                        sign1 + quotesResponse?.change + " ( " + sign1 + quotesResponse?.perChange + "% )"
                                    )
                                }
                            }
                            // Once status is "OK", the method returns here even when data is null,
                            // so the line below is reached only for a non-200 code or a status
                            // other than "OK".
                            return
                        }
                    }
                    response.body().errorMessage
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // On a failed call the error is only logged, and the views keep whatever they
                    // showed before.
                    Log.e("quotesDetail", "Error")
                }
            })

        }
    }

}
