package calvano.tradingo.model

import java.io.Serializable

/**
 * Every field is text, so prices and sizes must be parsed by callers. Declaring no
 * serialVersionUID means any field change alters serialized compatibility. Equality spans all
 * fields, so mutating an instance inside a hashed set breaks lookup.
 */
data class TopBotScrip(var TradSym: String, var TradPrice: String ,
                       var Change: String ,var PerChange: String ,
                       var Exch: String,var ExchSeg: String,
                       var Token: String,var BodLot: String,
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
