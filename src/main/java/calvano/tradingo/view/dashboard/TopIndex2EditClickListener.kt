/*
 * Click handler for the second top index edit control: opens SearchActivityForSidebar with the
 * dashboard's item list, an empty WatchList extra and the replacement position "1".
 */
package calvano.tradingo.view.dashboard

import android.content.Intent
import android.view.View
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar

class TopIndex2EditClickListener(private val parent: LiveFeedReceiver) :
    View.OnClickListener {
    override fun onClick(v: View?) {

        val i1 =
            Intent(parent.dashboard, SearchActivityForSidebar::class.java)
        i1.putExtra("WatchList", "")
        i1.putStringArrayListExtra("item", parent.dashboard.item)
        i1.putExtra("replaceIndexPosition", "1")
        parent.dashboard.startActivity(i1)
    }

}
