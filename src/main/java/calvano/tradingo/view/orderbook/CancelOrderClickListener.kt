/*
 * Closes the dialog, then has the owner cancel the order at the captured position, passed as a
 * string.
 */
package calvano.tradingo.view.orderbook

import android.app.Dialog
import android.view.View

internal class CancelOrderClickListener(
    private val owner: orderbook,
    private val position: Int,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        owner.cancelOrder(position.toString())
    }
}
