/*
 * Single callback asking to cancel the order at a position string.
 */
package calvano.tradingo.Interface

interface cancelOrder {
    fun cancelOrder(position:String)
}
