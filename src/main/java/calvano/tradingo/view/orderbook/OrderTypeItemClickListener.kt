/*
 * Handles a pick in the order status list of the orderbook screen. Whatever row is chosen, the
 * status dialog is marked closed and hidden. Rows 0 to 4 then set the screen's statusType, start
 * the matching reload on the main dispatcher and write a label into the typeOfOrder text view. Any
 * other position only hides the dialog.
 */
package calvano.tradingo.view.orderbook

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

class OrderTypeItemClickListener(private val orderBook: orderbook) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        orderBook.dialogOpened = false
        val layout = orderBook.findViewById<LinearLayout>(R.id.orderTypeDialog)
        layout.visibility = View.GONE

        // The label is set right away, while the reload coroutine runs later, so the label can
        // change before the list does.
        when (position) {
            0 -> {
                orderBook.statusType = "All"
                GlobalScope.launch(Dispatchers.Main) {
                    AllOrdersReloadBlock(orderBook).invoke()
                }
                orderBook.findViewById<FiraSans_TextView>(R.id.typeOfOrder).text = "All"
            }
            1 -> {
                // Pending covers two status values in one string, joined by "|".
                orderBook.statusType = "open|trigger pending"
                GlobalScope.launch(Dispatchers.Main) {
                    PendingOrdersReloadBlock(orderBook).invoke()
                }
                orderBook.findViewById<FiraSans_TextView>(R.id.typeOfOrder).text = "Pending"
            }
            2 -> {
                orderBook.statusType = "complete"
                GlobalScope.launch(Dispatchers.Main) {
                    ExecutedOrdersReloadBlock(orderBook).invoke()

                }
                orderBook.findViewById<FiraSans_TextView>(R.id.typeOfOrder).text = "Executed"
            }
            3 -> {
                orderBook.statusType = "rejected"
                GlobalScope.launch(Dispatchers.Main) {
                    RejectedOrdersReloadBlock(orderBook).invoke()

                }
                orderBook.findViewById<FiraSans_TextView>(R.id.typeOfOrder).text = "Rejected"
            }
            4 -> {
                orderBook.statusType = "cancelled"
                GlobalScope.launch(Dispatchers.Main) {
                    // Cancelled has no reload block of its own. It asks for the list with the
                    // "Filter" argument, after statusType has already been set.
                    orderBook.getOrdersList("Filter")
                }
                orderBook.findViewById<FiraSans_TextView>(R.id.typeOfOrder).text = "Cancelled"
            }
        }

    }
}
