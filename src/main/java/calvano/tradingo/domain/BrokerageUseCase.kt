/*
 * Wraps the brokerage lookup: getBrokerage builds a two-field body through formatBrokerageRequest
 * and passes it to a new BrokerageRepository, returning LiveData of the raw ResponseBody rather
 * than a parsed AuthResponse.
 */
package calvano.tradingo.domain

import android.content.Context
import androidx.lifecycle.LiveData
import okhttp3.ResponseBody
import org.json.JSONObject
import calvano.tradingo.data.repository.BrokerageRepository

class BrokerageUseCase {
    companion object {
        /**
         * Function to getBrokerage
          */
        fun getBrokerage(con:Context,userId: String, securityKey: String):LiveData<ResponseBody>{
            var data = formatBrokerageRequest(userId,securityKey)
            return BrokerageRepository().getBrokerage(con,data)
        }
        /**
         * Public, so the body can be built without sending it; userId and securityKey go in
         * unchanged under keys of the same names.
         */
        fun formatBrokerageRequest(userId: String,securityKey: String): JSONObject{
            val jsonObject=JSONObject()
            jsonObject.put("userId",userId)
            jsonObject.put("securityKey",securityKey)
            return  jsonObject
        }
    }
}
