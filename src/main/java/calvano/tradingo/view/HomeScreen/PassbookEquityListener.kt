/*
 * Logs a passbook-opened event with the stored account id, sets the "Add" and "Get" preferences to
 * "0", and opens the fund transfer screen with pos "2". Its steps, event name and extras match
 * PassbookEquityAltListener, and it also assumes the fragment is attached.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Context
import android.content.Intent
import android.view.View
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.fund_transfer.fund_transfer

class PassbookEquityListener(private val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.mixpanel = AppConfig.getMixpanel(fragment.activity as Context)
        val jOBj = JSONObject()
        jOBj.put(
            "ClientId", MyPref.getValueFromSharedPrefrence(
                fragment.activity as Context,
                "sAccountId"
            )
        )
        fragment.mixpanel!!.track("Passbook opened from home equity section", jOBj)
        val i = Intent(fragment.activity as Context, fund_transfer::class.java)
        i.putExtra("pos", "2")
        // These flags are written before startActivity.
        MyPref.setValueToSharedPrefrence(fragment.activity as Context, "Add", "0")
        MyPref.setValueToSharedPrefrence(fragment.activity as Context, "Get", "0")
        fragment.startActivity(i)
    }

}
