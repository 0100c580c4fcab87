/*
 * Assembles an SMS send request from seven string fields and passes it to a new UtilsRepository,
 * whose sendSMS returns LiveData<String> rather than a parsed model. formatSendSMS holds the
 * mapping from fields to keys and can be called separately.
 */
package calvano.tradingo.domain

import android.content.Context

import androidx.lifecycle.LiveData

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.data.repository.UtilsRepository

class UtilUseCase {
    companion object {
        /**
         * The argument order matches formatSendSMS exactly, so each value reaches its key by
         * position.
         */
        @Throws(JSONException::class)
        fun sendSMS(con: Context,   feedid:   String,
                    username:     String,
                    password:     String,
                    To     :      String,
                    text     :    String,
                    time    :     String,
                    senderid:     String):LiveData<String>{
            var mTokenRepository = UtilsRepository()

            return mTokenRepository.sendSMS(con,formatSendSMS(  feedid ,     username ,  password  ,   To  ,
               text ,     time,   senderid ))
        }
        /**
         * Keys keep the parameter names except text, which is stored as Text. Unlike the other
         * formatters in this package, this one logs nothing.
         */
        @Throws(JSONException::class)
        fun formatSendSMS(  feedid:   String,
                            username:     String,
                            password:     String,
                            To     :      String,
                            text     :    String,
                            time    :     String,
                            senderid:     String): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("feedid", feedid)
            jsonObject.put("username", username)
            jsonObject.put("password", password)
            jsonObject.put("To", To)
            jsonObject.put("Text", text)
            jsonObject.put("time", time)
            jsonObject.put("senderid", senderid)

            return jsonObject

        }
    }
}
