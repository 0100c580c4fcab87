/*
 * Handles the index-list response for one exchange segment and finishes building the sidebar's
 * index list. On a NOT OK status it shows an error dialog and then runs the session check.
 * Otherwise, each matching entry is appended to the four parallel lists that the BSE observer
 * filled earlier. After a 100 ms delay, a SearchAdapterIndex is built over those shared lists and
 * attached to the listViewIndexScrip ListView inside sidebar.indexFrag's view.
 */
package calvano.tradingo.view.search_for_sidebar

import android.os.Handler
import android.util.Log
import android.widget.ListView
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterIndex
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils

class IndexValuesNseObserver( private val sidebar: SearchActivityForSidebar,
                              private val exchange: String) : Observer<AuthResponse?> {

    override fun onChanged(it: AuthResponse?){
        // The String?.equals extension returns false for a null status, so a null response is
        // treated as success and parsed.
        if (it?.status.equals("NOT OK")) {
            Log.e("IndexDetails", it?.errorMessage.toString())
            AppUtils.showErrorDialog(sidebar, (it?.errorMessage
                ?: null).toString())
            AppConfig.checkSessionForLogout(sidebar)
        } else {
            Log.e("IndexDetails", AppConfig.getJSONArray_FromEncryptedString(it?.data.toString()).toString())
            val indexDetailArray = AppConfig.getJSONArray_FromEncryptedString((it?.data
                ?: null).toString())

            for (i in 0..indexDetailArray.length() - 1) {
                var jsonObject = indexDetailArray.getJSONObject(i)

                // Entries are appended, not replaced, so the lists keep the earlier exchange's
                // rows first. All four lists grow together to keep their indexes aligned.
                if (jsonObject.getString("ExchangeSegment") == exchange) {
                    sidebar.indexName.add(jsonObject.getString("IndexName").replace("\"", ""))
                    sidebar.indexValue.add("")
                    sidebar.indexChange.add("")
                    sidebar.indexExchange.add(jsonObject.getString("ExchangeSegment"))
                }
            }
            Handler().postDelayed(Runnable {
                // The adapter is stored on the sidebar before the view lookup, so it is kept even
                // when it cannot be attached.
                sidebar.searchIndexAdapterIndex = SearchAdapterIndex(
                    sidebar,
                    sidebar.indexChange,
                    sidebar.indexName,
                    sidebar.indexName,
                    sidebar.indexExchange,
                    sidebar
                )


                Log.e("FinalSize", sidebar.indexName.size.toString())
                // If the fragment has no view yet, the !! throws a NullPointerException. It is
                // caught and logged here, and the ListView keeps its previous adapter.
                try {
                    if (sidebar.indexFrag != null && sidebar.indexFrag != null && sidebar.indexFrag.view!!.findViewById<ListView>(R.id.listViewIndexScrip) != null) {
                        val listViewSearchData = sidebar.indexFrag.view!!.findViewById<ListView>(R.id.listViewIndexScrip)
                        listViewSearchData.adapter = sidebar.searchIndexAdapterIndex
                    }
                } catch (e: NullPointerException) {
                    Log.e("CrashedHappen", e.message)
                }
            }, 2 * 50.toLong())
        }

    }

}
