/*
 * Runs a search from a JSONObject request, given a Context and the SearchActivityViewModel to use.
 */
package calvano.tradingo.Interface

import android.content.Context
import org.json.JSONObject
import calvano.tradingo.viewmodel.SearchActivityViewModel

interface SearchImpl {

    fun searchQuery(con: Context, value: JSONObject, searchModel: SearchActivityViewModel)

}
