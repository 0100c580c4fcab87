/*
 * Toggles the segment dropdown under the nameOfSearchOptions header. Each click rebuilds the
 * option list from the header's current label and the exchEnabled preference. It binds that list
 * to the searchItems view with a matching SearchItemClickListener. It then opens or closes the
 * editDialog panel according to searchItemDialogOpened, which SearchItemClickListener also clears
 * after a pick.
 */
package calvano.tradingo.view.search_for_sidebar

import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView
import java.util.Locale

internal class SearchOptionsClickListener(val sidebar: SearchActivityForSidebar) : View.OnClickListener {

    override fun onClick(view: View) {
        // Options are added in the fixed order Equity, Debt, Currency, Commodity, Index, and the
        // label now shown in the header is always left out. Example: a header of "Equity" with
        // exchEnabled holding "nse_cm,mcx_fo" gives [Debt, Commodity, Index].
        val list: java.util.ArrayList<String> = java.util.ArrayList()
        if (sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().uppercase(Locale.ROOT) != "EQUITY") {
            // These are plain substring tests on the stored exchEnabled string. Any of nse_fo,
            // bse_fo, nse_cm, bse_cm or nse_mf enables Equity, and the same set enables Debt
            // below.
            if (MyPref. getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("nse_fo")
                || MyPref. getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("bse_fo")
                || MyPref.getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("nse_cm")
                || MyPref.getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("bse_cm")
                || MyPref.getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("nse_mf")
            ) {
                if (sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().uppercase(Locale.ROOT) != "EQUITY") {
                    list.add("Equity")
                }
            }
        }

        // Debt and Currency compare using the default locale, while the other labels use
        // Locale.ROOT.
        if (sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().uppercase(Locale.getDefault()) != "DEBT") {
            if (MyPref. getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("nse_fo")
                || MyPref. getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("bse_fo")
                || MyPref.getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("nse_cm")
                || MyPref.getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("bse_cm")
                || MyPref.getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("nse_mf")
            ) {
                if (sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().uppercase(Locale.getDefault()) != "DEBT") {
                    list.add("Debt")
                }
            }
        }

        if (sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().uppercase(Locale.getDefault()) != "CURRENCY") {
            // Currency needs cde_fo or bcs_fo in exchEnabled.
            if (MyPref. getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("cde_fo")
                || MyPref. getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("bcs_fo")
            ) {
                if (sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().uppercase(Locale.getDefault()) != "CURRENCY") {
                    list.add("Currency")
                }
            }
        }

        if (sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().uppercase(Locale.ROOT) != "COMMODITY") {
            // Commodity needs mcx_fo or ncx_fo in exchEnabled.
            if (MyPref. getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("mcx_fo")
                || MyPref. getValueFromSharedPrefrence(sidebar, "exchEnabled")
                    .contains("ncx_fo")
            ) {
                if (sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().uppercase(Locale.ROOT) != "COMMODITY") {
                    list.add("Commodity")
                }
            }
        }

        // Index depends on no preference and is offered whenever it is not the current label.
        if (sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().uppercase(Locale.ROOT) != "INDEX") {
            list.add("Index")
        }

        // The adapter and listener are replaced on every click, including clicks that close the
        // panel. Both get the same list, so a clicked position maps to its label.
        sidebar. findViewById<ListView>(R.id.searchItems).adapter = SearchActivityForSidebar.searchItemAdapter(sidebar, list)
        sidebar.  findViewById<ListView>(R.id.searchItems).onItemClickListener =
            SearchItemClickListener(this, list)

        // If the panel is open, this click closes it and points the arrow down. If it is closed,
        // the click opens it and points the arrow up.
        if (sidebar. searchItemDialogOpened) {
            sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(sidebar, R.drawable.ic_down_arrow),
                    null
                )
            val relativeLayout: RelativeLayout =
                sidebar.  findViewById(R.id.editDialog)
            relativeLayout.visibility = View.GONE
            sidebar. searchItemDialogOpened = false
        } else {
            val relativeLayout: RelativeLayout =
                sidebar. findViewById(R.id.editDialog)
            relativeLayout.visibility = View.VISIBLE
            sidebar. searchItemDialogOpened = true
            sidebar. findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(sidebar, R.drawable.ic_up_arrow),
                    null
                )
        }
    }
}
