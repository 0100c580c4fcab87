/*
 * Builds JSON request bodies for index queries and hands each one to a newly created
 * IndexRepository, returning the LiveData of AuthResponse that the repository produces. The three
 * request functions are suspend functions, so callers must run them inside a coroutine. The two
 * format helpers are plain functions that log the body they build under the tag JSON, and the
 * top-N body is logged under TOP-N.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import org.json.JSONObject
import calvano.tradingo.data.repository.IndexRepository
import calvano.tradingo.model.AuthResponse

class IndexUseCase {

    companion object {
        /**
         * Sends uid and Exchange.
         */
        suspend fun getIndexDetail(
            con: Context,
            userid: String,
            exchangName: String
        ): LiveData<AuthResponse> {
            // The body comes from formatIndexDetailObject, so for userid u1 and exchange NSE the
            // repository receives an object holding uid u1 and Exchange NSE.
            return IndexRepository().getIndexDetail(
                con,
                formatIndexDetailObject(userid, exchangName)
            )
        }

        suspend fun getTopKeys(
            con: Context,
            userid: String,
        ): LiveData<AuthResponse> {
            return IndexRepository().getTopKeys(
                con,
                formatTopKeysObject(userid)
            )
        }

        suspend fun gettopN(
            con: Context,
            uid: String,
            Category: String,
            Basket: String,
            Toptype: String
        ): LiveData<AuthResponse> {
            return IndexRepository().getTopN(
                con,
                JSONObject().apply {
                    // JSON keys are case-sensitive, so Category, Basket and Toptype must keep
                    // their capital first letters exactly as written.
                    put("uid",uid)
                    put("Category",Category)
                    put("Basket",Basket)
                    put("Toptype",Toptype)
                }.also {
                    Log.e("TOP-N",it.toString())
                }
            )
        }

        fun  formatTopKeysObject(userid: String): JSONObject {
           return JSONObject().also { jsonObject->
                jsonObject.put("uid",userid)
            }.also {
                Log.e("JSON", it.toString())
            }
        }


        fun formatIndexDetailObject(userid: String, exchangName: String): JSONObject {
            return JSONObject().also { jsonObject ->
                jsonObject.put("uid", userid)
                jsonObject.put("Exchange", exchangName)


            }.also {
                Log.e("JSON", it.toString())
            }
        }
    }
}
