/*
 * When its radio button becomes checked, it hides both the bank list and the UPI amount panel,
 * unchecks radi0_id1 and radia_id3, and resets the title.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextClock
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R

class AddFundUpiOffListener(private val outer: AddFundSheetListeners) : CompoundButton.OnCheckedChangeListener  {
    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        // Unchecked events are ignored. Unlike the bank-list listener, this one leaves the bottom
        // sheet state unchanged.
        if (p1) {
            outer.addFund.activity!!.findViewById<RecyclerView>(R.id.bankLists).visibility = View.GONE
            outer.addFund.activity!!.findViewById<RelativeLayout>(R.id.enterUPIAmount).visibility = View.GONE
            outer.addFund.activity!!.findViewById<RadioButton>(R.id.radi0_id1).isChecked = false
            outer.addFund.activity!!.findViewById<RadioButton>(R.id.radia_id3).isChecked = false

            outer.addFund.activity!!.findViewById<TextClock>(R.id.addFundTitle).setText("Amount to add  ")
        }
    }
}
