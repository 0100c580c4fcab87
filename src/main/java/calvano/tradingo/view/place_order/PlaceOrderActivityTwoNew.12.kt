package calvano.tradingo.view.place_order

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.daimajia.swipe.SwipeLayout
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.RetrofitConfig

// Part of the class PlaceOrderActivityTwoNew: it loads the trading settings keys,
// toggles the required-amount and stop-loss views, and limits decimal input.
// Members used here that other parts of the class declare:
//   fun setNSE_Intraday(isNSE_Intraday: String)
//   fun setNSE_Delivery(isNSE_Delivery: String)
//   fun setNSE_CoverOrder(isNSE_CoverOrder: String)
//   fun setNSE_BracketOrder(isNSE_BracketOrder: String)
//   fun setBSE_Intraday(isBSE_Intraday: String)
//   fun setBSE_Delivery(isBSE_Delivery: String)
//   fun setBSE_CoverOrder(isBSE_CoverOrder: String)
//   fun setBSE_BracketOrder(isBSE_BracketOrder: String)
//   fun setNFO_Intraday(isNFO_Intraday: String)
//   fun setNFO_Delivery(isNFO_Delivery: String)
//   fun setNFO_CoverOrder(isNFO_CoverOrder: String)
//   fun setNFO_BracketOrder(isNFO_BracketOrder: String)
//   fun setBFO_Intraday(isBFO_Intraday: String)
//   fun setBFO_Delivery(isBFO_Delivery: String)
//   fun setBFO_CoverOrder(isBFO_CoverOrder: String)
//   fun setBFO_BracketOrder(isBFO_BracketOrder: String)
//   fun setCDS_Intraday(isCDS_Intraday: String)
//   fun setCDS_Delivery(isCDS_Delivery: String)
//   fun setCDS_CoverOrder(isCDS_CoverOrder: String)
//   fun setCDS_BracketOrder(isCDS_BracketOrder: String)
//   fun setBCD_Intraday(isBCD_Intraday: String)
//   fun setBCD_Delivery(isBCD_Delivery: String)
//   fun setBCD_CoverOrder(isBCD_CoverOrder: String)
//   fun setBCD_BracketOrder(isBCD_BracketOrder: String)
class PlaceOrderActivityTwoNew : AppCompatActivity() {


    /**
     * setupAddStopLossSection reads the last two characters of this name when the order is a buy.
     */
    var company_sub_name=""

    private var isBuy = false
    private    var exchange = ""


    fun getTradingSetting() {

        // The request is asynchronous; the setters only run when onResponse arrives.
        AndroidNetworking.get(RetrofitConfig.getTradingSettingURL())
            .setPriority(Priority.LOW)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(json: JSONObject?) {

                    Log.e("tradingSetting", json.toString())
                    // Only the first object in feed.entry is read, and every setting key is looked
                    // up on it.
                    val feed: JSONObject? = json!!.getJSONObject("feed")
                    val entries: JSONArray? = feed?.getJSONArray("entry")
                    val tsetting: JSONObject? =
                        if (entries != null) entries.getJSONObject(0) else null

                    // Each exchange gets four flags (intraday, delivery, cover order, bracket
                    // order), passed on as the strings that getKey returns.
                    this@PlaceOrderActivityTwoNew.setNSE_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NSE_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setNSE_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NSE_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setNSE_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NSE_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setNSE_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NSE_BRACKET_ORDER))


                    this@PlaceOrderActivityTwoNew.setBSE_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BSE_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setBSE_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BSE_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setBSE_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BSE_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setBSE_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BSE_BRACKET_ORDER))


                    this@PlaceOrderActivityTwoNew.setNFO_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NFO_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setNFO_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NFO_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setNFO_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NFO_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setNFO_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NFO_BRACKET_ORDER))


                    this@PlaceOrderActivityTwoNew.setBFO_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BFO_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setBFO_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BFO_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setBFO_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BFO_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setBFO_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BFO_BRACKET_ORDER))


                    this@PlaceOrderActivityTwoNew.setCDS_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.CDS_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setCDS_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.CDS_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setCDS_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.CDS_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setCDS_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.CDS_BRACKET_ORDER))


                    this@PlaceOrderActivityTwoNew.setBCD_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BCD_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setBCD_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BCD_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setBCD_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BCD_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setBCD_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BCD_BRACKET_ORDER))

                }

                // On failure nothing but a log is written, so all setters keep their earlier
                // values.
                override fun onError(error: ANError?) {
                    Log.e("tradingSetting", error?.message.toString())
                }
            })

    }



    /**
     * This must stay the mirror of showRequiredAmount: sticky animation, price header and add-fund
     * box are toggled together.
     */
    fun hideRequiredAmount(){

        setStrickyAnimationEnable(false)

        val headerPrice = findViewById<SwipeLayout>(R.id.headerPrice)
        headerPrice.visibility = View.GONE


        val addFundBoxTop = findViewById<RelativeLayout>(R.id.addFundBoxTop)
        addFundBoxTop.visibility = View.GONE
    }

    fun showRequiredAmount(){

        setStrickyAnimationEnable(true)

        val headerPrice = findViewById<SwipeLayout>(R.id.headerPrice)
        headerPrice.visibility = View.VISIBLE


        val addFundBoxTop = findViewById<RelativeLayout>(R.id.addFundBoxTop)
        addFundBoxTop.visibility = View.VISIBLE
    }


    /**
     * Defaults to two decimal places. This extension is declared inside the activity, so it is
     * only callable within this class.
     */
    fun EditText.addDecimalLimiter(maxLimit: Int = 2) {
        val editText = this

        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val str = editText.text.toString()
                // Returning on empty text keeps decimalLimiter from reading str[0] of an empty
                // string.
                if (str.isEmpty()) return
                val str2 = decimalLimiter(str, maxLimit)

                if (str2 != str) {
                    // setText fires afterTextChanged again, but the second pass gets back the same
                    // string and stops, so this cannot loop. The cursor is then moved to the end.
                    editText.setText(str2)
                    val pos = editText.text.length
                    editText.setSelection(pos)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun EditText.decimalLimiter(string: String, MAX_DECIMAL: Int): String {
        var str = string
        // A leading point gets a zero in front, e.g. ".5" becomes "0.5".
        if (str[0] == '.') str = "0$str"
        val max = str.length

        var count = 0
        //Counting the decimal points
        for (element in str) {
            if (element in ".") {
                count++
            }
        }
        // With a second '.', the last character is dropped on the assumption that it was just
        // typed, e.g. "1.2." becomes "1.2".
        if (count > 1) {
            return str.dropLast(1)
        }
        var rFinal = ""
        var after = false
        var i = 0
        var decimal = 0
        var t: Char
        val decimalCount = MAX_DECIMAL
        // Characters are copied up to and including MAX_DECIMAL digits after the point; the first
        // extra digit ends the copy. With a limit of 2, "3.14159" becomes "3.14". Digits before
        // the point are not limited.
        while (i < max) {
            t = str[i]
            if (t == '.') {
                after = true
            } else if (after) {
                decimal++
                if (decimal > decimalCount)
                    return rFinal
            }
            rFinal += t
            i++
        }
        return rFinal
    }






    fun setupAddStopLossSection() {
        Log.e("Data>>>>>", "" + exchange.toString() + " " + isBuy.toString() + " " + company_sub_name.toString())


        // Only these derivative and commodity exchanges are handled; for any other exchange the
        // stop-loss section is left untouched.
        if (exchange == "NFO" || exchange == "BFO" || exchange == "CDS" || exchange == "BCD"  || exchange == "MCX"|| exchange == "NCDEX"){

            if(isBuy){
                // On the buy side the last two characters of company_sub_name decide the case; a
                // "CE" or "PE" suffix disables BO/CO and hides both stop-loss views, while any
                // other suffix leaves them as they were.
                val sub = company_sub_name.subSequence(
                    company_sub_name.toString().length - 2,
                    company_sub_name.toString().length
                )
                 if(sub == "CE" || sub == "PE"){
                     set_BO_CO_Enabled(false)
                     val stopLossParentBoxNew = findViewById<RelativeLayout>(R.id.stopLossParentBoxHeadingNew)
                     stopLossParentBoxNew.visibility = View.GONE

                     val stopLossParentBox2New = findViewById<LinearLayout>(R.id.stopLossParentBox2New)
                     stopLossParentBox2New.visibility = View.GONE
                 }
            }else{
                set_BO_CO_Enabled(true)

                val stopLossParentBoxNew = findViewById<RelativeLayout>(R.id.stopLossParentBoxHeadingNew)
                stopLossParentBoxNew.visibility = View.VISIBLE

                val stopLossNew = findViewById<EditText>(R.id.edt_stoplossNew)
                val targetNew = findViewById<EditText>(R.id.edt_TargetNew)
                // On the sell side the heading is always shown, but the input box is only revealed
                // once a stop loss or target has been typed; with both empty it keeps its current
                // visibility.
                if( stopLossNew.text.toString().length <= 0 && targetNew.text.toString().length <= 0){
                    return
                }

                val stopLossParentBoxNew2 = findViewById<LinearLayout>(R.id.stopLossParentBox2New)
                stopLossParentBoxNew2.visibility = View.VISIBLE
            }

        }
    }



}
