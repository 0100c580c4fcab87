/*
 * Switches the add-funds sheet to plain bank transfer when its radio button becomes checked. Both
 * the bank list and the amount box are hidden, because this mode, radia_id2 in
 * UpiPayClickListener, only opens the bank detail screen and needs neither. Clearing radi0_id1 and
 * radia_id3 keeps the three modes exclusive.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextClock
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R

class UpiBankModeListener(private val activity : PlaceOrderActivityTwoNew) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            activity.findViewById<RecyclerView>(R.id.bankLists).visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.enterUPIAmount).visibility = View.GONE
            activity.findViewById<RadioButton>(R.id.radi0_id1).isChecked = false
            activity.findViewById<RadioButton>(R.id.radia_id3).isChecked = false
            activity.findViewById<TextClock>(R.id.addFundTitle).text = "Amount to add  "
        }
    }

}
