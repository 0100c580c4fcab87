/*
 * Reads the raw IPO master response as a JSON string, keeps IPOs whose bidding start date is less
 * than a week ahead or already past, and appends their fields to parallel lists owned by
 * ipoLogin.fragment. After the last array element it either shows the IPO section with a new
 * IPOAdapter built over those lists, or hides the section when the start-date list is empty. This
 * observer appends to the lists but never clears them. A "NOT OK" string and JSON errors are
 * logged, while other exceptions outside the per-row handler are swallowed.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.adapter.IPOAdapter

internal class DashboardFragmentIpoObserver(private val ipoLogin: IpoLoginObserver) :
    Observer<String> {
    override fun onChanged(response: String?) {
        // A null response becomes "null" through toString, fails JSON parsing below and ends up in
        // the JSONException handler.
        if (response.toString().equals("NOT OK")) {
            Log.e("IPOMaster", "Error")
        } else {
            Log.e("IPOMaster", response.toString())
            try {
                val jsonObject = JSONObject(response.toString())
                // If "data" is missing or is not an array, the loop is skipped and the section's
                // visibility stays as it was.
                if (jsonObject.has("data") && jsonObject.get("data") is JSONArray) {
                    val data = jsonObject.getJSONArray("data")


                    for (i in 0 until data.length()) {
                        // The try around each row means a bad row, such as an unparsable date, a
                        // missing field or a non-numeric price, is logged and skipped while the
                        // remaining rows are still processed.
                        try {
                            val curJson = data.getJSONObject(i)
                            // The pattern reads day-month-year and gives midnight of that day in
                            // the device's default time zone.
                            val formatter = SimpleDateFormat("dd-MM-yyyy")
                            val curdate = formatter.parse(curJson.getString("biddingStartDate"))
                            // 604800000 ms is one week
                            if (curdate.time.toDouble() - System.currentTimeMillis() < 604800000) {
                                Log.e("Date1True", System.currentTimeMillis().toString())
                                Log.e("Date2True", curdate.time.toString())
                                val title = curJson.getString("symbol")
                                val name = curJson.getString("name")
                                val startdate = curJson.getString("biddingStartDate")
                                val endDate = curJson.getString("biddingEndDate")
                                // The month number is the middle dash-separated field of the
                                // dd-MM-yyyy string, and the fragment turns it into a name.
                                val startMonth = ipoLogin.fragment.getMonthNameByNumber(
                                    startdate.split("-")[1]
                                )
                                val endMonth = ipoLogin.fragment.getMonthNameByNumber(
                                    endDate.split("-")[1]
                                )
                                val range = curJson.getString("minPrice") + "-" + curJson.getString("maxPrice")
                                val lots = curJson.getString("lotSize")
                                // Minimum investment is minimum price times lot size; e.g. 100 *
                                // 150 = 15000.0, which is stored as the Float string "15000.0".
                                val totalPrice = curJson.getString("minPrice").toFloat() *
                                        curJson.getString("lotSize").toFloat()
                                // All nine lists are appended together for each kept row, so index
                                // i refers to the same IPO in every list passed to the adapter.
                                ipoLogin.fragment.getIpoTitleHeading().add(title)
                                ipoLogin.fragment.getIpoSubHeading().add(name)
                                ipoLogin.fragment.getIpoStartDate()
                                    .add(startdate.split("-")[0])
                                ipoLogin.fragment.getIpoStartMonth().add(startMonth)
                                ipoLogin.fragment.getIpoRange().add(range)
                                ipoLogin.fragment.getIpoLots().add(lots)
                                ipoLogin.fragment.getIpoEndDate().add(endDate.split("-")[0])
                                ipoLogin.fragment.getIpoEndMonth().add(endMonth)
                                ipoLogin.fragment.getIpoTotalAmount().add(totalPrice.toString())
                            } else {
                                Log.e("Date1False", System.currentTimeMillis().toString())
                                Log.e("Date2False", curdate.time.toString())
                            }
                        } catch (e: java.lang.Exception) {
                            Log.e("IPOEx", e.toString())
                        }

                        // The display step runs inside the loop on the last index, after that
                        // row's own try, so it runs even if the last row fails; an empty array
                        // never reaches it.
                        if (i + 1 == data.length()) {
                            // Emptiness is judged by the start-date list alone, and because
                            // nothing clears it here, entries from earlier responses also count.
                            if ((ipoLogin.fragment.getIpoStartDate()).size > 0) {
                                (ipoLogin.fragment.requireView()
                                    .findViewById<LinearLayout?>(R.id.ipo_details) as LinearLayout).visibility =
                                    View.VISIBLE
                                (ipoLogin.fragment.requireView()
                                    .findViewById<RecyclerView?>(R.id.ipoRV) as RecyclerView).adapter =
                                    IPOAdapter(
                                        ipoLogin.fragment.getIpoTitleHeading(), ipoLogin.fragment.getIpoSubHeading(),
                                        ipoLogin.fragment.getIpoStartDate(), ipoLogin.fragment.getIpoStartMonth(),
                                        ipoLogin.fragment.getIpoEndDate(), ipoLogin.fragment.getIpoEndMonth(),
                                        ipoLogin.fragment.getIpoTotalAmount(),ipoLogin.fragment.getIpoRange(),ipoLogin.fragment.getIpoLots(), ipoLogin.fragment
                                    )
                            } else {
                                (ipoLogin.fragment.requireView()
                                    .findViewById<LinearLayout?>(R.id.ipo_details) as LinearLayout).visibility =
                                    View.GONE
                            }

                        }
                    }
                }
            } catch (e: JSONException) {
                Log.e("IPOEx", e.message)
            } catch (e: java.lang.Exception) {
            }
        }
    }
}
