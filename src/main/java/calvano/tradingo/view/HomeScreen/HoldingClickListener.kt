/*
 * Opens holdinglistactivity from the home screen after logging an analytics event tagged with the
 * stored account id. It passes menuPos "1" and positionPos "1" as string extras.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.holdinglist.holdinglistactivity

class HoldingClickListener(private val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // activity!! throws if the fragment is no longer attached to an activity.
        fragment.mixpanel = AppConfig.getMixpanel(fragment.activity!!)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(fragment.activity!!, "sAccountId"))
        fragment.mixpanel.track("Holding opened from home screen", props)
        val intent = Intent(fragment.activity!!, holdinglistactivity::class.java)
        intent.putExtra("menuPos", "1")
        intent.putExtra("positionPos", "1")
        fragment.startActivity(intent)
    }
}
