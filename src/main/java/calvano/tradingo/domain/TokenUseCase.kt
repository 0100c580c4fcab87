/*
 * Wraps three session-token requests. Each one builds a small JSONObject and forwards it to its
 * own new TokenRepository, which returns LiveData<AuthResponse>. None of the three methods calls
 * another.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import org.json.JSONObject

import calvano.tradingo.data.repository.TokenRepository
import calvano.tradingo.model.AuthResponse

class TokenUseCase {
    companion object {

        fun getOMSessionToken(con: Context, userId: String): LiveData<AuthResponse> {
            var mTokenRepository = TokenRepository()
            val jsonObject = JSONObject()
            // The user id goes under the lowercase key uid, whereas validateOMSessionToken sends
            // its id under LoginID.
            jsonObject.put("uid", userId)
            return mTokenRepository.getOMSessionToken(con, jsonObject)

        }

        @Throws(Exception::class)
        fun validateOMSessionToken(
            con: Context,
            loginID: String
        ): LiveData<AuthResponse> {
            var mTokenRepository = TokenRepository()
            val jsonObject = JSONObject()
            jsonObject.put("LoginID", loginID)
            Log.e("JSON Set alert", jsonObject.toString())
            return mTokenRepository.validateOMSessionToken(con, jsonObject)
        }

        @Throws(Exception::class)
        fun validateExternalSessionID(con: Context, userID:String,ccid:String,exch_value:String,s_prdt_ali:String): LiveData<AuthResponse> {
            var mTokenRepository = TokenRepository()
            val jsonObject = JSONObject()
            jsonObject.put("uid", userID)
            jsonObject.put("ccid", ccid)
            jsonObject.put("Exchange", exch_value)
            jsonObject.put("s_prdt_ali", s_prdt_ali)
            return mTokenRepository.validateExternalSessionID(con, jsonObject)
        }

    }
}
