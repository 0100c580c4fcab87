/*
 * Logs each non-null IPO transaction string unless it equals "NOT OK".
 */
package calvano.tradingo.view.dashboard

import android.util.Log
import androidx.lifecycle.Observer

object IpoTransactionsLogObserver : Observer<String> {
    override fun onChanged(t: String?) {
        if (!t.equals("NOT OK") && t != null) {
            Log.e("IPO Transactions", t.toString())
        }
    }

}
