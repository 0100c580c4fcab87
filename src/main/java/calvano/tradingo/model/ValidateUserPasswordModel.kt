/*
 * Gson maps the annotated JSON keys onto these nullable strings and leaves absent keys null. Being
 * Serializable, an instance can be serialized whole.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ValidateUserPasswordModel : Serializable {

    @SerializedName("stat")
    var stat: String? = null

    @SerializedName("UserId")
    var UserId: String? = null

    @SerializedName("sIndex")
    var sIndex: String? = null

    @SerializedName("sQuestions")
    var sQuestions: String? = null

    @SerializedName("tdata")
    var tdata: String? = null

    @SerializedName("Emsg")
    var Emsg: String? = null

    /**
     * Gson matches keys case-sensitively, so this capitalized key must match exactly.
     */
    @SerializedName("TomcatCount")
    var TomcatCount: String? = null

    @SerializedName("scount")
    var scount: String? = null
}
