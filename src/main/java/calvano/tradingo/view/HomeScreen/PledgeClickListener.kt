/*
 * Handles a tap on the home screen's pledge entry. It tracks a Mixpanel event and opens
 * webViewActivity headed "Pledge Share" on the pledge page.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.forgot_client_code.webViewActivity

internal class PledgeClickListener(private val dashboard: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        dashboard.mixpanel = AppConfig.getMixpanel(dashboard.activity!!)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "sAccountId"))
        dashboard.mixpanel.track("Pledge holding opened from home screen", props)
        val intent1 = Intent(dashboard.activity!!, webViewActivity::class.java)
        intent1.putExtra("heading", "Pledge Share")
        // The account id in the query comes from dashboard.userid, not from the sAccountId
        // preference used for the event, so the two can differ. An empty userid leaves the
        // parameter blank.
        intent1.putExtra("url", "https://app.example/home/pledge?sAccountId=" + dashboard.userid)
        dashboard.startActivity(intent1)
    }
}
