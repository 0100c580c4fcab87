package calvano.tradingo.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is text, so prices and sizes must be parsed by callers. Declaring no
 * serialVersionUID means any field change alters serialized compatibility. Equality spans all
 * fields, so mutating an instance inside a hashed set breaks lookup.
 */
data class TopBotScrip(@SerializedName("TradSym") var tradSym: String, @SerializedName("TradPrice") var tradPrice: String ,
                       @SerializedName("Change") var change: String ,@SerializedName("PerChange") var perChange: String ,
                       @SerializedName("Exch") var exch: String,@SerializedName("ExchSeg") var exchSeg: String,
                       @SerializedName("Token") var token: String,var BodLot: String,
                       var MKTpro: String,var TickSize: String,
                       var Multiplier: String,var Dec_Precision: String,
                       var expdate: String,var BestBuyPrice: String,
                       var BestBuySize: String,var BestSellPrice: String,
                       var BestSellSize: String,var Instrument: String,
                       var defmktproval: String,var noMktPro: String,
                       var week_high_52: String,var week_low_52: String,
                       var ClosePrice: String,var optionType: String,
                       var strikePrice: String,var companyname: String
                       ,var volume: String,var Series: String,
                       var symbolname:String,var Expiry :String): Serializable
