/*
 * Fills a five-row, six-column grid of text cells, plus two totals in row six, for the one
 * instrument whose token arrives in the fragment arguments, and turns taps on its rows into order
 * screens. onViewCreated reads the arguments and starts showMarketPictureNew, which waits for
 * FirstFragment's static encrypted snapshot and writes it into the grid once. It then opens a
 * websocket subscription for the token. After that, ReceivefromFeed, registered from onStart and
 * onResume and dropped in onPause, overwrites the same cells with each "getLiveFeed" broadcast
 * whose "tk" equals token. A tap on a buy or sell row sends the shared
 * AppUtils.rootObjectForMarketDepth, encrypted, to getQuotesDetail, fills the quote statistics and
 * seek bars from the reply and starts PlaceOrderActivityTwoNew with the tapped row's price
 * prefilled through AppUtils.
 */
package calvano.tradingo.view.watchlist.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.warkiz.widget.IndicatorSeekBar

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.ShowMarketPictureResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * Apart from token, the data this fragment works with lives in static fields of FirstFragment and
 * AppUtils: the snapshot it shows, the request body for a row tap and the prefill values. Anything
 * that changes those fields between calls changes what this fragment shows or sends.
 */
class Second : Fragment() {

    var context: Void? = null

    /**
     * Holds the instrument token from the arguments. It is empty until onViewCreated sets it, and
     * the receiver compares each tick's "tk" against it, so while it is empty no tick with a
     * non-empty "tk" updates the grid.
     */
    var token: String = ""

    /**
     * Runs on the main thread for each "return.liveFeed" broadcast while registered. The "data"
     * extra is expected to be a JSON array string of tick objects. Every object is checked on its
     * own, so one array can carry ticks for several tokens and only the matching ones are written.
     */
    private val ReceivefromFeed = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both extras are read with getStringExtra, which gives null when an extra is absent;
            // toString() turns that null into the text "null" for the log lines only.
            Log.e("MarketDepthInSecondFrag", intent.getStringExtra("method").toString())
            val res = intent.getStringExtra("data")
            val hm = intent.getStringExtra("method")

            Log.e("BroadCastWatchList", res.toString())
            Log.e("BroadRecieve", hm.toString())

            // Only the "getLiveFeed" method is handled; any other method value, or a missing one,
            // leaves the grid untouched.
            if (hm == "getLiveFeed") {
                val arr = JSONArray(res)
                try {
                    // Elements are handled in array order. Apart from the two total conversions,
                    // which catch their own NumberFormatException, an exception in any step, for
                    // example requireView() failing because the view is gone, jumps to the outer
                    // catch and skips the rest of the array.
                    for (i in 0 until arr.length()) {
                        val dataObj = arr.getJSONObject(i)
                        Log.e("MarketDepthObj", token + " " + dataObj.toString())

                        // live feed
                        if (dataObj!!.has("tk") && dataObj!!.getString("tk") == token) {
                            // A tick is written only when it carries "sno1". A matching tick
                            // without that key is skipped whole, even if it has other keys used
                            // below such as "bp".
                            if (dataObj.has("sno1")) {


                                // Column 1 takes "bno" through "bno4" for rows 1 to 5, the same
                                // cells showMarketPictureNew fills from borders1 to borders5.
                                // optString gives "" for an absent key, so a tick that has "sno1"
                                // but lacks, say, "bno3" blanks row 4 of this column.
                                requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_1).setText(dataObj.optString("bno"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_1).setText(dataObj.optString("bno1"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_1).setText(dataObj.optString("bno2"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_1).setText(dataObj.optString("bno3"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_1).setText(dataObj.optString("bno4"))

                                // Column 2 takes "bq" to "bq4", overwriting the cells the snapshot
                                // filled from bqty1 to bqty5. Its row-6 total comes from "tbq"
                                // below.
                                requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_2).setText(dataObj.optString("bq"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_2).setText(dataObj.optString("bq1"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_2).setText(dataObj.optString("bq2"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_2).setText(dataObj.optString("bq3"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_2).setText(dataObj.optString("bq4"))


                                // Column 3 takes "bp" to "bp4". The buy-row click handlers read
                                // these cells' text at tap time, so after such a tick a tap on
                                // buyRow2 sends the "bp1" value, not the snapshot's bprice2.
                                requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_3).setText(dataObj.optString("bp"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_3).setText(dataObj.optString("bp1"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_3).setText(dataObj.optString("bp2"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_3).setText(dataObj.optString("bp3"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_3).setText(dataObj.optString("bp4"))

                                // optString returns "" for a missing key, and "".toDouble() throws.
                                // That total cell then keeps its previous text, and the rest of
                                // this tick and any later ticks in the array are still written.
                                try {
                                    requireView().findViewById<FiraSans_TextView>(R.id.row_6Col_2).setText(
                                        String.format(
                                            "%.2f",
                                            dataObj.optString("tbq").toDouble()
                                        )
                                    )
                                } catch (e: NumberFormatException) {
                                }

                                // Column 4 takes "sp" to "sp4", replacing sprice1 to sprice5 from
                                // the snapshot. These are the cells the sell-row handlers read as
                                // the prefill price.
                                requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_4).setText(dataObj.optString("sp"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_4).setText(dataObj.optString("sp1"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_4).setText(dataObj.optString("sp2"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_4).setText(dataObj.optString("sp3"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_4).setText(dataObj.optString("sp4"))

                                // The value is formatted with two decimals in the default locale,
                                // for example "1500" becomes "1500.00", and "123456789" becomes
                                // "123456789.00".
                                try {
                                    requireView().findViewById<FiraSans_TextView>(R.id.row_6Col_3).setText(
                                        String.format(
                                            "%.2f",
                                            dataObj.optString("tsq").toDouble()
                                        )
                                    )
                                } catch (e: NumberFormatException) {
                                }

                                // Column 5 takes "bs" to "bs4", overwriting the snapshot's sqty1
                                // to sqty5 in rows 1 to 5.
                                requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_5).setText(dataObj.optString("bs"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_5).setText(dataObj.optString("bs1"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_5).setText(dataObj.optString("bs2"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_5).setText(dataObj.optString("bs3"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_5).setText(dataObj.optString("bs4"))

                                // Column 6 takes "sno" to "sno4", overwriting sorders1 to
                                // sorders5. The "sno1" key tested above is the row 2 value of this
                                // column.
                                requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_6).setText(dataObj.optString("sno"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_6).setText(dataObj.optString("sno1"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_6).setText(dataObj.optString("sno2"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_6).setText(dataObj.optString("sno3"))
                                requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_6).setText(dataObj.optString("sno4"))

                            }
                        }
                    }// end loop here
                } catch (e: Exception) {
                    // The catch only logs e.message. Cells already written from this array before
                    // the failure keep their new text, so one tick can be left half applied, for
                    // example with column 3 updated and column 4 still showing older prices.
                    Log.e("SearchException", e.message)
                }
            }

        }
    }

    /**
     * Builds a fresh Second rather than configuring this one, so it has to be called on an
     * existing instance. onViewCreated later reads userid, exchange and token with getString; this
     * returns the values stored here with putSerializable because they are Strings.
     */
    fun newInstance(userid: String, exchange: String, token: String, updatedFor: String): Second {
        val f1 = Second()
        val args = Bundle()
        args.putSerializable("userid", userid)
        args.putSerializable("exchange", exchange)
        args.putSerializable("token", token)
        args.putString("updatedFor", updatedFor)
        f1.setArguments(args)
        return f1
    }

    /**
     * Inflates tab_fragment_two without attaching it, since the fragment manager adds the returned
     * view to container itself. Every cell, row and seek bar id used in this class is looked up in
     * that layout through requireView().
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.tab_fragment_two, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("TradeBookFrag", "Created")
    }

    /**
     * Runs after onCreateView and before onStart, so token is set here before onStart registers
     * the receiver that compares every tick against it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! calls require the fragment to have been created with arguments holding userid,
        // exchange and token, as newInstance does; a missing Bundle or key throws
        // NullPointerException here.
        val userid = arguments!!.getString("userid")!!
        val exchange = arguments!!.getString("exchange")!!
        token = arguments!!.getString("token")!!

        if(activity!=null){
            val rootObject = JSONObject().apply {
                put("Exchange", exchange)
                put("Symbol", token)
                put("uid", userid)
            }
            // Starts the one-second polling for FirstFragment's snapshot. It returns at once,
            // posting to the main looper when the snapshot is not there yet, so the websocket
            // connection below is opened without waiting for the snapshot.
            showMarketPictureNew(activity!!)

            // SOCKET
            val method = AppUtils.getExchangeSegmenteByExchangeName(exchange) + "|" + token
            // The subscription string joins the exchange segment from AppUtils and the token with
            // "|", so a segment S and token 2885 give "S|2885". The session id and user id come
            // from shared preferences under "userSessionId" and "userid". This class itself reads
            // ticks only from the "return.liveFeed" broadcast handled by ReceivefromFeed.
            WebsocketClient.connect_to_server(
                activity!!,
                method,
                MyPref.getValueFromSharedPrefrence(activity!!, "userSessionId"),
                MyPref.getValueFromSharedPrefrence(activity!!, "userid"),
                true
            )



        }

    }

    /**
     * From Android 8 on the receiver is registered as not exported, so only broadcasts from inside this app reach
     * it.
     */
    override fun onStart() {
        super.onStart()
        // The filter holds only "return.liveFeed", the action ReceivefromFeed listens for, and
        // activity!! throws if the fragment is not attached when onStart runs.
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.liveFeed")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity!!.registerReceiver(ReceivefromFeed, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        else activity!!.registerReceiver(ReceivefromFeed, intentFilter)
    }

    /**
     * Registers the same receiver and filter as onStart, so after onPause has unregistered it,
     * ticks reach the grid again when the fragment resumes without passing through onStart.
     */
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.liveFeed")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity!!.registerReceiver(ReceivefromFeed, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        else activity!!.registerReceiver(ReceivefromFeed, intentFilter)
    }

    /**
     * Broadcasts sent while the fragment is paused are not delivered to the receiver, so the grid
     * catches up only with the next matching tick after onResume. Only the "Receiver not
     * registered" IllegalArgumentException is swallowed; any other IllegalArgumentException is
     * thrown again to the caller.
     */
    override fun onPause() {
        super.onPause()
        try {
            activity!!.unregisterReceiver(ReceivefromFeed)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
    }


    private lateinit var watchListViewModel: WatchListActivityViewModel

    suspend fun getData(userid: String, exchange: String, token: String) {
        if (watchListViewModel != null && activity != null) {
            watchListViewModel.showMarketPicture(
                activity!!.applicationContext,
                userid,
                exchange,
                token
            ).observe(this, Observer { })
        }
    }

    /**
     * This polls on the main looper once every 1000 ms until FirstFragment has stored its
     * encrypted snapshot, and stops once this fragment's view is gone (another scrip opened).
     */
    fun showMarketPictureNew(con: Context) {
        // Because this check runs first on every call, including the delayed ones, every
        // requireView() call further down runs with a view present and does not throw
        // IllegalStateException.
        if (view == null) return
        // An empty string means FirstFragment has not stored a snapshot yet. Each check that finds
        // it empty queues exactly one new 1000 ms callback, so one chain of calls has only one
        // poll pending at a time.
        if (FirstFragment.showMarketPictureResponseFirstFrag == "") {
            // The lambda captures con and this fragment. con is passed on unchanged, so the click
            // handlers created once the snapshot arrives use the same Context given by
            // onViewCreated.
            Handler(Looper.getMainLooper()).postDelayed({
                showMarketPictureNew(con)
            }, 1000)
        } else {
            val gson = Gson()
            // The static string is decrypted by AppConfig.getJSON_FromEncryptedString and the text
            // of the result is parsed by Gson into ShowMarketPictureResponse; Gson leaves any
            // field absent from that JSON as null.
            var response: ShowMarketPictureResponse = gson.fromJson(
                AppConfig.getJSON_FromEncryptedString(
                    FirstFragment.showMarketPictureResponseFirstFrag
                ).toString(), ShowMarketPictureResponse::class.java
            )

            // From here the snapshot is written once: borders1 to borders5 fill column 1, bqty
            // column 2, bprice column 3, sprice column 4, sqty column 5 and sorders column 6, rows
            // 1 to 5 in order. Later live ticks overwrite these same cells, so the snapshot shows
            // only until the first matching tick with "sno1".
            Log.e("MarketShareSecond", response.toString())

            // set market depth details
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_1) != null)  requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_1)!!.setText(
                response.borders1
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_1) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_1)!!.setText(
                response.borders2
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_1) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_1)!!.setText(
                response.borders3
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_1) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_1)!!.setText(
                response.borders4
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_1) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_1)!!.setText(
                response.borders5
            )

            if (requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_2) != null)   requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_2)!!.setText(
                response.bqty1
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_2) != null)   requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_2)!!.setText(
                response.bqty2
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_2) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_2)!!.setText(
                response.bqty3
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_2) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_2)!!.setText(
                response.bqty4
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_2) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_2)!!.setText(
                response.bqty5
            )


            // The ten row listeners are attached only in this branch, so no row responds to taps
            // until the snapshot has been read. Each buy row passes order type "B" and the text of
            // column 3 in its own row. The text is read when the row is tapped, not now, so it may
            // come from a live tick.
            if (requireView().findViewById<LinearLayout>(R.id.buyRow1) != null)    requireView().findViewById<LinearLayout>(R.id.buyRow1)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // AppUtils.rootObjectForMarketDepth is static state set outside this class.
                    // When it is null the tap only logs, and no request, prefill or dialog
                    // happens.
                    if (AppUtils.rootObjectForMarketDepth != null) {
                        if (AppUtils.rootObjectForMarketDepth!!.has("scripOption")) {
                            // A scrip whose "scripOption" is one of the four values listed here
                            // gets an error dialog instead of a quote request. Any other
                            // scripOption value, or no scripOption key at all, goes on to
                            // getQuotesDetailFromMarketDepth with the same arguments.
                            if (AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDCUR" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRC" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRD" || AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDIRT"
                            ) {
                                AppUtils.showErrorDialog(
                                    con,
                                    "We are not allowing trading for this scrip"
                                )
                            } else {
                                // The price is passed as the text shown in the cell, commas
                                // included; getQuotesDetailFromMarketDepth strips the commas
                                // before storing it as the prefill price.
                                getQuotesDetailFromMarketDepth(
                                    con,
                                    AppUtils.rootObjectForMarketDepth!!,
                                    "B",requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_3)!!.text.toString()
                                )
                            }
                        } else {
                            getQuotesDetailFromMarketDepth(
                                con,
                                AppUtils.rootObjectForMarketDepth!!,
                                "B",requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_3)!!.text.toString()
                            )
                        }
                    } else {
                        Log.e("RootObject", "Null")
                    }
                }
            })

            if (requireView().findViewById<LinearLayout>(R.id.buyRow2) != null)    requireView().findViewById<LinearLayout>(R.id.buyRow2)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtils.rootObjectForMarketDepth != null) {
                        if (AppUtils.rootObjectForMarketDepth!!.has("scripOption")) {
                            if (AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDCUR" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRC" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRD" || AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDIRT"
                            ) {
                                AppUtils.showErrorDialog(
                                    con,
                                    "We are not allowing trading for this scrip"
                                )
                            } else {
                                getQuotesDetailFromMarketDepth(
                                    con,
                                    AppUtils.rootObjectForMarketDepth!!,
                                    "B",
                                      requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_3)!!.text.toString()
                                )
                            }
                        } else {
                            getQuotesDetailFromMarketDepth(
                                con,
                                AppUtils.rootObjectForMarketDepth!!,
                                "B",
                                  requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_3)!!.text.toString()
                            )
                        }
                    } else {
                        Log.e("RootObject", "Null")
                    }
                }
            })

            if (requireView().findViewById<LinearLayout>(R.id.buyRow3) != null)  requireView().findViewById<LinearLayout>(R.id.buyRow3)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtils.rootObjectForMarketDepth != null) {
                        if (AppUtils.rootObjectForMarketDepth!!.has("scripOption")) {
                            if (AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDCUR" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRC" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRD" || AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDIRT"
                            ) {
                                AppUtils.showErrorDialog(
                                    con,
                                    "We are not allowing trading for this scrip"
                                )
                            } else {
                                getQuotesDetailFromMarketDepth(
                                    con,
                                    AppUtils.rootObjectForMarketDepth!!,
                                    "B",
                                     requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_3)!!.text.toString()
                                )
                            }
                        } else {
                            getQuotesDetailFromMarketDepth(
                                con,
                                AppUtils.rootObjectForMarketDepth!!,
                                "B",
                                  requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_3)!!.text.toString()
                            )
                        }
                    } else {
                        Log.e("RootObject", "Null")
                    }
                }
            })

            if (requireView().findViewById<LinearLayout>(R.id.buyRow4) != null)  requireView().findViewById<LinearLayout>(R.id.buyRow4)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtils.rootObjectForMarketDepth != null) {
                        if (AppUtils.rootObjectForMarketDepth!!.has("scripOption")) {
                            if (AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDCUR" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRC" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRD" || AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDIRT"
                            ) {
                                AppUtils.showErrorDialog(
                                    con,
                                    "We are not allowing trading for this scrip"
                                )
                            } else {
                                getQuotesDetailFromMarketDepth(
                                    con,
                                    AppUtils.rootObjectForMarketDepth!!,
                                    "B",
                                     requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_3)!!.text.toString()
                                )
                            }
                        } else {
                            getQuotesDetailFromMarketDepth(
                                con,
                                AppUtils.rootObjectForMarketDepth!!,
                                "B",
                                  requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_3)!!.text.toString()
                            )
                        }
                    } else {
                        Log.e("RootObject", "Null")
                    }
                }
            })

            if (requireView().findViewById<LinearLayout>(R.id.buyRow5) != null)  requireView().findViewById<LinearLayout>(R.id.buyRow5)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtils.rootObjectForMarketDepth != null) {
                        if (AppUtils.rootObjectForMarketDepth!!.has("scripOption")) {
                            if (AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDCUR" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRC" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRD" || AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDIRT"
                            ) {
                                AppUtils.showErrorDialog(
                                    con,
                                    "We are not allowing trading for this scrip"
                                )
                            } else {
                                getQuotesDetailFromMarketDepth(
                                    con,
                                    AppUtils.rootObjectForMarketDepth!!,
                                    "B",
                                     requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_3)!!.text.toString()
                                )
                            }
                        } else {
                            getQuotesDetailFromMarketDepth(
                                con,
                                AppUtils.rootObjectForMarketDepth!!,
                                "B",
                                  requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_3)!!.text.toString()
                            )
                        }
                    } else {
                        Log.e("RootObject", "Null")
                    }
                }
            })

            // The sell rows repeat the buy-row checks but pass "S" and read column 4 of their row,
            // so a tap on sellRow1 after a tick whose "sp" is "101.5" sends "101.5" as the price.
            if (requireView().findViewById<LinearLayout>(R.id.sellRow1) != null)  requireView().findViewById<LinearLayout>(R.id.sellRow1)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtils.rootObjectForMarketDepth != null) {
                        if (AppUtils.rootObjectForMarketDepth!!.has("scripOption")) {
                            if (AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDCUR" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRC" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRD" || AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDIRT"
                            ) {
                                AppUtils.showErrorDialog(
                                    con,
                                    "We are not allowing trading for this scrip"
                                )
                            } else {
                                getQuotesDetailFromMarketDepth(
                                    con,
                                    AppUtils.rootObjectForMarketDepth!!,
                                    "S",
                                     requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_4)!!.text.toString()
                                )
                            }
                        } else {
                            getQuotesDetailFromMarketDepth(
                                con,
                                AppUtils.rootObjectForMarketDepth!!,
                                "S",
                                  requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_4)!!.text.toString()
                            )
                        }
                    } else {
                        Log.e("RootObject", "Null")
                    }
                }
            })

            if (requireView().findViewById<LinearLayout>(R.id.sellRow2) != null)  requireView().findViewById<LinearLayout>(R.id.sellRow2)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtils.rootObjectForMarketDepth != null) {
                        if (AppUtils.rootObjectForMarketDepth!!.has("scripOption")) {
                            if (AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDCUR" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRC" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRD" || AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDIRT"
                            ) {
                                AppUtils.showErrorDialog(
                                    con,
                                    "We are not allowing trading for this scrip"
                                )
                            } else {
                                getQuotesDetailFromMarketDepth(
                                    con,
                                    AppUtils.rootObjectForMarketDepth!!,
                                    "S",
                                     requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_4)!!.text.toString()
                                )
                            }
                        } else {
                            getQuotesDetailFromMarketDepth(
                                con,
                                AppUtils.rootObjectForMarketDepth!!,
                                "S",
                                  requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_4)!!.text.toString()
                            )
                        }
                    } else {
                        Log.e("RootObject", "Null")
                    }
                }
            })

            if (requireView().findViewById<LinearLayout>(R.id.sellRow3) != null)   requireView().findViewById<LinearLayout>(R.id.sellRow3)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtils.rootObjectForMarketDepth != null) {
                        if (AppUtils.rootObjectForMarketDepth!!.has("scripOption")) {
                            if (AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDCUR" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRC" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRD" || AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDIRT"
                            ) {
                                AppUtils.showErrorDialog(
                                    con,
                                    "We are not allowing trading for this scrip"
                                )
                            } else {
                                getQuotesDetailFromMarketDepth(
                                    con,
                                    AppUtils.rootObjectForMarketDepth!!,
                                    "S",
                                     requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_4)!!.text.toString()
                                )
                            }
                        } else {
                            getQuotesDetailFromMarketDepth(
                                con,
                                AppUtils.rootObjectForMarketDepth!!,
                                "S",
                                  requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_4)!!.text.toString()
                            )
                        }
                    } else {
                        Log.e("RootObject", "Null")
                    }
                }
            })

            if (requireView().findViewById<LinearLayout>(R.id.sellRow4) != null)   requireView().findViewById<LinearLayout>(R.id.sellRow4)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtils.rootObjectForMarketDepth != null) {
                        if (AppUtils.rootObjectForMarketDepth!!.has("scripOption")) {
                            if (AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDCUR" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRC" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRD" || AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDIRT"
                            ) {
                                AppUtils.showErrorDialog(
                                    con,
                                    "We are not allowing trading for this scrip"
                                )
                            } else {
                                getQuotesDetailFromMarketDepth(
                                    con,
                                    AppUtils.rootObjectForMarketDepth!!,
                                    "S",
                                     requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_4)!!.text.toString()
                                )
                            }
                        } else {
                            getQuotesDetailFromMarketDepth(
                                con,
                                AppUtils.rootObjectForMarketDepth!!,
                                "S",
                                  requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_4)!!.text.toString()
                            )
                        }
                    } else {
                        Log.e("RootObject", "Null")
                    }
                }
            })

            if (requireView().findViewById<LinearLayout>(R.id.sellRow5) != null)   requireView().findViewById<LinearLayout>(R.id.sellRow5)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtils.rootObjectForMarketDepth != null) {
                        if (AppUtils.rootObjectForMarketDepth!!.has("scripOption")) {
                            if (AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDCUR" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRC" || AppUtils.rootObjectForMarketDepth!!.getString(
                                    "scripOption"
                                ) == "UNDIRD" || AppUtils.rootObjectForMarketDepth!!.getString("scripOption") == "UNDIRT"
                            ) {
                                AppUtils.showErrorDialog(
                                    con,
                                    "We are not allowing trading for this scrip"
                                )
                            } else {
                                getQuotesDetailFromMarketDepth(
                                    con,
                                    AppUtils.rootObjectForMarketDepth!!,
                                    "S",
                                     requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_4)!!.text.toString()
                                )
                            }
                        } else {
                            getQuotesDetailFromMarketDepth(
                                con,
                                AppUtils.rootObjectForMarketDepth!!,
                                "S",
                                  requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_4)!!.text.toString()
                            )
                        }
                    } else {
                        Log.e("RootObject", "Null")
                    }
                }
            })



            // The price columns are written after the listeners were attached. That order does not
            // matter for taps, because each listener reads its cell only when clicked.
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_3) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_3)!!.setText(
                response.bprice1
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_3) != null)     requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_3)!!.setText(
                response.bprice2
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_3) != null)      requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_3)!!.setText(
                response.bprice3
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_3) != null)   requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_3)!!.setText(
                response.bprice4
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_3) != null)       requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_3)!!.setText(
                response.bprice5
            )


            if (requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_4) != null)       requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_4)!!.setText(
                response.sprice1
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_4) != null)      requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_4)!!.setText(
                response.sprice2
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_4) != null)      requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_4)!!.setText(
                response.sprice3
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_4) != null)      requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_4)!!.setText(
                response.sprice4
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_4) != null)     requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_4)!!.setText(
                response.sprice5
            )

            if (requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_5) != null)      requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_5)!!.setText(
                response.sqty1
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_5) != null)   requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_5)!!.setText(
                response.sqty2
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_5) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_5)!!.setText(
                response.sqty3
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_5) != null)     requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_5)!!.setText(
                response.sqty4
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_5) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_5)!!.setText(
                response.sqty5
            )

            if (requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_6) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_6)!!.setText(
                response.sorders1
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_6) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_6)!!.setText(
                response.sorders2
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_6) != null)      requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_6)!!.setText(
                response.sorders3
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_6) != null)      requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_6)!!.setText(
                response.sorders4
            )
            if (requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_6) != null)  requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_6)!!.setText(
                response.sorders5
            )

            try {
                if (requireView().findViewById<FiraSans_TextView>(R.id.row_6Col_2) != null)      requireView().findViewById<FiraSans_TextView>(R.id.row_6Col_2)!!.setText(
                    String.format("%.2f",response.totalbuyqty!!.toDouble())
                )
            } catch (e: Exception) {
            }
            // Same handling for totalsellqty in row_6Col_3; the live feed later replaces this cell
            // from "tsq".
            try {
                if (requireView().findViewById<FiraSans_TextView>(R.id.row_6Col_3) != null)    requireView().findViewById<FiraSans_TextView>(R.id.row_6Col_3)!!.setText(
                    String.format("%.2f",response.totalsellqty!!.toDouble())
                )
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Sends rootObject to the showMarketPicture endpoint. On a 200 reply with data it decrypts and
     * parses the payload only to log it; the grid is not touched and no static field is written
     * here.
     */
    fun showMarketPicture(con: Context, rootObject: JSONObject) {
        Log.e("MarketRoot", rootObject.toString())

        val gson = Gson()

        // The Retrofit instance is built with the access token read from shared preferences under
        // "access_token" on each call, so a token updated there is used by the next request.
        val api = RetrofitConfig.getRetrofitWithAccessToken(
            MyPref.getValueFromSharedPrefrence(
                con,
                "access_token"
            ), con
        )
            .create(ApiInterface::class.java)

        val root = rootObject.toString()
        // The request body is rootObject's JSON text encrypted with AesKotlin and
        // AppConfig.ENCRYPTION_KEY. The reply's data field comes back encrypted as well and is
        // decrypted by AppConfig.getJSON_FromEncryptedString.
        val data = AesKotlin.encrypt(root, AppConfig.ENCRYPTION_KEY)

        data.replace("[\n]", "").also { Log.e("App1>>>>", it) }

        api.showMarketPicture(data.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // response.body()?.data covers both a null body and a null data field, so such
                    // replies are dropped silently, as are replies with codes other than 200.
                    if (response.code() == 200 && response.body()?.data != null) {
                        val marketPicture = gson.fromJson(
                            AppConfig.getJSON_FromEncryptedString(
                                response.body()!!.data.toString()
                            ).toString(), ShowMarketPictureResponse::class.java
                        )
                        Log.e("MarketPicture", marketPicture.toString())
                    }
                }

                // Transport or conversion failures are only logged; nothing is reported to the
                // caller or the user.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("showMarketPicture", "Error")
                }
            })
    }

    /**
     * Requests quote details for rootObject, fills the quote statistics and seek bars in the view
     * and, for any orderType other than "NOT", opens PlaceOrderActivityTwoNew. The row click
     * handlers above call it with "B" or "S" and the tapped cell's price text.
     */
    fun getQuotesDetailFromMarketDepth(
        con: Context,
        rootObject: JSONObject,
        orderType: String,
        mdPrice: String
    ) {
        // The prefill flag and price are set before the request goes out, so they are left set
        // when the request fails.
        AppUtils.isPrefilledPriceMarketDepth = true
        // Commas are stripped, so a cell showing "1,234.50" is stored as "1234.50". Both values
        // are static in AppUtils, so they stay set after this method returns and are visible to
        // any other code that reads them.
        AppUtils.preFilledPrice = mdPrice.replace(",", "").toString()
        Log.e("RootObject>>>>", rootObject.toString())
        val gson = Gson()

        val api = RetrofitConfig.getRetrofitWithAccessToken(
            MyPref.getValueFromSharedPrefrence(
                con,
                "access_token"
            ), con
        )
            .create(ApiInterface::class.java)

        val root = rootObject.toString()
        val data = AesKotlin.encrypt(root, AppConfig.ENCRYPTION_KEY)

        data.replace("[\n]", "").also { Log.e("App1>>>>", it) }

        // The call is asynchronous: onResponse runs later on the main thread, by which time the
        // user may have left this screen.
        api.getQuotesDetail(data.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // Ends the callback when the fragment has lost its view or activity while the
                    // request was in flight, so requireView() and activity!! below do not throw;
                    // the prefill flag set earlier stays true in that case.
                    if (view == null || activity == null) return
                    // Both the 200 code and status "OK" are required. Any other reply clears the
                    // prefill flag and shows errorMessage when there is one.
                    if (response.code() == 200 && response.body()!!.status == "OK") {
                        // A reply with status "OK" but null data does nothing further: no
                        // statistics, no order screen, and the prefill flag stays set.
                        if (response.body()!!.data != null) {

                            // The payload is decrypted twice, once with AesKotlin.decrypt for this
                            // log line and again by AppConfig.getJSON_FromEncryptedString for
                            // parsing.
                            Log.e(
                                "QuotesResOnFirst",
                                AesKotlin.decrypt(
                                    response.body()!!.data.toString(),
                                    AppConfig.ENCRYPTION_KEY
                                )
                            )

                            var quotesResponse: QuotesResponse = gson.fromJson(
                                AppConfig.getJSON_FromEncryptedString(
                                    response.body()!!.data.toString()
                                ).toString(), QuotesResponse::class.java
                            )

                            // The statistics block runs only if the layout has openValue. The
                            // other seven LoaderTextView lookups then use !!, so they require
                            // those ids to exist in the same layout whenever openValue does.
                            if (requireView().findViewById<LoaderTextView>(R.id.openValue) != null) {
                                requireView().findViewById<LoaderTextView>(R.id.openValue)!!.setText(
                                    quotesResponse.openPrice
                                )
                                requireView().findViewById<LoaderTextView>(R.id.volumeValue)!!.setText(
                                    quotesResponse.tradeVolume
                                )
                                requireView().findViewById<LoaderTextView>(R.id.previousClose)!!.setText(
                                    quotesResponse.prvClose
                                )
                                requireView().findViewById<LoaderTextView>(R.id.averagePrice)!!.setText(
                                    quotesResponse.vwapAveragePrice
                                )
                                requireView().findViewById<LoaderTextView>(R.id.todaysLow)!!.setText(
                                    quotesResponse.low
                                )
                                requireView().findViewById<LoaderTextView>(R.id.todaysHigh)!!.setText(
                                    quotesResponse.high
                                )
                                requireView().findViewById<LoaderTextView>(R.id.weekLow)!!.setText(
                                    quotesResponse.yearlyLowPrice
                                )
                                requireView().findViewById<LoaderTextView>(R.id.weekHigh)!!.setText(
                                    quotesResponse.yearlyHighPrice
                                )

                                // todaysSeekBar takes low and high as its range and prvClose as
                                // progress; weekSeekBar uses yearlyLowPrice and yearlyHighPrice
                                // with the same progress. For example low "98.5", high "104" and
                                // prvClose "100" set min 98.5, max 104 and progress 100.
                                try {
                                    requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)!!.min =
                                        quotesResponse.low!!.toFloat()
                                    requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)!!.max =
                                        quotesResponse.high!!.toFloat()
                                    requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)!!.progress =
                                        quotesResponse.prvClose!!.toFloat()


                                    // Any null field or non-numeric text throws and is swallowed,
                                    // and every assignment after the failing one is skipped; a
                                    // null low, for instance, leaves both bars unchanged.
                                    requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)!!.min =
                                        quotesResponse.yearlyLowPrice!!.toFloat()
                                    requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)!!.max =
                                        quotesResponse.yearlyHighPrice!!.toFloat()
                                    requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)!!.progress =
                                        quotesResponse.prvClose!!.toFloat()

                                } catch (e: Exception) {
                                }
                            }


                            // Only "NOT" skips the order screen. The callers in this class pass
                            // "B" or "S", so for them this branch is taken.
                            if (orderType != "NOT") {
                                val mul = quotesResponse.multiplier
                                val decimalPrecis = quotesResponse.decimalPrecision
                                val tickSize = quotesResponse.tickSize

                                // multiplier and decimalPrecision must be non-null, or !! throws
                                // NullPointerException and no screen opens. setUpZeros appends one
                                // zero per decimal place: multiplier "1" with precision "2" gives
                                // "100".
                                var newTickSize = setUpZeros(mul!!, decimalPrecis!!)
                                Log.e("DeviderValue", newTickSize!!)

                                // The ratio is only logged: tickSize "5" divided by "100" logs
                                // 0.05. A non-numeric tickSize or multiplier throws
                                // NumberFormatException here, which ends the callback before the
                                // intent is built.
                                Log.e(
                                    "DeviderValue",
                                    (tickSize!!.toFloat() / newTickSize.toFloat()).toString()
                                )

                                // The intent mixes values from rootObject, the quote reply,
                                // AppUtils statics and shared preferences, so all of them must be
                                // in place before a row is tapped.
                                val intent =
                                    Intent(activity!!, PlaceOrderActivityTwoNew::class.java)
                                intent.run {
                                    // getString throws JSONException when rootObject lacks a key,
                                    // so rootObject must contain "Exchange", "Token", "Symbol" and
                                    // "tradSymbol"; a missing one ends the callback before
                                    // startActivity.
                                    putExtra(
                                        "exchange",
                                        rootObject.getString("Exchange").toString()
                                    )
                                    putExtra(
                                        "exchSeg",
                                        AppUtils.getExchangeSegmenteByExchangeName(
                                            rootObject.getString(
                                                "Exchange"
                                            )
                                        )
                                    )
                                    putExtra(
                                        "symbol",
                                        rootObject.getString("Token").toString()
                                    )
                                    putExtra("token", rootObject.getString("Symbol").toString())
                                    putExtra("company_name", AppUtils.companyNameHeadingMarketDepth)
                                    putExtra("company_sub_name", AppUtils.companySubHeadingMarketDepth)
                                    putExtra("trade_symbol",rootObject.getString("tradSymbol").toString())
                                    // The order-screen symbol depends on the exchange. For "NSE"
                                    // it is tradSymbol, a dash and the reply's series, so "ABC"
                                    // with series "XY" gives "ABC-XY". "BSE" uses the shared
                                    // company heading, and every other exchange uses the shared
                                    // subheading from AppUtils.
                                    if(rootObject.getString("Exchange") == "NSE"){
                                        putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol").toString() + "-" + quotesResponse!!.series)
                                    }else if(rootObject.getString("Exchange") == "BSE"){
                                        putExtra("trade_symbol_placeorder",AppUtils.companyNameHeadingMarketDepth)
                                    }else{
                                        putExtra("trade_symbol_placeorder",AppUtils.companySubHeadingMarketDepth)
                                    }
                                    // The prices go over as the reply's strings without
                                    // conversion, and they come from the same reply that filled
                                    // the statistics above.
                                    putExtra("last_trade_price", quotesResponse!!.ltp)
                                    putExtra("high", quotesResponse.high)
                                    putExtra("low", quotesResponse.low)
                                    putExtra("perchange", quotesResponse.perChange)
                                    putExtra(
                                        "uid",
                                        MyPref.getValueFromSharedPrefrence(
                                            activity!!,
                                            "userid"
                                        )
                                    )
                                    putExtra("PreClose", quotesResponse.prvClose)
                                    putExtra("OrderType", orderType)

                                    // TickSize, DecimalPrecision and Multiplier are passed as
                                    // received; the value computed by setUpZeros above is not put
                                    // into the intent.
                                    putExtra("TickSize", quotesResponse.tickSize)
                                    putExtra(
                                        "DecimalPrecision",
                                        quotesResponse.decimalPrecision
                                    )
                                    putExtra("Multiplier", mul)
                                    // These two AppUtils statics are reset every time an order
                                    // screen is opened from this grid, before startActivity runs.
                                    AppUtils.extraCallType = ""
                                    AppUtils.isPlaceOrderReadOnly = false
                                }
                                // Calling startActivity on the fragment requires it to be
                                // attached, which the check at the top of onResponse confirmed for
                                // this callback.
                                startActivity(intent)
                            }
                        }
                    } else {
                        // Only the flag is cleared; preFilledPrice keeps the tapped price until
                        // the next tap overwrites it.
                        AppUtils.isPrefilledPriceMarketDepth = false
                        response.body()?.errorMessage?.let { AppUtils.showErrorDialog(con, it.toString()) }
                    }
                }

                // A transport failure shows no dialog, so to the user the tapped row simply gives
                // no visible response.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("quotesDetail", "Error")
                }

            })
    }

    /**
     * Builds the divisor used in the log above by appending DecimalPrecision zeros to Multiplier
     * as text, not by arithmetic: "25" with "3" gives "25000". Only "1" to "9" are matched, so
     * "0", "10", an empty string or any other value return Multiplier unchanged.
     */
    fun setUpZeros(Multiplier: String, DecimalPrecision: String): String? {
        var multilpie = Multiplier
        Log.e("Multiplier", multilpie)
        Log.e("DecimalPrecision", DecimalPrecision)
        if (DecimalPrecision == "1") multilpie = multilpie + "0"
        else if (DecimalPrecision == "2") multilpie = multilpie + "00"
        else if (DecimalPrecision == "3") multilpie = multilpie + "000"
        else if (DecimalPrecision == "4") multilpie = multilpie + "0000"
        else if (DecimalPrecision == "5") multilpie = multilpie + "00000"
        else if (DecimalPrecision == "6") multilpie = multilpie + "000000"
        else if (DecimalPrecision == "7") multilpie = multilpie + "0000000"
        else if (DecimalPrecision == "8") multilpie = multilpie + "00000000"
        else if (DecimalPrecision == "9") multilpie = multilpie + "000000000"
        // The result is never shorter than Multiplier and is at most nine characters longer, and
        // an empty Multiplier with precision "2" gives "00".
        return multilpie
    }

}
