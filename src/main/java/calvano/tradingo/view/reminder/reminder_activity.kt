/*
 * Shows a reminder menu that opens reminder_detail with a "pos" extra of "1", "2" or "3" depending
 * on the chosen item, or opens SearchActivity. The third choice asks for calendar read and write
 * permissions first. A receiver for the "return.exitme" action is registered in onResume and
 * removed in onDestroy. It closes the screen when another component broadcasts an exit request.
 */
package calvano.tradingo.view.reminder

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.livinglifetechway.quickpermissions_kotlin.runWithPermissions
import kotlinx.android.synthetic.main.activity_reminder.*
import calvano.tradingo.R
import calvano.tradingo.view.search.SearchActivity

class reminder_activity: AppCompatActivity() {

    // Closes this screen when an exit request is broadcast
    private val exitMeBroadCast = object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            val dataPassed = intent.getStringExtra("data")
            val methodPassed = intent.getStringExtra("method")
            Log.e("ExitApp", "$dataPassed")
            Log.e("ExitApp", "$methodPassed")

            // Both checks must match. A missing extra arrives as null, and the nullable equals
            // then gives false, so the screen stays open.
            if (methodPassed.equals("FinishActivity")){
                if (dataPassed.equals("true")){
                    Log.e("ExitApp", "Final")
                    finish()
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)
        supportActionBar?.hide()

        menu_stockRelated.setOnClickListener {
            val activity = Intent(this, reminder_detail::class.java)
            // The same detail screen serves each menu item, and the "pos" string tells it which
            // one was chosen.
            activity.putExtra("pos", "1")
            startActivity(activity)

        }
        menu_indexRelated.setOnClickListener {
            val activity = Intent(this, reminder_detail::class.java)
            activity.putExtra("pos", "2")
            startActivity(activity)
        }
        menu_writeown.setOnClickListener {
            writeOwnReminder()
        }

        searchBtnReminder.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java).apply {
                putExtra("WatchList", "")
                putStringArrayListExtra("item",null)
                putExtra("action", "search")


            })
        }
        menuButtonReminderActivity.setOnClickListener {
            finish()
        }
    }

    /**
     * The block runs only after both calendar permissions are granted, so the detail screen opens
     * with "pos" "3" only on approval.
     */
    fun writeOwnReminder()=runWithPermissions(Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR){
        val activity = Intent(this, reminder_detail::class.java)
        activity.putExtra("pos", "3")
        startActivity(activity)
    }

    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (ur: IllegalArgumentException) {
            // Only the not-registered case is logged and swallowed. Any other
            // IllegalArgumentException is rethrown before super.onDestroy runs.
            if (ur.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw ur
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val filter=IntentFilter()
        filter.addAction("return.exitme")
        // Registration happens here rather than in onCreate, so broadcasts reach the screen only
        // once it has first been resumed.
        registerReceiver(exitMeBroadCast,filter)
    }


}
