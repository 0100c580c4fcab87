package calvano.tradingo.model

/**
 * Only Ltp is numeric. Every other field, including quantities and holding values, is a String and
 * would compare as text, not by value.
 */
data class HoldingVal(
    var index: String,
    var WHqty: String,
    var SellableQty: String,
    var CUqty: String,
    var hsflag: String,
    var CSEHOldingValue: String,
    var Token5: String,
    var Btst: String,
    var Token3: String,
    var Token4: String,
    var Token1: String,
    var Token2: String,
    var BuyQty: String,
    var WCqty: String,
    var DaysMTM: String,
    var LTnse: String,
    var Ltp: Double,
    var Ttrind: String,
    var Mcxsxcmsym: String,
    var Bsetsym: String,
    var Price: String,
    var Haircut: String,
    var Series: String,
    var Usedqty: String,
    var HUqty: String,
    var Tprod: String,
    var Scripcode: String,
    var NSEHOldingValue: String,
    var Series1: String,
    var Nsetsym: String,
    var Csetsym: String,
    var Colqty: String,
    var Exch1: String,
    var Exch2: String,
    var Exch3: String,
    var Exch4: String,
    var csflag: String,
    var Exch5: String,
    var BSEHOldingValue: String,
    var Ysxtsym: String,
    var LTmcxsxcm: String,
    var Coltype: String,
    var LTPValuation: String,
    var ExchSeg4: String,
    var ExchSeg3: String,
    var ExchSeg2: String,
    var YSXHOldingValue: String,
    var ExchSeg1: String,
    var ExchSeg5: String,
    var LTbse: String,
    var Holdqty: String,
    var LTysx: String,
    var LTcse: String,
    var MCXHOldingValue: String,
    var Pcode: String,
    var isin: String,
    var FeedToken: String
) {
    companion object {
        /**
         * Double.compareTo uses a total order, so NaN sorts after every number and -0.0 sorts
         * before 0.0.
         */
        var priceAssending = Comparator { o1: HoldingVal, o2: HoldingVal ->
            o1.Ltp.compareTo(o2.Ltp)
        }
        var priceDesending = Comparator { o1: HoldingVal, o2: HoldingVal ->
            o2.Ltp.compareTo(o1.Ltp)
        }

        // Name comparators use the part of the BSE symbol before the first dot
        var nameAssending = Comparator { o1: HoldingVal, o2: HoldingVal ->
            val name1 = o1.Bsetsym.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            // An empty symbol, or one made only of dots, leaves no parts after the trailing
            // empties are dropped, so [0] throws. A leading dot yields an empty name.
            val name2 = o2.Bsetsym.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            // name2 comes first, so names sort case-sensitively from Z to A.
            name2.compareTo(name1)
        }
        var nameDesanding = Comparator { o1: HoldingVal, o2: HoldingVal ->
            val name1 = o1.Bsetsym.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            val name2 = o2.Bsetsym.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            // name1 comes first, so names sort from A to Z, with uppercase before lowercase.
            name1.compareTo(name2)
        }
    }
}
