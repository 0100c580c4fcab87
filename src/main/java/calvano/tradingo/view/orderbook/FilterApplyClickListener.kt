/*
 * Commits the staged filter choices held on the orderbook screen and reloads its order list. When
 * the apply control is clicked, each "...Temp" flag is copied into its matching live flag. A
 * coroutine on the main dispatcher then asks the screen for its orders with the "Filter" argument,
 * and the dialog is closed. All the flags are written before the reload is launched, so the reload
 * reads the committed values.
 */
package calvano.tradingo.view.orderbook

import android.app.Dialog
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FilterApplyClickListener(private val orderBook: orderbook, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Each line sets the live flag to the value of its staged counterpart, so a cleared staged
        // flag also clears the live one.
        if (orderBook.segEquitySelectedTemp) orderBook.segEquitySelected = true else orderBook.segEquitySelected = false
        if (orderBook.segEquityDerSelectedTemp) orderBook.segEquityDerSelected = true else orderBook.segEquityDerSelected = false
        if (orderBook.segCommoditySelectedTemp) orderBook.segCommoditySelected = true else orderBook.segCommoditySelected = false
        if (orderBook.segCurrencySelectedTemp) orderBook.segCurrencySelected = true else orderBook.segCurrencySelected = false
        if (orderBook.orderTypeMarketSelectedTemp) orderBook.orderTypeMarketSelected = true else orderBook.orderTypeMarketSelected = false
        if (orderBook.orderTypeLimitSelectedTemp) orderBook.orderTypeLimitSelected = true else orderBook.orderTypeLimitSelected = false
        if (orderBook.orderTypeSLLimitSelectedTemp) orderBook.orderTypeSLLimitSelected = true else orderBook.orderTypeSLLimitSelected = false
        if (orderBook.orderTypeSLMarketSelectedTemp) orderBook.orderTypeSLMarketSelected = true else orderBook.orderTypeSLMarketSelected = false
        if (orderBook.intradaySelectedTemp) orderBook.intradaySelected = true else orderBook.intradaySelected = false
        if (orderBook.deliverySelectedTemp) orderBook.deliverySelected = true else orderBook.deliverySelected = false
        if (orderBook.buyOrderSelectedTemp) orderBook.buyOrderSelected = true else orderBook.buyOrderSelected = false
        if (orderBook.sellOrderSelectecTemp) orderBook.sellOrderSelectec = true else orderBook.sellOrderSelectec = false
        GlobalScope.launch(Dispatchers.Main) {
            orderBook.getOrdersList("Filter")
        }
        // The launched coroutine is dispatched rather than run inline, so the dialog is dismissed
        // before the reload starts.
        dialog.dismiss()
    }
}
