/*
 * A click handler that opens the sidebar search activity from the receiver's fragment and passes
 * along its item list.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View

import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar

internal class LiveFeedSearchClick1(private val receiver: LiveFeedReceiver) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent =
            Intent(receiver.fragment.requireActivity(), SearchActivityForSidebar::class.java)
        intent.putExtra("WatchList", "")
        intent.putStringArrayListExtra("item", receiver.fragment.item)
        // The replace position is sent as the string "0", so this click always targets index 0.
        intent.putExtra("replaceIndexPosition", "0")
        receiver.fragment.startActivity(intent)
    }
}
