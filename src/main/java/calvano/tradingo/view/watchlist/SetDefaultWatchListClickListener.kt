/*
 * On click, runs watchList.setDefaultWatchList() in a coroutine on the main dispatcher, so the
 * click handler returns without waiting for it.
 */
package calvano.tradingo.view.watchlist

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SetDefaultWatchListClickListener(val watchList: WatchList) : View.OnClickListener {

    override fun onClick(v: View?) {
        GlobalScope.launch(Dispatchers.Main) {
            watchList.setDefaultWatchList()
        }
    }
}
