/*
 * Opens SearchActivityForSidebar from the LiveFeedReceiver's activity and passes that activity's
 * getItem() list as the "item" extra.
 */
package calvano.tradingo.view.base_activity

import android.content.Intent
import android.view.View

import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar

class LiveFeedSearchOne(private val owner: LiveFeedReceiver) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(owner.activity, SearchActivityForSidebar::class.java)
        intent.putExtra("WatchList", "")
        intent.putStringArrayListExtra("item", owner.activity.getItem())
        // The index goes in as the String "1", not an Int, so the receiving side has to read it
        // with getStringExtra.
        intent.putExtra("replaceIndexPosition", "1")
        owner.activity.startActivity(intent)
    }

}
