/*
 * Opens holdinglistactivity with menuPos "2" after logging the same event as HoldingClickListener.
 * It chooses positionPos from the dashboard's current position view.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.holdinglist.holdinglistactivity

class HoldingPositionClickListener(private val fragment: Dashboard_Fragment) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        fragment.mixpanel = AppConfig.getMixpanel(fragment.activity!!)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(fragment.activity!!, "sAccountId"))
        fragment.mixpanel.track("Holding opened from home screen", props)
        val intent = Intent(fragment.activity!!, holdinglistactivity::class.java)
        intent.putExtra("menuPos", "2")
        // typeForPositionBook is "DAY" after the day tab is tapped and "NET" after the net tab.
        // "DAY" sends "1"; any other value sends "2".
        if (fragment.typeForPositionBook == "DAY")
            intent.putExtra("positionPos", "1")
        else
            intent.putExtra("positionPos", "2")
        fragment.startActivity(intent)
    }
}
