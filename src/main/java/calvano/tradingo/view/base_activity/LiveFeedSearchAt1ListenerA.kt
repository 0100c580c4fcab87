/*
 * On click, opens SearchActivityForSidebar from the receiver's activity with that activity's
 * itemlist under "item", a "WatchList" extra, and replacement position "1".
 */
package calvano.tradingo.view.base_activity

import android.content.Intent
import android.view.View
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar

internal class LiveFeedSearchAt1ListenerA(private val receiver: LiveFeedReceiver) : View.OnClickListener {

    override fun onClick(view: View) {
        val searchIntent: Intent = Intent(receiver.activity, SearchActivityForSidebar::class.java)
        searchIntent.putExtra("WatchList", "")
        searchIntent.putStringArrayListExtra("item", receiver.activity.itemlist)
        // This line is the only difference from the At0 listeners: the position string is "1"
        // instead of "0".
        searchIntent.putExtra("replaceIndexPosition", "1")
        receiver.activity.startActivity(searchIntent)
    }
}
