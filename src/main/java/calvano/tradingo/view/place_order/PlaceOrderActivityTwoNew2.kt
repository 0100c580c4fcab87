/*
 * Drives an order entry screen for one instrument whose details arrive as required intent extras.
 * Click handlers and text watchers update a set of boolean selection fields (buy or sell, intraday
 * or delivery, regular or SL, market), repaint the buttons through defaultUI and
 * updateButtonSelection, and call checkMargins so the margin panel follows most changes. Each
 * PlaceOrderViewModel call returns a value that this activity observes; a "NOT OK" status goes to
 * AppConfig.checkSessionForLogout, and other payloads are decoded through AesKotlin.decrypt or
 * AppConfig.getJSON_FromEncryptedString and read as JSON. placeOrderCall validates the form,
 * derives a product code from topRowSelected, and sends either a bracket request (product code
 * "BO") or a regular order. Between onResume and onStop a broadcast receiver rewrites the
 * displayed LTP and its change against PreClose.
 */
package calvano.tradingo.view.place_order

import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.android.synthetic.main.activity_place_order_two_new.*

import org.json.JSONArray
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.AwesomeToggle
import calvano.tradingo.utils.AwesomeToggleSell
import calvano.tradingo.viewmodel.PlaceOrderViewModel

/**
 * Holds all form state in plain mutable fields rather than in the saved bundle, so a recreated
 * activity starts again from the intent extras and the defaults declared below.
 */
class PlaceOrderActivityTwoNew2 : AppCompatActivity() {

    /**
     * True for a buy. Written by both toggles and by the delayed runnable in onCreate; it picks
     * the highlight colour, the side sent with orders ("B" or "S") and what
     * AppUtils.getTransactionType receives.
     */
    var isBuy = false
    /**
     * Product row. The shown handlers keep exactly one of isIntradayButtonSelected and
     * isDeliverySelected true: the Intraday and Delivery clicks set them as a pair, and every
     * other path that sets intraday also calls defaultUI, which clears delivery.
     */
    var isIntradayButtonSelected = true
    var isDeliverySelected: Boolean = false
    /**
     * Order-type row. isRegularSelected and isSLSelected are always written as opposites, by the
     * Regular and SL clicks and by defaultUI; getPrctType reads them together with
     * isMarketSelected.
     */
    var isRegularSelected = true
    /**
     * Mirrors marketCheckBox. When true, the price field holds "0", offsets are measured from
     * last_trade_price, getPrctType yields "MKT" or "SL-M", and the price check in placeOrderCall
     * is skipped.
     */
    var isMarketSelected: Boolean = false
    var isCOSelected: Boolean = false
    var isSLSelected: Boolean = false
    var isBOSelected: Boolean = false
    /**
     * Compared with "B" by the stop-loss and target watchers to pick the sign of each offset. Set
     * from AppUtils.getTransactionType by the toggles and LTPCoverPercentage, and directly to "B"
     * or "S" by the delayed runnable.
     */
    var tTransType: String = ""
    /**
     * Last "Available Cash" string from a successful checkMargins reply; stays empty until one
     * arrives.
     */
    var totalAvailableCash = ""
    /**
     * Accepted range for the stop-loss and target fields, computed by LTPCoverPercentage. Both
     * start at 0, so before that reply any nonzero entry, say 5, fails the 5 > to test and shows
     * "Enter value between 0.00-0.00".
     */
    var from = 0f
    var to = 0f
    /**
     * Units per lot from the GetLotSize reply; the quantity watcher multiplies the entered lot
     * count by it. Stays 0 for segments where the lookup is not made.
     */
    var lotSize = 0

    /**
     * "S" starts the screen in sell mode; any other value starts it in buy mode.
     */
    var OrderType = ""
    /**
     * Reference price for the live change shown by getLiveFeedService; parsed as a number there
     * whenever it is non-empty.
     */
    var PreClose = ""

    /**
     * Instrument details copied from required intent extras in onCreate. exchange, exchSeg and
     * token also go out with margin, lot-size, range and order requests, and token filters the
     * live feed entries.
     */
    var exchange: String = ""
    var symbol: String = ""
    var uid: String = ""
    var token: String = ""
    var trade_symbol: String = ""
    var exchSeg: String = ""
    var high: String = ""
    var low: String = ""
    var company_name: String = ""
    var company_sub_name: String = ""
    var last_trade_price: String = ""
    var perchange: String = ""

    /**
     * Product label handed to AppUtils.getPcode. Clicks set "Intraday" or "Delivery", and
     * placeOrderCall may overwrite it with "BO" or "CO"; that value then stays until the next
     * Intraday or Delivery click.
     */
    var topRowSelected: String = "Intraday"
    var secondRowSelected: String = "L"
    /**
     * "DAY" or "IOC", set by the two retention buttons and sent as the order's retention.
     */
    var retentionType: String = "DAY"

    /**
     * Bounds taken from the "TriggerPriceRange" reply, kept as text; LTPCoverPercentage subtracts
     * them from the price to get from and to.
     */
    var lowValue: String = ""
    var highValue: String = ""


    private lateinit var placeOrderViewModel: PlaceOrderViewModel

    /**
     * Maps the selection flags to the price-type code sent with margin checks and regular orders.
     * Example: intraday, SL and market give "SL-M"; intraday, regular and not market give "L". The
     * intraday and delivery branches map identically, so the product only matters when neither
     * flag is set, which yields an empty string.
     */
    fun getPrctType(): String {
        return if (isIntradayButtonSelected) {
            // Outside regular mode only the SL flag gives a code; with SL also off the result is
            // empty.
            if (!isRegularSelected) {
                if (isSLSelected) {
                    if (isMarketSelected) {
                        "SL-M"

                    } else {
                        "SL"
                    }
                } else {
                    ""
                }
            } else {
                // Regular mode: market gives "MKT", otherwise limit "L".
                if (isMarketSelected) {
                    "MKT"
                } else {
                    "L"
                }
            }
        } else {
            // Same mapping as the intraday branch above.
            if (isDeliverySelected) {
                if (!isRegularSelected) {
                    if (isSLSelected) {
                        if (isMarketSelected) {
                            "SL-M"
                        } else {
                            "SL"
                        }
                    } else {
                        ""
                    }

                } else {
                    if (isMarketSelected) {
                        "MKT"
                    } else {
                        "L"
                    }
                }
            } else {
                ""
            }
        }
    }

    /**
     * Reads the required extras, wires every control, starts the lot-size lookup for non-cash
     * segments, then runs an initial margin check and UI reset. placeOrderViewModel is lateinit,
     * so it must be assigned before any handler that reaches checkMargins can fire; the final
     * delayed runnable sets the side once all listeners exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_order_two_new)

        // Hides the action bar; the layout supplies its own back control.
        this.supportActionBar?.hide()

        // Forces day mode through UiModeManager and records "NO" under "NIGHT-MODE" in shared
        // preferences each time the screen is created.
        val myManager: UiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        myManager.nightMode = UiModeManager.MODE_NIGHT_NO
        MyPref.setValueToSharedPrefrence(this, "NIGHT-MODE", "NO")

        // Every extra read with !! is required; a missing one throws NullPointerException and the
        // activity fails inside onCreate.
        OrderType = intent.getStringExtra("OrderType")!!

        // For "S" the buy toggle gets isChecked(true) and is hidden, and toggle2New2 is shown;
        // otherwise only toggle2New is visible.
        if (OrderType.equals("S")) {
            toggle2New.isChecked(true)
            toggle2New.setVisibility(View.GONE);
            toggle2New2.setVisibility(View.VISIBLE)
        } else {
            toggle2New.setVisibility(View.VISIBLE);
            toggle2New2.setVisibility(View.GONE);

        }

        // On toggle2New, checked means sell and unchecked means buy. Each change recomputes
        // tTransType and repaints the buttons but does not rerun checkMargins, so the margin panel
        // keeps the previous side's figures until another input changes.
        toggle2New.setOnCheckedChangeListner(object : AwesomeToggle.OnCheckedChangeListner {
            override fun onChecked(viewId: Boolean) {
                if (viewId) {
                    Log.e("isChecked", "true")
                    isBuy = false
                    tTransType = AppUtils.getTransactionType(isBuy)
                    placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color))
                    updateButtonSelection()
                } else {
                    Log.e("isChecked", "false")
                    isBuy = true
                    tTransType = AppUtils.getTransactionType(isBuy)
                    placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.lightColor))
                    updateButtonSelection()
                }
            }
        })
        // toggle2New2 uses the opposite sense: checked means buy.
        toggle2New2.setOnCheckedChangeListner(object : AwesomeToggleSell.OnCheckedChangeListner {
            override fun onChecked(viewId: Boolean) {
                if (viewId) {
                    Log.e("isChecked", "true")
                    isBuy = true
                    tTransType = AppUtils.getTransactionType(isBuy)
                    placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color))
                    updateButtonSelection()
                } else {
                    Log.e("isChecked", "false")
                    isBuy = false
                    tTransType = AppUtils.getTransactionType(isBuy)
                    placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.lightColor))
                    updateButtonSelection()
                }
            }
        })
        retentionType = "DAY"
        exchange = intent!!.getStringExtra("exchange")!!
        symbol = intent!!.getStringExtra("symbol")!!
        uid = intent!!.getStringExtra("uid")!!
        token = intent!!.getStringExtra("token")!!
        trade_symbol = intent!!.getStringExtra("trade_symbol")!!
        exchSeg = intent!!.getStringExtra("exchSeg")!!
        high = intent!!.getStringExtra("high")!!
        low = intent!!.getStringExtra("low")!!
        perchange = intent!!.getStringExtra("perchange")!!
        company_name = intent!!.getStringExtra("company_name")!!
        company_sub_name = intent!!.getStringExtra("company_sub_name")!!
        last_trade_price = intent!!.getStringExtra("last_trade_price")!!
        PreClose = intent!!.getStringExtra("PreClose")!!

        // The trigger field is seeded before "NA" is replaced, so "NA" is mapped to "0" here.
        edt_TriggerPriceNew.setText(if (last_trade_price.equals("NA")) "0" else last_trade_price)

        // Scoped to this activity, so the same PlaceOrderViewModel instance is returned across
        // configuration changes of this screen.
        placeOrderViewModel =
            ViewModelProviders.of(this@PlaceOrderActivityTwoNew2).get(PlaceOrderViewModel::class.java)

        companyNameHeading2New.text = company_name
        companyNameSubHeading2New.text = company_sub_name
        companyNameHeadingExchange2New.text = exchange


        // "NA" becomes "0" so the later toFloat calls on last_trade_price (stop-loss, target and
        // SL-M checks) parse instead of throwing.
        if (last_trade_price.equals("NA")) {
            last_trade_price = "0"
        }

        // The LTP label and the price field both start from the intent value; the price field is
        // what checkMargins and limit orders send.
        repees2New.text = last_trade_price
        ed_PriceEditTextNew.setText(last_trade_price)

        Log.e("last_trade_price", last_trade_price)


        if (high.equals("NA")) {
            high = "0.0"
        }

        if (low.equals("NA")) {
            low = "0.0"
        }
        // Both strings are non-empty unless the extras were empty. Example: high "105.5", low
        // "100" and perchange "1.2" give "5.50 ( 1.2% )"; the colour depends only on whether high
        // exceeds low. Non-numeric text other than "NA" makes toFloat throw here.
        if (high!!.length > 0 && low!!.length > 0) {
            if (high!!.toFloat() > low!!.toFloat()) {
                upAndDown2New.setTextColor(Color.parseColor("#21CE99"))
            } else {
                upAndDown2New.setTextColor(Color.parseColor("#EF534E"))
            }
            val hi = perchange
            val lo = java.lang.String.format("%.2f", high!!.toDouble() - low!!.toFloat())
            upAndDown2New.text = "$lo ( $hi% )"
        }


        // Intraday: updateBottomUI writes "0" into both offset fields, and because setText fires
        // their watchers, defaultUI then runs and switches the order type back to regular. A prior
        // SL selection therefore does not survive this click.
        intradayNew!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                topRowSelected = "Intraday"
                isIntradayButtonSelected = true
                isDeliverySelected = false
                updateBottomUI()
                updateButtonSelection()
                checkMargins()
                checkMargins()
            }
        })

        // Delivery: updateBottomUI leaves the offset fields alone in this mode, so the regular or
        // SL choice is kept and only the trigger box follows it.
        deliveryNew!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                topRowSelected = "Delivery"
                isIntradayButtonSelected = false
                isDeliverySelected = true
                updateBottomUI()
                updateButtonSelection()
                checkMargins()
            }
        })

        // Regular: while intraday is active, updateBottomUI clears the offsets here too, which
        // runs defaultUI through the watchers.
        regularNew!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isRegularSelected = true
                isSLSelected = false
                updateBottomUI()
                updateButtonSelection()
                checkMargins()
            }
        })
        // SL: shows the trigger box directly and skips updateBottomUI, so the offset fields keep
        // their values and defaultUI is not triggered.
        slNew!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isRegularSelected = false
                isSLSelected = true
                triggerPriceBox2New.visibility = View.VISIBLE

                Log.e("IsSLSelected1", isSLSelected.toString())


                Log.e("IsSLSelected2", isSLSelected.toString())
                updateButtonSelection()
                Log.e("IsSLSelected3", isSLSelected.toString())
                checkMargins()
                Log.e("IsSLSelected4", isSLSelected.toString())
            }
        })


        // DAY: only retentionType and the two buttons' look change; no margin check follows.
        dayNew!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                retentionType = "DAY"
                if (isBuy) {
                    dayNew!!.setTextColor(resources.getColor(R.color.lightColor))
                } else {
                    dayNew!!.setTextColor(resources.getColor(R.color.sell_color))
                }
                dayNew!!.setBackgroundResource(R.drawable.rounded_select)
                iocNew!!.setTextColor(Color.parseColor("#000000"))
                iocNew!!.setBackgroundResource(R.drawable.rounded_corner)
            }
        })
        // IOC: mirror of the DAY handler with the roles swapped.
        iocNew!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                retentionType = "IOC"
                if (isBuy) {
                    iocNew!!.setTextColor(resources.getColor(R.color.lightColor))
                } else {
                    iocNew!!.setTextColor(resources.getColor(R.color.sell_color))
                }

                iocNew!!.setBackgroundResource(R.drawable.rounded_select)
                dayNew!!.setTextColor(Color.parseColor("#000000"))
                dayNew!!.setBackgroundResource(R.drawable.rounded_corner)
            }
        })
        // Market on hides priceBox2New, shows priceBox2New2 and locks the price field at "0";
        // market off restores the intent LTP, not the live one, and re-enables the field. setText
        // also fires the price field's own watcher. With intraday active, the updateBottomUI call
        // below clears the offsets and so resets SL to regular.
        marketCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                priceBox2New.visibility = View.GONE
                priceBox2New2.visibility = View.VISIBLE

                ed_PriceEditTextNew.setText("0")
                ed_PriceEditTextNew.isEnabled = false
                isMarketSelected = true
            } else {
                priceBox2New.visibility = View.VISIBLE
                priceBox2New2.visibility = View.INVISIBLE

                ed_PriceEditTextNew.setText(last_trade_price)
                ed_PriceEditTextNew.setError(null)
                ed_PriceEditTextNew.isEnabled = true
                isMarketSelected = false
            }
            updateBottomUI()
            updateButtonSelection()
            checkMargins()
        }


        stopLossParentBoxHeadingNew.setOnClickListener(StopLossParentClickListener(this))


        // Resets both offsets and their derived labels; the "0" setText calls also run each
        // watcher's reset branch, which calls defaultUI.
        clearData.setOnClickListener {
            edt_stoplossNew.setText("0")
            txt_stopLoss.text = "0"
            edt_TargetNew.setText("0")
            txt_TargetNew.text = "0"
        }

        // For "nse_cm" or "bse_cm", compared against exchange, the lots label is blanked;
        // otherwise it becomes lotSize times the entered lot count, e.g. lotSize 50 and "3" give
        // "150". toInt throws on text such as "2.5", and nothing here catches it. Every edit also
        // reruns checkMargins.
        if (edt_QtyNew != null) {
            edt_QtyNew.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (exchange.equals("nse_cm") || exchange.equals("bse_cm")) {
                        lots_QtyNew.setText("")
                    } else {

                        if (edt_QtyNew.text.length > 0) {
                            lots_QtyNew.setText((lotSize * edt_QtyNew.text.toString().toInt()).toString())
                        }
                    }
                    checkMargins()
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        }

        // Turns the entered stop-loss offset into an absolute price shown in txt_stopLoss, which
        // getTriggerPrice later sends for CO orders.
        if (edt_stoplossNew != null) {
            edt_stoplossNew.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    Log.e("StopLossChangedValue", s.toString())

                    // Blank or "0" clears the derived price and runs defaultUI after setting
                    // intraday, so typing "0" here also switches delivery back to intraday and SL
                    // back to regular.
                    if (s.toString().length == 0 || s.toString().trim().toString().equals("0")) {
                        txt_stopLoss.text = "0"
                        isIntradayButtonSelected = true
                        defaultUI()
                    } else {
                        try {
                            // Out-of-range values only get an error; txt_stopLoss keeps whatever
                            // it showed before.
                            if (edt_stoplossNew.text.toString().toFloat() > to || edt_stoplossNew.text.toString().toFloat() < from) {
                                edt_stoplossNew.error =
                                    "Enter value between " + java.lang.String.format(
                                        "%.2f",
                                        from
                                    ) + "-" + java.lang.String.format("%.2f", to)
                            } else {


                                edt_stoplossNew.error = null
                                // Buy orders place the stop below the base and sell orders above
                                // it; the base is the intent LTP for market orders and the price
                                // field otherwise. Example: buy, limit price 100, offset 2 gives
                                // "98.00"; a sell gives "102.00".
                                if (tTransType.equals("B")) {
                                    if (isMarketSelected) {
                                        txt_stopLoss.text =
                                            "" + java.lang.String.format(
                                                "%.2f",
                                                last_trade_price.toFloat() - edt_stoplossNew.text.toString().toFloat()
                                            )
                                    } else {
                                        txt_stopLoss.text =
                                            "" + java.lang.String.format(
                                                "%.2f",
                                                ed_PriceEditTextNew.text.toString()
                                                    .toFloat() - edt_stoplossNew.text.toString()
                                                    .toFloat()
                                            )
                                    }

                                } else {
                                    if (isMarketSelected) {
                                        txt_stopLoss.text =
                                            "" + java.lang.String.format(
                                                "%.2f",
                                                last_trade_price.toFloat() + edt_stoplossNew.text.toString().toFloat()
                                            )
                                    } else {
                                        txt_stopLoss.text =
                                            "" + java.lang.String.format(
                                                "%.2f",
                                                ed_PriceEditTextNew.text.toString()
                                                    .toFloat() + edt_stoplossNew.text.toString()
                                                    .toFloat()
                                            )
                                    }
                                }

                            }
                        } catch (e: NumberFormatException) {

                            // Text such as "." or "-", in this field or in the price field, lands
                            // here; the log is the only effect and the derived label is left as it
                            // was.
                            Log.e("Number Format Exception", e.message)

                        }
                    }

                }

                override fun beforeTextChanged(
                    s: CharSequence, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence, start: Int,
                    before: Int, count: Int
                ) {
                }
            })
        }

        // Same flow as the stop-loss watcher with the signs swapped: a buy target lies above the
        // base and a sell target below. Example: buy, price 100, offset 5 gives "105.00"; a sell
        // gives "95.00". The "0" reset branch has the same defaultUI side effect.
        if (edt_TargetNew != null) {
            edt_TargetNew.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    Log.e("TargetChangedValue", s.toString())

                    if (s.toString().length == 0 || s.toString().trim().toString().equals("0")) {
                        txt_TargetNew.text = "0"
                        isIntradayButtonSelected = true
                        defaultUI()
                    } else {
                        try {
                            if (edt_TargetNew.text.toString().toFloat() > to || edt_TargetNew.text.toString().toFloat() < from) {
                                edt_TargetNew.error = "Enter value between " + java.lang.String.format(
                                    "%.2f",
                                    from
                                ) + "-" + java.lang.String.format("%.2f", to)
                            } else {
                                edt_TargetNew.error = null
                                if (tTransType.equals("B")) {
                                    if (isMarketSelected) {
                                        txt_TargetNew.text = "" + java.lang.String.format(
                                            "%.2f",
                                            last_trade_price.toFloat() + edt_TargetNew.text.toString().toFloat()
                                        )
                                    } else {
                                        txt_TargetNew.text =
                                            "" + java.lang.String.format(
                                                "%.2f",
                                                ed_PriceEditTextNew.text.toString()
                                                    .toFloat() + edt_TargetNew.text.toString()
                                                    .toFloat()
                                            )
                                    }

                                } else {
                                    if (isMarketSelected) {

                                        txt_TargetNew.text = "" + java.lang.String.format(
                                            "%.2f",
                                            last_trade_price.toFloat() - edt_TargetNew.text.toString().toFloat()
                                        )
                                    } else {
                                        txt_TargetNew.text =
                                            "" + java.lang.String.format(
                                                "%.2f",
                                                ed_PriceEditTextNew.text.toString()
                                                    .toFloat() - edt_TargetNew.text.toString()
                                                    .toFloat()
                                            )
                                    }
                                }
                            }
                        } catch (e: NumberFormatException) {

                            Log.e("Number Format Exception", e.message)

                        }
                    }

                }

                override fun beforeTextChanged(
                    s: CharSequence, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence, start: Int,
                    before: Int, count: Int
                ) {
                }
            })
        }

        // Segments other than "nse_cm" and "bse_cm" take a lot count instead of a quantity.
        if (!exchSeg.equals("nse_cm") && !exchSeg.equals("bse_cm")) {
            quantityTitleNew.text = "No. Of Lots"
            edt_QtyNew.hint = "Enter No. Of Lots"
        }


        if (!exchSeg.equals("nse_cm") && !exchSeg.equals("bse_cm")) {
            quantityLotsBoxNew.visibility = View.VISIBLE
            deliveryNew.setText("Carry Forward")
            // The lookup runs once per creation. A "NOT OK" status goes to checkSessionForLogout;
            // otherwise "LotSize" is read from the decoded JSON, a blank value leaves lotSize at
            // 0, and getString throws JSONException when the key is absent. The lots label shows
            // the lot size itself until the next quantity edit recomputes it.
            placeOrderViewModel.GetLotSize(
                this@PlaceOrderActivityTwoNew2, token
            ).observe(this) {
                val gson = Gson()
                if (it?.status.equals("NOT OK")) {
                    AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew2)
                    Log.e("GetLotSize>>>>", it?.errorMessage.toString())
                } else {
                    Log.e(
                        "GetLotSize>>>>",
                        AppConfig.getJSON_FromEncryptedString(it?.data.toString()).toString()
                    )

                    val jsonObject = JSONObject(
                        AppConfig.getJSON_FromEncryptedString(it?.data.toString()).toString()
                    );
                    if (jsonObject.getString("LotSize").toString().length == 0) {
                        lotSize = 0;
                        lots_QtyNew.text = lotSize.toString();
                    } else {
                        lotSize = jsonObject.getString("LotSize").toInt();
                        lots_QtyNew.text = lotSize.toString();
                    }
                }
            }
        }

        placeOrderButtonNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                placeOrderCall()
            }
        })


        ed_PriceEditTextNew?.addTextChangedListener(PriceEditWatcher(this))
        backButtonPlaceOrderTwoNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })


        // Initial pass: margins for the default intraday regular order, then updateBottomUI, whose
        // "0" writes run defaultUI through the watchers, then defaultUI again for the colours.
        checkMargins()
        updateBottomUI()
        defaultUI()


        // Runs on the main looper about 100 ms later. isBuy is assigned just before the inner
        // check, so tTransType ends as "S" for OrderType "S" and "B" otherwise; LTPCoverPercentage
        // then rewrites it from AppUtils and loads the stop-loss range.
        Handler().postDelayed(object : Runnable {
            override fun run() {

                if (OrderType.equals("S")) {
                    isBuy = false
                    defaultUI()

                    if (isBuy) {
                        tTransType = "B"
                    } else {
                        tTransType = "S"
                    }
                    LTPCoverPercentage()
                } else {
                    isBuy = true
                    defaultUI()

                    if (isBuy) {
                        tTransType = "B"
                    } else {
                        tTransType = "S"
                    }
                    LTPCoverPercentage()
                }
            }
        }, 100)

        // A tap on topLayout closes the screen like the back button.
        topLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

    }

    /**
     * Posts the current form to CheckMargin and updates the margin panel from the reply. Price and
     * quantity go as raw field text, the product code comes from AppUtils.getPcode(topRowSelected,
     * exchange), and the fixed trailing arguments are sent as they are. Each call registers a new
     * observer on the returned value with this activity as lifecycle owner.
     */
    fun checkMargins() {
        placeOrderViewModel.CheckMargin(
            this@PlaceOrderActivityTwoNew2,
            MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew2, "sAccountId"),
            uid,
            MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew2, "brkname"),
            "" + exchange,
            "" + exchSeg,
            "" + token,
            AppUtils.getPcode(topRowSelected, exchange),
            MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew2, "brnchid"),
            ed_PriceEditTextNew.text.toString(),
            edt_QtyNew.text.toString(),
            "" + AppUtils.getTransactionType(isBuy),
            "" + getPrctType(),
            "0",
            "",
            "",
            "",
            "",
            "",
            ""
        ).observe(this@PlaceOrderActivityTwoNew2) {

            if (it?.status.equals("NOT OK")) {
                AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew2)
                Log.e("CheckMargin>>>>", it?.errorMessage.toString())
            } else {
                Log.e(
                    "CheckMargin>>>>", AesKotlin.decrypt(
                        it?.data.toString(),
                        AppConfig.ENCRYPTION_KEY
                    )
                )
                // The payload is decrypted with AesKotlin and AppConfig.ENCRYPTION_KEY and read as
                // JSON; getString throws JSONException if "Available Cash" or "Margin Used" is
                // missing, and toFloat throws on non-numeric values.
                val jsonObject =
                    JSONObject(AesKotlin.decrypt(it?.data.toString(), AppConfig.ENCRYPTION_KEY));
                priceRequiredForOrderNew.text =
                    jsonObject.getString("Available Cash");
                marginUsedNew.text = jsonObject.getString("Margin Used");
                // Example: "Margin Used" 1200.5 and "Available Cash" 5000 give lightColor; equal
                // values or a larger margin give sell_color.
                if (jsonObject.getString("Margin Used")
                        .toFloat() < jsonObject.getString("Available Cash").toFloat()
                ) {
                    marginUsedNew.setTextColor(resources.getColor(R.color.lightColor))
                } else {
                    marginUsedNew.setTextColor(resources.getColor(R.color.sell_color))
                }
                // The add-funds box shows only when "Insufficient Fund" is present with more than
                // four characters; otherwise it is hidden.
                if (jsonObject.has("Insufficient Fund")) {
                    if (jsonObject.getString("Insufficient Fund").length > 4) {
                        addFundBoxNew.visibility = View.VISIBLE;
                    } else {
                        addFundBoxNew.visibility = View.GONE;
                    }
                } else {
                    addFundBoxNew.visibility = View.GONE;
                }
                totalAvailableCash = jsonObject.getString("Available Cash")
            }
        }

    }


    /**
     * Validates the form in stages, then sends one request. msg is overwritten by each failing
     * stage, so the last failure's text is the one shown, and e becomes true only if newValidation
     * is still true and the SL trigger check passes. Every path that leaves e false has set msg.
     */
    private fun placeOrderCall() {

        var newValidation = false
        var msg = ""
        // Quantity counts only while its box is visible; empty or "0" fails, while text such as
        // "00" passes this check.
        if (quantityBox2New.visibility == View.VISIBLE) {
            if (edt_QtyNew.text.toString().length == 0 || edt_QtyNew.text.toString()
                    .equals("0")
            ) {
                newValidation = false
                msg = "Enter Quantity First"
            } else {
                newValidation = true
            }
        } else {
            newValidation = true
        }

        // A price of 0 or less, or unparsable text, fails unless market is selected.
        if (ed_PriceEditTextNew.visibility == View.VISIBLE) {
            if ((ed_PriceEditTextNew.text.toString().toFloatOrNull() ?: 0f) <= 0 && !isMarketSelected) {
                newValidation = false
                msg = "Enter Price "
            }
        }

        // With SL selected and a positive stop-loss offset in a visible box, the target must also
        // be filled in.
        if (isSLSelected) {

            if (stopLossParentBox2New.visibility == View.VISIBLE) {
                if (edt_stoplossNew.text.toString().length > 0) {
                    if ((edt_stoplossNew.text.toString().toFloatOrNull() ?: 0f) > 0) {

                        if (edt_TargetNew.text.toString().length == 0
                            || edt_TargetNew.text.toString()
                                .trim().toString() == "0"
                        ) {
                            newValidation = false
                            msg = "Enter Target"
                        }
                    }
                }
            }
        }

        var e = false

        // SL orders: the trigger price has to lie on the proper side of the LTP or SL price
        if (isSLSelected) {
            // Examples: a buy SL limit with price 100 fails for trigger 101 and passes for 99; a
            // sell SL limit needs a trigger at least the price; a buy SL-M needs a trigger at
            // least the LTP and a sell SL-M one at most the LTP. These use toFloat, so a blank
            // trigger or price throws NumberFormatException instead of setting msg.
            if (isBuy) {
                if (isMarketSelected) {
                    if (edt_TriggerPriceNew.text.toString().toFloat() < last_trade_price.toFloat()) {
                        msg = "Trigger should be more than the LTP"
                    } else {
                        e = newValidation
                    }
                } else {
                    if (edt_TriggerPriceNew.text.toString().toFloat() > ed_PriceEditTextNew.text.toString().toFloat()) {
                        msg = "Trigger should be less than SL Price"
                    } else {
                        e = newValidation
                    }
                }
            } else if (isMarketSelected) {
                if (edt_TriggerPriceNew.text.toString().toFloat() > last_trade_price.toFloat()) {
                    msg = "Trigger price should be less than the LTP"
                } else {
                    e = newValidation
                }
            } else {
                if (edt_TriggerPriceNew.text.toString().toFloat() < ed_PriceEditTextNew.text.toString().toFloat()) {
                    msg = "Trigger should be more than the SL Price"
                } else {
                    e = newValidation
                }
            }
        } else {
            e = newValidation
        }

        // Reads the signed-in account's values from shared preferences under their stored keys.
        if (e) {
            val userAccount =
                MyPref.getValueFromSharedPrefrence(
                    this@PlaceOrderActivityTwoNew2,
                    "sAccountId"
                )
            val userType =
                MyPref.getValueFromSharedPrefrence(
                    this@PlaceOrderActivityTwoNew2,
                    "userPrivileges"
                )
            val branchId =
                MyPref.getValueFromSharedPrefrence(
                    this@PlaceOrderActivityTwoNew2,
                    "brnchid"
                )
            val dmw =
                MyPref.getValueFromSharedPrefrence(
                    this@PlaceOrderActivityTwoNew2,
                    "dmw"
                )
            val accountName =
                MyPref.getValueFromSharedPrefrence(
                    this@PlaceOrderActivityTwoNew2,
                    "accountName"
                )
            val emailId =
                MyPref.getValueFromSharedPrefrence(
                    this@PlaceOrderActivityTwoNew2,
                    "email"
                )
            val productAli =
                MyPref.getValueFromSharedPrefrence(
                    this@PlaceOrderActivityTwoNew2,
                    "s_prdt_ali"
                )
            val brokerName =
                MyPref.getValueFromSharedPrefrence(
                    this@PlaceOrderActivityTwoNew2,
                    "brkname"
                )
            val orderSource =
                MyPref.getValueFromSharedPrefrence(
                    this@PlaceOrderActivityTwoNew2,
                    "brkname"
                )

            var side = ""
            if (isBuy) {
                side = "B"
            } else {
                side = "S"
            }

            // Both offsets > 0 turn the order into "BO". A stop-loss alone turns it into "CO".
            // topRowSelected is a field, so the new value stays after this call and reaches later
            // getPcode calls in checkMargins. Decimal offsets are accepted.
            if (edt_stoplossNew.text.toString().length > 0 && edt_TargetNew.text.toString().length > 0) {

                // A target alone leaves topRowSelected unchanged. Example: stop-loss "2" and
                // target "0" give "CO"; "2" and "5" give "BO".
                if ((edt_stoplossNew.text.toString().toFloatOrNull() ?: 0f) > 0 && (edt_TargetNew.text.toString().toFloatOrNull() ?: 0f) > 0) {
                    topRowSelected = "BO"
                } else if ((edt_stoplossNew.text.toString().toFloatOrNull() ?: 0f) > 0) {
                    topRowSelected = "CO"
                }
            }


            var pCode = ""
            // isCover starts at "00"; NSE bracket orders send "000" and any BSE order sends "88".
            // The strings are passed on unchanged.
            var isCover = "00"

            if (exchange.equals("NSE")) {
                if (topRowSelected.equals("BO")) {
                    isCover = "000"
                }
            } else if (exchange.equals("BSE")) {
                isCover = "88"
            }
            // prctype reaches only the bracket request; the regular request uses getPrctType
            // instead.
            var prctype = ""
            if (isSLSelected) {
                prctype = "SL"
            } else {
                prctype = "L"
            }
            Log.e("PCODE>>>", topRowSelected + exchange)
            // Whatever getPcode returns for the current topRowSelected and exchange decides the
            // branch below; only the exact value "BO" takes the bracket path.
            pCode = AppUtils.getPcode(topRowSelected, exchange)


            // The toast does not return from the method, so the request below is still sent with
            // an empty quantity.
            if (edt_QtyNew.text.toString().equals("")) {
                Toast.makeText(this, "Please enter quantity first", Toast.LENGTH_LONG).show()
            }


            when (pCode) {
                "BO" -> {

                    var _trailing_sl = "";
                    var trailing_sl = "N";

                    // Any text other than "0", including an empty field, marks trailing as "Y" and
                    // sends that text as the trailing value.
                    if (!edt_traillingstoplossNew.text.toString().equals("0")) {
                        trailing_sl = "Y"
                        _trailing_sl = edt_traillingstoplossNew.text.toString()

                    } else {
                        trailing_sl = "N"
                    }
                    var price = "0"
                    if (isMarketSelected) {
                        price = "0"
                    } else {
                        price = ed_PriceEditTextNew.text.toString()
                    }

                    // Outside "NSE" and "BSE" the lots label, lotSize times lots, is sent; on
                    // those two exchanges the raw quantity field is sent.
                    var qty = if (!exchange.equals("NSE") && !exchange.equals("BSE")) lots_QtyNew.text.toString() else edt_QtyNew.text.toString();

                    // The bracket reply is only logged; unlike the regular path, no Snackbar is
                    // shown to the user.
                    placeOrderViewModel.PlaceBracketOrder(
                        this,
                        "" + exchange,
                        "" + token,
                        "" + side,
                        "" + qty,
                        "" + MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew2, "sAccountId"),
                        "" + MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew2, "userid"),
                        "" + MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew2, "s_prdt_ali"),
                        "" + retentionType,
                        "" + edt_DisclosedQuantityNew.text.toString(),
                        "" + price,
                        "LTP",
                        "Absolute",
                        "" + edt_TargetNew.text.toString(),
                        "Absolute",
                        "" + edt_stoplossNew.text.toString(),
                        trailing_sl,
                        _trailing_sl,
                        "" + isCover,
                        "MOB",
                        "MOB",
                        "123456",
                        "1",
                        "",
                        prctype,
                        getTriggerPrice(pCode)
                    ).observe(this) {

                        if (it?.status.equals("NOT OK")) {
                            AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew2)
                            Log.e("PlaceBracketRes>>>>", it?.errorMessage.toString())
                        } else {
                            Log.e(
                                "PlaceBracketRes>>>>", AesKotlin.decrypt(
                                    it?.data.toString(),
                                    AppConfig.ENCRYPTION_KEY
                                )
                            )
                        }
                    }

                }
                else -> {
                    // Same price and quantity rules as the bracket path: "0" for market, otherwise
                    // the price field; the lots label outside NSE and BSE, the raw quantity there.
                    var price = "0"
                    if (isMarketSelected) {
                        price = "0"
                    } else {
                        price = ed_PriceEditTextNew.text.toString()
                    }

                    var qty = ""
                    if (!exchange.equals("NSE") && !exchange.equals("BSE")) {
                        qty = lots_QtyNew.text.toString()
                    } else {
                        qty = edt_QtyNew.text.toString()
                    }

                    // For CO this is the absolute stop-loss from txt_stopLoss rather than the
                    // trigger field.
                    var triggerPrice = getTriggerPrice(pCode)

                    // Regular order request; the price type comes from getPrctType, so it can be
                    // "MKT" or "SL-M" as well as "L" or "SL".
                    placeOrderViewModel.PlaceOrder(
                        this@PlaceOrderActivityTwoNew2,
                        "" + MyPref.getValueFromSharedPrefrence(
                            this@PlaceOrderActivityTwoNew2,
                            "s_prdt_ali"
                        ),
                        "" + MyPref.getValueFromSharedPrefrence(
                            this@PlaceOrderActivityTwoNew2,
                            "userid"
                        ),
                        "" + MyPref.getValueFromSharedPrefrence(
                            this@PlaceOrderActivityTwoNew2,
                            "sAccountId"
                        ),
                        trade_symbol,
                        "" + exchange,
                        "" + side,
                        "" + retentionType,
                        "" + getPrctType(),
                        qty,
                        edt_DisclosedQuantityNew.text.toString(),
                        "NA",
                        "" + price,
                        triggerPrice,
                        pCode,
                        "NA",
                        "NO",
                        "N",
                        "0",
                        "",
                        "" + isCover,
                        "MOB",
                        "MOB",
                        "",
                        "",
                        "Remark",
                        "No"

                    ).observe(this@PlaceOrderActivityTwoNew2, Observer {
                        // Either outcome shows a Snackbar in placeOrderTopLayout, which
                        // findViewById must resolve to a CoordinatorLayout; failures also go
                        // through checkSessionForLogout.
                        if (it?.status.equals("NOT OK")) {
                            AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew2)
                            Snackbar.make(
                                findViewById<CoordinatorLayout>(
                                    R.id.placeOrderTopLayout
                                ), it?.errorMessage.toString(), Snackbar.LENGTH_SHORT
                            )
                                .show()
                            Log.e("PlaceOrderResponse>>>>", it?.errorMessage.toString())
                        } else {
                            Snackbar.make(
                                findViewById<CoordinatorLayout>(
                                    R.id.placeOrderTopLayout
                                ), "Your order placed successfully", Snackbar.LENGTH_SHORT
                            )
                                .show()
                            Log.e(
                                "PlaceOrderResponse>>>>", AesKotlin.decrypt(
                                    it?.data.toString(),
                                    AppConfig.ENCRYPTION_KEY
                                )
                            )
                        }

                    })
                }
            }

        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Resets the selections to intraday and regular and paints intraday, regular and DAY as
     * selected in the side's colour, with delivery, SL and IOC plain. isMarketSelected and
     * retentionType are not touched. The offset watchers call this on a reset, so any "0" written
     * into those fields ends here.
     */
    fun defaultUI() {
        if (isBuy) {
            Log.e("IsBuy", "true")
            intradayNew!!.setTextColor(resources.getColor(R.color.lightColor))
            regularNew!!.setTextColor(resources.getColor(R.color.lightColor))
            dayNew!!.setTextColor(resources.getColor(R.color.lightColor))
            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.lightColor))
        } else {
            Log.e("IsBuy", "false")
            intradayNew!!.setTextColor(resources.getColor(R.color.sell_color))
            regularNew!!.setTextColor(resources.getColor(R.color.sell_color))
            dayNew!!.setTextColor(resources.getColor(R.color.sell_color))
            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color))
        }
        intradayNew!!.setBackgroundResource(R.drawable.rounded_select)
        regularNew!!.setBackgroundResource(R.drawable.rounded_select)
        dayNew!!.setBackgroundResource(R.drawable.rounded_select)
        // These four writes are what the offset watchers and updateBottomUI depend on to return
        // the form to intraday regular.
        isIntradayButtonSelected = true
        isRegularSelected = true
        isDeliverySelected = false
        isSLSelected = false
        deliveryNew!!.setTextColor(Color.parseColor("#000000"))
        deliveryNew!!.setBackgroundResource(R.drawable.rounded_corner)
        slNew!!.setTextColor(Color.parseColor("#000000"))
        slNew!!.setBackgroundResource(R.drawable.rounded_corner)
        iocNew!!.setTextColor(Color.parseColor("#000000"))
        iocNew!!.setBackgroundResource(R.drawable.rounded_corner)
    }


    /**
     * Repaints the product, order-type and retention buttons from the current flags without
     * changing any flag. One branch of each pair applies because the flags are written in pairs,
     * and the price label reads "SL Price" while SL is selected.
     */
    fun updateButtonSelection() {

        Log.e("InsideUpdateButton1", "" + isIntradayButtonSelected)
        Log.e("InsideUpdateButton2", "" + isDeliverySelected)
        Log.e("InsideUpdateButton3", "" + isRegularSelected)
        Log.e("InsideUpdateButton4", "" + isSLSelected)
        if (isIntradayButtonSelected) {
            if (isBuy) {
                intradayNew!!.setTextColor(resources.getColor(R.color.lightColor))
            } else {
                intradayNew!!.setTextColor(resources.getColor(R.color.sell_color))
            }
            intradayNew!!.setBackgroundResource(R.drawable.rounded_select)
            deliveryNew!!.setTextColor(Color.parseColor("#000000"))
            deliveryNew!!.setBackgroundResource(R.drawable.rounded_corner)
            // isIntradayButtonSelected is already true here, so this test reduces to
            // isRegularSelected.
            if (isIntradayButtonSelected && isRegularSelected) {
                priceTitleNew.text = "Price"
                if (isBuy) {
                    regularNew!!.setTextColor(resources.getColor(R.color.lightColor))
                } else {
                    regularNew!!.setTextColor(resources.getColor(R.color.sell_color))
                }
                regularNew!!.setBackgroundResource(R.drawable.rounded_select)
                slNew!!.setTextColor(Color.parseColor("#000000"))
                slNew!!.setBackgroundResource(R.drawable.rounded_corner)
            } else if (isIntradayButtonSelected && isSLSelected) {
                priceTitleNew.text = "SL Price"
                if (isBuy) {
                    slNew!!.setTextColor(resources.getColor(R.color.lightColor))
                } else {
                    slNew!!.setTextColor(resources.getColor(R.color.sell_color))
                }
                slNew!!.setBackgroundResource(R.drawable.rounded_select)
                regularNew!!.setTextColor(Color.parseColor("#000000"))
                regularNew!!.setBackgroundResource(R.drawable.rounded_corner)
            }
        } else if (isDeliverySelected) {
            if (isBuy) {
                deliveryNew!!.setTextColor(resources.getColor(R.color.lightColor))
            } else {
                deliveryNew!!.setTextColor(resources.getColor(R.color.sell_color))
            }
            deliveryNew!!.setBackgroundResource(R.drawable.rounded_select)
            intradayNew!!.setTextColor(Color.parseColor("#000000"))
            intradayNew!!.setBackgroundResource(R.drawable.rounded_corner)
            // isDeliverySelected is already true here, so this test reduces to isRegularSelected.
            if (isDeliverySelected && isRegularSelected) {
                priceTitleNew.text = "Price"
                if (isBuy) {
                    regularNew!!.setTextColor(resources.getColor(R.color.lightColor))
                } else {
                    regularNew!!.setTextColor(resources.getColor(R.color.sell_color))
                }
                regularNew!!.setBackgroundResource(R.drawable.rounded_select)
                slNew!!.setTextColor(Color.parseColor("#000000"))
                slNew!!.setBackgroundResource(R.drawable.rounded_corner)
            } else if (isDeliverySelected && isSLSelected) {
                priceTitleNew.text = "SL Price"
                if (isBuy) {
                    slNew!!.setTextColor(resources.getColor(R.color.lightColor))
                } else {
                    slNew!!.setTextColor(resources.getColor(R.color.sell_color))
                }
                slNew!!.setBackgroundResource(R.drawable.rounded_select)
                regularNew!!.setTextColor(Color.parseColor("#000000"))
                regularNew!!.setBackgroundResource(R.drawable.rounded_corner)
            }
        }


        // Retention colours follow retentionType; the backgrounds stay as the DAY and IOC handlers
        // or defaultUI set them.
        if (retentionType.equals("DAY")) {
            if (isBuy) {
                dayNew!!.setTextColor(resources.getColor(R.color.lightColor))
                iocNew!!.setTextColor(Color.parseColor("#000000"))
            } else {
                dayNew!!.setTextColor(resources.getColor(R.color.sell_color))
                iocNew!!.setTextColor(Color.parseColor("#000000"))
            }
        } else {
            if (isBuy) {
                iocNew!!.setTextColor(resources.getColor(R.color.lightColor))
                dayNew!!.setTextColor(Color.parseColor("#000000"))
            } else {
                iocNew!!.setTextColor(resources.getColor(R.color.sell_color))
                dayNew!!.setTextColor(Color.parseColor("#000000"))
            }
        }
    }

    /**
     * Keeps the trigger box in step with the order type. In intraday it first writes "0" into both
     * offsets; those writes run the watchers and defaultUI sets regular mode, so the checks that
     * follow see isRegularSelected true and hide the trigger box. In delivery the offsets are
     * untouched.
     */
    fun updateBottomUI() {
        if (isIntradayButtonSelected) {
            edt_stoplossNew.setText("0")
            edt_TargetNew.setText("0")
            if (isIntradayButtonSelected && isRegularSelected) {
                triggerPriceBox2New.visibility = View.GONE
            } else if (isIntradayButtonSelected && isSLSelected) {
                triggerPriceBox2New.visibility = View.VISIBLE
            }
        } else if (isDeliverySelected) {
            if (isDeliverySelected && isRegularSelected) {
                triggerPriceBox2New.visibility = View.GONE
            } else if (isDeliverySelected && isSLSelected) {
                triggerPriceBox2New.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fetches the allowed offset range for the current side and turns it into from and to.
     * Example: price field "100" and "TriggerPriceRange" "1.5-4" give lowValue "1.5", highValue
     * "4", from 96.00, to 98.50 and the title "Stoploss (96.00-98.50)". Without a "-" in the
     * range, index 1 throws; the price field must also hold a number when the reply arrives.
     */
    fun LTPCoverPercentage() {
        tTransType = AppUtils.getTransactionType(isBuy)
        placeOrderViewModel.LTPCoverPercentage(
            this@PlaceOrderActivityTwoNew2,
            MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew2, "userid"),
            exchange,
            token,
            tTransType
        ).observe(this@PlaceOrderActivityTwoNew2, Observer {
            // A "NOT OK" reply leaves from and to at their earlier values, 0 on a first call.
            if (it?.status.equals("NOT OK")) {
                AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew2)
                Log.e("LTPCoverpercentage>>>>", it?.errorMessage.toString())
            } else {

                Log.e(
                    "LTPCoverpercentage>>>>", AppConfig.getJSON_FromEncryptedString(
                        it?.data.toString()
                    ).toString()
                )
                var jsonString =
                    AppConfig.getJSON_FromEncryptedString(
                        it?.data.toString()
                    )

                lowValue = jsonString.getString("TriggerPriceRange").split("-")[0].trim().toString()
                highValue = jsonString.getString("TriggerPriceRange").split("-")[1].trim().toString()

                Log.e("HighValue", highValue)
                Log.e("LowValue", lowValue)
                // from uses the high bound and to the low one, so from stays at or below to as
                // long as the low bound does not exceed the high bound.
                from = ed_PriceEditTextNew.text.toString().toFloat() - highValue.toFloat()
                to = ed_PriceEditTextNew.text.toString().toFloat() - lowValue.toFloat()
                stoploss_title.text = "Stoploss (" + java.lang.String.format(
                    "%.2f",
                    from
                ) + "-" + java.lang.String.format("%.2f", to) +
                        ")"
                // The target title carries no range text.
                targetTitle.text = "Target"


            }
        })

    }

    /**
     * Trigger price sent with orders. Example: pcode "CO", buy, limit 100 and stop-loss offset 2
     * give "98.00" from txt_stopLoss. Otherwise SL mode sends the trigger field, regular mode
     * sends "0", and the last branch, with neither flag set, sends the trigger field too.
     */
    fun getTriggerPrice(pcode: String): String {
        var TriggerPrice = ""
        if (pcode.equals("CO")) {
            TriggerPrice = txt_stopLoss.text.toString()
        } else {
            if (isSLSelected) {
                TriggerPrice = "" + edt_TriggerPriceNew.text.toString()
            } else if (isRegularSelected) {
                TriggerPrice = "0"
            } else {
                TriggerPrice = "" + edt_TriggerPriceNew.text.toString()
            }
        }
        return TriggerPrice
    }


    /**
     * Receives "return.liveFeed" broadcasts while registered. For method "getLiveFeed" it parses
     * "data" as a JSON array and, for entries whose "tk" equals token, shows the new LTP and its
     * change from PreClose. Only the labels change; last_trade_price keeps its intent value, so
     * market offsets and SL-M checks still use it.
     */
    private val getLiveFeedService = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val content = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            // content and method are required; a broadcast without either throws here.
            Log.e("BroadCastWatchList", content!!)
            Log.e("BroadRecieve", method!!)

            if (method!!.equals("getLiveFeed")) {

                val jsonObject = JSONArray(content)
                // Arrays of exactly two entries take this branch, which reads "tk" without
                // checking that it exists, so such an entry without "tk" throws JSONException;
                // other lengths check both keys first.
                if (jsonObject.length() == 2) {
                    for (i in 0 until jsonObject.length()) {
                        if (jsonObject.getJSONObject(i).has("ltp")) {
                            val tidklObservationObject = jsonObject.getJSONObject(i)
                            if (tidklObservationObject.has("ltp") && tidklObservationObject.getString(
                                    "tk"
                                ).equals(token)
                            ) {
                                try {
                                    repees2New.text =
                                        tidklObservationObject.getString("ltp")
                                } catch (e: Exception) {
                                    Log.e("SetValueToException", e.message!!);
                                }

                                // Skipped when either price is blank; a non-numeric ltp or
                                // PreClose makes toFloat throw and is not caught.
                                if (tidklObservationObject.getString("ltp").length > 0 && PreClose.length > 0) {
                                    var changeSymbol = ""

                                    if (tidklObservationObject.getString("ltp").toFloat() > PreClose.toFloat()) {
                                        changeSymbol = "+"
                                        upAndDown2New.setTextColor(Color.parseColor("#21CE99"))
                                    } else if (tidklObservationObject.getString("ltp")
                                            .toFloat() == PreClose.toFloat()
                                    ) {
                                        upAndDown2New.setTextColor(resources.getColor(R.color.topBarTextColor))
                                    } else {
                                        changeSymbol = ""
                                        upAndDown2New.setTextColor(Color.parseColor("#EF534E"))

                                    }

                                    // Example: ltp 105 and PreClose 100 give change 5.0 and "+5.00
                                    // ( +5.00% )"; ltp 98 gives "-2.00 ( -2.00% )" with the minus
                                    // coming from the format; equal prices give "0.00 ( 0.00% )"
                                    // in topBarTextColor. A PreClose of "0" divides by zero in
                                    // double arithmetic, giving Infinity or NaN rather than an
                                    // exception.
                                    val change =
                                        (tidklObservationObject.getString("ltp")
                                            .toDouble() - PreClose.toFloat()) / PreClose.toDouble() * 100;
                                    Log.e("changeReciever>>", change.toString())
                                    val hi = String.format("%.2f", change)


                                    val lo =
                                        String.format(
                                            "%.2f",
                                            tidklObservationObject.getString("ltp")
                                                .toDouble() - PreClose.toFloat()
                                        )
                                    // Both branches build the same text; the sign prefix comes
                                    // only from changeSymbol, which is "+" when ltp is above
                                    // PreClose.
                                    if (change < 0) {
                                        upAndDown2New.text =
                                            "$changeSymbol$lo ( $changeSymbol$hi% )"
                                    } else {
                                        upAndDown2New.text =
                                            "$changeSymbol$lo ( $changeSymbol$hi% )"
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // Any other length: entries need both "tk" and "ltp" plus a matching token;
                    // the update is the same as in the two-entry branch.
                    for (i in 0 until jsonObject.length()) {
                        val tidklObservationObject = jsonObject.getJSONObject(i)
                        if (tidklObservationObject.has("tk") && tidklObservationObject.has("ltp")) {
                            if (token.equals(tidklObservationObject.getString("tk"))) {

                                try {
                                    repees2New.text =
                                        tidklObservationObject.getString("ltp")
                                } catch (e: Exception) {
                                    Log.e("SetValueToException", e.message!!);
                                }

                                if (tidklObservationObject.getString("ltp").length > 0 && PreClose.length > 0) {
                                    var changeSymbol = ""

                                    if (tidklObservationObject.getString("ltp").toFloat() > PreClose.toFloat()) {
                                        changeSymbol = "+"
                                        upAndDown2New.setTextColor(Color.parseColor("#21CE99"))
                                    } else if (tidklObservationObject.getString("ltp")
                                            .toFloat() == PreClose.toFloat()
                                    ) {
                                        upAndDown2New.setTextColor(resources.getColor(R.color.topBarTextColor))
                                    } else {
                                        changeSymbol = ""
                                        upAndDown2New.setTextColor(Color.parseColor("#EF534E"))

                                    }

                                    val change =
                                        (tidklObservationObject.getString("ltp")
                                            .toDouble() - PreClose.toFloat()) / PreClose.toDouble() * 100;
                                    Log.e("changeReciever>>", change.toString())
                                    val hi = String.format("%.2f", change)


                                    val lo =
                                        String.format(
                                            "%.2f",
                                            tidklObservationObject.getString("ltp")
                                                .toDouble() - PreClose.toFloat()
                                        )
                                    if (change < 0) {
                                        upAndDown2New.text =
                                            "$changeSymbol$lo ( $changeSymbol$hi% )"
                                    } else {
                                        upAndDown2New.text =
                                            "$changeSymbol$lo ( $changeSymbol$hi% )"
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }


    /**
     * Registers the receiver, not exported, for the "return.liveFeed" action on every resume;
     * onStop unregisters it.
     */
    override fun onResume() {
        super.onResume()
        Log.e("OnResumeCalled", "here")

        val filter = IntentFilter()
        filter.addAction("return.liveFeed")
        ContextCompat.registerReceiver(
            this,
            getLiveFeedService,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

    }


    /**
     * Unregisters the feed receiver; of the IllegalArgumentException cases, only the "Receiver not
     * registered" one is swallowed.
     */
    override fun onStop() {
        super.onStop()
        try {
            unregisterReceiver(getLiveFeedService)

        } catch (e: IllegalArgumentException) {

            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered");
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
    }


}
