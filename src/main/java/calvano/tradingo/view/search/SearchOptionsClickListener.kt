/*
 * Handles taps on the search-options label. Each tap rebuilds the list of instrument categories
 * allowed by the "exchEnabled" preference, leaving out the one the label already shows, and binds
 * it to the searchItems list. It then opens or closes the editDialog panel. Choosing a row writes
 * instrumentType and showTabCount back into the SearchActivity, rebuilds its tabs, relabels the
 * header and closes the panel. SearchTabSelectedListener later reads showTabCount to turn tab
 * positions into segment names.
 */
package calvano.tradingo.view.search

import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.calvano.trading.Utils.MyPref

import java.util.Locale

import kotlin.jvm.internal.Ref

import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * counter is a shared Ref.IntRef owned by the caller, so a change it makes after construction is
 * seen on the next tap.
 */
internal class SearchOptionsClickListener(private val activity: SearchActivity, private val counter: Ref.IntRef) : View.OnClickListener {
    override fun onClick(view: View) {
        // Taps do nothing until the counter is above 1; at 0 or 1 the panel neither opens nor
        // changes.
        if (counter.element > 1) {
            val list: ArrayList<String> = ArrayList()
            // The preference is tested with a substring contains, so "nse_fo" matches anywhere in
            // the stored value. Rows are added in the fixed order Equity, Debt, Currency,
            // Commodity.
            if (MyPref.getValueFromSharedPrefrence(activity, "exchEnabled")
                    .contains("nse_fo") || MyPref.getValueFromSharedPrefrence(
                    activity,
                    "exchEnabled"
                ).contains("bse_fo")
            ) {
                // The label is uppercased before the comparison, so "Equity" or "equity" on screen
                // both drop that row.
                if (activity.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString()
                        .uppercase(Locale.getDefault()) != "EQUITY"
                ) {
                    list.add("Equity")
                }
            }
            // Debt uses the same nse_fo/bse_fo test as Equity, so the two always appear or vanish
            // together, apart from whichever is the current label.
            if (MyPref.getValueFromSharedPrefrence(activity, "exchEnabled")
                    .contains("nse_fo") || MyPref.getValueFromSharedPrefrence(
                    activity,
                    "exchEnabled"
                ).contains("bse_fo")
            ) {
                if (activity.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString()
                        .uppercase(Locale.getDefault()) != "DEBT"
                ) {
                    list.add("Debt")
                }
            }
            // Example: with exchEnabled holding "nse_fo,mcx_fo" and the label "Equity", the list
            // becomes ["Debt", "Commodity"].
            if (MyPref.getValueFromSharedPrefrence(activity, "exchEnabled")
                    .contains("cde_fo") || MyPref.getValueFromSharedPrefrence(
                    activity,
                    "exchEnabled"
                ).contains("bcs_fo")
            ) {
                if (activity.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString()
                        .uppercase(Locale.getDefault()) != "CURRENCY"
                ) {
                    list.add("Currency")
                }
            }
            if (MyPref.getValueFromSharedPrefrence(activity, "exchEnabled")
                    .contains("mcx_fo") || MyPref.getValueFromSharedPrefrence(
                    activity,
                    "exchEnabled"
                ).contains("ncx_fo")
            ) {
                if (activity.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString()
                        .uppercase(Locale.getDefault()) != "COMMODITY"
                ) {
                    list.add("Commodity")
                }
            }
            // The adapter and the click listener are replaced on every tap, so row positions
            // always index the list built just above.
            activity.findViewById<ListView>(R.id.searchItems).adapter =
                SearchActivity.searchItemAdapter(activity, list)
            // The lambda captures this tap's list, so the position is read against the same
            // entries the adapter shows.
            activity.findViewById<ListView>(R.id.searchItems)
                .setOnItemClickListener { parent, view, position, id ->
                    activity.instrumentType = list.get(position).toString()
                    Log.e("SegmentName", activity.segmentName)
                    Log.e("Instrument", activity.instrumentType)
                    // The tab count must be set before setUpTabLayouts, which builds the tabs that
                    // the tab listener maps by showTabCount. Equity gets 3 tabs, Currency and
                    // Commodity get 2, and Debt gets 1.
                    if (list.get(position).toString() == "Equity") {
                        activity.showTabCount = 3
                        activity.setUpTabLayouts()
                    } else if (list.get(position).toString() == "Currency") {
                        activity.showTabCount = 2
                        activity.setUpTabLayouts()
                    } else if (list.get(position).toString() == "Commodity") {
                        activity.showTabCount = 2
                        activity.setUpTabLayouts()
                    } else if (list.get(position).toString() == "Debt") {
                        activity.showTabCount = 1
                        activity.setUpTabLayouts()
                    }
                    // Selecting a row also closes the panel the same way the toggle below does,
                    // keeping searchItemDialogOpened in line with its visibility.
                    activity.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text =
                        list.get(position).toString()
                    activity.findViewById<RelativeLayout>(R.id.editDialog).visibility = View.GONE
                    activity.searchItemDialogOpened = false
                    activity.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            null, null,
                            ContextCompat.getDrawable(activity, R.drawable.ic_down_arrow), null
                        )
                }
            // Toggle the options dropdown and its arrow icon
            if (activity.searchItemDialogOpened) {
                activity.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.ic_down_arrow
                        ),
                        null
                    )
                activity.findViewById<RelativeLayout>(R.id.editDialog).visibility = View.GONE
                activity.searchItemDialogOpened = false
            } else {
                // Opening the panel flips the arrow to point up. Closing it, in either branch,
                // restores the down arrow.
                activity.findViewById<RelativeLayout>(R.id.editDialog).visibility = View.VISIBLE
                activity.searchItemDialogOpened = true
                activity.findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(activity, R.drawable.ic_up_arrow),
                        null
                    )
            }
        }
    }
}
