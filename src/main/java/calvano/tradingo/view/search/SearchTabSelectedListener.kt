/*
 * Responds to tab changes in the search screen. The ViewPager is moved to the chosen tab, and its
 * position is turned into a segment name using the showTabCount that SearchOptionsClickListener
 * set for the current instrument. When the search box holds at least two characters, a delayed
 * task swaps the matching fragment's empty placeholder for its result list. The search is always
 * run again through setUpValues with the current text.
 */
package calvano.tradingo.view.search

import android.os.Handler
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import calvano.tradingo.R

/**
 * Only selection matters here. Reselecting the current tab or leaving a tab does nothing.
 */
class SearchTabSelectedListener(private val activity: SearchActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The pager always follows the tab index, so the tabs and pages must be created in the
        // same order.
        activity.findViewById<ViewPager>(R.id.searchViewPager).currentItem = tab.position
        Log.e("SelectedItem", tab.position.toString() + "::::::" + activity.showTabCount.toString())
        // The counts are compared as strings. With 3 tabs, positions 0, 1 and 2 map to CASH,
        // FUTURES and OPTIONS. With 2 tabs, 0 and 1 map to FUTURES and OPTIONS. For any other
        // count or position, segmentName keeps its previous value.
        if (activity.showTabCount.toString() == "3") {
            if (tab.position.toString() == "0") {
                activity.segmentName = "CASH"
            } else if (tab.position.toString() == "1") {
                activity.segmentName = "FUTURES"
            } else if (tab.position.toString() == "2") {
                activity.segmentName = "OPTIONS"
            }
        } else if (activity.showTabCount.toString() == "2") {
            if (tab.position.toString() == "0") {
                activity.segmentName = "FUTURES"
            } else if (tab.position.toString() == "1") {
                activity.segmentName = "OPTIONS"
            }
        } else if (activity.showTabCount.toString() == "1") {
            if (tab.position.toString() == "0") {
                activity.segmentName = "CASH"
            } else if (tab.position.toString() == "1") {
                activity.segmentName = "OPTIONS"
            }
        }
        Log.e("SegmentName", activity.segmentName)
        Log.e("Instrument", activity.instrumentType)
        // Example: the text "ab" (length 2) schedules the swap, while "a" or an empty box does
        // not.
        if ((activity.findViewById<View>(R.id.searchTextBox) as AppCompatEditText).text.toString().length > 1) {
            // After a short delay, hide the empty placeholder and show the result list of the selected segment
            Handler().postDelayed({
                if (activity.segmentName == "OPTIONS") {
                    // Each lookup checks both the fragment and its view, because the fragment may
                    // not be created or its view may not exist after 500 ms. Either case skips the
                    // change quietly.
                    if (activity.optionFrag != null && activity.optionFrag!!.view?.findViewById<View>(R.id.listviewOptionEmpty) != null) {
                        activity.optionFrag!!.view!!.findViewById<View>(R.id.listviewOptionEmpty)?.visibility =
                            View.GONE
                    }
                    if (activity.optionFrag != null && activity.optionFrag!!.view?.findViewById<View>(R.id.listviewOption) != null) {
                        activity.optionFrag!!.view!!.findViewById<View>(R.id.listviewOption)?.visibility =
                            View.VISIBLE
                    }
                } else if (activity.segmentName == "FUTURES") {
                    if (activity.futureFrag != null && activity.futureFrag!!.view?.findViewById<View>(R.id.listviewFutureEmpty) != null) {
                        activity.futureFrag!!.view!!.findViewById<View>(R.id.listviewFutureEmpty)?.visibility =
                            View.GONE
                    }
                    if (activity.futureFrag != null && activity.futureFrag!!.view?.findViewById<View>(R.id.listviewFuture) != null) {
                        activity.futureFrag!!.view!!.findViewById<View>(R.id.listviewFuture)?.visibility =
                            View.VISIBLE
                    }
                } else if (activity.segmentName == "CASH") {
                    if (activity.cashFrag != null && activity.cashFrag!!.view?.findViewById<View>(R.id.listViewCashScripEmpty) != null) {
                        activity.cashFrag!!.view!!.findViewById<View>(R.id.listViewCashScripEmpty)?.visibility =
                            View.GONE
                    }
                    if (activity.cashFrag != null && activity.cashFrag!!.view?.findViewById<View>(R.id.listViewCashScrip) != null) {
                        activity.cashFrag!!.view!!.findViewById<View>(R.id.listViewCashScrip)?.visibility =
                            View.VISIBLE
                    }
                }
            }, 500)
        }
        // This runs right away, before the delayed visibility change, using the segmentName set
        // above.
        activity.setUpValues((activity.findViewById<View>(R.id.searchTextBox) as AppCompatEditText).text.toString())
    }
}
