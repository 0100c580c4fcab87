package calvano.tradingo.view.HomeScreen

import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * A tap on the watch list name opens or closes the dropdown of the other watch lists and turns
 * its arrow.
 */
class WatchListNameClickListener(private val fragment: WatchList_Fragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        watchListItemDialogOpened = !watchListItemDialogOpened
        fragment.requireView().findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
            if (watchListItemDialogOpened) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
            .setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(
                    fragment.requireActivity(),
                    if (watchListItemDialogOpened) R.drawable.ic_up_arrow else R.drawable.ic_down_arrow
                ),
                null
            )
    }
}
