package calvano.tradingo.view.holdinglist

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import java.util.Collections
import kotlinx.android.synthetic.main.activity_holdinglist2.*
import me.grantland.widget.AutofitTextView
import org.json.JSONObject
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.adapter.HoldingListAdapter
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.viewmodel.PlaceOrderViewModel

class holdinglistactivity : BaseActivity2(), ItemListener {
    private var holdingListAdapter: HoldingListAdapter? = null
    private var menuSelectedPosition = 0
    private lateinit var placeOrderViewModel: PlaceOrderViewModel
    private var selectedPosition = 0
    private var positionFirstLoad = true
    private var netListHolding = ArrayList<Double>()
    private var pnlListHolding = ArrayList<Double>()
    private var scripTokesList = ArrayList<String>()
    /**
     * Source list for the holdings screen. scripTokesList, netListHolding and pnlListHolding are
     * derived from it by index.
     */
    private val holdingValList: ArrayList<HoldingVal> = ArrayList()

    // Sorts the holdings by the selected order and rebuilds the token, net value and P&L lists.
    fun sortHoldingByPosition() {
        // Only values 1 to 4 pick a comparator. Any other value leaves the holdings, the derived
        // lists and the adapter unchanged.
        if (selectedPosition == 1) {
            Collections.sort(holdingValList, HoldingVal.nameDesanding)
            scripTokesList.clear()
            netListHolding.clear()
            pnlListHolding.clear()
            // The three lists are rebuilt in the sorted order, so index i in each one matches
            // holdingValList[i].
            for (i in holdingValList.indices) {
                scripTokesList.add(holdingValList[i].feedToken)
                // Net quantity is held plus BTST minus used, after stripping thousands separators:
                // "1,200" + "50" - "100" gives 1150. An empty or non-numeric field throws
                // NumberFormatException and stops the whole rebuild.
                val netQty =
                    holdingValList[i].holdqty.replace(",", "")
                        .toInt() + holdingValList[i].btst.replace(
                        ",",
                        ""
                    ).toInt() - holdingValList[i].usedqty.replace(",", "").toInt()
                // Net value is LTP times net quantity, for example 250.5 * 1150 = 288075.0.
                val netXQty =
                    holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty
                // P&L is (LTP - buy price) * net quantity: with LTP 250.5, price 240 and net 1150,
                // this is 10.5 * 1150 = 12075.0. A negative net quantity flips the sign.
                val pnl =
                    (holdingValList[i].ltp.toString().replace(",", "").toDouble() - holdingValList[i].price.replace(
                        ",",
                        ""
                    )
                        .toDouble()) * netQty
                netListHolding.add(netXQty)
                pnlListHolding.add(pnl)
            }

            val mLayoutManager = LinearLayoutManager(this)
            // A new adapter is built on every sort instead of notifying the existing one, so the
            // list always redraws from the newly sorted holdingValList.
            holdingListView.adapter = null
            holdingListView.layoutManager = mLayoutManager
            holdingListAdapter = HoldingListAdapter(
                holdingValList, this
            )
            holdingListView.adapter = holdingListAdapter
        } else if (selectedPosition == 2) {
            Collections.sort(holdingValList, HoldingVal.nameAssending)
            holdingListView.adapter = null
            scripTokesList.clear()
            netListHolding.clear()
            pnlListHolding.clear()
            for (i in 0 until holdingValList.size) {
                scripTokesList.add(holdingValList[i].feedToken)
                val netQty =
                    holdingValList[i].holdqty.replace(",", "")
                        .toInt() + holdingValList[i].btst.replace(
                        ",",
                        ""
                    ).toInt() - holdingValList[i].usedqty.replace(",", "").toInt()
                val netXQty =
                    holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty
                val pnl =
                    (holdingValList[i].ltp.toString().replace(",", "").toDouble() - holdingValList[i].price.replace(
                        ",",
                        ""
                    )
                        .toDouble()) * netQty
                netListHolding.add(netXQty)
                pnlListHolding.add(pnl)
            }

            holdingListView.layoutManager = LinearLayoutManager(this)
            holdingListAdapter = HoldingListAdapter(
                holdingValList, this
            )
            holdingListView.adapter = holdingListAdapter
        } else if (selectedPosition == 3) {
            holdingListView.adapter = null
            Collections.sort(holdingValList, HoldingVal.priceDesending)
            scripTokesList.clear()
            netListHolding.clear()
            pnlListHolding.clear()
            for (i in holdingValList.indices) {
                scripTokesList.add(holdingValList[i].feedToken)
                val netQty =
                    holdingValList[i].holdqty.replace(",", "")
                        .toInt() + holdingValList[i].btst.replace(
                        ",",
                        ""
                    ).toInt() - holdingValList[i].usedqty.replace(",", "").toInt()
                val netXQty =
                    holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty
                val pnl =
                    (holdingValList[i].ltp.toString().replace(",", "").toDouble() - holdingValList[i].price.replace(
                        ",",
                        ""
                    )
                        .toDouble()) * netQty
                netListHolding.add(netXQty)
                pnlListHolding.add(pnl)
            }
            holdingListView.layoutManager = LinearLayoutManager(this)
            holdingListView.adapter = HoldingListAdapter(
                holdingValList, this
            )
        } else if (selectedPosition == 4) {
            holdingListView.adapter = null
            Collections.sort(holdingValList, HoldingVal.priceAssending)
            scripTokesList.clear()
            netListHolding.clear()
            pnlListHolding.clear()
            for (i in holdingValList.indices) {
                scripTokesList.add(holdingValList[i].feedToken)
                val netQty =
                    holdingValList[i].holdqty.replace(",", "")
                        .toInt() + holdingValList[i].btst.replace(
                        ",",
                        ""
                    ).toInt() - holdingValList[i].usedqty.replace(",", "").toInt()
                val netXQty =
                    holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty
                val pnl =
                    (holdingValList[i].ltp.toString().replace(",", "").toDouble() - holdingValList[i].price.replace(
                        ",",
                        ""
                    )
                        .toDouble()) * netQty
                netListHolding.add(netXQty)
                pnlListHolding.add(pnl)
            }
            holdingListView.layoutManager = LinearLayoutManager(this)
            holdingListView.adapter = HoldingListAdapter(
                holdingValList,
                this
            )
        }
    }

    fun getLotsizeByToken(token: String) {
        // Each call registers a new observer on the returned LiveData, tied to this activity's
        // lifecycle.
        placeOrderViewModel.GetLotSize(this, "" + token).observe(this, object :
            androidx.lifecycle.Observer<AuthResponse> {
            override fun onChanged(response: AuthResponse?) {
                val gson = Gson()

                if (response?.status.equals("NOT OK")) {

                    AppConfig.checkSessionForLogout(this@holdinglistactivity)
                    Log.e("GetLotSize>>>>", "" + response?.errorMessage)
                    // Every response appends exactly one entry, "0" when the request fails or the
                    // lot size is blank. Entries follow the order in which responses arrive, not
                    // the order of the calls.
                    getLotsList().add("" + 0)

                } else {

                    Log.e(
                        "GetLotSize>>>>",
                        AppConfig.getJSON_FromEncryptedString("" + response?.data).toString()
                    )

                    val obj = JSONObject(
                        AppConfig.getJSON_FromEncryptedString("" + response?.data)
                            .toString()
                    )

                    // getString throws JSONException when "LotSize" is absent. Only an empty value
                    // reaches the "0" branch.
                    if (obj.getString("LotSize").toString().length != 0) {
                        getLotsList().add(obj.getString("LotSize"))

                    } else {
                        getLotsList().add("" + 0)
                    }

                }
            }
        })
    }

    fun getLotsizeByTokenAndSetToTextView(token: String, textview: TextView) {
        placeOrderViewModel.GetLotSize(this, "" + token).observe(this, object :
            androidx.lifecycle.Observer<AuthResponse> {
            override fun onChanged(response: AuthResponse?) {
                val gson = Gson()

                if (response?.status.equals("NOT OK")) {

                    Log.e("GetLotSize>>>>", "" + response?.errorMessage)
                    AppConfig.checkSessionForLogout(this@holdinglistactivity)

                } else {

                    Log.e(
                        "GetLotSize>>>>",
                        AppConfig.getJSON_FromEncryptedString("" + response?.data).toString()
                    )

                    val obj = JSONObject(
                        AppConfig.getJSON_FromEncryptedString("" + response?.data)
                            .toString()
                    )

                    if (obj.getString("LotSize").toString().length != 0) {
                        // The current text is read as a lot count and multiplied by the lot size,
                        // then rounded: "3" with lot size "50" shows "150". The text must parse as
                        // a number. On a failed response, or a blank lot size, the text is left as
                        // it was.
                        textview.setText(
                            "" + Math.round(
                                (textview.text.toString().toDouble() * obj.getString("LotSize")
                                    .toDouble()))
                        )

                    }
                }
            }
        })
    }

    /**
     * Switches the screen from holdings to positions. The totals are blanked before
     * getPosition("All") loads the new data, and later loads are marked as not the first.
     */
    fun updatePositionDataAgain() {
        holdingDashBoardData.visibility = View.GONE
        holdingListView2.visibility = View.VISIBLE
        holdingListView.visibility = View.GONE
        holdingBottom.visibility = View.GONE
        positionsBottom.visibility = View.VISIBLE
        dayNetLayout.visibility = View.VISIBLE
        rightImage.setImageResource(R.drawable.three_dots)
        holdingPnLText.setText("Booked PnL")
        holdingPriceText.setText("MTM")
        menuSelectedPosition = 1
        positionDialog.visibility = View.GONE
        totalHoldings.setText("")
        topBookedPNL.setText("")
        getPosition("All")
        topBookedPNLPercentage.visibility = View.GONE
        positionFirstLoad = false
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_holdinglist2
    }

    /**
     * No-op. This activity ignores list updates from ItemListener.
     */
    override fun updateList(
        symbolname: ArrayList<String>,
        companyname: ArrayList<String>,
        high: ArrayList<String>,
        low: ArrayList<String>,
        exchange: ArrayList<String>,
        maxQty: ArrayList<String>,
        tradSym: ArrayList<String>,
        perChange: ArrayList<String>,
        change: ArrayList<String>,
        token: ArrayList<String>,
        exchSeg: ArrayList<String>
    ) {

    }

    /**
     * No-op, like the other ItemListener callbacks here.
     */
    override fun itemClickedWithType(name: Int, type: String) {

    }

    override fun deleteItemForPositon(name: Int) {
    }

    inner class XAxisValueFormatter(private val values: Array<String>) : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            // The axis value is truncated to an index, so 2.7 reads values[2]. Every index the
            // axis can produce must exist in values, or an ArrayIndexOutOfBoundsException is
            // thrown.
            return values[value.toInt()]
        }
    }
}
