/*
 * Handles a quotes response. On success it decrypts the data, parses it into QuotesResponse and
 * hands the last traded price, with the exchange, token and position, to the sidebar's
 * getMarketWatchData. On a "NOT OK" status it runs the session logout check and shows the error
 * message.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref

import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.AppUtils

class QuotesObserver<T>(
    val sidebar: SearchActivityForSidebar,
    private val exchangeName: Ref.ObjectRef<String>,
    private val token: String,
    private val position: Int
) :
    Observer<AuthResponse> {

    override fun onChanged(authResponse: AuthResponse?) {
        // A null response has a null status, which does not equal "NOT OK", so it takes the
        // success branch.
        if (authResponse?.status.equals("NOT OK")) {
            AppConfig.checkSessionForLogout(sidebar)
            Log.e("UnblockUser", authResponse?.errorMessage.toString())
            AppUtils.showErrorDialog(
                sidebar, authResponse?.errorMessage.toString()
            )
        } else {
            Log.e(
                "QuotesResponse",
                AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString())
                    .toString()
            )
            val quotesObj = Gson().fromJson(
                AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString())
                    .toString(),
                QuotesResponse::class.java
            )
            // exchangeName.element is read only when the coroutine runs on the main thread, so it
            // sees the value held then rather than when the observer was made.
            GlobalScope.launch(Dispatchers.Main) {
                sidebar.getMarketWatchData(
                    exchangeName.element,
                    token,
                    position,
                    quotesObj.lTP
                )
            }
        }
    }
}
