/*
 * On click, builds and starts the same intent as LiveFeedSearchAt0ListenerA:
 * SearchActivityForSidebar with the activity's itemlist as "item", a "WatchList" extra and
 * replacement position "0".
 */
package calvano.tradingo.view.base_activity

import android.content.Intent
import android.view.View
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar

internal class LiveFeedSearchAt0ListenerB(private val receiver: LiveFeedReceiver) : View.OnClickListener {

    override fun onClick(view: View) {
        val searchIntent: Intent = Intent(receiver.activity, SearchActivityForSidebar::class.java)
        searchIntent.putExtra("WatchList", "")
        searchIntent.putStringArrayListExtra("item", receiver.activity.itemlist)
        // The position is a String extra, not an Int, so it must be read back as a string.
        searchIntent.putExtra("replaceIndexPosition", "0")
        receiver.activity.startActivity(searchIntent)
    }
}
