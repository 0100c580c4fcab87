/*
 * Shows a menu screen whose six buttons each open another activity. Two buttons pass string
 * extras: the holding list gets "positionPos" set to "1", and the fund transfer screen gets "pos"
 * set to "0". The fund transfer button also resets the "Add" and "Get" preference values to "0"
 * before starting its screen. The lifecycle overrides only log each callback at error level after
 * calling the superclass.
 */
package calvano.tradingo.view.place_order

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.splash.SplashActivity

class OptionsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_options)
        supportActionBar?.hide()
        findViewById<Button>(R.id.options1).setOnClickListener {
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
        }

        findViewById<Button>(R.id.options2).setOnClickListener {
            val intent = Intent(this, PlaceOrderActivity::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.options3).setOnClickListener {
            val intent = Intent(this, PlaceOrderActivityTwo::class.java)
            startActivity(intent)
        }

        findViewById<Button>(R.id.options4).setOnClickListener {
            val intent = Intent(this, PlaceOrderActivityThree::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.options5).setOnClickListener {
            val intent = Intent(this, holdinglistactivity::class.java)
            intent.putExtra("positionPos", "1")
            startActivity(intent)
        }
        findViewById<Button>(R.id.options6).setOnClickListener {
            val intent = Intent(this, fund_transfer::class.java)
            intent.putExtra("pos", "0")
            // The preference values are reset on each press of this button, before the fund
            // transfer screen is started.
            MyPref.setValueToSharedPrefrence(this,"Add","0")
            MyPref.setValueToSharedPrefrence(this,"Get","0")
            startActivity(intent)
        }

    }

    /**
     * These overrides add nothing but a log line tagged with the callback name.
     */
    override fun onStop() {
        super.onStop()
        Log.e("OnStopCalled","True")
    }

    override fun onResume() {
        super.onResume()
        Log.e("OnResume Called","true")
    }

    override fun onRestart() {
        super.onRestart()
        Log.e("OnRestartCalled","true")
    }

    override fun onPause() {
        super.onPause()
        Log.e("OnPauseCalled","true")
    }
}
