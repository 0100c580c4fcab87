/*
 * Handles a tap on a row of the full watchlist picker in the same way as the short picker. It
 * shows the chosen name in the header, closes the picker, empties the shared quotes list, and
 * loads that watchlist's shares in a main-thread coroutine. It then rebuilds fragment.item from
 * allWatchlistItem without the shown name and rebinds the full or short list. Each later step
 * reads the name back from the header TextView, so setting it comes first.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.core.content.ContextCompat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import calvano.tradingo.R
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView

class WatchListFullItemClickListener(private val outer: WatchListDataObserver):AdapterView.OnItemClickListener {

    private val fragment: WatchList_Fragment get() = outer.fragment

    private val userid get() = outer.userid

    override fun onItemClick(parent: AdapterView<*>?, clickedView: View?, position: Int, id: Long) {
        // position refers to fragment.item before this handler clears and refills it.
        Log.e("ClickOnFull --- ", fragment.item[position].toString())

            fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text =
                fragment.item[position].toString()
            fragment.requireView().findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
                View.GONE
            // Top-level flag kept in step with the picker just hidden.
            watchListItemDialogOpened = false
        // Emptied before the new watchlist's shares are requested below.
        WatchList_Fragment.Object.quotesValueArrayList.clear()
            // Restores the down arrow to match the closed picker.
            fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(fragment.activity!!, R.drawable.ic_down_arrow),
                    null
                )

        // The block runs after this handler returns and reads the header text then; GlobalScope
        // does not tie it to the fragment's lifecycle.
        GlobalScope.launch(
            Dispatchers.Main
        ) {
            fragment.getFirstWatchListShares(
                userid, fragment.requireView()
                    .findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString()
            )
        }

        // Keeps the selected name on the fragment for its other code.
        fragment.mwname = fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString()

        // Rebuild the selectable list without the watchlist that is now shown
        fragment.item.clear()
        for (i in 0 until fragment.allWatchlistItem.size) {

            // The empty branch skips every entry equal to the shown name; only non-matching names
            // are re-added.
            if (fragment.allWatchlistItem[i].toString()
                    .equals(
                        fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                            .text.toString()
                    )
            ) {
            } else {
                fragment.item.add(fragment.allWatchlistItem[i])
            }
        }

        // Example: 8 watchlists leave 7 after the shown one is removed, so the full list is used;
        // 5 watchlists leave 4, so the short list is used.
        if (fragment.item.size > 5) {
            // The adapter is cleared and then replaced with a new one over the rebuilt item list;
            // the other ListView is left unchanged.
            fragment.requireView().findViewById<ListView>(R.id.watchListItemsFull).adapter = null
            fragment.requireView().findViewById<ListView>(R.id.watchListItemsFull).adapter =
                WatchList_Fragment.watchListItemAdapter(fragment.activity!!, fragment.item)
        } else {
            fragment.requireView().findViewById<ListView>(R.id.watchListItems).adapter = null
            fragment.requireView().findViewById<ListView>(R.id.watchListItems).adapter =
                WatchList_Fragment.watchListItemAdapter(fragment.activity!!, fragment.item)
        }
    }

}
