/*
 * Builds the withdrawal screen. After the layout is inflated, onActivityCreated restores the
 * preferred segment and account details from shared preferences, hides segments with no enabled
 * exchange, starts both limit requests, and wires the segment toggles, the amount watcher and the
 * continue button. The limit observers write formatted balances into equityBalanceWithdraw and
 * commodityBalanceWithdraw, and every validation parses those texts back, with commas removed, as
 * the ceiling for the entered amount. optionSelected is the shared switch between the two
 * segments: the toggles set it, the watcher reads it to pick a balance view, and
 * WithdrawContinueClickListener reads it to pick the request segment. The helper listener classes
 * reach into this fragment's public fields and views through requireView, so the fragment's view
 * must exist whenever they run.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.calvano.trading.Utils.MyPref

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView
import calvano.tradingo.viewmodel.FundTransferViewModel
import calvano.tradingo.viewmodel.LimitViewModel

class withdraw : Fragment() {

    /**
     * Assigned in onActivityCreated and used by WithdrawContinueClickListener, which is attached
     * only after this assignment.
     */
    lateinit var fundTransferViewModel: FundTransferViewModel
    /**
     * Kept only to set the host activity's payment bottom sheet to hidden during setup.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Hour and minute of day, written at setup and rewritten by the continue listener just before
     * its time check; that check uses the hour only.
     */
    var hour: Int = 0
    var minutes: Int = 0
    /**
     * Holds "Equity" or "Commodity". The code tests only for "Equity", so any other value counts
     * as commodity.
     */
    var optionSelected = "Equity"
    private lateinit var limitViewModel: LimitViewModel
    /**
     * Starts empty and is replaced from the GetAccountInfo preference when that preference is
     * non-empty. The continue listener reads accountId, bankAccountNo and bankName from it.
     */
    var accountInfoData=JSONObject()


    /**
     * Only inflates the layout; all lookups and listeners are set up in onActivityCreated, which
     * runs once this view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_withdraw, container, false
        )


    }


    override fun onResume() {
        super.onResume()
        // Hides the inline error each time the screen returns to the foreground. The amount text
        // and the continue button's enabled state are left as they were.
        if (requireView().findViewById<EditText>(R.id.withdrawAmount) != null) {
            requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.GONE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (isAdded) {
            // The bottom sheet is looked up in the host activity, not in this fragment's view.
            // BottomSheetBehavior.from throws unless that view sits in a CoordinatorLayout with
            // bottom sheet behaviour, and the sheet is set to hidden each time this setup runs.
            bottomSheetBehavior = BottomSheetBehavior.from(activity!!.findViewById<View>(R.id.bottomSheetDialogPayment))
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        // These values are only logged here; the continue listener reads the clock again at click
        // time.
        val calendar = Calendar.getInstance()
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minutes = calendar.get(Calendar.MINUTE)
        Log.e("Time>>>", hour.toString() + ":" + minutes.toString())
        // Preselect the segment stored under "Get"
        if (MyPref.getValueFromSharedPrefrence(activity!!, "Get") == "0") {
            // Only the stored value "0" selects Equity; any other value selects Commodity. The
            // forced click further down can still override this choice when one segment is
            // unavailable.
            optionSelected = "Equity"
            // The selected segment gets white text on day_rounded, and the other gets
            // topBarTextColor on rounded_corner. The toggle handlers below repeat the same
            // styling.
            requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).setBackgroundResource(R.drawable.day_rounded)
            requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).setTextColor(resources.getColor(R.color.topBarTextColor))
            requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).setBackgroundResource(R.drawable.rounded_corner)
        } else {
            optionSelected = "Commodity"
            requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).setBackgroundResource(R.drawable.day_rounded)
            requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).setTextColor(resources.getColor(R.color.topBarTextColor))
            requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).setBackgroundResource(R.drawable.rounded_corner)
        }
        Log.e("AccountData",MyPref.getValueFromSharedPrefrence(activity!!,"GetAccountInfo"))
        // Account info is parsed only when the preference is non-empty. A malformed value makes
        // the JSONObject constructor throw, and a missing accountName makes getString throw.
        if(MyPref.getValueFromSharedPrefrence(activity!!,"GetAccountInfo").toString().length>0){
            accountInfoData= JSONObject(MyPref.getValueFromSharedPrefrence(activity!!,"GetAccountInfo").toString())
            if (requireView().findViewById<FiraSans_TextView>(R.id.userNameTextWithdraw) != null) {
                requireView().findViewById<FiraSans_TextView>(R.id.userNameTextWithdraw).text = accountInfoData.getString("accountName")
            }

        }

        // ViewModelProviders.of(this) scopes both view models to this fragment, so they are not
        // shared with the activity or other fragments.
        limitViewModel = ViewModelProviders.of(this).get(LimitViewModel::class.java)
        fundTransferViewModel = ViewModelProviders.of(this).get(FundTransferViewModel::class.java)
        // The same account id is later passed as both account arguments of each limit request.
        val actid = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
        // Only "M" shows the male avatar; every other value shows the female one.
        if (MyPref.getValueFromSharedPrefrence(activity!!, "CLIENT_SEX") == "M") {
            if (requireView().findViewById<ImageView>(R.id.withdrawUserImage) != null) {
                requireView().findViewById<ImageView>(R.id.withdrawUserImage).setImageResource(R.drawable.male_profile)
            }
        } else {
            if (requireView().findViewById<ImageView>(R.id.withdrawUserImage) != null) {
                requireView().findViewById<ImageView>(R.id.withdrawUserImage).setImageResource(R.drawable.female_profile)
            }
        }
        // Selecting Equity re-checks any amount already typed against the equity balance, since an
        // amount valid for one segment may exceed the other's balance. The balance check runs
        // before the minimum check. With a balance text of "1,500.00", an amount of 2000 shows
        // "Check your balance", 50 shows the minimum message, and 500 enables continue.
        requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                optionSelected = "Equity"
                requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).setBackgroundResource(R.drawable.day_rounded)
                requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).setTextColor(resources.getColor(R.color.topBarTextColor))
                requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).setBackgroundResource(R.drawable.rounded_corner)
                if (requireView().findViewById<EditText>(R.id.withdrawAmount).text.toString().length > 0) {
                    if (requireView().findViewById<EditText>(R.id.withdrawAmount).text.toString().toDouble() > requireView().findViewById<FiraSans_TextView>(R.id.equityBalanceWithdraw).text.toString().replace(",","").toDouble()) {
                        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                        requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.VISIBLE
                        requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).text = "Check your balance"
                        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = false
                        AppUtils.showErrorDialog(activity!! , "Check your balance")
                    }
                    else if(requireView().findViewById<EditText>(R.id.withdrawAmount).text.toString().toDouble()<100){
                        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                        requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.VISIBLE
                        requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).text = "Withdraw amount  should be greater than or equals to 100"
                        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = false
                        AppUtils.showErrorDialog(activity!! , "Withdraw amount  should be greater than or equals to 100")
                    }

                    else {
                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.GONE
                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = true
                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(resources.getColor(R.color.lightColor))
                    }
                }
                else {
                // With no amount, the button is only greyed; its enabled flag is left unchanged.
                requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                }
            }
        })
        // Mirrors the equity toggle against the commodity balance. It first hides the soft
        // keyboard, and it strips commas from the typed amount as well as from the balance.
        requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                optionSelected = "Commodity"
                hideKeyboard(requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw))
                requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).setBackgroundResource(R.drawable.day_rounded)
                requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).setTextColor(resources.getColor(R.color.topBarTextColor))
                requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).setBackgroundResource(R.drawable.rounded_corner)
                if (requireView().findViewById<EditText>(R.id.withdrawAmount).text.length > 0) {
                    // The ceiling is commodityBalanceWithdraw, which EquityLimitObserver fills
                    // from the "COM" reply. Failing either check disables continue and shows both
                    // the inline text and a dialog; passing both hides the error and re-enables
                    // continue with lightColor.
                    if (requireView().findViewById<EditText>(R.id.withdrawAmount).text.toString().replace(",","").toDouble() > requireView().findViewById<FiraSans_TextView>(R.id.commodityBalanceWithdraw).text.toString().replace(",","").toDouble()) {
                        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                        requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.VISIBLE
                        requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).text = "Check your balance"
                        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = false
                        AppUtils.showErrorDialog(activity!!,"Check your balance")
                    }
                    else if(requireView().findViewById<EditText>(R.id.withdrawAmount).text.toString().replace(",","").toDouble()<100){
                        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                        requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.VISIBLE
                        requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).text = "Withdraw amount  should be greater than or equals to 100"
                        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = false
                        AppUtils.showErrorDialog(activity!! , "Withdraw amount  should be greater than or equals to 100")
                    }

                    else {
                        requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.GONE
                        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = true
                        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(resources.getColor(R.color.lightColor))
                    }
                } else {
                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                }

            }
        })
        Log.e("exchEnabled", MyPref.getValueFromSharedPrefrence(activity!!, "exchEnabled"))
        // Hide the segments for which no exchange is enabled
        var isEquityEnabled = true
        // Equity is assumed available and commodity unavailable until the exchange checks below
        // say otherwise.
        var isCommodityEnabled = false
        // Equity stays available if exchEnabled contains any of nse_fo, nse_cm, bse_cm, bse_fo,
        // cde_fo or bcs_fo as a substring. The equity toggle and amount box are hidden only when
        // all six are absent.
        if(!MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("nse_fo")){
            if(!MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("nse_cm")){
                if(!MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("bse_cm")){
                    if(!MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("bse_fo")){
                        if(!MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("cde_fo")){
                            if(!MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("bcs_fo")){
                                requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.withdrawButtonBox).setBackgroundColor(Color.parseColor("#00000000"))
                                requireView().findViewById<LinearLayout>(R.id.withdrawEquityAmount).visibility = View.INVISIBLE
                                isEquityEnabled = false
                            }
                        }
                    }
                }
            }
        }
        // Commodity needs mcx_fo or ncdex_fo. If commodity is missing and equity exists, the
        // equity toggle is clicked; if equity is missing and commodity exists, the commodity
        // toggle is clicked. Either way the one visible segment is selected, whatever "Get" said.
        // Example: "bse_cm" alone hides commodity and selects Equity, while "nse_cm,mcx_fo" keeps
        // both and leaves the preference's choice.
        if(!MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("mcx_fo")){
            if(!MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("ncdex_fo")){
                requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.withdrawButtonBox).setBackgroundColor(Color.parseColor("#00000000"))
                requireView().findViewById<LinearLayout>(R.id.withdrawCommodityAmount).visibility = View.INVISIBLE
                if(isEquityEnabled){
                    // performClick runs the toggle handler above, which restyles the toggles and,
                    // because the amount is still empty, greys the continue button.
                    requireView().findViewById<FiraSans_TextView>(R.id.equityWithDraw).performClick()
                }
            }
            else{
                if(!isEquityEnabled){
                    requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).performClick()
                }
                isCommodityEnabled = true
            }
        }
        else{
            if(!isEquityEnabled){
                requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).performClick()
            }
            isCommodityEnabled = true
        }
        // With neither segment available, the whole amount area is hidden.
        if(!isEquityEnabled && !isCommodityEnabled){
            requireView().findViewById<LinearLayout>(R.id.withdrawBoxValue).visibility=View.GONE
            requireView().findViewById<FiraSans_TextView>(R.id.commodityWithDraw).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.withdrawButtonBox).setBackgroundColor(Color.parseColor("#00000000"))
        }


        val userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
        // "ALL" limits fill equityBalanceWithdraw and "COM" limits fill commodityBalanceWithdraw.
        // Both observers are bound to the fragment's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            // Both registrations run on the main thread. Each observer writes only its own balance
            // view, so the two replies may arrive in either order.
            getAllLimit(userid, actid)
            getEquityLimit(actid)
        }

        // Validates on every edit inside afterTextChanged; the other two callbacks do nothing.
        requireView().findViewById<EditText>(R.id.withdrawAmount)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Empty text hides the error and disables continue. This is also the state the
                // success dialog leaves behind when it clears the field.
                if (s.toString().length == 0) {
                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.GONE
                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = false
                } else {
                    // A lone leading "0" is erased at once. setText("") re-enters this watcher
                    // with empty text, which takes the branch above. Pasted text such as "05"
                    // skips this check and is judged as 5.
                    if (s.toString().length == 1 && s.toString() == "0") {
                        requireView().findViewById<EditText>(R.id.withdrawAmount).setText("")

                    } else {

                        // The balance view is chosen from optionSelected on each edit. Typing
                        // "150" against an equity balance of 1500 shows the minimum dialog at "1"
                        // and again at "15", and enables continue at "150".
                        val isEquity: Boolean =  optionSelected == "Equity"
                        try {
                            if (isEquity){
                                // The balance text is parsed with commas removed, so "1,500.00"
                                // becomes 1500.0. An amount equal to the balance passes, because
                                // the test is strictly greater than.
                                if (s.toString().toDouble() > requireView().findViewById<FiraSans_TextView>(R.id.equityBalanceWithdraw).text.toString().replace(",","").toDouble()) {
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.VISIBLE
                                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).text = "Check your balance"
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = false
                                    AppUtils.showErrorDialog(activity!!,"Check your balance")
                                }
                                else if(requireView().findViewById<EditText>(R.id.withdrawAmount).text.toString().toDouble()<100){
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.VISIBLE
                                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).text = "Withdraw amount  should be greater than or equals to 100"
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = false
                                    AppUtils.showErrorDialog(activity!! , "Withdraw amount  should be greater than or equals to 100")
                                }

                                else {
                                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.GONE
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = true
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(resources.getColor(R.color.lightColor))
                                }}
                            else {
                                if (s.toString().toDouble() > requireView().findViewById<FiraSans_TextView>(R.id.commodityBalanceWithdraw).text.toString().replace(",","").toDouble()) {
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.VISIBLE
                                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).text = "Check your balance"
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = false
                                    AppUtils.showErrorDialog(activity!!,"Check your balance")
                                }
                                else if(requireView().findViewById<EditText>(R.id.withdrawAmount).text.toString().toDouble()<100){
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(Color.parseColor("#A2A2A2"))
                                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.VISIBLE
                                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).text = "Withdraw amount  should be greater than or equals to 100"
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = false
                                    AppUtils.showErrorDialog(activity!! , "Withdraw amount  should be greater than or equals to 100")
                                }

                                else {
                                    requireView().findViewById<FiraSans_TextView>(R.id.withdrawErrorTxt).visibility = View.GONE
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).isEnabled = true
                                    requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setBackgroundColor(resources.getColor(R.color.lightColor))
                                }
                            }
                        }

                         catch (e: Exception) {

                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}


        })

        // Attached last, after fundTransferViewModel is assigned, because
        // WithdrawContinueClickListener uses it on every valid click.
        requireView().findViewById<Montserrat_TextView>(R.id.continueBtn).setOnClickListener(WithdrawContinueClickListener(this))

    }



    /**
     * Requests limits for segment "ALL" with actid as both account arguments; each call registers
     * another AllLimitObserver on the result.
     */
    suspend fun getAllLimit(userid: String, actid: String) {

        limitViewModel.getLimits(activity!!, actid, actid, "ALL", "").observe(this,AllLimitObserver(this))

    }

    /**
     * The same request with segment "COM"; its reply goes to EquityLimitObserver, which fills the
     * commodity balance.
     */
    suspend fun getEquityLimit(actid: String) {
        limitViewModel.getLimits(activity!!, actid, actid, "COM", "").observe(this,EquityLimitObserver(this))

    }


    /**
     * Hides the soft keyboard for the window holding the given view; flag 0 adds no extra hide
     * conditions. Only the commodity toggle calls it.
     */
    fun hideKeyboard(view:View) {
        val  inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
