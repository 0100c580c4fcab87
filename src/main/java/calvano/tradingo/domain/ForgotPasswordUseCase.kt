/*
 * Builds password-recovery request bodies and sends each through a new ForgotPasswordRepository,
 * returning its LiveData<AuthResponse>. forgotPassword builds its body through
 * formatForgotPassword, while forgotPasswordOnSMSEmail builds its own inline.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import org.json.JSONObject
import calvano.tradingo.data.repository.ForgotPasswordRepository
import calvano.tradingo.model.AuthResponse

class ForgotPasswordUseCase {
    companion object {
        /**
         * Function to ForgotPassword by user Id
         */
        fun forgotPassword(con:Context,userid:String,email:String,pan:String,dob:String):LiveData<AuthResponse>{
            var data = formatForgotPassword(userid,email,pan,dob)
            return ForgotPasswordRepository().forgotPassword(con,data)
        }

        /**
         * Function to ForgotPassword by sms and email
         */
        fun forgotPasswordOnSMSEmail(con:Context,uid:String, email: String, pan: String,dob: String, mode:String,transflag:String):LiveData<AuthResponse>{
            // Holds the same four fields as formatForgotPassword plus mode and transflag; the user
            // id is stored under key uid here as well, and this path does not log the body.
            val jsonObject= JSONObject()
            jsonObject.put("uid",uid)
            jsonObject.put("email",email)
            jsonObject.put("pan",pan)
            jsonObject.put("dob",dob)
            jsonObject.put("mode",mode)
            jsonObject.put("transflag",transflag)
            return ForgotPasswordRepository().forgotPasswordOnSMSEmail(con, jsonObject)
        }
        /**
         * The userid parameter is stored under key uid, matching the body built in
         * forgotPasswordOnSMSEmail; the body is logged before it is returned.
         */
        fun formatForgotPassword(userid:String,email:String,pan:String,dob:String): JSONObject{
            val jsonObject= JSONObject()
            jsonObject.put("uid",userid)
            jsonObject.put("email",email)
            jsonObject.put("pan",pan)
            jsonObject.put("dob",dob)
            Log.e("JSON",jsonObject.toString())
            return  jsonObject
        }
    }
}
