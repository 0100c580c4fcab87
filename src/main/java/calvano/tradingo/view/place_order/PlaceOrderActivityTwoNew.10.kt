package calvano.tradingo.view.place_order

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ShowMarketPictureResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.viewmodel.PlaceOrderViewModel
import calvano.tradingo.viewmodel.SplashActivityViewModel
import calvano.tradingo.viewmodel.UtilViewModel
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class PlaceOrderActivityTwoNew : AppCompatActivity() {

    var isIntradayButtonSelected = true
    var isRegularSelected = true
    var isSLSelected = false
    var tTransType: String = ""
    var exchange: String = ""
    var trade_symbol_placeorder: String = ""
    var topRowSelected = "Intraday"
    var isMarketSelected = false
    var retentionType = "DAY"
    var isDeliverySelected = false

    lateinit var placeOrderViewModel: PlaceOrderViewModel
    lateinit var uiModeManager : UiModeManager
    private lateinit var utilViewModel: UtilViewModel
    private lateinit var splashActivityViewModel: SplashActivityViewModel
    fun reLogin() {
        loginFunction(
            "${MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "sAccountId"
            )}",
            "${MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "password"
            )}"
        )
    }

    fun loginFunction(userid : String, password : String){
        splashActivityViewModel.getTokenResponse(this@PlaceOrderActivityTwoNew).observe(this, LoginObserver(this, userid, password))
    }
    fun placeOrder(qty:String,priceValue:String,pCode:String,naicCode:String){
        val prc_ftch_flag = if (isAMOOrder()) "YES" else "NO"
        val squreOffValue = if (AppUtils.extraCallType=="SQUARE OFF") "Y" else "N"
        placeOrderViewModel.PlaceOrder(this@PlaceOrderActivityTwoNew,
            "${MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "s_prdt_ali"
            )}",
            "${MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "sAccountId"
            )}",
            "${MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "sAccountId")}",
            trade_symbol_placeorder,
            "${exchange}",
            "${tTransType}",
            "${retentionType}",
            "${getPrctType()}",
            qty,
            "${if (findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString().isNotEmpty())findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString()else "0"}",
            ("NA"),
            priceValue,
            getTriggerPrice(pCode),
            pCode,
            "NA",
            prc_ftch_flag,
            "$squreOffValue",
                "0",
                "",
            "$naicCode",
            "MOB",
            "MOB",
            "",
            "",
            "Remark", "No").observe(this@PlaceOrderActivityTwoNew, PlaceOrderObserver(this@PlaceOrderActivityTwoNew))
    }
    fun sendSMS(qty:String,priceValue:String,pCode:String,naicCode:String){
        // One-time password digits come from a cryptographically secure source
        val random = SecureRandom().asKotlinRandom()
        sentOTP = "${(0..9).random(random)}${(0..9).random(random)}${(0..9).random(random)}${(0..9).random(random)}"
        utilViewModel.sendSMS(this@PlaceOrderActivityTwoNew,
            "SMS_AUTH_KEY","9000000000",
            "SMS_PASSWORD", mobileNumberToSend, sentOTP+" is your one time password for edis verification.",
            "SMS_TEMPLATE_ID", "SENDER"
        ).observe(this@PlaceOrderActivityTwoNew, SendSmsObserver(this@PlaceOrderActivityTwoNew,qty, priceValue,pCode,naicCode))

    }

    companion object {
        private var placeOrderActivity: Activity? = null
        fun getPlaceOrderActivity() : Activity?{
            return placeOrderActivity
        }
        fun setPlaceOrderActivity(activity: Activity?){
            Companion.placeOrderActivity = activity
        }
    }
    var mobileNumberToSend = "9898989898"
    var sentOTP = ""

    fun callOrderBookApi(qty:String,priceValue:String,pCode:String,naicCode:String) {
        val rootObject = JSONObject()
        rootObject.put(
            "uid", MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "userid"
            )
        )
        rootObject.put(
            "s_prdt_ali", MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "s_prdt_ali"
            )
        )
        GetOrderBookList(this@PlaceOrderActivityTwoNew, rootObject,qty,priceValue,pCode,naicCode)
    }
    fun GetOrderBookList(
        con: Context, rootObject: JSONObject,qty: String,priceValue: String,pCode: String,naicCode: String) {
        val gson: Gson = Gson()
        val retofit = RetrofitConfig.getRetrofitWithAccessToken(
            MyPref.getValueFromSharedPrefrence(con, "access_token"), con
        )
        val api: ApiInterface = retofit.create(ApiInterface::class.java)
        val authCode = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        val data = authCode.replace("[\n]", "")
        Log.e("App1>>>>", data.toString())
        val call: Call<AuthResponse> =
            api.GetOrderBookList(authCode.replace("[\n]", ""))
        call.enqueue(
            object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    if (response.code() == 200) {
                        if (response.body()!!.status.equals("OK")){
                            val apiResponse = response.body()!!
                            val OrderBookResponse =  AppConfig.getJSONArray_FromEncryptedString((response.body()?.data).toString())
                            val orders = OrderBookResponse
                            var totalAmount = 0.0
                            for (i in 0 until  orders.length()) {
                                val order = orders.getJSONObject(i)
                                Log.e("OrdersList"+i, order.toString())
                                // Access properties of each order
                                 val tType = order.getString("Trantype")
                                 val sts = order.getString("Status")
                                 val prc = order.getString("Prc")
                                 val quantity = order.getString("Qty")
                                    if (tType == "S" && sts == "complete") {
                                        totalAmount += (prc.toDouble() * quantity.toDouble())
                                    }
                            }
                            Log.e("totalAmount", totalAmount.toString())
                          if(!(totalAmount>2500000)){
                              sendSMS(qty,priceValue,pCode,naicCode)
                          }
                        }
                    }
                }
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("forgotPassword", "Error")
                }
            })
    }
    fun getPrefrencesData(userid: String) {

        val defaultOrderPrice =  MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "DefaultOrderPrice")
        val defaultOrderType =  MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "DefaultOrderType")
        val defaultProductType =  MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "DefaultProductType")
        val defaultValidity =  MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "DefaultValidity")

        if (defaultOrderPrice == "Place order at market price"){
            if (AppUtils.isPrefilledPriceMarketDepth){
                findViewById<EditText>(R.id.ed_PriceEditTextNew).setText(AppUtils.preFilledPrice.toString())
            }else {
                isMarketSelected = true
                findViewById<CheckBox>(R.id.marketCheckBox).isChecked = true
            }
        }else{
            if (AppUtils.isPrefilledPriceMarketDepth){
                findViewById<EditText>(R.id.ed_PriceEditTextNew).setText(AppUtils.preFilledPrice.toString())
            }else {
                isMarketSelected = false
                findViewById<CheckBox>(R.id.marketCheckBox).isChecked = false
            }
        }

        if (defaultOrderType == "Regular"){
            isRegularSelected = true
            isSLSelected = false
            updateBottomUI()
            updateButtonSelection()
            checkMargins()
        }else{
            isRegularSelected = false
            isSLSelected = true
            updateButtonSelection()
            checkMargins()
            updateBottomUI()
        }

        if (defaultProductType == "Intraday"){
            topRowSelected = "Intraday"
            isIntradayButtonSelected = true
            isDeliverySelected = false
            updateBottomUI()
            updateButtonSelection()
            checkMargins()
            checkMargins()
        }else{
            topRowSelected = "Delivery"
            isIntradayButtonSelected = false
            isDeliverySelected = true
            updateBottomUI()
            updateButtonSelection()
            checkMargins()
        }

        retentionType = "DAY"

        val currentNightMode: Int = uiModeManager.nightMode
        when (currentNightMode) {
            UiModeManager.MODE_NIGHT_YES -> {
                Log.e("NightMode", "Yes")
                findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
            }
            else -> {
                Log.e("NightMode", "No")
                findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
            }
        }

    }
    fun showMarketPicture(con: Context, rootObject: JSONObject) {
        val gson = Gson()
        val retofit = RetrofitConfig.getRetrofitWithAccessToken(
            MyPref.getValueFromSharedPrefrence(con, "access_token"), con
        )
        val api: ApiInterface = retofit.create(ApiInterface::class.java)
        val authCode = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        val data = authCode.replace("[\n]", "")
        Log.e("App1>>>>", data.toString())
        val call: Call<AuthResponse> =
            api.showMarketPicture(authCode.replace("[\n]", ""))
        call.enqueue(
            object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    if (response.code() == 200) {
                        if (response.body()!!.status.equals("OK")) {
                            val apiResponse = response.body()!!
                            val response_ =
                                gson.fromJson(
                                    AppConfig.getJSON_FromEncryptedString(
                                        (response.body()?.data).toString()
                                    ).toString(),
                                    ShowMarketPictureResponse::class.java
                                )
                            setPriceMinValue(response_.lowercircuitlimit.replace(",", "").toDouble())
                            setPriceMaxValue(response_.highercircuitlimit.replace(",", "").toDouble())

                            Log.e("MarketDepthPlaceOrder", response_.toString())
                        }
                    }
                }
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("showMarketPicture", "Error")
                }
            })
    }
    fun payUsingUpi(amount: String, upiId: String, name: String, note: String) {
        val uri = Uri.parse("upi://pay").buildUpon()
            .appendQueryParameter("pa", upiId)
            .appendQueryParameter("pn", name)
            .appendQueryParameter("tn", note)
            .appendQueryParameter("am", amount)
            .appendQueryParameter("cu", "INR")
            .build()
        val upiPayIntent = Intent(Intent.ACTION_VIEW)
        upiPayIntent.data = uri
        val chooser = ArrayList<Parcelable>()
        val packages = packageManager.queryIntentActivities(upiPayIntent, 0)
        Log.e("packagesSize", packages.size.toString())
        for (pkg in packages) {
            val resolveInfo = pkg.activityInfo.packageName
            Log.e("packagesSize", resolveInfo.toString())
            if (resolveInfo != "com.google.android.apps.nbu.paisa.user") {
                // making full functional intent
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                intent.setPackage(resolveInfo)
                chooser.add(intent)
            }
        }
        if (chooser.size > 0) {
            val last = chooser.removeAt(0) as Intent
            val finalChooser = Intent.createChooser(last, "Share.")
            val join = chooser.toTypedArray()
            finalChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, join)
            this@PlaceOrderActivityTwoNew.startActivity(finalChooser)
        }
    }
}
