/*
 * Reacts to each place-order response. A status of NOT OK runs the session check, dismisses
 * whichever order dialogs exist and shows the error message in a snackbar. Any other response,
 * null included, has its data decrypted into JSON. When stat is Ok, the order number from NordNo
 * goes to an OrderDetailFetchRunnable posted 150 ms later, which fetches that order's details on
 * the main dispatcher.
 */
package calvano.tradingo.view.place_order

import android.os.Handler
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer

import com.google.android.material.snackbar.Snackbar
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.Log

internal class PlaceOrderResultObserver<T>
    (val poatn: PlaceOrderActivityTwoNew) : Observer<AuthResponse?> {
    override fun onChanged(response: AuthResponse?) {
        // Kotlin's String?.equals handles null, so a null response or status gives false here and
        // falls to the else branch, where data.toString() yields the text null.
        if (response?.status.equals("NOT OK")) {
            AppConfig.checkSessionForLogout(poatn)
            if (poatn.orderDialogNormal != null){
                poatn.orderDialogNormal!!.dismiss()
            }
            if (poatn.orderDialoBO != null){
                poatn.orderDialoBO!!.dismiss()
            }
            val snackbar = Snackbar.make(
                (poatn.findViewById<View>(R.id.placeOrderTopLayout) as CoordinatorLayout),
                response?.errorMessage.toString(),
                Snackbar.LENGTH_SHORT
            )
            snackbar.show()
            Log.e("PlaceOrderResponse>>>>", response?.errorMessage.toString())
        } else {
            val jsonObject: JSONObject = AppConfig.getJSON_FromEncryptedString(
                response?.data.toString()
            )
            Log.e("PlaceOrderResponse>>>>", jsonObject.toString())
            // getString throws JSONException when stat or NordNo is absent, and this observer has
            // no catch around it.
            if (jsonObject.getString("stat") == "Ok") {
                // Handler() binds to the calling thread's looper; LiveData calls onChanged on the
                // main thread, so the fetch runnable is posted there.
                val handler = Handler()
                val orderNumber = jsonObject.getString("NordNo")
                handler.postDelayed(
                    OrderDetailFetchRunnable(
                        this,
                        orderNumber
                    ), 150
                )
            }
            Log.e(
                "PlaceOrderResponse>>>>",
                AesKotlin.decrypt(
                    response?.data.toString(),
                    AppConfig.ENCRYPTION_KEY
                )
            )
        }
    }
}
