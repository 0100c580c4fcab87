/*
 * Decrypts a passbook response into a JSON array and groups each element's LedgerResponse entries
 * under its VOUCHERDATE. The groups are set as passBookMainList's adapter. A non-empty result
 * schedules PassbookPassBookRunnable 500 ms later to size the list. An empty array installs an
 * empty adapter and shows "No record found". A "NOT OK" status only logs the error. The parsing
 * matches PassbookFundsUtilisedObserver, but amounts are compared as Double, each raw entry is
 * logged, and failures keep the old adapter instead of clearing it.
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

internal class PassbookPassBookObserver(val fragment: passbook) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {

        if (response?.status.equals("NOT OK")) {
            Log.e("passBookResponse", response?.errorMessage.toString())
        } else {

            // An exception anywhere in this block leaves the list as it was, is logged and shows an error dialog.
            try{
                // Decrypts only for logging. The same data is decrypted again by AppConfig on the
                // next statement.
                Log.e("passBookResponse", AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))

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
                        // Logs every raw ledger entry with its index, so a response with n entries
                        // per group writes n lines per group.
                        Log.e("PassbookResponse $i", jsonObjectLedger.toString())
                    // the entry shows whichever of debit or credit is larger
                    if (jsonObjectLedger.getString("DR_AMT").toDouble() > jsonObjectLedger.getString("CR_AMT").toDouble()){
                        mLedgerResponseList.add(MLedgerResponseList(jsonObjectLedger.getString("ACCOUNTCODE"),jsonObjectLedger.getString("ACCOUNTNAME"),jsonObjectLedger.getString("NARRATION"),jsonObjectLedger.getString("TRANS_TYPE"),jsonObjectLedger.getString("VOUCHERDATE"),jsonObjectLedger.getString("DR_AMT")))
                    }
                    else{
                        mLedgerResponseList.add(MLedgerResponseList(jsonObjectLedger.getString("ACCOUNTCODE"),jsonObjectLedger.getString("ACCOUNTNAME"),jsonObjectLedger.getString("NARRATION"),jsonObjectLedger.getString("TRANS_TYPE"),jsonObjectLedger.getString("VOUCHERDATE"),jsonObjectLedger.getString("CR_AMT")))
                    }

                }
                // One group is added per outer element, even one with no ledger entries, so the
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
                // After 500 ms, PassbookPassBookRunnable calls the fragment's
                // setListViewHeightBasedOnItems on passBookMainList.
                Handler().postDelayed(PassbookPassBookRunnable(this), 500)
            } else {
                // Installing the empty adapter clears any rows from an earlier response before the
                // dialog is shown.
                fragment.requireView().findViewById<ListView>(R.id.passBookMainList).adapter = passbook.passBookMainAdapter(fragment.requireActivity(), passbookResponseList)
                AppUtils.showErrorDialog(fragment.requireActivity(), "No record found")
            }

            }catch (e:Exception)
            {
                Log.e("passBookResponse", "Unable to read passbook response", e)
                // activity?.let shows the dialog only while the fragment is attached. Unlike the
                // funds-utilised observer, the list keeps whatever adapter it had.
                fragment.activity?.let { AppUtils.showErrorDialog(it, "Unable to load passbook") }
            }

        }

    }
}
