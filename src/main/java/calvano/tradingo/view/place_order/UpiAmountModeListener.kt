/*
 * Switches the add-funds sheet to amount entry when its radio button becomes checked. It hides the
 * bank list, shows the amount box and clears radia_id2 and radia_id3, the two other modes
 * UpiPayClickListener reads, keeping the choice exclusive by hand. Clearing a sibling calls that
 * sibling's listener with isChecked false, which the listeners in these files ignore, so nothing
 * cascades.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextClock
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R

class UpiAmountModeListener(private val activity : PlaceOrderActivityTwoNew) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            activity.findViewById<TextClock>(R.id.addFundTitle).text = "Amount to add  "
            // Hiding the bank list matters because only the radia_id3 path in UpiPayClickListener
            // uses a selected row from it.
            activity.findViewById<RecyclerView>(R.id.bankLists).visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.enterUPIAmount).visibility = View.VISIBLE
            activity.findViewById<TextClock>(R.id.addFundTitle).text = "Amount to add  "
            activity.findViewById<RadioButton>(R.id.radia_id2).isChecked = false
            activity.findViewById<RadioButton>(R.id.radia_id3).isChecked = false
        }
    }

}
