/*
 * Adds order push notifications to the notification screen and then shows the list. It decodes the
 * encrypted response data into JSON and appends each item of "OrderPushNotificationInfoResponse"
 * to the activity's lists with type "OrderRelated". These items come after the entries
 * NotificationDataObserver added. Whether or not decoding succeeds, it then builds the adapter and
 * replaces the skeleton with the list.
 */
package calvano.tradingo.view.notification

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse

internal class OrderPushObserver(private val observer: NotificationDataObserver) :
    Observer<AuthResponse> {
    override fun onChanged(authResponse: AuthResponse?) {
        try {
            // A null response makes authResponse?.data null, and toString then passes the text
            // "null" to the decoder.
            val json_ = AppConfig.getJSON_FromEncryptedString(
                authResponse?.data.toString()
            )
            Log.e("orderData", json_.getJSONArray("OrderPushNotificationInfoResponse").toString())
            val orderArray = json_.getJSONArray("OrderPushNotificationInfoResponse")
            for (i in 0 until orderArray.length()) {
                val orderObject = orderArray.getJSONObject(i)
                // Each item is tagged "OrderRelated" in orderType, in step with its JSON text in
                // notificationObject.
                observer.activity.orderType.add("OrderRelated")
                observer.activity.notificationObject.add(orderObject.toString())
            }
        }
        catch (e: Exception){
            // If the failure comes partway through the loop, the items appended before it stay in
            // the lists.
            Log.e("orderData", "Failed to process order push data", e)
        }
        // This runs after the try/catch, so the list is shown even when no order items were added.
        observer.activity.findViewById<ListView>(R.id.listViewNotifiction).setAdapter(
            notification_activity.notificationAdapter(observer.activity, observer.activity.notificationObject,observer.activity.orderType,observer.activity)
        )
        observer.activity.findViewById<LinearLayout>(R.id.skeltonViewNotification).visibility =
            View.GONE
        observer.activity.findViewById<View>(R.id.notification_screen_skeltonView).visibility =
            View.GONE
        observer.activity.findViewById<ListView>(R.id.listViewNotifiction).visibility =
            View.VISIBLE
        observer.activity.skeleton.showOriginal()
    }
}
