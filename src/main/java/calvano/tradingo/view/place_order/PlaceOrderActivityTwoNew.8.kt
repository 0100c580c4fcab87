package calvano.tradingo.view.place_order

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.OrderBookModel
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.OrderBookViewModel
import calvano.tradingo.viewmodel.PlaceOrderViewModel

class PlaceOrderActivityTwoNew : AppCompatActivity() {

    companion object {
        var placeOrderActivity: Activity? = null
    }

    private var token: String = ""
    private var exchange: String = ""
    private var tTransType: String = ""
    lateinit var placeOrderViewModel: PlaceOrderViewModel
    private var isBuy: Boolean = false

    private var isSLSelected = false
    private var isRegularSelected = true


    fun LTPCoverPercentage() {
        // The transaction type is recomputed from isBuy on each call, so the range request matches
        // the side currently selected.
        tTransType = AppUtils.getTransactionType(isBuy);
        placeOrderViewModel.LTPCoverPercentage(
            this@PlaceOrderActivityTwoNew,
            MyPref.getValueFromSharedPrefrence(this, "sAccountId"),
            exchange,
            token,
            tTransType
        )
            .observe(
                this@PlaceOrderActivityTwoNew, Observer {
                    // A "NOT OK" reply only triggers the session check. The stoploss and target
                    // titles keep their previous text.
                    if (it?.status.equals("NOT OK")) {
                        Log.e("LTPCoverpercentage>>>>", it?.errorMessage.toString())
                        AppConfig.checkSessionForLogout(this)

                    } else {
                        Log.e(
                            "LTPCoverpercentage>>>>",
                            AppConfig.getJSON_FromEncryptedString(it?.data.toString()).toString()
                        )
                        val mJSON =
                            AppConfig.getJSON_FromEncryptedString(it?.data.toString())
                        // TriggerPriceRange is sent as "low-high"
                        lowValue = mJSON.getString("TriggerPriceRange").split("-")[0].trim();
                        highValue = mJSON.getString("TriggerPriceRange").split("-")[1].trim();
                        Log.e("HighValue", highValue);
                        Log.e("LowValue", lowValue)
                        // If either bound arrives as U+FFFD, the range is unusable. Both distances
                        // then fall to zero, so the title shows plain "Stoploss".
                        if (highValue != "\ufffd" && lowValue != "\ufffd") {


                            // Distances are measured from the last trade price. With range
                            // "95-105" and LTP 100, type "S" gives from -5 and to 5, and any other
                            // type gives 100-105 = -5 and 100-95 = 5. After clamping, both show
                            // "Stoploss (0.00-5.00)".
                            if (orderType == "S") {
                                from = lowValue.toFloat() - last_trade_price.toFloat()
                                to = highValue.toFloat() - last_trade_price.toFloat()
                            } else {
                                from = last_trade_price.toFloat() - highValue.toFloat()
                                to = last_trade_price.toFloat() - lowValue.toFloat()
                            }

                        } else {
                            from = 0.0f;
                            to = 0.0f;
                        }

                        // Equal bounds, including the 0/0 fallback, show no range. Otherwise a
                        // negative lower distance is clamped to zero before formatting.
                        if (from == to) {
                            findViewById<FiraSans_TextView>(R.id.stoploss_title).text = "Stoploss"
                        } else {
                            if (from < 0) {
                                from = 0.0f;
                            }
                            findViewById<FiraSans_TextView>(R.id.stoploss_title).text =
                                "Stoploss (" + String.format("%.2f", from) + "-" + String.format("%.2f", to) + ")"
                        }

                        findViewById<FiraSans_TextView>(R.id.targetTitle).text = "Target"
                    }
                })
    }

    /**
     * Cover orders take the stop loss shown on screen. Otherwise a regular order sends "0", and SL
     * and every other mode read the trigger field.
     */
    fun getTriggerPrice(pcode: String): String {
        return if (pcode == "CO") {
            findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text.toString()
        } else {
            if (isSLSelected) {
                findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString()
            } else if (isRegularSelected) {
                "0"
            } else {
                findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.e("OnResumeCalled", "here")
        // The live feed receiver is paired with onStop and the exit receiver with onDestroy, so
        // exit broadcasts still arrive while the screen is stopped.
        registerReceiver(getLiveFeedService, IntentFilter().apply { addAction("return.liveFeed") })
        registerReceiver(
            exitMeBroadCast,
            IntentFilter().apply { addAction("return.exitme") })
    }

    override fun onStop() {
        super.onStop()
        try {
            Log.i("ExitApp", "Placeorder")
            unregisterReceiver(getLiveFeedService)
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

    override fun onDestroy() {
        try {
            android.util.Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                android.util.Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        super.onDestroy()

    }

    /**
     * This only attaches an observer. Opening the order details happens later, when the order book
     * reply arrives.
     */
    suspend fun getOrderDetailByNumber(orderNumber: String) {
        val sAccountId = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        val productAli = MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
        val orderBookViewModel = ViewModelProviders.of(this).get(OrderBookViewModel::class.java)
        val weeklyHoldingViewModel: LiveData<AuthResponse> =
            orderBookViewModel.getOrderBookList(
                this,
                MyPref.getValueFromSharedPrefrence(
                    this,
                    "sAccountId"
                ),
                productAli
            )

        weeklyHoldingViewModel.observe(this, OrderDetailObserver(this, orderNumber))
    }


    /**
     * Static nested observer that receives the activity and the order number through its
     * constructor.
     */
    class OrderDetailObserver(val context: Activity, val orderNumber: String) : Observer<AuthResponse> {
        override fun onChanged(it: AuthResponse?) {
            Log.e("orderBookSuccess>>>>", it.toString())

            if (it?.status == "OK") {
                val orderBookModel = AppConfig.getJSON_FromEncryptedString(it.data.toString())
                val responseAll1 = GsonBuilder().create()
                val data = orderBookModel.toString()
                // A reply that fails to parse becomes an empty list, so no details screen is
                // opened.
                val orderModelArrayList: List<OrderBookModel> = try {
                    responseAll1.fromJson(data, object : TypeToken<ArrayList<OrderBookModel>>() {
                    }.type)

                } catch (e: Exception) {
                    listOf()
                }
                if (!orderModelArrayList.isNullOrEmpty()) {
                    val b = Bundle()
                    val clickedOn = orderModelArrayList.filter { it.getOrderNumber() == orderNumber }
                    // The first entry whose order number matches is tagged "Open" and passed to
                    // the details screen under the key "data".
                    clickedOn[0].TAG = "Open"
                    b.putParcelable("data", clickedOn[0])
                    val intent = Intent(context, OrderDetailsActivity::class.java)
                    intent.putExtras(b)
                    context.startActivity(intent)
                }
            } else if (it?.errorMessage == "Session Expired") {
                AppConfig.checkSessionForLogout(context)
            }


        }
    }

}
