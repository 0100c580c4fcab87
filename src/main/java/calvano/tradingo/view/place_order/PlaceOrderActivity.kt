/*
 * Drives an order-entry screen for one instrument, whose exchange, symbol and uid come from the
 * launching intent. onCreate wires four chip groups: intraday/Delivery, Regular/BO/CO,
 * Market/Limit/SLMarket/SLLimit and Day/IOC. The click handlers repaint their group by hand: the
 * tapped chip gets rounded_select and the buy or sell colour, siblings go back to black on
 * rounded_corner, and chips the product flags switch off are greyed and disabled. Only isBuy and
 * the two product flags are held in fields. The order-type handlers read those flags to decide
 * which chips to disable and which input boxes to show, while every other choice lives only in the
 * views' colours and backgrounds. Flipping the toggle changes isBuy and calls resetUI, and each
 * price edit calls PlaceOrderViewModel's CheckCircuitPriceRange and observes what it returns.
 */
package calvano.tradingo.view.place_order

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_place_order_two.*

import calvano.tradingo.R
import calvano.tradingo.utils.AwesomeToggle
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.PlaceOrderViewModel

/**
 * Views are reached by findViewById on every use and by Kotlin synthetic properties such as
 * priceEditText, quantityBox and stopLossParentBox. No view is cached in a field, so every handler
 * looks its chips up again each time it runs.
 */
class PlaceOrderActivity : AppCompatActivity() {
    /**
     * Chooses the highlight colour: true paints selected chips with R.color.lightColor and false
     * with R.color.sell_color. It starts true and only the toggle listener changes it, which then
     * calls resetUI so the colours already on screen follow.
     */
    var isBuy: Boolean = true
    /**
     * Product flags. The BO, CO, Regular and intraday handlers always assign both together, and
     * both start false, so at most one is ever true; both false stands for Regular. The order-type
     * handlers and resetUI read them to pick which chips to disable, which boxes to show and which
     * product chip to highlight.
     */
    var isBOSelected: Boolean = false
    /**
     * Becomes true only on a CO1 tap and stays so until Regular1, intraday1 or BO1 is tapped.
     */
    var isCOSelected: Boolean = false
    /**
     * Assigned in onCreate before any listener is registered; being lateinit, reading it before
     * that assignment would throw.
     */
    private lateinit var placeOrderViewModel: PlaceOrderViewModel
    /**
     * Filled from the intent in onCreate and forwarded unchanged, together with symbol and uid, to
     * CheckCircuitPriceRange on every price edit.
     */
    var exchange = ""
    var symbol = ""
    var uid = ""

    /**
     * setContentView must come before every findViewById and synthetic view access below, because
     * all of them resolve against activity_place_order_two.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_order_two)
        // Expects the launching intent to carry string extras named exchange, symbol and uid. They
        // are read once here and held in the fields for the life of the activity.
        exchange = intent.getStringExtra("exchange")
        symbol = intent.getStringExtra("symbol")
        uid = intent.getStringExtra("uid")
        // Hides the app bar from the AppCompat theme; the safe call makes this do nothing when the
        // theme provides none.
        supportActionBar?.hide()

        // Scoped to this activity, so the same PlaceOrderViewModel instance comes back after a
        // configuration change, while onCreate runs again and registers every listener anew.
        placeOrderViewModel = ViewModelProviders.of(this).get(PlaceOrderViewModel::class.java)

        // A checked toggle switches the order to sell
        toggle.setOnCheckedChangeListner(object : AwesomeToggle.OnCheckedChangeListner {
            // Both branches set isBuy and call resetUI, so a flip re-highlights the default chips
            // in the new colour. isBOSelected and isCOSelected are kept, so the product chip
            // resetUI highlights is still the one chosen before the flip.
            override fun onChecked(isChecked: Boolean) {
                if (isChecked) {
                    Log.e("isChecked","true")
                    // Every later click handler reads this value when choosing a highlight colour,
                    // so chips tapped after the flip use sell_color.
                    isBuy = false
                    resetUI()
                } else {
                    Log.e("isChecked","false")
                    isBuy = true
                    resetUI()
                }
            }
        })

        // Created once and shared by every CheckCircuitPriceRange result that the price watcher
        // below observes.
        val afterTextChangedObserver: Observer<Boolean> = Observer { data ->


        }
        // Safe call: if the synthetic priceEditText resolves to null, no watcher is attached and
        // the price check never runs.
        priceEditText?.addTextChangedListener(object : TextWatcher {
            // Runs after each edit, deletions included. Every call asks the view model again and
            // observes the returned value with this activity as lifecycle owner, so the
            // observation ends when the activity is destroyed.
            override fun afterTextChanged(s: Editable) {
                // Passes the field's raw text, not parsed to a number, with the exchange, symbol
                // and uid from the intent; the activity does no checking of the price itself.
                placeOrderViewModel.CheckCircuitPriceRange(this@PlaceOrderActivity,exchange,
                    symbol, priceEditText.text.toString(), uid
                ).observe(this@PlaceOrderActivity, afterTextChangedObserver)
            }

            // Required by TextWatcher; only afterTextChanged does any work.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Starts with the quantity boxes shown. stopLossParentBox, priceBox and triggerPriceBox
        // keep the visibility the layout declares until a chip is tapped.
        quantityBox.visibility = (View.VISIBLE)
        disclosedQuantityBox.visibility = (View.VISIBLE)

        // Gives the starting chips intraday1, Regular1, Day1 and Market1 the colour for the
        // current side; their backgrounds are left as the layout sets them.
        if (isBuy) {
            findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.Regular1).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.Day1).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(resources.getColor(R.color.lightColor))
        } else {
            findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<FiraSans_TextView>(R.id.Regular1).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<FiraSans_TextView>(R.id.Day1).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(resources.getColor(R.color.sell_color))
        }

        // Market1 and SLLimit1 start disabled even though Market1 carries the highlight colour.
        // The intraday, Regular, BO, CO and order-type handlers set them enabled again before
        // deciding whether to disable them.
        findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = false
        findViewById<TextView>(R.id.SLLimit1).isEnabled = false

        // Choosing intraday selects it together with Regular, clears isBOSelected and isCOSelected,
        // and re-enables Market, SL-Limit, SL-Market and Delivery.
        findViewById<FiraSans_TextView>(R.id.intraday1).setOnClickListener {
            // Leaves Limit1, Day1, IOC1, priceBox and triggerPriceBox untouched. Of the order-type
            // chips, only Market1, SLMarket1 and SLLimit1 are repainted, all black on
            // rounded_corner, so after this tap no order-type chip is highlighted unless Limit1
            // already was.
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.sell_color))
            }
            // Selected styling is the rounded_select background plus the side colour, and
            // deselected styling is black text on rounded_corner. No field stores which product
            // type is chosen, so this styling alone shows the choice.
            findViewById<FiraSans_TextView>(R.id.intraday1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Delivery1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Delivery1).setBackgroundResource(R.drawable.rounded_corner)

            // With both flags cleared, later order-type taps no longer grey out any chip, which
            // matches the Regular1 highlight set just below.
            isBOSelected = false
            isCOSelected = false
            findViewById<FiraSans_TextView>(R.id.CO1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.CO1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.BO1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.BO1).setBackgroundResource(R.drawable.rounded_corner)
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.Regular1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.Regular1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.Regular1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.SLLimit1).isEnabled = true
            findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#000000"))
            // Delivery1 is re-enabled because the BO and CO handlers disable it; its colour was
            // already reset to black above.
            findViewById<FiraSans_TextView>(R.id.Delivery1).isEnabled = true
            // Gives the same quantity layout as Regular and hides the stop-loss section that BO
            // shows.
            stopLossParentBox.visibility = (View.GONE)
            quantityBox.visibility = (View.VISIBLE)
            disclosedQuantityBox.visibility = (View.VISIBLE)
        }

        // Only moves the highlight between Delivery1 and intraday1: no flag, enabled state or box
        // visibility changes. It cannot run while BO or CO has disabled Delivery1, since a
        // disabled view does not deliver clicks.
        findViewById<FiraSans_TextView>(R.id.Delivery1).setOnClickListener {
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.Delivery1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.Delivery1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.Delivery1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.intraday1).setBackgroundResource(R.drawable.rounded_corner)
        }

        // First re-enables all four order-type chips so the disabling below starts from a known
        // state. It then highlights BO1 with Limit1 as the default order type and clears CO1 and
        // Regular1.
        findViewById<FiraSans_TextView>(R.id.BO1).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.Limit1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = true
            findViewById<TextView>(R.id.SLLimit1).isEnabled = true
            // Setting the flags before the repaint is what makes the isBOSelected branch below run
            // on every BO tap.
            isBOSelected = true
            isCOSelected = false
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.BO1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.BO1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.BO1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.CO1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.CO1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.Regular1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Regular1).setBackgroundResource(R.drawable.rounded_corner)
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.Limit1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.Limit1).setTextColor(resources.getColor(R.color.sell_color))
            }
            // Under BO, Limit1 becomes the highlighted order type in the side colour.
            findViewById<FiraSans_TextView>(R.id.Limit1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(R.drawable.rounded_corner)
            // Always true here. Greys and disables Market1, SLLimit1 and Delivery1, and forces
            // intraday1 as the selected product type.
            if (isBOSelected) {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(Color.parseColor("#A1A1A1"))
                // Resource id 0 removes the background. Together with #A1A1A1 text and isEnabled
                // false, this is how every handler shows a chip as unavailable.
                findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
                findViewById<FiraSans_TextView>(R.id.Delivery1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.Delivery1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.Delivery1).isEnabled = false
                if (isBuy) {
                    findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.lightColor))
                } else {
                    findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.sell_color))
                }
                findViewById<FiraSans_TextView>(R.id.intraday1).setBackgroundResource(R.drawable.rounded_select)
            }
            // BO layout: only stopLossParentBox is shown, while quantity, disclosed quantity,
            // price and trigger price are hidden. The Market, Limit, SLMarket and SLLimit handlers
            // end on this same layout whenever isBOSelected is true.
            stopLossParentBox.visibility = (View.VISIBLE)
            quantityBox.visibility = (View.GONE)
            disclosedQuantityBox.visibility = (View.GONE)
            priceBox.visibility = (View.GONE)
            triggerPriceBox.visibility = (View.GONE)
        }

        // Opens like BO: enables all four order-type chips, then sets the flags so that only
        // isCOSelected is true.
        findViewById<FiraSans_TextView>(R.id.CO1).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.Limit1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = true
            findViewById<TextView>(R.id.SLLimit1).isEnabled = true
            isBOSelected = false
            isCOSelected = true
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.CO1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.CO1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.CO1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.BO1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.BO1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.Regular1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Regular1).setBackgroundResource(R.drawable.rounded_corner)
            // Under CO, Market1 becomes the default order type and Limit1 goes black. SLLimit1 is
            // greyed and disabled unconditionally here, and again in the isCOSelected block.
            if (isBuy){
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Limit1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Limit1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
            findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
            findViewById<TextView>(R.id.SLLimit1).isEnabled = false
            if (isBOSelected) {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
            }
            // True after the assignments above, so every CO tap also greys SLMarket1 and Delivery1
            // and forces intraday1. Example on the buy side: CO1 and Market1 end in lightColor,
            // Limit1 black, SLMarket1 and SLLimit1 grey and disabled, Delivery1 grey and disabled,
            // intraday1 selected.
            if (isCOSelected) {
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
                findViewById<FiraSans_TextView>(R.id.Delivery1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.Delivery1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.Delivery1).isEnabled = false
                if (isBuy) {
                    findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.lightColor))
                } else {
                    findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.sell_color))
                }
                findViewById<FiraSans_TextView>(R.id.intraday1).setBackgroundResource(R.drawable.rounded_select)
            }
            // CO layout: the stop-loss section is hidden, and quantity, disclosed quantity, price
            // and trigger price are all shown.
            stopLossParentBox.visibility = (View.GONE)
            quantityBox.visibility = (View.VISIBLE)
            disclosedQuantityBox.visibility = (View.VISIBLE)
            priceBox.visibility = (View.VISIBLE)
            triggerPriceBox.visibility = (View.VISIBLE)
        }

        // Returns to the unrestricted state: both flags cleared and every order-type chip enabled.
        // Regular1, Market1 and intraday1 are highlighted, and the other chips are black.
        findViewById<FiraSans_TextView>(R.id.Regular1).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.Limit1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = true
            findViewById<TextView>(R.id.SLLimit1).isEnabled = true
            isBOSelected = false
            isCOSelected = false
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.Regular1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.Regular1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.Regular1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.CO1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.CO1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.BO1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.BO1).setBackgroundResource(R.drawable.rounded_corner)
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Limit1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Limit1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(R.drawable.rounded_corner)
            stopLossParentBox.visibility = (View.GONE)
            quantityBox.visibility = (View.VISIBLE)
            disclosedQuantityBox.visibility = (View.VISIBLE)
            // Price and trigger price are hidden even if Limit or a stop-loss chip was chosen
            // before, because Market1 becomes the selected order type.
            priceBox.visibility = (View.GONE)
            triggerPriceBox.visibility = (View.GONE)
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.intraday1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Delivery1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Delivery1).setBackgroundResource(R.drawable.rounded_corner)
            // Re-enables Delivery1 after a BO or CO tap disabled it.
            findViewById<FiraSans_TextView>(R.id.Delivery1).isEnabled = true
        }

        // Every order-type handler follows one pattern: enable all four chips, highlight the
        // tapped one, paint the other three black, then grey and disable whatever the flags
        // exclude. The enabling comes first so the flag checks below decide which chips stay
        // usable.
        findViewById<FiraSans_TextView>(R.id.Market1).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.Limit1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = true
            findViewById<TextView>(R.id.SLLimit1).isEnabled = true
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Limit1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Limit1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(R.drawable.rounded_corner)
            // Under BO, Market1 and SLLimit1 end grey and disabled, whichever order-type chip was
            // tapped.
            if (isBOSelected) {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
            }
            // Under CO, SLMarket1 and SLLimit1 end grey and disabled. SLLimit1 appears in both
            // flag blocks, so it is disabled whenever either product is selected.
            if (isCOSelected) {
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
            }
            // The box layout depends only on isBOSelected. BO shows the stop-loss section alone;
            // otherwise Market shows the quantity boxes without price or trigger price.
            if (isBOSelected) {
                stopLossParentBox.visibility = (View.VISIBLE)
                quantityBox.visibility = (View.GONE)
                disclosedQuantityBox.visibility = (View.GONE)
                priceBox.visibility = (View.GONE)
                triggerPriceBox.visibility = (View.GONE)
            } else {
                stopLossParentBox.visibility = (View.GONE)
                quantityBox.visibility = (View.VISIBLE)
                disclosedQuantityBox.visibility = (View.VISIBLE)
                priceBox.visibility = (View.GONE)
                triggerPriceBox.visibility = (View.GONE)
            }
        }

        // Follows the Market1 pattern; the difference is that the layout without BO also shows
        // priceBox.
        findViewById<FiraSans_TextView>(R.id.Limit1).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.Limit1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = true
            findViewById<TextView>(R.id.SLLimit1).isEnabled = true
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.Limit1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.Limit1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.Limit1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(R.drawable.rounded_corner)
            // Same BO and CO restrictions as in the Market1 handler.
            if (isBOSelected) {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
            }
            if (isCOSelected) {
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
            }
            // Two blocks in a row set the boxes, and the second decides the final state; it also
            // hides triggerPriceBox in both cases. Example with no product flag set: a Limit tap
            // ends with quantity, disclosed quantity and price shown, and trigger price and
            // stop-loss hidden.
            if (isBOSelected) {
                stopLossParentBox.visibility = (View.VISIBLE)
                quantityBox.visibility = (View.GONE)
                disclosedQuantityBox.visibility = (View.GONE)
                priceBox.visibility = (View.GONE)
            } else {
                stopLossParentBox.visibility = (View.GONE)
                quantityBox.visibility = (View.VISIBLE)
                disclosedQuantityBox.visibility = (View.VISIBLE)
                priceBox.visibility = (View.VISIBLE)
            }
            if (isBOSelected) {
                stopLossParentBox.visibility = (View.VISIBLE)
                quantityBox.visibility = (View.GONE)
                disclosedQuantityBox.visibility = (View.GONE)
                priceBox.visibility = (View.GONE)
                triggerPriceBox.visibility = (View.GONE)
            } else {
                stopLossParentBox.visibility = (View.GONE)
                quantityBox.visibility = (View.VISIBLE)
                disclosedQuantityBox.visibility = (View.VISIBLE)
                priceBox.visibility = (View.VISIBLE)
                triggerPriceBox.visibility = (View.GONE)
            }
        }

        // Follows the same pattern; the layout without BO shows price and trigger price as well as
        // the quantity boxes.
        findViewById<FiraSans_TextView>(R.id.SLMarket1).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.Limit1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = true
            findViewById<TextView>(R.id.SLLimit1).isEnabled = true
            if (isBuy) {
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.Limit1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Limit1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(R.drawable.rounded_corner)
            // Provisional: the isBOSelected block below sets both boxes again and hides them under
            // BO.
            priceBox.visibility = (View.VISIBLE)
            triggerPriceBox.visibility = (View.VISIBLE)
            if (isBOSelected) {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
            }
            if (isCOSelected) {
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
            }
            // Final layout for SLMarket: BO shows only the stop-loss section, and otherwise every
            // input box except stop-loss is shown.
            if (isBOSelected) {
                stopLossParentBox.visibility = (View.VISIBLE)
                quantityBox.visibility = (View.GONE)
                disclosedQuantityBox.visibility = (View.GONE)
                priceBox.visibility = (View.GONE)
                triggerPriceBox.visibility = (View.GONE)
            } else {
                stopLossParentBox.visibility = (View.GONE)
                quantityBox.visibility = (View.VISIBLE)
                disclosedQuantityBox.visibility = (View.VISIBLE)
                priceBox.visibility = (View.VISIBLE)
                triggerPriceBox.visibility = (View.VISIBLE)
            }
        }

        // Follows the same pattern as the SLMarket1 handler.
        findViewById<TextView>(R.id.SLLimit1).setOnClickListener {
            findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.Limit1).isEnabled = true
            findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = true
            findViewById<TextView>(R.id.SLLimit1).isEnabled = true
            if (isBuy) {
                findViewById<TextView>(R.id.SLLimit1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<TextView>(R.id.SLLimit1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.Limit1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Limit1).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(R.drawable.rounded_corner)
            // The isBOSelected block below overwrites both settings. Without BO, priceBox ends
            // VISIBLE despite this line, so SLLimit and SLMarket leave the same boxes showing.
            priceBox.visibility = (View.GONE)
            triggerPriceBox.visibility = (View.VISIBLE)
            if (isBOSelected) {
                findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.Market1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
            }
            if (isCOSelected) {
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(0)
                findViewById<FiraSans_TextView>(R.id.SLMarket1).isEnabled = false
                findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#A1A1A1"))
                findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(0)
                findViewById<TextView>(R.id.SLLimit1).isEnabled = false
            }
            // Ends the same way as the SLMarket1 handler's final block.
            if (isBOSelected){
                stopLossParentBox.visibility = (View.VISIBLE)
                quantityBox.visibility = (View.GONE)
                disclosedQuantityBox.visibility = (View.GONE)
                priceBox.visibility = (View.GONE)
                triggerPriceBox.visibility = (View.GONE)
            } else {
                stopLossParentBox.visibility = (View.GONE)
                quantityBox.visibility = (View.VISIBLE)
                disclosedQuantityBox.visibility = (View.VISIBLE)
                priceBox.visibility = (View.VISIBLE)
                triggerPriceBox.visibility = (View.VISIBLE)
            }
        }

        // Day1 and IOC1 form a two-chip group that only swap the highlight; no field records which
        // one is chosen.
        findViewById<FiraSans_TextView>(R.id.Day1).setOnClickListener {
            if (isBuy){
                findViewById<FiraSans_TextView>(R.id.Day1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.Day1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.Day1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.IOC1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.IOC1).setBackgroundResource(R.drawable.rounded_corner)
        }

        // Mirror of the Day1 handler.
        findViewById<FiraSans_TextView>(R.id.IOC1).setOnClickListener {
            if (isBuy){
                findViewById<FiraSans_TextView>(R.id.IOC1).setTextColor(resources.getColor(R.color.lightColor))
            } else {
                findViewById<FiraSans_TextView>(R.id.IOC1).setTextColor(resources.getColor(R.color.sell_color))
            }
            findViewById<FiraSans_TextView>(R.id.IOC1).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.Day1).setTextColor(Color.parseColor("#000000"))
            findViewById<FiraSans_TextView>(R.id.Day1).setBackgroundResource(R.drawable.rounded_corner)
        }
    }

    /**
     * Repaints the default selection: intraday, the product chip matching the flags, Market and
     * Day are highlighted in the colour for isBuy, and every other chip is black on
     * rounded_corner. It does not change isEnabled,
     * the product flags or box visibility.
     */
    fun resetUI() {
        // Called from the toggle listener after isBuy changes, so every highlighted chip picks up
        // the new side's colour.
        if (isBuy){
            findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.lightColor))
        } else {
            findViewById<FiraSans_TextView>(R.id.intraday1).setTextColor(resources.getColor(R.color.sell_color))
        }
        findViewById<FiraSans_TextView>(R.id.intraday1).setBackgroundResource(R.drawable.rounded_select)
        findViewById<FiraSans_TextView>(R.id.Delivery1).setTextColor(Color.parseColor("#000000"))
        findViewById<FiraSans_TextView>(R.id.Delivery1).setBackgroundResource(R.drawable.rounded_corner)
        // BO takes precedence over CO, and Regular is the fallback when both flags are false.
        // Example: after a CO tap, isCOSelected is true and isBOSelected false, so productId is
        // R.id.CO1.
        val productId = if (isBOSelected) R.id.BO1 else if (isCOSelected) R.id.CO1 else R.id.Regular1
        // All three product chips are reset before the chosen one is highlighted. In the other
        // order, the reset would overwrite the highlight, because productId always names one of
        // these three chips.
        findViewById<FiraSans_TextView>(R.id.BO1).setTextColor(Color.parseColor("#000000"))
        findViewById<FiraSans_TextView>(R.id.BO1).setBackgroundResource(R.drawable.rounded_corner)
        findViewById<FiraSans_TextView>(R.id.CO1).setTextColor(Color.parseColor("#000000"))
        findViewById<FiraSans_TextView>(R.id.CO1).setBackgroundResource(R.drawable.rounded_corner)
        findViewById<FiraSans_TextView>(R.id.Regular1).setTextColor(Color.parseColor("#000000"))
        findViewById<FiraSans_TextView>(R.id.Regular1).setBackgroundResource(R.drawable.rounded_corner)
        if (isBuy){
            findViewById<FiraSans_TextView>(productId).setTextColor(resources.getColor(R.color.lightColor))
        } else {
            findViewById<FiraSans_TextView>(productId).setTextColor(resources.getColor(R.color.sell_color))
        }
        findViewById<FiraSans_TextView>(productId).setBackgroundResource(R.drawable.rounded_select)
        // Market1 is highlighted whatever order type was chosen before the flip; Limit1, SLMarket1
        // and SLLimit1 go back to black.
        if (isBuy){
            findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(resources.getColor(R.color.lightColor))
        } else {
            findViewById<FiraSans_TextView>(R.id.Market1).setTextColor(resources.getColor(R.color.sell_color))
        }
        findViewById<FiraSans_TextView>(R.id.Market1).setBackgroundResource(R.drawable.rounded_select)
        findViewById<FiraSans_TextView>(R.id.Limit1).setTextColor(Color.parseColor("#000000"))
        findViewById<FiraSans_TextView>(R.id.Limit1).setBackgroundResource(R.drawable.rounded_corner)

        findViewById<FiraSans_TextView>(R.id.SLMarket1).setTextColor(Color.parseColor("#000000"))
        findViewById<FiraSans_TextView>(R.id.SLMarket1).setBackgroundResource(R.drawable.rounded_corner)
        findViewById<TextView>(R.id.SLLimit1).setTextColor(Color.parseColor("#000000"))
        findViewById<TextView>(R.id.SLLimit1).setBackgroundResource(R.drawable.rounded_corner)
        // Validity resets to Day1 with IOC1 cleared, the same result a Day1 tap gives.
        if (isBuy){
            findViewById<FiraSans_TextView>(R.id.Day1).setTextColor(resources.getColor(R.color.lightColor))
        } else {
            findViewById<FiraSans_TextView>(R.id.Day1).setTextColor(resources.getColor(R.color.sell_color))
        }
        findViewById<FiraSans_TextView>(R.id.Day1).setBackgroundResource(R.drawable.rounded_select)
        findViewById<FiraSans_TextView>(R.id.IOC1).setTextColor(Color.parseColor("#000000"))
        findViewById<FiraSans_TextView>(R.id.IOC1).setBackgroundResource(R.drawable.rounded_corner)
    }
}
