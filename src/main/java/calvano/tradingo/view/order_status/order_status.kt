/*
 * Shows the outcome of a just-submitted order, chosen by the "status" intent extra. A rejected
 * order gets a cross icon and the rejection reason, while any other status gets an animated check
 * and the order ID. In both cases a mostly blank order-book record is built and passed to
 * AppConfig.saveOrder, and a Mixpanel event is tracked. onCreate then sends an encrypted
 * order-history request for the same order ID and only logs the decrypted reply. While resumed,
 * the screen listens for a "return.exitme" broadcast that can close it; the receiver is registered
 * in onResume and unregistered in onDestroy.
 */
package calvano.tradingo.view.order_status

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.android.synthetic.main.activity_order_status.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew

class order_status : AppCompatActivity() {
    /**
     * These values are filled once in onCreate from intent extras and preferences, and are read
     * again by the click listeners and orderStatusAPI.
     */
    var status: String = ""
    var reason: String = ""
    var orderid: String = ""
    var s_prdt_ali: String = ""
    var userid: String = ""
    var orderType: String = ""
    var trade_symbol: String = ""
    /**
     * Assigned in both branches of onCreate just before track is called, so the lateinit property
     * is always set before it is used.
     */
    lateinit var mixpanel: MixpanelAPI
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_status)
        // Not shown on screen; it is only sent as the s_prdt_ali field of the order-history
        // payload.
        s_prdt_ali = MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
        status = intent.getStringExtra("status")
        reason = intent.getStringExtra("reason")
        orderid = intent.getStringExtra("orderid")
        orderType = intent.getStringExtra("orderType")
        trade_symbol = intent.getStringExtra("tradingSymbol")
        backBtn.setOnClickListener {
            finish()
        }
        backFromStatus.setOnClickListener {
            finish()
        }
        // Only the exact lowercase value "rejected" takes this branch; any other value, including
        // "Rejected", is shown as a placed order.
        if (status == "rejected") {
            statusIcon.setImageResource(R.drawable.crossicon_xml)
            statusText.text = "Order Rejected!"
            orderIDText.visibility = View.GONE
            statusReason.text = reason
            mixpanel = AppConfig.getMixpanel(this)
            val props = JSONObject()
            // In this branch ClientId comes from the userid preference, whereas the placed branch
            // reads sAccountId.
            props.put("ClientId", MyPref.getValueFromSharedPrefrence(this, "userid"))
            mixpanel.track("Order Rejected" , props)
            orderBookFromStatus.visibility = View.GONE
            positionFromStatus.visibility = View.GONE

            // Uses the same keys as the placed branch, and only OrderStatus differs. The order ID
            // goes into NestOrderNumber, the symbol goes into both TokenOrSymbol and
            // TradingSymbol, and every other field is an empty string.
            val orderbook = JSONObject()
            orderbook.put("OSFName", "")
            orderbook.put("TransactionType", orderType)
            orderbook.put("AccountId", "")
            orderbook.put("UserId", MyPref.getValueFromSharedPrefrence(this, "userid"))
            orderbook.put("Quantity", "")
            orderbook.put("Price", "")
            orderbook.put("OrderStatus", "Rejected")
            orderbook.put("PriceType", "")
            orderbook.put("NestOrderNumber", orderid)
            orderbook.put("FilledQuantity", "")
            orderbook.put("UnfilledSize", "")
            orderbook.put("OrderDuration", "")
            orderbook.put("ReportType", "")
            orderbook.put("TokenOrSymbol", trade_symbol)
            orderbook.put("ExchangeOrderId", "")
            orderbook.put("TradingSymbol", trade_symbol)
            orderbook.put("RequestId", "")
            orderbook.put("DisclosedQuantity", "")
            orderbook.put("TradePrice", "")
            orderbook.put("TriggerPrice", "")
            orderbook.put("OrderGenerationType", "")
            orderbook.put("ExchangeTimestamp", "")
            orderbook.put("SymOrderId", "")
            orderbook.put("TradeId", "")
            orderbook.put("ValidDate", "")
            orderbook.put("OrderCritirea", "")
            orderbook.put("CustomText", "")
            orderbook.put("OrderUserMessage", "")
            orderbook.put("GuiOrderId", "")
            AppConfig.saveOrder(this, orderbook)
        } else {
            statusIcon.visibility = View.GONE
            check.visibility = View.VISIBLE
            // The no-argument Handler binds to the looper of the calling thread, here the main
            // thread, so check() runs on the UI thread 300 ms after onCreate rather than inline.
            Handler().postDelayed({
                check.check()
            }, 300)

            statusText.text = "Order Placed!"
            orderBookFromStatus.visibility = View.VISIBLE
            positionFromStatus.visibility = View.VISIBLE
            // For example, orderid "12345" shows as "ORDER ID : 12345".
            orderIDText.text = "ORDER ID : " + orderid
            orderIDText.visibility = View.VISIBLE
            statusReason.text = "Order successfully sent to the exchange."

            val orderbook = JSONObject()
            orderbook.put("OSFName", "")
            orderbook.put("TransactionType", orderType)
            orderbook.put("AccountId", "")
            orderbook.put("UserId", MyPref.getValueFromSharedPrefrence(this, "userid"))
            orderbook.put("Quantity", "")
            orderbook.put("Price", "")
            // Same record shape as the rejected branch, with OrderStatus set to "Send to Exchange"
            // instead of "Rejected".
            orderbook.put("OrderStatus", "Send to Exchange")
            orderbook.put("PriceType", "")
            orderbook.put("NestOrderNumber", orderid)
            orderbook.put("FilledQuantity", "")
            orderbook.put("UnfilledSize", "")
            orderbook.put("OrderDuration", "")
            orderbook.put("ReportType", "")
            orderbook.put("TokenOrSymbol", trade_symbol)
            orderbook.put("ExchangeOrderId", "")
            orderbook.put("TradingSymbol", trade_symbol)
            orderbook.put("RequestId", "")
            orderbook.put("DisclosedQuantity", "")
            orderbook.put("TradePrice", "")
            orderbook.put("TriggerPrice", "")
            orderbook.put("OrderGenerationType", "")
            orderbook.put("ExchangeTimestamp", "")
            orderbook.put("SymOrderId", "")
            orderbook.put("TradeId", "")
            orderbook.put("ValidDate", "")
            orderbook.put("OrderCritirea", "")
            orderbook.put("CustomText", "")
            orderbook.put("OrderUserMessage", "")
            orderbook.put("GuiOrderId", "")
            AppConfig.saveOrder(this, orderbook)

            mixpanel = AppConfig.getMixpanel(this)
            val props = JSONObject()
            // ClientId here is read from the sAccountId preference, unlike the rejected branch.
            props.put("ClientId", MyPref.getValueFromSharedPrefrence(this, "sAccountId"))
            mixpanel.track("Order Successfully" ,props)
        }
        // The place-order screen and this one are both finished before the order book opens, so
        // back does not return to them. getPlaceOrderActivity() is null once that screen is destroyed.
        orderBookFromStatus.setOnClickListener {
            val placeOrderActivity = PlaceOrderActivityTwoNew.getPlaceOrderActivity()
            placeOrderActivity?.finish()
            finish()
            val intent = Intent(this, orderbook::class.java)
            startActivity(intent)
        }
        // Finishes the place-order screen and this one in the same order as the order-book button,
        // then opens holdinglistactivity with menuPos "2" and positionPos "1" passed as string
        // extras.
        positionFromStatus.setOnClickListener {
            val placeOrderActivity = PlaceOrderActivityTwoNew.getPlaceOrderActivity()
            placeOrderActivity?.finish()
            finish()
            val intent = Intent(this, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "2")
            intent.putExtra("positionPos", "1")
            startActivity(intent)
        }

        // Runs for every status, including rejected, after the buttons are wired; it never updates
        // the screen.
        orderStatusAPI(orderid)
    }

    /**
     * Does nothing unless the userid preference is non-empty. It builds a JSON payload of uid,
     * s_prdt_ali and NOrdNo, encrypts its text with AesKotlin under AppConfig.ENCRYPTION_KEY, and
     * sends the ciphertext through orderHistory. Retrofit delivers the callback later, and the
     * result is only logged.
     */
    fun orderStatusAPI(orderNumber: String){
        if (MyPref.getValueFromSharedPrefrence(this, "userid") != "") {
            val Auth_Token: String = MyPref.getValueFromSharedPrefrence(this, "access_token")
            // The access token from preferences is given to RetrofitConfig, and the ApiInterface
            // proxy is created fresh on each call.
            val apiService = RetrofitConfig.getRetrofitWithAccessToken(Auth_Token , this).create(
                ApiInterface::class.java
            )
            val payload = JSONObject()
            payload.put("uid", MyPref.getValueFromSharedPrefrence(this, "userid"))
            payload.put("s_prdt_ali", s_prdt_ali)
            payload.put("NOrdNo", orderNumber)

            var payloadoflist :String = payload.toString()
            val output: String = AesKotlin.encrypt(payloadoflist , AppConfig.ENCRYPTION_KEY)
            var string = output.replace("[\n]", "")

            calvano.tradingo.utils.Log.e("App1>>>>", string)
            // output1, not string, is the value sent. Both are derived from output in the same
            // way, and string is only logged.
            val output1: String = output.replace("[\n]", "")
            //Create Call Object with Parameters
            val call: Call<AuthResponse> = apiService.orderHistory(output1)
            call.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                    if (response.code() == 200) {
                        // The status is uppercased before the comparison, so "ok", "Ok" and "OK"
                        // all count as success.
                        if (response.body()!!.status.toString().toUpperCase() == "OK") {
                            // The data field is decrypted with the same key used for the request
                            // and written to the log only.
                            Log.e("ResponseOrderHistory", AesKotlin.decrypt(response.body()!!.data.toString() , AppConfig.ENCRYPTION_KEY))
                        } else {
                            calvano.tradingo.utils.Log.e("Error IN API", response.body()!!.errorMessage)
                        }
                    } else {
                        // error responses usually come without a body
                        response.body()?.let { calvano.tradingo.utils.Log.e("Error IN API", it.errorMessage) }
                    }
                }
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Closes the screen only when the broadcast carries method "FinishActivity" and data "true".
     * Kotlin's equals on a nullable String returns false for null, so a missing extra leaves the
     * screen open.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Get extra data included in the Intent
            val name = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp" , name.toString())
            Log.e("ExitApp" , method.toString())
            if(method.equals("FinishActivity")){
                if(name.equals("true")){
                    Log.e("ExitApp" , "Final")
                    finish()
                }
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver is not registered, for
     * example when the activity is destroyed without having been resumed. Only that message is
     * swallowed; any other IllegalArgumentException is rethrown, and then super.onDestroy is not
     * reached.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp" , "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i(
                    "TAG",
                    "Tried to unregister the receiver when it's not registered"
                )
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        super.onDestroy()
    }

    /**
     * The receiver is registered each time the screen resumes, filtered to the single action
     * "return.exitme", and stays registered until onDestroy.
     */
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.exitme")
        intentFilter.let { registerReceiver(exitMeBroadCast, it) }
    }
}
