/*
 * Turns the watch list names reply into the watch list screen's state. The observer writes the
 * fragment's shared lists and current name, points both dropdown lists at click listeners that
 * receive this observer, and asks for the shown list's scrips last. Every step reads
 * requireView(), so it must only run while the fragment's view exists.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Observes the watch list names reply `{stat,UserId,MaxMWCount,logindefaultmw,Emsg,values:[…]}`.
 * It fills allWatchlistItem, shows the list kept on the fragment (else the login default, else the
 * first), puts the other names in the dropdown and loads the shown list's scrips. A user with no
 * watch list gets the default one created.
 */
class WatchListDataObserver(
    val fragment: WatchList_Fragment,
    val userid: String,
    private val exch: String,
    private val isSetDefault: Boolean
) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        // A reply that arrives after the fragment is detached or its view is destroyed is dropped,
        // because requireView() below would throw.
        if (!fragment.isAdded || fragment.view == null) return
        if (response?.status.equals("NOT OK")) {
            Log.e("WatchListNames", response?.errorMessage.toString())
            return
        }
        val names = JSONObject(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
        val values = JSONArray(names.get("values").toString())
        // An empty list stops here: the fragment creates the default list, and the current names,
        // dropdown and scrips stay as they were.
        if (values.length() == 0) {
            fragment.createDefaultWatchlist()
            return
        }
        fragment.deaultWatchlist = names.optString("logindefaultmw")
        fragment.allWatchlistItem.clear()
        for (i in 0 until values.length()) {
            fragment.allWatchlistItem.add(values.getString(i))
        }
        // Example: with names [A, B, C], mwname "X" and default "B", B is shown. If the default
        // were also missing, A would be shown.
        val shown = when {
            fragment.allWatchlistItem.contains(fragment.mwname) -> fragment.mwname
            fragment.allWatchlistItem.contains(fragment.deaultWatchlist) -> fragment.deaultWatchlist
            else -> fragment.allWatchlistItem[0]
        }
        fragment.mwname = shown
        fragment.requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text = shown

        // The dropdown offers every other watch list
        fragment.item.clear()
        for (name in fragment.allWatchlistItem) {
            if (name != shown) fragment.item.add(name)
        }
        val watchListItems = fragment.requireView().findViewById<ListView>(R.id.watchListItems)
        val watchListItemsFull = fragment.requireView().findViewById<ListView>(R.id.watchListItemsFull)
        watchListItems.onItemClickListener = WatchListDialogItemClickListener(this)
        watchListItemsFull.onItemClickListener = WatchListFullItemClickListener(this)
        // With more than five other names (for example six), they go to the full-size list; with
        // five or fewer, to the short one. Only the chosen list gets a new adapter.
        if (fragment.item.size > 5) {
            watchListItemsFull.adapter = WatchList_Fragment.watchListItemAdapter(fragment.requireActivity(), fragment.item)
        } else {
            watchListItems.adapter = WatchList_Fragment.watchListItemAdapter(fragment.requireActivity(), fragment.item)
        }
        fragment.requireView().findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility = View.GONE

        // Runs on the main thread after onChanged returns, and sets the default before it requests
        // the shown list's scrips.
        GlobalScope.launch(Dispatchers.Main) {
            if (isSetDefault) fragment.setDefaultWatchList()
            fragment.getFirstWatchListShares(userid, shown)
        }
    }
}
