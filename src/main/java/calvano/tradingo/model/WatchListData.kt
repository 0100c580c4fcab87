/*
 * Holds one watch-list row as mutable strings plus a trading-status flag. A shared companion
 * supplies comparators that order rows by the symbol part of tradSym or by high parsed as a
 * number.
 */
package calvano.tradingo.model

class WatchListData(
    var symbolname: String,
    var companyname: String,
    var high: String,
    var low: String,
    var exchange: String,
    var maxQty: String,
    var tradSym: String,
    var perChange: String,
    var change: String,
    var token: String,
    var exchSeg: String,
    var trandingStatus: Boolean,
    var ltp : String,
    var open : String,
    var instrument : String
)
{
    /** The last price under the name some callers read. */
    val lTP: String get() = ltp

    companion object {

        /**
         * Compares the parts of tradSym before the first dot in reverse, so "XYZ.NS" sorts ahead
         * of "ABC.NS". A tradSym that is empty or only dots leaves no piece, and indexing [0] then
         * throws.
         */
        var nameAssending = Comparator<WatchListData> { item1, item2 ->
            val firstName = item1.tradSym.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            val secondName = item2.tradSym.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            secondName.compareTo(firstName)
        }

        var nameDesanding = Comparator<WatchListData> { item1, item2 ->
            val firstName = item1.tradSym.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            val secondName = item2.tradSym.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            firstName.compareTo(secondName)
        }

        /** Both price sorts compare the price a row shows (high, the last traded price) as a number. */
        var priceAssending = Comparator<WatchListData> { item1, item2 ->
            item1.high.toDouble().compareTo(item2.high.toDouble())
        }

        var priceDesending = Comparator<WatchListData> { item1, item2 ->
            item2.high.toDouble().compareTo(item1.high.toDouble())
        }
    }
}
