/*
 * Handles a tap on the home screen's notification control. It tracks a Mixpanel event with the
 * stored sAccountId as ClientId and opens notification_activity.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.notification.notification_activity

internal class NotificationClickListener(private val dashboard: Dashboard_Fragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dashboard.mixpanel = AppConfig.getMixpanel(dashboard.activity!!)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "sAccountId"))
        dashboard.mixpanel.track("Notification opened from home screen", props)
        val intent = Intent(dashboard.activity!!, notification_activity::class.java)
        // Every launch from here sends the same fixed extras: an empty "pos" and
        // openPlaceOrderDirect set to false.
        intent.putExtra("pos", "")
        intent.putExtra("openPlaceOrderDirect", false)
        dashboard.startActivity(intent)
    }
}
