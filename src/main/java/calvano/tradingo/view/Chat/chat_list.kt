/*
 * Opens a chat menu with two entry points that hand the signed-in user to a Zoho SalesIQ chat.
 * onCreate asks Firebase for an instance ID token and passes it to ZohoUtils when it arrives. It
 * also loads the stored account info into the three fields. Each tile registers the visitor, sets
 * the user details, picks the "Research" or "Helpdesk" department and then calls getList. A
 * receiver, registered in onResume and removed in onDestroy, closes the screen on an exit
 * broadcast.
 */
package calvano.tradingo.view.Chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.calvano.trading.Utils.MyPref
import com.zoho.salesiqembed.ZohoSalesIQ

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.ZohoUtils

class chat_list : AppCompatActivity() {
    /**
     * These three fields stay empty until onCreate fills them, and they are sent to
     * ZohoUtils.setUserDetail on each tile click.
     */
    var name: String = ""
    var emailAddress: String = ""
    var mobileNumber: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_chatlist)
        try {
            FirebaseApp.initializeApp(this)
            // The token request is asynchronous, so the listener can run after onCreate has
            // already returned; a failed request only logs the exception message.
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // The token itself is kept out of the log
                        calvano.tradingo.utils.Log.e("Token", "Token received")
                        ZohoUtils.setToken(task.result?.token)
                        return@OnCompleteListener
                    }
                    calvano.tradingo.utils.Log.e("Token",task.exception?.message)
                })
            // If the stored value is not valid JSON, the constructor throws, and the outer catch
            // skips all the remaining setup, so neither tile gets a click listener.
            val jsonObject = JSONObject(
                MyPref.getValueFromSharedPrefrence(
                    this,
                    "GetAccountInfo"
                )
            )
            try {
                // The keys are read in this order and the first missing one ends the block: if
                // "cellAddr" is absent, emailAddress is set but mobileNumber and name stay "".
                emailAddress = jsonObject.getString("emailAddr")
                mobileNumber = jsonObject.getString("cellAddr")
                name = jsonObject.getString("accountName")
            } catch (e : JSONException){

            }
            // This value is read once here for registerVisitor, while the display name below reads
            // "userid" again at click time; for name "A" and userid "42" it becomes "A-42".
            val userid = MyPref.getValueFromSharedPrefrence(
                this,
                "userid"
            )
            findViewById<ImageView>(R.id.menuButtonChatList).setOnClickListener { finish() }
            findViewById<LinearLayout>(R.id.wealth).setOnClickListener {
                try {
                    ZohoSalesIQ.registerVisitor(userid)
                    ZohoUtils.setUserDetail(
                        name + "-" + MyPref.getValueFromSharedPrefrence(
                            this,
                            "userid"
                        ), emailAddress, mobileNumber
                    )
                    // The department is set before getList, so the list it fetches is for
                    // "Research".
                    ZohoUtils.setDepartment("Research")
                    ZohoUtils.getList("Research")
                }catch (e:Exception){
                    calvano.tradingo.utils.Log.e("Exception",e.message)
                }
            }
            findViewById<LinearLayout>(R.id.helpdesk).setOnClickListener {
                try {
                    ZohoSalesIQ.registerVisitor(userid)
                    ZohoUtils.setUserDetail(
                        name + "-" + MyPref.getValueFromSharedPrefrence(
                            this,
                            "userid"
                        ), emailAddress, mobileNumber
                    )
                    ZohoUtils.setDepartment("Helpdesk")
                    ZohoUtils.getList("Helpdesk")
                }catch (e:Exception){
                    calvano.tradingo.utils.Log.e("Exception",e.message)
                }
            }
        } catch (e : Exception){
            calvano.tradingo.utils.Log.e("ZohoException",e.message)
        }
    }

    override fun onDestroy() {
        try {
            Log.e("ExitApp","OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (ex: IllegalArgumentException) {
            // Only the "Receiver not registered" case is swallowed, which happens when onResume
            // never ran; any other IllegalArgumentException is rethrown.
            if (ex.message!!.contains("Receiver not registered")) {
                // Ignore this exception.
                // This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw ex
            }
        }
        super.onDestroy()
    }

    /**
     * Shared with onResume and onDestroy, so the same instance is registered and unregistered.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isFinish = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp",isFinish.toString())
            Log.e("ExitApp",method.toString())
            // Both extras must match; a missing "data" extra is null, and the null-safe equals
            // then gives false.
            if (method == "FinishActivity" && isFinish.equals("true")) {
                Log.e("ExitApp","Final")
                finish()
            }
        }
    }
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        // Only the "return.exitme" action reaches exitMeBroadCast, so the receiver is active from
        // each resume until the activity is destroyed.
        intentFilter.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, intentFilter)
    }
}
