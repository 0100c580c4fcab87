/*
 * Delegates account recovery and feed-request calls to VerificationActivityUserCase. Two of them
 * return raw ResponseBody LiveData that the caller must parse, and the rest return AuthResponse.
 */
package calvano.tradingo.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import okhttp3.ResponseBody
import org.json.JSONException
import calvano.tradingo.domain.VerificationActivityUserCase
import calvano.tradingo.model.AuthResponse

class VerificationActivityViewModel : ViewModel() {
    fun forgotClientCode(con : Context, userId : String, panno : String, mobilenumber : String, emailid : String, mode : String):LiveData<AuthResponse>
    {
        // Calls the use case's forgotPassword rather than its forgotClientCode, forwarding mode
        // along with the identifiers.
        return VerificationActivityUserCase.forgotPassword(con,userId,panno,mobilenumber,emailid, mode)
    }
    @Throws(JSONException::class)
    fun forgotClientCodeNew(con : Context, pan : String, mobile : String, email : String):LiveData<ResponseBody>
    {
        // Maps to the use case's forgotClientCode and yields an unparsed ResponseBody.
        return VerificationActivityUserCase.forgotClientCode(con,pan,mobile,email)
    }

    fun GetClientIdByPan(con : Context,pan : String):LiveData<ResponseBody>
    {
        return VerificationActivityUserCase.GetClientIdByPan(con,pan)
    }
    @Throws(Exception::class)
    fun saveFeedRequest(con : Context, UserId : String,RequestType : String, JsonObject : String, Source : String):LiveData<AuthResponse>
    {
        return VerificationActivityUserCase.saveFeedRequest(con,UserId,RequestType,JsonObject,Source)
    }
}
