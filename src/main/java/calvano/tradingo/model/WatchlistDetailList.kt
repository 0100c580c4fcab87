/*
 * Gson fills one watch-list entry by JSON key. It is Serializable, so the whole entry can be
 * stored or passed as one object.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WatchlistDetailList : Serializable{
    @SerializedName("Change")
    var Change: String? = null

    @SerializedName("ExchSeg")
    var ExchSeg: String? = null

    @SerializedName("Exchange")
    var Exchange: String? = null

    @SerializedName("PerChange")
    var PerChange: String? = null

    @SerializedName("TradSym")
    var TradSym: String? = null

    @SerializedName("high")
    var high: String? = null

    @SerializedName("low")
    var low: String? = null

    @SerializedName("maxQty")
    var maxQty: String? = null

    /**
     * symbolname comes from key "c". It and companyname start as empty strings, so they stay empty
     * rather than null when their keys are absent.
     */
    @SerializedName("c")
    var symbolname = ""

    @SerializedName("companyname")
    var companyname = ""

    @SerializedName("token")
    var token: String? = null
}
