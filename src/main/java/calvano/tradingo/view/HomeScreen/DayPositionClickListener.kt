/*
 * Switches the dashboard position summary to the day view. It sets the fragment's
 * typeForPositionBook to "DAY", asks the fragment to reload all positions, then restyles the five
 * PNL tabs so that todaysPNL is highlighted and the other four are plain. NetPositionClickListener
 * does the same for the oneDPNL tab with "NET". HoldingPositionClickListener later reads this
 * field to choose the positionPos it sends.
 */
package calvano.tradingo.view.HomeScreen

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

class DayPositionClickListener(private val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(p0: View?) {
        fragment.typeForPositionBook = "DAY"
        fragment.getPosition("All")
        // If the layout has no todaysPNL text view, only this color change is skipped. The lookups
        // below have no such check, and requireView throws when the fragment has no view.
        if (fragment.requireView().findViewById<FiraSans_TextView>(R.id.todaysPNL_dashboard_tv) != null) {
            fragment.requireView()
                .findViewById<FiraSans_TextView>(R.id.todaysPNL_dashboard_tv)
                .setTextColor(Color.parseColor("#4C7AEC"))
        }
        fragment.requireView()
            .findViewById<LinearLayout>(R.id.todaysPNL_dashboard)
            .setBackgroundResource(R.drawable.rounded_white_corner_solid)
        // Every other tab gets white text and a transparent background, so exactly one tab looks
        // selected after each tap.
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.oneDPNL_dashboard_tv)
            .setTextColor(Color.parseColor("#ffffff"))
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.oneMPNL_dashboard_tv)
            .setTextColor(Color.parseColor("#ffffff"))
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.threeMPNL_dashboard_tv)
            .setTextColor(Color.parseColor("#ffffff"))
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.oneYPNL_dashboard_tv)
            .setTextColor(Color.parseColor("#ffffff"))
        fragment.requireView()
            .findViewById<LinearLayout>(R.id.oneDPNL_dashboard)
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
