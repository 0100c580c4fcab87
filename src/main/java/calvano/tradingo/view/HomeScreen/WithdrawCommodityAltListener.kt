/*
 * Logs a withdraw-opened event for the home commodity section with the account id, then opens the
 * fund transfer screen at "pos" "1" with "Add" and "Get" set to "1"; WithdrawCommodityListener
 * does the same.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View

import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.view.fund_transfer.fund_transfer

internal class WithdrawCommodityAltListener(private val dashboardFragment: Dashboard_Fragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        dashboardFragment.mixpanel = AppConfig.getMixpanel(dashboardFragment.activity!!)
        val obj = JSONObject()
        obj.put("ClientId", MyPref.getValueFromSharedPrefrence(dashboardFragment.activity!!, "sAccountId"))
        dashboardFragment.mixpanel.track("Withdraw opened from home commodity section", obj)

        val intent = Intent(dashboardFragment.activity!!, fund_transfer::class.java)
        // "pos" goes in as a String extra, so an Int read of this key would not see it.
        intent.putExtra("pos", "1")
        MyPref.setValueToSharedPrefrence(dashboardFragment.activity!!, "Add", "1")
        MyPref.setValueToSharedPrefrence(dashboardFragment.activity!!, "Get", "1")
        dashboardFragment.startActivity(intent)
    }
}
