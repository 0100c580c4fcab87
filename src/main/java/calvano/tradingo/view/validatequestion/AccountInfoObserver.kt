/*
 * Handles the account-info response that follows a successful security-question check. A "NOT OK"
 * status dismisses the loading dialog, shows and logs the error and runs the session logout check.
 * Any other status reveals the hidden layout from the key icon, stores the decrypted account JSON
 * and opens the websocket quote feed. It then builds the bank list and AccountInfoData, promotes
 * the temporary credentials, applies the saved theme and opens App_Front. All views, preferences
 * and session data come through the parent DefaultLoginObserver, so its activity and jsonObject
 * must be set before a value is delivered.
 */
package calvano.tradingo.view.validatequestion

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.accountinfo.AccountInfoData
import calvano.tradingo.model.accountinfo.bankdetails
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.AppFront.App_Front

/**
 * Holds only the parent observer; every view lookup, preference write and navigation goes through
 * parent.activity.
 */
class AccountInfoObserver(private val parent: DefaultLoginObserver) : Observer<AuthResponse> {
    /**
     * Only the exact status string "NOT OK" takes the error path; every other status, including a
     * null response, runs the success branch.
     */
    override fun onChanged(response: AuthResponse?) {

        if (response?.status == "NOT OK") {
            AppConfigJava.dismissLoadingDialog()
            AppUtils.showErrorDialog(parent.activity, response?.errorMessage.toString())
            Log.e("GetAccountInfo", response?.errorMessage.toString())
            AppConfig.checkSessionForLogout(parent.activity)
        } else {
            val InvisibleQuestionLayout =
                parent.activity.findViewById<View>(R.id.invisibleQuestionLayout)

            // getLocationOnScreen reports the key icon's top-left corner, not its centre, so the
            // reveal starts from that corner.
            val location = IntArray(2)
            parent.activity.findViewById<ImageView>(R.id.sucessKey)
                .getLocationOnScreen(location)

            val layoutLocation = IntArray(2)
            InvisibleQuestionLayout.getLocationOnScreen(layoutLocation)
            // The reveal centre must be relative to the layout. For example, key at (540, 1200)
            // and layout at (0, 300) give cx = 540 and cy = 900.
            val cx = location[0] - layoutLocation[0]
            val cy = location[1] - layoutLocation[1]
            // The end radius is the layout's larger side. For example, a 1080 by 1920 layout grows
            // to a radius of 1920.
            val finalRadius = Math.max(InvisibleQuestionLayout.width, InvisibleQuestionLayout.height)
            val circularReveal = ViewAnimationUtils.createCircularReveal(
                InvisibleQuestionLayout,
                cx,
                cy,
                0f,
                finalRadius.toFloat()
            )
            // The layout is made visible before start so the animation shows it growing out from
            // the key rather than popping in.
            InvisibleQuestionLayout.visibility = View.VISIBLE
            circularReveal.start()
            // Stores the decrypted payload as JSON text under "GetAccountInfo"; the same string is
            // decrypted again below for parsing, so the two results are separate objects.
            MyPref.setValueToSharedPrefrence(
                parent.activity,
                "GetAccountInfo",
                AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
            )
            // The subscription is one pipe-joined string of alternating segment and index-name
            // entries, nse_cm names first and then bse_cm. getString throws JSONException if the
            // parent's session JSON has no "UserSessionID".
            WebsocketClient.connect_to_server(
                parent.activity,
                "nse_cm|Nifty Bank" + "|nse_cm|Nifty CPSE" + "|nse_cm|Nifty Pharma|nse_cm|Nifty SML100 Free|nse_cm|Nifty MID100 Free" +
                        "|nse_cm|Nifty GS Compsite|nse_cm|Nifty GS 15YrPlus|nse_cm|Nifty GS 11 15Yr|nse_cm|Nifty GS 4 8Yr|nse_cm|Nifty GS 10Yr Cln|nse_cm|Nifty GS 10Yr" +
                        "|nse_cm|Nifty GS 8 13Yr|nse_cm|INDIA VIX|nse_cm|LIX 15|nse_cm|CNX Media|nse_cm|Nifty PSE" +
                        "|nse_cm|Nifty FMCG|nse_cm|Nifty Auto|nse_cm|Nifty 50|nse_cm|Nifty50 USD|nse_cm|Nifty 500" +
                        "|nse_cm|Nifty Next 50|nse_cm|Nifty Midcap 100|nse_cm|Nifty IT|nse_cm|Nifty 200|nse_cm|Nifty 100" + "|" +
                        "bse_cm|DOLLEX-100|bse_cm|BSE-100|bse_cm|SENSEX|bse_cm|BSE METAL|bse_cm|BSE IT|bse_cm|BSE HC|bse_cm|BSE FMCG" +
                        "|bse_cm|BSE CD|bse_cm|BSE CG|bse_cm|BSE BANKEX|bse_cm|BSE AUTO|bse_cm|BSE PSU|bse_cm|BSE TECk|bse_cm|BSESMLCAP" +
                        "|bse_cm|BSEMIDCAP|bse_cm|BSE-500|bse_cm|DOLLEX-200|bse_cm|BSE-200",
                parent.jsonObject.getString("UserSessionID").toString(), parent.activity.userid
            )

            val res = AppConfig.getJSON_FromEncryptedString(response?.data.toString())

            val bankdetailsList = ArrayList<bankdetails>()
            // getJSONArray throws if "bankdetails" is missing or is not an array; an empty array
            // yields an empty list.
            val bankarray:JSONArray = res.getJSONArray("bankdetails")

            for (i in 0 until bankarray.length()) {
                val jsonObject:JSONObject = bankarray.getJSONObject(i)
                // All four keys must be present in each element and are matched verbatim, for
                // example "bankAddres".
                bankdetailsList.add(bankdetails(
                    jsonObject.getString("bankName"),
                    jsonObject.getString("bankBranchName"),
                    jsonObject.getString("bankAddres"),
                    jsonObject.getString("bankAccountNo")
                ))
            }

            // exchEnabled is also written to preferences on its own, so it can be read without the
            // AccountInfoData object.
            MyPref.setValueToSharedPrefrence(
                parent.activity,
                "exchEnabled",
                res.getString("exchEnabled")
            )

            // Arguments are positional and must follow the constructor order exactly. Each
            // getString throws JSONException for an absent key, which stops the branch before the
            // dialog is dismissed or navigation happens. org.json's getString turns numbers and
            // booleans into their text form, and the leading "" only forces String concatenation.
            val accountinfodata = AccountInfoData(bankdetailsList, ""+res.getString("dpAccountNumber")
                                            ,""+res.getString("dpAccountNumber2")
                                            ,""+res.getString("dpAccountNumber3")
                                            ,""+res.getString("statusIndicator")
                                            ,""+res.getString("exchEnabled")
                                            , ""+res.getString("accountName")
                                            ,""+res.getString("emailAddr")
                                            , ""+res.getString("cellAddr")
                                            , ""+ res.getString("address")
                                            ,""+res.getString("accountType")
                                            ,""+res.getString("accountStatus")
                                            ,""+res.getString("accountId")
                                            ,""+res.getString("bankId")
                                            ,""+res.getString("bankName")
                                            ,""+res.getString("bankAccountNo")
                                            ,""+res.getString("bankAddres")
                                            ,""+res.getString("bankBranchName")
                                            ,""+res.getString("dpId")
                                            ,""+res.getString("dpName")
                                            ,""+res.getString("dpType")
                                            ,""+res.getString("officeAddress")
                                            ,""+res.getString("customerId")
                                            ,""+res.getString("panNo")
                                            ,""+res.getString("officephone")
                                            ,""+res.getString("residencePhone")
                                            ,""+res.getString("bankName2")
                                            ,""+res.getString("bankAccountNo2")
                                            ,""+res.getString("bankName3")
                                            ,""+res.getString("bankAccountNo3")
                                            ,""+res.getString("bankBranchName2")
                                            ,""+res.getString("bankBranchName3")
                                            ,""+res.getString("bankAccountNo4")
                                            ,""+res.getString("bankBranchName4")
                                            ,""+res.getString("bankName4")
                                            ,""+res.getString("bankAccountNo5")
                                            ,""+res.getString("bankName5")
                                            ,""+res.getString("bankBranchName5")
                                            ,""+res.getString("bankAccountNo6")
                                            ,""+res.getString("bankName6")
                                            ,""+res.getString("bankBranchName6"),
                "" + res.getString("nseipoPcode"),
                "" + res.getString("bseipoPcode"),
                "" + res.getString("bankAddress2"),
                "" + res.getString("bankAddress3"),
                "" + res.getString("dobAccount"),
                "" + res.getString("bankAddress4"),
                "" + res.getString("bankAddress5"),
                "" + res.getString("bankAddress6"),
                "" + res.getString("user"),
                "" + res.getString("sBrokerName"),
                "" + res.getString("depository"),
                "" + res.getString("dpAccountNumber4"),
                "" + res.getString("dpAccountNumber5"),
                "" + res.getString("dpAccountNumber6"),
                "" + res.getString("ifscCode1"),
                "" + res.getString("ifscCode2"),
                "" + res.getString("ifscCode3"),
                "" + res.getString("ifscCode4"),
                "" + res.getString("ifscCode5"),
                "" + res.getString("ifscCode6"),
                "" + res.getString("isipMandate"),
                "" + res.getString("mandateId"),
                "" + res.getString("poaEnabled"),
                "" + res.getString("poaName"),
                "" + res.getString("poaRelation"),
                "" + res.getString("poaAddress"),
                "" + res.getString("poaDob"),
                "" + res.getString("poaCellAddress"),
                "" + res.getString("poa_EmailAddress"),
                "" + res.getString("poaPanNo"),
                "" + res.getString("poaType"),
                "" + res.getString("poaDate"),
                "" + res.getString("poaPhoneNo"),
                "" + res.getString("accountShortcodeBseIpo"),
                "" + res.getString("upi"),
                "" + res.getString("stat"),
                "" + res.getString("Emsg")
                                            )
            // The same bankdetailsList instance goes to AppUtils here and is also held inside
            // accountinfodata.
            AppUtils.setBankDetailData(bankdetailsList)
            AppUtils.setAccountInfoDataArrayList(accountinfodata)

            // The temporary user id and password are copied to the permanent keys only here, after
            // the account data has loaded, so a failed response leaves the earlier stored values
            // unchanged.
            MyPref.setValueToSharedPrefrence(parent.activity, "userid",
                MyPref.getValueFromSharedPrefrence(parent.activity, "useridTEMP"))
            MyPref.setValueToSharedPrefrence(parent.activity, "password",
                MyPref.getValueFromSharedPrefrence(
                    parent.activity,
                    "passwordTEMP"
                )
            )

            // A null theme changes nothing; the literal "null" counts as the day theme
            when (parent.activity.theme_2?.let { if (it == "null") it else it.uppercase() }) {
                "null", "DAY", -> {
                    // The day setting is applied in three places: the system UiModeManager, the
                    // stored "NIGHT-MODE" flag and the AppCompat default. Because any non-"null"
                    // value is uppercased first, "day" or "Day" also reach this branch.
                    val uiManager = parent.activity
                        .getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                    uiManager.nightMode = UiModeManager.MODE_NIGHT_NO

                    MyPref.setValueToSharedPrefrence(
                        parent.activity,
                        "NIGHT-MODE",
                        "NO"
                    )

                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
                "NIGHT", -> {
                    // This mirrors the day branch with the opposite values, storing "YES". A value
                    // matching neither branch falls through and leaves the current theme
                    // untouched.
                    MyPref.setValueToSharedPrefrence(
                        parent.activity,
                        "NIGHT-MODE",
                        "YES"
                    )

                    val uiManager = parent.activity
                        .getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                    uiManager.nightMode = UiModeManager.MODE_NIGHT_YES

                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
            }
            // The loading dialog is dismissed only after all parsing and storing succeed, just
            // before the next screen is launched.
            AppConfigJava.dismissLoadingDialog()
            val intent = Intent(parent.activity, App_Front::class.java)
            // Both extras are Strings, not ints, so the receiver has to read them with
            // getStringExtra.
            intent.putExtra("pos", "0")
            intent.putExtra("callAPI", "1")
            parent.activity.startActivity(intent)
            // overridePendingTransition must come straight after startActivity to apply the fade
            // to this transition.
            parent.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
