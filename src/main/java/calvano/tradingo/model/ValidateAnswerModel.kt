/*
 * Gson deserializes a JSON reply into these nullable string properties, one per annotated key, and
 * any key missing from the JSON leaves its property null. Implementing Serializable lets an
 * instance be serialized as a whole.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ValidateAnswerModel : Serializable {

    @SerializedName("Message")
    var Message: String? = null

    @SerializedName("stat")
    var stat: String? = null

    @SerializedName("UserSessionID")
    var UserSessionID: String? = null

    @SerializedName("Emsg")
    var Emsg: String? = null

    @SerializedName("jEncResp")
    var jEncResp: String? = null

    @SerializedName("sPasswordReset")
    var sPasswordReset: String? = null

    @SerializedName("sTransFlg")
    var sTransFlg: String? = null

    /**
     * Stored as a String like every field here, so numeric use needs parsing and a null check.
     */
    @SerializedName("sLastAccessInSec")
    var sLastAccessInSec: String? = null

    @SerializedName("loginMessage")
    var loginMessage: String? = null

    @SerializedName("tomcatCount")
    var tomcatCount: String? = null

    @SerializedName("loginid")
    var loginid: String? = null

    @SerializedName("tdata")
    var tdata: String? = null
}
