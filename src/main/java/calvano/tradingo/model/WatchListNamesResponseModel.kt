/*
 * Gson fills this reply for the watch-list names request by JSON key. Each field stays null when
 * its key is absent.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName

class WatchListNamesResponseModel {

    @SerializedName("Emsg")
    var Emsg: String? = null

    @SerializedName("MaxMWCount")
    var MaxMWCount: String? = null

    @SerializedName("UserId")
    var UserId: String? = null

    @SerializedName("logindefaultmw")
    var logindefaultmw: String? = null

    @SerializedName("stat")
    var stat: String? = null

    @SerializedName("values")
    var values: String? = null
}
