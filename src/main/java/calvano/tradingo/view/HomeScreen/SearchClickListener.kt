/*
 * Handles a tap on the home screen's search control. It tracks a Mixpanel event and opens
 * SearchActivity with "WatchList" set to "Search" and "action" set to "search".
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.search.SearchActivity

internal class SearchClickListener(private val dashboard: Dashboard_Fragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dashboard.mixpanel = AppConfig.getMixpanel(dashboard.activity!!)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "sAccountId"))
        dashboard.mixpanel.track("Search opened from home screen", props)
        val intent = Intent(dashboard.activity!!, SearchActivity::class.java)
        intent.putExtra("WatchList", "Search")
        // The fragment's item list is passed as a string array list, so the search screen receives
        // whatever that list holds at the moment of the tap.
        intent.putStringArrayListExtra("item", dashboard.item)
        intent.putExtra("action", "search")
        dashboard.startActivity(intent)
    }
}
