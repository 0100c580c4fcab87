package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.widget.ListView
import calvano.tradingo.R

/**
 * Posted by PassbookPassBookObserver after the list's adapter is replaced.
 */
internal class PassbookPassBookRunnable(val observer: PassbookPassBookObserver) :
    Runnable {
    override fun run() {
        // sets the list view height from the number of its items
        observer.fragment.setListViewHeightBasedOnItems(
            observer.fragment.requireView().findViewById<ListView>(R.id.passBookMainList)
        )
    }
}
