/*
 * Sets up and opens the add-funds bottom sheet when clicked: it expands the sheet, selects the
 * first payment radio, writes the UPI note with the stored user id, suggests an amount from the
 * margin shortfall and prepares the bank list. The pay button gets a new click listener here, and
 * again each time one of three radio buttons changes check state, so whichever mode changed last
 * decides what a tap does. The two amount-checking handlers pay the typed amount, while the other
 * two pay the computed amount without reading the field. All setup sits in one try, so an
 * exception is logged and every later step is skipped.
 */
package calvano.tradingo.view.place_order

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextClock
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.calvano.trading.Utils.MyPref

import calvano.tradingo.R
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * poatn supplies the views, preferences, bank lists and payment calls used below; every view is
 * looked up by id on each click, not cached.
 */
internal class AddFundSheetClickListener(private val poatn: PlaceOrderActivityTwoNew) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            poatn.hideKeyboard(poatn)
            // bottomSheetBehavior is nullable; when it is null the safe call skips expanding and
            // setup carries on.
            poatn.bottomSheetBehavior?.state =
                BottomSheetBehavior.STATE_EXPANDED
            val view = poatn.findViewById<View>(R.id.radi0_id1) as RadioButton
            // This is checked before this radio's change listener is attached below, so on the
            // first open it does not swap the pay handler.
            view.isChecked = true
            val enterUPIAmount = poatn.findViewById<View>(R.id.enterUPIAmount) as RelativeLayout
            enterUPIAmount.visibility = View.VISIBLE
            val userid =
                MyPref.getValueFromSharedPrefrence(poatn, "userid")
            (poatn.findViewById<View>(R.id.upiMessageText) as TextView).text =
                "Note - If No UPI Apps Installed In Your Mobile Then Open any UPI app. Enter UPI ID as EXMPEQ$userid@yesbankltd and add the amount.\nFor commodity, the UPI ID will be EXMPCO$userid@yesbankltd"
            val dialog = poatn.findViewById<View>(R.id.addFundTitle) as TextClock
            dialog.text = "Amount to add  "
            val marginNeedToAdd = poatn.findViewById<View>(R.id.marginNeedToAdd) as FiraSans_TextView
            // Adds 100 to the shortfall shown on screen. Text that is not a number throws
            // NumberFormatException, which the catch at the end logs, leaving the sheet expanded
            // but the amount, bank list and pay handlers unset.
            var amountToBeAdded = marginNeedToAdd.text
                .toString().toDouble()+100
            Log.e("amount", amountToBeAdded.toString())
            // Round up to the next multiple of 500, with 500 as the minimum
            if (amountToBeAdded < 500) {
                amountToBeAdded = 500.0
            } else {
                // Example: a shortfall of 1234 gives 1334; 1334 / 500 + 1 = 3.668, toInt gives 3,
                // so 1500. An exact multiple still moves up a step: a shortfall of 400 gives 500,
                // then 500 / 500 + 1 = 2, so 1000.
                val amount = amountToBeAdded / 500 + 1
                Log.e("amount", amount.toString())
                amountToBeAdded = amount.toInt() * 500.0
            }
            Log.e("amount", amountToBeAdded.toString())
            (poatn.findViewById<View>(R.id.upiAmountEdt) as EditText).setText(amountToBeAdded.toString())
            val recyclerView =
                poatn.findViewById<View>(R.id.bankLists) as RecyclerView
            // Nested scrolling starts off; only the radia_id3 listener turns it on.
            recyclerView.isNestedScrollingEnabled = false
            val atomPayModeNormal = poatn.findViewById<View>(R.id.radia_id2) as RadioButton
            // radia_id2 and radia_id3 get their labels here; radia_id3 is shown only when
            // atomBankFound is true.
            atomPayModeNormal.text = "NEFT/RTGS/IMPS"
            val bankDetailsUsingUpi = poatn.findViewById<View>(R.id.radia_id3) as RadioButton
            bankDetailsUsingUpi.text = "Net Banking"
            // When atomBankFound is true, the bank list gets a LinearLayoutManager and an adapter
            // over three parallel lists in the order names, account numbers, branch names; the
            // size logged is the branch list's.
            if (poatn.atomBankFound) {
                val bankDetailsUsingUpiRadio =
                    poatn.findViewById<View>(R.id.radia_id3) as RadioButton
                bankDetailsUsingUpiRadio.visibility = View.VISIBLE
                val n = poatn.userBankBranchNameList.size
                Log.e("bankNameList", n.toString())
                val note = poatn.findViewById<View>(R.id.note1) as FiraSans_TextView
                note.visibility = View.GONE
                val linearLayoutManager = LinearLayoutManager(poatn)
                recyclerView.layoutManager = linearLayoutManager
                val adapter = PlaceOrderActivityTwoNew.BankListAdapter(
                    poatn.userBankNamesList,
                    poatn.userBankAccountNumberList,
                    poatn.userBankBranchNameList
                )
                recyclerView.adapter = adapter
            } else {
                Log.e("bankNameList", "Not found")
                val bankDetailsUsingUpiRadio =
                    poatn.findViewById<View>(R.id.radia_id3) as RadioButton
                // When no bank was found, the radia_id3 option is hidden and this click sets no
                // adapter on the list.
                bankDetailsUsingUpiRadio.visibility = View.GONE
            }
            // Fixed copy of the computed minimum; all four pay handlers below read this value, not
            // the var above.
            val finalAmountToBeAdded: Double = amountToBeAdded
            (poatn.findViewById<View>(R.id.payButton) as FiraSans_TextView).setOnClickListener(
                View.OnClickListener {
                    // UPI pay handler: an empty field and any amount below the computed minimum
                    // are refused. The typed amount is what
                    // gets passed on.
                    val enteredAmt =
                        (poatn.findViewById<View>(R.id.upiAmountEdt) as EditText).text
                            .toString()
                    if (enteredAmt.isNotEmpty()) {
                        // Equal amounts pass: with a minimum of 1500, typing 1500 goes on to the
                        // network check.
                        if (enteredAmt.toDouble() < finalAmountToBeAdded) {
                            // These toasts are posted to the main looper, while the radio
                            // listener's copy of this handler shows the same toasts directly.
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(
                                    poatn,
                                    "Amount should be more than required amount",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            // No payment call is made while checkNetworkReal returns false.
                            if (!poatn.checkNetworkReal()) {
                                Handler(Looper.getMainLooper()).post {
                                    Toast.makeText(
                                        poatn,
                                        "No Internet Connection",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                return@OnClickListener
                            }
                            poatn.updateAtomButtonClick(enteredAmt.toDouble())
                        }
                    } else Toast.makeText(
                        poatn,
                        "Amount should not be empty",
                        Toast.LENGTH_LONG
                    )
                        .show()
                })
            val paymentMode = poatn.findViewById<View>(R.id.radi0_id1) as RadioButton
            // Fires on both checking and unchecking, since the boolean is ignored. It installs a
            // copy of the handler above that parses the typed amount once and shows its toasts
            // directly.
            paymentMode.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, b ->
                (poatn.findViewById<View>(R.id.payButton) as FiraSans_TextView).setOnClickListener(
                    View.OnClickListener {
                        val enteredAmt =
                            (poatn.findViewById<View>(R.id.upiAmountEdt) as EditText).text
                                .toString()
                        if (enteredAmt.isNotEmpty()) {
                            val enteredAmountDouble = enteredAmt.toDouble()
                            if (enteredAmountDouble < finalAmountToBeAdded) {
                                Toast.makeText(
                                    poatn,
                                    "Amount should be more than required amount",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                if (!poatn.checkNetworkReal()) {
                                    Toast.makeText(
                                        poatn,
                                        "No Internet Connection",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    return@OnClickListener
                                }
                                poatn.updateAtomButtonClick(enteredAmountDouble)
                            }
                        } else Toast.makeText(
                            poatn,
                            "Amount should not be empty",
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                )
            })
            val defaultPaymentMode = poatn.findViewById<View>(R.id.radia_id2) as RadioButton
            // Fires on check and uncheck alike; the installed handler ignores the amount field and
            // pays finalAmountToBeAdded after the network check.
            defaultPaymentMode.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                val recyclerView = poatn.findViewById<View>(R.id.bankLists) as RecyclerView
                recyclerView.isNestedScrollingEnabled = false
                (poatn.findViewById<View>(R.id.payButton) as FiraSans_TextView).setOnClickListener(
                    View.OnClickListener {
                        if (!poatn.checkNetworkReal()) {
                            Toast.makeText(
                                poatn,
                                "No Internet Connection",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@OnClickListener
                        }
                        poatn.updateAtomButtonClick(finalAmountToBeAdded)
                    }
                )
            })
            val bankDetailsUsingUpiRadio2 =
                poatn.findViewById<View>(R.id.radia_id3) as RadioButton
            // Same as the radia_id2 listener, except that nested scrolling of the bank list is
            // turned on.
            bankDetailsUsingUpiRadio2.setOnCheckedChangeListener { buttonView, isChecked ->
                val recyclerView =
                    poatn.findViewById<View>(R.id.bankLists) as RecyclerView
                recyclerView.isNestedScrollingEnabled = true
                (poatn.findViewById<View>(R.id.payButton) as FiraSans_TextView).setOnClickListener(
                    View.OnClickListener {
                        if (!poatn.checkNetworkReal()) {
                            Toast.makeText(
                                poatn,
                                "No Internet Connection",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@OnClickListener
                        }
                        poatn.updateAtomButtonClick(finalAmountToBeAdded)
                    }
                )
            }
        } catch (e: Exception) {
            // Any failure during setup lands here and is only logged; the user sees no message.
            Log.e("AddFundException", e.message)
        }
    }
}
