/*
 * Offers two ways to start password recovery, each forwarding to ForgotPasswordUseCase and
 * returning its LiveData. forgotPassword sends the user ID, email, PAN and date of birth.
 * forgotPasswordOnSMSEmail sends the same four plus mode and transflag.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.ForgotPasswordUseCase
import calvano.tradingo.model.AuthResponse

class ForgotPasswordViewModel : ViewModel() {

        fun forgotPassword( con: Context,
                            uid: String,
                            email: String,
                            pan: String,
                            dob: String
        ): LiveData<AuthResponse> {
            return ForgotPasswordUseCase.forgotPassword(con, uid, email, pan, dob)
        }

    @Throws(Exception::class)
    fun forgotPasswordOnSMSEmail( con: Context,
                  uid: String,
                  email: String,
                  pan: String,
                  dob: String,
                  mode: String,
                  transflag: String
    ): LiveData<AuthResponse> {
        return ForgotPasswordUseCase.forgotPasswordOnSMSEmail(con, uid, email, pan,dob,mode,transflag)
    }
}
