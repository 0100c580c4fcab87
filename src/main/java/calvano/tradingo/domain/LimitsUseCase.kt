/*
 * Turns a user, account, segment and exchange into a JSON body and passes it to a new
 * LimitsRepository, returning that repository's LiveData of AuthResponse. getLimits is a suspend
 * function and must run in a coroutine.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import org.json.JSONObject
import calvano.tradingo.data.repository.LimitsRepository
import calvano.tradingo.model.AuthResponse

class LimitsUseCase {

    companion object {
        suspend fun getLimits(
            con: Context,
            userid: String,
            actid: String,
            segment: String,
            exchange:String
        ): LiveData<AuthResponse> {
            return LimitsRepository().getLimites(
                con,
                formatLimitRequst(userid,actid,segment,exchange)
            )
        }

        /**
         * Because it sits in the companion, callers can build the body without sending it. All
         * four values are stored as strings, and the body is logged under the tag JSON before it
         * is returned.
         */
        fun formatLimitRequst(userid: String, actid: String, segment: String, exchange: String): JSONObject {
            return JSONObject().also { jsonObject->
                jsonObject.put("uid",userid)
                jsonObject.put("actid",actid)
                jsonObject.put("segment",segment)
                jsonObject.put("Exchange",exchange)


            }.also {
                Log.e("JSON",it.toString())
            }
        }
    }
}
