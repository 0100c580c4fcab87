/*
 * Shows the total holding passed in by the caller and opens the pledge web page for the stored
 * user id. onCreate reads the user id from shared preferences and the "holding" extra, then wires
 * the back button and the pledge row, which hands a heading and a URL to webViewActivity. A
 * broadcast receiver lets an app-wide exit broadcast close this screen; it is registered once from
 * onResume and unregistered in onDestroy.
 */
package calvano.tradingo.view.forgot_client_code

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

class pledge_activity : AppCompatActivity() {

    var userid = ""
    var holding = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pledge)

        userid = MyPref.getValueFromSharedPrefrence(this, "userid")
        // A missing "holding" extra shows as empty text instead of failing.
        holding = intent.getStringExtra("holding") ?: ""

        findViewById<FiraSans_TextView>(R.id.totalHoldingMainPledge).text = holding

        findViewById<FontAwesoneLEft_TextView>(R.id.backBtnPledgeScreen).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.pledgeMyHolding).setOnClickListener {
            val intent = Intent(this, webViewActivity::class.java)
            intent.putExtra("heading", "Pledge Share")
            // The stored user id goes on the end of the page address as the sAccountId query
            // value; webViewActivity reads the "heading" and "url" extras under these exact keys.
            intent.putExtra("url", "https://pledge.broker.example/home/pledge?sAccountId=" + userid)
            startActivity(intent)
        }
    }


    // Closes this screen when an exit broadcast asks for it
    private val exitMeBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val yourData = intent.getStringExtra("data")
            val methodName = intent.getStringExtra("method")
            Log.e("ExitApp", yourData.toString())
            Log.e("ExitApp", methodName.toString())
            // Both extras must match exactly. A missing extra is null, and equals on null returns
            // false, so such a broadcast is ignored.
            if (methodName.equals("FinishActivity") && yourData.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

    /**
     * Set on the first registration so that later resumes skip registerReceiver.
     */
    private var exitReceiverRegistered = false

    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            // onDestroy can run without a prior resume, so the receiver may never have been
            // registered. Only that case is swallowed; any other IllegalArgumentException is
            // rethrown.
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw e
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.exitme")
        // Registered on the first resume and unregistered only in onDestroy, so exit broadcasts are
        // heard from the first resume on.
        if (!exitReceiverRegistered) {
            registerReceiver(exitMeBroadCast, intentFilter)
            exitReceiverRegistered = true
        }
    }
}
