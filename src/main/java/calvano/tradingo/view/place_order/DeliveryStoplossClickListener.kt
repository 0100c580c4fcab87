/*
 * Shows or hides the stop-loss panel on the order screen, and the activity's delivery flag decides
 * whether showing it needs confirmation. In delivery mode, opening the panel goes through a
 * non-cancelable dialog whose OK handler, StoplossConvertDialogListener, shows the panel and
 * switches the order to intraday. Otherwise the panel and the plus/minus icon flip together.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import calvano.tradingo.R

internal class DeliveryStoplossClickListener(val activity: PlaceOrderActivityTwoNew2) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.isDeliverySelected()) {
            if (activity.findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility == View.GONE) {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("If you enter stoploss and target your order will be convert to intraday")
                    .setCancelable(false)
                    .setPositiveButton("OK", StoplossConvertDialogListener(this))
                val alert = builder.create()
                alert.show()
            } else {
                // Hiding the panel in delivery mode needs no confirmation and leaves the icon as
                // it is.
                activity.findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility = View.GONE
            }
        } else {
            if (activity.findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility == View.VISIBLE) {
                activity.findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.plusMinusImage).setImageResource(R.drawable.addimage)
            } else {
                activity.findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.plusMinusImage).setImageResource(R.drawable.delete)
            }
        }
        // The dialog does not block, so in delivery mode these refreshes run before OK is pressed,
        // while the panel is still hidden.
        activity.updateBottomUI()
        activity.updateButtonSelection()
    }
}
