/*
 * Holds one holding record as parsed from JSON by Gson, with each key mapped to a property by its
 * serialized name. Read-only alias properties expose several of those values under other
 * capitalizations without adding storage. Comparators in the companion order lists of holdings by
 * last traded price or by the leading segment of the BSE symbol.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName

/**
 * Keys without an annotation (index, hsflag, csflag, isin) are matched by the property name
 * itself. Only ltp is a Double; every quantity, value and token is kept as text. Equality, hashing
 * and copy cover just these constructor properties.
 */
data class HoldingVal(
    var index: String,
    @SerializedName("WHqty") var wHqty: String,
    @SerializedName("SellableQty") var sellableQty: String,
    @SerializedName("CUqty") var cUqty: String,
    var hsflag: String,
    @SerializedName("CSEHOldingValue") var cSEHOldingValue: String,
    @SerializedName("Token5") var token5: String,
    @SerializedName("Btst") var btst: String,
    @SerializedName("Token3") var token3: String,
    @SerializedName("Token4") var token4: String,
    @SerializedName("Token1") var token1: String,
    @SerializedName("Token2") var token2: String,
    @SerializedName("BuyQty") var buyQty: String,
    @SerializedName("WCqty") var wCqty: String,
    @SerializedName("DaysMTM") var daysMTM: String,
    @SerializedName("LTnse") var lTnse: String,
    @SerializedName("Ltp") var ltp: Double,
    @SerializedName("Ttrind") var ttrind: String,
    @SerializedName("Mcxsxcmsym") var mcxsxcmsym: String,
    @SerializedName("Bsetsym") var bsetsym: String,
    @SerializedName("Price") var price: String,
    @SerializedName("Haircut") var haircut: String,
    @SerializedName("Series") var series: String,
    @SerializedName("Usedqty") var usedqty: String,
    @SerializedName("HUqty") var hUqty: String,
    @SerializedName("Tprod") var tprod: String,
    @SerializedName("Scripcode") var scripcode: String,
    @SerializedName("NSEHOldingValue") var nSEHOldingValue: String,
    @SerializedName("Series1") var series1: String,
    @SerializedName("Nsetsym") var nsetsym: String,
    @SerializedName("Csetsym") var csetsym: String,
    @SerializedName("Colqty") var colqty: String,
    @SerializedName("Exch1") var exch1: String,
    @SerializedName("Exch2") var exch2: String,
    @SerializedName("Exch3") var exch3: String,
    @SerializedName("Exch4") var exch4: String,
    var csflag: String,
    @SerializedName("Exch5") var exch5: String,
    @SerializedName("BSEHOldingValue") var bSEHOldingValue: String,
    @SerializedName("Ysxtsym") var ysxtsym: String,
    @SerializedName("LTmcxsxcm") var lTmcxsxcm: String,
    @SerializedName("Coltype") var coltype: String,
    @SerializedName("LTPValuation") var lTPValuation: String,
    @SerializedName("ExchSeg4") var exchSeg4: String,
    @SerializedName("ExchSeg3") var exchSeg3: String,
    @SerializedName("ExchSeg2") var exchSeg2: String,
    @SerializedName("YSXHOldingValue") var ySXHOldingValue: String,
    @SerializedName("ExchSeg1") var exchSeg1: String,
    @SerializedName("ExchSeg5") var exchSeg5: String,
    @SerializedName("LTbse") var lTbse: String,
    @SerializedName("Holdqty") var holdqty: String,
    @SerializedName("LTysx") var lTysx: String,
    @SerializedName("LTcse") var lTcse: String,
    @SerializedName("MCXHOldingValue") var mCXHOldingValue: String,
    @SerializedName("Pcode") var pcode: String,
    var isin: String,
    @SerializedName("FeedToken") var feedToken: String
) {
    // The same fields as read elsewhere in the app under their other spellings.
    @get:JvmName("getWHqtyAlias") val WHqty: String get() = wHqty
    // Each alias is computed on every access and has no backing field, so Gson neither writes it
    // nor fills it. The JvmName is needed because, for example, WHqty and wHqty would both compile
    // to a JVM getter named getWHqty and clash.
    @get:JvmName("getCUqtyAlias") val CUqty: String get() = cUqty
    @get:JvmName("getcsehOldingValueAlias") val csehOldingValue: String get() = cSEHOldingValue
    @get:JvmName("getCSEHOldingValueAlias") val CSEHOldingValue: String get() = cSEHOldingValue
    @get:JvmName("getWCqtyAlias") val WCqty: String get() = wCqty
    @get:JvmName("getLTnseAlias") val LTnse: String get() = lTnse
    // lTP and LTP would both compile to getLTP, so each alias needs its own JvmName.
    @get:JvmName("getlTPAlias") val lTP: Double get() = ltp
    @get:JvmName("getLTPAlias") val LTP: Double get() = ltp
    @get:JvmName("getHUqtyAlias") val HUqty: String get() = hUqty
    @get:JvmName("getnseHOldingValueAlias") val nseHOldingValue: String get() = nSEHOldingValue
    @get:JvmName("getnsehOldingValueAlias") val nsehOldingValue: String get() = nSEHOldingValue
    @get:JvmName("getNSEHOldingValueAlias") val NSEHOldingValue: String get() = nSEHOldingValue
    @get:JvmName("getbseHOldingValueAlias") val bseHOldingValue: String get() = bSEHOldingValue
    @get:JvmName("getbsehOldingValueAlias") val bsehOldingValue: String get() = bSEHOldingValue
    @get:JvmName("getBSEHOldingValueAlias") val BSEHOldingValue: String get() = bSEHOldingValue
    @get:JvmName("getLTmcxsxcmAlias") val LTmcxsxcm: String get() = lTmcxsxcm
    @get:JvmName("getLTPValuationAlias") val LTPValuation: String get() = lTPValuation
    @get:JvmName("getysxHOldingValueAlias") val ysxHOldingValue: String get() = ySXHOldingValue
    @get:JvmName("getYSXHOldingValueAlias") val YSXHOldingValue: String get() = ySXHOldingValue
    @get:JvmName("getLTbseAlias") val LTbse: String get() = lTbse
    @get:JvmName("getLTysxAlias") val LTysx: String get() = lTysx
    @get:JvmName("getLTcseAlias") val LTcse: String get() = lTcse
    @get:JvmName("getmcxHOldingValueAlias") val mcxHOldingValue: String get() = mCXHOldingValue
    @get:JvmName("getMCXHOldingValueAlias") val MCXHOldingValue: String get() = mCXHOldingValue

    // The comparators are mutable shared state. Assigning a new one changes the ordering for every
    // later sort that reads it.
    companion object {
        /**
         * Double.compareTo gives a total order. -0.0 sorts before 0.0, and NaN sorts after every
         * other price.
         */
        var priceAssending = Comparator { o1: HoldingVal, o2: HoldingVal ->
            o1.ltp.compareTo(o2.ltp)
        }
        /**
         * Swapping the operands reverses the price order, so for ltp 10.5 and 3.0 the result is
         * negative and 10.5 is placed first.
         */
        var priceDesending = Comparator { o1: HoldingVal, o2: HoldingVal ->
            o2.ltp.compareTo(o1.ltp)
        }

        // Name comparators use the part of the BSE symbol before the first dot
        var nameAssending = Comparator { o1: HoldingVal, o2: HoldingVal ->
            val name1 = o1.bsetsym.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray().firstOrNull() ?: ""
            // An empty symbol, or one made only of dots, leaves no parts after the trailing
            // empties are dropped, so the name is empty. A leading dot yields an empty name.
            val name2 = o2.bsetsym.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray().firstOrNull() ?: ""
            // String.compareTo compares UTF-16 code units and is case-sensitive, so "Zee" sorts
            // before "abc". Here the second name is compared against the first. For "ABC.BO" and
            // "XYZ.BO" the names are ABC and XYZ, the result is positive, and XYZ is placed first.
            name2.compareTo(name1)
        }
        /**
         * Same name extraction as above. A symbol with no dot keeps its whole text, so "INFY"
         * yields INFY.
         */
        var nameDesanding = Comparator { o1: HoldingVal, o2: HoldingVal ->
            val name1 = o1.bsetsym.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray().firstOrNull() ?: ""
            // Regex("\\.") matches a literal dot. An unescaped dot would match every character.
            val name2 = o2.bsetsym.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray().firstOrNull() ?: ""
            // This compares the first name against the second, so for ABC and XYZ the result is
            // negative and ABC is placed first. Two empty names compare equal.
            name1.compareTo(name2)
        }
    }
}
