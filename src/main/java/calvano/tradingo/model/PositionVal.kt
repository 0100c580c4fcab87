package calvano.tradingo.model

import java.util.Comparator

data class PositionVal(
    var Exchange: String,
    var Tsym: String,
    var Netqty: String,
    var Netamt: String,
    var Pcode: String,
    var MtoM: Double,
    var BEP: String,
    var LTP: String,
    var Instname: String,
    var Expdate: String,
    var Opttype: String,
    var Stikeprc: String,
    var Buyavgprc: String,
    var Sellavgprc: String,
    var Bqty: String,
    var Sqty: String,
    var Fillbuyamt: String,
    var Fillsellamt: String,
    var BLQty: String,
    var Token: String,
    var Symbol: String,
    var Exchangeseg: String,
    var Fillbuyqty: String,
    var Fillsellqty: String,
    var s_NetQtyPosConv: String,
    var posflag: String,
    var sSqrflg: String,
    var discQty: String,
    var PriceNumerator: String,
    var GeneralNumerator: String,
    var PriceDenomenator: String,
    var GeneralDenomenator: String,
    var companyname: String,
    var realisedprofitloss: String,
    var unrealisedprofitloss: String,
    var Type: String,
    var Series: String,
    var netSellamt: String,
    var netbuyamt: String,
    var netbuyqty: String,
    var netsellqty: String,
    var CFBuyavgprc: String,
    var CFsellavgprc: String,
    var CFbuyqty: String,
    var CFsellqty: String,
    var FillbuyamtCF: String,
    var FillsellamtCF: String,
    var actid: String,
    var NetBuyavgprc: String,
    var NetSellavgprc: String,
    var stat: String,
    var Emsg: String
) {
    companion object {
        // Compares the part of Tsym before the first '.'
        var nameDesanding: Comparator<PositionVal> = Comparator { lhs, rhs ->
            var s1 = lhs.Tsym
            // An empty Tsym, or one of only dots, leaves no parts after empty trailing parts are
            // dropped, so [0] throws; a leading dot yields "". Example: "ABC.EQ" gives "ABC".
            s1 = s1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            var s2 = rhs.Tsym
            s2 = s2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            // Despite the name, this sorts A to Z, case-sensitive, by character code.
            s1.compareTo(s2)
        }
        var nameAssending: Comparator<PositionVal> = Comparator { lhs, rhs ->
            var s1 = lhs.Tsym
            s1 = s1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            var s2 = rhs.Tsym
            s2 = s2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            // Reversed operands, so this sorts Z to A.
            s2.compareTo(s1)
        }
        /**
         * Lowest MtoM first; Double.compareTo places NaN after every number and -0.0 before 0.0.
         */
        var priceAssending: Comparator<PositionVal> = Comparator { lhs, rhs ->
            lhs.MtoM.compareTo(rhs.MtoM)
        }
        /**
         * Highest MtoM first.
         */
        var priceDesending: Comparator<PositionVal> = Comparator { lhs, rhs ->
            rhs.MtoM.compareTo(lhs.MtoM)
        }
    }
}
