/*
 * Shows the account's limit figures in a swipe-to-refresh screen. On first load and on each swipe,
 * updateUI asks LimitViewModel for a limits LiveData and observes it on the view lifecycle. The
 * observer decrypts the payload into JSON, derives an available amount and an opening balance, and
 * writes these and four raw fields into LoaderTextViews. The limitsResponse field keeps the last
 * LiveData so its observer can be removed before the next one is attached. A separate sort dialog
 * lets the user highlight one of four options.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.LimitViewModel

class commodityLimits:Fragment(),
    ItemListener {
    private lateinit var limitViewModel: LimitViewModel
    lateinit var indeviewModel: IndexViewModel
    var userid=""
    var   isNSESelected=false
    var   isBSESelected=false
    /**
     * Holds the most recent limits LiveData returned by getLimits; updateUI swaps it on every call
     * so only one observer is active at a time.
     */
    private var limitsResponse: LiveData<*>? = null

    /**
     * The ItemListener callbacks here have no behaviour; list events sent to this fragment are
     * ignored.
     */
    override fun deleteItemForPositon(name: Int) {
    }

    override fun itemClicked(name: Int) {
    }

    override fun itemClickedWithType(name: Int, type: String) {
        TODO("Not yet implemented")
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_commodity_limits, container, false)
    }

    /**
     * Registers the refresh listener and then starts the first load, so the figures are fetched
     * once without waiting for a swipe.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutCommodity)
            .setOnRefreshListener(
                SwipeRefreshLayout.OnRefreshListener {
                    // Runs on the main dispatcher because updateUI reads the fragment's view and
                    // activity and attaches view-lifecycle observers.
                    GlobalScope.launch(Dispatchers.Main) {
                        updateUI()
                    }
                    // The spinner is cleared once the limits response arrives.
                }
            )
        GlobalScope.launch(Dispatchers.Main) {
            updateUI()
        }
    }
     /**
      * Each call fetches the ViewModels, reads the account id from preferences, requests limits,
      * and re-binds both the response observer and the add-fund click handler.
      */
     suspend fun updateUI() {
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so repeated refreshes
        // get the same LimitViewModel instance.
        limitViewModel = ViewModelProviders.of(this).get(LimitViewModel::class.java)
        userid = MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")
        indeviewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)

        val costumerId =
            MyPref.getValueFromSharedPrefrence(requireActivity(), "sAccountId")

        userid = MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")

        // The account id is passed as both the second and third arguments, followed by the string
        // "COM" and an empty string.
        val response = limitViewModel?.getLimits(
            activity!!,
            costumerId,
            costumerId,
            "COM",
            ""
        )
        // The observer is tied to the fragment's view lifecycle, and the previous response's
        // observer is removed first, so refreshes don't stack observers.
        if (view == null) return
        limitsResponse?.removeObservers(viewLifecycleOwner)
        limitsResponse = response
        response?.observe(viewLifecycleOwner, Observer {
            // Stops the swipe spinner on every emission, whether the response reports an error or
            // carries data.
            requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutCommodity).setRefreshing(false)
            // A status of "NOT OK" only logs the error message; the displayed figures keep their
            // previous text.
            if (it?.status.equals("NOT OK")) {
                Log.e("LimitDetail", it?.errorMessage.toString())
            } else {
                Log.e(
                    "LimitDetail",
                    AppConfig.getJSON_FromEncryptedString(it?.data.toString()).toString()
                )
                // The data string is decrypted into a JSONObject; the same call was already made
                // once above, only to log the result.
                val jsonObject1: JSONObject = AppConfig.getJSON_FromEncryptedString(
                    it?.data.toString()
                )

                val Margin = jsonObject1.getString("Utilizedamount").toDouble()
                val openingBalance = jsonObject1.getString("OpeningBalance").toDouble()
                val payinAmt = jsonObject1.getString("PayinAmt").toDouble()
                val payoutAmt = jsonObject1.getString("PayoutAmt").toDouble()
                // Available amount = PayinAmt + OpeningBalance − PayoutAmt + StockValuation −
                // Utilizedamount + cncsellcreditpresent. Example: 100 + 1000 − 50 + 200 − 300 + 25
                // gives 975.0.
                val availableamount: Double =
                    (payinAmt + openingBalance - payoutAmt + jsonObject1.getString("StockValuation").toDouble() - Margin)+jsonObject1.getString("cncsellcreditpresent")
                    .toDouble()

                // The displayed opening balance adds cncsellcreditpresent to OpeningBalance; with
                // the numbers above, 1000 + 25 gives 1025.0.
                val totalopeingbalance: Double =
                    (openingBalance+jsonObject1.getString("cncsellcreditpresent")
                        .toDouble())


                // A Double of zero prints as "0.0", so an exact zero is shown as the literal "0.0"
                // rather than through the formatter; -0.0 prints as "-0.0" and goes to the
                // formatter.
                if (availableamount.toString() == "" || availableamount.toString().length == 0 || availableamount.toString() ==
                    "0.0" || availableamount.toString() == "0.00") {
                    requireView().findViewById<LoaderTextView>(R.id.totalAvailableAmountCommodity).setText("0.0")
                }else{
                    requireView().findViewById<LoaderTextView>(R.id.totalAvailableAmountCommodity).setText(AppUtils.myFormatter.format(availableamount))
                }
                if (totalopeingbalance.toString() == "" || totalopeingbalance.toString().length == 0 || totalopeingbalance.toString() ==
                    "0.0" || totalopeingbalance.toString() == "0.00") {
                    requireView().findViewById<LoaderTextView>(R.id.openingBalanceCommodity).setText("0.0")
                }else{
                    requireView().findViewById<LoaderTextView>(R.id.openingBalanceCommodity).setText(AppUtils.myFormatter.format(totalopeingbalance))
                }
                // PayinAmt is checked as its raw JSON string, so "0", for example, doesn't match
                // and is formatted as 0.
                if (jsonObject1.getString("PayinAmt").equals("") || jsonObject1.getString("PayinAmt").toString().length == 0 || jsonObject1.getString("PayinAmt").toString().equals("0.0") || jsonObject1.getString("PayinAmt").toString().equals("0.00")) {
                    requireView().findViewById<LoaderTextView>(R.id.adHocBalanceCommodity).setText("0.0")
                }  else {

                    requireView().findViewById<LoaderTextView>(R.id.adHocBalanceCommodity).setText(
                        AppUtils.myFormatter.format(
                            jsonObject1.getString("PayinAmt").toDouble()
                        )
                    )
                }


                // PayoutAmt is tested against "" and "0.0" on its raw string first; "0.00" and
                // "-0.00" are caught by the nested check after the minus sign is removed.
                if (jsonObject1.getString("PayoutAmt")
                        .equals("") || jsonObject1.getString("PayoutAmt")
                        .toString().length == 0 || jsonObject1.getString(
                        "PayoutAmt"
                    ).toString().equals("0.0")
                ) {

                    requireView().findViewById<LoaderTextView>(R.id.collateralBalanceCommodity)
                        .setText("0.0")
                }   else {
                    // Stripping "-" makes a negative payout display as its magnitude; "-50" is
                    // shown as the formatted value of 50.
                    if (jsonObject1.getString("PayoutAmt").replace("-","").toString().equals("0.00")) {
                        requireView().findViewById<LoaderTextView>(R.id.collateralBalanceCommodity)
                            .setText("0.0")
                    }else {
                        requireView().findViewById<LoaderTextView>(R.id.collateralBalanceCommodity)
                            .setText(
                                AppUtils.myFormatter.format(
                                    jsonObject1.getString("PayoutAmt").replace("-", "").toDouble()
                                )
                            )
                    }
                }
                // The view marginUtilizedBalanceCommodity is filled from StockValuation, not from
                // Utilizedamount.
                if (jsonObject1.getString("StockValuation").equals("") || jsonObject1.getString("StockValuation").toString().length == 0 || jsonObject1.getString("StockValuation").toString().equals("0.0") || jsonObject1.getString("StockValuation").toString().equals("0.00")) {
                    requireView().findViewById<LoaderTextView>(R.id.marginUtilizedBalanceCommodity)
                        .setText("0.0")
                }   else {
                    requireView().findViewById<LoaderTextView>(R.id.marginUtilizedBalanceCommodity)
                        .setText(
                            AppUtils.myFormatter.format(
                                jsonObject1.getString("StockValuation").toDouble()
                            )
                        )
                }
                // The zero test uses the raw Utilizedamount string, but the non-zero branch
                // formats the already parsed Margin value.
                if (jsonObject1.getString("Utilizedamount").equals("") || jsonObject1.getString("Utilizedamount").toString().length == 0 || jsonObject1.getString("Utilizedamount").toString().equals("0.0") || jsonObject1.getString("Utilizedamount").toString().equals("0.00")) {
                    requireView().findViewById<LoaderTextView>(R.id.marginBlockedBalanceCommodity)
                        .setText("0.0")
                }   else {
                    requireView().findViewById<LoaderTextView>(R.id.marginBlockedBalanceCommodity)
                        .setText(
                            AppUtils.myFormatter.format(
                                Margin
                            )
                        )
                }


            }
        })
        // The click handler is set again on every refresh, replacing the previous one. Before
        // opening fund_transfer it stores "1" under both "Add" and "Get" in preferences and passes
        // "pos" = "0" as an extra.
        requireView().findViewById<FiraSans_TextView>(R.id.addFundCommodity).setOnClickListener {
            val intent = Intent(activity, fund_transfer::class.java)
            MyPref.setValueToSharedPrefrence(requireActivity(), "Add","1")
            MyPref.setValueToSharedPrefrence(requireActivity(), "Get", "1")
            intent.putExtra("pos","0")
            startActivity(intent)
        }
    }
    /**
     * Builds a non-cancelable sort dialog, so tapping outside or pressing back does not close it;
     * only the view with id apply dismisses it.
     */
    fun shortDialog() {

        // Starts at 12 until one of the four options is tapped, which sets it to 1–4.
        var selectedPosition = 12

        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_sort)
        val menu1Text = dialog.findViewById(R.id.menu1Text) as TextView
        val menu2Text = dialog.findViewById(R.id.menu2Text) as TextView
        val menu3Text = dialog.findViewById(R.id.menu3Text) as TextView
        val menu4Text = dialog.findViewById(R.id.menu4Text) as TextView
        val cancel = dialog.findViewById(R.id.apply) as TextView

        // Each option's listener applies the highlighted background and colour to itself and
        // resets the other three to the plain border and black, so exactly one option appears
        // selected after any tap.
        menu1Text.setOnClickListener {

            selectedPosition = 1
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

            selectedPosition = 2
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

            selectedPosition = 3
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

            selectedPosition = 4
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#000000"))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#000000"))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#000000"))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4Text.setTextColor(Color.parseColor("#40E0D0"))
        }

        // Dismissing does nothing with selectedPosition; the choice only lives inside this
        // dialog's listeners.
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

}
