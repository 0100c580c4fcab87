/*
 * Builds JSON request bodies for saving a feed request, the forgot-password flow and two
 * client-code lookups by PAN, then returns the repository's LiveData. No state is kept between
 * calls, so the functions can run in any order. Two of the calls yield AuthResponse and two yield
 * a raw ResponseBody, so callers that use the lookups must parse the body themselves.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import calvano.tradingo.data.repository.VerificationRepository
import calvano.tradingo.model.AuthResponse

/**
 * Every call creates a fresh VerificationRepository and returns its MutableLiveData as the declared
 * type.
 */
class VerificationActivityUserCase {
    companion object {
        @Throws(Exception::class)
        fun saveFeedRequest(
            con: Context, UserId: String, RequestType: String, JsonObject: String,
            Source: String
        ): LiveData<AuthResponse> {
            val repository = VerificationRepository()
            val request = JSONObject()
            // Keys here are PascalCase, unlike the lower-case keys in forgotClientCode. JsonObject
            // is put as a plain String, so org.json serialises it as one quoted string value, not
            // as a nested object.
            request.put("UserId", UserId)
            request.put("RequestType", RequestType)
            request.put("JsonObject", JsonObject)
            request.put("Source", Source)
            return repository.saveFeedRequest(con, request)
        }

        fun forgotPassword(
            con: Context,
            userId: String,
            panno: String,
            mobilenumber: String,
            emailid: String,
            mode: String
        ): LiveData<AuthResponse> {
            // The forgot-password body comes from forgotPasswordFormat and goes through
            // forgotClientCodeVerification, not forgotClientCodeNew.
            return VerificationRepository().forgotClientCodeVerification(
                con,
                forgotPasswordFormat(userId, panno, mobilenumber, emailid, mode)
            )
        }

        @Throws(JSONException::class)
        fun forgotClientCode(con: Context, pan: String, mobile: String, email: String): LiveData<ResponseBody> {
            val repository = VerificationRepository()
            val json = JSONObject()
            json.put("panno",pan)
            json.put("mobilenumber",mobile)
            json.put("emailid",email)
            // Both ResponseBody lookups append a fixed securityKey field after the caller's
            // values.
            json.put("securityKey", "SECURITY_KEY_PLACEHOLDER")
            return repository.forgotClientCodeNew(con, json)
        }

        fun GetClientIdByPan(con: Context, pan: String): LiveData<ResponseBody> {
            val repository = VerificationRepository()
            val json = JSONObject()
            // The PAN is sent under the key panNumber here, whereas forgotClientCode sends it as
            // panno.
            json.put("panNumber",pan)
            json.put("securityKey", "SECURITY_KEY_PLACEHOLDER")
            return repository.GetClientIdByPan(con, json)
        }

        /**
         * Every argument is copied as given. No check limits mode or rejects empty strings.
         */
        private fun forgotPasswordFormat(
            uid: String,
            pan: String,
            mobileNo: String,
            email: String,
            mode: String
        ): JSONObject {
            val json = JSONObject()
            json.put("UserId",uid)
            json.put("panno",pan)
            json.put("mobilenumber",mobileNo)
            json.put("emailid",email)
            json.put("mode",mode)
            Log.e("JSON", json.toString())
            return json
        }

    }


}
