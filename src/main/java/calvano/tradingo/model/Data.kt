/*
 * Holds one record parsed by Gson. Gson fills each property from the JSON key named in its
 * @SerializedName. A key that is absent from the JSON leaves that property at its null default, so
 * every reader has to handle null.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName

class Data {
    @SerializedName("CallOrPut")
    var CallOrPut: String? = null

    @SerializedName("CashToken")
    var CashToken: String? = null

    /**
     * Matching goes by the quoted JSON key, not by the property name, and the key is
     * case-sensitive. "CompanyName" fills companyName and "Scripsymbol" fills scripsymbol, so a
     * property can be renamed freely but its key cannot.
     */
    @SerializedName("CompanyName")
    var companyName: String? = null

    @SerializedName("ExchangeName")
    var ExchangeName: String? = null

    @SerializedName("ExpiryDate")
    var ExpiryDate: String? = null

    @SerializedName("InstrumentName")
    var InstrumentName: String? = null

    @SerializedName("ScripOption")
    var ScripOption: String? = null

    @SerializedName("Scripsymbol")
    var scripsymbol: String? = null

    @SerializedName("SegmentName")
    var SegmentName: String? = null

    @SerializedName("StrikePrice")
    var StrikePrice: String? = null

    @SerializedName("buysell")
    var buysell: String? = null

    @SerializedName("created_on")
    var created_on: String? = null

    /**
     * The Int? fields here and below (duration, orderid, recommendationid, status, userid) are
     * read as integers. A fractional JSON value such as 1.5 makes Gson throw instead of leaving
     * the field null.
     */
    @SerializedName("duration")
    var duration: Int? = null

    @SerializedName("durationtype")
    var durationtype: String? = null

    @SerializedName("intradaybtstdelivery")
    var intradaybtstdelivery: String? = null

    @SerializedName("orderid")
    var orderid: Int? = null

    /**
     * StrikePrice is kept as a String, but pricerangefrom, pricerangeto, stoploss and target are
     * Double?. A value here that cannot be read as a number makes Gson throw.
     */
    @SerializedName("pricerangefrom")
    var pricerangefrom: Double? = null

    @SerializedName("pricerangeto")
    var pricerangeto: Double? = null

    @SerializedName("recommendationid")
    var recommendationid: Int? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("stoploss")
    var stoploss: Double? = null

    @SerializedName("target")
    var target: Double? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("userid")
    var userid: Int? = null

    @SerializedName("messagetype")
    var messagetype: String? = null


    @SerializedName("messagecategory")
    var messagecategory: String? = null

    @SerializedName("message")
    var message: String? = null

}
