/*
 * Shows an account settings screen with two collapsible sections, brokerage and subscriptions,
 * filled from a brokerage request and from stored preferences. onCreate registers the connectivity
 * receiver, reads the stored user id, and wires the section toggles and back button. It also
 * observes the view model's brokerage result and copies the first record's eight fields into text
 * views. onResume registers the exit broadcast receiver and makes this activity the connectivity
 * listener, so network changes show or dismiss a no-internet dialog. onDestroy unregisters both
 * receivers, tolerating the case where one was not registered.
 */
package calvano.tradingo.view.account_setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvano.trading.Utils.MyPref
import okhttp3.ResponseBody
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.BrokerageViewModel

class account_setting : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * Assigned in onCreate before the brokerage request is observed; as a lateinit property it
     * throws if read before that.
     */
    lateinit var brokerageViewModel: BrokerageViewModel
    /**
     * Holds the stored "userid" preference as text; it starts empty and is filled once in
     * onCreate.
     */
    var userid:String = ""
    /**
     * Registered in onCreate and unregistered in onDestroy; onResume sets this activity as its
     * listener.
     */
    private val connectivityReceiver = ConnectivityReceiver()

    // Closes this screen when the app-wide exit broadcast asks for it
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            // A missing extra is logged as "null" and fails the check below.
            Log.e("ExitApp", data.toString())
            Log.e("ExitApp", method.toString())
            // equals on a nullable String is false for null, so both extras must be present and
            // match exactly for the screen to close.
            if (method.equals("FinishActivity") && data.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(connectivityReceiver)
            unregisterReceiver(exitMeBroadCast)
        } catch (r: IllegalArgumentException) {
            val exMessage = r.message
            // Only an exception whose message mentions "Receiver not registered" is logged and
            // dropped; any other IllegalArgumentException is rethrown, and then super.onDestroy is
            // not reached.
            if (exMessage!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw r
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so connectivity callbacks are routed to this activity whenever it
        // returns to the foreground.
        ConnectivityReceiver.setConnectivityReceiverListener(this)
        val it = IntentFilter()
        it.addAction("return.exitme")
        // Only the "return.exitme" action reaches exitMeBroadCast, which still checks the extras
        // before finishing.
        registerReceiver(exitMeBroadCast,  it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_setting)
        registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        getActionBar()?.hide()

        // The preference lookup result is turned into text here; this is the id sent with the
        // brokerage request below.
        userid = MyPref.getValueFromSharedPrefrence(this,"userid").toString()

        brokerageViewModel = ViewModelProviders.of(this).get(BrokerageViewModel::class.java)

        // The two headers behave like an accordion: opening one detail panel always hides the
        // other, while tapping a header whose panel is open only collapses that panel.
        this@account_setting.findViewById<RelativeLayout>(R.id.headingRowAccountBrokerage).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    if (this@account_setting.findViewById<LinearLayout>(R.id.headingRowAccountBrokerageDetail).visibility == View.VISIBLE){
                        this@account_setting.findViewById<LinearLayout>(R.id.headingRowAccountBrokerageDetail).visibility = View.GONE
                    } else {
                        this@account_setting.findViewById<LinearLayout>(R.id.headingRowAccountBrokerageDetail).visibility = View.VISIBLE
                        this@account_setting.findViewById<LinearLayout>(R.id.headingRowAccountSubscriptionsDetail).visibility = View.GONE
                    }
                }

            })
        this@account_setting.findViewById<RelativeLayout>(R.id.headingRowAccountSubscriptions).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    if (this@account_setting.findViewById<LinearLayout>(R.id.headingRowAccountSubscriptionsDetail).visibility == View.VISIBLE){
                        this@account_setting.findViewById<LinearLayout>(R.id.headingRowAccountSubscriptionsDetail).visibility = View.GONE
                    } else {
                        this@account_setting.findViewById<LinearLayout>(R.id.headingRowAccountSubscriptionsDetail).visibility = View.VISIBLE
                        this@account_setting.findViewById<LinearLayout>(R.id.headingRowAccountBrokerageDetail).visibility = View.GONE
                    }
                }

            })

        // The observer is bound to this activity's lifecycle, so results are delivered only while
        // the screen is started and the observer is removed when it is destroyed.
        brokerageViewModel.getBrokerage(this@account_setting,userid,"API_KEY_PLACEHOLDER").observe(this,
            object : Observer<ResponseBody> {
                override fun onChanged(value: ResponseBody?) {
                    if (value == null){
                        Log.e("getBrokerageResponse", "Error in api null")
                        return
                    }
                    // string() consumes the body; the JSON must carry an "isError" flag, and
                    // getBoolean throws JSONException if that key is missing.
                    val jObject = JSONObject(value.string())
                    Log.e("getBrokerageResponse", jObject.toString())

                    if (jObject.getBoolean("isError")) {
                        Log.e("getBrokerageResponse", "Error in api")
                        return
                    }
                    // On success the data sits under "result" as an array named "datas"; a missing
                    // key throws JSONException here.
                    var jArray = jObject.getJSONObject("result").getJSONArray("datas")
                    // Only the first entry of "datas" is displayed; an empty array makes
                    // getJSONObject(0) throw JSONException.
                    var obj =  jArray.getJSONObject(0)
                    // The eight fields are copied in order, and getString throws on the first
                    // missing key, so fields set before it keep their new text while later ones
                    // stay unchanged.
                    this@account_setting.findViewById<FiraSans_TextView>(R.id.equityIntraday).text = obj.getString("equityIntraday")
                    this@account_setting.findViewById<FiraSans_TextView>(R.id.equityDelivery).text = obj.getString("equityDelivery")
                    this@account_setting.findViewById<FiraSans_TextView>(R.id.equityFuture).text = obj.getString("equityDerivativesFutures")
                    this@account_setting.findViewById<FiraSans_TextView>(R.id.equityOptions).text = obj.getString("equityDerivativesOptions")
                    this@account_setting.findViewById<FiraSans_TextView>(R.id.currencyFuture).text = obj.getString("currencyDerivativesFutures")
                    this@account_setting.findViewById<FiraSans_TextView>(R.id.currencyOptions).text = obj.getString("currencyDerivativesOptions")
                    this@account_setting.findViewById<FiraSans_TextView>(R.id.commodityFuture).text = obj.getString("commodityDerivativesFutures")
                    this@account_setting.findViewById<FiraSans_TextView>(R.id.commodityOptions).text = obj.getString("commodityDerivativesOptions")
                }
            })

        findViewById<ImageView>(R.id.backBtnImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Equity shows "Enabled" when the stored "exchEnabled" text contains any of these six
        // segment codes as a substring; for example, a value holding only "nse_cm" is enough. The
        // preference is read again for each test.
        if(MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("nse_fo")
            || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("nse_cm")
            || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("bse_cm")
            || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("bse_fo")
            || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("cde_fo")
            || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("bcs_fo"))
            findViewById<FiraSans_TextView>(R.id.equityStatus).setText("Enabled")
        else
            findViewById<FiraSans_TextView>(R.id.equityStatus).setText("Not Enabled")

        // Same substring test for commodities: "mcx_fo" or "ncdex_fo" anywhere in "exchEnabled"
        // gives "Enabled", otherwise "Not Enabled".
        if(MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("mcx_fo")
            || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("ncdex_fo"))
            findViewById<FiraSans_TextView>(R.id.commodityStatus).setText("Enabled")
        else
            findViewById<FiraSans_TextView>(R.id.commodityStatus).setText("Not Enabled")
    }

    /**
     * Invoked through ConnectivityReceiver once onResume has set this activity as its listener;
     * false shows the no-internet dialog and true dismisses it.
     */
    override fun onNetworkConnectionChanged(isConnected:Boolean) {
        if(!isConnected) AppUtilsJava.showDialogInternetNotAvailable(this)
        else AppUtilsJava.dismissDialogInternetNotAvailable()
    }
}
