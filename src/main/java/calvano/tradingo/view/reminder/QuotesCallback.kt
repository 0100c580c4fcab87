package calvano.tradingo.view.reminder

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import android.widget.TextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.Log

/**
 * Retrofit callback for a quotes request. The payload arrives encrypted in the data field and is
 * decoded before being parsed into QuotesResponse, whose last traded price is shown in extraTextView.
 */
class QuotesCallback(private val gson: Gson, private val extraTextView: TextView) : Callback<AuthResponse> {
    override fun onResponse(
        call: Call<AuthResponse>,
        response: Response<AuthResponse>
    ) {
        // Proceeds only on HTTP 200 with status "OK" and a non-null data field; anything else is
        // silently ignored.
        if (response.code() == 200 && response.body()
                ?.status.equals("OK") && response.body()?.data != null
        ) {
            val decrypt: String = AesKotlin.decrypt(response.body()?.data.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("WatchlistQuotes", decrypt)
            val quotesResponse: QuotesResponse = gson.fromJson(
                AppConfig.getJSON_FromEncryptedString(
                    response.body()?.data.toString()
                ).toString(), QuotesResponse::class.java

            )
            extraTextView.text = quotesResponse.ltp
        }
    }

    override fun onFailure(
        call: Call<AuthResponse>,
        t: Throwable
    ) {
        // Failures are only logged; nothing is shown to the user.
        Log.e("quotesDetail", "Error")
    }
}
