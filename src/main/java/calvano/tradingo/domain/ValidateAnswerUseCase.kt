/*
 * Wraps each user input in a JSON request body and hands it to a newly created
 * ValidateAnswerRepository, returning whatever LiveData that repository gives back. Each public
 * companion function uses its own private builder, so callers never assemble the JSON themselves
 * and hold no state between calls.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import org.json.JSONObject
import calvano.tradingo.data.repository.ValidateAnswerRepository
import calvano.tradingo.model.AuthResponse

class ValidateAnswerUseCase {
    companion object {
        fun validateMyAnswer(
            con: Context,
            userId: String,
            Count: String,
            asString: String,
            isString: String
        ): LiveData<AuthResponse> {
            // Count is passed through unchanged as a string. The builder stores it under the
            // capitalised key "Count", while the other three fields use the lower-case keys uid,
            // as and is.
            return ValidateAnswerRepository().validateMyAnswer(con, validateAnswerRequest(userId, Count, asString, isString))
        }


        fun defaultLogoin(
            con: Context,
            userId: String
        ): LiveData<AuthResponse> {
            return ValidateAnswerRepository().defaultloginRequest(con, defaultLoginRequest(userId))
        }

        private fun validateAnswerRequest(
            uid: String,
            count: String,
            asString: String,
            isString: String
        ): JSONObject {
            val json = JSONObject()
            json.put("uid",uid)
            json.put("Count", count)
            json.put("as",asString)
            json.put("is",isString)
            return json
        }

        /**
         * The default login body carries only the uid and none of the answer fields.
         */
        private fun defaultLoginRequest(uid: String): JSONObject {
            val json = JSONObject()
            json.put("uid",uid)
            Log.e("JSON", json.toString())
            return json
        }
    }
}
