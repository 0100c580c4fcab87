/*
 * Prepares fund and ledger request bodies and passes each to a new FundTransferRepository,
 * returning its LiveData<AuthResponse>. Most calls go through a public format helper that builds
 * the JSONObject and logs it in full, while withdrawFunds builds its body inline and logs only the
 * key names. The companion holds no fields, so no state is shared between calls; a CategoryId used
 * by the sub-category and passbook calls is whatever the caller passes in.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import org.json.JSONObject
import calvano.tradingo.data.repository.FundTransferRepository
import calvano.tradingo.model.AuthResponse

class FundTransferUserCase {
    companion object {


        /**
         * Function to getPassBookData
         */
        fun getPassBookData(con:Context,ClientCode:String,CategoryId:String,SubCategoryId:String):LiveData<AuthResponse>{
            // ClientCode, CategoryId and SubCategoryId keep their parameter names as JSON keys;
            // the repository method called here is spelled getPassbookData.
            var data = formatPassBookData(ClientCode, CategoryId,SubCategoryId)
            return FundTransferRepository().getPassbookData(con,data)
        }


        /**
         * Function to GetLedgerCategoryList
         */
        fun GetLedgerCategoryList(con:Context):LiveData<AuthResponse>{
            // Takes no user id from the caller: the body is formatLedgerList's one-field object
            // with UserId set to the literal empty string.
            var data = formatLedgerList("")
            return FundTransferRepository().GetLedgerCategoryList(con,data)
        }

        /**
         * Function to GetLedgerSubCategoryList
         */
        fun GetLedgerSubCategoryList(con:Context,CategoryId:String):LiveData<AuthResponse>{
            // CategoryId is the only field sent, so the sub-category request depends on nothing
            // else.
            var data = formatLedgerSubList(CategoryId)
            return FundTransferRepository().GetLedgerSubCategoryList(con,data)
        }

        /**
         * Function to getFundsUtilisedList
         */
        fun getFundsUtilisedList(con:Context,ClientCode:String,FundsUtilisedIn:String,FundsUtilisedFor:String):LiveData<AuthResponse>{
            var data = formatFundUtilized(ClientCode, FundsUtilisedIn,FundsUtilisedFor)
            return FundTransferRepository().getFundsUtilisedList(con,data)
        }


        /**
         * Function to withdrawFunds
         */
        fun withdrawFunds(
            con:Context,
            userid:String,
            accountid:String,
            accountno:String,
            tranamount:String,
            segment:String,
            bankname:String,
            bankaccountid:String,
            paymnetremks:String,
            RefNumbr:String
        ):LiveData<AuthResponse>{
            // Several keys differ from the parameter names: userid becomes uid, accountid becomes
            // acid and tranamount becomes TransactionAmount; the others, including paymnetremks,
            // keep the parameter's spelling.
            val jsonObject=JSONObject()
            jsonObject.put("uid",userid)
            jsonObject.put("acid",accountid)
            jsonObject.put("accountno",accountno)
            jsonObject.put("TransactionAmount",tranamount)
            jsonObject.put("segment",segment)
            jsonObject.put("bankname",bankname)
            jsonObject.put("bankaccountid", bankaccountid)
            jsonObject.put("paymnetremks",paymnetremks)
            jsonObject.put("RefNumbr",RefNumbr)
            // names() returns the keys as a JSONArray, or null for an empty object, hence the
            // empty-string fallback; only key names reach the log, not the amount or the account
            // values.
            Log.e("JSON",jsonObject.names()?.toString() ?: "")
            return FundTransferRepository().withdrawFunds(con,jsonObject)
        }


        /**
         * The format helpers from here on each log their body and return it without sending it;
         * being public, they let a caller build a body without making a request.
         */
        fun formatPassBookData(ClientCode:String,CategoryId:String,SubCategoryId:String): JSONObject{
            val jsonObject= JSONObject()
            jsonObject.put("ClientCode",ClientCode)
            jsonObject.put("CategoryId",CategoryId)
            jsonObject.put("SubCategoryId",SubCategoryId)
            Log.e("JSON",jsonObject.toString())
            return  jsonObject
        }
        /**
         * The value goes under key UserId with capitals, unlike the uid key that withdrawFunds
         * uses.
         */
        fun formatLedgerList(userid:String): JSONObject{
            val jsonObject= JSONObject()
            jsonObject.put("UserId",userid)
            Log.e("JSON",jsonObject.toString())
            return  jsonObject
        }
        fun formatLedgerSubList(CategoryId:String): JSONObject{
            val jsonObject= JSONObject()
            jsonObject.put("CategoryId",CategoryId)
            Log.e("JSON",jsonObject.toString())
            return  jsonObject
        }
        /**
         * FundsUtilisedIn and FundsUtilisedFor are copied as given, with no check on their values.
         */
        fun formatFundUtilized(ClientCode:String,FundsUtilisedIn:String,FundsUtilisedFor:String): JSONObject{
            val jsonObject= JSONObject()
            jsonObject.put("ClientCode",ClientCode)
            jsonObject.put("FundsUtilisedIn",FundsUtilisedIn)
            jsonObject.put("FundsUtilisedFor",FundsUtilisedFor)
            Log.e("JSON",jsonObject.toString())
            return  jsonObject
        }


    }
}
