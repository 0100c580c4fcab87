/*
 * Holds one quote record that Gson fills from JSON, with every value kept as a String, and exposes
 * some of those values again through plain getter functions. A property with @SerializedName reads
 * the key given in the annotation. Under Gson's default naming, a property without it reads a key
 * spelled exactly like the property. Implementing Serializable lets the whole record pass through
 * Java serialization as one object.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keys differ only by case, so "Ltp" fills ltp while "LTP" fills lTP as a separate value. The
 * types are non-null, but Gson builds this class without calling its constructor, so a key missing
 * from the JSON leaves its property null.
 */
data class QuotesResponse (
        var Tsymb : String,
        @SerializedName("Ltp") var ltp : String,
        @SerializedName("PerChange") var perChange : String,
        @SerializedName("Series") var series : String,
        var Exp : String,
        @SerializedName("Bqty") var bqty : String,
        @SerializedName("Sqty") var sqty : String,
        var Brate : String,
        var Srate : String,
        @SerializedName("LTP") var lTP : String,
        var LTQ : String,
        var LTT : String,
        @SerializedName("PrvClose") var prvClose : String,
        @SerializedName("Change") var change : String,
        @SerializedName("High") var high : String,
        @SerializedName("Low") var low : String,
        var TotalBuy : String,
        var TotalSell : String,
        @SerializedName("Multiplier") var multiplier : String,
        @SerializedName("TickSize") var tickSize : String,
        var BodLotQty : String,
        @SerializedName("DecimalPrecision") var decimalPrecision : String,
        @SerializedName("TradeVolume") var tradeVolume : String,
        var yearlyHighPrice : String,
        var yearlyLowPrice : String,
        var vwapAveragePrice : String,
        var openPrice : String,
        var exchFeedTime : String,
        var theoreticalPrice : String,
        var marketorderBuySize : String,
        var marketorderSellSize : String,
        var optionType : String,
        var strikeprice : String,
        var companyname : String,
        var LTD : String,
        var UniqueKey : String,
        var symbolname : String,
        var stat : String,
        var Emsg: String
) : Serializable {
    // Java-style getters, as the Kotlin callers read them
    @JvmName("getCompanynameFn") fun getCompanyname() = companyname
    // Each function returns the same property the generated Kotlin getter returns. @JvmName gives
    // it a JVM name ending in Fn, so it does not clash with that property's own getX accessor.
    @JvmName("getDecimalPrecisionFn") fun getDecimalPrecision() = decimalPrecision
    @JvmName("getHighFn") fun getHigh() = high
    @JvmName("getLowFn") fun getLow() = low
    @JvmName("getLtpFn") fun getLtp() = ltp
    @JvmName("getMultiplierFn") fun getMultiplier() = multiplier
    @JvmName("getOpenPriceFn") fun getOpenPrice() = openPrice
    @JvmName("getPerChangeFn") fun getPerChange() = perChange
    @JvmName("getPrvCloseFn") fun getPrvClose() = prvClose
    @JvmName("getSeriesFn") fun getSeries() = series
    @JvmName("getTickSizeFn") fun getTickSize() = tickSize
    @JvmName("getTradeVolumeFn") fun getTradeVolume() = tradeVolume
    @JvmName("getVwapAveragePriceFn") fun getVwapAveragePrice() = vwapAveragePrice
    // yearlyHighPrice has no @SerializedName, so this value comes from a lowercase-first key,
    // unlike most annotated neighbours.
    @JvmName("getYearlyHighPriceFn") fun getYearlyHighPrice() = yearlyHighPrice
    @JvmName("getYearlyLowPriceFn") fun getYearlyLowPrice() = yearlyLowPrice
}
