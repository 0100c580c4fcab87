/*
 * Switches the dashboard's gainers/losers panel to the losers tab. After logging an analytics
 * event, it records "Loosers" in the fragment's tabSelected and swaps the banner and the two tab
 * buttons' styles. It then rebuilds the list adapter over the fragment's loosersList and stores it
 * in the fragment's gainnersLooserslistAdapter field before attaching it.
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

class LoosersClickListener(private val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(p0: View?) {


        fragment.mixpanel = AppConfig.getMixpanel(fragment.activity!!)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(fragment.activity!!, "sAccountId"))
        fragment.mixpanel.track("Loosers button clicked on home screen", props)


        fragment.tabSelected = "Loosers"
        // The gainer button gets the plain rounded style with dialogButtonColor text. The loser
        // button gets the filled day_rounded style with white text.
        fragment.requireView().findViewById<RelativeLayout>(R.id.imageLayoutGainer)
            .setBackgroundResource(R.drawable.gainerlooserbanner_tab2)
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.gainerButton)
            .setBackgroundResource(R.drawable.rounded_corner)
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.gainerButton).setTextColor(
            fragment.activity!!.resources.getColor(R.color.dialogButtonColor)
        );
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.looserButton)
            .setBackgroundResource(R.drawable.day_rounded)
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.looserButton)
            .setTextColor(Color.parseColor("#ffffff"))

        // Clearing the adapter first removes the RecyclerView's current rows before the new
        // adapter is attached.
        fragment.requireView().findViewById<RecyclerView>(R.id.rvGainerLoosers)
            .setAdapter(null)

        fragment.gainnersLooserslistAdapter = GainnersLooserslistAdapter(
            fragment.loosersList,
            fragment,
            "DASHBOARD GAINERS"
        )
        fragment.requireView().findViewById<RecyclerView>(R.id.rvGainerLoosers)
            .setAdapter(fragment.gainnersLooserslistAdapter)
    }
}
