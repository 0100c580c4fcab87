/*
 * Switches the order form to delivery when clicked. If the stop-loss box is hidden, it just
 * selects delivery and refreshes. If the box is showing and both the target and stop-loss fields
 * are empty, it clears and hides the box itself. Otherwise it asks first and leaves the switch to
 * DeliveryConfirmClickListener. Every path ends with the same three refresh calls in this order:
 * updateBottomUI, updateButtonSelection, checkMargins.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import calvano.tradingo.R

/**
 * poatn is public so DeliveryConfirmClickListener can reach the activity through this listener.
 */
internal class DeliveryClickListener(val poatn: PlaceOrderActivityTwoNew) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val deliveryVisibilityColumn = poatn.findViewById<View>(R.id.stopLossParentBox2New) as LinearLayout
        if (deliveryVisibilityColumn.visibility == View.VISIBLE) {
            // Nothing to clear: switch to delivery without asking
            if ((poatn.findViewById<View>(R.id.edt_TargetNew) as EditText).text
                    .toString().length <= 0 &&
                (poatn.findViewById<View>(R.id.edt_stoplossNew) as EditText).text
                    .toString().length <= 0
            ) {
                poatn.setTopRowSelected("Delivery")
                poatn.setIntradayButtonSelected(false)
                poatn.setDeliverySelected(true)
                (poatn.findViewById<View>(R.id.edt_TargetNew) as EditText).setText("")
                (poatn.findViewById<View>(R.id.edt_stoplossNew) as EditText).setText("")
                val stopLossBox = poatn.findViewById<View>(R.id.stopLossParentBox2New) as LinearLayout
                stopLossBox.visibility = View.GONE
                (poatn.findViewById<View>(R.id.stopLossArrowImage) as ImageView).setImageResource(R.drawable.ic_down_arrow)
                (poatn.findViewById<View>(R.id.stopLossArrowImage) as ImageView).visibility = View.VISIBLE
                poatn.updateBottomUI()
                poatn.updateButtonSelection()
                poatn.checkMargins()
                return
            }
            // At least one field has text, so the user must confirm before it is cleared. OK runs
            // DeliveryConfirmClickListener.
            val builder =
                AlertDialog.Builder(poatn)
            builder.setMessage("If you select delivery your stoploss and target values will be clear.")
                .setCancelable(true)
                .setNegativeButton("Cancel", DeliveryCancelClickListener)
                .setPositiveButton("OK", DeliveryConfirmClickListener(this))
            val alert = builder.create()
            // This overrides the builder's setCancelable(true), so back presses and outside
            // touches do not close the dialog; only Cancel or OK do.
            alert.setCancelable(false)
            alert.show()
        } else {
            poatn.setTopRowSelected("Delivery")
            poatn.setIntradayButtonSelected(false)
            poatn.setDeliverySelected(true)
            poatn.updateBottomUI()
            poatn.updateButtonSelection()
            poatn.checkMargins()
        }
    }
}
