/*
 * Keeps the vpPager view pager in step with a tab layout: selecting a tab moves the pager to the
 * page at that tab's position, while reselect and unselect events are ignored.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import calvano.tradingo.R

class PagerTabListener(private val sidebar: SearchActivityForSidebar) : TabLayout.OnTabSelectedListener
{
    override fun onTabReselected(p0: TabLayout.Tab?) {}

    override fun onTabUnselected(p0: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The !! makes a null tab throw NullPointerException.
        sidebar.findViewById<ViewPager>(R.id.vpPager).currentItem = tab!!.position
        Log.e("SelectedItem", tab.position.toString())
    }
}
