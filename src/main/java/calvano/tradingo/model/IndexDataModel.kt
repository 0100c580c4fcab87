/*
 * Holds one index quote as six strings and supplies four shared comparators for sorting lists of
 * these quotes. Two comparators order by the name prefix and two order by ltp read as a Double.
 */
package calvano.tradingo.model

class IndexDataModel (var indexName: String, var indexValue: String, var indexChange: String, var exchange: String, var ltp: String, var close: String) {
    companion object {
        // The name comparators use the part before the first '.'; the price ones the ltp as a number
        var nameDesanding: Comparator<IndexDataModel> = Comparator({ o1, o2 ->
            val f1 = (o1 as IndexDataModel).indexName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            // A plain String.compareTo is lexical and case-sensitive, so the prefix "NIFTY" from
            // "NIFTY.50" comes before "SENSEX". An empty indexName leaves no element once empty
            // trailing parts are dropped, so [0] throws.
            val f2 = (o2 as IndexDataModel).indexName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            f1.compareTo(f2)
        })

        var nameAssending: Comparator<IndexDataModel> = Comparator({ o1, o2 ->
            val f1 = (o1 as IndexDataModel).indexName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            val f2 = (o2 as IndexDataModel).indexName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            // The arguments are swapped compared with nameDesanding, so this gives the reverse
            // order.
            f2.compareTo(f1)
        })

        var priceAssending: Comparator<IndexDataModel> = Comparator({ o1, o2 ->
            (o1 as IndexDataModel).ltp.toDouble().compareTo((o2 as IndexDataModel).ltp.toDouble())
        })

        var priceDesending: Comparator<IndexDataModel> = Comparator({ o1, o2 ->
            (o2 as IndexDataModel).ltp.toDouble().compareTo((o1 as IndexDataModel).ltp.toDouble())
        })


    }

}
