/*
 * Toggles the stop-loss and target section of the order screen on click. With delivery selected, a
 * hidden section is not opened directly: a cancelable dialog warns that the order will become
 * intraday, with OK going to StopLossConvertListener and Cancel to StopLossCancelListener. Any
 * other state of that section collapses it and turns the arrow down. Without delivery the section
 * can only be opened here, which hides the arrow and shows a delete icon. Every click ends by
 * refreshing the bottom UI and the button selection.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import calvano.tradingo.R

class StopLossToggleListener(private val activity: PlaceOrderActivityTwoNew) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.isDeliverySelected) {
            val layout = activity.findViewById<LinearLayout>(R.id.stopLossParentBox2New)
            // Only a GONE section triggers the dialog; a VISIBLE or INVISIBLE one falls to the
            // collapse branch.
            if (layout.visibility == View.GONE) {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("If you enter stoploss and target your order will be convert to intraday")
                    .setCancelable(true)
                    .setNegativeButton("Cancel", StopLossCancelListener())
                    .setPositiveButton("OK", StopLossConvertListener(this))
                val alert = builder.create()
                alert.show()
            } else {
                val stopLossParentBox2 = activity.findViewById<LinearLayout>(R.id.stopLossParentBox2New)
                stopLossParentBox2.setVisibility(View.GONE)
                activity.findViewById<ImageView>(R.id.stopLossArrowImage).setImageResource(R.drawable.ic_down_arrow)
            }
        } else {
            // A section that is already visible is left as it is, so in non-delivery mode a click
            // never closes it.
            if (activity.findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility != View.VISIBLE) {
                activity.findViewById<ImageView>(R.id.stopLossArrowImage).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.stopLossParentBox2New).setVisibility(View.VISIBLE)
                activity.findViewById<ImageView>(R.id.stopLossArrowImage).setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
                activity.findViewById<ImageView>(R.id.plusMinusImage).setImageResource(R.drawable.delete)
            }
        }
        // On the dialog path this runs right after show() returns, before the user answers, so it
        // sees the section still closed.
        activity.updateBottomUI()
        activity.updateButtonSelection()
    }
}
