/*
 * Decrypts an encrypted holdings response with AesKotlin and the app key, then rebuilds the
 * fragment's holding, token, market value and P&L lists from the "HoldingVal" array. For each row
 * it works out a net quantity, saves that row's tokens and quantity in shared preferences under
 * keys that carry the row index, and adds the row's value, cost and P&L to running totals. After
 * the loop the totals and an overall return percentage are written into the dashboard's holding
 * box views, which are looked up from the fragment's view each time. A "NOT OK" status only logs
 * the error message and changes nothing in the fragment.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.Montserrat_TextView

class DashboardFragmentHoldingObserver(private val fragment: Dashboard_Fragment) :
    Observer<AuthResponse?> {
    override fun onChanged(response: AuthResponse?) {
        // Only an exact "NOT OK" status counts as failure; every other status value goes down the
        // decrypt path.
        if (response?.status.equals("NOT OK")) {
            Log.e("AuthResponseHolding", response?.errorMessage.toString())
        } else {
            Log.e("AuthResponseHolding", AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))
            // The decrypted text must be a JSON object; anything else throws JSONException, and
            // this method does not catch it.
            val jsonObject = JSONObject(AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))
            jsonObject.getJSONObject("Totalval")
            val holdingVal = jsonObject.getJSONArray("HoldingVal")
            // The lists are cleared before the length check, so an empty "HoldingVal" array leaves
            // them empty and leaves the holding views as they were.
            fragment.holdingValList.clear()
            fragment.scripTokesList.clear()
            fragment.netListHolding.clear()
            fragment.pnlListHolding.clear()

            if (holdingVal.length() > 0) {
                var totHoldQty = holdingVal.length() + holdingVal.length()
                MyPref.setValueToSharedPrefrence(fragment.activity!!,"TotalHolding", totHoldQty.toString())
                var sumholdValue = 0.0
                var sumPNL = 0.0
                var strLtpHolding = ""
                var sumAmtHolding = 0.0
                for (i in 0 until holdingVal.length()) {
                    val jo = holdingVal.getJSONObject(i)
                    Log.e("HoldingObj " + i, jo.toString())
                    var NSEHoldingVal = jo.getString("NSEHOldingValue").toDouble()
                    var BSEHoldingVal = jo.getString("BSEHOldingValue").toDouble()

                    // Keys carry the loop index, e.g. "HoldingToken10" and "HoldingToken20" for
                    // row 0, so rows are stored by position; this method never removes keys left
                    // by an earlier, longer response.
                    MyPref.setValueToSharedPrefrence(fragment.activity!!,"HoldingToken1$i", jo.getString("Token1"))
                    MyPref.setValueToSharedPrefrence(fragment.activity!!,"HoldingToken2$i", jo.getString("Token2"))

                    // Net quantity is holding plus BTST minus used, with thousands separators
                    // stripped first; e.g. "1,000" + "50" - "200" gives 850. A string that is not
                    // an integer throws NumberFormatException, which is not caught here.
                    var holdQty = jo.getString("Holdqty").replace(",", "").toInt() +
                            jo.getString("Btst").replace(",", "").toInt() -
                            jo.getString("Usedqty").replace(",", "").toInt()
                    MyPref.setValueToSharedPrefrence(fragment.activity!!,"HoldingQty$i", holdQty.toString())

                    val gson = Gson()
                    // Gson maps the same row into HoldingVal, so holdingValList, netListHolding
                    // and pnlListHolding all get one entry per row and stay aligned with the array
                    // index.
                    val holding: HoldingVal = gson.fromJson(jo.toString(), HoldingVal::class.java)
                    fragment.holdingValList.add(holding)

                    // Market value is LTP times net quantity; e.g. LTP "1,250.5" with 850 shares
                    // gives 1250.5 * 850 = 1062925.0, which is added to the total holding value.
                    var holdingValuesNoMsg = ((jo.getString("Ltp").replace(",", "")
                        .toDouble()) * (holdQty.toDouble()))
                    // Unrealised P&L for the row is (LTP - average price) * quantity; e.g. (120 -
                    // 100) * 10 = 200.0.
                    var holdingValues =
                        ((jo.getString("Ltp").toDouble() - jo.getString("Price").toDouble()) * (holdQty.toDouble()))

                    //Total holding value
                    sumholdValue += holdingValuesNoMsg

                    fragment.netListHolding.add(holdingValuesNoMsg)

                    var curPrice = jo.getString("Ltp").toFloat()
                    var avgPrice = jo.getString("Price").toFloat()
                    var totalHoldingQty = holdQty
                    // Cost basis for the row, computed in Float and summed into sumAmtHolding,
                    // which is the denominator of the overall percentage.
                    var equAmt = avgPrice * totalHoldingQty
                    Log.e("Equ$i", jo.getString("Price") + "*" + holdQty)
                    Log.e("Equ$i", equAmt.toString())
                    sumAmtHolding += equAmt
                    fragment.pnlListHolding.add(holdingValues)
                    sumPNL += holdingValues

                    strLtpHolding = if (strLtpHolding.length > 0) {
                        strLtpHolding + "&" + jo.getString("Exch1") + "|" + jo.getString("Token1")
                    } else {
                        jo.getString("Exch1") + "|" + jo.getString("Token1")
                    }
                    // The exchange with the larger holding value decides which token goes into
                    // scripTokesList: Token1 only when the NSE value is strictly greater, so a tie
                    // picks Token2.
                    if (NSEHoldingVal > BSEHoldingVal) {
                        if(strLtpHolding.length > 0) {
                            strLtpHolding += "&" + jo.getString("Exch1") + "|" + jo.getString("Token1")
                        } else {
                            strLtpHolding = jo.getString("Exch1") + "|" + jo.getString("Token1")
                        }
                        fragment.scripTokesList.add(jo.getString("Token1"))
                    } else {
                        if(strLtpHolding.length > 0) {
                            strLtpHolding += "&" + jo.getString("Exch2") + "|" + jo.getString("Token2")
                        } else {
                            strLtpHolding = jo.getString("Exch2") + "|" + jo.getString("Token2")
                        }
                        fragment.scripTokesList.add(jo.getString("Token2"))
                    }
                }

                // Overall return is (value - cost) / cost * 100; e.g. a value of 1100 on a cost of
                // 1000 gives 10.0. A zero cost yields infinity or NaN, which the next check turns
                // into 0.0.
                var sumPercent = (sumholdValue - sumAmtHolding.toFloat()) / sumAmtHolding.toFloat() * 100
                if (sumPercent.isInfinite() || sumPercent.isNaN())
                    sumPercent = 0.0
                // The string checks come down to whether the total prints as "0.0"; a zero total
                // shows "0.0" and leaves pledgeBox visibility unchanged.
                if (!(sumholdValue.toString().equals("") || sumholdValue.toString().length == 0
                            || sumholdValue.toString().equals("0.0")
                            || sumholdValue.toString().equals("0.00"))
                ) {
                    // Each view is looked up and null-checked before use, so a layout without one
                    // of these ids skips only that update; requireView still throws if the
                    // fragment has no view.
                    if (fragment.requireView().findViewById<LinearLayout?>(R.id.pledgeBox) != null) {
                        (fragment.requireView().findViewById<LinearLayout?>(R.id.pledgeBox) as LinearLayout).visibility =
                            View.VISIBLE
                    }
                    if (fragment.requireView().findViewById<TextView?>(R.id.holdingBoxFirstValue) != null) {
                        (fragment.requireView().findViewById<TextView?>(R.id.holdingBoxFirstValue) as Montserrat_TextView).text = AppUtils.myFormatter.format(sumholdValue)
                    }

                    if (fragment.requireView().findViewById<TextView?>(R.id.totalHoldingPledgeSection) != null) {
                        (fragment.requireView().findViewById<TextView?>(R.id.totalHoldingPledgeSection) as TextView).text = "Total Holding   ₹ " + AppUtils.myFormatter.format(sumholdValue)
                    }
                } else {
                    if (fragment.requireView().findViewById<TextView?>(R.id.holdingBoxFirstValue) != null) {
                        (fragment.requireView().findViewById<TextView?>(R.id.holdingBoxFirstValue) as Montserrat_TextView).text =
                            "0.0"
                    }
                }

                // The same zero test is applied to P&L; a nonzero P&L shows the formatted amount
                // with the percentage to two decimals in parentheses on a second line, e.g.
                // "(10.00%)".
                if (!(sumPNL.toString().equals("") || sumPNL.toString().length == 0
                            || sumPNL.toString().equals("0.0")
                            || sumPNL.toString().equals("0.00"))
                ) {
                    if (fragment.requireView().findViewById<TextView?>(R.id.holdingBoxSecondValue) != null){
                        (fragment.requireView().findViewById<TextView?>(R.id.holdingBoxSecondValue) as Montserrat_TextView).text = AppUtils.myFormatter.format(sumPNL) + "\n" + "(" + String.format("%.2f",sumPercent) + "%" + ")"
                    }
                } else {
                    if (fragment.requireView().findViewById<TextView?>(R.id.holdingBoxSecondValue) != null)
                        (fragment.requireView().findViewById<TextView?>(R.id.holdingBoxSecondValue) as Montserrat_TextView).text = "0.0"
                }
            }
        }
    }
}
