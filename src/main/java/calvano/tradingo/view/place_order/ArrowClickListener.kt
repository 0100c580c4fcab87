/*
 * Dialog button handler that opens the stop-loss section of the order form and forces intraday as
 * the product type. It scrolls the form to the bottom and shows the stop-loss box. It restyles the
 * intraday and delivery buttons and sets the selection flags before calling checkMargins. Every
 * view and flag it uses lives on outer.outer.
 */
package calvano.tradingo.view.place_order

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class ArrowClickListener(private val outer: OnCreateDialogListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        outer.outer.findViewById<ImageView>(R.id.stopLossArrowImage).visibility = View.GONE
        // These immediate scrolls use the layout as it is now, before the stop-loss box below is
        // made visible.
        outer.outer.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).fullScroll(ScrollView.FOCUS_DOWN)
        outer.outer.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).scrollTo(
            0,
            outer.outer.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).bottom
        )
        // scroll again once the pending layout pass has run
        outer.outer.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).post(object : Runnable {
            override fun run() {
                outer.outer.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).fullScroll(View.FOCUS_DOWN)
            }
        })
        // Scrolls to the bottom of the ScrollView's single content child, which after layout
        // includes the newly shown box; ScrollView clamps the offset to its scroll range.
        outer.outer.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).post(object : Runnable {
            override fun run() {
                outer.outer.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).scrollTo(
                    0,
                    outer.outer.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).getChildAt(0).bottom
                )
            }
        })
        // This is set after the posts are queued, and that still works because posted runnables
        // run only after this handler returns.
        outer.outer.findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility = View.VISIBLE
        outer.outer.findViewById<ImageView>(R.id.stopLossArrowImage)
            .setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
        // for intraday
        outer.outer.intradayButtonSelected = true
        outer.outer.deliverySelected = false


        // Buy and sell orders use different selected backgrounds for the intraday button.
        if (outer.outer.isBuy)
            outer.outer.findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select)
        else
            outer.outer.findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select_sell)

        outer.outer.findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(Color.parseColor("#ffffff"))
        // Delivery is drawn as unselected, with hint-coloured text on the plain rounded
        // background.
        outer.outer.findViewById<FiraSans_TextView>(R.id.deliveryNew)
            .setTextColor(outer.outer.resources.getColor(R.color.hintColor))
        outer.outer.findViewById<FiraSans_TextView>(R.id.deliveryNew).setBackgroundResource(R.drawable.rounded_corner)

        outer.outer.topRowSelected = "Intraday"
        outer.outer.intradayButtonSelected = true
        outer.outer.deliverySelected = false


        // Called last, after all the selection state above is updated.
        outer.outer.checkMargins()
    }

}
