/*
 * On click, passes the position key and the current price and quantity text to
 * orderbook.modifyOrderCall in a main-thread coroutine, then closes the dialog.
 */
package calvano.tradingo.view.orderbook

import android.app.Dialog
import android.view.View
import android.widget.TextView


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import calvano.tradingo.utils.Log

class ModifyOrderClickListener(
    private val outer: orderbook,
    private val position: String,
    private val priceValue: TextView,
    private val qtyValue: TextView,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        Log.e("PositonInOrderBook", position)
        // Launching on Dispatchers.Main from a click posts the block, so dismiss() below runs
        // first and the two texts are read afterwards.
        GlobalScope.launch(Dispatchers.Main) {
            outer.modifyOrderCall(
                position,
                priceValue.text.toString(),
                qtyValue.text.toString()
            )
        }

        dialog.dismiss()
    }
}
