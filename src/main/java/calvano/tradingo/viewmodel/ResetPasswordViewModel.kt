/*
 * Wraps ResetPasswordUseCase for changing a password and for the login calls used around it,
 * returning the use case's LiveData<AuthResponse> as is.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import org.json.JSONException

import calvano.tradingo.domain.ResetPasswordUseCase
import calvano.tradingo.model.AuthResponse

class ResetPasswordViewModel : ViewModel() {

    @Throws(Exception::class)
    fun resetPassword(
        con: Context,
        uid: String,
        new_pwd: String,
    ): LiveData<AuthResponse> {
        // Three arguments select the resetPasswordFormatRequest overload that takes only the new
        // password.
        return ResetPasswordUseCase.resetPasswordFormatRequest(con, uid, new_pwd)
    }

    fun resetPassword2(
        con: Context,
        uid: String,
        sOldPwd: String,
        sNewPwd: String,
    ): LiveData<AuthResponse> {
        // This calls the same use case name as resetPassword, but four arguments choose the
        // overload that also carries the old password.
        return ResetPasswordUseCase.resetPasswordFormatRequest(con, uid, sOldPwd, sNewPwd)
    }

    fun loginByPass(
        con: Context,
        user:String,
        userSessionId: String,
    ): LiveData<AuthResponse> {
        return ResetPasswordUseCase.loginByPass(con, user, userSessionId)
    }

    @Throws(JSONException::class)
    fun loginByPass_mobilelogin(
        con: Context,
        uid: String,
        imei: String,
        apkVersion: String,
        loginDevice: String,
        Source: String,
    ): LiveData<AuthResponse> {
        // imei, apkVersion, loginDevice and Source are passed through without validation.
        return ResetPasswordUseCase.loginByPass_mobilelogin(con,
            uid,
            imei,
            apkVersion,
            loginDevice,
            Source)
    }
}
