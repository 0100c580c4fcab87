/*
 * Turns an encrypted holdings response into the holdings screen's list, totals header and live
 * price subscription. A "NOT OK" status runs the session check and shows the empty view. Otherwise
 * the data is decrypted and parsed, and each holding row gets an NSE or BSE token and adds to
 * running sums of market value, profit and loss, and cost. The activity's lists are cleared before
 * the loop, so each emission replaces the last one. After the loop the joined tokens go to the
 * websocket, the list is built or re-sorted, and the formatted totals are written.
 */
package calvano.tradingo.view.holdinglist

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import me.grantland.widget.AutofitTextView

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.adapter.HoldingListAdapter
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Works on the activity's views and public lists directly, so it has to be delivered on the main
 * thread like any view update.
 */
internal class HoldingResponseObserver(private val activity: holdinglistactivity):
    Observer<AuthResponse> {

    override fun onChanged(response: AuthResponse?) {
        // A null response has a null status, so it does not match here and goes to the parsing
        // branch.
        if (response?.status == "NOT OK") {
            AppConfig.checkSessionForLogout(activity)
            activity.findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility = View.GONE
            activity.findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
            // skeleton is non-null-asserted, so the activity must have set it before the first
            // emission or this throws.
            activity.skeleton!!.showOriginal()
            activity.findViewById<RecyclerView>(R.id.holdingListView).visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.VISIBLE
            Log.e("Holding Error>>>>", response?.errorMessage.toString())
            activity.findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE
            activity.findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle).text = activity.holdingEmptyString
            activity.findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle).text = activity.holdingEmptySubString
        } else {
            Log.e("AuthResponseHolding",  AesKotlin.decrypt(response?.data.toString(),
                AppConfig.ENCRYPTION_KEY)
            )
            // A decrypted payload that is not valid JSON throws JSONException, and nothing here
            // catches it.
            val holdingResponse = JSONObject(AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))
            // Fails if the totals object is missing from the response
            holdingResponse.getJSONObject("Totalval")
            val dataArray = holdingResponse.getJSONArray("HoldingVal")
            // All four lists are cleared together so that holdingValList, scripTokesList,
            // netListHolding and pnlListHolding each get one entry per row, in row order.
            activity.holdingValList.clear()
            activity.scripTokesList.clear()
            var pnlTotalPercentage = 0.0f
            activity.netListHolding.clear()
            activity.pnlListHolding.clear()
            if (dataArray.length() > 0) {
                activity.findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
                activity.findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility = View.GONE
                activity.skeleton!!.showOriginal()
                activity.findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.VISIBLE
                var exchangeToken = ""
                var sumOfNets = 0.0
                var sumOfPnl = 0.0
                var pnlSumOfTotal = 0.0
                for (index in 0 until dataArray.length()) {
                    val dataObj: JSONObject = dataArray.getJSONObject(index)
                    Log.e("Holding Obj-$index", dataObj.toString())
                    val nseHoldingValue = dataObj.getString("NSEHOldingValue").toDouble()
                    val bseHoldingValue = dataObj.getString("BSEHOldingValue").toDouble()
                    // index and FeedToken are put into the JSON before Gson maps the object, so
                    // they are part of what gets mapped.
                    dataObj.put("index", index.toString())
                    if (nseHoldingValue > bseHoldingValue) {
                        dataObj.put("FeedToken", dataObj.getString("Token1"))
                    } else {
                        dataObj.put("FeedToken", dataObj.getString("Token2"))
                    }
                    activity.holdingValList.add(Gson().fromJson(dataObj.toString(), HoldingVal::class.java))
                    // Commas are stripped as thousands separators before toInt. For example,
                    // Holdqty "1,200", Btst "50" and Usedqty "100" give holdingQty 1250 and
                    // availableQty 1150. A decimal quantity would throw.
                    val holdingQty =
                        dataObj.getString("Holdqty").replace(",", "").toInt() + dataObj.getString("Btst").replace(",", "")
                            .toInt()
                    val availableQty = holdingQty - dataObj.getString("Usedqty").replace(",", "").toInt()
                    // Market value is Ltp times available quantity. For example, Ltp 10.5 and 1150
                    // shares give 12075.0.
                    val netValue = dataObj.getString("Ltp").replace(",", "").toDouble() * availableQty.toDouble()
                    sumOfNets += netValue
                    // Unrealised profit is (Ltp − Price) × quantity. For example, Price 10.0 gives
                    // 0.5 × 1150 = 575.0.
                    val pnlTotal = (dataObj.getString("Ltp").replace(",", "").toDouble() - dataObj.getString("Price").replace(",", "").toDouble()) * availableQty.toDouble()
                    sumOfPnl += pnlTotal
                    activity.netListHolding.add(netValue)
                    // This is the same formula in Float. Its running sum only chooses the colour
                    // of the P&L fields below.
                    val pnlPercentage =
                        (dataObj.getString("Ltp").replace(",", "").toFloat() - dataObj.getString("Price").replace(",", "").toFloat()) * availableQty.toFloat()
                    pnlTotalPercentage += pnlPercentage
                    activity.pnlListHolding.add(pnlTotal)
                    // Cost basis is Price times quantity, for example 10.0 × 1150 = 11500. Summed
                    // into pnlSumOfTotal, it becomes the denominator of the percentage.
                    val equityVal = dataObj.getString("Price").replace(",", "").toFloat() * availableQty.toFloat()
                    Log.e("Equ" + index.toString(), dataObj.getString("Price") + "*" + availableQty)
                    Log.e("Equ" + index.toString(), equityVal.toString())
                    pnlSumOfTotal += equityVal
                    // The subscription string joins "Exch|Token" entries with "&".
                    // Uses the same NSE/BSE choice as FeedToken, so scripTokesList lines up index
                    // for index with holdingValList.
                    if (nseHoldingValue > bseHoldingValue) {
                        exchangeToken = if (exchangeToken.isNotEmpty()) {
                            "$exchangeToken&" + dataObj.getString("Exch1") + "|" + dataObj.getString("Token1")
                        } else {
                            (dataObj.getString("Exch1") + "|" +
                                    dataObj.getString("Token1"))
                        }
                        activity.scripTokesList.add(dataObj.getString("Token1"))
                    } else {
                        exchangeToken = if (exchangeToken.isNotEmpty()) {
                            "$exchangeToken&" + dataObj.getString("Exch2") + "|" + dataObj.getString("Token2")
                        } else {
                            (dataObj.getString("Exch2") + "|" +
                                    dataObj.getString("Token2"))
                        }
                        activity.scripTokesList.add(dataObj.getString("Token2"))
                    }
                }
                // Zero counts as non-negative and gets lightColor; only a negative sum turns the
                // fields sell_color.
                if (pnlTotalPercentage < 0) {
                    activity.findViewById<AutofitTextView>(R.id.topBookedPNL)
                        .setTextColor(activity.resources.getColor(R.color.sell_color))
                    activity.findViewById<AutofitTextView>(R.id.topBookedPNLPercentage)
                        .setTextColor(activity.resources.getColor(R.color.sell_color))
                } else {
                    activity.findViewById<AutofitTextView>(R.id.topBookedPNL)
                        .setTextColor(activity.resources.getColor(R.color.lightColor))
                    activity.findViewById<AutofitTextView>(R.id.topBookedPNLPercentage)
                        .setTextColor(activity.resources.getColor(R.color.lightColor))
                }
                Log.e("AuthResponseHolding", exchangeToken)
                // The whole "&"-joined token string is passed in a single call, with the session
                // id and user id read from shared preferences.
                WebsocketClient.connect_to_server(activity, exchangeToken,
                    MyPref.getValueFromSharedPrefrence(activity, "userSessionId"),
                    MyPref.getValueFromSharedPrefrence(activity, "userid"))
                Log.e("HoldingListSize", activity.holdingValList.size.toString() + "")
                if (activity.holdingValList.size > 0) {
                    activity.findViewById<LinearLayout>(R.id.pledgeBtn).visibility = View.VISIBLE
                    // The stored sort id is a string, and an empty string means no sort was saved,
                    // which leaves the response order.
                    val bestPosition = MyPref.getValueFromSharedPrefrence(activity,"holdingSortId")
                    if(bestPosition!="") {
                        // toInt throws if the stored value is not an integer.
                        activity.selectedPosition = bestPosition.toInt()
                        activity.sortHoldingByPosition()
                        activity.findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE
                    } else {
                        activity.findViewById<RecyclerView>(R.id.holdingListView).layoutManager =
                            LinearLayoutManager(activity)
                        // A new adapter is made on each emission, wrapping the activity's own
                        // holdingValList rather than a copy taken here.
                        activity.holdingListAdapter = HoldingListAdapter(activity.holdingValList, activity)
                        activity.findViewById<RecyclerView>(R.id.holdingListView).adapter = activity.holdingListAdapter
                        activity.findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE
                    }
                } else {
                    activity.findViewById<RecyclerView>(R.id.holdingListView).visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.VISIBLE
                    activity.findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle).text = activity.holdingEmptyString
                    activity.findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle).text = activity.holdingEmptySubString
                }
                // Percentage = (market value − |cost|) / cost × 100. For example, (12075 − 11500)
                // / 11500 × 100 = 5.0. Cost passes through Float here before the Double division.
                var quantityPercentage =
                    ((sumOfNets - Math.abs(pnlSumOfTotal.toFloat())) / pnlSumOfTotal.toFloat()) * 100
                // A zero cost gives an infinite or NaN result, which is shown as 0.00%.
                quantityPercentage =
                    if (quantityPercentage.isInfinite() || quantityPercentage.isNaN()) 0.0 else quantityPercentage
                // A total whose string is exactly "0.0" shows "0.0". Values below 1, negatives
                // included, get two decimals, and larger ones go through AppUtils.myFormatter.
                if (sumOfNets.toString() != "" && sumOfNets.toString().isNotEmpty() && sumOfNets.toString() != "0.0" && sumOfNets.toString() != "0.00") {
                    if (sumOfNets.toFloat() < 1) {
                        activity.findViewById<AutofitTextView>(R.id.totalHoldings).text = String.format("%.2f", sumOfNets)
                    } else {
                        activity.findViewById<AutofitTextView>(R.id.totalHoldings).text = AppUtils.myFormatter.format(sumOfNets)
                    }
                } else {
                    activity.findViewById<AutofitTextView>(R.id.totalHoldings).text = "0.0"
                }
                if (sumOfPnl.toString() != "" && sumOfPnl.toString().isNotEmpty() && sumOfPnl.toString() != "0.0" && sumOfPnl.toString() != "0.00") {
                    // A negative P&L is formatted to plain two decimals; zero or positive values
                    // use myFormatter.
                    if (sumOfPnl.toFloat() < 0) {
                        activity.findViewById<AutofitTextView>(R.id.topBookedPNL).text = String.format("%.2f", sumOfPnl)
                    } else {
                        activity.findViewById<AutofitTextView>(R.id.topBookedPNL).text = AppUtils.myFormatter.format(sumOfPnl)
                    }
                } else {
                    activity.findViewById<AutofitTextView>(R.id.topBookedPNL).text = "0.0"
                }
                // String.format uses the default locale, so the decimal separator follows the
                // device setting, for example "5.00%".
                activity.findViewById<AutofitTextView>(R.id.topBookedPNLPercentage).text = String.format("%.2f", quantityPercentage) + "%"
            } else {
                // An empty holdings array hides the loading skeletons, the totals header and the
                // list, and shows the empty view.
                activity.findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
                activity.findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility = View.GONE
                activity.skeleton!!.showOriginal()
                activity.findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.holdingListView).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.VISIBLE
                activity.findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle).text = activity.holdingEmptyString
                activity.findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle).text = activity.holdingEmptySubString
            }
        }
    }
}
