/*
 * Shows the user's equity fund limits in a swipe-to-refresh screen and opens a fund-transfer
 * screen from an add-funds button. On first setup and on each pull-to-refresh, updateUI reads the
 * account id from shared preferences, asks LimitViewModel for the limits and observes the returned
 * LiveData against the view lifecycle. The response data is turned into a JSON object by
 * AppConfig, from which a few balances are computed and each one is written to a TextView, with
 * zero shown as "0.0". shortDialog separately shows a four-option sort dialog that records the
 * chosen option in a local variable.
 */
package calvano.tradingo.view.market.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_equitylimits.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import calvano.tradingo.R
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.LimitViewModel

/**
 * The fragment also acts as an ItemListener, but all of its list callbacks are empty or not
 * implemented, so it reacts to no item events.
 */
class equityLimits : Fragment(), ItemListener {
    private lateinit var limitViewModel: LimitViewModel
    /**
     * Filled from the "userid" preference each time updateUI runs.
     */
    var userid: String = ""
    var isNSESelected = false
    var isBSESelected = false
    /**
     * Holds the LiveData from the latest limits request, so the next refresh can detach its
     * observer before observing a new one.
     */
    private var limitsResponse: LiveData<AuthResponse>? = null

    lateinit var indeviewModel: IndexViewModel
    /*
* @desc :Override onCreateView
*/
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_equitylimits, container, false)
    }

    /*
  * @desc : Override onActivityCreated
  */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The synthetic view references used below work here because the view was already inflated
        // in onCreateView.
        super.onActivityCreated(savedInstanceState)

        mSwipeRefreshLayout.apply {

            setOnRefreshListener {
                GlobalScope.launch(Dispatchers.Main) {
                    updateUI()
                }

                // The spinner is cleared right away rather than when data arrives, because launch
                // on Dispatchers.Main posts the coroutine instead of running it inline, and the
                // LiveData answer comes later still.
                mSwipeRefreshLayout.isRefreshing = false
            }
        }
        // Initial load; later loads come only from the refresh listener above.
        GlobalScope.launch(Dispatchers.Main) {
            updateUI()
        }


    }

    /*
 * @desc : Update UI
 */
    suspend fun updateUI() {
        // ViewModelProviders.of(this) gives back the same view model instance for this fragment on
        // every call, so repeated refreshes reuse it rather than creating new ones.
        limitViewModel =
            ViewModelProviders.of(this).get(LimitViewModel::class.java)
        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
        indeviewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)
        val filter = "ALL";
        val ledgeractid = ""
        // The same account id is passed as both of getLimits' second and third arguments below,
        // with filter "ALL" and an empty ledger account id.
        val accid =
            MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
        val limitRequest = limitViewModel.getLimits(
            activity!!,
            accid,
            accid,
            filter,
            ledgeractid
        )
        // The observer is tied to the fragment's view lifecycle, and the previous request's
        // observer is removed first, so refreshes don't stack observers.
        if (view == null) return
        limitsResponse?.removeObservers(viewLifecycleOwner)
        limitsResponse = limitRequest
        limitRequest.observe(viewLifecycleOwner, Observer<AuthResponse> { response ->
            if (response?.status.equals("NOT OK")) {
                // A null response also reaches the else branch, since Kotlin's nullable equals
                // returns false for null, and there response?.data.toString() becomes the text
                // "null".
                Log.e("LimitDetail", response?.errorMessage.toString())
            } else {
                Log.e(
                    "LimitDetail",
                    AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
                )
                val jsonObject = AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                val marginutilized = jsonObject.getString("Utilizedamount").toDouble()
                val OpeningBalance = jsonObject.getString("OpeningBalance").toDouble()
                val PayinAmt = jsonObject.getString("PayinAmt").toDouble()
                val PayoutAmt = jsonObject.getString("PayoutAmt").toDouble()
                // Available margin is pay-in plus opening balance minus pay-out, plus stock
                // valuation, minus utilized amount; for example 1000 + 5000 − 200 + 300 − 1500 =
                // 4600.
                val Rmsavailablemargin =
                    (PayinAmt + OpeningBalance - PayoutAmt) + jsonObject.getString("StockValuation").toDouble() - marginutilized
                // Adds the CNC sell credit to the margin; with a credit of 100 the example gives
                // 4700 available funds.
                val avafund = Rmsavailablemargin + jsonObject.getString("cncsellcreditpresent").toDouble()
                // Opening balance plus the same CNC sell credit, so 5000 + 100 = 5100 in the
                // example.
                val totalBalance = OpeningBalance + jsonObject.getString("cncsellcreditpresent").toDouble()
                // A computed value of 0.0 prints as "0.0" and takes the else branch, so zero is
                // shown without going through the formatter.
                if (!avafund.toString().equals("") && avafund.toString().length != 0
                    && !avafund.toString().equals("0.0")
                    && !avafund.toString().equals("0.00")
                ) {
                    totalAvailableAmountEquity.text = AppUtils.myFormatter.format(avafund)

                } else {
                    totalAvailableAmountEquity.text = "0.0"
                }

                if (!totalBalance.equals("") && totalBalance.toString().length != 0
                    && !totalBalance.toString().equals("0.0")
                    && !totalBalance.toString().equals("0.00")
                ) {
                    openingBalanceEquity.text = AppUtils.myFormatter.format(totalBalance)
                } else {
                    openingBalanceEquity.text = "0.0"
                }

                // Pay-in is shown from its raw string, so the fixed "0.0" or "0.00" texts fall
                // back to "0.0" while other values are parsed and formatted.
                if (!jsonObject.getString("PayinAmt")
                        .equals("") && jsonObject.getString("PayinAmt").toString().length != 0
                    && !jsonObject.getString("PayinAmt").toString().equals("0.0")
                    && !jsonObject.getString("PayinAmt").toString().equals("0.00")
                ) {
                    adHocBalanceEquity.text =
                        AppUtils.myFormatter.format(jsonObject.getString("PayinAmt").toDouble())
                } else {
                    adHocBalanceEquity.text = "0.0"
                }
                if (!jsonObject.getString("PayoutAmt")
                        .equals("") && jsonObject.getString("PayoutAmt").toString().length != 0
                    && !jsonObject.getString("PayoutAmt").toString().equals("0.0")
                ) {
                    // Minus signs are stripped before the zero test and before formatting, so a
                    // pay-out of "-250.50" is shown as 250.50 and "-0.00" becomes "0.00" and shows
                    // "0.0".
                    if (!jsonObject.getString("PayoutAmt")
                            .replace("-", "").toString().equals("0.00")
                    ) {
                        collateralBalanceEquity.text =
                            AppUtils.myFormatter.format(
                                jsonObject.getString("PayoutAmt").replace("-", "")
                                    .toDouble()
                            )
                    } else {
                        collateralBalanceEquity.text = "0.0"
                    }
                } else {
                    collateralBalanceEquity.text = "0.0"
                }


                // The stock valuation is what fills the margin-utilized label.
                if (!jsonObject.getString("StockValuation")
                        .equals("") && jsonObject.getString("StockValuation").toString().length != 0
                    && !jsonObject.getString("StockValuation").toString().equals("0.0")
                    && !jsonObject.getString("StockValuation").toString().equals("0.00")
                ) {
                    marginUtilizedBalanceEquity.text =
                        AppUtils.myFormatter.format(jsonObject.getString("StockValuation").toDouble())
                } else {
                    marginUtilizedBalanceEquity.text = "0.0"
                }

                // The utilized amount fills the margin-blocked label, using the value already
                // parsed on the line that reads "Utilizedamount".
                if (!jsonObject.getString("Utilizedamount").equals("")
                    && jsonObject.getString("Utilizedamount").toString().length != 0
                    && !jsonObject.getString("Utilizedamount").toString().equals("0.0")
                    && !jsonObject.getString("Utilizedamount").toString().equals("0.00")
                ) {
                    marginBlockedBalanceEquity.text = AppUtils.myFormatter.format(marginutilized)
                } else {
                    marginBlockedBalanceEquity.text = "0.0"
                }
            }


        })
        // Set again on every refresh; setOnClickListener replaces the earlier listener, so taps
        // still start only one activity.
        addFundEquity.setOnClickListener {

            val intent = Intent( activity , fund_transfer::class.java)
            // Before the transfer screen opens, the "Add" and "Get" preferences are both written
            // as "0" and the intent carries "pos" as "0".
            MyPref.setValueToSharedPrefrence(activity!! ,"Add" ,"0");
            MyPref.setValueToSharedPrefrence(activity!! ,"Get" ,"0");
            intent.putExtra("pos", "0")
            startActivity(intent)

        }
    }


    /**
     * Shows a sort dialog of four options and lets the user pick one; the choice is stored only in
     * the local type variable.
     */
    fun shortDialog() {

        // Keeps 12 until one of the four options is tapped, then becomes 1 to 4.
        var type = 12
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With cancel turned off, back presses and outside taps do not close the dialog, so the
        // apply button is the only way to dismiss it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_sort)

        // Each cast assumes R.layout.dialog_sort has a TextView with this id; a missing view would
        // make findViewById return null and the cast throw.
        val menu1Text = dialog.findViewById(R.id.menu1Text) as TextView
        val menu2Text = dialog.findViewById(R.id.menu2Text) as TextView
        val menu3Text = dialog.findViewById(R.id.menu3Text) as TextView
        val menu4Text = dialog.findViewById(R.id.menu4Text) as TextView
        val apply = dialog.findViewById(R.id.apply) as TextView


        // Each option handler marks its own option with the highlighted border and text colour and
        // resets the other three to the plain border and black text, so exactly one option looks
        // selected after any tap.
        menu1Text.setOnClickListener {
            type = 1
            menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1Text.setTextColor(Color.parseColor("#40E0D0"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#000000"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#000000"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#000000"))
        }

        menu2Text.setOnClickListener {
            type = 2
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#000000"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2Text.setTextColor(Color.parseColor("#40E0D0"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#000000"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#000000"))
        }

        menu3Text.setOnClickListener {
            type = 3
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#000000"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#000000"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3Text.setTextColor(Color.parseColor("#40E0D0"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#000000"))
        }

        menu4Text.setOnClickListener {
            type = 4
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#000000"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#000000"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#000000"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4Text.setTextColor(Color.parseColor("#40E0D0"))
        }


        // Apply only closes the dialog; the selected type is not passed anywhere from here.
        apply.setOnClickListener {
            dialog.dismiss()
        }

        // The dialog is tied to the fragment's activity, so it is shown over that activity's
        // window.
        dialog.show()

    }

    override fun itemClickedWithType(name: Int, type: String) {
        TODO("Not yet implemented")
    }

    /*
   * @desc : ItemClick Listener
   */
    override fun itemClicked(name: Int) {

    }


    /*
   * @desc :delete Items
   */
    override fun deleteItemForPositon(name: Int) {

    }

    override fun updateList(
        symbolname: ArrayList<String>,
        companyname: ArrayList<String>,
        high: ArrayList<String>,
        low: ArrayList<String>,
        Exchange: ArrayList<String>,
        maxQty: ArrayList<String>,
        TradSym: ArrayList<String>,
        PerChange: ArrayList<String>,
        Change: ArrayList<String>,
        token: ArrayList<String>,
        ExchSeg: ArrayList<String>
    ) {

    }


}
