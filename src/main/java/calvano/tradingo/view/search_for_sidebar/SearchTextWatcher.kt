/*
 * Reacts to each finished edit of the sidebar search box, using the shared
 * SearchActivityForSidebar's instrumentType and segmentName to pick a branch. Queries longer than
 * two characters either filter the activity's index lists locally into its temp lists and schedule
 * a redraw, or reveal the current segment fragment's result list and pass the text to setUpValues.
 * Shorter index queries schedule a full index refresh instead. An empty non-index box calls
 * setUpValues with a fixed string and brings back the recent-search views.
 */
package calvano.tradingo.view.search_for_sidebar

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import org.json.JSONObject
import calvano.tradingo.R

//This class is helper class of SearchActivityForSidebar.
//It is listener for search box.
class SearchTextWatcher(private val sidebar: SearchActivityForSidebar): TextWatcher {
    override fun afterTextChanged(s: Editable) {

        var jsonObject = JSONObject()
        jsonObject.put("ScripName", s.toString())
        jsonObject.put("InstrumentType", sidebar.instrumentType)
        jsonObject.put("SegmentName", sidebar.segmentName)

        // Length is read from the box itself rather than from s; "abc" takes the search branch,
        // while "ab" or an empty box falls to the else branch.
        if (sidebar.findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.length > 2) {
            if (sidebar.instrumentType == "Index") {

                sidebar.findViewById<TextView>(R.id.recentSearchText).visibility = View.GONE
                sidebar.findViewById<Button>(R.id.clearSearchText).visibility = View.VISIBLE
                // The temp lists are cleared first so matches from the previous keystroke do not
                // linger next to the new ones.
                sidebar.indexNameTemp.clear()
                sidebar.indexValueTemp.clear()
                sidebar.indexChangeTemp.clear()
                sidebar.indexExchangeTemp.clear()

                // The four index lists are parallel, with position j describing one index in each,
                // so a match copies all four entries to keep the temp lists aligned; matching is a
                // case-insensitive substring test, so "ift" matches "NIFTY 50".
                for (j in 0 until sidebar.indexName.size) {
                    if (sidebar.indexName[j].toUpperCase().contains(s.toString().toUpperCase())) {
                        Log.e("Found   " + sidebar.findViewById<AppCompatEditText>(R.id.searchTextBox).text.toString().toUpperCase(),
                                sidebar.indexName[j].toUpperCase().toString())
                        sidebar.indexNameTemp.add(sidebar.indexName[j].toString())
                        sidebar.indexValueTemp.add(sidebar.indexValue[j].toString())
                        sidebar.indexChangeTemp.add(sidebar.indexChange[j].toString())
                        sidebar.indexExchangeTemp.add(sidebar.indexExchange[j].toString())
                    } else {
                        Log.e("Not Found   " + sidebar.findViewById<AppCompatEditText>(R.id.searchTextBox).text.toString().toUpperCase(), sidebar.indexName[j].toUpperCase().toString())
                        Log.e("Not Found   " + sidebar.findViewById<AppCompatEditText>(R.id.searchTextBox).text.toString().length.toString(), sidebar.indexName[j].toString().length.toString())
                    }
                    // Posted only on the last pass of the loop, so the redraw runs after every
                    // match is collected; an empty indexName means the loop never runs and nothing
                    // is posted.
                    if (j + 1 == sidebar.indexName.size) {
                        Handler().postDelayed(TempIndexRefreshRunnable(sidebar), 100)
                    }
                }
            } else {

                sidebar.findViewById<TextView>(R.id.recentSearchText).visibility = View.GONE
                sidebar.findViewById<Button>(R.id.clearSearchText).visibility = View.VISIBLE
                // Only the fragment for the current segment swaps its empty-state list for its
                // result list; any other segment name changes no list, and a fragment without a
                // view throws on the !!.
                if (sidebar.segmentName == "OPTIONS") {
                    sidebar.optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty).visibility = View.GONE
                    sidebar.optionFrag.view!!.findViewById<ListView>(R.id.listviewOption).visibility = View.VISIBLE
                }
                if (sidebar.segmentName == "FUTURES"){
                    sidebar.futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty).visibility = View.GONE
                    sidebar.futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture).visibility = View.VISIBLE
                }
                if (sidebar.segmentName == "CASH") {
                    sidebar.cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty).visibility = View.GONE
                    sidebar.cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip).visibility = View.VISIBLE
                }
                // Non-index searches are handed to setUpValues with the raw box text.
                sidebar.setUpValues(s.toString())
            }
        } else {
            // For index searches of zero to two characters, the full list is restored by
            // IndexRefreshRunnable 100 ms later on the current thread's looper.
            if (sidebar.instrumentType == "Index") {
                Handler().postDelayed(IndexRefreshRunnable(sidebar), 100)
            } else {
                // One or two characters leave the lists as they are; only a fully empty box
                // restores the recent-search text and the segment's empty-state list.
                if (sidebar.findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.isEmpty()) {
                    sidebar.setUpValues("99999999")
                    sidebar.findViewById<TextView>(R.id.recentSearchText).visibility = View.VISIBLE
                    if (sidebar.segmentName == "OPTIONS") {
                        sidebar.optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty).visibility = View.VISIBLE
                        sidebar.optionFrag.view!!.findViewById<ListView>(R.id.listviewOption).visibility = View.GONE
                    }
                    if (sidebar.segmentName == "FUTURES"){
                        sidebar.futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty).visibility = View.VISIBLE
                        sidebar.futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture).visibility = View.GONE
                    }
                    if (sidebar.segmentName == "CASH") {
                        sidebar.cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty).visibility = View.VISIBLE
                        sidebar.cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip).visibility = View.GONE
                    }
                }
                // The clear button is hidden for every short non-index query, empty or not, and
                // INVISIBLE keeps its layout space.
                sidebar.findViewById<Button>(R.id.clearSearchText).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Only afterTextChanged does work; these two callbacks are required by TextWatcher and do
     * nothing.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
