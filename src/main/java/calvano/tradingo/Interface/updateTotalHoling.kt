/*
 * Single callback carrying the total holding and total profit/loss, both as strings.
 */
package calvano.tradingo.Interface

interface updateTotalHoling {
    fun updateHolding(totalHolding: String, totalPnl: String)
}
