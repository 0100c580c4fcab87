/*
 * Attaches the history adapter and a row-tap listener to the empty-state list of whichever segment
 * the sidebar currently shows. HistoryEmptyStateRunnable posts it after making that list visible,
 * and each listener keeps this runnable so it can reach the sidebar's history lists. Nothing
 * happens if the segment name is none of CASH, FUTURES or OPTIONS, or if that segment's fragment
 * is null.
 */
package calvano.tradingo.view.search_for_sidebar

import android.widget.ListView

import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterCashHistory

/**
 * emptyStateRunnable is public because the click listeners walk through it to reach the sidebar.
 */
class HistoryAdapterRunnable(val emptyStateRunnable: HistoryEmptyStateRunnable) : Runnable {
    override fun run() {
        // segmentName is read when this runs, 200 ms after it was posted, so a segment change in
        // between decides which list gets filled.
        if (emptyStateRunnable.callback.sidebar.segmentName == "CASH") {
            // The null check covers only the fragment; the view!! below throws if the fragment
            // exists but has no view.
            if (emptyStateRunnable.callback.sidebar.cashFrag != null) {
                // Every segment gets an adapter built from the same shared history lists, with the
                // sidebar passed in two argument slots and the literal "search".
                emptyStateRunnable.callback.sidebar.cashFrag.view!!.findViewById<ListView>(
                    R.id.listViewCashScripEmpty
                )
                    .adapter = SearchAdapterCashHistory(
                    emptyStateRunnable.callback.sidebar,
                    emptyStateRunnable.callback.sidebar.instrumentNameListHistoryResult,
                    emptyStateRunnable.callback.sidebar.scripSymbolListHistoryResult,
                    emptyStateRunnable.callback.sidebar.scripNameListHistoryResult,
                    emptyStateRunnable.callback.sidebar.exchNameListHistoryResult,
                    emptyStateRunnable.callback.sidebar, "search",
                    emptyStateRunnable.callback.sidebar.scripOptionListHistoryResult
                )
                // The listener holds this runnable so a tap can reach the sidebar through
                // emptyStateRunnable.callback.
                emptyStateRunnable.callback.sidebar.cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty)
                    .onItemClickListener = CashHistoryItemClickListener(this)

            }

        } else if (emptyStateRunnable.callback.sidebar.segmentName == "FUTURES") {
            // Futures fills listviewFutureEmpty, the list HistoryEmptyStateRunnable has just made
            // visible.
            if (emptyStateRunnable.callback.sidebar.futureFrag != null) {
                emptyStateRunnable.callback.sidebar.futureFrag.view!!.findViewById<ListView>(
                    R.id.listviewFutureEmpty
                )
                    .adapter = SearchAdapterCashHistory(
                    emptyStateRunnable.callback.sidebar,
                    emptyStateRunnable.callback.sidebar.instrumentNameListHistoryResult,
                    emptyStateRunnable.callback.sidebar.scripSymbolListHistoryResult,
                    emptyStateRunnable.callback.sidebar.scripNameListHistoryResult,
                    emptyStateRunnable.callback.sidebar.exchNameListHistoryResult,
                    emptyStateRunnable.callback.sidebar, "search",
                    emptyStateRunnable.callback.sidebar.scripOptionListHistoryResult
                )
                emptyStateRunnable.callback.sidebar.futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty)
                    .onItemClickListener = FuturesHistoryItemClickListener(this)
            }
        } else if (emptyStateRunnable.callback.sidebar.segmentName == "OPTIONS") {
            if (emptyStateRunnable.callback.sidebar.optionFrag != null) {
                emptyStateRunnable.callback.sidebar.optionFrag.view!!.findViewById<ListView>(
                    R.id.listviewOptionEmpty
                )
                    .adapter = SearchAdapterCashHistory(
                    emptyStateRunnable.callback.sidebar,
                    emptyStateRunnable.callback.sidebar.instrumentNameListHistoryResult,
                    emptyStateRunnable.callback.sidebar.scripSymbolListHistoryResult,
                    emptyStateRunnable.callback.sidebar.scripNameListHistoryResult,
                    emptyStateRunnable.callback.sidebar.exchNameListHistoryResult,
                    emptyStateRunnable.callback.sidebar, "search",
                    emptyStateRunnable.callback.sidebar.scripOptionListHistoryResult
                )
                // Options taps go to OptionsHistoryItemClickListener, which calls quotesData the
                // same way as the other segments.
                emptyStateRunnable.callback.sidebar.optionFrag.view!!.findViewById<ListView>(
                    R.id.listviewOptionEmpty
                )
                    .onItemClickListener = OptionsHistoryItemClickListener(this)
            }
        }
    }
}
