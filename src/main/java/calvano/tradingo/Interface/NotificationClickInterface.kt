/*
 * Callbacks by row index: a buy/sell action with an order type, or a quote view.
 */
package calvano.tradingo.Interface

interface NotificationClickInterface {

    fun buySellScrip(position: Int, orderType: String)

    fun viewQuotes(position: Int)

}
