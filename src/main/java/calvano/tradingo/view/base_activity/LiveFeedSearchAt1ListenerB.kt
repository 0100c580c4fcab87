/*
 * On click, builds and starts the same intent as LiveFeedSearchAt1ListenerA:
 * SearchActivityForSidebar with the activity's itemlist as "item", a "WatchList" extra and
 * replacement position "1".
 */
package calvano.tradingo.view.base_activity

import android.content.Intent
import android.view.View
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar

internal class LiveFeedSearchAt1ListenerB(private val receiver: LiveFeedReceiver) : View.OnClickListener {

    override fun onClick(view: View) {
        val searchIntent: Intent = Intent(receiver.activity, SearchActivityForSidebar::class.java)
        searchIntent.putExtra("WatchList", "")
        searchIntent.putStringArrayListExtra("item", receiver.activity.itemlist)
        // The position is sent as the String "1", so it must be read with getStringExtra.
        searchIntent.putExtra("replaceIndexPosition", "1")
        receiver.activity.startActivity(searchIntent)
    }
}
