/*
 * Carries out the delivery switch once OK is pressed in the confirmation dialog. It selects
 * delivery, clears the target and stop-loss fields, hides the stop-loss box, resets its arrow to
 * the down icon and shows it, then refreshes. These steps match the no-confirmation path in
 * DeliveryClickListener, so changing one without the other makes the two paths differ.
 */
package calvano.tradingo.view.place_order

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import calvano.tradingo.R

internal class DeliveryConfirmClickListener(private val parent: DeliveryClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        parent.poatn.setTopRowSelected("Delivery")
        parent.poatn.setIntradayButtonSelected(false)
        parent.poatn.setDeliverySelected(true)
        (parent.poatn.findViewById<View>(R.id.edt_TargetNew) as EditText).setText("")
        (parent.poatn.findViewById<View>(R.id.edt_stoplossNew) as EditText).setText("")
        val deliveryVisibilityColumn = parent.poatn.findViewById<View>(R.id.stopLossParentBox2New) as LinearLayout
        deliveryVisibilityColumn.visibility = View.GONE
        (parent.poatn.findViewById<View>(R.id.stopLossArrowImage) as ImageView).setImageResource(R.drawable.ic_down_arrow)
        (parent.poatn.findViewById<View>(R.id.stopLossArrowImage) as ImageView).visibility = View.VISIBLE
        parent.poatn.updateBottomUI()
        parent.poatn.updateButtonSelection()
        parent.poatn.checkMargins()
    }
}
