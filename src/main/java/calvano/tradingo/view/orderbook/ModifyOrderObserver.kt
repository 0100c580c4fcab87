/*
 * Handles the modify-order response. A "NOT OK" status opens an error dialog. Otherwise AppConfig
 * turns the encrypted data into JSON, and its "stat" field picks either a success toast or a toast
 * with the server's "Emsg" text. That non-error branch and the catch block both end by reloading
 * the whole order list through getOrdersList("All").
 */
package calvano.tradingo.view.orderbook

import android.widget.Toast

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log

class ModifyOrderObserver(private val outer: orderbook) : Observer<AuthResponse> {
    override fun onChanged(t: AuthResponse?) {
        try {


            // A null response also goes to the else branch, because Kotlin's equals on a null
            // String? returns false here.
            if (t?.status.equals("NOT OK")) {
                AppUtils.showErrorDialog(outer, t?.errorMessage.toString())
            } else {


                Log.e(
                    "ModifyOrder",
                    AppConfig.getJSON_FromEncryptedString(t?.data.toString()).toString()
                )


                val jsonObj = AppConfig.getJSON_FromEncryptedString(t?.data.toString())
                // The "Ok" match is case-sensitive. getString throws when "stat" or "Emsg" is
                // missing, and the catch below then shows that message and still refreshes the
                // list.
                if(jsonObj.getString("stat")=="Ok") {
                    Toast.makeText(
                        outer,

                        "Your order has been successfully modified",

                        Toast.LENGTH_SHORT
                    ).show()
                }

                else{
                    Toast.makeText(
                        outer,
                         jsonObj.getString("Emsg") ,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                GlobalScope.launch(Dispatchers.Main) {
                    outer.getOrdersList("All")
                }

            }

        } catch (ex: Exception) {
            Log.e("ModifyOrder", ex.toString())
            AppUtils.showErrorDialog(outer, ex.message.toString())
            GlobalScope.launch(Dispatchers.Main) {
                outer.getOrdersList("All")
            }

        }

    }
}
