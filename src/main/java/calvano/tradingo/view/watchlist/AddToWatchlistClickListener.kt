package calvano.tradingo.view.watchlist

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * The quote sheet's "+": offers the other watch lists; the one picked gets the scrip of row pos.
 */
class AddToWatchlistClickListener(val watchList: WatchList, val pos: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Drops the displayed watchlist's name so the dialog offers only the other watchlists.
        watchList.item.remove(watchList.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString())
        val items = arrayOfNulls<String>(watchList.item.size)
        watchList.item.toArray(items)

        val builder = AlertDialog.Builder(watchList)

        // Passing -1 as the checked index leaves no entry preselected.
        builder.setTitle("Choose a watchlist")
            .setSingleChoiceItems(items, -1, WatchListItemChoiceListener(this, items))
            .setNeutralButton("Cancel") { dialog: DialogInterface, _: Int -> dialog.cancel() }

        // create and show the alert dialog
        val dialogInfo = builder.create()
        dialogInfo.show()
    }
}
