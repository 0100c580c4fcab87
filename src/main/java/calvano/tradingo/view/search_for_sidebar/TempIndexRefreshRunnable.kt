/*
 * Does the same rebuild as IndexRefreshRunnable, but from the indexChangeTemp, indexNameTemp and
 * indexExchangeTemp lists, passing indexNameTemp for two arguments. It then binds the result to
 * the index fragment's list view.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log
import android.widget.ListView
import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterIndex

internal class TempIndexRefreshRunnable(private val sidebar: SearchActivityForSidebar) : Runnable {

    override fun run() {
        sidebar.searchIndexAdapterIndex = SearchAdapterIndex(
            sidebar,
            sidebar.indexChangeTemp,
            sidebar.indexNameTemp,
            sidebar.indexNameTemp,
            sidebar.indexExchangeTemp,
            sidebar
        )
        Log.e("FinalSize", sidebar.indexName.size.toString())
        if (sidebar.indexFrag != null) {
            val rvWatchList: ListView = sidebar.indexFrag!!.view!!.findViewById(
                R.id.listViewIndexScrip
            )
            // The list view is cleared, looked up again and given the new adapter. This needs
            // indexFrag's view to exist, because the !! throws otherwise.
            rvWatchList.adapter = null
            val rvWatchListAfterNullify: ListView = sidebar.indexFrag!!.view!!.findViewById(
                R.id.listViewIndexScrip
            )
            rvWatchListAfterNullify.adapter = sidebar.searchIndexAdapterIndex
        }
    }
}
