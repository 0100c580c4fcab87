/*
 * Holds one recommendation record as a Kotlin data class, so equality, hashCode, toString and copy
 * are generated from the constructor properties. Every property is nullable but has a non-null
 * default, so an instance can be built from any subset of named arguments.
 */
package calvano.tradingo.database.Entity

/**
 * Only id is declared var, so it alone can be reassigned after construction; every other field
 * changes only by making a new instance with copy.
 */
data class Recommendation(
    var id: Int? = 0,
    val orderid: Int? = 0,
    val Scripsymbol: String? = "",
    val token: String? = "",
    val intradaybtstdelivery: String? = "",
    val buysell: String? = "",
    val pricerangefrom : Double? = 0.0,
    val pricerangeto : Double? = 0.0,
    val target: Double? = 0.0,
    val stoploss : Double? = 0.0,
    val duration : Int? = 0,
    val durationtype : String? = "",
    val created_on : String? ="",
    val messagecategory : String? ="",
    val messagetype : String? = "",
    val message : String? = "",
    val ScripOption: String? = "",
    val CashToken: String? = "",
    val StrikePrice: String? = "",
    val CallOrPut: String? = "",
    val ExpiryDate: String? = "",
    val CompanyName: String? = "",
    val InstrumentName: String? = "",
    val SegmentName: String? = "",
    val ExchangeName: String? = "",
    val status : Int? = 0,
    val recommendationid : Int? = 0,
    val userid : Int? = 0
)
