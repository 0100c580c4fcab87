/*
 * Tallies today's order book for the dashboard. It decrypts the response data into a JSON array
 * and stores the total and per-status counts in the owner's todays* fields. It then writes those
 * counts into the four count TextViews. A "NOT OK" status only logs the error message.
 */
package calvano.tradingo.view.dashboard

import android.util.Log
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView

class TodaysOrderCountObserver(val owner: dashboard) : Observer<AuthResponse> {
    override fun onChanged(t: AuthResponse?) {
        if (t?.status.equals("NOT OK")) {
            Log.e("GetOrderBook", t?.errorMessage.toString())
        } else {
            // The decrypted text, prefixed with "GetOrderBook", is printed to standard output and
            // used nowhere else.
            var decryptedStr = "GetOrderBook" + AesKotlin.decrypt(
                t?.data.toString(),
                AppConfig.ENCRYPTION_KEY
            )
            println(decryptedStr)
            val dateArray = AppConfig.getJSONArray_FromEncryptedString(t?.data.toString())

            val gson = Gson()
            Log.e("ArrayOrderBook", dateArray.toString())
            // The total counts every order row (not the "No Data" row of an empty book). Statuses
            // other than rejected, cancelled, pending or success count toward the total but fall
            // into no bucket.
            owner.todaysTotalOrder = (0 until dateArray.length()).count { dateArray.getJSONObject(it).optString("Emsg") != "No Data" }

            for (pos in 0 until dateArray.length()) {
                val values = dateArray.getJSONObject(pos)
                Log.e("ObjectOrderBook", values.toString())
                // Matching is exact and case-sensitive, and rejected and cancelled share one
                // bucket. For rows with the statuses success, pending, cancelled, rejected and
                // open, the total is 5, executed 1, pending 1 and rejected 2.
                if (values.getString("Status").equals("rejected") || values.getString("Status").equals(
                        "cancelled"
                    )
                ) {
                    // Counts add to whatever the owner's fields already hold; nothing in this
                    // method resets them.
                    owner.todaysRejectedOrder = owner.todaysRejectedOrder + 1
                } else if (values.getString("Status").equals("pending")) {
                    owner.todaysPendingOrder = owner.todaysPendingOrder + 1
                } else if (values.getString("Status").equals("success")) {
                    owner.todaysExecutedOrder = owner.todaysExecutedOrder + 1
                }
            }
            // The total goes to a FiraSans_TextView and the three status counts to
            // Montserrat_TextViews, each found by id on the owner.
            val totalOrderNumber_tv =
                owner.findViewById<FiraSans_TextView>(R.id.totalOrderNumber_tv)
            totalOrderNumber_tv.text = owner.todaysTotalOrder.toString()
            val totalExecutedOrderNumber_tv =
                owner.findViewById<Montserrat_TextView>(R.id.totalExecutedOrderNumber_tv)
            totalExecutedOrderNumber_tv.text = owner.todaysExecutedOrder.toString()
            val totalPendingOrderNumber_tv =
                owner.findViewById<Montserrat_TextView>(R.id.totalPendingOrderNumber_tv)
            totalPendingOrderNumber_tv.text = owner.todaysPendingOrder.toString()
            val totalRejectedOrderNumber_tv =
                owner.findViewById<Montserrat_TextView>(R.id.totalRejectedOrderNumber_tv)
            totalRejectedOrderNumber_tv.text = owner.todaysRejectedOrder.toString()
        }
    }
}
