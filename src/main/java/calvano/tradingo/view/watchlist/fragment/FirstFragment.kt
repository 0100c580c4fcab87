/*
 * Shows a quote sheet for one instrument: open, volume, previous close, average price, day and
 * yearly range and circuit limits as text, plus three seek bars placing the last traded price
 * within the day range, the yearly range and the circuit band. Values arrive by three routes:
 * cached quote lists held by WatchList or SearchActivity when the view is created, an encrypted
 * quotes request sent from onResume and chained to a market-picture request for the circuit
 * limits, and service broadcasts carrying live feed JSON or a bare last price. Receivers are
 * registered in onResume and unregistered in onPause, so live updates reach the sheet only while
 * it is resumed, and onStop blanks every field. Arguments must come from the four-string
 * newInstance before the view is created, since onViewCreated reads them with non-null assertions.
 */
package calvano.tradingo.view.watchlist.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.warkiz.widget.IndicatorSeekBar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.ShowMarketPictureResponse
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.watchlist.WatchList
import java.util.Locale

/**
 * Implements ShowFeedData so a holder of this fragment can push a feed payload through
 * getUpdatedFeed; every other update arrives through the receivers or the network callbacks below.
 */
class FirstFragment : Fragment(), ShowFeedData {

    /**
     * Instrument token, sent as Symbol in both requests and matched against the tk field of cached
     * and live quotes; filled from arguments in onViewCreated.
     */
    var token = ""
    var userid = ""
    /**
     * Exchange code, empty until onViewCreated, which is why onResume skips the request while it
     * is still empty; NFO and BFO also hide the yearly range row.
     */
    var exchange = ""
    var cont: Context? = null

    /**
     * Shared by every instance: each holds the raw, still-encrypted data string of the last
     * successful reply, quotes and market picture respectively, so whichever instance answered
     * last is what remains.
     */
    companion object {
        var showMarketPictureResponseFirstFrag = ""
        var quotesResponseFirstFrag = ""
    }

    /**
     * Called on an existing instance but returns a new one; clears both cached replies so a new
     * sheet starts without the previous instrument's data, and packs the four values onViewCreated
     * reads. updatedFor picks which cached list, WATCHLIST or SEARCH, seeds the fields.
     */
    fun newInstance(userid: String, exchange: String, token: String, updatedFor: String): FirstFragment {
        showMarketPictureResponseFirstFrag = ""
        quotesResponseFirstFrag = ""
        val fragment = FirstFragment()
        val args = Bundle()
        args.putSerializable("userid", userid)
        args.putSerializable("exchange", exchange)
        args.putSerializable("token", token)
        args.putString("updatedFor", updatedFor)
        fragment.arguments = args
        return fragment
    }


    /**
     * Reads only the first object of the JSON array and, when it has ltp, writes that price into
     * the open-value field; an empty array or non-array text makes the parser throw JSONException,
     * which is declared rather than caught.
     */
    @Throws(JSONException::class)
    override fun getUpdatedFeed(data: String) {
        Log.e("Return FirstFrag", data)
        val jsonObject = JSONArray(data).getJSONObject(0)
        if (jsonObject.has("ltp")) {
            requireView().findViewById<LoaderTextView>(R.id.openValue).text = jsonObject.getString("ltp")
        }

    }

    /**
     * Stores the whole QuotesResponse under the key data; onViewCreated reads none of it and looks
     * only for the keys set by the four-string newInstance.
     */
    fun newInstance(response: QuotesResponse): FirstFragment {
        val fragment = FirstFragment()
        val args = Bundle()
        args.putSerializable("data", response)
        fragment.arguments = args
        cont = context
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tab_fragment_one, container, false)
    }


    /**
     * Each getString result is asserted non-null, so a bundle lacking userid, exchange, token or
     * updatedFor throws here before anything is shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userid = arguments!!.getString("userid")!!
        exchange = arguments!!.getString("exchange")!!
        token = arguments!!.getString("token")!!
        var updatedFor = arguments!!.getString("updatedFor")!!
        // Derivative segments get no yearly range row, so the layout drops it entirely rather than
        // showing empty values.
        if (exchange == "NFO" || exchange == "BFO"){
            requireView().findViewById<LinearLayout>(R.id.weekLowHighLayout).visibility = View.GONE
        }
        var rootObject = JSONObject()
        rootObject.put("Exchange", exchange)
        rootObject.put("Symbol", token)
        rootObject.put("uid", MyPref.getValueFromSharedPrefrence(activity!!, "userid"))
        Log.e("QuotesObject>>>>", rootObject.toString())


        Log.e(">>>UPDATED FOR>>>", updatedFor)
        // Seeds the fields from quotes the calling screen already loaded, so the sheet shows
        // values before any network reply. Every entry is scanned; if two entries share the token,
        // the later entry's values remain. Any other updatedFor value leaves the fields empty
        // until a reply or broadcast arrives.
        if (updatedFor == "WATCHLIST") {
            if (WatchList.Object.quotesValueArrayList != null) {
                for (i in 0..WatchList.Object.quotesValueArrayList!!.size - 1) {
                    Log.e("QuotesValueWatchList", "" + WatchList.Object.quotesValueArrayList.size)
                    if (token == WatchList.Object.quotesValueArrayList[i].tk) {
                        requireView().findViewById<LoaderTextView>(R.id.openValue).text =
                            WatchList.Object.quotesValueArrayList[i].op
                        requireView().findViewById<LoaderTextView>(R.id.volumeValue).text =
                            WatchList.Object.quotesValueArrayList[i].v
                        requireView().findViewById<LoaderTextView>(R.id.previousClose).text =
                            WatchList.Object.quotesValueArrayList[i].c


                        requireView().findViewById<LoaderTextView>(R.id.averagePrice).text =
                            WatchList.Object.quotesValueArrayList[i].ap
                        requireView().findViewById<LoaderTextView>(R.id.todaysLow).text =
                            WatchList.Object.quotesValueArrayList[i].lo

                        requireView().findViewById<LoaderTextView>(R.id.todaysHigh).text =
                            WatchList.Object.quotesValueArrayList[i].h

                        requireView().findViewById<LoaderTextView>(R.id.weekLow).text =
                            WatchList.Object.quotesValueArrayList[i].yl

                        requireView().findViewById<LoaderTextView>(R.id.weekHigh).text =
                            WatchList.Object.quotesValueArrayList[i].yh

                        requireView().findViewById<LoaderTextView>(R.id.lowCircuit).text =
                            WatchList.Object.quotesValueArrayList[i].lcl

                        requireView().findViewById<LoaderTextView>(R.id.upperCircuit).text =
                            WatchList.Object.quotesValueArrayList[i].ucl


                    }
                }
            }

        } else if (updatedFor == "SEARCH") {
            // Same field mapping as the watchlist branch, taken from the search screen's quote
            // list instead.
            if (SearchActivity.Object.quotesValueArrayListSearch != null) {
                for (i in 0..SearchActivity.Object.quotesValueArrayListSearch.size - 1) {
                    Log.e("QuotesValueSizeSearch", "" + SearchActivity.Object.quotesValueArrayListSearch.toString())
                    if (token == SearchActivity.Object.quotesValueArrayListSearch[i].tk) {
                        requireView().findViewById<LoaderTextView>(R.id.openValue).text =
                            SearchActivity.Object.quotesValueArrayListSearch[i].op
                        requireView().findViewById<LoaderTextView>(R.id.volumeValue).text =
                            SearchActivity.Object.quotesValueArrayListSearch[i].v
                        requireView().findViewById<LoaderTextView>(R.id.previousClose).text =
                            SearchActivity.Object.quotesValueArrayListSearch[i].c

                        requireView().findViewById<LoaderTextView>(R.id.averagePrice).text =
                            SearchActivity.Object.quotesValueArrayListSearch[i].ap
                        requireView().findViewById<LoaderTextView>(R.id.todaysLow).text =
                            SearchActivity.Object.quotesValueArrayListSearch[i].lo

                        requireView().findViewById<LoaderTextView>(R.id.todaysHigh).text =
                            SearchActivity.Object.quotesValueArrayListSearch[i].h

                        requireView().findViewById<LoaderTextView>(R.id.weekLow).text =
                            SearchActivity.Object.quotesValueArrayListSearch[i].yl

                        requireView().findViewById<LoaderTextView>(R.id.weekHigh).text =
                            SearchActivity.Object.quotesValueArrayListSearch[i].yh

                        requireView().findViewById<LoaderTextView>(R.id.lowCircuit).text =
                            SearchActivity.Object.quotesValueArrayListSearch[i].lcl

                        requireView().findViewById<LoaderTextView>(R.id.upperCircuit).text =
                            SearchActivity.Object.quotesValueArrayListSearch[i].ucl

                    }
                }
            }
        }

    }


//Broadcast Receiver

    private val receiveFromService: BroadcastReceiver = object : BroadcastReceiver() {
        // Handles the bare last-price broadcast: only method LTP acts, moving all three bars to
        // the price, so ltp "101.5" sets progress 101.5 on each. A missing extra, a non-numeric
        // price or a view already gone throws inside the try and is only logged.
        override fun onReceive(context: Context, intent: Intent) {
            val ltp = intent.getStringExtra("ltp")
            val name = intent.getStringExtra("method")
            Log.e("FirstFragSearch", ltp + name)
            if (name == "LTP") {
                try {
                    requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(ltp!!.toFloat())
                    requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(ltp!!.toFloat())
                    requireView().findViewById<IndicatorSeekBar>(R.id.circuitSeekBar).setProgress(ltp!!.toFloat())
                } catch (e: Exception) {
                    Log.e("SearchException", e.toString())
                }
            }

        }
    }

    private val receiveFromServiceFromWatchlist: BroadcastReceiver = object : BroadcastReceiver() {
        // Moves only the day-range bar to the price; any failure, including a missing view or
        // unparsable price, is dropped without logging.
        override fun onReceive(context: Context, intent: Intent) {
            val ltp = intent.getStringExtra("ltp")
            val name = intent.getStringExtra("method")
            if (name == "LTP") {
                try {
                    requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(ltp!!.toFloat())
                } catch (e: Exception) {
                }
            }
        }
    }

    private val receiveFromServiceLiveFeed: BroadcastReceiver = object : BroadcastReceiver() {
        // Applies live feed JSON, an array of quote objects, to this sheet. Only objects whose tk
        // equals this fragment's token are used, and each field is written only when present and
        // non-empty, so a partial tick leaves earlier values in place.
        override fun onReceive(context: Context, intent: Intent) {
            val ltp = intent.getStringExtra("ltp")
            val name = intent.getStringExtra("method")
            val liveFeedData = intent.getStringExtra("liveFeedData")
            // A fragment whose view is gone (its sheet replaced) shows nothing.
            if (view == null) return
            if (liveFeedData != null) {
                Log.e("LiveFeedDataFirstFrag", liveFeedData.toString())
                if (name == "liveFeedData") {
                    Log.e("TokenInFirst", token)
                    val values = JSONArray(liveFeedData)
                    for (i in 0 until values.length()) {
                        val getObject = values.getJSONObject(i)
                        if (getObject.has("tk") && getObject.getString("tk") == token) {
                            Log.e("QUOTES ARRAY", getObject.toString())
                            if (getObject.has("op") && getObject.getString("op") != "")
                                requireView().findViewById<LoaderTextView>(R.id.openValue).text =
                                    getObject.optString("op")

                            if (getObject.has("v") && getObject.getString("v") != "")
                                requireView().findViewById<LoaderTextView>(R.id.volumeValue).text =
                                    getObject.optString("v")

                            if (getObject.has("c") && getObject.getString("c") != "")
                                requireView().findViewById<LoaderTextView>(R.id.previousClose).text =
                                    getObject.optString("c")

                            if (getObject.has("ap") && getObject.getString("ap") != "")
                                requireView().findViewById<LoaderTextView>(R.id.averagePrice).text =
                                    getObject.optString("ap")

                            // The day low also becomes the day bar's minimum, and the high below
                            // becomes its maximum, keeping the bar's range in step with the text.
                            if (getObject.has("lo") && getObject.getString("lo") != ""){
                                requireView().findViewById<LoaderTextView>(R.id.todaysLow).text =
                                    getObject.optString("lo")

                                requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(
                                    getObject.optString("lo").toFloat())
                            }


                            if (getObject.has("h") && getObject.getString("h") != ""){
                                requireView().findViewById<LoaderTextView>(R.id.todaysHigh).text =
                                    getObject.optString("h")
                                requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMax(
                                    getObject.optString("h").toFloat())
                            }


                            // Circuit limits are rounded to two decimals by formatting with
                            // Locale.US, which keeps a dot as the separator so toFloat can parse
                            // the text back; lcl 95.456 shows as 95.456 but sets the minimum to
                            // 95.46.
                            if (getObject.has("lcl") && getObject.getString("lcl") != ""){
                                requireView().findViewById<LoaderTextView>(R.id.lowCircuit).text =
                                    getObject.optString("lcl")
                                requireView().findViewById<IndicatorSeekBar>(R.id.circuitSeekBar).setMin(
                                    String.format(Locale.US, "%.2f",
                                    getObject.optString("lcl").toFloat()).toFloat())
                            }



                            if (getObject.has("ucl") && getObject.getString("ucl") != ""){
                                requireView().findViewById<LoaderTextView>(R.id.upperCircuit).text =
                                    getObject.optString("ucl")
                                requireView().findViewById<IndicatorSeekBar>(R.id.circuitSeekBar).setMax(
                                    String.format(Locale.US, "%.2f",
                                        getObject.optString("ucl").toFloat()).toFloat())
                            }


                            if (getObject.has("lo") && getObject.getString("lo") != "")
                                requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(
                                    getObject.getString("lo").toFloat())

                            if (getObject.has("h") && getObject.getString("h") != "")
                                requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMax(
                                    getObject.getString("h").toFloat())

                            // The last traded price is applied after all bounds, moving the day,
                            // yearly and circuit bars to the same value.
                            if (getObject.has("ltp") && getObject.getString("ltp") != "") {
                                Log.e("LTP IN Quotes", getObject.getString("ltp").toString())
                                requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                    .setProgress(getObject.getString("ltp").toFloat())

                                requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                    .setProgress(getObject.getString("ltp").toFloat())

                                requireView().findViewById<IndicatorSeekBar>(R.id.circuitSeekBar)
                                    .setProgress(getObject.getString("ltp").toFloat())


                            }

                        }

                    }
                }
            }
        }
    }



//Set and get Quote detail


    override fun onResume() {
        // Receivers are attached to the activity on every resume and removed in onPause, keeping
        // registrations paired. From Android O the not-exported flag restricts them to broadcasts
        // sent from within this app.
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("return.response")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity!!.registerReceiver(receiveFromService, filter, Context.RECEIVER_NOT_EXPORTED)
        else activity!!.registerReceiver(receiveFromService, filter)
        filter.addAction("return.response2")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity!!.registerReceiver(receiveFromServiceFromWatchlist, filter, Context.RECEIVER_NOT_EXPORTED)
        else activity!!.registerReceiver(receiveFromServiceFromWatchlist, filter)
        filter.addAction("return.liveFeedData")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity!!.registerReceiver(receiveFromServiceLiveFeed, filter, Context.RECEIVER_NOT_EXPORTED)
        else activity!!.registerReceiver(receiveFromServiceLiveFeed, filter)

        // exchange is still empty until onViewCreated has run, and the request needs it.
        if(exchange != "") {
            val rootObject = JSONObject()
            rootObject.put("Exchange", exchange)
            rootObject.put("Symbol", token)
            rootObject.put("uid", MyPref.getValueFromSharedPrefrence(activity!!, "userid"))
            Log.e("QuotesObject>>>>", rootObject.toString())

            // The quote request starts after a 100 ms delay on the current thread's looper;
            // activity is checked again because the fragment may have been detached in that
            // interval.
            Handler().postDelayed({
                if (activity != null) {
                    getQuotesDetail(activity!!, rootObject)
                }
            }, 100)
        }


    }

    /**
     * Unregistering mirrors onResume so no receiver writes into the view while the fragment is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        try {
            activity!!.unregisterReceiver(receiveFromService)
            activity!!.unregisterReceiver(receiveFromServiceFromWatchlist)
            activity!!.unregisterReceiver(receiveFromServiceLiveFeed)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
    }

    /**
     * Blanks every text field and zeroes all three bars, so a sheet shown again shows nothing
     * stale until fresh data arrives; the bar resets sit in a try so an exception from the seek
     * bar library does not abort onStop.
     */
    override fun onStop() {
        super.onStop()

        requireView().findViewById<LoaderTextView>(R.id.openValue).text = ""
        requireView().findViewById<LoaderTextView>(R.id.volumeValue).text = ""
        requireView().findViewById<LoaderTextView>(R.id.previousClose).text = ""
        requireView().findViewById<LoaderTextView>(R.id.averagePrice).text = ""
        requireView().findViewById<LoaderTextView>(R.id.todaysLow).text = ""
        requireView().findViewById<LoaderTextView>(R.id.todaysHigh).text = ""
        requireView().findViewById<LoaderTextView>(R.id.weekLow).text = ""
        requireView().findViewById<LoaderTextView>(R.id.weekHigh).text = ""
        requireView().findViewById<LoaderTextView>(R.id.lowCircuit).text = ""
        requireView().findViewById<LoaderTextView>(R.id.upperCircuit).text = ""
        try{
            requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(0f)
            requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMax(0f)
            requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(0f)

            requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMin(0f)
            requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMax(0f)
            requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(0f)

            requireView().findViewById<IndicatorSeekBar>(R.id.circuitSeekBar).setMin(0f)
            requireView().findViewById<IndicatorSeekBar>(R.id.circuitSeekBar).setMax(0f)
            requireView().findViewById<IndicatorSeekBar>(R.id.circuitSeekBar).setProgress(0f)
        }catch (e:Exception){}

    }

    /**
     * Sends the request JSON encrypted with AesKotlin under AppConfig.ENCRYPTION_KEY through a
     * Retrofit client built with the stored access token. The reply's data field is encrypted too
     * and is decoded by AppConfig.getJSON_FromEncryptedString before Gson maps it to
     * QuotesResponse. On success it chains showMarketPicture with the last traded price, so the
     * circuit bar is filled only after the quote reply.
     */
    fun getQuotesDetail(con: Context, rootObject: JSONObject) {
        // Stays empty unless every seek bar call below succeeds; an empty value later makes the
        // circuit bar's progress parse fail, which showMarketPicture catches.
        var ltp = ""
        var gson = Gson()
        var access_token = MyPref.getValueFromSharedPrefrence(con, "access_token")
        var retrofit = RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)
        val request = rootObject.toString()
        var App1 = AesKotlin.encrypt(request, AppConfig.ENCRYPTION_KEY)
        App1 = App1.replace("[\n]", "");
        Log.e("App1>>>>", App1.toString())
        App1 = App1.replace("[\n]", "");
        val call = retrofit.getQuotesDetail(App1.toString())
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // A reply reaching a fragment whose view is gone (another scrip opened) is dropped.
                if (view == null) return
                // Only a 200 reply with status OK updates the sheet and starts the market-picture
                // call; any other code or status ends the chain here.
                if (response.code() == 200) {

                    if (response.body()!!.status == "OK") {
                        // When data is null no field changes, yet showMarketPicture still runs,
                        // with an empty price.
                        if (response.body()!!.data != null) {
                            var decrypted = AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY)
                            Log.e("QuotesResOnFirst", decrypted)
                            // Keeps the still-encrypted data string in the shared field, not the
                            // decrypted text logged above.
                            quotesResponseFirstFrag = response.body()!!.data.toString()
                            val quotesResponse = gson.fromJson(
                                AppConfig.getJSON_FromEncryptedString(
                                    response.body()!!.data.toString()
                                ).toString(), QuotesResponse::class.java
                            )
                            if (requireView().findViewById<LoaderTextView>(R.id.openValue) != null) {
                                requireView().findViewById<LoaderTextView>(R.id.openValue).text =
                                    quotesResponse?.openPrice
                                requireView().findViewById<LoaderTextView>(R.id.volumeValue).text =
                                    quotesResponse?.tradeVolume
                                requireView().findViewById<LoaderTextView>(R.id.previousClose).text =
                                    quotesResponse?.prvClose
                                requireView().findViewById<LoaderTextView>(R.id.averagePrice).text =
                                    quotesResponse?.vwapAveragePrice
                                requireView().findViewById<LoaderTextView>(R.id.todaysLow).text =
                                    quotesResponse?.low
                                requireView().findViewById<LoaderTextView>(R.id.todaysHigh).text =
                                    quotesResponse?.high
                                requireView().findViewById<LoaderTextView>(R.id.weekLow).text =
                                    quotesResponse?.yearlyLowPrice
                                requireView().findViewById<LoaderTextView>(R.id.weekHigh).text =
                                    quotesResponse?.yearlyHighPrice
                                    // Bounds are set before progress on each bar; any null or
                                    // non-numeric value aborts the remaining bar updates and
                                    // leaves ltp empty. For example low 98, high 104 and ltp 101
                                    // give the day bar range 98 to 104 with progress at its
                                    // midpoint.
                                    try {
                                        requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMin(quotesResponse!!.low!!.toFloat())
                                        requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setMax(quotesResponse!!.high!!.toFloat())
                                        requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).setProgress(quotesResponse.ltp!!.toFloat())

                                        requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMin(quotesResponse.yearlyLowPrice!!.toFloat())
                                        requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setMax(quotesResponse.yearlyHighPrice!!.toFloat())
                                        requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar).setProgress(quotesResponse.ltp!!.toFloat())
                                        ltp = quotesResponse?.ltp.toString()
                                    } catch (e: Exception) {
                                    }

                            }
                        }
                        showMarketPicture(con, rootObject, ltp)
                        return
                    }
                }
                response.body()?.errorMessage
            }

            // A network failure is only logged; the fields keep whatever the cached lists or
            // broadcasts already set.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("quotesDetail", "Error")
            }

        })
    }

    /**
     * Sends the same encrypted request to the market-picture endpoint and fills the circuit
     * limits, which getQuotesDetail does not set. Ltp is the price captured there and becomes the
     * circuit bar's progress.
     */
    @Throws(Exception::class)
    fun showMarketPicture(con: Context, rootObject: JSONObject, Ltp: String) {
        var gson = Gson()
        var access_token = MyPref.getValueFromSharedPrefrence(con, "access_token")
        var retrofit = RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)
        val request = rootObject.toString()
        var App1 = AesKotlin.encrypt(request, AppConfig.ENCRYPTION_KEY)
        App1 = App1.replace("[\n]", "");
        Log.e("App1>>>>", App1.toString())
        App1 = App1.replace("[\n]", "");
        val call = retrofit.showMarketPicture(App1.toString())
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                if (response.code() == 200) {
                    if (response.body()!!.status == "OK") {
                        val quotesResponse = response.body()!!
                        // Caches the raw encrypted data in the shared companion field before
                        // parsing.
                        showMarketPictureResponseFirstFrag = response.body()?.data.toString()
                        val marketPictureRes = gson.fromJson(
                            AppConfig.getJSON_FromEncryptedString(
                                response.body()?.data.toString()
                            ).toString(), ShowMarketPictureResponse::class.java
                        )
                        Log.e("MarketShareSecond", marketPictureRes.toString())

                            try {
                                // Commas are stripped so grouped numbers parse: an upper limit of
                                // "1,234.567" shows as 1234.567 and becomes the bar maximum
                                // 1234.57 after two-decimal rounding.
                                if (requireView().findViewById<LoaderTextView>(R.id.lowCircuit) != null) {
                                    requireView().findViewById<LoaderTextView>(R.id.lowCircuit).text =
                                        marketPictureRes?.lowercircuitlimit?.replace(",", "")
                                    requireView().findViewById<IndicatorSeekBar>(R.id.circuitSeekBar).setMin(String.format(Locale.US, "%.2f",marketPictureRes?.lowercircuitlimit?.replace(",", "")!!.toFloat()).toFloat())
                                }
                                if (requireView().findViewById<LoaderTextView>(R.id.upperCircuit) != null) {
                                    requireView().findViewById<LoaderTextView>(R.id.upperCircuit).text =
                                        marketPictureRes?.highercircuitlimit?.replace(",", "")
                                    requireView().findViewById<IndicatorSeekBar>(R.id.circuitSeekBar).setMax(String.format(Locale.US, "%.2f",marketPictureRes?.highercircuitlimit?.replace(",","")!!.toFloat()).toFloat())
                                }

                                // With an empty Ltp, toFloat throws and the catch returns after
                                // the limit texts and bounds are already shown.
                                requireView().findViewById<IndicatorSeekBar>(R.id.circuitSeekBar)
                                    .setProgress(Ltp.toFloat())
                                return
                            } catch (e: Exception) {
                                return
                            }

                    }
                }
                response.body()?.errorMessage
            }

            // A failed call is only logged; the circuit fields keep any values from the live feed.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("showMarketPicture", "Error")
            }

        })
    }



}
