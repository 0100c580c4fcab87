/*
 * Handles a tap on the home screen's update entry. It refreshes the fragment's shared mixpanel
 * field, tracks an event with the stored sAccountId as ClientId, then starts swastikaupdate with
 * no extras.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.swastikaupdate.swastikaupdate

internal class CalvanoUpdateClickListener(private val dashboard: Dashboard_Fragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Reassigning the fragment's mixpanel field first means the track call below never relies
        // on an earlier assignment.
        dashboard.mixpanel = AppConfig.getMixpanel(dashboard.activity!!)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "sAccountId"))
        dashboard.mixpanel.track("Calvano update all opened from home screen", props)
        val intent = Intent(dashboard.activity!!, swastikaupdate::class.java)
        dashboard.startActivity(intent)
    }
}
