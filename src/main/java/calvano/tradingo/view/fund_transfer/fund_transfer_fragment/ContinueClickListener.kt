/*
 * Handles the Continue tap on the add-fund screen by checking the typed amount and then preparing
 * the payment bottom sheet. With a non-empty amount it expands the sheet, preselects UPI, copies
 * the amount across, and shows or hides the Net Banking option based on the fragment's
 * atomBankFound flag. It then attaches a fresh AddFundSheetListeners set to the pay button and the
 * three radio buttons. Fragment fields such as userid, the bank lists and bottomSheetBehavior are
 * read as shared state, while the sheet's views are looked up through the activity.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextClock
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView

/**
 * Keeps the owning add_fund fragment so it can reach both the fragment's own views and the
 * activity-level sheet views.
 */
internal class ContinueClickListener(val fund: add_fund) : View.OnClickListener {

    override fun onClick(view: View?) {
        // This runs before validation, so the keyboard closes even when the amount is empty.
        fund.hideKeyboard(fund.requireView().findViewById<Montserrat_TextView>(R.id.continueBtn))
        AppUtils.isBankAvailableForATOM("")
        var bankDetailArrayList: List<*> = ArrayList<Any?>()
        bankDetailArrayList = AppUtils.getBankDetailDataArrayList()
        val editTextAmount: EditText = fund.requireView().findViewById<EditText>(R.id.edt_Amount)
        // Only an exactly empty string is rejected, so input of "  " passes and is copied into the
        // sheet as is.
        if (editTextAmount.getText().toString() == "") {
            Toast.makeText(fund.requireActivity(), "Enter  the amount first", Toast.LENGTH_LONG)
                .show()
        } else {
            // Any exception stops the remaining steps, so the sheet can be left half filled and
            // the listeners from a previous click stay attached.
            try {
                // With a null behavior the sheet is not expanded, but the rest of the setup still
                // runs.
                fund.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
                // UPI starts selected. This runs before the listeners are attached further down,
                // so on the first click it does not reach the UPI listener.
                fund.requireActivity().findViewById<RadioButton>(R.id.radi0_id1)
                    .setChecked(true)
                fund.requireActivity().findViewById<RelativeLayout>(R.id.enterUPIAmount)
                    .setVisibility(View.VISIBLE)
                (fund.requireActivity().findViewById<TextClock>(R.id.addFundTitle)).setText("Amount to add  ")
                // The amount is read again from edt_Amount, so "500" typed on the fragment appears
                // as "500" in the UPI amount field.
                fund.requireActivity().findViewById<EditText>(R.id.upiAmountEdt)
                    .setText(fund.requireView().findViewById<EditText>(R.id.edt_Amount).getText().toString())
                (fund.requireActivity().findViewById<TextView>(R.id.upiMessageText)).setText(
                    "Note - If No UPI Apps Installed In Your Mobile Then Open any UPI app. Enter UPI ID as SWASEQ" + fund.userid + "@yesbankltd and add the amount.\n" + "For commodity, the UPI ID will be SWASCO" + fund.userid + "@yesbankltd"
                )
                fund.requireActivity().findViewById<RecyclerView>(R.id.bankLists)
                    .setNestedScrollingEnabled(false)
                (fund.requireActivity().findViewById<RadioButton>(R.id.radia_id2)).setText("NEFT/RTGS/IMPS")
                (fund.requireActivity().findViewById<RadioButton>(R.id.radia_id3)).setText("Net Banking")
                // Decides whether the Net Banking row and the bank list are shown or hidden.
                if (fund.atomBankFound) {
                    fund.requireActivity().findViewById<RadioButton>(R.id.radia_id3)
                        .setVisibility(View.VISIBLE)
                    fund.requireActivity().findViewById<RelativeLayout>(R.id.radia_id3Box)
                        .setVisibility(View.VISIBLE)
                    Log.e(
                        "bankNameList",
                        fund.userBankBranchNameList.size.toString()
                    )
                    // note1 is hidden only in this branch, and the else branch leaves its
                    // visibility unchanged.
                    fund.requireActivity().findViewById<FiraSans_TextView>(R.id.note1)
                        .setVisibility(View.GONE)
                    fund.requireActivity().findViewById<RecyclerView>(R.id.bankLists)
                        .setLayoutManager(LinearLayoutManager(fund.requireActivity()))
                    // The adapter gets names, account numbers and branch names as three separate
                    // lists, in that order.
                    val bankListAdapter: add_fund.BankListAdapter = add_fund.BankListAdapter(
                        fund.userBankNamesList,
                        fund.userBankAccountNumberList,
                        fund.userBankBranchNameList
                    )
                    fund.requireActivity().findViewById<RecyclerView>(R.id.bankLists)
                        .setAdapter(bankListAdapter)
                } else {
                    Log.e("bankNameList", "Not found")
                    // The button and its enclosing box are both hidden, so no empty row is left
                    // behind.
                    fund.requireActivity().findViewById<RadioButton>(R.id.radia_id3)
                        .setVisibility(View.GONE)
                    fund.requireActivity().findViewById<RelativeLayout>(R.id.radia_id3Box)
                        .setVisibility(View.GONE)
                }
                // A new listener set is built on each click, and each setter below replaces
                // whatever listener the view held before.
                val sheetListeners = AddFundSheetListeners(fund)
                (fund.requireActivity()
                    .findViewById<FiraSans_TextView>(R.id.payButton))
                    .setOnClickListener(
                        sheetListeners.upiClickListener
                    )
                fund.requireActivity().findViewById<RadioButton>(R.id.radi0_id1)
                    .setOnCheckedChangeListener(
                        sheetListeners.upiOnListener
                    )
                fund.requireActivity().findViewById<RadioButton>(R.id.radia_id2)
                    .setOnCheckedChangeListener(
                        sheetListeners.upiOffListener
                    )
                fund.requireActivity().findViewById<RadioButton>(R.id.radia_id3)
                    .setOnCheckedChangeListener(
                        sheetListeners.bankListOnListener
                    )
            } catch (e: Exception) {
                // the message may be null, which Log.e does not accept
                Log.e("AddFundException", e.message.toString())
            }
        }
    }

}
