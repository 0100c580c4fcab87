/*
 * Handles a swipe-to-refresh on the orderbook screen. It reads the screen's statusType and, for
 * each of five recognised values, starts a main-thread coroutine that calls
 * getOrdersList("Filter"). It then sets the typeOfOrder label to that status's display name.
 * Finally it stops the refresh spinner.
 */
package calvano.tradingo.view.orderbook

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

class OrderbookRefreshListener(private val orderbook: orderbook) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {

        // Matching is by exact string, so a statusType outside these five skips the reload and
        // leaves the label unchanged.
        if (orderbook.statusType == "All") {
            orderbook.statusType = "All"
            // launch returns at once, so the label update and the spinner reset below run before
            // getOrdersList finishes.
            GlobalScope.launch(Dispatchers.Main) {
                orderbook.getOrdersList("Filter")
            }
            orderbook.findViewById<FiraSans_TextView>(R.id.typeOfOrder).text = "All"

        } else if (orderbook.statusType == "open|trigger pending") {
            orderbook.statusType = "open|trigger pending"
            GlobalScope.launch(Dispatchers.Main) {
                orderbook.getOrdersList("Filter")
            }
            orderbook.findViewById<FiraSans_TextView>(R.id.typeOfOrder).text = "Pending"

        } else if (orderbook.statusType == "complete") {
            orderbook.statusType = "complete"
            GlobalScope.launch(Dispatchers.Main) {
                orderbook.getOrdersList("Filter")
            }
            orderbook.findViewById<FiraSans_TextView>(R.id.typeOfOrder).text = "Executed"

        } else if (orderbook.statusType == "rejected") {
            orderbook.statusType = "rejected"
            GlobalScope.launch(Dispatchers.Main) {
                orderbook.getOrdersList("Filter")
            }
            orderbook.findViewById<FiraSans_TextView>(R.id.typeOfOrder).text = "Rejected"

        } else if (orderbook.statusType == "cancelled") {
            orderbook.statusType = "cancelled"
            GlobalScope.launch(Dispatchers.Main) {
                orderbook.getOrdersList("Filter")
            }
            orderbook.findViewById<FiraSans_TextView>(R.id.typeOfOrder).text = "Cancelled"

        }

        // This runs on every path, including an unmatched statusType, so the spinner always stops.
        orderbook.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutOrderBook).isRefreshing = false
    }
}
