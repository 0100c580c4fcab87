/*
 * Observes the account-information response. On success it turns the decrypted JSON into a list of
 * bankdetails and one AccountInfoData, stores both through AppUtils, and then dismisses a dialog
 * reached through the outer chain. A status of "NOT OK" instead checks the session for logout,
 * logs the error and shows a fixed date-of-birth alert, and that dialog stays open. Both the
 * Context and the dialog come from walking the outer references of the DefaultLoginObserver passed
 * in.
 */
package calvano.tradingo.view.place_order

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.accountinfo.AccountInfoData
import calvano.tradingo.model.accountinfo.bankdetails
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log

internal class PlaceOrderActivityTwoNewAccountInfoObserver(private val outer: DefaultLoginObserver) : Observer<AuthResponse> {
    override fun onChanged(authResponse: AuthResponse?) {
        // Only the exact string "NOT OK" selects the error path. A null response, a null status or
        // any other status falls through to the parsing branch.
        if (authResponse?.status == "NOT OK") {
            // The session check runs before the alert is built and uses the same Context, reached
            // six outer levels up.
            AppConfig.checkSessionForLogout(outer.outer.outer.outer.outer.outer)
            Log.e("GetAccountInfo", authResponse?.errorMessage.toString())
            val builder: AlertDialog.Builder = AlertDialog.Builder(outer.outer.outer.outer.outer.outer)
            // The message ignores errorMessage, which only goes to the log. Because the alert is
            // not cancelable, the OK button is the only way to close it.
            builder.setMessage("The date of birth entered is incorrect").setCancelable(false).setPositiveButton("OK", PlaceOrderActivityTwoNewEmptyClickListener)
            val alert: AlertDialog = builder.create()
            alert.show()
        } else {
            // authResponse?.data.toString() yields the text "null" when the response or its data
            // is null, and that text is what gets decoded.
            val data = AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString())
            val bankdetails: ArrayList<bankdetails> = arrayListOf()
            val bankDet = data.getJSONArray("bankdetails")
            // Each entry of the "bankdetails" array becomes one bankdetails with four string
            // fields, kept in array order. For example, two entries give a two-element list, and
            // an empty array leaves the list empty.
            for (i in 0 until bankDet.length()) {
                val det = bankDet.getJSONObject(i)
                bankdetails.add(
                    bankdetails(
                        bankName = det.getString("bankName"),
                        bankAccountNo = det.getString("bankAccountNo"),
                        bankBranchName = det.getString("bankBranchName"),
                        bankAddres = det.getString("bankAddres")
                    )

                )
            }
            // Arguments are positional, so their order must match the AccountInfoData constructor
            // exactly. The list built above goes first, and the rest are top-level strings of the
            // same decoded object.
            val accountInfoData = AccountInfoData(
                bankdetails,
                "" + data.getString("dpAccountNumber"),
                "" + data.getString("dpAccountNumber2"),
                "" + data.getString("dpAccountNumber3"),
                "" + data.getString("statusIndicator"),
                "" + data.getString("exchEnabled"),
                "" + data.getString("accountName"),
                "" + data.getString("emailAddr"),
                "" + data.getString("cellAddr"),
                "" + data.getString("address"),
                "" + data.getString("accountType"),
                "" + data.getString("accountStatus"),
                "" + data.getString("accountId"),
                "" + data.getString("bankId"),
                "" + data.getString("bankName"),
                "" + data.getString("bankAccountNo"),
                "" + data.getString("bankAddres"),
                "" + data.getString("bankBranchName"),
                "" + data.getString("dpId"),
                "" + data.getString("dpName"),
                "" + data.getString("dpType"),
                "" + data.getString("officeAddress"),
                "" + data.getString("customerId"),
                "" + data.getString("panNo"),
                "" + data.getString("officephone"),
                "" + data.getString("residencePhone"),
                "" + data.getString("bankName2"),
                "" + data.getString("bankAccountNo2"),
                "" + data.getString("bankName3"),
                "" + data.getString("bankAccountNo3"),
                "" + data.getString("bankBranchName2"),
                "" + data.getString("bankBranchName3"),
                "" + data.getString("bankAccountNo4"),
                "" + data.getString("bankBranchName4"),
                "" + data.getString("bankName4"),
                "" + data.getString("bankAccountNo5"),
                "" + data.getString("bankName5"),
                "" + data.getString("bankBranchName5"),
                "" + data.getString("bankAccountNo6"),
                "" + data.getString("bankName6"),
                "" + data.getString("bankBranchName6"),
                "" + data.getString("nseipoPcode"),
                "" + data.getString("bseipoPcode"),
                "" + data.getString("bankAddress2"),
                "" + data.getString("bankAddress3"),
                "" + data.getString("dobAccount"),
                "" + data.getString("bankAddress4"),
                "" + data.getString("bankAddress5"),
                "" + data.getString("bankAddress6"),
                "" + data.getString("user"),
                "" + data.getString("sBrokerName"),
                "" + data.getString("depository"),
                "" + data.getString("dpAccountNumber4"),
                "" + data.getString("dpAccountNumber5"),
                "" + data.getString("dpAccountNumber6"),
                "" + data.getString("ifscCode1"),
                "" + data.getString("ifscCode2"),
                "" + data.getString("ifscCode3"),
                "" + data.getString("ifscCode4"),
                "" + data.getString("ifscCode5"),
                "" + data.getString("ifscCode6"),
                "" + data.getString("isipMandate"),
                "" + data.getString("mandateId"),
                "" + data.getString("poaEnabled"),
                "" + data.getString("poaName"),
                "" + data.getString("poaRelation"),
                "" + data.getString("poaAddress"),
                "" + data.getString("poaDob"),
                "" + data.getString("poaCellAddress"),
                "" + data.getString("poa_EmailAddress"),
                "" + data.getString("poaPanNo"),
                "" + data.getString("poaType"),
                "" + data.getString("poaDate"),
                "" + data.getString("poaPhoneNo"),
                "" + data.getString("accountShortcodeBseIpo"),
                "" + data.getString("upi"),
                "" + data.getString("stat"),
                "" + data.getString("Emsg")
            )

            // Both values are stored before the dismiss below, so they are already in place by the
            // time the dialog goes away.
            AppUtils.setBankDetailData(bankdetails)
            AppUtils.setAccountInfoDataArrayList(accountInfoData)
            // The dialog is dismissed only on this path, and it is reached three outer levels up
            // rather than the six used for the Context.
            outer.outer.outer.dialog.dismiss()

        }
    }
}
