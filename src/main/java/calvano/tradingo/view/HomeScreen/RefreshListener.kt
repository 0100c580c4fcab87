/*
 * Handles swipe-to-refresh on the dashboard. It logs a Mixpanel event, sets the visibility of the
 * two limits boxes from the stored "exchEnabled" string, and then reloads the data.
 * getResearchPanelToken runs directly in the callback. The equity limits, commodity limits,
 * holdings, positions and order-history loaders run in that order inside a coroutine on the main
 * dispatcher. The spinner is cleared as soon as that coroutine is queued, not when the loaders
 * finish, because Dispatchers.Main posts the body to run later.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Activity
import android.view.View
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import calvano.tradingo.R

class RefreshListener(private val fragment: Dashboard_Fragment) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // The casts to Activity here and below throw if the fragment has no activity at refresh
        // time.
        fragment.mixpanel = AppConfig.getMixpanel(fragment.activity as Activity)
        val properties = JSONObject()
        properties.put("ClientId", MyPref.getValueFromSharedPrefrence(fragment.activity as Activity, "sAccountId"))
        fragment.mixpanel.track("Swipe to refresh from home screen", properties)

        // The first limits box is shown only when one of these segments is enabled
        if (MyPref.getValueFromSharedPrefrence(fragment.activity as Activity, "exchEnabled")
                .contains("nse_fo")) {
            // Each else-if reads "exchEnabled" from preferences again and does a substring match.
            // For "nse_cm,mcx_fo", the chain reaches the nse_cm branch, and the commodity chain
            // below matches mcx_fo, so both boxes are shown. All six listed segments give the same
            // VISIBLE result, so branch order only changes how many reads happen.
            fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox).visibility =
                View.VISIBLE
        } else if (MyPref.getValueFromSharedPrefrence(fragment.activity as Activity, "exchEnabled")
                .contains("nse_cm")) {
            fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox).visibility =
                View.VISIBLE
        } else if (MyPref.getValueFromSharedPrefrence(fragment.activity as Activity, "exchEnabled")
                .contains("bse_cm")) {
            fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox).visibility =
                View.VISIBLE
        } else if (MyPref.getValueFromSharedPrefrence(fragment.activity as Activity, "exchEnabled")
                .contains("bse_fo")) {
            fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox).visibility =
                View.VISIBLE
        } else if (MyPref.getValueFromSharedPrefrence(fragment.activity as Activity, "exchEnabled")
                .contains("cde_fo")) {
            fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox).visibility =
                View.VISIBLE
        } else if (MyPref.getValueFromSharedPrefrence(fragment.activity as Activity, "exchEnabled")
                .contains("bcs_fo")) {
            fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox).visibility =
                View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the box takes no space when none of the six segment
            // names appears anywhere in the string.
            fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox).visibility =
                View.GONE
        }


        // The commodity limits box is shown only for MCX or NCDEX segments
        if (MyPref.getValueFromSharedPrefrence(fragment.activity as Activity, "exchEnabled")
                .contains("mcx_fo")) {
            // Substring matching means any stored text containing "mcx_fo" counts.
            fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox2).visibility =
                View.VISIBLE
        } else if (MyPref.getValueFromSharedPrefrence(fragment.activity as Activity, "exchEnabled")
                .contains("ncdex_fo")) {
            fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox2).visibility =
                View.VISIBLE
        } else {
            // Hidden with GONE unless mcx_fo or ncdex_fo appears in the stored string.
            fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox2).visibility =
                View.GONE
        }


        // This runs on the callback's own thread before the coroutine is launched, so it starts
        // ahead of all the loaders below.
        fragment.getResearchPanelToken()

        // GlobalScope ties this coroutine to no fragment or view lifecycle. The loaders are called
        // one after another in this order.
        GlobalScope.launch(Dispatchers.Main) {
            fragment.getEquityLimits()
            fragment.getCommmodityLimits()
            fragment.getholding()
            fragment.getPosition("All")

            fragment.getOrderHistory()
        }
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutDashboard).isRefreshing = false
    }
}
