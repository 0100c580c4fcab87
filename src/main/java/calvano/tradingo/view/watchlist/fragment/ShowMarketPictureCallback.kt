/*
 * Handles the reply to a market depth request and fills a five-level order book on the Second
 * fragment's screen. Retrofit calls exactly one of onResponse or onFailure for each call. A 200
 * reply whose status is "OK" has its data field decrypted and parsed by Gson into a
 * ShowMarketPictureResponse. The parsed values are then written into the fragment's text cells,
 * and click listeners are attached to the ten buy and sell rows, each listener built with this
 * callback so it can reach the fragment and context through the two accessor properties. The
 * fragment's view must still exist when the reply arrives, since every lookup goes through
 * second.view!!.
 */
package calvano.tradingo.view.watchlist.fragment

import android.content.Context
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast

import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ShowMarketPictureResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Holds the page whose views are filled, the Gson instance used to parse the decrypted payload,
 * and the context used for error toasts.
 */
class ShowMarketPictureCallback(val second: Second, private val gson: Gson, val con: Context) : Callback<AuthResponse> {

    /** The market depth page and its context, as the row listeners read them. */
    val fragment: Second get() = second
    val context: Context get() = con

    /**
     * Only a 200 code reaches parsing, so other success codes such as 201 fall through to the
     * silent else branch. A 200 reply with no body throws a NullPointerException at the first
     * body()!! below.
     */
    override fun onResponse(call: Call<AuthResponse?>, response: Response<AuthResponse>) {
        if (response.code() == 200) {
            // The comparison is exact and case-sensitive, so a status of "ok" takes the toast
            // path.
            if (response.body()!!.status.equals("OK")) {
                // The local name shadows the constructor property but refers to the same Gson
                // object.
                val gson = gson
                // The payload arrives encrypted and is decrypted before parsing
                val response1 = gson.fromJson(AppConfig.getJSON_FromEncryptedString(response.body()?.data.toString()).toString(), ShowMarketPictureResponse::class.java)
                // Logs the whole parsed object at error level on every OK reply.
                Log.e("MarketShareSecond",response1.toString())

                    // Each cell is looked up twice, once for the null check and once for use. The
                    // check skips ids that the inflated layout does not contain, so a layout
                    // without some cells still gets the rest filled. If the fragment's view is
                    // gone, view!! throws here, before any cell is written. Column 1 gets borders1
                    // to borders5, one value per row.
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_1Col_1) != null) {
                        val row_1Col_1 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_1Col_1)
                        row_1Col_1.text = response1.borders1
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_2Col_1) != null) {
                        val row_2Col_1 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_2Col_1)
                        row_2Col_1.text = response1.borders2
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_3Col_1) != null) {
                        val row_3Col_1 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_3Col_1)
                        row_3Col_1.text = response1.borders3
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_4Col_1) != null) {
                        val row_4Col_1 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_4Col_1)
                        row_4Col_1.text = response1.borders4
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_5Col_1) != null) {
                        val row_5Col_1 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_5Col_1)
                        row_5Col_1.text = response1.borders5
                    }
                    // Column 2 gets the buy quantities bqty1 to bqty5, row by row.
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_1Col_2) != null) {
                        val row_1Col_2 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_1Col_2)
                        row_1Col_2.text = response1.bqty1
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_2Col_2) != null) {
                        val row_2Col_2 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_2Col_2)
                        row_2Col_2.text = response1.bqty2
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_3Col_2) != null) {
                        val row_3Col_2 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_3Col_2)
                        row_3Col_2.text = response1.bqty3
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_4Col_2) != null) {
                        val row_4Col_2 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_4Col_2)
                        row_4Col_2.text = response1.bqty4
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_5Col_2) != null) {
                        val row_5Col_2 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_5Col_2)
                        row_5Col_2.text = response1.bqty5
                    }
                    // Each row listener is given this callback rather than the fragment.
                    // setOnClickListener replaces any earlier listener, so every OK reply swaps in
                    // fresh listener objects. Rows have no listener from this class until the
                    // first OK reply has been parsed.
                    if (second.view!!.findViewById<LinearLayout?>(R.id.buyRow1) != null) {
                        val row_1Col_3 = second.view!!.findViewById<LinearLayout>(R.id.buyRow1)
                        // The local name does not match the id; the view is the buyRow1 layout.
                        row_1Col_3.setOnClickListener(BuyRow1ClickListener(this))
                    }
                    if (second.view!!.findViewById<LinearLayout?>(R.id.buyRow2) != null) {
                        val buyRow2 = second.view!!.findViewById<LinearLayout>(R.id.buyRow2)
                        buyRow2.setOnClickListener(BuyRow2ClickListener(this))
                    }
                    if (second.view!!.findViewById<LinearLayout?>(R.id.buyRow3) != null) {
                        val row_3Col_3 = second.view!!.findViewById<LinearLayout>(R.id.buyRow3)
                        row_3Col_3.setOnClickListener(BuyRow3Col3Listener(this))
                    }
                    if (second.view!!.findViewById<LinearLayout?>(R.id.buyRow4) != null) {
                        val row_4Col_3 = second.view!!.findViewById<LinearLayout>(R.id.buyRow4)
                        row_4Col_3.setOnClickListener(BuyRow4Col3Listener(this))
                    }
                    if (second.view!!.findViewById<LinearLayout?>(R.id.buyRow5) != null) {
                        val row_5Col_3 = second.view!!.findViewById<LinearLayout>(R.id.buyRow5)
                        row_5Col_3.setOnClickListener(BuyRow5Col3Listener(this))
                    }
                    // The five sell rows follow the same pattern as the buy rows, each with its
                    // own listener class.
                    if (second.view!!.findViewById<LinearLayout?>(R.id.sellRow1) != null) {
                        val row_1Col_4 = second.view!!.findViewById<LinearLayout>(R.id.sellRow1)
                        row_1Col_4.setOnClickListener(SellRow1Col4Listener(this))
                    }
                    if (second.view!!.findViewById<LinearLayout?>(R.id.sellRow2) != null) {
                        val row_2Col_4 = second.view!!.findViewById<LinearLayout>(R.id.sellRow2)
                        row_2Col_4.setOnClickListener(SellRow2Col4Listener(this))
                    }
                    if (second.view!!.findViewById<LinearLayout?>(R.id.sellRow3) != null) {
                        val row_3Col_4 = second.view!!.findViewById<LinearLayout>(R.id.sellRow3)
                        row_3Col_4.setOnClickListener(SellRow3Col4Listener(this))
                    }
                    if (second.view!!.findViewById<LinearLayout?>(R.id.sellRow4) != null) {
                        val row_4Col_4 = second.view!!.findViewById<LinearLayout>(R.id.sellRow4)
                        row_4Col_4.setOnClickListener(SellRow4Col4Listener(this))
                    }
                    if (second.view!!.findViewById<LinearLayout?>(R.id.sellRow5) != null) {
                        val row_5Col_4 = second.view!!.findViewById<LinearLayout>(R.id.sellRow5)
                        row_5Col_4.setOnClickListener(SellRow5Col4ClickListener(this))
                    }
                    // Local names here say Col_5, but the ids are row_NCol_3, so column 3 shows
                    // the buy prices bprice1 to bprice5. Go by the ids when moving a value to
                    // another cell.
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_1Col_3) != null) {
                        val row_1Col_5 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_1Col_3)
                        row_1Col_5.text = response1.bprice1
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_2Col_3) != null) {
                        val row_2Col_5 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_2Col_3)
                        row_2Col_5.text = response1.bprice2
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_3Col_3) != null) {
                        val row_3Col_5 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_3Col_3)
                        row_3Col_5.text = response1.bprice3
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_4Col_3) != null) {
                        val row_4Col_5 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_4Col_3)
                        row_4Col_5.text = response1.bprice4
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_5Col_3) != null) {
                        val row_5Col_5 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_5Col_3)
                        row_5Col_5.text = response1.bprice5
                    }
                    // Column 4, ids row_NCol_4, shows the sell prices sprice1 to sprice5.
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_1Col_4) != null) {
                        val row_1Col_6 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_1Col_4)
                        row_1Col_6.text = response1.sprice1
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_2Col_4) != null) {
                        val row_2Col_6 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_2Col_4)
                        row_2Col_6.text = response1.sprice2
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_3Col_4) != null) {
                        val row_3Col_6 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_3Col_4)
                        row_3Col_6.text = response1.sprice3
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_4Col_4) != null) {
                        val row_4Col_6 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_4Col_4)
                        row_4Col_6.text = response1.sprice4
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_5Col_4) != null) {
                        val row_5Col_6 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_5Col_4)
                        row_5Col_6.text = response1.sprice5
                    }
                    // Column 5, ids row_NCol_5, shows the sell quantities sqty1 to sqty5.
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_1Col_5) != null) {
                        val row_1Col_7 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_1Col_5)
                        row_1Col_7.text = response1.sqty1
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_2Col_5) != null) {
                        val row_2Col_7 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_2Col_5)
                        row_2Col_7.text = response1.sqty2
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_3Col_5) != null) {
                        val row_3Col_7 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_3Col_5)
                        row_3Col_7.text = response1.sqty3
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_4Col_5) != null) {
                        val row_4Col_7 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_4Col_5)
                        row_4Col_7.text = response1.sqty4
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_5Col_5) != null) {
                        val row_5Col_7 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_5Col_5)
                        row_5Col_7.text = response1.sqty5
                    }
                    // Column 6, ids row_NCol_6, shows sorders1 to sorders5, the counterpart of the
                    // borders values in column 1.
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_1Col_6) != null) {
                        val row_1Col_8 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_1Col_6)
                        row_1Col_8.text = response1.sorders1
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_2Col_6) != null) {
                        val row_2Col_8 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_2Col_6)
                        row_2Col_8.text = response1.sorders2
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_3Col_6) != null) {
                        val row_3Col_8 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_3Col_6)
                        row_3Col_8.text = response1.sorders3
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_4Col_6) != null) {
                        val row_4Col_8 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_4Col_6)
                        row_4Col_8.text = response1.sorders4
                    }
                    if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_5Col_6) != null) {
                        val row_5Col_8 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_5Col_6)
                        row_5Col_8.text = response1.sorders5
                    }
                    // The totals are parsed as Double and shown with two decimals, so "1500"
                    // becomes "1500.00". String.format uses the device's default locale, so the
                    // decimal separator follows it. A null or non-numeric total throws, the catch
                    // swallows it, and the cell keeps its previous text.
                    try {
                        // Row 6, column 2 holds the total buy quantity. The catch also absorbs a
                        // NullPointerException from view!! inside this block.
                        if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_6Col_2) != null) {
                            val row_6Col_3 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_6Col_2)
                            row_6Col_3.text = String.format("%.2f", java.lang.Double.parseDouble(response1.totalbuyqty))
                        }
                    } catch (e: Exception) {
                    }
                    // The sell total sits in its own try, so a bad buy total does not stop row 6,
                    // column 3 from being updated. For example, a totalbuyqty of "" fails to
                    // parse, while a totalsellqty of "250" still shows as "250.00".
                    try {
                        if (second.view!!.findViewById<FiraSans_TextView?>(R.id.row_6Col_3) != null) {
                            val row_6Col_3 = second.view!!.findViewById<FiraSans_TextView>(R.id.row_6Col_3)
                            row_6Col_3.text = String.format("%.2f", java.lang.Double.parseDouble(response1.totalsellqty))
                        }
                    } catch (e: Exception) {
                    }

            } else {
                // A 200 reply with a non-OK status shows the server's errorMessage as a short
                // toast, using the context passed to the constructor. Cells and row listeners are
                // left as they were.
                Toast.makeText(con, response.body()!!.errorMessage, Toast.LENGTH_SHORT).show()
            }
        } else {
            // This value is read and discarded, so a non-200 reply changes nothing on screen. For
            // non-2xx codes Retrofit leaves body() null and puts the content in errorBody(), so
            // this expression is null in those cases.
            response.body()?.errorMessage
        }
    }

    /**
     * Called when the request could not be executed or its reply could not be converted to
     * AuthResponse. Only a fixed message is logged; the Throwable is not. The screen keeps its
     * previous values and no listeners are attached.
     */
    override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
        Log.e("showMarketPicture","Error")
    }


}
