/*
 * Handles the reply to a quote request made from Dashboard_Fragment, as a Retrofit callback built
 * with the index slot, order type, the JSON row of the tapped instrument and an optional price
 * label. On an HTTP 200 reply whose status is "OK" with data, it hands the raw data string to the
 * fragment, turns it into a QuotesResponse through AppConfig and Gson, and fills the day and
 * 52-week detail views when they are in the layout. After that, orderType picks one of two paths.
 * Any value other than "NOT" opens PlaceOrderActivityTwoNew with extras taken from the quote,
 * rootObject and the bottom sheet. "NOT" writes the last price into extraTextView, stores the
 * previous close in Dashboard_Fragment's companion fields and colours and labels the index change
 * header. It calls requireView() and activity!! throughout, so it expects the fragment to still be
 * attached with its view created when the reply arrives.
 */
package calvano.tradingo.view.HomeScreen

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

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew

/**
 * Holds no state of its own beyond the constructor values, so one instance serves one request.
 * indexType selects the dashboard slot ("INDEX1", or any other value for the second slot).
 * orderType selects between opening the order screen and refreshing the header. rootObject must
 * hold the keys read below. extraTextView may be null, and then the price text is skipped.
 */
class QuotesDetailCallback(private val fragment: Dashboard_Fragment, private val indexType: String, private val gson: Gson, private val orderType: String, private val rootObject: JSONObject, private val extraTextView: TextView?) : Callback<AuthResponse> {

    /**
     * Every branch checks before it reads: status code, then body status, then data. When a check
     * fails, nothing is drawn and no screen opens.
     */
    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        // Only an exact 200 is handled. Any other code, including other 2xx codes, drops into the
        // else branch at the end.
        if (response.code() == 200) {
            // The compare is case-sensitive, so "ok" is rejected. A null body gives a null status,
            // and Kotlin's nullable String.equals returns false for it.
            if (response?.body()?.status.equals("OK", ignoreCase = false)) {
                if (response?.body()?.data != null) {
                    // The log line runs the raw data string through AesKotlin.decrypt with
                    // AppConfig.ENCRYPTION_KEY. Parsing further down works from the same raw
                    // string through AppConfig, not from this logged value.
                    Log.e("quotesResDashboard", AesKotlin.decrypt("" + response.body()?.data, AppConfig.ENCRYPTION_KEY))
                    // The raw data string is stored on the fragment under its slot before it is
                    // parsed. An indexType other than the two listed stores nothing but still goes
                    // through the parsing and drawing below.
                    when (indexType) {
                        "INDEX1" -> {
                            fragment.setIndex1Response("" + response.body()?.data)
                        }
                        "INDEX2" -> {
                            fragment.setIndex2Response("" + response.body()?.data)
                        }
                    }
                    // The string concatenation turns a null data field into text before it is
                    // passed on, but null data has already been filtered out above.
                    val json = AppConfig.getJSON_FromEncryptedString("" + response.body()?.data)
                    // Gson fills QuotesResponse from the JSON text. The fields read later (prices,
                    // multiplier, tick size, series) are all strings that the code parses itself.
                    val createAccount_response = gson.fromJson(
                        json.toString(),
                        QuotesResponse::class.java
                    )
                    //openValue,volumeValue,previousClose,averagePrice,todaysLow,todaysHigh,weekLow,weekHigh
                    //filling the day and 52-week detail views
                    if (fragment.requireView().findViewById<LoaderTextView>(R.id.openValue) != null) {
                        // The openValue lookup at the guard stands in for the whole detail block.
                        // If that id is in the layout, the other ids are assumed to be there too
                        // and are looked up without their own null checks.
                        val openValue = fragment.requireView().findViewById<LoaderTextView>(R.id.openValue)
                        openValue.text = createAccount_response?.openPrice
                        val volumeValue = fragment.requireView().findViewById<LoaderTextView>(R.id.volumeValue)
                        volumeValue.text = createAccount_response?.tradeVolume
                        val previousClose = fragment.requireView().findViewById<LoaderTextView>(R.id.previousClose)
                        previousClose.text = createAccount_response?.prvClose
                        val averagePrice = fragment.requireView().findViewById<LoaderTextView>(R.id.averagePrice)
                        averagePrice.text = createAccount_response?.vwapAveragePrice
                        val todaysLow = fragment.requireView().findViewById<LoaderTextView>(R.id.todaysLow)
                        todaysLow.text = createAccount_response?.low
                        val todaysHigh = fragment.requireView().findViewById<LoaderTextView>(R.id.todaysHigh)
                        todaysHigh.text = createAccount_response?.high
                        val weekLow = fragment.requireView().findViewById<LoaderTextView>(R.id.weekLow)
                        weekLow.text = createAccount_response?.yearlyLowPrice
                        val weekHigh = fragment.requireView().findViewById<LoaderTextView>(R.id.weekHigh)
                        weekHigh.text = createAccount_response?.yearlyHighPrice

                        // The seek bar setup goes in its own try block, so a missing or
                        // non-numeric field (a failing !! or toFloat) is swallowed here and the
                        // text views filled above keep their values.
                        try {
                            val todaysSeekBar = fragment.requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                            // Today's bar runs from low to high with the thumb at the previous
                            // close. For example, low "95", high "110" and prvClose "100" give min
                            // 95, max 110 and progress 100.
                            todaysSeekBar.setMin(createAccount_response?.low!!.toFloat())
                            todaysSeekBar.setMax(createAccount_response?.high!!.toFloat())
                            todaysSeekBar.setProgress(createAccount_response?.prvClose!!.toFloat())

                            // The week bar follows the same pattern with the yearly low and high
                            // as its range. The thumb is again placed at prvClose, not at the last
                            // price.
                            val weekSeekBar = fragment.requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                            weekSeekBar.setMin(createAccount_response?.yearlyLowPrice!!.toFloat())
                            weekSeekBar.setMax(createAccount_response?.yearlyHighPrice!!.toFloat())
                            weekSeekBar.setProgress(createAccount_response?.prvClose!!.toFloat())
                        } catch (e: Exception) {
                        }
                    }
                    // "NOT" only refreshes the index header; any other order type opens the order screen
                    if (!orderType.equals("NOT")) {
                        // This is the order path. It takes every orderType except "NOT", whatever
                        // the value is.
                        val multiplierValue = createAccount_response?.multiplier
                        val decimalPrecisionValue =
                            createAccount_response?.decimalPrecision
                        val tickSizeValue = createAccount_response?.tickSize
                        // fragment.setUpZeros builds a divisor string from multiplier and decimal
                        // precision, and the tick size is divided by it as floats. For example,
                        // tickSize "5" over a divisor of "100" gives mainTick 0.05, which is only
                        // logged. Non-numeric strings here throw out of onResponse, since nothing
                        // catches them.
                        val devider = fragment.setUpZeros(multiplierValue, decimalPrecisionValue)
                        Log.e("DeviderValue", devider)
                        val mainTick = tickSizeValue!!.toFloat() / devider.toFloat()
                        Log.e("DeviderValue", "" + mainTick)
                        // activity!! throws if the fragment has detached before the reply arrives.
                        val intent = Intent(fragment.activity!!, PlaceOrderActivityTwoNew::class.java)
                        // org.json's getString throws JSONException when a key is absent, so
                        // rootObject must contain Exchange, Token, Symbol and tradSymbol for the
                        // order screen to open.
                        intent.putExtra("exchange", rootObject.getString("Exchange"))
                        intent.putExtra(
                            "exchSeg",
                            AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange"))
                        )
                        intent.putExtra("symbol", rootObject.getString("Token"))
                        intent.putExtra("token", rootObject.getString("Symbol"))
                        // Both company texts are read from the bottom sheet's heading views in the
                        // activity. The sheet must therefore be in the activity's view tree, or
                        // findViewById returns null and the chained call fails.
                        intent.putExtra(
                            "company_name", fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                        )
                        intent.putExtra(
                            "company_sub_name", fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                        )
                        intent.putExtra("trade_symbol", rootObject.getString("tradSymbol"))
                        // The order symbol depends on the exchange. For "NSE" the quote's series
                        // is appended, so tradSymbol "ABC" with series "S" becomes "ABC-S". "BSE"
                        // uses tradSymbol unchanged, and any other exchange uses the bottom sheet
                        // sub-heading text.
                        if (rootObject.getString("Exchange") == "NSE") {
                            intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol") + "-" + createAccount_response.series)
                        } else if (rootObject.getString("Exchange") == "BSE") {
                            intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                        } else {
                            intent.putExtra(
                                "trade_symbol_placeorder", fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                            )
                        }
                        // The price fields are passed on as the strings Gson produced, so null
                        // fields become null extras.
                        intent.putExtra("last_trade_price", createAccount_response?.ltp)
                        intent.putExtra("high", createAccount_response?.high)
                        intent.putExtra("low", createAccount_response?.low)
                        intent.putExtra("perchange", createAccount_response?.perChange)
                        // uid is read from shared preferences under the key "userid" each time an
                        // order screen is opened.
                        intent.putExtra(
                            "uid", MyPref.getValueFromSharedPrefrence(
                                fragment.activity!!,
                                "userid"
                            )
                        )
                        intent.putExtra("PreClose", createAccount_response?.prvClose)
                        // The order screen receives the original orderType and the raw tick size,
                        // decimal precision and multiplier strings, not the mainTick computed
                        // above.
                        intent.putExtra("OrderType", orderType)
                        intent.putExtra("TickSize", createAccount_response?.tickSize)
                        intent.putExtra("DecimalPrecision", createAccount_response?.decimalPrecision)
                        intent.putExtra("Multiplier", multiplierValue)
                        fragment.startActivity(intent)
                    } else {
                        // ltp!! throws if the quote has no last price. The literal "NA" is shown
                        // as "00.00"; any other value is shown as received.
                        if (createAccount_response?.ltp!!.equals("NA")) {
                            if (extraTextView != null) {
                                extraTextView.setText("00.00")
                            }
                        } else {
                            if (extraTextView != null) {
                                extraTextView.setText(createAccount_response!!.ltp)
                            }
                        }
                        val ltp = createAccount_response?.ltp
                        val preCloseValue = createAccount_response.prvClose
                        // The previous close is kept in Dashboard_Fragment's companion fields,
                        // shared by all instances. "INDEX1" writes the first field and every other
                        // indexType writes the second.
                        if (indexType == "INDEX1") {
                            Dashboard_Fragment.firstItemCloseValue = createAccount_response.prvClose
                        } else {
                            Dashboard_Fragment.secondItemCloseValue = createAccount_response.prvClose
                        }

                        Log.e("PreClose", "CompanyName = " + ltp + " C" + preCloseValue + "   ")
                        // A change is drawn only when both values are present and are neither the
                        // text "null" nor "NA". Otherwise the branch at the end logs and the
                        // header keeps its previous colour and text.
                        if (ltp != null && preCloseValue != null) {
                            if (!ltp.equals("null") && !preCloseValue.equals("null") && !ltp.equals(
                                    "NA"
                                ) && !preCloseValue.equals("NA")
                            ) {
                                // The length checks keep empty strings away from toFloat. Text
                                // that is non-empty but not numeric is not filtered out here.
                                if (ltp.length > 0 && preCloseValue!!.length > 0) {
                                    var prefix: String = "";
                                    // A three-way compare of last price against previous close
                                    // picks the colour. Higher and equal share one colour and
                                    // lower gets the other. Only the higher case sets prefix to
                                    // "+", and the equal case uses a fixed label further down, so
                                    // the prefix does not matter there.
                                    if (ltp.toFloat() > preCloseValue.toFloat()) {
                                        if (indexType == "INDEX1") {
                                            if (fragment.requireView().findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                fragment.requireView().findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                    .setTextColor(Color.parseColor("#21CE99"))
                                            }
                                            if (fragment.requireView().findViewById<View>(R.id.indexLine1) != null) {
                                                fragment.requireView().findViewById<View>(R.id.indexLine1)
                                                    .setBackgroundColor(Color.parseColor("#21CE99"))
                                            }
                                        } else {
                                            if (fragment!!.requireView().findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                fragment!!.requireView().findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                    .setTextColor(Color.parseColor("#21CE99"))
                                            }
                                            if (fragment!!.requireView().findViewById<View>(R.id.indexLine2) != null) {
                                                fragment!!.requireView().findViewById<View>(R.id.indexLine2)
                                                    .setBackgroundColor(Color.parseColor("#21CE99"))
                                            }
                                        }
                                        prefix = "+"
                                    } else if (ltp.toFloat() == preCloseValue.toFloat()) {
                                        // The equal case colours the same views the same way as
                                        // the rising case.
                                        if (indexType == "INDEX1") {
                                            if (fragment.requireView().findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                fragment.requireView().findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                    .setTextColor(Color.parseColor("#21CE99"))
                                            }
                                            if (fragment.requireView().findViewById<View>(R.id.indexLine1) != null) {
                                                fragment.requireView().findViewById<View>(R.id.indexLine1)
                                                    .setBackgroundColor(Color.parseColor("#21CE99"))
                                            }
                                        } else {
                                            if (fragment.requireView().findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                fragment.requireView().findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                    .setTextColor(Color.parseColor("#21CE99"))
                                            }
                                            if (fragment.requireView().findViewById<View>(R.id.indexLine2) != null) {
                                                fragment.requireView().findViewById<View>(R.id.indexLine2)
                                                    .setBackgroundColor(Color.parseColor("#21CE99"))
                                            }
                                        }
                                    } else {
                                        // This is the falling case. No prefix is set here because
                                        // the formatted negative numbers already carry their own
                                        // minus sign.
                                        if (indexType == "INDEX1") {
                                            if (fragment.requireView().findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                fragment.requireView().findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                    .setTextColor(Color.parseColor("#EF534E"))
                                            }
                                            if (fragment.requireView().findViewById<View>(R.id.indexLine1) != null) {
                                                fragment.requireView().findViewById<View>(R.id.indexLine1)
                                                    .setBackgroundColor(Color.parseColor("#EF534E"))
                                            }
                                        } else {
                                            if (fragment.requireView().findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                fragment.requireView().findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                    .setTextColor(Color.parseColor("#EF534E"))
                                            }
                                            if (fragment.requireView().findViewById<View>(R.id.indexLine2) != null) {
                                                fragment.requireView().findViewById<View>(R.id.indexLine2)
                                                    .setBackgroundColor(Color.parseColor("#EF534E"))
                                            }
                                        }
                                    }

                                    // The label uses a second float compare instead of reusing the
                                    // branch above. Equal values get the fixed text "0.0 ( 0.0%
                                    // )", where the Double 0.0 is written as "0.0" when joined
                                    // into the string.
                                    if (ltp.toFloat() == preCloseValue.toFloat()) {
                                        if (indexType == "INDEX1") {
                                            if (fragment.requireView().findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                fragment.requireView().findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                    .setText("0.0" + " ( " + 0.0 + "% )")
                                            }
                                        } else {
                                            if (fragment.requireView().findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                fragment.requireView().findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                    .setText("0.0" + " ( " + 0.0 + "% )")
                                            }
                                        }
                                    } else {
                                        // The change is computed in doubles. For example, ltp
                                        // "105" and prvClose "100" give (105 - 100) / 100 * 100 =
                                        // 5.0. A prvClose of "0" yields an infinite or NaN result
                                        // rather than an exception.
                                        val percentageChange =
                                            (ltp.toDouble() - preCloseValue.toDouble()) / preCloseValue.toDouble() * 100

                                        Log.e("changeReciever>>", percentageChange.toString())
                                        // String.format with "%.2f" rounds to two decimals using
                                        // the default locale, so 5.0 becomes "5.00" and -2.345
                                        // becomes "-2.35". Some locales use a comma as the decimal
                                        // mark.
                                        val valuePercetage =
                                            String.format("%.2f", percentageChange)
                                        val retval = String.format(
                                            "%.2f",
                                            ltp!!.toDouble() - preCloseValue.toDouble()
                                        )

                                        // The header text is built as prefix, absolute change,
                                        // then percentage in brackets. The rising example above
                                        // gives "+5.00 ( +5.00% )", and ltp "98" against "100"
                                        // gives "-2.00 ( -2.00% )".
                                        if (indexType == "INDEX1") {
                                            if (fragment.requireView().findViewById<LoaderTextView>(
                                                    R.id.headerNiftyValueTVChange_dash
                                                ) != null
                                            ) {
                                                fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash)
                                                    .setText(
                                                        prefix + retval + " ( " + prefix + valuePercetage + "% )"
                                                    )
                                            }
                                        } else {
                                            if (fragment.requireView().findViewById<LoaderTextView>(
                                                    R.id.headerSensexValueTVChange_dash
                                                ) != null
                                            ) {
                                                fragment.requireView()
                                                    .findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash)
                                                    .setText(
                                                        prefix + retval + " ( " + prefix + valuePercetage + "% )"
                                                    )
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Reached when either value is the text "null" or "NA". Nothing on
                                // screen changes.
                                Log.e("highNotGreter>>", ">>>>")
                            }
                        }
                    }
                }
            } else {
                response.body()?.errorMessage
            }
        } else {
            response.body()?.errorMessage
        }
    }

    /**
     * A transport failure is only logged, so views filled by an earlier reply keep their values
     * and no order screen opens.
     */
    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        Log.e("quotesDetail", "Error")
    }
}
