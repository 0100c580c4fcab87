/*
 * Holds one alert-history record for Gson. @SerializedName maps PascalCase JSON keys onto
 * camelCase properties, and unannotated properties use their own names as keys.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AlertHistoryBean(
    @SerializedName("ATMNumbr") var atMNumbr: String,
    var Tsym: String,
    @SerializedName("Field") var field: String,
    @SerializedName("Operation") var operation: String,
    @SerializedName("Target") var target: String,
    @SerializedName("Exchange") var exchange: String,
    @SerializedName("Symbol") var symbol: String,
    var Senton: String,
    var Source: String,
    @SerializedName("Comment") var comment: String,
    var Nordno: String,
    var ExchSeg: String,
    var symbolname: String,
    var companyname: String,
    var alertcomparatortype: String,
    var stat: String,
    var Emsg: String
): Serializable {
    /**
     * Computed from atMNumbr with no backing field, so Gson neither reads nor writes it. On the
     * JVM its getter is named getATMNumbrAlias.
     */
    @get:JvmName("getATMNumbrAlias") val ATMNumbr: String get() = atMNumbr
}
