/*
 * Fetches the quote for one watch-list row and shows its feed date and time in the bottom sheet.
 * The stored userid and the row's exchange and token form the request, and the returned LiveData
 * is observed with the WatchList as lifecycle owner, so updates stop once it is destroyed.
 */
package calvano.tradingo.view.watchlist

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * pos must be a valid index into watchListDataList.
 */
suspend fun WatchList.loadQuotesForItem(pos: Int) {
    watchListViewModel.getQuotesDetail(
        this, MyPref.getValueFromSharedPrefrence(this, "userid"), watchListDataList[pos].exchange,
        watchListDataList[pos].token
    ).observe(this,
        Observer<AuthResponse?> { response ->
            if (response?.status.equals("NOT OK")) {
                Log.e("UnblockUser", response?.errorMessage.toString())
            } else {
                Log.e("QuotesResponse", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
                val quotesResponse = Gson().fromJson(
                    AppConfig.getJSON_FromEncryptedString(
                        response?.data.toString()
                    ).toString(), QuotesResponse::class.java
                )
                // The split needs a space to give two parts: for "a b c" the date is a and the
                // time is b, with c dropped; with no space the sheet is left as it was.
                if (quotesResponse.exchFeedTime.contains(" ") && quotesResponse.exchFeedTime.split(" ").size >= 2) {
                    findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.bottomSheetDate).text =
                        quotesResponse.exchFeedTime.split(" ")[0]
                    findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.bottomSheetTime).text =
                        quotesResponse.exchFeedTime.split(" ")[1]
                }
            }
        })
}
