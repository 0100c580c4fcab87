/*
 * Forwards SMS sending to UtilUseCase and returns a LiveData<String>, not a parsed model.
 */
package calvano.tradingo.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import org.json.JSONException
import calvano.tradingo.domain.UtilUseCase

class UtilViewModel : ViewModel() {
    @Throws(JSONException::class)
    fun sendSMS(
        con: Context, feedid: String, username: String, password: String,
        To: String, Text: String, time: String, senderid: String
    ): LiveData<String> {
        // Credentials, recipient, text, time and sender ID pass through in declared order.
        // JSONException is declared only for Java callers.
        return UtilUseCase.sendSMS(con, feedid, username, password, To, Text, time, senderid)
    }
}
