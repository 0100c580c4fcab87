/*
 * Keeps the home screen ViewPager on the same page as the tab the user selects.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import calvano.tradingo.R
import calvano.tradingo.view.market.HomeActivity

class TabSelectListener(private val fragment: Dashboard_Fragment,private val type : String) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Only a listener created with type "DASHBOARD GAINERS" acts, and only while HomeActivity
        // reports the dashboard as visible. The tab index is used directly as the page index.
        if (type.equals("DASHBOARD GAINERS") && HomeActivity.isDashboardVisible==true){
            fragment.activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen).currentItem =
                tab!!.position
            Log.e("SelectedItem", tab.position.toString())
        }
    }
}
