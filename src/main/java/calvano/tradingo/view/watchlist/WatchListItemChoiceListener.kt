package calvano.tradingo.view.watchlist

import android.content.DialogInterface

/**
 * A watch list picked in the chooser of AddToWatchlistClickListener: the scrip of its row is added
 * to that list (AddToMarketWatch).
 */
class WatchListItemChoiceListener(
    private val outer: AddToWatchlistClickListener,
    private val items: Array<String?>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val watchList = outer.watchList
        watchList.addItemToWatchList(
            items[which].toString(),
            watchList.userid,
            watchList.tokenNonSwipable[outer.pos],
            watchList.exchangeNonSwipable[outer.pos]
        )
        dialog.dismiss()
    }
}
