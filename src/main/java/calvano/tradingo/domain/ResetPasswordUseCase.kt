/*
 * Wraps password-change and pass-through login calls. Each method builds a JSON body and hands it,
 * with the Context, to a newly created ResetPasswordRepository, returning its
 * LiveData<AuthResponse>. The two resetPasswordFormatRequest overloads are told apart only by
 * their parameter count. The two login methods share one repository call but send different key
 * sets. None of these bodies is logged.
 */
package calvano.tradingo.domain

import android.content.Context

import androidx.lifecycle.LiveData

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.data.repository.ResetPasswordRepository
import calvano.tradingo.model.AuthResponse

class ResetPasswordUseCase {

    companion object {
        /**
         * When the old password is supplied, the request goes to resetPassword2 with the fuller
         * body built by resetPassword2JSON.
         */
        fun resetPasswordFormatRequest(
            con: Context,
            uid: String,
            sOldPwd: String,
            sNewPwd: String
        ): LiveData<AuthResponse> {
            return ResetPasswordRepository().resetPassword2(con,resetPassword2JSON(uid, sOldPwd, sNewPwd))
        }

        /**
         * Without the old password, only uid and new_pwd are sent, through the separate
         * resetPassword call.
         */
        @Throws(Exception::class)
        fun resetPasswordFormatRequest(
            con: Context,
            uid: String,
            new_pwd: String
        ): LiveData<AuthResponse> {
            return ResetPasswordRepository().resetPassword(con,resetPasswordJSON(uid, new_pwd))
        }

        fun loginByPass(
            con: Context,
            user: String,
            userSessionId: String
        ): LiveData<AuthResponse> {
            val json = JSONObject()
            json.put("user", user)
            json.put("userSessionId", userSessionId)
            return ResetPasswordRepository().loginByPass(con, json)
        }

        /**
         * Goes to the same repository loginByPass as the method above, but sends uid, imei,
         * apkVersion, loginDevice and Source instead of user and userSessionId.
         */
        @Throws(JSONException::class)
        fun loginByPass_mobilelogin(
            con: Context,
            uid: String,
            imei: String,
            apkVersion: String,
            loginDevice: String,
            source: String
        ): LiveData<AuthResponse> {
            val json = JSONObject()
            json.put("uid", uid)
            json.put("imei", imei)
            json.put("apkVersion",apkVersion)
            json.put("loginDevice", loginDevice)
            json.put("Source", source)
            return ResetPasswordRepository().loginByPass(con, json)
        }

        fun resetPassword2JSON(
            uid: String,
            sOldPwd: String,
            sNewPwd: String
        ): JSONObject {
            val json = JSONObject()
            json.put("uid", uid)
            json.put("sOldPwd", sOldPwd)
            json.put("sNewPwd", sNewPwd)
            // These two flags are constants. A call with ("u","old","new") therefore produces five
            // keys: three taken from the arguments and these two fixed values on every call.
            json.put("sTxFlag", "NO")
            json.put("sTypeFlag", "postlogin")
            return json
        }

        @Throws(JSONException::class)
        fun resetPasswordJSON(uid: String, new_pwd: String): JSONObject {
            val json = JSONObject()
            json.put("uid", uid)
            json.put("new_pwd", new_pwd)
            return json
        }
    }
}
