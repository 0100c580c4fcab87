package calvano.tradingo.view.HomeScreen

import com.calvano.trading.Utils.MyPref
import kotlin.jvm.internal.Ref
import calvano.tradingo.model.TopBotScrip

/**
 * Each call adds an observer tied to the fragment's lifecycle. position must be a valid index into
 * watchListDataList.
 */
internal suspend fun Dashboard_Fragment.loadQuotesDetail(position: Int) {
    watchListViewModel.getQuotesDetail(
        this.activity!!,
        MyPref.getValueFromSharedPrefrence(this.activity!!, "userid"),
        watchListDataList[position].exchange, watchListDataList[position].token
    ).observe(
        this@loadQuotesDetail,
        QuotesDetailObserver(this@loadQuotesDetail)
    )
}

class QuotesDetailLoader(val fragment: Dashboard_Fragment, val gainersList: Ref.ObjectRef<*>, val pos: Ref.IntRef) {


    /**
     * Every call registers another QuotesObserver. Using the fragment as lifecycle owner stops
     * updates once it is destroyed.
     */
    suspend fun load(){
        var quotesLive = fragment.watchListViewModel.getQuotesDetail(
            fragment.activity!!,
            MyPref.getValueFromSharedPrefrence(
                fragment.activity!!,
                "userid"
            ),
            (gainersList.element as ArrayList<TopBotScrip>)[pos.element].exch,
            (gainersList.element as ArrayList<TopBotScrip>)[pos.element].token
        )

        quotesLive.observe(fragment, QuotesObserver(this))
    }

}
