/*
 * Exits the order at a fixed list position and picks the call by product code. "BO" orders pass
 * both order ids and the status to ExitBO_Order. All others pass the stored "s_prdt_ali"
 * preference to ExitCO_Order.
 */
package calvano.tradingo.view.orderbook

import com.calvano.trading.Utils.MyPref

internal class GetOrdersListItemAction(
    private val owner: orderbook,
    private val position: Int
) {
    /**
     * The list is read when run is called, so the position must still be a valid index.
     */
    suspend fun run() {
        if (owner.orderBookModelList[position].pcode.equals("BO")) {
            val userid = owner.userid
            val nstordno = owner.orderBookModelList[position].nstordno
            val syomOrderId = owner.orderBookModelList[position].syomOrderId
            val status = owner.orderBookModelList[position].status
            owner.ExitBO_Order(userid, nstordno, syomOrderId, status)
        } else {
            val userid = owner.userid
            val nstordno = owner.orderBookModelList[position].nstordno
            val s_prdt_ali =
                MyPref.getValueFromSharedPrefrence(owner, "s_prdt_ali")
            owner.ExitCO_Order(userid, nstordno, s_prdt_ali)
        }
    }
}
