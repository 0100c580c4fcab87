/*
 * Handles a tap on the home screen's commodity limits section. It logs an analytics event carrying
 * the stored account id, then opens the limits detail screen preset to position "2".
 */
package calvano.tradingo.view.HomeScreen

import android.content.Context
import android.content.Intent
import android.view.View
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.market.limitsDetails

class LimitsCommodityListener(private val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Nothing runs while the fragment is detached, because every step below casts its activity
        // to Context.
        if (fragment.activity != null) {
            fragment.mixpanel = AppConfig.getMixpanel(fragment.activity as Context)
            val jOBj = JSONObject()
            jOBj.put(
                "ClientId", MyPref.getValueFromSharedPrefrence(
                    fragment.activity as Context,
                    "sAccountId"
                )
            )
            fragment.mixpanel!!.track("Limit opened from home commodity section", jOBj)
            val intent = Intent(fragment.activity as Context, limitsDetails::class.java)
            // The value is passed as a string; the equity listener sends "1" to the same screen.
            intent.putExtra("defaultPosition", "2")
            fragment.startActivity(intent)
        }
    }
}
