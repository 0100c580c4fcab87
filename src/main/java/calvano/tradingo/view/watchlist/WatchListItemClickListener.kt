/*
 * Handles choosing a watch list from a list view. It shows the chosen name, hides the picker,
 * marks the picker closed, clears the shared quotes list and starts loading that list's shares on
 * the main dispatcher. values supplies the displayed name and mwname by position, while
 * callback.watchList.item supplies the name sent with the request.
 */
package calvano.tradingo.view.watchlist

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class WatchListItemClickListener(
    private val callback: GetWatchListCallback,
    private val values: JSONArray
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        callback.watchList.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
            .setText(values.get(position).toString())
        callback.watchList.findViewById<LinearLayout>(R.id.watchListItemsDialogEdit).visibility =
            View.GONE
        callback.watchList.setWatchListItemDialogOpened(false)
        EditWatchList.Object.quotesValueArrayList.clear()
        // launch only schedules the coroutine, so mwname below is assigned before
        // getFirstWatchListShares starts; the request itself uses item[position], not mwname.
        GlobalScope.launch(Dispatchers.Main) {
            callback.watchList.getFirstWatchListShares(
                callback.userid,
                callback.watchList.item[position].toString()
            )
        }
        callback.watchList.mwname = values.get(position).toString()
    }
}
