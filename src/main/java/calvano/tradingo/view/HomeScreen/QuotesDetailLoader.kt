package calvano.tradingo.view.HomeScreen

import com.calvano.trading.Utils.MyPref

/**
 * Each call adds an observer tied to the activity's lifecycle. position must be a valid index into
 * watchListDataList.
 */
internal suspend fun Dashboard_Fragment.loadQuotesDetail(position: Int) {
    watchListViewModel.getQuotesDetail(
        this.activity!!,
        MyPref.getValueFromSharedPrefrence(this.activity!!, "userid"),
        watchListDataList[position].exchange, watchListDataList[position].token
    ).observe(
        this.activity!!,
        QuotesDetailObserver(this@loadQuotesDetail)
    )
}
