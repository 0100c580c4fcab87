/*
 * Handles a tap on a row of the short watchlist picker. It writes the chosen name into the header,
 * hides the picker, empties the shared quotes list and starts loading that watchlist's shares. It
 * then rebuilds fragment.item from allWatchlistItem without the shown name and rebinds it to the
 * full or short ListView. The header text must be set first, because every later step reads the
 * selection back from that TextView.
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

class WatchListDialogItemClickListener(private val outer: WatchListDataObserver):AdapterView.OnItemClickListener {

    private val fragment: WatchList_Fragment get() = outer.fragment

    private val userid get() = outer.userid

    override fun onItemClick(parent: AdapterView<*>?, clickedView: View?, position: Int, id: Long) {
        // position indexes fragment.item as the adapter showed it, so it is read here before item
        // is cleared further down.
        Log.e("ClickOnNonFull --- ", fragment.item[position].toString())

        if (fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist) != null)
            fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text =
                fragment.item[position].toString()

        fragment.requireView().findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
            View.GONE
        // Top-level flag kept in step with the picker that was just set to GONE.
        watchListItemDialogOpened = false
        // Emptied before the new watchlist's shares are requested below.
        WatchList_Fragment.Object.quotesValueArrayList.clear()

        // Puts the down arrow back on the header to match the closed picker.
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
            .setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(fragment.activity!!, R.drawable.ic_down_arrow),
                null
            )


        // Dispatchers.Main posts the block, so it runs after this handler returns and reads the
        // header text at that point. GlobalScope does not cancel it when the fragment goes away.
        GlobalScope.launch(
            Dispatchers.Main
        ) {
            fragment.getFirstWatchListShares(userid, fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString())
        }

        // Records the selected name on the fragment for its other code.
        fragment.mwname = fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString()

        // Rebuild the selectable list without the watchlist that is now shown
        fragment.item.clear()
        for (i in 0 until fragment.allWatchlistItem.size) {

            // Matching is by string equality, so every entry equal to the shown name is dropped,
            // duplicates included.
            if (!fragment.allWatchlistItem[i].toString()
                    .equals(fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString())
            )
                fragment.item.add(fragment.allWatchlistItem[i])
        }

        // Example: with 7 watchlists, 6 remain after removing the shown one, which is more than 5,
        // so the full list is used; with 6 watchlists, 5 remain and the short list is used.
        if (fragment.item.size > 5) {
            // Only the matching ListView gets a new adapter over the rebuilt list; the other one
            // keeps its previous adapter.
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
