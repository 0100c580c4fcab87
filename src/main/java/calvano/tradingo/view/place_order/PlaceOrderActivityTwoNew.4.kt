package calvano.tradingo.view.place_order

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.OrderBookViewModel

class PlaceOrderActivityTwoNew : AppCompatActivity() {

    companion object {
        /**
         * One slot shared by all instances that holds only the last Activity set; passing null
         * clears it.
         */
        private var placeOrderActivity: Activity? = null
        fun getPlaceOrderActivity(): Activity? {
            return placeOrderActivity
        }

        fun setPlaceOrderActivity(activity: Activity?) {
            placeOrderActivity = activity
        }
    }

    lateinit var orderBookViewModel: OrderBookViewModel
    private var tTransType: String = ""
    private var last_trade_price: String = ""

    private var isMarketSelected = false
    private var isSLSelected = false

    suspend fun getAMOStatus() {
        val userID = (MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "sAccountId"))
        // The observer is tied to this activity's lifecycle.
        orderBookViewModel.AMOStatus(this@PlaceOrderActivityTwoNew, userID).observe(this@PlaceOrderActivityTwoNew, AMOStatusObserver(this@PlaceOrderActivityTwoNew));
    }

    // Buy orders put the stop-loss below the reference price, sell orders above it
    fun setupStoplossValue() {

        // Any tTransType other than "B", including the empty default, takes the sell branch.
        // Example: price 100.00 with stop-loss 2.50 shows 97.50 for a buy and 102.50 for a sell.
        if (tTransType == "B") {
            // Every branch parses its fields with toFloat, which throws NumberFormatException on
            // empty or non-numeric text, so the price, trigger and stop-loss fields must hold
            // numbers before this runs.
            if (isSLSelected) {
                if (isMarketSelected) {
                    // With both SL and market selected, the trigger price is the reference instead
                    // of the price field.
                    val tri = findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    // "%.2f" formats with the default locale, so the decimal separator may be a
                    // comma.
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", tri - spl)
                } else {
                    val price = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price - spl)
                }
            } else {
                if (isMarketSelected) {
                    // A market order without SL uses last_trade_price, so it must already hold a
                    // number here.
                    val price: Float = last_trade_price.toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price - spl)
                } else {
                    val price = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price - spl)
                }
            }
        } else {
            if (isSLSelected) {
                if (isMarketSelected) {
                    val tri = findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", tri + spl)
                } else {
                    val price = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price + spl)
                }
            } else {
                if (isMarketSelected) {
                    val price: Float = last_trade_price.toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price + spl)
                } else {
                    val price = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price + spl)
                }
            }
        }
    }

}
