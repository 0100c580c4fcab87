/*
 * Handles the market watch response for the dashboard. When the decrypted "values" array has rows,
 * it logs the payload and adds derivative contracts expiring within seven days to
 * owner.watchListDataList, showing or hiding the F&O contracts section. It also joins every row's
 * segment and token into one subscription string. After all rows are read, that string is passed
 * to WebsocketClient.connect_to_server with the session id and user id from MyPref. The owner
 * dashboard supplies the list, the views and the Context for the preferences.
 */
package calvano.tradingo.view.dashboard

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.WebsocketClient

class FirstWatchListSharesObserver(val owner: dashboard) : Observer<AuthResponse> {
    override fun onChanged(t: AuthResponse?) {
        // Nothing happens on a "NOT OK" status or on this exact No Market Watch error text; any
        // other error message still goes on to decrypt.
        if(!t?.errorMessage.equals("Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path \'values[0]\', line 1, position 28. ") && !t?.status.equals("NOT OK")) {

            Log.e("MarketWatchList", AppConfig.getJSON_FromEncryptedString(t?.data.toString()).toString())

            val gson = Gson()

            val dataObj = JSONObject(AppConfig.getJSON_FromEncryptedString(t?.data.toString()).toString())
            val valuesArray = dataObj.getString("values")
            val dataObj1 = JSONArray(valuesArray)
            // An empty values array leaves the list, the F&O section and the websocket untouched.
            if (dataObj1.length() > 0) {
                val decryptedData = AesKotlin.decrypt(t?.data!!.toString(), AppConfig.ENCRYPTION_KEY)!!
                // Chunk count for logging: a 2,500-character payload gives strLen 2, so i runs
                // 0..2 and logs 0–1000, 1000–2000 and 2000–2500, the end index being capped at the
                // length.
                val strLen = decryptedData.toString().length/1000

                // Log the decrypted payload in chunks of 1000 characters
                for (i in 0..strLen) {
                    Log.v("<>>>>>>"+i, decryptedData.toString().substring(i*1000, if((i+1)*1000 > decryptedData.toString().length) decryptedData.toString().length else (i+1)*1000))
                }

                // The data is decrypted again with AesKotlin and ENCRYPTION_KEY; the "values"
                // array read from it drives the loop below.
                val dataObj = JSONObject(AesKotlin.decrypt(t?.data!!.toString(), AppConfig.ENCRYPTION_KEY))
                val arrayDate = dataObj.getJSONArray("values")
                var tokenArray = ""
                // Every row, whatever its segment, is logged and added to the token string; only
                // some also become WatchListData.
                for (pos in 0 until arrayDate.length()) {
                    val values = arrayDate.getJSONObject(pos)
                    Log.e("WatchListObject", values.toString())
                    Log.e("CompAtWatchList at "+pos, "${values.getString("symbolname")}::${values.getString("companyname")}::${values.getString("ltp")}::${values.getString("close")}::${values.getString("Exchange")}::${values.getString("TradeVolume")}::${values.getString("TradSym")}::${values.getString("PerChange")}::${values.getString("Change")}::${values.getString("token")}::${values.getString("ExchSeg")}")

                    // Rows in nse_cm or bse_cm short-circuit before Expiry is read; other rows are
                    // date-checked only when Expiry is neither "1 Jan, 1980" nor "null".
                    if(!(values.getString("ExchSeg").equals("nse_cm")|| values.getString("ExchSeg").equals("bse_cm")) && !(values.getString("Expiry").equals("1 Jan, 1980") || values.getString("Expiry").equals("null")) ){

                        // The pattern must match the server's Expiry text: day, short month name,
                        // comma, year. Month names are parsed in English.
                        val simpleDateFormat = SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH)
                        val date = simpleDateFormat.parse(values.getString("Expiry"))
                        Log.e("CurrentMillis>>>", "${System.currentTimeMillis()}=======${date.time}")
                        // Milliseconds to expiry are compared with 604,800,000, which is seven
                        // days; a contract that has already expired gives a negative difference
                        // and also passes.
                        if((date.time.toDouble()-System.currentTimeMillis())< 7*24*60*60*1000) {
                            Log.e("FnoObject", "${System.currentTimeMillis().toDouble() - date.time}")
                            Log.e("FnoObject", "$values")
                            Log.e("FnODate>>>", "${values.getString("Expiry")}")

                            val wMData = WatchListData(
                                values.getString("symbolname"),
                                values.getString("companyname"),
                                values.getString("ltp"),
                                values.getString("close"),
                                values.getString("Exchange"),
                                values.getString("TradeVolume"),
                                values.getString("TradSym"),
                                values.getString("PerChange"),
                                values.getString("Change"),
                                values.getString("token"),
                                values.getString("ExchSeg"),
                                false,
                                values.getString("ltp"),
                                values.getString("open"),
                                values.getString("Instrument")
                            )
                            // Rows are appended to the owner's list without clearing it first, and
                            // each match makes the fnoContracts layout visible.
                            owner.watchListDataList.add(wMData)
                            owner.findViewById<LinearLayout>(R.id.fnoContracts).visibility = View.VISIBLE

                        }
                        else if (owner.watchListDataList.isEmpty()) {
                            // A contract more than 7 days out hides the F&O section only while no
                            // contract within 7 days has been added.
                            val ll_fnoContracts = owner.findViewById<LinearLayout>(R.id.fnoContracts)
                            ll_fnoContracts.visibility = View.GONE
                        }
                    }
                    // Entries are joined as segment|token with "&" between them, e.g. rows
                    // (nse_cm, 22) and (nse_fo, 35) give "nse_cm|22&nse_fo|35".
                    if(tokenArray.length>0){
                        tokenArray = tokenArray+"&"+values.getString("ExchSeg") + "|"+values.getString("token")
                    }else{
                        tokenArray = values.getString("ExchSeg") + "|"+values.getString("token")
                    }
                }
                Log.e("ScripData", tokenArray)
                // Runs once per non-empty response, after the loop, so all tokens go to the server
                // in one call.
                WebsocketClient.connect_to_server(owner, tokenArray, MyPref.getValueFromSharedPrefrence(owner, "userSessionId"), MyPref.getValueFromSharedPrefrence(owner, "userid"))
            }
        }
    }
}
