/*
 * Switches the add-funds sheet to bank-list mode when its radio button becomes checked. If the
 * activity has a bottom sheet behavior, the sheet expands to make room for the list; if it is
 * null, the list simply shows in place. The amount box is hidden, and radi0_id1 and radia_id2 are
 * cleared so only this mode stays selected.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextClock
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import calvano.tradingo.R

class UpiBankListModeListener(private val activity: PlaceOrderActivityTwoNew) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            val behavior = activity.bottomSheetBehavior
            if (behavior != null) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
            // The visible list is where the bank row is chosen whose index UpiPayClickListener
            // reads from lastSelectedPosition.
            activity.findViewById<RecyclerView>(R.id.bankLists).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.enterUPIAmount).visibility = View.GONE
            activity.findViewById<RadioButton>(R.id.radi0_id1).isChecked = false
            activity.findViewById<RadioButton>(R.id.radia_id2).isChecked = false
            activity.findViewById<TextClock>(R.id.addFundTitle).text = "Amount to add  "
        }
    }

}
