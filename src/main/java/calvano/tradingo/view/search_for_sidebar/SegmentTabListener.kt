/*
 * Handles taps on the segment tabs of the sidebar search. Each tap moves searchViewPager to the
 * chosen page and maps the tab position to a segment name on the shared activity, where other
 * listeners read it. The mapping depends on showTabCount, the number of tabs the activity shows.
 * When a query of more than two characters is already typed, the new segment's result list is
 * revealed after a short delay.
 */
package calvano.tradingo.view.search_for_sidebar

import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView
import android.widget.ListView

class SegmentTabListener(private val sidebar: SearchActivityForSidebar): TabLayout.OnTabSelectedListener{
    override fun onTabReselected(p0: TabLayout.Tab?) {}

    override fun onTabUnselected(p0: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab?) {

        sidebar.findViewById<ViewPager>(R.id.searchViewPager).currentItem = tab!!.position
        Log.e("SelectedItem", tab.position.toString() + "::::::" + sidebar.showTabCount)

        // showTabCount is compared through toString; with 3 tabs, positions 0, 1 and 2 give CASH,
        // FUTURES and OPTIONS, and 4 tabs adds INDEX at position 3.
        if (sidebar.showTabCount.toString() == "3") {
            if (tab.position.toString() == "0") {
                sidebar.segmentName = "CASH"
            } else if (tab.position.toString() == "1") {
                sidebar.segmentName = "FUTURES"
            } else if (tab.position.toString() == "2") {
                sidebar.segmentName = "OPTIONS"
            }
        } else if (sidebar.showTabCount.toString() == "4") {
            if (tab.position.toString() == "0") {
                sidebar.segmentName = "CASH"
            } else if (tab.position.toString() == "1") {
                sidebar.segmentName = "FUTURES"
            } else if (tab.position.toString() == "2") {
                sidebar.segmentName = "OPTIONS"
            } else if (tab.position.toString() == "3") {
                sidebar.segmentName = "INDEX"
            }
        } else if (sidebar.showTabCount.toString() == "1") {
            if (tab.position.toString() == "0") {
                // With a single tab, position 0 becomes CASH when the heading reads DEBT in any
                // letter case, and INDEX otherwise.
                if (sidebar.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().toUpperCase() == "DEBT") {
                    sidebar.segmentName = "CASH"
                } else {
                    sidebar.segmentName = "INDEX"
                }
            }
        } else {
            // Any other count, such as 2, gives FUTURES at 0 and OPTIONS at 1; a position that no
            // branch maps leaves segmentName at its previous value.
            if (tab.position.toString() == "0") {
                sidebar.segmentName = "FUTURES"
            } else if (tab.position.toString() == "1") {
                sidebar.segmentName = "OPTIONS"
            }
        }

        Log.e("SegmentName", sidebar.segmentName)
        Log.e("Instrument", sidebar.instrumentType)

        // The block reads segmentName when it runs 500 ms later, not when it is posted, so a
        // further tab change in that window decides which list appears; INDEX changes no list.
        if (sidebar.findViewById<AppCompatEditText>(R.id.searchTextBox).text.toString().length > 2) {
            Handler().postDelayed({

                if (sidebar.segmentName == "OPTIONS") {
                    sidebar.optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty).visibility = View.GONE
                    sidebar.optionFrag.view!!.findViewById<ListView>(R.id.listviewOption).visibility = View.VISIBLE
                }else if (sidebar.segmentName == "FUTURES") {
                    sidebar.futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty).visibility = View.GONE
                    sidebar.futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture).visibility = View.VISIBLE
                }else if (sidebar.segmentName == "CASH") {
                    sidebar.cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty).visibility = View.GONE
                    sidebar.cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip).visibility = View.VISIBLE
                }
            }, 500)
        }
    }
}
