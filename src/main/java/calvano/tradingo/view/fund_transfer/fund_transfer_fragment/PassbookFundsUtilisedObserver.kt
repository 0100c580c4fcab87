/*
 * Decrypts a ledger response into a JSON array and turns each element into a PassbookResponseList
 * of ledger entries under that element's VOUCHERDATE. The groups become the adapter of the
 * fragment's passBookMainList. A non-empty result schedules PassbookFundsUtilisedRunnable 500 ms
 * later to resize the list. An empty result, or any parsing failure, leaves an empty adapter and
 * shows "No record found". A "NOT OK" status only logs the error.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.os.Handler
import android.util.Log
import android.widget.ListView
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.passbook.MLedgerResponseList
import calvano.tradingo.model.passbook.PassBookResponse
import calvano.tradingo.model.passbook.PassbookResponseList
import calvano.tradingo.utils.AppUtils

internal class PassbookFundsUtilisedObserver(val fragment: passbook) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        if (response?.status.equals("NOT OK")) {
            Log.e("getFundsUtilisedList", response?.errorMessage.toString())
        } else {

            // An exception anywhere in this block clears the list and shows the empty-state dialog.
            try{
                Log.e("getFundsUtilisedList ", AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))

            // Each element must hold a VOUCHERDATE string and a LedgerResponse array. Otherwise
            // getString or getJSONArray throws into the catch below.
            var br =
                AppConfig.getJSONArray_FromEncryptedString(response?.data.toString())

            val forPassBook = ArrayList<PassBookResponse>()

            val passbookResponseList = ArrayList<PassbookResponseList>()

            for (j in 0 until br.length()) {
                val jsonObject = br.getJSONObject(j)

                val mLedgerResponseList = ArrayList<MLedgerResponseList>()

                var createdDate: String

                createdDate = jsonObject.getString("VOUCHERDATE")
                var ledgerResponses = jsonObject.getJSONArray("LedgerResponse")

                for (i in 0 until ledgerResponses.length()) {
                    var jsonObjectLedger = ledgerResponses.getJSONObject(i)
                    // the entry shows whichever of debit or credit is larger
                    if (jsonObjectLedger.getString("DR_AMT").toFloat() > jsonObjectLedger.getString("CR_AMT").toFloat()){
                        // The chosen amount is passed on as its original string, not the parsed
                        // number.
                        mLedgerResponseList.add(MLedgerResponseList(jsonObjectLedger.getString("ACCOUNTCODE"),jsonObjectLedger.getString("ACCOUNTNAME"),jsonObjectLedger.getString("NARRATION"),jsonObjectLedger.getString("TRANS_TYPE"),jsonObjectLedger.getString("VOUCHERDATE"),jsonObjectLedger.getString("DR_AMT")))
                    }
                    else{
                        mLedgerResponseList.add(MLedgerResponseList(jsonObjectLedger.getString("ACCOUNTCODE"),jsonObjectLedger.getString("ACCOUNTNAME"),jsonObjectLedger.getString("NARRATION"),jsonObjectLedger.getString("TRANS_TYPE"),jsonObjectLedger.getString("VOUCHERDATE"),jsonObjectLedger.getString("CR_AMT")))
                    }
                }
                // One group is added per outer element, even when it has no ledger entries. So the
                // size check below follows the outer array length.
                passbookResponseList.add(
                    PassbookResponseList(
                        mLedgerResponseList,
                        createdDate
                    )
                )
                forPassBook.add(PassBookResponse(passbookResponseList))
            }

            if (passbookResponseList.size > 0) {


                fragment.requireView().findViewById<ListView>(R.id.passBookMainList).adapter = passbook.passBookMainAdapter(fragment.requireActivity(), passbookResponseList)
                // The runnable keeps this observer to reach the fragment. It does nothing if the
                // fragment's view is gone when it runs.
                Handler().postDelayed(PassbookFundsUtilisedRunnable(this), 500)
            } else {
                // An empty array still installs an empty adapter, which clears rows from an
                // earlier response before the dialog appears.
                fragment.requireView().findViewById<ListView>(R.id.passBookMainList).adapter = passbook.passBookMainAdapter(fragment.requireActivity(), passbookResponseList)
                AppUtils.showErrorDialog(fragment.requireActivity(), "No record found")
            }

            }catch (e:Exception)
            {
                Log.e("getFundsUtilisedList", e.toString())
                // requireView and requireActivity throw once the fragment is detached, so this
                // check keeps the catch path from throwing again.
                if (fragment.isAdded && fragment.view != null) {
                    fragment.requireView().findViewById<ListView>(R.id.passBookMainList).adapter = passbook.passBookMainAdapter(fragment.requireActivity(), ArrayList<PassbookResponseList>())
                    AppUtils.showErrorDialog(fragment.requireActivity(), "No record found")
                }
            }

        }
    }
}
