/*
 * Runs after a delay from PassbookFundsUtilisedObserver and resizes passBookMainList to its items,
 * returning early when the fragment has no view.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.widget.ListView
import calvano.tradingo.R

internal class PassbookFundsUtilisedRunnable(val observer: PassbookFundsUtilisedObserver) :
    Runnable {
    override fun run() {
        val root = observer.fragment.view ?: return
        observer.fragment.setListViewHeightBasedOnItems(
            root.findViewById<ListView>(R.id.passBookMainList)
        )
    }
}
