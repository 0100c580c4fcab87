/*
 * Sends the account-info request: getAccountInfo builds a two-field body with formatgetAccountInfo
 * and passes it to a new GetAccountInfoRepository, returning its LiveData<AuthResponse>.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import org.json.JSONObject
import calvano.tradingo.data.repository.GetAccountInfoRepository
import calvano.tradingo.model.AuthResponse

class GetAccountInfoUseCase {
    companion object {
        /**
         * Function to getAccountInfo
         */
        fun getAccountInfo(con:Context,uid:String,acctId:String):LiveData<AuthResponse>{
            var data = formatgetAccountInfo(uid,acctId)
            return GetAccountInfoRepository().getAccountInfo(con,data)
        }
        /**
         * The second parameter, named email, is stored under key acctId, so the acctId given to
         * getAccountInfo ends up there; the body is logged before it is returned.
         */
        fun formatgetAccountInfo(userid:String,email:String): JSONObject{
            val jsonObject= JSONObject()
            jsonObject.put("uid",userid)
            jsonObject.put("acctId",email)
            Log.e("JSON",jsonObject.toString())
            return  jsonObject
        }
    }
}
