/*
 * Holds one scrip's quote and contract details, all as strings, in a data class that Gson fills
 * from JSON and that can travel through Java serialization. Plain getter functions expose six
 * fields.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TopBotScrip(@SerializedName("TradSym") var tradSym: String, @SerializedName("TradPrice") var tradPrice: String ,
                       @SerializedName("Change") var change: String ,@SerializedName("PerChange") var perChange: String ,
                       @SerializedName("Exch") var exch: String,@SerializedName("ExchSeg") var exchSeg: String,
                       @SerializedName("Token") var token: String,@SerializedName("BodLot") var bodLot: String,
                       @SerializedName("MKTpro") var mKTpro: String,@SerializedName("TickSize") var tickSize: String,
                       @SerializedName("Multiplier") var multiplier: String,@SerializedName("Dec_Precision") var dec_Precision: String,
                       var expdate: String,@SerializedName("BestBuyPrice") var bestBuyPrice: String,
                       @SerializedName("BestBuySize") var bestBuySize: String,@SerializedName("BestSellPrice") var bestSellPrice: String,
                       @SerializedName("BestSellSize") var bestSellSize: String,@SerializedName("Instrument") var instrument: String,
                       var defmktproval: String,var noMktPro: String,
                       var week_high_52: String,var week_low_52: String,
                       @SerializedName("ClosePrice") var closePrice: String,var optionType: String,
                       var strikePrice: String,var companyname: String
                       ,var volume: String,@SerializedName("Series") var series: String,
                       var symbolname:String,@SerializedName("Expiry") var expiry:String): Serializable {
    // Java-style getters, as the Kotlin callers read them
    @JvmName("getSymbolnameFn") fun getSymbolname() = symbolname
    // Each property already compiles to a JVM getter, such as getSymbolname. @JvmName renames
    // these functions, for example to getSymbolnameFn, so the two signatures do not clash.
    @JvmName("getCompanynameFn") fun getCompanyname() = companyname
    @JvmName("getClosePriceFn") fun getClosePrice() = closePrice
    @JvmName("getTradPriceFn") fun getTradPrice() = tradPrice
    @JvmName("getChangeFn") fun getChange() = change
    // Like the others, this returns the stored string unchanged, without formatting or parsing.
    @JvmName("getPerChangeFn") fun getPerChange() = perChange
}
