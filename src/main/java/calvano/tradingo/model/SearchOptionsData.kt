/*
 * Holds one option-contract search row: strike is a Double while tokens and expiry stay strings,
 * and Serializable permits Java serialization.
 */
package calvano.tradingo.model

import java.io.Serializable

data class SearchOptionsData(var rowId:String,var scripToken:String,var cashToken:String,var scripSymbol:String,
                             var scripOption:String,var strikePrice:Double,var callOrPut:String,var expiryDate:String,
                             var companyName:String,var instrumentName:String,var segmentName:String,
                             var exchangeName:String) :Serializable
