/*
 * A tap opens SearchActivityForSidebar from the WatchList activity held by the receiver, carrying
 * that activity's item names under "item" and an empty "WatchList" extra.
 */
package calvano.tradingo.view.watchlist

import android.content.Intent
import android.view.View
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar

internal class TokenFeedReplaceIndexZeroClickListener(
    // the live feed receiver reference
    private val liveFeedReceiver: LiveFeedReceiver
) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(liveFeedReceiver.watchList, SearchActivityForSidebar::class.java)
        intent.putExtra("WatchList", "")
        intent.putStringArrayListExtra(
            "item",
            liveFeedReceiver.watchList.item
        )
        // The position goes as the text "0", which getIntExtra would not find; the receiver reads
        // it with getStringExtra.
        intent.putExtra("replaceIndexPosition", "0")
        liveFeedReceiver.watchList
            .startActivity(intent)
    }
}
