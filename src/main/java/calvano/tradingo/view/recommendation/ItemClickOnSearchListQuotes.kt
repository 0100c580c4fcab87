/*
 * Loads the quote for a tapped search result and writes it into the recommendation screen's bottom
 * sheet. The row index in pos picks the exchange name and scrip token from the activity's data,
 * and the view model returns a LiveData that the activity observes. A response whose status is not
 * "NOT OK" is decoded through AppConfig into JSON, parsed as a QuotesResponse, and used to fill
 * the feed date and time, the last traded price, the caller's title view and a coloured change
 * line.
 */
package calvano.tradingo.view.recommendation

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlin.jvm.internal.Ref

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.WatchListActivityViewModel

    /**
     * pos is read once, when the request is built, but title is read from its Ref inside the
     * observer, so it targets whatever view the holder has when a response arrives.
     */
    suspend fun recmmendatin_activity.itemClickOnSearchListQuotes(
        watchListViewModel: WatchListActivityViewModel,
        pos: Ref.IntRef,
        title: Ref.ObjectRef<TextView>
    ) {
        watchListViewModel.getQuotesDetail(
            this,
            MyPref.getValueFromSharedPrefrence(this, "userid"),
            data.getJSONObject(pos.element).getString("exchangeName").toString(),
            data.getJSONObject(pos.element).getString("scripToken").toString(),
        ).observe(this, Observer<AuthResponse> {
            // A failure only logs its message, and the bottom sheet keeps its earlier values.
            if (it?.status.equals("NOT OK")) {
                Log.e("UnblockUser", it?.errorMessage.toString())
            } else {

                Log.e(
                    "QuotesResponse", AppConfig.getJSON_FromEncryptedString(it?.data.toString())
                        .toString()
                )
                val response = Gson().fromJson(
                    AppConfig.getJSON_FromEncryptedString(it?.data.toString()).toString(),
                    QuotesResponse::class.java
                )

                // Feed time arrives as "<date> <time>"
                if (response.exchFeedTime.contains(" ") && response.exchFeedTime.split(" ").size >= 2) {
                    // A feed time "A B" puts A in the date field and B in the time field; a value
                    // with no space leaves both fields unchanged.
                    findViewById<View>(R.id.bottomSheetDialogRecommendation)
                        .findViewById<FiraSans_TextView>(R.id.bottomSheetDate).text =
                        response.exchFeedTime.split(" ")[0]
                    findViewById<View>(R.id.bottomSheetDialogRecommendation)
                        .findViewById<FiraSans_TextView>(R.id.bottomSheetTime).text =
                        response.exchFeedTime.split(" ")[1]
                }

                findViewById<View>(R.id.bottomSheetDialogRecommendation)
                    .findViewById<FiraSans_TextView>(R.id.lastTradePrice).text =
                    response.ltp
                try {
                    // Any error here is swallowed so the change line below is still filled.
                    title.element?.text = ("" + response.ltp)
                } catch (e: java.lang.Exception) {
                }

                val lastTradePrice2 =
                    findViewById<View>(R.id.bottomSheetDialogRecommendation).findViewById<View>(
                        calvano.tradingo.justrade.R.id.lastTradePrice2
                    ) as TextView
                var sign: String = ""

                // An empty ltp or prvClose leaves the change line as it was, and so does a value
                // that fails to parse, because both are parsed before any colour is set.
                if (response.ltp.length > 0 && response.prvClose.length > 0) {
                    try {
                        // Only a rise gets a "+"; a fall shows no added sign, since the formatted
                        // difference already carries its minus.
                        sign = if (response.ltp.toFloat() > response.prvClose.toFloat()) {
                            lastTradePrice2.setTextColor(Color.parseColor("#21CE99"))
                            "+"
                        } else if (response.ltp.toFloat() == response.prvClose.toFloat()) {
                            lastTradePrice2.setTextColor(resources.getColor(R.color.topBarTextColor))
                            ""
                        } else {
                            lastTradePrice2.setTextColor(Color.parseColor("#EF534E"))
                            ""
                        }
                        val perChange = response.perChange.toString()
                        val change =
                            String.format(
                                "%.2f",
                                (response.ltp.toFloat() - response.prvClose.toFloat())
                            )
                        // With ltp "105.5" and prvClose "100" the difference formats as 5.50, so a
                        // perChange reading 5.5 gives "+5.50 (+5.5% )".
                        lastTradePrice2.setText("$sign${change} (" + "$sign${perChange}% )")
                    } catch (e: java.lang.Exception) {
                    }

                }


            }
        })


    }
