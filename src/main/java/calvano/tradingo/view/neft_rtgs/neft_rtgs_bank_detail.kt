/*
 * Shows a bank-details screen that adds the client code, passed in the "ClientCode" extra, to four
 * account-number labels. The screen closes when its menu button is tapped, or when a
 * "return.exitme" broadcast arrives with method "FinishActivity" and data "true". The receiver for
 * that broadcast is registered in onResume and unregistered in onDestroy, so the exit signal is
 * only heard after the first resume.
 */
package calvano.tradingo.view.neft_rtgs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import calvano.tradingo.R

class neft_rtgs_bank_detail : AppCompatActivity() {
    var clientCode:String=""
    /**
     * Finishes this activity only when both extras match exactly. A missing extra reads as null
     * and never equals either string.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp","$data")
            Log.e("ExitApp","$method")
            if (method == "FinishActivity" && data == "true") {
                Log.e("ExitApp","Final")
                finish()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_neft_bank_detail)
        supportActionBar!!.hide()
        // The extra is required: if it is missing, the !! throws and the activity fails to start.
        clientCode=intent.getStringExtra("ClientCode")!!
        // Appends to whatever text the layout already holds rather than replacing it. For example,
        // label text "A/c " and client code "X1" become "A/c X1".
        findViewById<TextView>(R.id.first_equityAccountNumber).text=findViewById<TextView>(R.id.first_equityAccountNumber).text.toString()+clientCode
        findViewById<TextView>(R.id.first_commodityAccountNumber).text=findViewById<TextView>(R.id.first_commodityAccountNumber).text.toString()+clientCode
        findViewById<TextView>(R.id.second_equityAccountNumber).text=findViewById<TextView>(R.id.second_equityAccountNumber).text.toString()+clientCode
        findViewById<TextView>(R.id.second_commodityAccountNumber).text=findViewById<TextView>(R.id.second_commodityAccountNumber).text.toString()+clientCode
        findViewById<ImageView>(R.id.menuButtonBankDetail).setOnClickListener {
            finish()
        }
    }
    override fun onDestroy() {
        try {
            Log.e("ExitApp","OnDestroyCalled")
            // A resume registers the receiver, so destroying before any resume would hit the
            // not-registered case handled below.
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            // Only the "Receiver not registered" failure is logged and ignored. Any other
            // IllegalArgumentException is rethrown, and super.onDestroy is then skipped.
            if (e.message!!.contains("Receiver not registered")) {
                Log.i(
                    "TAG",
                    "Tried to unregister the receiver when it's not registered"
                )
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
        // This registration runs on every resume.
        registerReceiver(exitMeBroadCast, intentFilter)
    }
}
