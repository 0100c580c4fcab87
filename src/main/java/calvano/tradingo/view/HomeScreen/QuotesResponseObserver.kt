/*
 * Handles the quote-detail response for the home screen's bottom sheet. When the status equals NOT
 * OK, only the error message is logged. Otherwise the data string is decrypted to JSON through
 * AppConfig and parsed with Gson into QuotesResponse. The fragment's quotesAPIResponse is set from
 * a second parse of the same text. The date, time and last trade price are then written into text
 * views inside bottomSheetDialogHomeScreen.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView

class QuotesResponseObserver(private val fragment: WatchList_Fragment) :
    Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        try {
            // A null response gives a null status, and Kotlin's null-safe equals then returns
            // false, so null falls into the else branch with data read as the text "null".
            if (response?.status.equals("NOT OK")) {
                Log.e("UnblockUser", response?.errorMessage.toString())
            } else {

                Log.e(
                    "QuotesResponse",
                    AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                        .toString()
                )
                val gson = Gson()
                val quotesResponse = gson.fromJson(
                    AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                        .toString(), QuotesResponse::class.java
                )
                fragment.quotesAPIResponse = gson.fromJson(
                    AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                        .toString(), QuotesResponse::class.java
                )
                // Requiring a space and at least two pieces keeps the [1] index in range. The
                // first piece goes to bottomSheetDate and the second to bottomSheetTime, and any
                // further pieces are ignored.
                if (quotesResponse.exchFeedTime.contains(" ")&&quotesResponse.exchFeedTime.split(" ").size>=2) {
                    fragment.activity!!
                        .findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<FiraSans_TextView>(R.id.bottomSheetDate).text =
                        quotesResponse.exchFeedTime.split(" ")[0]
                    fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<FiraSans_TextView>(R.id.bottomSheetTime).text =
                        quotesResponse.exchFeedTime.split(" ")[1]
                }

                // Set even when the feed time has no space.
                fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.lastTradePrice)
                    .text = quotesResponse.ltp

            }
        } catch (ex: Exception) {
            // Catches decryption, parsing and missing-view failures; fields set before the failure
            // stay updated.
            Log.e("QuotesResponse", ex.toString())

        }
    }
}
