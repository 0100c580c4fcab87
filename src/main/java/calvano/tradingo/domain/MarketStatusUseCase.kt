/*
 * Sends market status and exchange message queries through a new MarketStatusRepository on every
 * call and returns its nullable LiveData of AuthResponse.
 */
package calvano.tradingo.domain

import android.content.Context
import androidx.lifecycle.LiveData
import org.json.JSONObject
import calvano.tradingo.data.repository.MarketStatusRepository
import calvano.tradingo.model.AuthResponse

class MarketStatusUseCase {

    companion object {
        fun getMarketStatus(con: Context, uid: String, exchange: String): LiveData<AuthResponse>? {
            return   MarketStatusRepository().getMarketStatus(con, JSONObject().apply {
                put("uid",uid)
                put("Exchange",exchange)
            })
        }

        fun getExchangeMessages(
            con: Context,
            uid: String,
            exch: String,
            itemCount: String
        ): LiveData<AuthResponse>? {
            return MarketStatusRepository().getExchangeMessages(con, JSONObject().apply {
                put("uid",uid)
                // The exchange key here is Exch, not Exchange as in getMarketStatus, and itemCount
                // is sent as a string rather than a number.
                put("Exch",exch)
                put("itemCount",itemCount)
            })
        }
    }
}
