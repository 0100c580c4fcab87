/*
 * Handles OK on the dialog that converts a delivery order to intraday, and reaches the activity
 * through the click listener that created it. It shows the stop-loss panel, switches the
 * activity's flags from delivery to intraday, and then restyles both mode buttons to match.
 */
package calvano.tradingo.view.place_order

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class StoplossConvertDialogListener(private val listener: DeliveryStoplossClickListener) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        listener.activity.findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility = View.VISIBLE
        listener.activity.setIntradayButtonSelected(true)
        listener.activity.setDeliverySelected(false)

        // Update UI Background and Text Color
        if (listener.activity.isBuy()) {
            listener.activity.findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(listener.activity.getResources().getColor(R.color.lightColor))
        } else {
            listener.activity.findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(listener.activity.getResources().getColor(R.color.sell_color))
        }
        listener.activity.findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select)
        // Delivery goes back to black text on the plain rounded background, which is the
        // unselected look.
        listener.activity.findViewById<FiraSans_TextView>(R.id.deliveryNew).setTextColor(Color.parseColor("#000000"))
        listener.activity.findViewById<FiraSans_TextView>(R.id.deliveryNew).setBackgroundResource(R.drawable.rounded_corner)
    }
}
