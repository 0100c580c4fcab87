/*
 * Handles a tap on the home screen's add-fund control. It refreshes the fragment's shared mixpanel
 * field and tracks an event tagged with the stored sAccountId as ClientId. It then resets the
 * "Add" and "Get" preferences to "0" and opens fund_transfer with "pos" set to "0".
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.fund_transfer.fund_transfer

internal class AddFundClickListener(private val dashboard: Dashboard_Fragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dashboard.mixpanel = AppConfig.getMixpanel(dashboard.activity!!)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "sAccountId"))
        dashboard.mixpanel.track("Add fund opened from home screen", props)
        val i2 = Intent(dashboard.activity!!, fund_transfer::class.java)
        i2.putExtra("pos", "0")
        // Both preference writes happen before startActivity, so they are already stored when the
        // new screen is launched.
        MyPref.setValueToSharedPrefrence(dashboard.activity!!, "Add", "0")
        MyPref.setValueToSharedPrefrence(dashboard.activity!!, "Get", "0")
        dashboard.startActivity(i2)
    }
}
