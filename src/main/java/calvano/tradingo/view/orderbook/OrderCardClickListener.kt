/*
 * Handles a tap on an order card. When isExitOrder is set, it runs GetOrdersListItemAction for
 * that position in a main-thread coroutine. Otherwise it builds order_dialog as a cancel-order
 * screen and fills each field from orderBookModelList[position] of the orderbook reached through
 * outer.OrderBookListLoader. It then wires the close icon and a CancelOrderClickListener, shows
 * the dialog and grows the outer and inner layouts one after the other. The position must be a
 * valid index into both orderBookModelList and mainJsonArray when the card is tapped.
 */
package calvano.tradingo.view.orderbook

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils

/**
 * Handles a tap on the order card at `position`. The branch depends on isExitOrder, the flag the
 * order sheet set when it bound this listener.
 */
internal class OrderCardClickListener(private val outer: OrderBookItemClickListener,
    private val isExitOrder: Boolean,
    private val position:Int):View.OnClickListener {
    /**
     * The list is read at tap time with the position fixed at construction, so the two must still
     * match at that moment.
     */
    override fun onClick(v: View?) {
        if (isExitOrder) {
            // The exit path builds no dialog here; all of its work goes to
            // GetOrdersListItemAction, run on the main thread after the click handler returns.
            GlobalScope.launch(Dispatchers.Main) {
                val orderBookModel =
                    outer.OrderBookListLoader.orderBook.orderBookModelList[position]
                GetOrdersListItemAction(outer.OrderBookListLoader.orderBook, position).run()
            }
        } else {

            // The orderbook activity is the dialog's Context, so the dialog belongs to that
            // screen's window.
            val dialog = Dialog(outer.OrderBookListLoader.orderBook)
            // requestWindowFeature must come before setContentView, because Android throws if a
            // feature is requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.order_dialog)
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Each cast assumes order_dialog declares that id with that view type; a missing id
            // makes the non-null cast fail and a different type throws ClassCastException.
            val titleDialog = dialog.findViewById(R.id.orderTitle) as TextView
            val parentLayout = dialog.findViewById(R.id.orderDialogParentLayout) as RelativeLayout
            val contentLayout = dialog.findViewById(R.id.orderDialogContentLayout) as LinearLayout
            val scripSymbolDialog = dialog.findViewById(R.id.scripSymbolDialog) as TextView
            val triggerPriceBoxOrderDialog =
                dialog.findViewById(R.id.triggerPriceBoxOrderDialog) as LinearLayout
            val scripSubSymbolDialog =
                dialog.findViewById(R.id.scripSubSymbolDialog) as TextView
            val scripQtyDialog = dialog.findViewById(R.id.scripQtyDialog) as TextView
            // This id comes from calvano.tradingo.justrade.R, not this module's R, so it must
            // exist in that generated class.
            val orderTypeDialog =
                dialog.findViewById(calvano.tradingo.justrade.R.id.orderTypeDialog) as TextView
            val orderCategoryDialog = dialog.findViewById(R.id.orderCategoryDialog) as TextView
            val orderCategoryDialog2 = dialog.findViewById(R.id.orderCategoryDialog2) as TextView
            val orderExchangeDialog = dialog.findViewById(R.id.orderExchangeDialog) as TextView
            val closeDialogIcon = dialog.findViewById(R.id.closeDialogIcon) as ImageView

            val triggerPriceDialog = dialog.findViewById(R.id.triggerPriceDialog) as TextView
            val repees2NewDialog = dialog.findViewById(R.id.repees2NewDialog) as TextView
            val upAndDown2NewDialog = dialog.findViewById(R.id.upAndDown2NewDialog) as TextView
            val repees2NewRequiredAmount =
                dialog.findViewById(R.id.repees2NewRequiredAmount) as TextView
            val discloseQuantitityDialog =
                dialog.findViewById(R.id.discloseQuantitityDialogvalue) as TextView
            val orderPriceDialog = dialog.findViewById(R.id.orderPriceDialog) as TextView
            val okDialogBtn = dialog.findViewById(R.id.okDialogBtn) as TextView

            val reviewRequiredAmount = dialog.findViewById(R.id.reviewRequiredAmount) as LinearLayout
            val reviewRequiredAmountLine =
                dialog.findViewById(R.id.reviewRequiredAmountLine) as View
            val orderValidityDialog =
                dialog.findViewById(R.id.orderValidityDialog) as TextView

            val stoplossDialogLayout =
                dialog.findViewById(R.id.stoplossDialogLayout) as LinearLayout
            val targetDialogLayout = dialog.findViewById(R.id.targetDialogLayout) as LinearLayout
            val stoplossDialogvalue =
                dialog.findViewById(R.id.stoplossDialogvalue) as TextView
            val targetDialogvalue = dialog.findViewById(R.id.targetDialogvalue) as TextView
            val ltpSection = dialog.findViewById(R.id.ltpSection) as LinearLayout

            // The cancel screen shows none of these sections, so they are hidden before any field
            // is filled.
            stoplossDialogLayout.setVisibility(View.GONE)
            targetDialogLayout.setVisibility(View.GONE)
            triggerPriceBoxOrderDialog.setVisibility(View.GONE)
            ltpSection.setVisibility(View.GONE)


            outer.OrderBookListLoader.orderBook.mainJsonArray.getJSONObject(position)
            orderValidityDialog.setText(
                (outer.OrderBookListLoader.orderBook).orderBookModelList[position].validity.toString()
            )
            // The shared order_dialog layout is turned into a cancel confirmation by the button
            // label, its background and the title color.
            okDialogBtn.setText("CANCEL ORDER")
            okDialogBtn.setBackgroundResource(R.drawable.rounded_bg_button_buy)
            titleDialog.setTextColor(
                outer.OrderBookListLoader.orderBook.resources
                    .getColor(R.color.lightColor)
            )

            // The order price fills both amount fields, and the change field is blanked because no
            // change value is computed here.
            repees2NewDialog.setText((outer.OrderBookListLoader.orderBook).orderBookModelList[position].prc.toString())
            upAndDown2NewDialog.setText("")
            repees2NewRequiredAmount.setText((outer.OrderBookListLoader.orderBook).orderBookModelList[position].prc.toString())

            discloseQuantitityDialog.setText((outer.OrderBookListLoader.orderBook).orderBookModelList[position].dscqty.toString())
            // Any prctype containing "M" shows "Market" as the price, so both "MKT" and "SL-M"
            // display Market rather than a number; other types show prc.
            if ((outer.OrderBookListLoader.orderBook).orderBookModelList[position].prctype.toString().contains("M")) {
                orderPriceDialog.setText("Market")
            } else {
                orderPriceDialog.setText((outer.OrderBookListLoader.orderBook).orderBookModelList[position].prc.toString())
            }


            triggerPriceDialog.setText((outer.OrderBookListLoader.orderBook).orderBookModelList[position].trgprc.toString())
            scripSymbolDialog.setText((outer.OrderBookListLoader.orderBook).orderBookModelList[position].trsym.toString())

            // remaining quantity; falls back to the total quantity when it cannot be computed
            try{
                // Example: qty 10 with fillshares 4 shows 6; if either conversion throws, the
                // catch shows qty unchanged.
                scripQtyDialog.text=((outer.OrderBookListLoader.orderBook).orderBookModelList[position].qty.toInt() - (outer.OrderBookListLoader.orderBook).orderBookModelList[position].fillshares.toInt()).toString()            } catch (e: Exception) {
                scripQtyDialog.text =(outer.OrderBookListLoader.orderBook).orderBookModelList[position].qty.toString()
            }

            // Only these four exact codes set a label; any other prctype leaves orderTypeDialog
            // with the layout's text.
            if ((outer.OrderBookListLoader.orderBook).orderBookModelList[position].prctype.toString() == "MKT") {
                orderTypeDialog.text = "Market"
            } else if ((outer.OrderBookListLoader.orderBook).orderBookModelList[position].prctype.toString() == "L") {
                orderTypeDialog.text = "Limit"
            } else if ((outer.OrderBookListLoader.orderBook).orderBookModelList[position].prctype.toString() == "SL") {
                orderTypeDialog.text = "Stoploss"
            } else if ((outer.OrderBookListLoader.orderBook).orderBookModelList[position].prctype.toString() == "SL-M") {
                orderTypeDialog.text = "Stoploss Market"
            }
            //condition for order category
            orderCategoryDialog2.visibility = View.GONE
            // Only BO and CO reveal the second category line; a code matching no branch keeps the
            // layout's text in orderCategoryDialog and leaves the second line hidden.
            val category = (outer.OrderBookListLoader.orderBook).orderBookModelList[position].pcode.toString()
            when (category) {
                "MIS", "INTRADAY" -> orderCategoryDialog.text = "Intraday"
                "BO" -> {
                    orderCategoryDialog.text = "Intraday"
                    orderCategoryDialog2.visibility = View.VISIBLE
                    orderCategoryDialog2.text = "(Bracket order)"
                }

                "CO" -> {
                    orderCategoryDialog.text = "Intraday"
                    orderCategoryDialog2.visibility = View.VISIBLE
                    orderCategoryDialog2.text = "(Cover order)"
                }

                "NRML", "CARRYFORWARD" -> orderCategoryDialog.text = "Carry Forward"
                "CNC", "DELIVERY" -> orderCategoryDialog.text = "Delivery"
            }

            scripSubSymbolDialog.text = (outer.OrderBookListLoader.orderBook).orderBookModelList[position].scripname.toString()
            orderExchangeDialog.text = (outer.OrderBookListLoader.orderBook).orderBookModelList[position].exchange.toString()
            titleDialog.text = "Cancel order"

            // The close icon only dismisses; no request is sent.
            closeDialogIcon.setOnClickListener({
                dialog.dismiss()
            })

            // The cancel itself happens in CancelOrderClickListener, which gets the orderbook, the
            // same position and this dialog.
            okDialogBtn.setOnClickListener(CancelOrderClickListener(outer.OrderBookListLoader.orderBook, position, dialog))

            // show() comes before both slideView calls, so the sliding runs on views in a visible
            // window.
            dialog.show()
            // getDimension returns pixels as a float, and toInt truncates them; the outer layout
            // is slid to this _350sdp height.
            val targetHeight = outer.OrderBookListLoader.orderBook.resources.getDimension(R.dimen._350sdp).toInt()
            AppUtils.slideView(parentLayout, parentLayout.getHeight(), targetHeight)
            // Handler() binds to the current thread's Looper, the main one in a click handler, so
            // the inner slide runs on the UI thread 500 ms after the outer one starts, staggering
            // the two.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    AppUtils.slideView(
                        contentLayout,
                        contentLayout.getHeight(),
                        outer.OrderBookListLoader.orderBook.resources.getDimension(R.dimen._160sdp)
                            .toInt()
                    )
                }
            }, 500)


        }

    }


}
