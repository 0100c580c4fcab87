/*
 * Callback contract for modifying or cancelling an order by a position string.
 */
package calvano.tradingo.Interface

import org.json.JSONException

interface EditOrder {
    @Throws(JSONException::class)
    fun modifyOrder(position:String)
    fun cancelOrder(position:String)
}
