/*
 * Turns the notification list response into entries on the notification activity and then shows
 * them. The observer reads the JSON body, skips entries whose researchType is "Ipo", and appends
 * the rest that pass activity.filterPosition to the activity's orderType and notificationObject
 * lists, which are kept in step. For the "All" and "OrderRelated" filters it then starts an
 * order-push request and hands itself to OrderPushObserver, which adds more entries and shows the
 * list. Otherwise it builds the adapter and hides the skeleton views itself, so the adapter is
 * only built once all appends are done.
 */
package calvano.tradingo.view.notification

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView

import androidx.lifecycle.Observer

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.R

internal class NotificationDataObserver(val activity: notification_activity, private val userId:String) : Observer<ResponseBody> {
    override fun onChanged(responseBody: ResponseBody?) {
        if (responseBody != null) {
            // The body can be read only once, so its text is kept for parsing here.
            val body = responseBody.string()
            // This parse and the isError read sit outside the try below, so malformed JSON or a
            // missing isError key throws out of onChanged.
            val jsonResponse = JSONObject(body)
            if (jsonResponse.getBoolean("isError")) {
                Log.e("getAllPush", jsonResponse.getString("message"))
            } else {
                try {
                    val jsonResult = jsonResponse.getJSONObject("result")
                    Log.e("getAllPush", jsonResult.getJSONArray("datas").toString())
                    val getPushDataArray = jsonResult.getJSONArray("datas")
                    for (j in 0 until getPushDataArray.length()) {
                        var notificationData = getPushDataArray.getJSONObject(j)
                        Log.e("getAllPush", notificationData.toString())
                        // IPO notifications are not listed here
                        if(notificationData.getString("researchType")!="Ipo") {
                            // Filter cases: "All" keeps every non-Ipo entry, and "Order" keeps
                            // both "Order" and "FollowUp" entries. Any other value keeps only an
                            // exact researchType match. For example, with filter "Order", the
                            // types [Order, FollowUp, Research] keep the first two.
                            if (activity.filterPosition == "All") {
                                // The type and its JSON text are appended together, so index i in
                                // orderType describes index i in notificationObject.
                                activity.orderType.add(notificationData.getString("researchType"))
                                activity.notificationObject.add(notificationData.toString())
                            } else if (activity.filterPosition == "Order" && notificationData.getString("researchType") == "Order") {
                                activity.orderType.add(notificationData.getString("researchType"))
                                activity.notificationObject.add(notificationData.toString())
                                Log.e("FilterType1",activity.filterPosition)
                                Log.e("FilterType1",notificationData.getString("researchType"))
                            } else if (activity.filterPosition == "Order" && notificationData.getString("researchType") == "FollowUp") {
                                activity.orderType.add(notificationData.getString("researchType"))
                                activity.notificationObject.add(notificationData.toString())
                                Log.e("FilterType1",activity.filterPosition)
                                Log.e("FilterType1",notificationData.getString("researchType"))
                            } else if (activity.filterPosition == notificationData.getString("researchType")) {
                                activity.orderType.add(notificationData.getString("researchType"))
                                activity.notificationObject.add(notificationData.toString())
                                Log.e("FilterType2",activity.filterPosition)
                                Log.e("FilterType2",notificationData.getString("researchType"))
                            }
                        }
                    }
                    // Order push notifications are appended before the list is shown
                    if(activity.filterPosition=="All"||activity.filterPosition=="OrderRelated") {
                        // Passing this observer lets OrderPushObserver reach the same activity and
                        // its lists. The skeleton is hidden there, not here.
                        activity.notificationViewModel.GetOrderPushNotificationInformation(
                            activity, userId, "1", "200"
                        ).observe(activity, OrderPushObserver(this@NotificationDataObserver))
                    }
                    else {
                        // The adapter is built from the activity's lists after the loop has filled
                        // them.
                        activity.findViewById<ListView>(R.id.listViewNotifiction).setAdapter(
                            notification_activity.notificationAdapter(activity, activity.notificationObject,activity.orderType, activity)
                        )
                        activity.findViewById<LinearLayout>(R.id.skeltonViewNotification).visibility =
                            View.GONE
                        activity.findViewById<View>(R.id.notification_screen_skeltonView).visibility =
                            View.GONE
                        activity.findViewById<ListView>(R.id.listViewNotifiction).visibility =
                            View.VISIBLE
                        activity.skeleton.showOriginal()
                    }
                } catch (e: JSONException) {
                    // On a JSON or other failure in this block, no adapter is set and the skeleton
                    // views stay visible.
                    Log.e("AllNotificatioon",e.message!!)
                } catch (e: Exception) {

                }
            }
        }
    }
}
