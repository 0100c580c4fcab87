/*
 * Toggles the BSE index filter on the indices fragment when its button is clicked. It disables
 * both exchange buttons, detaches the list adapter and empties the fragment's five index lists,
 * then flips isBSESelected and restyles the BSE button to match. Which loader runs next depends on
 * isBSESelected and isNSESelected after the flip. Each load starts in a GlobalScope coroutine on
 * the main dispatcher, and only when HomeActivity reports internet. The listener keeps no state of
 * its own, because all flags and lists live on the wrapped fragment.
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

class IndicesBseClickListener(private val fragment: indices) : View.OnClickListener {
    override fun onClick(view: View?) {

        // Both exchange buttons are disabled before any reload, and nothing in this listener turns
        // them back on.
        val nseButton = fragment.requireView().findViewById<TextView>(R.id.nseButton)
        nseButton.isEnabled = false

        val bseButton = fragment.requireView().findViewById<TextView>(R.id.bseButton)
        bseButton.isEnabled = false

        // The adapter is detached before the backing lists are cleared below, so the RecyclerView
        // is not left bound to the emptied data.
        val indicesRecycleView = fragment.requireView().findViewById<RecyclerView>(R.id.indicesRecycleView)
        indicesRecycleView.adapter = null

        if (fragment.isBSESelected) {
            fragment.isBSESelected = false
            fragment.requireView().findViewById<TextView>(R.id.bseButton).setTextColor(fragment.resources.getColor(R.color.subTopBarTextColor))
            fragment.requireView().findViewById<TextView>(R.id.bseButton).setBackgroundResource(R.drawable.bg_borderline_noradius)
            fragment.IndexName.clear()
            fragment.IndexValue.clear()
            fragment.IndexChange.clear()
            fragment.IndexExchange.clear()
            fragment.indexDataModel.clear()

            // When BSE is deselected and NSE is still on, the NSE-only load runs; with neither on,
            // getIndexValuesBSE runs. With no internet, nothing loads and the lists stay empty.
            if (fragment.isNSESelected) {
                if (HomeActivity.isInternetAvailable()) {
                    GlobalScope.launch(Dispatchers.Main) {
                    fragment.getIndexValueSingal("NSE", fragment.userid)
                }}
            } else {
                if (HomeActivity.isInternetAvailable()) {
                    GlobalScope.launch(Dispatchers.Main) {
                    fragment.getIndexValuesBSE("NSE", fragment.userid)

                }}
            }
        } else {
            fragment.isBSESelected = true
            fragment.requireView().findViewById<TextView>(R.id.bseButton).setTextColor(Color.parseColor("#ffffff"))
            fragment.requireView().findViewById<TextView>(R.id.bseButton).setBackgroundResource(R.drawable.index_selec_btn)
            fragment.IndexName.clear()
            fragment.IndexValue.clear()
            fragment.IndexChange.clear()
            fragment.IndexExchange.clear()
            fragment.indexDataModel.clear()

            // When BSE is selected and NSE is also on, getIndexValuesBSE runs; with BSE alone,
            // getIndexValueSingal runs for BSE.
            if (fragment.isBSESelected && fragment.isNSESelected) {
                if (HomeActivity.isInternetAvailable()) {
                    GlobalScope.launch(Dispatchers.Main) {
                    fragment.getIndexValuesBSE("NSE", fragment.userid)

                }}
            } else if (fragment.isBSESelected) {
                if (HomeActivity.isInternetAvailable()) {
                    GlobalScope.launch(Dispatchers.Main) {
                    fragment.getIndexValueSingal("BSE", fragment.userid)
                }}
            }
        }
    }
}
