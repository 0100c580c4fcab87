package calvano.tradingo.view.search_for_sidebar

import android.view.View
import android.widget.AdapterView

/**
 * Opens quotes for the tapped options history row. position indexes the sidebar's history lists,
 * which must match the adapter rows.
 */
class OptionsHistoryItemClickListener(private val adapterRunnable: HistoryAdapterRunnable) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        adapterRunnable.emptyStateRunnable.callback.sidebar.quotesData(
            position,
            adapterRunnable.emptyStateRunnable.callback.sidebar.scripTokenListHistoryResult,
            adapterRunnable.emptyStateRunnable.callback.sidebar.scripNameListHistoryResult,
            adapterRunnable.emptyStateRunnable.callback.sidebar.exchNameListHistoryResult,
            adapterRunnable.emptyStateRunnable.callback.sidebar.scripSymbolListHistoryResult
        )
    }
}
