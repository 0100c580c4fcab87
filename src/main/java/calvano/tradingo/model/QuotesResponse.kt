package calvano.tradingo.model

import java.io.Serializable

/**
 * Every field is a non-null String, even prices and quantities, so callers must parse numbers
 * themselves and supply all values. Ltp and LTP are separate properties because Kotlin names are
 * case-sensitive. Serializable permits Java object serialization.
 */
data class QuotesResponse (
        var Tsymb : String,
        var Ltp : String,
        var PerChange : String,
        var Series : String,
        var Exp : String,
        var Bqty : String,
        var Sqty : String,
        var Brate : String,
        var Srate : String,
        var LTP : String,
        var LTQ : String,
        var LTT : String,
        var PrvClose : String,
        var Change : String,
        var High : String,
        var Low : String,
        var TotalBuy : String,
        var TotalSell : String,
        var Multiplier : String,
        var TickSize : String,
        var BodLotQty : String,
        var DecimalPrecision : String,
        var TradeVolume : String,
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
) : Serializable
