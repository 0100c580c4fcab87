/*
 * Decrypts the quotes payload carried in an AuthResponse through AppConfig and parses it with Gson
 * into a QuotesResponse. It stores that object on the loader's fragment and writes the feed
 * timestamp's two parts into the bottom sheet's date and time fields. A "NOT OK" status only logs
 * the error message. All the work after that check runs in one try block, so any failure is logged
 * rather than thrown.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import android.view.View

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView

class QuotesObserver(val fragment: QuotesDetailLoader) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        // Any exception stops the update at that point and is logged.
        try {
            // A null response does not match "NOT OK" under Kotlin's null-safe equals, so it goes
            // to the else branch.
            if (response?.status.equals("NOT OK")) {
                Log.e("UnblockUser", response?.errorMessage.toString())
            } else {
                var quotesResponseJson =
                    AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                Log.e("QuotesResponse", quotesResponseJson.toString())

                var quotesResponse =
                    Gson().fromJson(quotesResponseJson.toString(), QuotesResponse::class.java)

                fragment.fragment.quotesAPIResponse =
                    Gson().fromJson(quotesResponseJson.toString(), QuotesResponse::class.java)

                // Both parts must exist. A feed time such as "A B" puts A in the date view and B
                // in the time view, and any further parts are ignored. A null feed time throws
                // here and is caught below.
                if (quotesResponse?.exchFeedTime!!.contains(" ") && quotesResponse?.exchFeedTime!!.split(" ").size >= 2) {
                    fragment.fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen).findViewById<FiraSans_TextView>(R.id.bottomSheetDate).setText(
                        quotesResponse?.exchFeedTime?.split(" ")!![0]
                    )
                    fragment.fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen).findViewById<FiraSans_TextView>(R.id.bottomSheetTime).setText(
                        quotesResponse?.exchFeedTime?.split(" ")!![1]
                    )
                }

            }
        } catch (e: Exception) {
            Log.e("QuotesResponse", "Failed to process quotes response", e)
        }
    }
}
