/*
 * Checks whether a user exists, validates a password and updates a device id, each by building a
 * small JSON body and passing it to a new UserLoginRepository. The results are nullable LiveData
 * of AuthResponse, so callers must handle a null return. None of these functions are suspend
 * functions.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import org.json.JSONObject
import calvano.tradingo.data.repository.UserLoginRepository
import calvano.tradingo.model.AuthResponse

class LoginResponseUseCase {



    companion object {
        fun CheckUserAvailablility(con: Context, userID: String): LiveData<AuthResponse>? {
            return UserLoginRepository().checkUserAvailablity(
                con,
                JSONObject().apply {
                    put("userId", userID)
                }
            )
        }


        fun validateUserPassword(
            con: Context,
            userId: String,
            password: String
        ): LiveData<AuthResponse>? {
            return UserLoginRepository().validateUserPassword(
                con,
                JSONObject().apply {
                    put("userId", userId)
                    put("password", password)
                }
            )
        }

        fun updateDeviceId(
            con: Context,
            userId: String,
            deviceId: String
        ): LiveData<AuthResponse>? {
            return UserLoginRepository().updateDeviceId(
                con,
                JSONObject().apply {
                    // The two calls above send the key userId, but this body uses UserId and
                    // DeviceId with capital first letters. Only this body is logged.
                    put("UserId", userId)
                    put("DeviceId", deviceId)
                }.also {
                    Log.e("JSON",it.toString())
                }
            )
        }
    }
}
