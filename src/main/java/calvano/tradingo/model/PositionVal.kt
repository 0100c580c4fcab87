/*
 * Holds one position row parsed from JSON with Gson. Annotated properties take the capitalized
 * JSON keys, and the rest are matched by their own names. Every value is kept as a String except
 * MtoM, a Double, so only the MtoM comparators order numerically. Read-only aliases return the
 * same backing values under other names, and the companion comparators sort lists either by the
 * symbol prefix of Tsym or by MtoM.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName

import java.util.Comparator

/**
 * Gson can build this class without calling this constructor, so a key absent from the JSON can
 * leave its property null despite the non-null type.
 */
data class PositionVal(
    @SerializedName("Exchange") var exchange: String,
    @SerializedName("Tsym") var tsym: String,
    @SerializedName("Netqty") var netqty: String,
    @SerializedName("Netamt") var netamt: String,
    @SerializedName("Pcode") var pcode: String,
    @SerializedName("MtoM") var mtoM: Double,
    @SerializedName("BEP") var bEP: String,
    @SerializedName("LTP") var ltp: String,
    @SerializedName("Instname") var instname: String,
    @SerializedName("Expdate") var expdate: String,
    @SerializedName("Opttype") var opttype: String,
    @SerializedName("Stikeprc") var stikeprc: String,
    @SerializedName("Buyavgprc") var buyavgprc: String,
    @SerializedName("Sellavgprc") var sellavgprc: String,
    @SerializedName("Bqty") var bqty: String,
    @SerializedName("Sqty") var sqty: String,
    @SerializedName("Fillbuyamt") var fillbuyamt: String,
    @SerializedName("Fillsellamt") var fillsellamt: String,
    @SerializedName("BLQty") var blQty: String,
    @SerializedName("Token") var token: String,
    @SerializedName("Symbol") var symbol: String,
    @SerializedName("Exchangeseg") var exchangeseg: String,
    @SerializedName("Fillbuyqty") var fillbuyqty: String,
    @SerializedName("Fillsellqty") var fillsellqty: String,
    var s_NetQtyPosConv: String,
    var posflag: String,
    var sSqrflg: String,
    var discQty: String,
    @SerializedName("PriceNumerator") var priceNumerator: String,
    @SerializedName("GeneralNumerator") var generalNumerator: String,
    @SerializedName("PriceDenomenator") var priceDenomenator: String,
    @SerializedName("GeneralDenomenator") var generalDenomenator: String,
    var companyname: String,
    var realisedprofitloss: String,
    var unrealisedprofitloss: String,
    @SerializedName("Type") var type: String,
    @SerializedName("Series") var series: String,
    var netSellamt: String,
    var netbuyamt: String,
    var netbuyqty: String,
    var netsellqty: String,
    @SerializedName("CFBuyavgprc") var cFBuyavgprc: String,
    @SerializedName("CFsellavgprc") var cFsellavgprc: String,
    @SerializedName("CFbuyqty") var cFbuyqty: String,
    @SerializedName("CFsellqty") var cFsellqty: String,
    @SerializedName("FillbuyamtCF") var fillbuyamtCF: String,
    @SerializedName("FillsellamtCF") var fillsellamtCF: String,
    var actid: String,
    @SerializedName("NetBuyavgprc") var netBuyavgprc: String,
    @SerializedName("NetSellavgprc") var netSellavgprc: String,
    var stat: String,
    @SerializedName("Emsg") var emsg: String
) {
    // The same fields as read elsewhere in the app under their other spellings.
    @get:JvmName("getbepAlias") val bep: String get() = bEP
    // Each alias needs its own JvmName because its default getter would clash on the JVM with an
    // existing one. For example, both BEP and bEP would compile to getBEP, and both CFBuyavgprc
    // and cFBuyavgprc would compile to getCFBuyavgprc.
    @get:JvmName("getBEPAlias") val BEP: String get() = bEP
    @get:JvmName("getlTPAlias") val lTP: String get() = ltp
    @get:JvmName("getLTPAlias") val LTP: String get() = ltp
    @get:JvmName("getbLQtyAlias") val bLQty: String get() = blQty
    @get:JvmName("getBLQtyAlias") val BLQty: String get() = blQty
    @get:JvmName("getS_NetQtyPosConvAlias") val S_NetQtyPosConv: String get() = s_NetQtyPosConv
    @get:JvmName("getSSqrflgAlias") val SSqrflg: String get() = sSqrflg
    @get:JvmName("getcfBuyavgprcAlias") val cfBuyavgprc: String get() = cFBuyavgprc
    @get:JvmName("getCFBuyavgprcAlias") val CFBuyavgprc: String get() = cFBuyavgprc
    @get:JvmName("getCFsellavgprcAlias") val CFsellavgprc: String get() = cFsellavgprc
    @get:JvmName("getCFbuyqtyAlias") val CFbuyqty: String get() = cFbuyqty
    @get:JvmName("getCFsellqtyAlias") val CFsellqty: String get() = cFsellqty

    companion object {
        // Compares the part of Tsym before the first '.'
        var nameDesanding: Comparator<PositionVal> = Comparator { lhs, rhs ->
            var s1 = lhs.tsym
            // The dot is escaped because split takes a regex, so "ABC.NS" yields "ABC". An empty
            // Tsym, or one made only of dots, leaves an empty array once trailing empties are
            // dropped, so [0] throws.
            s1 = s1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            var s2 = rhs.tsym
            s2 = s2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            // String.compareTo is case-sensitive and compares by char code, so "ZEE" sorts before
            // "abc". This puts the prefixes in A-to-Z order.
            s1.compareTo(s2)
        }
        var nameAssending: Comparator<PositionVal> = Comparator { lhs, rhs ->
            var s1 = lhs.tsym
            s1 = s1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            var s2 = rhs.tsym
            s2 = s2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            // The operands are swapped, giving the reverse of the order above.
            s2.compareTo(s1)
        }
        /**
         * Double.compareTo gives a total order, so -0.0 sorts before 0.0 and NaN sorts after every
         * number. This lists the lowest MtoM first.
         */
        var priceAssending: Comparator<PositionVal> = Comparator { lhs, rhs ->
            lhs.mtoM.compareTo(rhs.mtoM)
        }
        /**
         * Swapping the operands lists the highest MtoM first, with NaN at the front.
         */
        var priceDesending: Comparator<PositionVal> = Comparator { lhs, rhs ->
            rhs.mtoM.compareTo(lhs.mtoM)
        }
    }
}
