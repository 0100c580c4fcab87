/*
 * Turns each holdings response into the portfolio screen's state. A "NOT OK" status triggers the
 * session check and shows the empty view. Any other status has its data decrypted and parsed as
 * JSON, and each HoldingVal row becomes a HoldingVal object. Each row's net quantity feeds the
 * value, cost and profit totals, and its chosen exchange token is added to a feed subscription
 * string. After the loop the code colours the header, opens the websocket feed, then either
 * reapplies a saved sort or binds a new adapter, and finally fills in the totals. It overwrites
 * the Portfolio's shared lists, skeleton and adapter, clearing the lists first.
 */
package calvano.tradingo.view.HomeScreen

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
 * Bound to one Portfolio, whose view, lists, skeleton, sort position and adapter it writes
 * directly on every emission.
 */
class PortfolioHoldingObserver(val portfolio: Portfolio) : Observer<AuthResponse> {

    override fun onChanged(response: AuthResponse?) {

        // A null response does not equal "NOT OK", so it falls through to the parsing branch.
        if(response?.status.equals("NOT OK")){
            // Error path: passes the activity to the session check, then replaces the loading
            // skeletons, list and dashboard with the empty view and the portfolio's empty-state
            // texts.
            AppConfig.checkSessionForLogout(portfolio.activity!!)

            portfolio.requireView().findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility = View.GONE

            portfolio.requireView().findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
            portfolio.skeleton.showOriginal()

            portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView).visibility = View.GONE

            portfolio.requireView().findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.VISIBLE
            Log.e("Holding Error>>>>","${response?.errorMessage}")

            portfolio.requireView().findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE

            portfolio.requireView().findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle).text = portfolio.holdingEmptyString
            portfolio.requireView().findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle).text = portfolio.holdingEmptySubString

        }else{
            Log.e("AuthResponseHolding", AesKotlin.decrypt("${response?.data}",
            AppConfig.ENCRYPTION_KEY))
            // The response data goes through AesKotlin.decrypt with AppConfig.ENCRYPTION_KEY, and
            // the result must be JSON containing "Totalval" and "HoldingVal"; otherwise
            // getJSONObject or getJSONArray throws.
            val result = JSONObject(AesKotlin.decrypt("${response?.data}",
                AppConfig.ENCRYPTION_KEY))
            result.getJSONObject("Totalval")
            val jsonHoldingVal  = result.getJSONArray("HoldingVal")
            // All four shared lists are cleared before rebuilding, so a repeated emission replaces
            // rows instead of appending duplicates; each fully processed row adds one entry to
            // every list.
            portfolio.holdingValList.clear()
            portfolio.scripTokesList.clear()
            // Running sums: market value (Ltp × qty), a Float copy of profit used only for the
            // header colour, Double profit, and cost (Price × qty).
            var totalProfitLossHolding = 0.0
            var totalProfitLossHoldingChange = 0F
            var totalPnlHolding = 0.0
            var totalAveragePriceValueEQ = 0.0
            // "exchange|token" pairs joined by "&" for the feed subscription
            var scripTokens = ""
            portfolio.netListHolding.clear()
            portfolio.pnlListHolding.clear()
            if(jsonHoldingVal.length() > 0){

                // When the array is non-empty, the loaders are hidden and the totals dashboard is
                // shown before any row is processed.
                portfolio.requireView().findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
                portfolio.requireView().findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility = View.GONE
                portfolio.skeleton.showOriginal()
                portfolio.requireView().findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.VISIBLE

                for (i in 0 until jsonHoldingVal.length()) {
                    var obj = jsonHoldingVal.getJSONObject(i)
                    Log.e("Holding Obj-$i", "${obj.toString()}")
                    // Both exchange values are parsed to decide which listing feeds the row; a tie
                    // goes to Token2, e.g. NSE 250.0 and BSE 250.0 selects Token2.
                    val code_nse = obj.getString("NSEHOldingValue").toDouble()
                    val code_bse = obj.getString("BSEHOldingValue").toDouble()
                    // index and FeedToken are written into the JSON object before Gson reads it,
                    // so they are part of the text that gets deserialised.
                    obj.put("index", i.toString())
                    if (code_nse>code_bse){
                        obj.put("FeedToken",obj.getString("Token1"))
                    }else{
                        obj.put("FeedToken",obj.getString("Token2"))
                    }
                    val holdingVal = Gson().fromJson(obj.toString(), HoldingVal::class.java)
                    portfolio.holdingValList.add(holdingVal)
                    // Net quantity is Holdqty + Btst − Usedqty after thousands commas are removed,
                    // e.g. "1,200" + "50" − "200" = 1050; a decimal or blank field makes toInt
                    // throw.
                    val total_Qty = (obj.getString("Holdqty").replace(",","").toInt() + obj.getString("Btst").replace(",","").toInt()) - obj.getString("Usedqty").replace(",","").toInt()
                    // For Ltp 110, Price 100 and qty 10: market value 1100, cost 1000 and profit
                    // 100 go into the sums and into the net and pnl lists.
                    val ltpvalue = ( obj.getString("Ltp").replace(",","").toDouble()*total_Qty)
                    val tempValue = obj.getString("Price").replace(",","").toFloat()*total_Qty.toFloat()
                    totalProfitLossHolding +=  ltpvalue
                    val pnlValue = (obj.getString("Ltp").replace(",","").toDouble() - obj.getString("Price").replace(",","").toDouble())*total_Qty
                    totalPnlHolding += pnlValue
                    // Computes the same profit in Float; the Float sum is used only to choose the
                    // header colour below.
                    val pl_change = (obj.getString("Ltp").replace(",","").toFloat() - obj.getString("Price").replace(",","").toFloat())*total_Qty.toFloat()
                    totalProfitLossHoldingChange +=  pl_change
                    portfolio.netListHolding.add(ltpvalue)
                    portfolio.pnlListHolding.add(pnlValue)
                    totalAveragePriceValueEQ += tempValue
                    Log.e("Equ$i",obj.getString("Price")+"*"+total_Qty)
                    Log.e("Equ$i",tempValue.toString())
                    // Uses the same token choice as FeedToken; entries are stored as
                    // exchange|token and "&" is placed only between entries, never at the start.
                    if (code_nse>code_bse){
                        if (scripTokens.length > 0) {
                            scripTokens += "&" + obj.getString("Exch1") + "|" + obj.getString("Token1")
                        }else{
                            scripTokens += obj.getString("Exch1") + "|" + obj.getString("Token1")
                        }
                        portfolio.scripTokesList.add(obj.getString("Token1"))
                    }else{
                        if (scripTokens.length > 0) {
                            scripTokens += "&" + obj.getString("Exch2") + "|" + obj.getString("Token2")
                        }else{
                            scripTokens += obj.getString("Exch2") + "|" + obj.getString("Token2")
                        }
                        portfolio.scripTokesList.add(obj.getString("Token2"))
                    }

                }

                // The colour follows the sign of the Float profit sum; a sum of exactly zero
                // counts as a gain and uses lightColor.
                if(totalProfitLossHoldingChange < 0){
                    portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNL).setTextColor(portfolio.resources.getColor(R.color.sell_color))
                    portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNLPercentage).setTextColor(portfolio.resources.getColor(R.color.sell_color))
                }else{
                    portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNL).setTextColor(portfolio.resources.getColor(R.color.lightColor))
                    portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNLPercentage).setTextColor(portfolio.resources.getColor(R.color.lightColor))
                }
                Log.e("AuthResponseHolding", scripTokens)
                // Runs once after the loop so the subscription string holds every row's token,
                // together with the session id and user id stored in shared preferences.
                WebsocketClient.connect_to_server(
                    portfolio.activity!!,
                    scripTokens,
                    MyPref.getValueFromSharedPrefrence(
                        portfolio.activity!!,
                        "userSessionId"
                    ),
                    MyPref.getValueFromSharedPrefrence(
                        portfolio.activity!!,
                        "userid"
                    )

                )
                Log.e("HoldingListSize", portfolio.holdingValList.size.toString()+"")
                if(portfolio.holdingValList.size > 0){

                    portfolio.requireView().findViewById<LinearLayout>(R.id.pledgeBtnPortfolio).visibility = View.VISIBLE

                    portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE

                    // A non-empty saved sort id is parsed to Int (non-numeric text throws) and
                    // sorting is handed to sortHoldingByPosition; with no saved id, a new layout
                    // manager and adapter bind the list in server order.
                    var holdingSortId = MyPref.getValueFromSharedPrefrence(
                        portfolio.activity!!,
                        "holdingSortId"
                    )

                    if(holdingSortId != "")
                    {
                        portfolio.selectedPosition = holdingSortId.toInt()

                        portfolio.sortHoldingByPosition()

                    }else{

                        portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView).layoutManager = LinearLayoutManager(
                            portfolio.activity!!)
                        portfolio.holdingListAdapter =
                            HoldingListAdapter(
                                portfolio.holdingValList,
                                portfolio
                            )
                        portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView).adapter =
                            portfolio.holdingListAdapter

                    }



                }else{
                    portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView).visibility = View.GONE
                    portfolio.requireView().findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.VISIBLE

                    portfolio.requireView().findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle).text = portfolio.holdingEmptyString
                    portfolio.requireView().findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle).text = portfolio.holdingEmptySubString
                }

                // The return percentage is (market value − |cost|) ÷ cost × 100, e.g. 1100 against
                // 1000 gives 10.00%; a zero cost gives NaN or infinity, which is shown as 0.0.
                val preInvestment: Float = totalAveragePriceValueEQ.toFloat()
                val tempPL = (totalProfitLossHolding - Math.abs(preInvestment)) / preInvestment * 100

                val perProfitLoss = if (tempPL.isNaN() || tempPL.isInfinite()) { 0.0 } else { tempPL }

                // Double.toString never returns an empty string, so only an exact zero reaches the
                // "0.0" fallback; values below 1, including negatives, use two decimals, and
                // larger values use AppUtils.myFormatter.
                if (totalProfitLossHolding.toString() != "" && totalProfitLossHolding.toString().length != 0 && totalProfitLossHolding.toString() != "0.0" && totalProfitLossHolding.toString() != "0.00") {
                    if (totalProfitLossHolding.toFloat() < 1) {
                        portfolio.requireView().findViewById<AutofitTextView>(R.id.totalHoldings).text =  "%.2f".format(totalProfitLossHolding)
                    }else{
                        portfolio.requireView().findViewById<AutofitTextView>(R.id.totalHoldings).text =  AppUtils.myFormatter.format(totalProfitLossHolding)
                    }
                }else{
                    portfolio.requireView().findViewById<AutofitTextView>(R.id.totalHoldings).text =  "0.0"
                }

                // Profit uses two decimals when negative, e.g. -12.345 shows as "-12.35", and
                // myFormatter otherwise; an exact zero shows "0.0".
                if (totalPnlHolding.toString() != "" && totalPnlHolding.toString().length != 0 && totalPnlHolding.toString() != "0.0" && totalPnlHolding.toString() != "0.00") {
                    if (totalPnlHolding.toFloat() < 0) {
                        portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNL).text =  "%.2f".format(totalPnlHolding)
                    }else{
                        portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNL).text =  AppUtils.myFormatter.format(totalPnlHolding)
                    }
                }else{
                    portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNL).text =  "0.0"
                }

                portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNLPercentage).text =  "%.2f".format(perProfitLoss) + "%"

            }else{
                // For an empty HoldingVal array, the loaders and dashboard are hidden, while the
                // list and the empty view keep their current visibility.
                portfolio.requireView().findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
                portfolio.requireView().findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility = View.GONE
                portfolio.skeleton.showOriginal()
                portfolio.requireView().findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE
            }

        }
    }

}
