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

/**
 * Holding list screen. It fetches quote details for a holding and opens the order screen from
 * them.
 */
class holdinglistactivity : BaseActivity2(), ItemListener {

    /**
     * Set only when a "NOT" request succeeds. Other order types read it, so a "NOT" call for the
     * same holding must have completed first.
     */
    lateinit var quotesAPIResponse: QuotesResponse


    // Any order type other than "NOT" opens the order screen with the cached quote;
    // "NOT" fetches the quote and fills the holding details and the change text.
    fun getQuotesDetail(con: Context, rootObject: JSONObject, orderType: String, changeTV: TextView, changeLine: View) {

        if (orderType != "NOT") {

            try {
                // These come from the most recently fetched quote, which is not necessarily the
                // holding in rootObject.
                val multiplier = quotesAPIResponse.multiplier
                val decimalPrecision = quotesAPIResponse.decimalPrecision
                val tickSize = quotesAPIResponse.tickSize

                val devideValue = setUpZeros(multiplier, decimalPrecision)

                Log.e("DeviderValue", devideValue)
                var d = tickSize?.toFloat()!! / devideValue.toFloat()

                Log.e("DeviderValue", d.toString())

                val intent = Intent(this@holdinglistactivity, PlaceOrderActivityTwoNew::class.java)
                intent.putExtra("exchange", rootObject.getString("Exchange"))
                intent.putExtra("exchSeg", rootObject.getString("ExchangeSeg"))
                intent.putExtra("symbol", rootObject.getString("Token"))
                intent.putExtra("token", rootObject.getString("Symbol"))
                intent.putExtra("company_name", quotesAPIResponse.symbolname)
                intent.putExtra("company_sub_name", quotesAPIResponse.companyname)
                intent.putExtra("trade_symbol", rootObject.getString("Token"))
                // On NSE and BSE the holding's Token is sent as the place-order symbol. Every
                // other exchange uses the quote's symbol name.
                if (rootObject.getString("Exchange") == "NSE" || rootObject.getString("Exchange") == "BSE")
                    intent.putExtra("trade_symbol_placeorder", rootObject.getString("Token"))
                else intent.putExtra("trade_symbol_placeorder", quotesAPIResponse.symbolname)
                intent.putExtra("last_trade_price", quotesAPIResponse.ltp)
                intent.putExtra("high", quotesAPIResponse.high)
                intent.putExtra("low", quotesAPIResponse.low)
                intent.putExtra("perchange", quotesAPIResponse.perChange)
                // The user id is read from shared preferences on each call, so the latest stored
                // value is passed on.
                intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "userid"))
                intent.putExtra("PreClose", quotesAPIResponse.prvClose)
                intent.putExtra("OrderType", orderType)
                intent.putExtra("TickSize", quotesAPIResponse.tickSize)
                intent.putExtra("DecimalPrecision", quotesAPIResponse.decimalPrecision)
                intent.putExtra("Multiplier", multiplier)
                startActivity(intent)

            } catch (e: Exception) {

            }

        } else {

            val gson = Gson()
            val mytoken: String = MyPref.getValueFromSharedPrefrence(con, "access_token")
            val quotesapi: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(mytoken, con).create(ApiInterface::class.java)

            // The holding JSON is sent encrypted with AppConfig.ENCRYPTION_KEY, and the response
            // data is decrypted with the same key.
            var json = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

            var dataValue = json.replace("[\n]", "")
            Log.e("App1>>>>", dataValue)
            json = json.replace("[\n]", "")

            quotesapi.getQuotesDetail(json)
                    .enqueue(object : Callback<AuthResponse> {
                        // Retrofit on Android delivers this callback on the main thread, which the
                        // view updates below depend on.
                        override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                            // The screen is updated only when the HTTP code is 200, the status is
                            // exactly "OK" (ignoreCase is false) and data is non-null. In every
                            // other case nothing on screen changes.
                            if (response.code() == 200) {
                                val successStr = response.body().status
                                if (successStr.equals("OK", false)) {
                                    if (response.body().data != null) {
                                        val n = AesKotlin.decrypt(response.body().data.toString(), AppConfig.ENCRYPTION_KEY)
                                        Log.e("QuotesResOnFirst", n)
                                        val res: QuotesResponse = gson.fromJson(AppConfig.getJSON_FromEncryptedString(response.body().data.toString()).toString(), QuotesResponse::class.java)
                                        // The same payload is parsed a second time into the field
                                        // so that later non-"NOT" calls reuse this quote.
                                        quotesAPIResponse = gson.fromJson(AppConfig.getJSON_FromEncryptedString(response.body().data.toString()).toString(), QuotesResponse::class.java)

                                        // exchFeedTime holds a date part and a time part separated
                                        // by a space. The first goes to the date label and the
                                        // second to the time label. Without a space, both labels
                                        // keep their old text.
                                        if (res.exchFeedTime.contains(" ") && res.exchFeedTime.split(" ").size >= 2) {
                                            findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.bottomSheetDateHolding).text = res.exchFeedTime.split(" ")[0]
                                            findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.bottomSheetTimeHolding).text = res.exchFeedTime.split(" ")[1]
                                        }

                                        // The detail fields are filled only if this layout
                                        // contains openValue. Otherwise the whole block, seek bars
                                        // included, is skipped.
                                        findViewById<LoaderTextView>(R.id.openValue)?.let {
                                            findViewById<LoaderTextView>(R.id.openValue).text = res.openPrice
                                            findViewById<LoaderTextView>(R.id.volumeValue).text = res.tradeVolume
                                            findViewById<LoaderTextView>(R.id.previousClose).text = res.prvClose
                                            findViewById<LoaderTextView>(R.id.averagePrice).text = res.vwapAveragePrice
                                            findViewById<LoaderTextView>(R.id.todaysLow).text = res.low
                                            findViewById<LoaderTextView>(R.id.todaysHigh).text = res.high
                                            findViewById<LoaderTextView>(R.id.weekLow).text = res.yearlyLowPrice
                                            findViewById<LoaderTextView>(R.id.weekHigh).text = res.yearlyHighPrice

                                            // Each bar spans the day's or the year's low to high,
                                            // with the thumb at the previous close. A null or
                                            // non-numeric value throws inside this try and stops
                                            // the remaining bar updates.
                                            try {
                                                // The minimum is set before the maximum, and both
                                                // before the progress, so the progress is placed
                                                // within the new range.
                                                findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(res.low!!.toFloat())
                                                findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMax(res.high!!.toFloat())
                                                findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(res.prvClose!!.toFloat())

                                                findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMin(res.yearlyLowPrice!!.toFloat())
                                                findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMax(res.yearlyHighPrice!!.toFloat())
                                                findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(res.prvClose!!.toFloat())

                                            } catch (e: Exception) {

                                            }
                                        }

                                        val multiplier = res.multiplier
                                        val decimalPrecision = res.decimalPrecision
                                        val tickSize = res.tickSize

                                        val devideValue = setUpZeros(multiplier, decimalPrecision)

                                        Log.e("DeviderValue", devideValue)
                                        var d = tickSize?.toFloat()!! / devideValue.toFloat()

                                        Log.e("DeviderValue", d.toString())


                                        if (orderType == "NOT") {
                                            // A negative change already carries its "-", so only
                                            // non-negative values get a "+". Zero counts as a gain
                                            // and is shown in green.
                                            val sign = if (res.change.contains("-")) {
                                                changeTV.setTextColor(Color.parseColor("#EF534E"))
                                                ""
                                            } else {
                                                changeTV.setTextColor(Color.parseColor("#21CE99"))
                                                "+"
                                            }
                                            // For example, a change of "2.5" with perChange "1.2"
                                            // gives "+2.5 ( +1.2% )". A change of "-3" with "-0.8"
                                            // gives "-3 ( -0.8% )".
                                            changeTV.text = "$sign${res.change} ( ${sign}${res.perChange}% )"
                                        } else {

                                            val intent = Intent(this@holdinglistactivity, PlaceOrderActivityTwoNew::class.java)
                                            intent.putExtra("exchange", rootObject.getString("Exchange"))
                                            intent.putExtra("exchSeg", rootObject.getString("ExchangeSeg"))
                                            intent.putExtra("symbol", rootObject.getString("Token"))
                                            intent.putExtra("token", rootObject.getString("Symbol"))
                                            if (res != null) {
                                                intent.putExtra("company_name", res.companyname)
                                                intent.putExtra("company_sub_name", res.symbolname)
                                            }
                                            intent.putExtra("trade_symbol", rootObject.getString("Token"))
                                            if (rootObject.getString("Exchange") == "NSE" || rootObject.getString("Exchange") == "BSE")
                                                intent.putExtra("trade_symbol_placeorder", rootObject.getString("Token"))
                                            else intent.putExtra("trade_symbol_placeorder", res.symbolname)
                                            intent.putExtra("last_trade_price", res.ltp)
                                            intent.putExtra("high", res.high)
                                            intent.putExtra("low", res.low)
                                            intent.putExtra("perchange", res.perChange)
                                            intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "userid"))
                                            intent.putExtra("PreClose", res.prvClose)
                                            intent.putExtra("OrderType", orderType)
                                            intent.putExtra("TickSize", res.tickSize)
                                            intent.putExtra("DecimalPrecision", res.decimalPrecision)
                                            intent.putExtra("Multiplier", multiplier)
                                            startActivity(intent)
                                        }
                                    }
                                } else {
                                    response.body().errorMessage
                                }
                            } else {
                                response.body().errorMessage
                            }
                        }

                        // A network failure is only logged. The views and quotesAPIResponse keep
                        // their previous values.
                        override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                            Log.e("quotesDetail", "Error")
                        }
                    })

        }
    }


}
