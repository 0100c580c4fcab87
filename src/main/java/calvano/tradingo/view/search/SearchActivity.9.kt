package calvano.tradingo.view.search

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.warkiz.widget.IndicatorSeekBar
import java.util.ArrayList
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew

class SearchActivity : AppCompatActivity(),SearchItemClickListner, ShowFeedData, get_listview {
  var quotesPreviousClose: String? = null
  var quotesLTP: String? = null
  var quotesPercentChange: String? = ""

  var searchTokenID: String? = null
  var symbolPrefix: String? = null
  var selectedItemData: String? = ""
  var selectedJson: JSONObject? = null
  var FullQuatation: String? = "OFF"
  var companyName: String? = null
  var companySubName: String? = null
  var last_trade_price: String? = null
  var last_trade_price2: String? = null
  var orderType: String? = null
  var PrefData: String? = null

  /**
   * These live in the companion, so every SearchActivity instance shares them.
   */
  companion object Object {
    var quotesValueArrayListSearch: ArrayList<QuotesValues> = arrayListOf()
    /**
     * The array has exactly 1000 entries, all false at first. An index of 1000 or more throws.
     */
    var checkStatusBoolean = BooleanArray(1000)
  }
  /**
   * This needs the "access_token" preference for authorisation. Results are applied asynchronously
   * in the callback. Retrofit delivers that callback on the Android main thread, so the views can
   * be touched directly.
   */
  @Throws(Exception::class)
  fun getQuotesDetailFromSearchActivity(
    con: Context,
    rootObject: JSONObject,
    orderType: String,
    extraTextView: TextView
  ) {
    Log.e("RootObjectS", rootObject.toString())
    val gson = Gson()
    val retrofit = RetrofitConfig.getRetrofitWithAccessToken(
      MyPref.getValueFromSharedPrefrence(
        con,
        "access_token"
      ), con
    )
      .create(ApiInterface::class.java)
    // The request body is the AES-encrypted JSON of rootObject. An unset ENCRYPTION_KEY throws
    // before any call is made.
    val encryptedText: String = AesKotlin.encrypt(
      rootObject.toString(),
      AppConfig.ENCRYPTION_KEY!!
    )
    var encryptedtext = encryptedText.replace("[\n]", "")
    Log.e("App1>>>>", encryptedtext.toString())
    retrofit.getQuotesDetail(encryptedText.replace("[\n]", "").toString())
      .enqueue(object : Callback<AuthResponse>{
        // Any non-OK or non-200 response leaves every view unchanged.
        override fun onResponse(
          call: Call<AuthResponse>,
          response: Response<AuthResponse>
        ) {
          // A 200 response with an empty body throws here. Only status "OK" with non-null data
          // updates anything.
          if (response.code() == 200 && response.body()!!.status == "OK") {
            if (response.body()!!.data != null) {
              Log.e(
                "QuotesResOnFirst",
                AesKotlin.decrypt(
                  response.body()!!.data.toString(),
                  AppConfig.ENCRYPTION_KEY!!
                )
              )
              Log.e(
                "orderType",
                orderType.toString()
              )

              // The data field is decoded through AppConfig before Gson maps it onto
              // QuotesResponse.
              val quotesResponse: QuotesResponse = gson.fromJson(
                AppConfig.getJSON_FromEncryptedString(response.body()!!.data.toString()).toString(),
                QuotesResponse::class.java
              )
              quotesPreviousClose = quotesResponse.prvClose
              quotesLTP = quotesResponse.LTP
              quotesPercentChange = quotesResponse.perChange
              // A non-numeric LTP or previous close lands in the catch and shows a neutral "0.0".
              // A null one throws from "!!" instead and is not caught here.
              try {
                var changePrice: String = ""
                // Worked example: LTP 105.5 against a previous close of 100 gives "+5.50
                // (+<perChange>% )" in the rising colour. Only a rise gets an explicit "+",
                // because a negative difference already formats with its own "-".
                if (quotesLTP!!.toFloat() > quotesPreviousClose!!.toFloat()) {
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(resources.getColor(R.color.lightColor))
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(R.id.searchChangeLine)
                    .setBackgroundColor(resources.getColor(R.color.lightColor))
                  changePrice = "+"
                } else if (quotesLTP!!.toFloat() == quotesPreviousClose!!.toFloat())
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(
                    resources.getColor(R.color.topBarTextColor)
                  )
                else {
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(
                    resources.getColor(R.color.sell_color)
                  )
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(R.id.searchChangeLine)
                    .setBackgroundColor(resources.getColor(R.color.sell_color))
                }
                // "%.2f" uses the default locale, so the decimal separator follows the device
                // settings.
                findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).text =
                  "$changePrice${
                  String.format(
                    "%.2f",
                    (quotesLTP!!.toFloat() - quotesPreviousClose!!.toFloat())
                  )
                  } ($changePrice$quotesPercentChange% )"
              } catch (nfe: NumberFormatException) {
                Log.e("QuotesResOnFirst", nfe.message.toString())
                findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(
                  resources.getColor(R.color.topBarTextColor)
                )
                findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).text =
                  "0.0"
              }

              // The detail views are only present while the full quote is shown
              if (findViewById<LoaderTextView>(R.id.openValue) != null) {
                findViewById<LoaderTextView>(R.id.openValue).setText(quotesResponse?.openPrice)
                findViewById<LoaderTextView>(R.id.volumeValue).setText(quotesResponse?.tradeVolume)
                findViewById<LoaderTextView>(R.id.previousClose).setText(quotesResponse?.prvClose)
                findViewById<LoaderTextView>(R.id.averagePrice).setText(quotesResponse?.vwapAveragePrice)
                findViewById<LoaderTextView>(R.id.todaysLow).setText(quotesResponse?.low)
                findViewById<LoaderTextView>(R.id.todaysHigh).setText(quotesResponse?.high)
                findViewById<LoaderTextView>(R.id.weekLow).setText(quotesResponse?.yearlyLowPrice)
                findViewById<LoaderTextView>(R.id.weekHigh).setText(quotesResponse?.yearlyHighPrice)
                // The bars take the day's and the year's low and high as their range, with
                // progress at the previous close. Any missing or unparseable value is swallowed,
                // which leaves the remaining bars as they were.
                try {
                  findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(quotesResponse?.low!!.toFloat())
                  findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).max = quotesResponse?.high!!.toFloat()
                  findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(quotesResponse?.prvClose!!.toFloat())
                  findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMin(
                    quotesResponse?.yearlyLowPrice!!.toFloat()
                  )
                  findViewById<IndicatorSeekBar>(R.id.weekSeekBar).max =
                    quotesResponse?.yearlyHighPrice!!.toFloat()
                  findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(
                    quotesResponse?.prvClose!!.toFloat()
                  )
                } catch (e: Exception) {
                }
              }
              // "NOT" only fills the given text view instead of opening the order screen
              if (orderType != "NOT") {
                // These "!!" throw if the quote lacks multiplier, precision or tick size. Nothing
                // in the callback catches that.
                val multiplier: String = quotesResponse!!.multiplier!!
                val decimalPrecision: String = quotesResponse!!.decimalPrecision!!
                val tickSize: String = quotesResponse!!.tickSize!!
                // The ratio below is only logged. The order screen receives the raw tick size,
                // precision and multiplier.
                val multiplierForCalculation = setUpZeros(multiplier, decimalPrecision)

                Log.e("DeviderValue", multiplierForCalculation)
                Log.e(
                  "DeviderValue",
                  (tickSize.toFloat() / multiplierForCalculation.toFloat()).toString()
                )

                // These extra keys have to match the names PlaceOrderActivityTwoNew reads.
                val i = Intent(this@SearchActivity, PlaceOrderActivityTwoNew::class.java)
                i.putExtra("exchange", rootObject.getString("Exchange"))
                i.putExtra(
                  "exchSeg",
                  AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange"))
                )
                i.putExtra("symbol", rootObject.getString("Token"))
                i.putExtra("token", rootObject.getString("Symbol"))
                i.putExtra("company_name", rootObject.getString("Token"))
                i.putExtra(
                  "company_sub_name",
                  findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                )
                i.putExtra("trade_symbol", rootObject.getString("tradSymbol"))
                // On NSE the order symbol is "<tradSymbol>-<series>", so "X" with series "S" gives
                // "X-S". BSE uses the plain trade symbol, and any other exchange uses the text of
                // the sub-heading view.
                if (rootObject.getString("Exchange") == "NSE") {
                  i.putExtra(
                    "trade_symbol_placeorder",
                    "${rootObject.getString("tradSymbol")}-${quotesResponse?.series}"
                  )
                } else if (rootObject.getString("Exchange") == "BSE") {
                  i.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                } else
                  i.putExtra(
                    "trade_symbol_placeorder",
                    findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                  )


                i.putExtra("last_trade_price", quotesResponse?.ltp)
                i.putExtra("high", quotesResponse?.high)
                i.putExtra("low", quotesResponse?.low)
                i.putExtra("perchange", quotesResponse?.perChange)
                i.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@SearchActivity, "userid"))
                i.putExtra("PreClose", quotesResponse?.prvClose)
                i.putExtra("OrderType", orderType)
                i.putExtra("TickSize", quotesResponse?.tickSize)
                i.putExtra("DecimalPrecision", quotesResponse?.decimalPrecision)
                i.putExtra("Multiplier", multiplier)


                Log.e("last_trade_price", quotesResponse?.ltp)

                startActivity(i)
              } else {
                // For "NOT" only the LTP is written into the caller's view and no screen is
                // opened.
                extraTextView.text = quotesResponse?.ltp


              }
            }
          } else {
            response.body()?.errorMessage
          }
        }

        // A network or parsing failure is only logged, and the sheet keeps its earlier values.
        override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
          Log.e("quotesDetail", "Error")
        }
      })

  }
}
