/*
 * Sends an unblock request by turning the user id, the pan value and the email into a JSON body
 * and passing it to a new UnblockUserRepository, which returns LiveData<UnblockUserResponse>.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import org.json.JSONObject

import calvano.tradingo.data.repository.UnblockUserRepository
import calvano.tradingo.model.UnblockUserResponse

class UnblockUserUserCase {
    companion object {
        fun unblockMeValidRequest(
            con: Context,
            uid: String,
            stPan: String,
            emailId: String
        ): LiveData<UnblockUserResponse> {
            var mOptionRepository = UnblockUserRepository()
            return mOptionRepository.makeUnbockRequest(
                con,
                formatInputUnblockUser( uid , stPan , emailId)
            )
        }

    /**
     * The parameter stPan is stored under the key pan and emailId under email, so the body keys
     * differ from the Kotlin names. The object is logged under the tag JSON before it is returned.
     */
    fun formatInputUnblockUser(  uid: String,
                                     stPan: String,emailId: String): JSONObject {
            val jsonObject = JSONObject()

            jsonObject.put("uid", uid)
            jsonObject.put("pan", stPan)
            jsonObject.put("email", emailId)
            Log.e("JSON", jsonObject.toString())
            return jsonObject
        }

       }
}
