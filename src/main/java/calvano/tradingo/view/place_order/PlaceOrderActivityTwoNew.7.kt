package calvano.tradingo.view.place_order

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import calvano.tradingo.R
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Order-entry screen whose selection state lives in the flags below and is pushed onto the views
 * by defaultUI, updateButtonSelection and updateBottomUI; the views never feed back into the flags
 * here.
 */
class PlaceOrderActivityTwoNew : AppCompatActivity()  {

    /**
     * Chooses the buy or sell colours and drawables everywhere below; with the default of false,
     * the sell styling is used.
     */
    private var isBuy: Boolean = false
    private var isSLSelected: Boolean = false

    /**
     * updateButtonSelection compares this against "DAY" only; any other value highlights the IOC
     * option instead.
     */
    private var retentionType = "DAY"
    private var isIntradayButtonSelected = true
    private var isDeliverySelected = false

    private var isRegularSelected = true
    private var isMarketSelected = false

    /**
     * The message lists three lines in a fixed order, e.g. "Order Id : 42", "Status Reason : ok",
     * "status : done".
     */
    fun showDialogAndMoveToOrderStatus(status: String, reason: String, orderid: String) {
        var waitTime = 48
        // The dialog is shown from a worker thread, so it is posted back to the UI thread
        Thread {
            // Only the worker thread sleeps, so the UI stays responsive during the 48 ms delay.
            Thread.sleep(waitTime.toLong())
            runOnUiThread {
                // AlertDialog must be built on the UI thread, which is why the builder lives
                // inside runOnUiThread and not in the worker.
                val dialog = AlertDialog.Builder(this)
                val orderIdKey = "Order Id"
                val statusKey = "status"
                val statusReason = "Status Reason"
                val message = orderIdKey + " : " + orderid + "\n" + statusReason + " : " + reason + "\n" + statusKey + " : " + status

                dialog.setMessage(message)
                dialog.setNegativeButton("Ok") { dialog, which ->
                    dialog.dismiss()
                }
                val alertDialog = dialog.create()
                alertDialog.show()
            }
        }.start()
    }



    /**
     * Puts the screen back to intraday, regular and DAY styling, coloured for the current side.
     */
    fun defaultUI()
    {
        if (isBuy) {
            Log.e("IsBuy", "true")
            findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))
            findViewById<CheckBox>(R.id.marketCheckBox).setText("Buy at market price")
        }
        else {
            Log.e("IsBuy", "false")
            findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
            findViewById<CheckBox>(R.id.marketCheckBox).setText("Sell at market price")
        }

        if(isBuy) {
            findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.dayNew).setBackgroundResource(R.drawable.rounded_select)
        }
        else {
            findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select_sell)
            findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select_sell)
            findViewById<FiraSans_TextView>(R.id.dayNew).setBackgroundResource(R.drawable.rounded_select_sell)
        }
        // White is applied after the side-coloured text above, so the three selected labels end up
        // white.
        findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(Color.parseColor("#ffffff"))
        findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(Color.parseColor("#ffffff"))
        findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(Color.parseColor("#ffffff"))
        findViewById<FiraSans_TextView>(R.id.deliveryNew).setTextColor(resources.getColor(R.color.hintColor))
        findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(resources.getColor(R.color.hintColor))
        findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(resources.getColor(R.color.hintColor))
        // Only these four flags are reset; retentionType and isMarketSelected keep their previous
        // values.
        isIntradayButtonSelected = true
        isRegularSelected = true
        isDeliverySelected = false
        isSLSelected = false
        findViewById<FiraSans_TextView>(R.id.deliveryNew).setTextColor(resources.getColor(R.color.hintColor))
        findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(resources.getColor(R.color.hintColor))
        findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_corner)
        findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(resources.getColor(R.color.hintColor))
        findViewById<FiraSans_TextView>(R.id.iocNew).setBackgroundResource(R.drawable.rounded_corner)



    }


    /**
     * Redraws the product, order-type and retention buttons from the flags. Intraday wins over
     * delivery and regular wins over SL when both are set; if neither of a pair is set, that row
     * and the price titles are left as they are.
     */
    fun updateButtonSelection() {
        Log.e("InsideUpdateButton1","$isIntradayButtonSelected")
        Log.e("InsideUpdateButton2","$isDeliverySelected")
        Log.e("InsideUpdateButton3","$isRegularSelected")
        Log.e("InsideUpdateButton4","$isSLSelected")

        if (isIntradayButtonSelected) {
            if(isBuy) {
                findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select)
            }
            else {
                findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select_sell)
            }
            findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(Color.parseColor("#ffffff"))
            findViewById<FiraSans_TextView>(R.id.deliveryNew).setTextColor(resources.getColor(R.color.hintColor))
            findViewById<FiraSans_TextView>(R.id.deliveryNew).setBackgroundResource(R.drawable.rounded_corner)

            // Both price titles are kept in step so the two price boxes always show the same
            // label.
            if (isIntradayButtonSelected && isRegularSelected) {
                findViewById<FiraSans_TextView>(R.id.priceTitleNew).text = "Price"
                findViewById<FiraSans_TextView>(R.id.priceTitleNew2).text = "Price"
                if (isBuy) {
                    findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select)
                }
                else {

                    findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select_sell)
                }
                findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(Color.parseColor("#ffffff"))

                findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(resources.getColor(R.color.hintColor))
                findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_corner)





            }
            else if (isIntradayButtonSelected && isSLSelected) {
                findViewById<FiraSans_TextView>(R.id.priceTitleNew).text = "SL Price"
                findViewById<FiraSans_TextView>(R.id.priceTitleNew2).text = "SL Price"
                if(isBuy) {
                    findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_select)
                }
                else {
                    findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_select_sell)
                }
                findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(Color.parseColor("#ffffff"))

                findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(resources.getColor(R.color.hintColor))
                findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_corner)
            }

        }
        else if (isDeliverySelected) {
            if(isBuy) {
                findViewById<FiraSans_TextView>(R.id.deliveryNew).setBackgroundResource(R.drawable.rounded_select)
            }
            else {
                findViewById<FiraSans_TextView>(R.id.deliveryNew).setBackgroundResource(R.drawable.rounded_select_sell)
            }
            findViewById<FiraSans_TextView>(R.id.deliveryNew).setTextColor(Color.parseColor("#ffffff"))
            findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(resources.getColor(R.color.hintColor))
            findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_corner)




            if (isDeliverySelected && isRegularSelected) {
                findViewById<FiraSans_TextView>(R.id.priceTitleNew).text = "Price"
                findViewById<FiraSans_TextView>(R.id.priceTitleNew2).text = "Price"
                if (isBuy) {
                    findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select)
                }
                else {
                    findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select_sell)
                }
                findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(resources.getColor(R.color.hintColor))
                findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_corner)
            }
            else if (isDeliverySelected && isSLSelected) {
                findViewById<FiraSans_TextView>(R.id.priceTitleNew).text = "SL Price"
                findViewById<FiraSans_TextView>(R.id.priceTitleNew2).text = "SL Price"
                if(isBuy) {
                    findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_select)
                }
                else {
                    findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_select_sell)
                }
                findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(resources.getColor(R.color.hintColor))
                findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_corner)
            }

        }
        // The unselected retention option only has its text colour changed here; its background is
        // not touched.
        if (retentionType == "DAY") {
            if(isBuy) {
                findViewById<FiraSans_TextView>(R.id.dayNew).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(resources.getColor(R.color.hintColor))
            }
            else {
                findViewById<FiraSans_TextView>(R.id.dayNew).setBackgroundResource(R.drawable.rounded_select_sell)
                findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(resources.getColor(R.color.hintColor))
            }
        }
        else {
            if(isBuy) {
                findViewById<FiraSans_TextView>(R.id.iocNew).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(resources.getColor(R.color.hintColor))
            }
            else {
                findViewById<FiraSans_TextView>(R.id.iocNew).setBackgroundResource(R.drawable.rounded_select_sell)
                findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(resources.getColor(R.color.hintColor))
            }
        }



    }
    /**
     * Shows the trigger price box only for SL orders and hides it for regular ones, whichever
     * product is chosen.
     */
    fun updateBottomUI() {
        // Each field gets its own current text back, so any attached TextWatcher sees a change
        // event even though the content is unchanged.
        findViewById<EditText>(R.id.edt_stoplossNew).setText(findViewById<EditText>(R.id.edt_stoplossNew).text.toString())
        findViewById<EditText>(R.id.edt_TargetNew).setText(findViewById<EditText>(R.id.edt_TargetNew).text.toString())
        Log.e("isIntradaySelected", "$isIntradayButtonSelected")
        Log.e("isDeliverySelected", "$isDeliverySelected")
        Log.e("isRegularSelected", "$isRegularSelected")
        Log.e("isSLSelected", "$isSLSelected")
        Log.e("isMarketSelected", "$isMarketSelected")
        if(isIntradayButtonSelected) {
            if(isIntradayButtonSelected && isRegularSelected) {
                findViewById<LinearLayout>(R.id.triggerPriceBox2New).visibility = View.GONE
            }
            else if(isIntradayButtonSelected && isSLSelected) {
                findViewById<LinearLayout>(R.id.triggerPriceBox2New).visibility = View.VISIBLE
            }
        }
        else if(isDeliverySelected) {
            if(isDeliverySelected && isRegularSelected) {
                findViewById<LinearLayout>(R.id.triggerPriceBox2New).visibility = View.GONE

                // The stop-loss arrow is only set in the delivery-plus-regular case; every other
                // combination leaves it as it was.
                findViewById<ImageView>(R.id.stopLossArrowImage).setImageResource(R.drawable.ic_down_arrow)
            }
            else if(isDeliverySelected && isSLSelected) {
                findViewById<LinearLayout>(R.id.triggerPriceBox2New).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Maps the selection to an order type code: regular gives "L", or "MKT" with market; SL gives
     * "SL", or "SL-M" with market. For example, delivery with SL and market gives "SL-M".
     */
    fun getPrctType(): String {
        // Both product branches give the same mapping, so intraday versus delivery does not change
        // the code; it only matters when neither is selected.
        return if(isIntradayButtonSelected) {
            if(isRegularSelected) {
                if(isMarketSelected) {
                    "MKT"
                } else {
                    "L"
                }
            } else if(isSLSelected) {
                if(isMarketSelected) {
                    "SL-M"
                } else {
                    "SL"
                }
            } else { "" }
        } else if(isDeliverySelected) {
            if(isRegularSelected) {
                if(isMarketSelected) {
                    "MKT"
                } else {
                    "L"
                }
            } else if(isSLSelected) {
                if(isMarketSelected) {
                    "SL-M"
                } else {
                    "SL"
                }
            } else { "" }
        } else { "" }
    }


}
