/*
 * Handles a tap on the home screen's add-fund control: it logs an analytics event tagged with the
 * stored account id, sets the "Add" and "Get" preferences to "1", and opens fund_transfer with the
 * string extra pos "0".
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.fund_transfer.fund_transfer

class AddFundClickListener(private val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(p0: View?) {

        // The tracker is stored on the fragment's mixpanel field before use; each activity!!
        // throws if the fragment is no longer attached.
        fragment.mixpanel = AppConfig.getMixpanel(fragment.activity!!)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(fragment.activity!!, "sAccountId"))
        fragment.mixpanel.track("Add fund opened from home screen", props)
        val intent = Intent(fragment.activity!!, fund_transfer::class.java)
        intent.putExtra("pos", "0")

        MyPref.setValueToSharedPrefrence(fragment.activity!!, "Add", "1")
        MyPref.setValueToSharedPrefrence(fragment.activity!!, "Get", "1")
        fragment.startActivity(intent)


    }
}
