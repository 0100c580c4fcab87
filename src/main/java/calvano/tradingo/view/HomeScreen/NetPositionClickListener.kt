/*
 * Switches the dashboard position summary to the net view. It sets typeForPositionBook to "NET",
 * asks the fragment to reload all positions, and highlights the oneDPNL tab while resetting the
 * other four. It mirrors DayPositionClickListener, and HoldingPositionClickListener maps this
 * "NET" value to positionPos "2".
 */
package calvano.tradingo.view.HomeScreen

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

class NetPositionClickListener(private val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(p0: View?) {
        fragment.typeForPositionBook = "NET"
        // Every lookup below goes through requireView, which throws IllegalStateException when the
        // fragment's view has not been created.
        fragment.getPosition("All")
        // The selected tab gets blue text and the solid rounded background. The rest get white
        // text and a transparent background, so only one of the five tabs appears selected.
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.oneDPNL_dashboard_tv)
            .setTextColor(Color.parseColor("#4C7AEC"))
        fragment.requireView()
            .findViewById<LinearLayout>(R.id.oneDPNL_dashboard)
            .setBackgroundResource(R.drawable.rounded_white_corner_solid)
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.todaysPNL_dashboard_tv)
            .setTextColor(Color.parseColor("#ffffff"))
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.oneMPNL_dashboard_tv)
            .setTextColor(Color.parseColor("#ffffff"))
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.threeMPNL_dashboard_tv)
            .setTextColor(Color.parseColor("#ffffff"))
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.oneYPNL_dashboard_tv)
            .setTextColor(Color.parseColor("#ffffff"))
        fragment.requireView()
            .findViewById<LinearLayout>(R.id.todaysPNL_dashboard)
            .setBackgroundResource(R.drawable.rounded_white_corner_transparent)
        fragment.requireView()
            .findViewById<LinearLayout>(R.id.oneMPNL_dashboard)
            .setBackgroundResource(R.drawable.rounded_white_corner_transparent)
        fragment.requireView()
            .findViewById<LinearLayout>(R.id.threeMPNL_dashboard)
            .setBackgroundResource(R.drawable.rounded_white_corner_transparent)
        fragment.requireView()
            .findViewById<LinearLayout>(R.id.oneYPNL_dashboard)
            .setBackgroundResource(R.drawable.rounded_white_corner_transparent)
    }
}
