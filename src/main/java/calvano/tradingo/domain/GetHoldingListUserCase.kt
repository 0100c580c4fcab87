/*
 * Requests holdings: getHolding builds the body through formatGetHolding and returns the
 * LiveData<AuthResponse> from a new GetHoldingRepository. getHolding is declared suspend, so it
 * can only be called from a coroutine or from another suspend function.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import org.json.JSONObject
import calvano.tradingo.data.repository.GetHoldingRepository
import calvano.tradingo.model.AuthResponse

class GetHoldingListUserCase {
    companion object {
        /**
         * Function to getHolding
         */
        suspend fun getHolding(con:Context,userid:String,sAccountId:String,brkname:String,s_prdt_ali:String,symbol:String,exch:String):LiveData<AuthResponse>{
            var data = formatGetHolding(userid,sAccountId,brkname,s_prdt_ali,symbol,exch)
            return GetHoldingRepository().getHoldings(con,data)
        }
        /**
         * Copies six caller values, with userid stored under uid and sAccountId under acctid; the
         * other keys match their parameter names.
         */
        fun formatGetHolding(userid:String,sAccountId:String,brkname:String,s_prdt_ali:String,symbol:String,exch:String): JSONObject{
            val jsonObject= JSONObject()
            jsonObject.put("uid",userid)
            jsonObject.put("acctid",sAccountId)
            jsonObject.put("brkname",brkname)
            jsonObject.put("s_prdt_ali",s_prdt_ali)
            jsonObject.put("symbol",symbol)
            jsonObject.put("exch",exch)
            // Pcode is set to the constant "CNC" on every request; this method gives callers no
            // way to change it.
            jsonObject.put("Pcode","CNC")

            Log.e("JSON",jsonObject.toString())
            return  jsonObject
        }
    }
}
