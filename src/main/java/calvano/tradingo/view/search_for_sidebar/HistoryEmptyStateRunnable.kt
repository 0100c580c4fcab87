/*
 * Shows the history list in place of the live result list for the current segment, then schedules
 * HistoryAdapterRunnable to fill it. Visibility switches at once, while the adapter is attached
 * 200 ms later.
 */
package calvano.tradingo.view.search_for_sidebar

import android.os.Handler
import android.view.View
import android.widget.ListView

import calvano.tradingo.R

/**
 * callback is public so HistoryAdapterRunnable and the click listeners can reach the sidebar
 * through it.
 */
class HistoryEmptyStateRunnable(val callback: SearchHistoryObserver) : Runnable {
    override fun run() {
        // Swap the segment's result list for its history list; the history adapter is set after a short delay
        if (callback.sidebar.segmentName == "OPTIONS") {
            if (callback.sidebar.optionFrag != null) {
                callback.sidebar.optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty).visibility =
                    View.VISIBLE
                callback.sidebar.optionFrag.view!!.findViewById<ListView>(R.id.listviewOption).visibility =
                    View.GONE
            }
        } else if (callback.sidebar.segmentName == "FUTURES") {
            if (callback.sidebar.futureFrag != null) {
                callback.sidebar.futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty).visibility =
                    View.VISIBLE
                callback.sidebar.futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture).visibility =
                    View.GONE
            }
        } else if (callback.sidebar.segmentName == "CASH") {
            if (callback.sidebar.cashFrag != null) {
                callback.sidebar.cashFrag.view!!.findViewById<ListView>(
                    R.id.listViewCashScripEmpty
                ).visibility = View.VISIBLE
                callback.sidebar.cashFrag.view!!.findViewById<ListView>(
                    R.id.listViewCashScrip
                ).visibility = View.GONE
            }
        }
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread; the posted runnable gets this instance to
        // reach the same sidebar.
        Handler().postDelayed(
            HistoryAdapterRunnable(
                this
            ), 200L
        )
    }
}
