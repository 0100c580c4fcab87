/*
 * Extension on the watch-list fragment that asks the view model for quote details of one row and
 * sends the resulting LiveData to QuotesResponseObserver.
 */
package calvano.tradingo.view.HomeScreen

import com.calvano.trading.Utils.MyPref
import calvano.tradingo.utils.Log
import calvano.tradingo.viewmodel.WatchListActivityViewModel

suspend fun WatchList_Fragment.fetchQuotesDetail(
    position: Int,
    watchListViewModel: WatchListActivityViewModel
) {
    Log.e("QuoteCall","3")
    // Sends the stored userid preference with the exchange and token of
    // watchListDataList[position], so position must be a valid index.
    watchListViewModel.getQuotesDetail(
        this.activity!!,
        MyPref.getValueFromSharedPrefrence(
            this.activity!!,
            "userid"
        ),
        watchListDataList[position].exchange,
        watchListDataList[position].token
    ).observe(this.viewLifecycleOwner, QuotesResponseObserver(this))
}
