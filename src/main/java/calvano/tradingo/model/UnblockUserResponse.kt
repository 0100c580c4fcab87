/*
 * Gson fills these nullable properties from matching JSON keys; absent keys stay null.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName

class UnblockUserResponse {

    @SerializedName("Result")
    var Result: String? = null

    @SerializedName("Emsg")
    var Emsg: String? = null

    @SerializedName("stat")
    var stat: String? = null
}
