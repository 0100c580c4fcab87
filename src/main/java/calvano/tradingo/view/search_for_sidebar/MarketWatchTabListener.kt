/*
 * Moves the bottom-sheet ViewPager to the page of the selected tab; reselect and unselect do
 * nothing.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import calvano.tradingo.R

class MarketWatchTabListener(
    private val observer: MarketWatchObserver<*>
) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // tab!! throws if the TabLayout passes a null tab.
        observer.sidebar.findViewById<ViewPager>(R.id.vpPager).currentItem = tab!!.position
        Log.e("SelectedItem", tab.position.toString())

    }

}
