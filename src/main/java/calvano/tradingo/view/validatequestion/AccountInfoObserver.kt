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

class AccountInfoObserver(private val parent: DefaultLoginObserver) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {

        if (response?.status == "NOT OK") {
            AppConfigJava.dismissLoadingDialog()
            AppUtils.showErrorDialog(parent.activity, response?.errorMessage.toString())
            Log.e("GetAccountInfo", response?.errorMessage.toString())
            AppConfig.checkSessionForLogout(parent.activity)
        } else {
            val InvisibleQuestionLayout =
                parent.activity.findViewById<View>(R.id.invisibleQuestionLayout)

            val location = IntArray(2)
            parent.activity.findViewById<ImageView>(R.id.sucessKey)
                .getLocationOnScreen(location)

            val cx = location[0]
            val cy = location[1]
            val finalRadius = Math.max(InvisibleQuestionLayout.width, InvisibleQuestionLayout.height)
            val circularReveal = ViewAnimationUtils.createCircularReveal(
                InvisibleQuestionLayout,
                cx,
                cy,
                0f,
                finalRadius.toFloat()
            )
            InvisibleQuestionLayout.visibility = View.VISIBLE
            circularReveal.start()
            MyPref.setValueToSharedPrefrence(
                parent.activity,
                "GetAccountInfo",
                AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
            )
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

            val bankdetails:MutableList<bankdetails> = ArrayList<bankdetails>()
            val bankarray:JSONArray = res.getJSONArray("bankdetails")

            for (i in 0 until bankarray.length()) {
                val jsonObject:JSONObject = bankarray.getJSONObject(i)
                bankdetails.add(bankdetails(
                    jsonObject.getString("bankName"),
                    jsonObject.getString("bankBranchName"),
                    jsonObject.getString("bankAddres"),
                    jsonObject.getString("bankAccountNo")
                ))
            }

            MyPref.setValueToSharedPrefrence(
                parent.activity,
                "exchEnabled",
                res.getString("exchEnabled")
            )

            val accountinfodata = AccountInfoData(bankdetails =bankdetails, dpAccountNumber= ""+res.getString("dpAccountNumber")
                                            ,dpAccountNumber2= ""+res.getString("dpAccountNumber2")
                                            ,dpAccountNumber3= ""+res.getString("dpAccountNumber3")
                                            ,statusIndicator= ""+res.getString("statusIndicator")
                                            ,exchEnabled= ""+res.getString("exchEnabled")
                                            , accountName = ""+res.getString("accountName")
                                            ,emailAddr = ""+res.getString("emailAddr")
                                            , cellAddr = ""+res.getString("cellAddr")
                                            , address = ""+ res.getString("address")
                                            ,accountType= ""+res.getString("accountType")
                                            ,accountStatus= ""+res.getString("accountStatus")
                                            ,accountId= ""+res.getString("accountId")
                                            ,bankId= ""+res.getString("bankId")
                                            ,bankName= ""+res.getString("bankName")
                                            ,bankAccountNo= ""+res.getString("bankAccountNo")
                                            ,bankAddres= ""+res.getString("bankAddres")
                                            ,bankBranchName= ""+res.getString("bankBranchName")
                                            ,dpId= ""+res.getString("dpId")
                                            ,dpName= ""+res.getString("dpName")
                                            ,dpType= ""+res.getString("dpType")
                                            ,officeAddress= ""+res.getString("officeAddress")
                                            ,customerId= ""+res.getString("customerId")
                                            ,panNo= ""+res.getString("panNo")
                                            ,officephone= ""+res.getString("officephone")
                                            ,residencePhone= ""+res.getString("residencePhone")
                                            ,bankName2= ""+res.getString("bankName2")
                                            ,bankAccountNo2= ""+res.getString("bankAccountNo2")
                                            ,bankName3= ""+res.getString("bankName3")
                                            ,bankAccountNo3= ""+res.getString("bankAccountNo3")
                                            ,bankBranchName2= ""+res.getString("bankBranchName2")
                                            ,bankBranchName3= ""+res.getString("bankBranchName3")
                                            ,bankAccountNo4= ""+res.getString("bankAccountNo4")
                                            ,bankBranchName4= ""+res.getString("bankBranchName4")
                                            ,bankName4= ""+res.getString("bankName4")
                                            ,bankAccountNo5= ""+res.getString("bankAccountNo5")
                                            ,bankName5= ""+res.getString("bankName5")
                                            ,bankBranchName5= ""+res.getString("bankBranchName5")
                                            ,bankAccountNo6= ""+res.getString("bankAccountNo6")
                                            ,bankName6= ""+res.getString("bankName6")
                                            ,bankBranchName6= ""+res.getString("bankBranchName6"),
                nseipoPcode= "" + res.getString("nseipoPcode"),
                bseipoPcode= "" + res.getString("bseipoPcode"),
                bankAddress2= "" + res.getString("bankAddress2"),
                bankAddress3= "" + res.getString("bankAddress3"),
                dobAccount= "" + res.getString("dobAccount"),
                bankAddress4= "" + res.getString("bankAddress4"),
                bankAddress5= "" + res.getString("bankAddress5"),
                bankAddress6= "" + res.getString("bankAddress6"),
                user= "" + res.getString("user"),
                sBrokerName= "" + res.getString("sBrokerName"),
                depository= "" + res.getString("depository"),
                dpAccountNumber4= "" + res.getString("dpAccountNumber4"),
                dpAccountNumber5= "" + res.getString("dpAccountNumber5"),
                dpAccountNumber6= "" + res.getString("dpAccountNumber6"),
                ifscCode1= "" + res.getString("ifscCode1"),
                ifscCode2= "" + res.getString("ifscCode2"),
                ifscCode3= "" + res.getString("ifscCode3"),
                ifscCode4= "" + res.getString("ifscCode4"),
                ifscCode5= "" + res.getString("ifscCode5"),
                ifscCode6= "" + res.getString("ifscCode6"),
                isipMadate= "" + res.getString("isipMandate"),
                madateId= "" + res.getString("mandateId"),
                poaEnabled= "" + res.getString("poaEnabled"),
                poaName= "" + res.getString("poaName"),
                poaRelation= "" + res.getString("poaRelation"),
                poaAddress= "" + res.getString("poaAddress"),
                poaDob= "" + res.getString("poaDob"),
                poaCellAddress= "" + res.getString("poaCellAddress"),
                poaEmailAddress= "" + res.getString("poa_EmailAddress"),
                poaPanNo= "" + res.getString("poaPanNo"),
                poaType= "" + res.getString("poaType"),
                poaDate= "" + res.getString("poaDate"),
                poaPhoneNo= "" + res.getString("poaPhoneNo"),
                accountShortCodeIpoBse= "" + res.getString("accountShortcodeBseIpo"),
                upi= "" + res.getString("upi"),
                stat= "" + res.getString("stat"),
                emsg= "" + res.getString("Emsg")
                                            )
            AppUtils.setBankDetailData(bankdetails)
            AppUtils.setAccountInfoDataArrayList(accountinfodata)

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
            AppConfigJava.dismissLoadingDialog()
            val intent = Intent(parent.activity, App_Front::class.java)
            intent.putExtra("pos", "0")
            intent.putExtra("callAPI", "1")
            parent.activity.startActivity(intent)
            parent.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
