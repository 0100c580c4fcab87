/*
 * Appends each recommended scrip from dataArray to the fragment's scripForSubscribe field as
 * segment|token pairs joined by "&", extending whatever the field already holds.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import org.json.JSONArray
import calvano.tradingo.utils.AppUtils

/**
 * Extension method of Dashboard_Fragment
 */
fun Dashboard_Fragment.addRecommendedScrips(dataArray: JSONArray) {

    for (i in 0 until dataArray.length()){

        val jsonObject = dataArray.getJSONObject(i)
        Log.e("RecommendationObject", jsonObject.toString())
        // Only an empty string starts without a leading "&"; for example, tokens A then B give
        // "seg|A&seg|B".
        if (scripForSubscribe.toString().isEmpty()) {
            scripForSubscribe = "${AppUtils.getExchangeSegmenteByExchangeName(jsonObject.optString(
                "exchangeName")
            )}"+"|"+"${jsonObject.optString(
                "scripToken")}"
        } else {
                // optString yields an empty string for a missing key, so the pair still gets
                // appended.
                scripForSubscribe = scripForSubscribe + "&" + "${AppUtils.getExchangeSegmenteByExchangeName(jsonObject.optString(
                    "exchangeName")
                )}"+"|"+"${jsonObject.optString(
                    "scripToken")}"
        }

    }

    Log.e("dataArrayLenght", dataArray.length().toString())

}
