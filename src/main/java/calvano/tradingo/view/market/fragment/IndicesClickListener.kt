/*
 * Handles a tap on the NSE toggle of the indices fragment by flipping its isNSESelected flag,
 * restyling that button, emptying the fragment's five index lists and starting a new load on the
 * main dispatcher. The fragment owns every list and flag, and this listener only changes them.
 * Which fragment loader runs, and for which exchange string, depends on the new NSE flag together
 * with isBSESelected.
 */
package calvano.tradingo.view.market.fragment

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.R
import calvano.tradingo.view.market.HomeActivity

/**
 * Toggles the NSE button and reloads the index list for the resulting selection.
 */
internal class IndicesClickListener(
    private val fragment: indices
) : View.OnClickListener {

    public override fun onClick(view: View) {
        // Both toggles are disabled and the adapter is detached before any list is cleared.
        // Nothing in this listener enables either button again.
        fragment.view!!.findViewById<TextView>(R.id.nseButton).isEnabled = false
        fragment.view!!.findViewById<TextView>(R.id.bseButton).isEnabled = false
        fragment.view!!.findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = null
        if (fragment.isNSESelected) {
            fragment.isNSESelected = false
            fragment.view!!.findViewById<TextView>(R.id.nseButton).setTextColor(fragment.resources.getColor(R.color.subTopBarTextColor))
            fragment.view!!.findViewById<TextView>(R.id.nseButton)
                .setBackgroundResource(R.drawable.bg_borderline_noradius)
            // These lists run in parallel and are always cleared together, so the next load fills
            // each of them from index 0.
            fragment.IndexName.clear()
            fragment.IndexValue.clear()
            fragment.IndexChange.clear()
            fragment.IndexExchange.clear()
            fragment.indexDataModel.clear()
            // Example: with NSE and BSE both on, the tap turns NSE off and loads only "BSE"
            // through getIndexValueSingal. With BSE off, "NSE" is reloaded through
            // getIndexValuesBSE instead. No coroutine starts when isInternetAvailable is false.
            if (fragment.isBSESelected) {
                if (HomeActivity.isInternetAvailable()) GlobalScope.launch(
                    Dispatchers.Main
                ) { fragment.getIndexValueSingal("BSE", fragment.userid) }
            } else {
                if (HomeActivity.isInternetAvailable()) GlobalScope.launch(
                    Dispatchers.Main
                ) { fragment.getIndexValuesBSE("NSE", fragment.userid) }
            }
        } else {
            fragment.isNSESelected = true
            fragment.view!!.findViewById<TextView>(R.id.nseButton).setTextColor(Color.parseColor("#ffffff"))
            fragment.view!!.findViewById<TextView>(R.id.nseButton)
                .setBackgroundResource(R.drawable.index_selec_btn)
            fragment.IndexName.clear()
            fragment.IndexValue.clear()
            fragment.IndexChange.clear()
            fragment.IndexExchange.clear()
            fragment.indexDataModel.clear()
            // NSE was set to true just above, so the choice depends only on isBSESelected. With
            // both selected, getIndexValuesBSE("NSE") runs. Otherwise the else-if branch always
            // runs the single-exchange loader.
            if (fragment.isBSESelected && fragment.isNSESelected) {
                if (HomeActivity.isInternetAvailable()) GlobalScope.launch(
                    Dispatchers.Main
                ) { fragment.getIndexValuesBSE("NSE", fragment.userid) }
            } else if (fragment.isNSESelected) {
                if (HomeActivity.isInternetAvailable()) GlobalScope.launch(
                    Dispatchers.Main
                ) { fragment.getIndexValueSingal("NSE", fragment.userid) }
            }
        }
    }
}
