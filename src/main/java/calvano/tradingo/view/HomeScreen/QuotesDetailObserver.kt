/*
 * Handles the quotes-detail reply. A "NOT OK" status is only logged. Otherwise AppConfig turns the
 * encrypted data into JSON, Gson parses it into a QuotesResponse kept on the fragment as
 * quotesAPIResponse, and its exchFeedTime is split into date and time for the bottom sheet.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import android.view.View

import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView

import androidx.lifecycle.Observer

internal class QuotesDetailObserver(private val fragment: Dashboard_Fragment) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        // A null response fails this test and falls into the parse path, where
        // response?.data.toString() yields the text "null".
        if (response?.status == "NOT OK") {
            Log.e("UnblockUser", response?.errorMessage.toString())
        } else {
            Log.e("QuotesResponse", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
            val gson = Gson()
            val quotesResponse = gson.fromJson(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString(), QuotesResponse::class.java)
            // A second decode and parse gives the fragment its own QuotesResponse object, separate
            // from the local one read below.
            fragment.quotesAPIResponse = gson.fromJson(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString(), QuotesResponse::class.java)

            // Feed time is "date time"; show each part in the bottom sheet
            if (quotesResponse.exchFeedTime.contains(" ") && quotesResponse.exchFeedTime.split(" ").size >= 2) {
                // The bottom sheet must be present in the activity's view tree, or the
                // findViewById calls on it fail.
                val layout = fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                val bottomSheetDate: FiraSans_TextView = layout.findViewById(R.id.bottomSheetDate)
                bottomSheetDate.text = quotesResponse.exchFeedTime.split(" ")[0]

                val layout2 = fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                val bottomSheetTime: FiraSans_TextView = layout2.findViewById(R.id.bottomSheetTime)
                // For a feed time "D T X", the sheet shows D and T; parts after the second are
                // ignored.
                bottomSheetTime.text = quotesResponse.exchFeedTime.split(" ")[1]

            }
        }
    }
}
