package calvano.tradingo.view.validatequestion

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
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
import calvano.tradingo.view.AppFront.App_Front
import calvano.tradingo.view.splash.SplashActivity
import java.util.Locale
import kotlin.math.max

internal class DefaultLoginObserver<T>(private val outer: OnCreateObserver) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        try {
            Log.e("defaultLoginResponse>>", response!!.errorMessage.toString())
            if (response?.status.equals("NOT OK")) {
                AppConfigJava.dismissLoadingDialog()
                if (response?.errorMessage.toString().trim() == "Session Expired") {
                    AppConfigJava.dismissLoadingDialog()
                    Toast.makeText(outer.activity, "Session expired logging out", Toast.LENGTH_LONG).show()
                    MyPref.setValueToSharedPrefrence(outer.activity,
                            "expires",
                            "")
                    MyPref.setValueToSharedPrefrence(outer.activity, "userid",
                            "")
                    MyPref.setValueToSharedPrefrence(outer.activity, "password", "")
                    MyPref.setValueToSharedPrefrence(outer.activity, "CLIENT_NAME",
                            "")

                    val intent1 = Intent(outer.activity, SplashActivity::class.java)
                    intent1.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    outer.activity.startActivity(intent1)
                    outer.activity.finish()
                    outer.activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                } else {
                    AppUtils.showErrorDialog(outer.activity, response?.errorMessage.toString())
                    Toast.makeText(outer.activity, response?.errorMessage.toString(), Toast.LENGTH_LONG).show()
                }
            } else {
                Log.e("DefaultLogin,", response.toString())
                Log.e("DefaultLogin,", response?.errorMessage.toString())
                val response3 = JSONObject(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
                if (response3.getString("stat") == "Ok") {
                    MyPref.setValueToSharedPrefrence(outer.activity,
                            "sAccountId",
                            response3.getString("sAccountId"))
                    MyPref.setValueToSharedPrefrence(outer.activity,
                            "userPrivileges",
                            response3.getString("userPrivileges"))
                    MyPref.setValueToSharedPrefrence(outer.activity,
                            "brnchid",
                            response3.getString("brnchid"))
                    MyPref.setValueToSharedPrefrence(outer.activity, "dmw",
                            response3.getString("dmw"))
                    MyPref.setValueToSharedPrefrence(outer.activity,
                            "accountName",
                            response3.getString("accountName"))
                    MyPref.setValueToSharedPrefrence(outer.activity, "email",
                            response3.getString("email"))
                    MyPref.setValueToSharedPrefrence(outer.activity,
                            "s_prdt_ali",
                            response3.getString("s_prdt_ali"))
                    MyPref.setValueToSharedPrefrence(outer.activity, "brkname",
                            response3.getString("brkname"))
                    MyPref.setValueToSharedPrefrence(outer.activity, "criteriaAttribute",
                            response3.getString("criteriaAttribute"))


                    val mPinView = outer.activity.findViewById<com.chaos.view.PinView>(R.id.newpinview)

                    MyPref.setValueToSharedPrefrence(outer.activity, "inputedYear",
                            mPinView.text.toString())


                    outer.activity.userProfileViewModel.getAccountInfo(outer.activity, outer.activity.userid, outer.activity.userid).observe(outer.activity, object : Observer<AuthResponse> {
                        override fun onChanged(response: AuthResponse?) {
                            if (response?.status.equals("NOT OK")) {
                                AppConfigJava.dismissLoadingDialog()
                                Log.e("GetAccountInfo", response?.errorMessage.toString())
                                AppUtils.showErrorDialog(outer.activity, response?.errorMessage.toString())
                                AppConfig.checkSessionForLogout(outer.activity)
                            } else {
                                val iv_invisibleQuestionLayout = outer.activity.findViewById<View>(R.id.invisibleQuestionLayout)
                                val location = IntArray(2)
                                outer.activity.findViewById<ImageView>(R.id.sucessKey).getLocationOnScreen(location)
                                val x = location[0]
                                val y = location[1]
                                val anim = ViewAnimationUtils.createCircularReveal(iv_invisibleQuestionLayout, x, y, 0f, max(iv_invisibleQuestionLayout.width, iv_invisibleQuestionLayout.height).toFloat())

                                iv_invisibleQuestionLayout.visibility = View.VISIBLE
                                anim.start()


                                val decryptedData = AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()



                                MyPref.setValueToSharedPrefrence(outer.activity, "GetAccountInfo",
                                        decryptedData)


                                val response2: JSONObject = AppConfig.getJSON_FromEncryptedString(response?.data.toString())

                                val bankdetailsList = ArrayList<bankdetails>()
                                val jsonArrayBankDetails: JSONArray = response2.getJSONArray("bankdetails")

                                for (j in 0 until jsonArrayBankDetails.length()) {
                                    val bankdetailObj = jsonArrayBankDetails.getJSONObject(j)
                                    Log.e("BankNamesAt" + j, bankdetailObj.getString("bankName"))
                                    bankdetailsList.add(bankdetails(bankdetailObj.getString("bankName"), bankdetailObj.getString("bankBranchName"), bankdetailObj.getString("bankAddres"), bankdetailObj.getString("bankAccountNo")))
                                }


                                MyPref.setValueToSharedPrefrence(outer.activity, "exchEnabled", response2.getString("exchEnabled"))


                                val AccountInfoDataArrayList: AccountInfoData = AccountInfoData(bankdetailsList,
                                        "" + response2.getString("dpAccountNumber"),
                                        "" + response2.getString("dpAccountNumber2"),
                                        "" + response2.getString("dpAccountNumber3"),
                                        "" + response2.getString("statusIndicator"),
                                        "" + response2.getString("exchEnabled"),
                                        "" + response2.getString("accountName"),
                                        "" + response2.getString("emailAddr"),
                                        "" + response2.getString("cellAddr"),
                                        "" + response2.getString("address"),
                                        "" + response2.getString("accountType"),
                                        "" + response2.getString("accountStatus"),
                                        "" + response2.getString("accountId"),
                                        "" + response2.getString("bankId"),
                                        "" + response2.getString("bankName"),
                                        "" + response2.getString("bankAccountNo"),
                                        "" + response2.getString("bankAddres"),
                                        "" + response2.getString("bankBranchName"),
                                        "" + response2.getString("dpId"),
                                        "" + response2.getString("dpName"),
                                        "" + response2.getString("dpType"),
                                        "" + response2.getString("officeAddress"),
                                        "" + response2.getString("customerId"),
                                        "" + response2.getString("panNo"),
                                        "" + response2.getString("officephone"),
                                        "" + response2.getString("residencePhone"),
                                        "" + response2.getString("bankName2"),
                                        "" + response2.getString("bankAccountNo2"),
                                        "" + response2.getString("bankName3"),
                                        "" + response2.getString("bankAccountNo3"),
                                        "" + response2.getString("bankBranchName2"),
                                        "" + response2.getString("bankBranchName3"),
                                        "" + response2.getString("bankAccountNo4"),
                                        "" + response2.getString("bankBranchName4"),
                                        "" + response2.getString("bankName4"),
                                        "" + response2.getString("bankAccountNo5"),
                                        "" + response2.getString("bankName5"),
                                        "" + response2.getString("bankBranchName5"),
                                        "" + response2.getString("bankAccountNo6"),
                                        "" + response2.getString("bankName6"),
                                        "" + response2.getString("bankBranchName6"),
                                        "" + response2.getString("nseipoPcode"),
                                        "" + response2.getString("bseipoPcode"),
                                        "" + response2.getString("bankAddress2"),
                                        "" + response2.getString("bankAddress3"),
                                        "" + response2.getString("dobAccount"),
                                        "" + response2.getString("bankAddress4"),
                                        "" + response2.getString("bankAddress5"),
                                        "" + response2.getString("bankAddress6"),
                                        "" + response2.getString("user"),
                                        "" + response2.getString("sBrokerName"),
                                        "" + response2.getString("depository"),
                                        "" + response2.getString("dpAccountNumber4"),
                                        "" + response2.getString("dpAccountNumber5"),
                                        "" + response2.getString("dpAccountNumber6"),
                                        "" + response2.getString("ifscCode1"),
                                        "" + response2.getString("ifscCode2"),
                                        "" + response2.getString("ifscCode3"),
                                        "" + response2.getString("ifscCode4"),
                                        "" + response2.getString("ifscCode5"),
                                        "" + response2.getString("ifscCode6"),
                                        "" + response2.getString("isipMandate"),
                                        "" + response2.getString("mandateId"),
                                        "" + response2.getString("poaEnabled"),
                                        "" + response2.getString("poaName"),
                                        "" + response2.getString("poaRelation"),
                                        "" + response2.getString("poaAddress"),
                                        "" + response2.getString("poaDob"),
                                        "" + response2.getString("poaCellAddress"),
                                        "" + response2.getString("poa_EmailAddress"),
                                        "" + response2.getString("poaPanNo"),
                                        "" + response2.getString("poaType"),
                                        "" + response2.getString("poaDate"),
                                        "" + response2.getString("poaPhoneNo"),
                                        "" + response2.getString("accountShortcodeBseIpo"),
                                        "" + response2.getString("upi"),
                                        "" + response2.getString("stat"),
                                        "" + response2.getString("Emsg")
                                )


                                AppUtils.setBankDetailData(bankdetailsList)

                                AppUtils.setAccountInfoDataArrayList(AccountInfoDataArrayList)

                                MyPref.setValueToSharedPrefrence(outer.activity, "userid",
                                        MyPref.getValueFromSharedPrefrence(outer.activity,
                                                "useridTEMP"))
                                MyPref.setValueToSharedPrefrence(outer.activity, "password",
                                        MyPref.getValueFromSharedPrefrence(outer.activity,
                                                "passwordTEMP"))


                                // No theme leaves the mode unchanged; the literal "null" falls back to day mode
                                val theme2 = outer.activity.theme_2
                                if (theme2 != null) {
                                    when (if (theme2 == "null") "DAY" else theme2.uppercase(Locale.getDefault())) {
                                        "DAY" -> {
                                            val uiModeManager = outer.activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                                            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO)
                                            MyPref.setValueToSharedPrefrence(outer.activity, "NIGHT-MODE", "NO")

                                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate
                                                    .MODE_NIGHT_NO)
                                        }
                                        "NIGHT" -> {
                                            MyPref.setValueToSharedPrefrence(outer.activity, "NIGHT-MODE", "YES")
                                            val uiManager = outer.activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                                            uiManager.setNightMode(UiModeManager.MODE_NIGHT_YES)
                                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                                        }
                                    }
                                }

                                AppConfigJava.dismissLoadingDialog()
                                val intent = Intent(outer.activity, App_Front::class.java)
                                intent.putExtra("pos", "0")
                                intent.putExtra("callAPI", "1")
                                outer.activity.startActivity(intent)
                                outer.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                            }
                        }
                    })
                } else {
                    AppConfigJava.dismissLoadingDialog()
                    Toast.makeText(outer.activity, "Unable to get default login data", Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: Exception) {
            AppConfigJava.dismissLoadingDialog()
        }
    }
}
