/*
 * Sets up an order-entry screen with three two-option toggles (intraday/Delivery, Regular/SL,
 * Day/IOC), each handled by a pair of click listeners that highlight the tapped option and reset
 * its partner. onCreate first colours intraday, Regular and Day according to isBuySelected and
 * makes the four input boxes visible, then registers the listeners. Selecting SL hides the
 * quantity, price and disclosed-quantity boxes, and Regular brings them back. The stop-loss box
 * stays visible in both cases. The toggles keep no state of their own beyond the colours and
 * backgrounds of the views.
 */
package calvano.tradingo.view.place_order

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

class PlaceOrderActivityThree : AppCompatActivity() {

    /**
     * Picks the starting text colour in onCreate: lightColor when true, sell_color when false. It
     * is read only there, so changing it later does not recolour the views.
     */
    var isBuySelected:Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_order_three)
        supportActionBar?.hide()

        // Only text colours change here; backgrounds stay as inflated until a toggle is tapped.
        if (isBuySelected) {
            findViewById<FiraSans_TextView>(R.id.intraday3).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.Regular3).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.Day3).setTextColor(resources.getColor(R.color.lightColor))
        } else {
            findViewById<FiraSans_TextView>(R.id.intraday3).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<FiraSans_TextView>(R.id.Regular3).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<FiraSans_TextView>(R.id.Day3).setTextColor(resources.getColor(R.color.sell_color))
        }

        // All four boxes start visible, which is the same arrangement the Regular listener
        // restores.
        findViewById<LinearLayout>(R.id.quantityBox3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.priceBox3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.disclosedQuantityBox3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.stopLossParentBox3).visibility =  View.VISIBLE

        // Each listener pair mirrors itself: the tapped view gets lightColor text and
        // rounded_select, and its partner gets black text and rounded_corner. After any tap,
        // exactly one of the two looks selected.
        findViewById<FiraSans_TextView>(R.id.intraday3).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.intraday3).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.intraday3).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Delivery3).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Delivery3).setBackgroundResource(R.drawable.rounded_corner)
        }

        findViewById<FiraSans_TextView>(R.id.Delivery3).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.Delivery3).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.Delivery3).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.intraday3).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.intraday3).setBackgroundResource(R.drawable.rounded_corner)
        }

        findViewById<FiraSans_TextView>(R.id.Regular3).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.Regular3).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.Regular3).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.SL3).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.SL3).setBackgroundResource(R.drawable.rounded_corner)



            // Regular restores every box the SL listener hides, so switching back and forth keeps
            // the stop-loss box visible throughout.
            findViewById<LinearLayout>(R.id.stopLossParentBox3).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.quantityBox3).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.priceBox3).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.disclosedQuantityBox3).visibility = View.VISIBLE

        }




        findViewById<FiraSans_TextView>(R.id.SL3).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.SL3).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.SL3).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Regular3).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Regular3).setBackgroundResource(R.drawable.rounded_corner)

            findViewById<LinearLayout>(R.id.stopLossParentBox3).visibility = View.VISIBLE
            // With SL only the stop-loss box remains; GONE also removes the other three from the
            // layout space, unlike INVISIBLE.
            findViewById<LinearLayout>(R.id.quantityBox3).visibility = View.GONE
            findViewById<LinearLayout>(R.id.priceBox3).visibility = View.GONE
            findViewById<LinearLayout>(R.id.disclosedQuantityBox3).visibility = View.GONE

        }

        // Day and IOC change only appearance; unlike Regular/SL, they show or hide no boxes.
        findViewById<FiraSans_TextView>(R.id.Day3).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.Day3).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.Day3).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.IOC3).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.IOC3).setBackgroundResource(R.drawable.rounded_corner)
        }

        findViewById<FiraSans_TextView>(R.id.IOC3).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.IOC3).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.IOC3).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Day3).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Day3).setBackgroundResource(R.drawable.rounded_corner)
        }
    }

}
