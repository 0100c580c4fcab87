/*
 * Logs an analytics event tagged with the account id, then opens the sidebar search screen with
 * the fragment's item list and a request to replace the index at position 1.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View

import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar

internal class EditSecondIndexClickListener(private val dashboardFragment: Dashboard_Fragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        dashboardFragment.mixpanel = AppConfig.getMixpanel(dashboardFragment.activity!!)
        val obj = JSONObject()
        obj.put("ClientId", MyPref.getValueFromSharedPrefrence(dashboardFragment.activity!!, "sAccountId"))
        dashboardFragment.mixpanel.track("Update second indices from home", obj)
        val intent = Intent(dashboardFragment.activity!!, SearchActivityForSidebar::class.java)
        intent.putExtra("WatchList", "")
        intent.putStringArrayListExtra("item", dashboardFragment.item)
        // Sent as the string "1", so the receiving screen has to read it as a string extra.
        intent.putExtra("replaceIndexPosition", "1")
        dashboardFragment.startActivity(intent)
    }
}
