/*
 * Builds and shows one showcase tip that highlights the add-to-watchlist icon in the watchlist
 * fragment's view, with a "Next" button and no cancel button. Because it is a Runnable that looks
 * up the view when run, it must run after that fragment's view exists.
 */
package calvano.tradingo.view.HomeScreen

import android.widget.ImageView

import calvano.tradingo.R
import calvano.tradingo.utils.ShowcaseManagerCustom

class AddToWatchListShowcase(private val outer: WatchListLiveFeedReceiver):Runnable {

    /**
     * Re-reads the outer receiver's fragment on every access instead of keeping its own copy.
     */
    private val fragment: WatchList_Fragment get() = outer.watchListFragment

    override fun run() {
        ShowcaseManagerCustom.Builder()
            .context(fragment.activity!!)
            .key("KEY")
            .developerMode(true)
            .view(fragment.requireView().findViewById<ImageView>(R.id.addToWatchList)!!)
            .descriptionTitle("Add")
            .descriptionText("Search and add your favorite stocks to a watchlist")
            .buttonText("Next")
            .buttonVisibility(true)
            .cancelButtonVisibility(false)
            .roundedRectangle()
            .add()
            .build()
            .show()
    }

}
