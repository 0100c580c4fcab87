/*
 * Builds the add-funds tab. It reads the cached account-info JSON from preferences to collect the
 * user's bank accounts and shows the segment buttons that match the "exchEnabled" preference. It
 * checks the typed amount and then, depending on the PAYMENT_ID preference, either opens a payment
 * page through payForATOM or hands the click to ContinueClickListener. Two LimitViewModel
 * observers fill the equity and commodity balances, and a callback on the host's bottom sheet
 * shows or hides the blur layer. A UPI path goes from payUsingUpi through onActivityResult to
 * upiPaymentDataOperation, which parses the returned "key=value&..." text. BankListAdapter draws
 * bank rows, with one selection kept in the top-level lastSelectedPosition.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.calvano.trading.Utils.MyPref

import java.util.ArrayList
import java.util.Locale

import kotlin.math.abs

import kotlinx.android.synthetic.main.fragment_add_fund.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.accountinfo.bankdetails
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Base64
import calvano.tradingo.utils.Constants
import calvano.tradingo.viewmodel.LimitViewModel
import calvano.tradingo.viewmodel.UserProfileViewModel

/**
 * Position of the bank row currently selected in BankListAdapter. File-level, so one value is shared process-wide; -1 lies outside every list index.
 */
var lastSelectedPosition: Int = -1

/**
 * Must be attached to an activity whose layout holds bottomSheetDialogPayment and
 * blurlayoutFundTransfer, because onActivityCreated looks both up there.
 */
class add_fund : Fragment() {


    /**
     * Set to true in onActivityCreated when any bank passes AppUtils.isBankAvailableForATOM.
     * Nothing in this class sets it back to false.
     */
    var atomBankFound = false

    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    private lateinit var limitViewModel: LimitViewModel
    lateinit var userProfileViewModel: UserProfileViewModel

    /**
     * Holds every bank from the cached JSON, whether or not it is eligible. Its size guides the
     * branches that do not use the eligible list.
     */
    var bankDetailList = ArrayList<bankdetails>()
    var userid = ""
    /**
     * Either "Equity" or "Commodity". It is passed to payForATOM as the segment.
     */
    var optionSelected = "Equity"
    /**
     * Request code that onActivityResult matches to recognise the UPI chooser result.
     */
    var UPI_PAYMENT = 100
    /**
     * userBankNamesList, userBankAccountNumberList and userBankBranchNameList are filled together
     * for eligible banks only. Index i in each describes the same bank, so they fit
     * BankListAdapter's rule that the lists are read at the same position.
     */
    var userBankNamesList = ArrayList<String>()
    var userBankAccountNumberList = ArrayList<String>()
    var userBankBranchNameList = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_fund, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("ADD", MyPref.getValueFromSharedPrefrence(requireActivity(), "Add"))
        // "0" selects Equity. Any other stored value selects Commodity. The exchange checks
        // further down can still switch this.
        if (MyPref.getValueFromSharedPrefrence(requireActivity(), "Add") == "0") {
            optionSelected = "Equity"

            requireView().equityButton.setTextColor(Color.parseColor("#ffffff"))
            requireView().equityButton.setBackgroundResource(R.drawable.day_rounded)

            requireView().commodityButton.setTextColor(resources.getColor(R.color.topBarTextColor))
            requireView().commodityButton.setBackgroundResource(R.drawable.rounded_corner)

        } else {

            optionSelected = "Commodity"

            requireView().commodityButton.setTextColor(Color.parseColor("#ffffff"))
            requireView().commodityButton.setBackgroundResource(R.drawable.day_rounded)

            requireView().equityButton.setTextColor(resources.getColor(R.color.topBarTextColor))
            requireView().equityButton.setBackgroundResource(R.drawable.rounded_corner)
        }




        // Scoped to this fragment, so the limit data lasts as long as the fragment does.
        limitViewModel = ViewModelProviders.of(this).get(LimitViewModel::class.java)


        userid = MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")


        val gAIres = MyPref.getValueFromSharedPrefrence(requireActivity(), "GetAccountInfo")


        // getJSONArray and getString throw JSONException when a key is missing, so the cached
        // account info must contain bankdetails and accountName.
        val gAIresult = JSONObject(gAIres)

        Log.e("GetAccountInfo", gAIresult.toString())

        val bArr = gAIresult.getJSONArray("bankdetails")

        requireView().userNameText.text = gAIresult.getString("accountName")


        // Clearing first stops the lists from doubling if onActivityCreated runs again on the same
        // instance.
        userBankNamesList.clear()
        userBankAccountNumberList.clear()
        userBankBranchNameList.clear()
        bankDetailList.clear()

        for (k in 0 until bArr.length()) {
            val obj = bArr.getJSONObject(k)
            // Only bankBranchName is read with optString, which gives "" when it is missing. The
            // other three keys use getString and throw if absent.
            bankDetailList.add(bankdetails(obj.getString("bankName"), obj.optString("bankBranchName"), obj.getString("bankAddres"), obj.getString("bankAccountNo")))


            if (obj["bankName"] != null) {
                Log.e("Bank namesAddFund", obj.getString("bankName").toString())

                // Only eligible banks enter the three user lists, and the branch list is filled
                // from bankAddres. For example, with two banks where only the second passes, each
                // list holds just the second bank's values.
                if (AppUtils.isBankAvailableForATOM(obj.getString("bankName"))) {
                    atomBankFound = true
                    userBankNamesList.add(obj.getString("bankName"))
                    userBankBranchNameList.add(obj.getString("bankAddres"))
                    userBankAccountNumberList.add(obj.getString("bankAccountNo"))
                }
            }

        }



        userProfileViewModel = ViewModelProviders.of(this@add_fund).get(UserProfileViewModel::class.java)


        // This looks up the same sheet view the host activity uses, so the state set here and the
        // callback below act on the host's sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(requireActivity().findViewById<View>(R.id.bottomSheetDialogPayment));
        bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_HIDDEN)
        // setBottomSheetCallback replaces any earlier callback on this behavior. Hidden removes
        // the blur layer and the sheet. Expanded, collapsed and half-expanded show both. Other
        // states, such as dragging or settling, change nothing.
        bottomSheetBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {

                    BottomSheetBehavior.STATE_HIDDEN -> {
                        requireActivity().findViewById<LinearLayout>(R.id.blurlayoutFundTransfer).visibility = View.GONE
                        requireActivity().findViewById<View>(R.id.bottomSheetDialogPayment).setBackgroundResource(R.drawable.bottom_sheet_rounded)

                        requireActivity().findViewById<View>(R.id.bottomSheetDialogPayment).visibility = View.GONE
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        requireActivity().findViewById<LinearLayout>(R.id.blurlayoutFundTransfer).visibility = View.VISIBLE
                        requireActivity().findViewById<View>(R.id.bottomSheetDialogPayment).setBackgroundResource(R.drawable.bottom_sheet_rounded)

                        requireActivity().findViewById<View>(R.id.bottomSheetDialogPayment).visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        requireActivity().findViewById<LinearLayout>(R.id.blurlayoutFundTransfer).visibility = View.VISIBLE
                        requireActivity().findViewById<View>(R.id.bottomSheetDialogPayment).setBackgroundResource(R.drawable.bottom_sheet_rounded)

                        requireActivity().findViewById<View>(R.id.bottomSheetDialogPayment).visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        requireActivity().findViewById<LinearLayout>(R.id.blurlayoutFundTransfer).visibility = View.VISIBLE
                        requireActivity().findViewById<View>(R.id.bottomSheetDialogPayment).setBackgroundResource(R.drawable.bottom_sheet_rounded)

                        requireActivity().findViewById<View>(R.id.bottomSheetDialogPayment).visibility = View.VISIBLE
                    }


                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })


        // Only "M" gives the male image. Any other value, including a missing one, gives the
        // female image.
        if (MyPref.getValueFromSharedPrefrence(requireActivity(), "CLIENT_SEX") == "M") {

            if (requireView().addFundUserImage != null) {
                requireView().addFundUserImage.setImageResource(R.drawable.male_profile)
            }

        } else {

            if (requireView().addFundUserImage != null) {

                requireView().addFundUserImage.setImageResource(R.drawable.female_profile)
            }

        }


        if (requireView().edt_Amount != null) {
            // With empty text the continue button is greyed and disabled. A single "0" is cleared,
            // and that setText runs this watcher again with "", which disables the button. Any
            // other text enables it, including "05" because its length is 2.
            requireView().edt_Amount.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (s.toString().length == 0) {

                        requireView().continueBtn.setBackgroundColor(Color.parseColor("#A2A2A2"))
                        requireView().continueBtn.isEnabled = false

                    } else if (s.toString().length == 1 && s.toString() == "0") {
                        requireView().edt_Amount.setText("")
                    } else {
                        requireView().continueBtn.isEnabled = true
                        requireView().continueBtn.setBackgroundColor(resources.getColor(R.color.lightColor))

                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
        }


        requireView().continueBtn.setOnClickListener {

            hideKeyboard(requireView())



            // With the ATOM_PAY provider, the payment page opens through payForATOM. Any other
            // provider goes to the generic path in the final else.
            if (MyPref.getValueFromSharedPrefrence(requireActivity(), Constants.PAYMENT_ID) == Constants.ATOM_PAY) {

                // userBankNamesList only holds banks that passed isBankAvailableForATOM, so if it
                // is not empty, its first entry passes here and atomBankFound is already true.
                if (userBankNamesList.isNotEmpty() && AppUtils.isBankAvailableForATOM(userBankNamesList[0])) {
                    if (atomBankFound) {
                        if (requireView().edt_Amount.text.toString().trim().length == 0) {
                            Toast.makeText(getActivity(), Constants.PLEASE_ENTER_THE_AMOUNT, Toast.LENGTH_SHORT).show()
                        } else if (TextUtils.isEmpty(AppUtils.getDecimalFormatLikeZerodhaLimit(requireView().edt_Amount.text.toString().trim().toDouble()))) {
                            Toast.makeText(requireActivity(), Constants.PLEASE_ENTER_VALID_AMOUNT, Toast.LENGTH_SHORT).show()
                        } else if (AppUtils.convertStringToDouble(AppUtils.getDecimalFormatLikeZerodhaLimit(requireView().edt_Amount.text.toString().trim().toDouble())) > AppUtils.YCB_AllowAmount_MAX) {
                            Toast.makeText(getActivity(), Constants.Upto.plus(AppUtils.YCB_AllowAmount_MAX), Toast.LENGTH_SHORT).show()
                        } else if (AppUtils.convertStringToDouble(requireView().edt_Amount.text.toString().trim().toString()) < AppUtils.YCB_AllowAmount_MIN) {
                            Toast.makeText(getActivity(), Constants.Minimum.plus(AppUtils.YCB_AllowAmount_MIN), Toast.LENGTH_SHORT).show()
                        } else {
                            hideKeyboard(requireView())

                            // The amount goes through a Double and back to a String, so "500"
                            // becomes "500.0". userid is the third argument, which payForATOM
                            // sends as selectedaccount.
                            payForATOM(optionSelected, AppUtils.convertStringToDouble(requireView().edt_Amount.text.toString()).toString(), userid)


                        }
                    } else {
                        Toast.makeText(requireActivity(), "No bank account linked to select for payment", Toast.LENGTH_SHORT).show()
                    }

                } else if (bankDetailList.size == 1) {
                    // Reached when no bank was eligible and exactly one bank is on file.
                    Toast.makeText(requireActivity(), "No bank account linked to select for payment", Toast.LENGTH_SHORT).show()
                } else if (userBankNamesList.isNotEmpty() && AppUtils.isBankAvailableForATOM(userBankNamesList[0])) {



                    if (requireView().edt_Amount.text.toString().trim().length == 0) {
                        Toast.makeText(getActivity(), Constants.PLEASE_ENTER_THE_AMOUNT, Toast.LENGTH_SHORT).show()
                    } else if (TextUtils.isEmpty(AppUtils.getDecimalFormatLikeZerodhaLimit(requireView().edt_Amount.text.toString().trim().toDouble()))) {
                        Toast.makeText(requireActivity(), Constants.PLEASE_ENTER_VALID_AMOUNT, Toast.LENGTH_SHORT).show()
                    } else if (AppUtils.convertStringToDouble(AppUtils.getDecimalFormatLikeZerodhaLimit(requireView().edt_Amount.text.toString().trim().toDouble())) > AppUtils.YCB_AllowAmount_MAX) {
                        Toast.makeText(getActivity(), Constants.Upto.plus(AppUtils.YCB_AllowAmount_MAX), Toast.LENGTH_SHORT).show()
                    } else if (AppUtils.convertStringToDouble(requireView().edt_Amount.text.toString().trim().toString()) < AppUtils.YCB_AllowAmount_MIN) {
                        Toast.makeText(getActivity(), Constants.Minimum.plus(AppUtils.YCB_AllowAmount_MIN), Toast.LENGTH_SHORT).show()
                    } else {
                        hideKeyboard(requireView())

                        payForATOM(optionSelected, AppUtils.convertStringToDouble(requireView().edt_Amount.text.toString()).toString(), userid)


                    }


                } else {

                    // Reached when no bank was eligible and the number of banks on file is other
                    // than one, for example zero or two.
                    Toast.makeText(requireActivity(), Constants.YOUR_PROVIDER_BANK_NOT_ACTIVE_ATOM, Toast.LENGTH_SHORT).show()
                }
            } else {



                // The generic provider path needs at least one bank of any kind. It then runs the
                // same amount checks in the same order.
                if (bankDetailList.size > 0) {




                    if (requireView().edt_Amount.text.toString().trim().length == 0) {
                        Toast.makeText(getActivity(), Constants.PLEASE_ENTER_THE_AMOUNT, Toast.LENGTH_SHORT).show()
                    } else if (TextUtils.isEmpty(AppUtils.getDecimalFormatLikeZerodhaLimit(requireView().edt_Amount.text.toString().trim().toDouble()))) {
                        Toast.makeText(requireActivity(), Constants.PLEASE_ENTER_VALID_AMOUNT, Toast.LENGTH_SHORT).show()
                    } else if (AppUtils.convertStringToDouble(AppUtils.getDecimalFormatLikeZerodhaLimit(requireView().edt_Amount.text.toString().trim().toDouble())) > AppUtils.YCB_AllowAmount_MAX) {
                        Toast.makeText(getActivity(), Constants.Upto.plus(AppUtils.YCB_AllowAmount_MAX), Toast.LENGTH_SHORT).show()
                    } else if (AppUtils.convertStringToDouble(requireView().edt_Amount.text.toString().trim().toString()) < AppUtils.YCB_AllowAmount_MIN) {
                        Toast.makeText(getActivity(), Constants.Minimum.plus(AppUtils.YCB_AllowAmount_MIN), Toast.LENGTH_SHORT).show()
                    } else {
                        hideKeyboard(requireView())
                        // Hands both this fragment and the clicked button to
                        // ContinueClickListener.
                        ContinueClickListener(this).onClick(it)
                    }


                } else {

                    Toast.makeText(requireActivity(), Constants.PLeASE_LINK_BANK_ACCOUNT, Toast.LENGTH_SHORT).show()
                }


            }


        }

        // Sets the segment and swaps the two buttons' styles. The commodity listener below does
        // the mirror image.
        requireView().equityButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                optionSelected = "Equity"

                requireView().equityButton.setTextColor(Color.parseColor("#ffffff"))
                requireView().equityButton.setBackgroundResource(R.drawable.day_rounded)

                requireView().commodityButton.setTextColor(resources.getColor(R.color.topBarTextColor))
                requireView().commodityButton.setBackgroundResource(R.drawable.rounded_corner)
            }

        })

        requireView().commodityButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                optionSelected = "Commodity"

                requireView().commodityButton.setTextColor(Color.parseColor("#ffffff"))
                requireView().commodityButton.setBackgroundResource(R.drawable.day_rounded)

                requireView().equityButton.setTextColor(resources.getColor(R.color.topBarTextColor))
                requireView().equityButton.setBackgroundResource(R.drawable.rounded_corner)
            }

        })

        // Checked by substring. For example, "nse_cm,mcx_fo" enables both segments, and a value
        // without any listed code hides both buttons.
        val exchangeEnabled: String = MyPref.getValueFromSharedPrefrence(requireActivity(), "exchEnabled")
        var isEquityEnabled = false
        var isCommodityEnabled = false

        if (exchangeEnabled.contains("nse_fo") || exchangeEnabled.contains("nse_cm") || exchangeEnabled.contains("bse_cm") || exchangeEnabled.contains("bse_fo") || exchangeEnabled.contains("cde_fo") || exchangeEnabled.contains("bcs_fo")) {
            isEquityEnabled = true
        } else {
            requireView().equityButton.visibility = View.GONE
            requireView().addFundsButtonBox.setBackgroundColor(Color.parseColor("#00000000"))
            requireView().addFundEquityAmount.visibility = View.INVISIBLE

        }
        if (exchangeEnabled.contains("mcx_fo") || exchangeEnabled.contains("ncdex_fo")) {
            isCommodityEnabled = true

            if (!isEquityEnabled) {
                // performClick runs the commodity listener, so optionSelected becomes "Commodity"
                // even when the "Add" preference chose Equity.
                requireView().commodityButton.performClick()
            }
        } else {
            requireView().commodityButton.visibility = View.GONE
            requireView().addFundsButtonBox.setBackgroundColor(Color.parseColor("#00000000"))
            requireView().addFundCommodityAmount.visibility = View.INVISIBLE

        }
        // With neither segment enabled, the amount box and the continue button are hidden, so no
        // payment can start.
        if (!isEquityEnabled && !isCommodityEnabled) {
            requireView().addFundBoxValue.visibility = View.GONE
            requireView().continueBtn.visibility = View.GONE
            requireView().addFundsButtonBox.setBackgroundColor(Color.parseColor("#00000000"))
        }


        val accountId: String = MyPref.getValueFromSharedPrefrence(requireActivity(), "sAccountId")


        // Both calls run on the main thread. Each registers an observer tied to the fragment
        // view's lifecycle, and the text fields fill in when data arrives.
        GlobalScope.launch(Dispatchers.Main) {

            getAllLimit(accountId)

            getCommodityLimit(accountId)
        }


    }

    /**
     * Marked suspend but never suspends. It only registers the observer, which detaches when the
     * fragment's view lifecycle ends.
     */
    suspend fun getAllLimit(actorid: String?) {

        // The "ALL" limits fill the equity balance.
        limitViewModel.getLimits(requireActivity(), actorid, actorid, "ALL", "")!!.observe(viewLifecycleOwner, AddFundAllLimitObserver(this))

    }

    /**
     * Same as getAllLimit, but for the "COM" segment and with the commodity observer.
     */
    suspend fun getCommodityLimit(actorid: String?) {
        // The "COM" limits fill the commodity balance.
        limitViewModel.getLimits(requireActivity(), actorid, actorid, "COM", "")!!.observe(viewLifecycleOwner, AddFundCommodityLimitObserver(this))
    }


    /**
     * Builds a standard UPI deep link with payee address (pa), payee name (pn), note (tn), amount
     * (am) and currency (cu, set to INR). The chooser's result returns to onActivityResult under
     * UPI_PAYMENT.
     */
    fun payUsingUpi(amount: String, upiId: String, name: String, note: String) {
        val uri: Uri = Uri.parse("upi://pay").buildUpon()
            .appendQueryParameter("pa", upiId)
            .appendQueryParameter("pn", name)
            .appendQueryParameter("tn", note)
            .appendQueryParameter("am", amount)
            .appendQueryParameter("cu", "INR")
            .build()
        val upiPayIntent = Intent(Intent.ACTION_VIEW)
        upiPayIntent.data = uri

        // will always show a dialog to user to choose an app
        val chooser = Intent.createChooser(upiPayIntent, "Pay with")

        // check if intent resolves
        if (null != chooser.resolveActivity(requireActivity().packageManager)) {
            // The chooser is started only if some app can handle it. Otherwise a toast asks the
            // user to install one.
            startActivityForResult(chooser, UPI_PAYMENT)
        } else {
            Toast.makeText(requireActivity(), "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Parses data[0] as pairs separated by "&". Keys are matched case-insensitively. Status sets
     * status in lowercase, and ApprovalRefNo or txnRef sets approvalRefNo, with the last one
     * winning. Any part without a "key=value" form marks the payment as cancelled. For example,
     * "Status=SUCCESS&txnId=1" gives success, and "nothing" gives cancelled.
     */
    private fun upiPaymentDataOperation(data: ArrayList<String?>) {
        if (isConnectionAvailable(requireActivity())) {
            var str = data[0]
            if (str == null) str = "discard"
            //txnId=4116620d256d409299deb3cb6069bd7b&responseCode=00&Status=SUCCESS&txnRef=UPI/102212201407/Sent%20via%20Payt%20%26%20Pay%20App&ApprovalRefNo=102212201407
            Log.d("UPIPAY", "upiPaymentDataOperation: " + str)
            var paymentCancel = ""
            var status = ""
            var approvalRefNo = ""
            // dropLastWhile removes trailing empty parts, so "a=1&" gives one part and "Status="
            // gives a single element, which counts as cancelled.
            val response = str.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in response.indices) {
                val equalStr = response[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (equalStr.size >= 2) {
                    if (equalStr[0].lowercase(Locale.getDefault()) == "Status".lowercase(Locale.getDefault())) {
                        status = equalStr[1].lowercase(Locale.getDefault())
                    } else if (equalStr[0].lowercase(Locale.getDefault()) == "ApprovalRefNo".lowercase(Locale.getDefault()) || equalStr[0]
                            .lowercase(Locale.getDefault()) == "txnRef".lowercase(Locale.getDefault())
                    ) {
                        approvalRefNo = equalStr[1]
                    }
                } else {
                    paymentCancel = "Payment cancelled by user."
                }
            }
            // Success is checked first, so "Status=SUCCESS&junk" still reports success even though
            // "junk" marked a cancel.
            if (status == "success") {
                //Code to handle successful transaction here.
                Toast.makeText(requireActivity(), "Transaction successful.", Toast.LENGTH_SHORT)
                    .show()
                Log.d("UPI", "responseStr: $approvalRefNo")
            } else if ("Payment cancelled by user." == paymentCancel) {
                Toast.makeText(requireActivity(), "Payment cancelled by user.", Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(
                    requireActivity(),
                    "Transaction failed.Please try again",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(
                requireActivity(),
                "Internet connection is not available. Please check and try again",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Results with any request code other than UPI_PAYMENT are ignored after the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A result of RESULT_OK or 11 parses the "response" extra. Null data is parsed as
            // "nothing", which shows the cancelled toast.
            UPI_PAYMENT -> if (Activity.RESULT_OK == resultCode || resultCode == 11) {
                if (data != null) {
                    val trxt = data.getStringExtra("response")
                    Log.d("UPI", "onActivityResult: $trxt")
                    val dataList = ArrayList<String?>()
                    dataList.add(trxt)
                    upiPaymentDataOperation(dataList)
                } else {
                    Log.d("UPI", "onActivityResult: Return data is null")
                    val dataList = ArrayList<String?>()
                    dataList.add("nothing")
                    upiPaymentDataOperation(dataList)
                }
            } else {
                // Under UPI_PAYMENT this branch sees codes other than RESULT_OK and 11. Code 1
                // reads status and response arrays from data. Any other code, such as
                // RESULT_CANCELED (0), is parsed as "nothing" and shown as cancelled.
                if (Activity.RESULT_OK == resultCode || resultCode == 1) {
                    val status = data!!.getStringExtra("status")
                    val resKeys = data.getStringArrayExtra("responseKeyArray")
                    val resValues = data.getStringArrayExtra("responseValueArray")
                    if (resKeys != null && resValues != null) {
                        // Each key index is also read from resValues, so the values array must be
                        // at least as long as the keys array.
                        for (i in resKeys.indices) {
                            val str = "  " + i + " resKey : " + resKeys[i] + " resValue : " + resValues[i]
                            println(str)
                        }
                    }
                    Toast.makeText(requireActivity(), status, Toast.LENGTH_LONG).show()
                } else {
                    Log.d("UPI", "onActivityResult: Return data is null")
                    val dataList = ArrayList<String?>()
                    dataList.add("nothing")
                    upiPaymentDataOperation(dataList)
                }
            }
        }
    }

    companion object {
        /**
         * Returns true only when there is an active network that reports connected,
         * connected-or-connecting and available. Otherwise it returns false.
         */
        fun isConnectionAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager != null) {
                val netInfo = connectivityManager.activeNetworkInfo
                if (netInfo != null && netInfo.isConnected && netInfo.isConnectedOrConnecting && netInfo.isAvailable) {
                    return true
                }
            }
            return false
        }
    }


    /**
     * Returns true if any bank on file passes isBankAvailableForATOM. An empty list returns false.
     */
    fun isBankIsValid(bankDetailList: ArrayList<bankdetails>): Boolean {

        var isBankIsValid = false
        Log.e("SIZE----", bankDetailList.size.toString())


        for (k in 0 until bankDetailList.size) {


            Log.e("BankNameAt${k}", bankDetailList.get(k).bankName)


            if (AppUtils.isBankAvailableForATOM(bankDetailList.get(k).bankName)) {
                isBankIsValid = true
            }


        }


        return isBankIsValid
    }


    /**
     * Opens the add-fund page in a browser. The segment, amount and third argument are inserted
     * into the query through string templates, for example segment=Commodity and amount=500.0.
     * sLoginId and sAccountId both take userid.
     */
    fun payForATOM(segmentType: String, amount: String, encodedBankAccountNumber: String) {

        Log.e(
            "URL>>>",
            "https://broker.example/add-fund?sLoginId=${userid}&sAccountId=${userid}&amount=${amount}&segment=${segmentType}&selectedaccount=${encodedBankAccountNumber}"
        );

        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://broker.example/add-fund?sLoginId=${userid}&sAccountId=${userid}&amount=${amount}&segment=${segmentType}&selectedaccount=${encodedBankAccountNumber}")
            )
        );


    }


    /**
     * bankNameList, bankAccountNumberList and bankBranchNameList are read at the same position.
     * getItemCount uses bankNameList, so the other two must be at least as long. The selection is
     * the top-level lastSelectedPosition, which every adapter instance shares, and it starts at -1,
     * so no row is checked until the user picks one.
     */
    class BankListAdapter(
        val bankNameList: ArrayList<String>,
        val bankAccountNumberList: ArrayList<String>,
        val bankBranchNameList: ArrayList<String>

    ) : RecyclerView.Adapter<BankListAdapter.NameViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.select_bank_row, parent, false)
            return NameViewHolder(view)
        }


        /**
         * The radio's checked state comes from the shared lastSelectedPosition. The click handlers
         * capture the position from bind time.
         */
        override fun onBindViewHolder(holder: NameViewHolder, position: Int) {

            holder.bindData(bankNameList.get(position).toString(), bankAccountNumberList.get(position).toString(), bankBranchNameList.get(position).toString(), position)

            holder.radioButtonBankList.setChecked(lastSelectedPosition == position)
            // notifyDataSetChanged rebinds every row, which unchecks the row chosen before. For
            // example, tapping row 2 while row 0 is checked sets the position to 2 and row 0
            // redraws unchecked.
            holder.radioButtonBankList.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    lastSelectedPosition = position
                    notifyDataSetChanged()

                }

            })

            // Tapping the area on the right selects the row the same way the radio button does.
            holder.rightViewRadioButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    holder.radioButtonBankList.isChecked = true
                    lastSelectedPosition = position
                    notifyDataSetChanged()

                }

            })

        }


        override fun getItemCount(): Int {
            return bankNameList.size
        }


        /**
         * Looks up the row's views once per holder so bindData only sets text.
         */
        class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var radioButtonBankList = itemView.findViewById<RadioButton>(R.id.radioButtonBankList)
            var bankNameTxt = itemView.findViewById<TextView>(R.id.bankNameTxt)
            var bankAccountNumberTxt = itemView.findViewById<TextView>(R.id.bankAccountNumberTxt)
            var bankBranchNameTxt = itemView.findViewById<TextView>(R.id.bankBranchNameTxt)
            var rightViewRadioButton = itemView.findViewById<LinearLayout>(R.id.rightViewRadioButton)


            fun bindData(bankName: String, bankAccountNumber: String, bankBranchName: String, position: Int) {

                bankNameTxt.text = bankName
                bankAccountNumberTxt.text = bankAccountNumber
                bankBranchNameTxt.text = bankBranchName

            }


        }

    }


    /**
     * Works with any view attached to the window, because only its window token is used. Flag 0 is
     * passed.
     */
    fun hideKeyboard(view: View) {

        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Kotlin's toByteArray encodes the string as UTF-8 before the project Base64 helper runs with
     * flag 0.
     */
    fun getBase64(input: String): String {

        val encoded: String = Base64.encodeToString(input.toByteArray(), 0)

        return encoded

    }


}
