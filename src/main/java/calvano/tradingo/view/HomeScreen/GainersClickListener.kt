/*
 * Switches the home screen's gainers/losers panel to the gainers tab. After tracking a Mixpanel
 * event, it records "Gainers" in the fragment's tabSelected field. It restyles the two tab buttons
 * so the gainer button gets the rounded highlight with white text and the loser button goes back
 * to the plain border and dialog colour. Last, it rebinds the RecyclerView to a new adapter built
 * over dashboard.gainersList.
 */
package calvano.tradingo.view.HomeScreen

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.calvano.trading.Adapter.GainnersLooserslistAdapter
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class GainersClickListener(private val dashboard: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        dashboard.mixpanel = AppConfig.getMixpanel(dashboard.activity!!)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "sAccountId"))
        dashboard.mixpanel.track("Gainers button clicked on home screen", props)
        // The selected tab is stored on the fragment rather than in this listener, so it outlives
        // this click and is shared with the fragment's own code.
        dashboard.tabSelected = "Gainers"
        (dashboard.view!!.findViewById<View>(R.id.imageLayoutGainer) as RelativeLayout).setBackgroundResource(
            R.drawable.gainerlooserbanner
        )
        (dashboard.view!!.findViewById<View>(R.id.gainerButton) as FiraSans_TextView).setBackgroundResource(
            R.drawable.day_rounded
        )
        (dashboard.view!!.findViewById<View>(R.id.gainerButton) as FiraSans_TextView).setTextColor(
            Color.parseColor("#ffffff")
        )
        (dashboard.view!!.findViewById<View>(R.id.looserButton) as FiraSans_TextView).setBackgroundResource(
            R.drawable.rounded_corner
        )
        (dashboard.view!!.findViewById<View>(R.id.looserButton) as FiraSans_TextView).setTextColor(
            dashboard.activity!!.resources
                .getColor(R.color.dialogButtonColor)
        )
        (dashboard.view!!.findViewById<View>(R.id.rvGainerLoosers) as RecyclerView).adapter =
            null
        // The old adapter is detached first, then a new adapter over gainersList, labelled
        // "DASHBOARD GAINERS", is stored on the fragment and attached. Each tap builds a new
        // adapter even when the gainers tab is already showing.
        dashboard.gainnersLooserslistAdapter = (GainnersLooserslistAdapter(
            dashboard.gainersList,
            dashboard,
            "DASHBOARD GAINERS"
        ))
        (dashboard.view!!.findViewById<View>(R.id.rvGainerLoosers) as RecyclerView).adapter =
            dashboard.gainnersLooserslistAdapter
    }
}
