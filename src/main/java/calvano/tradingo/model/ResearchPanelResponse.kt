/*
 * Wraps a reply envelope with an error flag, message and status code, nesting token data under
 * result; every field defaults to null.
 */
package calvano.tradingo.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResearchPanelResponse {
    @SerializedName("isError")
    @Expose
    var isError: Boolean? = null
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("responseException")
    @Expose
    var responseException: Any? = null
    @SerializedName("result")
    @Expose
    var result: ResearchPanelGetTokenResult? = null
    @SerializedName("statusCode")
    @Expose
    var statusCode: Int? = null
}
