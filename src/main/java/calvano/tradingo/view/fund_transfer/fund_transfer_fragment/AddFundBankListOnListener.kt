/*
 * When its radio button becomes checked, it shows the bank list, hides the UPI amount panel,
 * unchecks radi0_id1 and radia_id2, expands the bottom sheet and resets the title.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextClock
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import calvano.tradingo.R

class AddFundBankListOnListener(private val outer: AddFundSheetListeners) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        // Unchecked events are ignored, so only a newly selected option changes the sheet.
        if (p1) {
            // Views are looked up on the hosting activity, and activity!! throws if the fragment
            // is detached when the event arrives.
            outer.addFund.activity!!.findViewById<RecyclerView>(R.id.bankLists).visibility = View.VISIBLE
            outer.addFund.activity!!.findViewById<RelativeLayout>(R.id.enterUPIAmount).visibility = View.GONE
            outer.addFund.activity!!.findViewById<RadioButton>(R.id.radi0_id1).isChecked = false
            outer.addFund.activity!!.findViewById<RadioButton>(R.id.radia_id2).isChecked = false
            outer.addFund.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            outer.addFund.activity!!.findViewById<TextClock>(R.id.addFundTitle).setText("Amount to add  ")
        }
    }
}
