package calvano.tradingo.view.HomeScreen

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment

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
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew

/**
 * Watchlist screen fragment. The last quote fetched for an instrument is kept in quotesAPIResponse
 * so that a later order action can open the order screen from it.
 */
class WatchList_Fragment : Fragment(), ItemListener,
    OnStartDragListener, QuotesListner, ShowFeedData,
    ConnectivityReceiver.ConnectivityReceiverListener {

    var high: java.util.ArrayList<String>? = null
    var low: java.util.ArrayList<String>? = null
    /**
     * Set only by a successful quote response in getQuotesDetailFromWatchList. Until then it is
     * null, and order actions do nothing.
     */
    var quotesAPIResponse: QuotesResponse? = null
    /**
     * Becomes true just before the order screen is started from the cached quote.
     */
    var orderPlacedFromWatchlist: Boolean = false

    // An order type of "NOT" only fetches the quote and shows its LTP; any other
    // order type opens the place-order screen for the instrument.
    fun getQuotesDetailFromWatchList(
        con: Context,
        rootObject: JSONObject,
        orderType: String,
        extraTextView: TextView
    ) {
        Log.e("QuoteCall","4")
        // Order actions never fetch a quote here. They rely on quotesAPIResponse from an earlier
        // "NOT" call for an instrument.
        if (orderType != "NOT") {
            try {
                // With no cached quote, no screen opens and nothing is reported.
                if (quotesAPIResponse != null) {
                    // A missing multiplier, precision or tick size becomes "0" so the float maths
                    // below still gets a numeric string.
                    val multiplier = if (quotesAPIResponse?.multiplier != null) {
                        quotesAPIResponse!!.multiplier
                    } else {
                        "0"
                    }

                    val decimalPrecision = if (quotesAPIResponse?.decimalPrecision != null) {
                        quotesAPIResponse!!.decimalPrecision
                    } else {
                        "0"
                    }

                    val tickSize = if (quotesAPIResponse?.tickSize != null) {
                        quotesAPIResponse!!.tickSize
                    } else {
                        "0"
                    }

                    val DeviderValue = setUpZeros(multiplier, decimalPrecision)
                    Log.e("DeviderValue", DeviderValue)


                    // toFloat throws NumberFormatException on a non-numeric string. The catch at
                    // the end swallows it, so the order screen is not opened.
                    val factor = tickSize.toFloat() / DeviderValue.toFloat()
                    Log.e("DeviderValue", factor.toString())

                    // activity!! throws once the fragment is detached. The catch at the end
                    // absorbs this too.
                    val finnifyintent = Intent(activity!!, PlaceOrderActivityTwoNew::class.java)
                    finnifyintent.putExtra("exchange", rootObject.getString("Exchange"))
                    finnifyintent.putExtra(
                        "exchSeg",
                        AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange"))
                    );
                    finnifyintent.putExtra("symbol", rootObject.getString("Token"))
                    finnifyintent.putExtra("token", rootObject.getString("Symbol"))
                    // Company names are read from the bottom sheet's heading views on the host
                    // activity, so that sheet must already be showing this instrument.
                    finnifyintent.putExtra(
                        "company_name",
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                    )
                    finnifyintent.putExtra(
                        "company_sub_name",
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                    )
                    finnifyintent.putExtra(
                        "trade_symbol",
                        rootObject.getString("tradSymbol")
                    );
                    // For NSE the order symbol is tradSymbol, a dash, then the quote's series; for
                    // example "ABC" and "EQ" give "ABC-EQ". BSE uses the heading text, and every
                    // other exchange uses the sub-heading text.
                    if (rootObject.getString("Exchange") == "NSE") {
                        finnifyintent.putExtra(
                            "trade_symbol_placeorder",
                            rootObject.getString("tradSymbol").plus("-") + quotesAPIResponse?.series
                        );
                    } else if (rootObject.getString("Exchange") == "BSE") {
                        finnifyintent.putExtra(
                            "trade_symbol_placeorder",
                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                        );
                    } else {
                        finnifyintent.putExtra(
                            "trade_symbol_placeorder",
                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                        );
                    }
                    finnifyintent.putExtra("last_trade_price", quotesAPIResponse?.ltp);
                    finnifyintent.putExtra("high", quotesAPIResponse?.high);
                    finnifyintent.putExtra("low", quotesAPIResponse?.low);
                    finnifyintent.putExtra("perchange", quotesAPIResponse?.perChange);
                    // The user id comes from shared preferences, not from the quote.
                    finnifyintent.putExtra(
                        "uid", MyPref.getValueFromSharedPrefrence(
                            activity!!,
                            "userid"
                        )
                    )
                    finnifyintent.putExtra("PreClose", quotesAPIResponse?.prvClose)


                    finnifyintent.putExtra("OrderType", orderType);
                    finnifyintent.putExtra("TickSize", quotesAPIResponse?.tickSize);
                    finnifyintent.putExtra("DecimalPrecision", quotesAPIResponse?.decimalPrecision);
                    // Multiplier carries the "0"-defaulted value. TickSize and DecimalPrecision
                    // above pass the raw quote fields, which may be null.
                    finnifyintent.putExtra("Multiplier", multiplier);
                    // The flag is set before startActivity, so it is already true when the new
                    // screen starts.
                    orderPlacedFromWatchlist = true
                    startActivity(finnifyintent)
                }
            } catch (e: Exception) {}
        } else {
            // Any missing JSON key makes getString throw JSONException. In the order branch above,
            // that exception is swallowed.
            Log.e("RootObject>>>>", rootObject.toString())
            val gson = Gson()
            val token = MyPref.getValueFromSharedPrefrence(con, "access_token")
            // The access token is read from shared preferences on every call.
            val apiInterface = RetrofitConfig.Companion_2.getRetrofitWithAccessToken(token, con).create(ApiInterface::class.java)
            // The whole instrument JSON is AES-encrypted with AppConfig.ENCRYPTION_KEY and sent as
            // the request string.
            val encrypted = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
            val App = encrypted?.replace("[\n]", "")
            Log.e("App1>>>>", App!!.toString())
            val App1 = encrypted?.replace("[\n]", "")
            apiInterface.getQuotesDetail(App1!!.toString()).enqueue(
                object : Callback<AuthResponse> {
                    // Only HTTP 200 is handled. Any other code leaves the views, extraTextView and
                    // the cached quote unchanged.
                    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                        if (response.code() == 200) {
                            // Both status "OK" and non-null data are required. body()!! assumes a
                            // 200 always carries a body.
                            if (response.body()!!.status.equals("OK") && response.body()!!.data != null) {
                                Log.e("WatchlistQuotes", AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY))
                                // The response data is encrypted and is turned back into JSON
                                // before Gson parses it. This local copy shadows the field inside
                                // the callback.
                                var quotesAPIResponse: QuotesResponse =
                                    gson.fromJson(
                                        AppConfig.getJSON_FromEncryptedString(
                                            response.body()!!.data.toString()
                                        ).toString(), QuotesResponse::class.java
                                    )
                                // Parsed a second time into the field, so a later order action for
                                // this instrument can open the order screen without another
                                // request.
                                this@WatchList_Fragment.quotesAPIResponse =
                                    gson.fromJson(
                                        AppConfig.getJSON_FromEncryptedString(
                                            response.body()!!.data.toString()
                                        ).toString(), QuotesResponse::class.java
                                    )
                                // The detail views are filled only when openValue exists in the
                                // current layout.
                                if (view!!.findViewById<LoaderTextView>(R.id.openValue) != null) {
                                    view!!.findViewById<LoaderTextView>(R.id.openValue)
                                        .setText(quotesAPIResponse?.openPrice)
                                    view!!.findViewById<LoaderTextView>(R.id.volumeValue)
                                        .setText(quotesAPIResponse?.tradeVolume)
                                    view!!.findViewById<LoaderTextView>(R.id.previousClose)
                                        .setText(quotesAPIResponse?.prvClose)
                                    view!!.findViewById<LoaderTextView>(R.id.averagePrice)
                                        .setText(quotesAPIResponse?.vwapAveragePrice)
                                    view!!.findViewById<LoaderTextView>(R.id.todaysLow)
                                        .setText(quotesAPIResponse?.low)
                                    view!!.findViewById<LoaderTextView>(R.id.todaysHigh)
                                        .setText(quotesAPIResponse?.high)
                                    view!!.findViewById<LoaderTextView>(R.id.weekLow)
                                        .setText(quotesAPIResponse?.yearlyLowPrice)
                                    view!!.findViewById<LoaderTextView>(R.id.weekHigh)
                                        .setText(quotesAPIResponse?.yearlyHighPrice)
                                    // The today bar runs from low to high and the 52-week bar from
                                    // yearly low to yearly high. Both mark the previous close; for
                                    // example, low 100, high 110 and close 105 put the thumb at
                                    // the midpoint.
                                    try {
                                        // A null or non-numeric value throws here. The remaining
                                        // bars are then left as they were, and the exception
                                        // message is logged.
                                        view!!.findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                            .setMin(quotesAPIResponse?.low!!.toFloat())
                                        view!!.findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                            .setMax(quotesAPIResponse?.high!!.toFloat())
                                        view!!.findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                            .setProgress(quotesAPIResponse?.prvClose!!.toFloat())
                                        view!!.findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                            .setMin(quotesAPIResponse?.yearlyLowPrice!!.toFloat())
                                        view!!.findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                            .setMax(quotesAPIResponse?.yearlyHighPrice!!.toFloat())
                                        view!!.findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                            .setProgress(quotesAPIResponse?.prvClose!!.toFloat())

                                    } catch (e: Exception) {
                                        Log.e("Exception1>>>", e.message)
                                    }
                                }
                                if (orderType != "NOT") {
                                    val multiplier = if (quotesAPIResponse?.multiplier != null) {
                                        quotesAPIResponse.multiplier
                                    } else {
                                        "0"
                                    }

                                    val decimalPrecision =
                                        if (quotesAPIResponse?.decimalPrecision != null) {
                                            quotesAPIResponse.decimalPrecision
                                        } else {
                                            "0"
                                        }

                                    val tickSize = if (quotesAPIResponse?.tickSize != null) {
                                        quotesAPIResponse.tickSize
                                    } else {
                                        "0"

                                    }

                                    val DeviderValue = setUpZeros(multiplier, decimalPrecision)
                                    Log.e("DeviderValue", DeviderValue)


                                    val factor = tickSize.toFloat() / DeviderValue.toFloat()
                                    Log.e("DeviderValue", factor.toString())

                                    val finnifyintent = Intent(
                                        activity!!, PlaceOrderActivityTwoNew::class.java
                                    )
                                    finnifyintent.putExtra(
                                        "exchange", rootObject.getString("Exchange")
                                    )
                                    finnifyintent.putExtra(
                                        "exchSeg",
                                        AppUtils.getExchangeSegmenteByExchangeName(
                                            rootObject.getString("Exchange")
                                        )
                                    );
                                    finnifyintent.putExtra("symbol", rootObject.getString("Token"))
                                    finnifyintent.putExtra("token", rootObject.getString("Symbol"))
                                    finnifyintent.putExtra(
                                        "company_name",
                                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                                    )
                                    finnifyintent.putExtra(
                                        "company_sub_name",
                                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                                    )
                                    finnifyintent.putExtra(
                                        "trade_symbol", rootObject.getString("tradSymbol")
                                    );
                                    if (rootObject.getString("Exchange") == "NSE") {
                                        finnifyintent.putExtra(
                                            "trade_symbol_placeorder", rootObject.getString(
                                                "tradSymbol"
                                            ).plus("-") + quotesAPIResponse?.series
                                        );
                                    } else if (rootObject.getString("Exchange") == "BSE") {
                                        finnifyintent.putExtra(
                                            "trade_symbol_placeorder",
                                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                                        );
                                    } else {
                                        finnifyintent.putExtra(
                                            "trade_symbol_placeorder",
                                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                                        );
                                    }
                                    finnifyintent.putExtra(
                                        "last_trade_price", quotesAPIResponse?.ltp
                                    );
                                    finnifyintent.putExtra("high", quotesAPIResponse?.high);
                                    finnifyintent.putExtra("low", quotesAPIResponse?.low);
                                    finnifyintent.putExtra(
                                        "perchange", quotesAPIResponse?.perChange
                                    );
                                    finnifyintent.putExtra(
                                        "uid", MyPref.getValueFromSharedPrefrence(
                                            activity!!,
                                            "userid"
                                        )
                                    )
                                    finnifyintent.putExtra(
                                        "PreClose", quotesAPIResponse?.prvClose
                                    )


                                    finnifyintent.putExtra("OrderType", orderType);
                                    finnifyintent.putExtra(
                                        "TickSize", quotesAPIResponse?.tickSize
                                    );
                                    finnifyintent.putExtra(
                                        "DecimalPrecision", quotesAPIResponse?.decimalPrecision
                                    );
                                    finnifyintent.putExtra("Multiplier", multiplier);
                                    startActivity(finnifyintent)
                                } else {
                                    // In the "NOT" path only the LTP is written back, to the
                                    // caller's text view. A quote with no LTP shows "0.0".
                                    if (quotesAPIResponse?.ltp == null) {
                                        extraTextView?.text = "0.0"
                                    } else {
                                        extraTextView?.text = quotesAPIResponse?.ltp
                                    }
                                }
                            }
                        }
                    }

                    // On a network failure only a log line is written. The text view and the
                    // cached quote keep their old values.
                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        Log.e("quotesDetail", "Error")
                    }
                }
            )
        }
    }

}
