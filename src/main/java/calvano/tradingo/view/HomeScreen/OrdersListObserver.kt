/*
 * Observes an order-book response, recomputes the fragment's four order counters from it and shows
 * them in the report views. A null response is ignored and a "NOT OK" status is only logged.
 * Otherwise the data becomes a JSON array, and each object in it is classified by its Status
 * field. The counters live on ReportsFragment, so this observer both resets and fills them on each
 * emission.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView

class OrdersListObserver(private val fragment: ReportsFragment) : Observer<AuthResponse> {
    override fun onChanged(authResponse: AuthResponse?) {
        if (authResponse!=null){
            if (authResponse?.status.equals("NOT OK")) {
                Log.e("GetOrderBook", authResponse?.errorMessage.toString())
            }
            else {
                println("GetOrderBook"+AesKotlin.decrypt(authResponse?.data.toString(), AppConfig.ENCRYPTION_KEY))
                val orderBookArray = AppConfig.getJSONArray_FromEncryptedString(authResponse?.data.toString())
                val gson = Gson()
                Log.e("ArrayOrderBook", orderBookArray.toString())
                // Resetting first keeps counts from an earlier emission from adding up.
                fragment.todaysTotalOrder = 0
                fragment.todaysExecutedOrder = 0
                fragment.todaysPendingOrder = 0
                fragment.todaysRejectedOrder = 0
                // An empty array gives the range 0..-1, so the loop is skipped and all counters
                // stay zero.
                for ( i in 0..orderBookArray.length()-1) {
                    Log.e("ObjectOrderBook", orderBookArray.getJSONObject(i).toString())
                    val orderBookJson = orderBookArray.getJSONObject(i)
                    // Matching is exact and case-sensitive. Each pair (rejected/cancelled,
                    // pending/open, success/complete) fills one bucket, and any other status is
                    // not counted.
                    if (orderBookJson.getString("Status")=="rejected" || orderBookJson.getString("Status")=="cancelled"){
                        fragment.todaysRejectedOrder = fragment.todaysRejectedOrder+1
                    }
                    else if (orderBookJson.getString("Status")=="pending" || orderBookJson.getString("Status")=="open"){
                        fragment.todaysPendingOrder = fragment.todaysPendingOrder+1
                    }
                    else if (orderBookJson.getString("Status")=="success" || orderBookJson.getString("Status")=="complete"){
                        fragment.todaysExecutedOrder = fragment.todaysExecutedOrder+1

                    }
                }
                // The total is the sum of the three buckets, so uncounted statuses are left out;
                // for example, complete, open, rejected and expired give a total of 3.
                fragment.todaysTotalOrder = fragment.todaysRejectedOrder + fragment.todaysPendingOrder + fragment.todaysExecutedOrder
                // Each view is set only when the lookup finds it, but fragment.view itself must be
                // non-null.
                if (fragment.view!!.findViewById<FiraSans_TextView>(R.id.totalOrderNumber_tv)!=null) fragment.view!!.findViewById<FiraSans_TextView>(R.id.totalOrderNumber_tv).setText(fragment.todaysTotalOrder.toString())
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.totalExecutedOrderNumber_tv)!=null) fragment.view!!.findViewById<Montserrat_TextView>(R.id.totalExecutedOrderNumber_tv).setText(fragment.todaysExecutedOrder.toString())
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.totalPendingOrderNumber_tv)!=null) fragment.view!!.findViewById<Montserrat_TextView>(R.id.totalPendingOrderNumber_tv).setText(fragment.todaysPendingOrder.toString())
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.totalRejectedOrderNumber_tv)!=null) fragment.view!!.findViewById<Montserrat_TextView>(R.id.totalRejectedOrderNumber_tv).setText(fragment.todaysRejectedOrder.toString())
            }
        }
    }
}
