package calvano.tradingo.model

import java.io.Serializable

/**
 * StrikePrice is the only numeric field; ExpiryDate and the tokens are held as String.
 */
data class SearchOptionsData(var RowId:String,var ScripToken:String,var CashToken:String,var ScripSymbol:String,
                             var ScripOption:String,var StrikePrice:Double,var CallOrPut:String,var ExpiryDate:String,
                             var CompanyName:String,var InstrumentName:String,var SegmentName:String,
                             var ExchangeName:String) :Serializable
