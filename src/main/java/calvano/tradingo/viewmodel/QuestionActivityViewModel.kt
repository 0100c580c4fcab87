/*
 * Forwards answer validation and a default login to ValidateAnswerUseCase and returns its
 * LiveData<AuthResponse> unchanged. The names differ across the call, since validateMyQuestion
 * calls validateMyAnswer and defaultLogin calls defaultLogoin, so trace by the use case names.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.ValidateAnswerUseCase
import calvano.tradingo.model.AuthResponse

class QuestionActivityViewModel : ViewModel() {

    fun validateMyQuestion(
        con: Context,
        userid: String,
        Count: String,
        asString: String,
        isString: String,
    ): LiveData<AuthResponse> {
        return ValidateAnswerUseCase.validateMyAnswer(con, userid, Count, asString, isString)
    }

    fun defaultLogin(
        con: Context,
        userid: String,
    ): LiveData<AuthResponse> {
        return ValidateAnswerUseCase.defaultLogoin(con, userid)
    }

}
