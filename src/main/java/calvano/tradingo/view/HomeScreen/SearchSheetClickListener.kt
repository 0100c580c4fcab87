/*
 * Does the same search launch as the plain search listener, but is gated on the bottom sheet held
 * statically by HomeActivity. A tap opens SearchActivity only when that sheet exists and is
 * hidden. Otherwise the tap just hides the sheet, so a second tap is needed to reach search.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.search.SearchActivity

internal class SearchSheetClickListener(private val dashboard: Dashboard_Fragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Search opens only while the bottom sheet is hidden; otherwise the sheet is hidden first
        if (HomeActivity.bottomSheetBehavior != null && HomeActivity.bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
            dashboard.mixpanel = AppConfig.getMixpanel(dashboard.activity!!)
            val props = JSONObject()
            props.put(
                "ClientId",
                MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "sAccountId")
            )
            dashboard.mixpanel.track("Search opened from home screen", props)
            val intent =
                Intent(dashboard.activity!!, SearchActivity::class.java)
            intent.putExtra("WatchList", "Search")
            intent.putStringArrayListExtra("item", dashboard.item)
            intent.putExtra("action", "search")
            // The extras match those of the plain search listener, so both entry points open
            // search in the same mode.
            dashboard.startActivity(intent)
        } else {
            // If bottomSheetBehavior is null, neither branch acts and the tap does nothing. This
            // check guards the !! on the static field.
            if (HomeActivity.bottomSheetBehavior != null) {
                HomeActivity.bottomSheetBehavior!!
                    .setState(BottomSheetBehavior.STATE_HIDDEN)
            }
        }
    }
}
