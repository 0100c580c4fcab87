/*
 * When its radio button becomes checked, it shows the UPI amount panel in place of the bank list,
 * resets the title, and unchecks radia_id2 and radia_id3.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextClock
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R

class AddFundUpiOnListener(private val outer: AddFundSheetListeners) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        // Nothing happens on uncheck, and the bottom sheet state is left as it is.
        if (p1) {
            outer.addFund.activity!!.findViewById<RecyclerView>(R.id.bankLists).visibility = View.GONE
            outer.addFund.activity!!.findViewById<RelativeLayout>(R.id.enterUPIAmount).visibility = View.VISIBLE
            outer.addFund.activity!!.findViewById<TextClock>(R.id.addFundTitle).setText("Amount to add  ")
            outer.addFund.activity!!.findViewById<RadioButton>(R.id.radia_id2).isChecked = false
            outer.addFund.activity!!.findViewById<RadioButton>(R.id.radia_id3).isChecked = false
        }
    }
}
