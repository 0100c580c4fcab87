/*
 * Rebuilds sidebar.searchIndexAdapterIndex from the indexChange, indexName and indexExchange
 * lists, passing indexName for two arguments, and binds the new adapter to the index fragment's
 * list view.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log
import android.widget.ListView
import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterIndex

internal class IndexRefreshRunnable(private val sidebar: SearchActivityForSidebar) : Runnable {

    override fun run() {
        sidebar.searchIndexAdapterIndex = SearchAdapterIndex(
            sidebar,
            sidebar.indexChange,
            sidebar.indexName,
            sidebar.indexName,
            sidebar.indexExchange,
            sidebar
        )
        Log.e("FinalSize", sidebar.indexName.size.toString())
        // With no index fragment, the new adapter is only stored on the sidebar. A fragment whose
        // view is null still throws at the !! below.
        if (sidebar.indexFrag != null) {
            val rvWatchList: ListView = sidebar.indexFrag!!.view!!.findViewById(
                R.id.listViewIndexScrip
            )
            rvWatchList.adapter = null
            val rvWatchListAfterNullify: ListView = sidebar.indexFrag!!.view!!.findViewById(
                R.id.listViewIndexScrip
            )
            rvWatchListAfterNullify.adapter = sidebar.searchIndexAdapterIndex
        }
    }
}
