/*
 * Carries the token payload nested under result in ResearchPanelResponse; every field defaults to
 * null, so any key absent from the JSON stays null.
 */
package calvano.tradingo.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResearchPanelGetTokenResult {
    @SerializedName("auth_token")
    @Expose
    var authToken: String? = null
    /**
     * The expiration is kept as an unparsed string.
     */
    @SerializedName("auth_token_expiration")
    @Expose
    var authTokenExpiration: String? = null
    @SerializedName("employeeEmail")
    @Expose
    var employeeEmail: String? = null
    @SerializedName("employeeName")
    @Expose
    var employeeName: String? = null
}
