/*
 * Shows a loading screen whose progress bar is filled by a background thread, then opens
 * HomeActivity, passing on the "pos" extra it was started with. The thread and the activity share
 * progressStatus and pos. A broadcast receiver, registered in onResume and removed in onDestroy,
 * can close the screen early, and onDestroy also interrupts the thread.
 */
package calvano.tradingo.view.apply_theme

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import calvano.tradingo.R
import calvano.tradingo.view.market.HomeActivity

class Theme_Apply : AppCompatActivity() {
    /**
     * Starts at 5 and rises by one per loop pass, so 95 passes of about 50 ms each bring it to
     * 100.
     */
    var progressStatus: Int
    var pos:String
    private var progressThread: Thread? = null

    /**
     * Finishes this activity only when a broadcast carries method "FinishActivity" and data
     * "true".
     */
    private val exitMeBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", data.toString())
            Log.e("ExitApp", method.toString())
            if (method == "FinishActivity" && data == "true") {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

    init {
        progressStatus = 5
        pos = "0"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.applying_theme)

        // Forwarded unchanged to HomeActivity when progress reaches 100.
        pos = intent.getStringExtra("pos")
        Log.e("themeApplyPos", pos.toString())

        progressThread = Thread(Runnable {
            // Update the progress bar
            while (progressStatus <= 100 && !Thread.currentThread().isInterrupted) {

                // Try to sleep the thread for 50 milliseconds
                try {
                    progressStatus += 1

                    val loadingPage: ProgressBar = findViewById(R.id.progressBarFront)
                    loadingPage.progress = progressStatus
                    // The increment comes before this check, so HomeActivity is launched once; the
                    // next pass raises the value to 101 and the loop then ends.
                    if (progressStatus == 100 && !isFinishing){
                        var intent = Intent(this, HomeActivity::class.java)
                        intent.putExtra("pos",pos)
                        startActivity(intent)
                    }
                    Thread.sleep(50)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Ends the thread when it is interrupted during its sleep.
                    return@Runnable
                }

            }
        })
        progressThread?.start()
    }

    override fun onDestroy() {
        progressThread?.interrupt()
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            // Only the "not registered" error is ignored; any other IllegalArgumentException is
            // rethrown.
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()

        val filter = IntentFilter()
        filter.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, filter)
    }
}
