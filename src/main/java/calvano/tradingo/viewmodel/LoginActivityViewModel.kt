/*
 * Forwards the two login checks, one by user ID alone and one by ID with password, to
 * LoginResponseUseCase and returns its LiveData.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.LoginResponseUseCase
import calvano.tradingo.model.AuthResponse

class LoginActivityViewModel : ViewModel() {

    /**
     * Both methods return a nullable LiveData, so callers must handle null before observing.
     */
    fun getUserAvailablity(con: Context, userId: String): LiveData<AuthResponse>? {
        return LoginResponseUseCase.CheckUserAvailablility(con, userId)
    }

    fun validateUserPassword(con: Context, userId: String, password: String): LiveData<AuthResponse>? {
        return LoginResponseUseCase.validateUserPassword(con, userId, password)
    }
}
