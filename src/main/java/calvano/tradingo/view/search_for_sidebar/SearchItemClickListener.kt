/*
 * Applies a pick from the segment dropdown. The chosen label becomes sidebar.instrumentType, and
 * the tab layout and recent-search text are shown or hidden. showTabCount is set and
 * setUpTabLayouts is called, then the dropdown closes. SearchOptionsClickListener creates this
 * listener with the same list it gave the adapter.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class SearchItemClickListener(
    private val options: SearchOptionsClickListener,
    private val item: ArrayList<String>
) : AdapterView.OnItemClickListener {

    /**
     * position indexes item directly because the adapter holds this same list. A label that
     * matches no branch still sets instrumentType and closes the dropdown, but it leaves the tabs
     * as they were.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        options.sidebar. instrumentType = item[position].toString()
        Log.e("SegmentName", options.sidebar. segmentName)
        Log.e("Instrument", options.sidebar. instrumentType)
        // Equity shows the tabs and the recent-search text with 3 tabs. Currency and Commodity use
        // 2 tabs and Debt uses 1. Each branch sets showTabCount before it calls setUpTabLayouts.
        if (item[position].toString() == "Equity") {
            val tabLayout: TabLayout? = options.sidebar.findViewById(R.id.tab_layout)
            tabLayout!!.visibility = View.VISIBLE
            val textView: TextView? = options.sidebar.findViewById(R.id.recentSearchText)
            textView!!.visibility = View.VISIBLE
            options.sidebar.showTabCount = 3
            options.sidebar.setUpTabLayouts()
        } else if (item[position].toString() == "Currency") {
            val tabLayout: TabLayout? = options.sidebar.findViewById(R.id.tab_layout)
            tabLayout!!.visibility = View.VISIBLE
            val textView: TextView? = options.sidebar.  findViewById(R.id.recentSearchText)
            textView!!.visibility = View.VISIBLE
            options.sidebar.showTabCount = 2
            options.sidebar.setUpTabLayouts()
        } else if (item[position].toString() == "Commodity") {
            val tabLayout: TabLayout? = options.sidebar.findViewById(R.id.tab_layout)
            tabLayout!!.visibility = View.VISIBLE
            val textView: TextView? = options.sidebar.findViewById(R.id.recentSearchText)
            textView!!.visibility = View.VISIBLE
            options.sidebar.showTabCount = 2
            options.sidebar.setUpTabLayouts()
        } else if (item[position].toString() == "Index") {
            val textView: TextView? = options.sidebar.findViewById(R.id.recentSearchText)
            textView!!.visibility = View.GONE
            val tabLayout: TabLayout? = options.sidebar.findViewById(R.id.tab_layout)
            tabLayout!!.visibility = View.GONE
            options.sidebar.showTabCount = 1
            options.sidebar.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setText(item[position].toString())
            options.sidebar.setUpTabLayouts()
        } else if (item[position].toString() == "Debt") {
            val tabLayout: TabLayout? = options.sidebar.findViewById(R.id.tab_layout)
            tabLayout!!.visibility = View.VISIBLE
            val textView: TextView? = options.sidebar.findViewById(R.id.recentSearchText)
            textView!!.visibility = View.VISIBLE
            options.sidebar.showTabCount = 1
            options.sidebar.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setText(item[position].toString())
            options.sidebar.setUpTabLayouts()
        }
        // This runs for every label, so the header always shows the choice. The Index and Debt
        // branches have already set it.
        options.sidebar.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setText(item[position].toString())
        // Closing the panel and clearing searchItemDialogOpened lets the next header click in
        // SearchOptionsClickListener open it again. The arrow goes back to pointing down.
        val relativeLayout: RelativeLayout = options.sidebar.findViewById(R.id.editDialog)
        relativeLayout.visibility = View.GONE
        options.sidebar.searchItemDialogOpened = false
        options.sidebar.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(options.sidebar, R.drawable.ic_down_arrow),
            null
        )
    }
}
