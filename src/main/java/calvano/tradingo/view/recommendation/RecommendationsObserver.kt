/*
 * Reacts to each recommendations response by splitting its result.datas entries into two streams:
 * "Recommendation" items, which pass an exchange filter and feed the main RecyclerView, and
 * "alert" items, whose message, date and order id fill the activity's parallel update lists. The
 * activity's lists, data and the static recommendationAdapter are rebuilt from scratch on every
 * call. One second later, RecommendationScrollRunnable scrolls to the saved position. An error
 * reply instead hides the recommendation title and pager and logs the message.
 */
package calvano.tradingo.view.recommendation

import android.os.Handler
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.Montserrat_TextView

class RecommendationsObserver(var activity: recmmendatin_activity) : Observer<ResponseBody> {
    override fun onChanged(response: ResponseBody?) {
        if (response != null) {
            // string() consumes the body, so each ResponseBody can be parsed only once here.
            val responseData = response.string()
            val mainObj = JSONObject(responseData)
            if (mainObj.getBoolean("isError") == true) {
                activity.findViewById<Montserrat_TextView>(R.id.recommendationTitle).visibility = View.GONE
                activity.findViewById<ViewPager>(R.id.recommendationViewPager).visibility = View.GONE
                Log.e("Recommendations", mainObj.getString("message").toString())

            } else {
                val resultObject = mainObj.getJSONObject("result")
                // The four update lists are cleared together and then appended in lockstep, one
                // entry each per alert, so index i in each refers to the same alert; the image
                // list only ever gets empty strings.
                activity.calvanoUpdateTitleList.clear()
                activity.calvanoUpdateDateList.clear()
                activity.calvanoUpdateImageList.clear()
                activity.calvanoUpdateOrderIdList.clear()
                val filterJsonArray = JSONArray("[]")
                val data = resultObject.getJSONArray("datas")
                for (i in 0 until data.length() step 1) {
                    val dataObj = data.getJSONObject(i)
                    // Entries with any other messageType are dropped; a missing messageType makes
                    // getString throw a JSONException.
                    if (dataObj.getString("messageType") == "Recommendation") {
                        filterJsonArray.put(dataObj)
                    } else if (dataObj.getString("messageType") == "alert") {
                        activity.calvanoUpdateTitleList.add(dataObj.getString("message").toString())
                        activity.calvanoUpdateDateList.add(dataObj.getString("createdOn").toString())
                        activity.calvanoUpdateImageList.add("")
                        activity.calvanoUpdateOrderIdList.add(dataObj.getString("orderId").toString())
                    }
                }
                Log.e("Recommendations", filterJsonArray.toString())
                val filterJsonArrayFinal = JSONArray()
                activity.ltpArrayList.clear()
                activity.data = JSONArray()
                // ltpArrayList gets one empty string per kept recommendation, so it stays the same
                // length as filterJsonArrayFinal. With filter "EQ" and entries on NSE, MCX and
                // BSE, two are kept and ltpArrayList holds two blanks.
                for (i in 0 until filterJsonArray.length() step 1) {
                    val dataObj = filterJsonArray.getJSONObject(i)
                    Log.e("DataObj", dataObj.toString())
                    // A filter text outside ALL, EQ, COM, CUR and FNO keeps nothing, leaving an
                    // empty list.
                    if (activity.filterExchangeText == "ALL") {
                        activity.ltpArrayList.add("")
                        filterJsonArrayFinal.put(dataObj)
                    } else if (activity.filterExchangeText == "EQ") {
                        if (dataObj.getString("exchangeName") == "NSE" || dataObj.getString("exchangeName") == "BSE") {
                            activity.ltpArrayList.add("")
                            filterJsonArrayFinal.put(dataObj)
                        }
                    } else if (activity.filterExchangeText == "COM") {
                        if (dataObj.getString("exchangeName") == "MCX" || dataObj.getString("exchangeName") == "NCDEX") {
                            activity.ltpArrayList.add("")
                            filterJsonArrayFinal.put(dataObj)
                        }
                    } else if (activity.filterExchangeText == "CUR") {
                        if (dataObj.getString("exchangeName") == "CDS" || dataObj.getString("exchangeName") == "BCD") {
                            activity.ltpArrayList.add("")
                            filterJsonArrayFinal.put(dataObj)
                        }
                    } else if (activity.filterExchangeText == "FNO") {
                        if (dataObj.getString("exchangeName") == "NFO" || dataObj.getString("exchangeName") == "BFO") {
                            activity.ltpArrayList.add("")
                            filterJsonArrayFinal.put(dataObj)
                        }
                    }
                }
                activity.data = filterJsonArrayFinal
                // The adapter is stored in a static field on recmmendatin_activity, so code
                // reading that field sees this newest instance.
                recmmendatin_activity.recommendationAdapter = recmmendatin_activity.RecommendationsListAdapterForActivity(filterJsonArrayFinal, activity, activity.position, activity.ltpArrayList, activity)
                activity.findViewById<RecyclerView>(R.id.listviewRecommendations).adapter = recmmendatin_activity.recommendationAdapter
                Handler().postDelayed(
                        RecommendationScrollRunnable(this),
                        1000
                )
            }
        }
    }
}
