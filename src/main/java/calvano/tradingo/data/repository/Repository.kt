/*
 * Declares one operation, forgotPassword, taking a Context and JSON payload and returning
 * AuthResponse LiveData.
 */
package calvano.tradingo.data.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import org.json.JSONObject

import calvano.tradingo.model.AuthResponse

interface  Repository{


        fun forgotPassword( con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse>



}
