/*
 * Handles the HTTP reply that fills one recommendation row's nested order list. On a successful
 * body whose isError flag is false, it reads result.datas, flags the first and last entries,
 * installs a fresh searchItemAdapter on the holder's orderFollowList, and one second later posts
 * ListHeightRunnable to resize that list. Failures and error replies only log and leave the row
 * unchanged.
 */
package calvano.tradingo.view.recommendation

import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BindDataCallback(val holder: recmmendatin_activity.RecommendationsListAdapterForActivity.NameViewHolder) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            // body() is asserted non-null, and string() consumes the stream, so the body can be
            // read only once.
            val responseData = response.body()!!.string()
            val mainObj = JSONObject(responseData)
            Log.e("mainObj", mainObj.toString())
            if (mainObj.getBoolean("isError") != true) {
                Gson()
                val selectedSegmentListData = mainObj.getJSONObject("result").getJSONArray("datas")
                Log.e("mainObj", selectedSegmentListData.length().toString())
                if (selectedSegmentListData.length() > 0) {
                    // Mark the first and the last row of the list
                    val isSelectedArry = BooleanArray(selectedSegmentListData.length())
                    // With one item, first and last are the same index, so only index 0 is set;
                    // with three items, indexes 0 and 2 become true.
                    if (selectedSegmentListData.length() > 1) {
                        isSelectedArry[0] = true
                        isSelectedArry[selectedSegmentListData.length() - 1] = true
                    } else {
                        isSelectedArry[0] = true
                    }
                    Log.e("mainObj", selectedSegmentListData.length().toString())
                    holder.orderFollowList.adapter = null
                    holder.orderFollowList.adapter = recmmendatin_activity.searchItemAdapter(recmmendatin_activity.context, selectedSegmentListData, isSelectedArry)
                    Handler().postDelayed(
                            ListHeightRunnable(this),
                            1000
                    )
                }
            }
        }
    }


    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.e("API", "Error")

    }
}
