package calvano.tradingo.view.holdinglist

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import java.util.ArrayList
import java.util.Collections

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.adapter.PositionListAdapter
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.PositionVal
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.viewmodel.PositionActivityViewModel
import calvano.tradingo.viewmodel.SortDialogViewModel

class holdinglistactivity : BaseActivity2(), ItemListener {
    private lateinit var positionActivityViewModel: PositionActivityViewModel
    private var bottomSheetBehaviorPosition: BottomSheetBehavior<*>? = null
    /**
     * Holds the chosen sort order. The default 0 matches no sort branch.
     */
    private var selectedPosition: Int = 0
    private var positionValList: ArrayList<PositionVal> = ArrayList()
    /**
     * Kept parallel to the position list: token i belongs to the position at index i.
     */
    private var positionTokenList: ArrayList<String?> = ArrayList()

    private var positionListAdapter: PositionListAdapter? = null

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null


    private var userid: String = ""
    /**
     * Passed to every adapter built in this screen. It is set once here and not changed by the
     * code shown.
     */
    private var typeForPositionBook = "DAY"
    lateinit var sortDialogViewModel: SortDialogViewModel
    private var lotsList: ArrayList<String> = ArrayList()


    override fun onBackPressed() {
        val drawerLayout = findViewById<View>(calvano.tradingo.justrade.R.id.drawer_layout) as DrawerLayout
        // Back closes one layer per press, in a fixed order: the main sheet first, then the
        // position sheet, then the drawer. Only when all of these are closed does the screen
        // itself go back.
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
            if (bottomSheetBehaviorPosition != null && bottomSheetBehaviorPosition!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START)
                } else {
                    super.onBackPressed()
                }
            } else {
                if (bottomSheetBehaviorPosition != null) {
                    bottomSheetBehaviorPosition!!.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        } else if (bottomSheetBehavior != null) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (!isConnected)
            AppUtilsJava.showDialogInternetNotAvailable(this@holdinglistactivity)
        else
            AppUtilsJava.dismissDialogInternetNotAvailable()

    }


    /**
     * Each parameter is logged before the request is sent. The result arrives through the observer
     * below, not through a return value.
     */
    @Throws(Exception::class)
    fun squareOffPositon(
        con: Context,
        uid: String,
        actid: String,
        s_prdt_ali: String,
        Exchangeseg: String,
        Pcode: String,
        Netqty: String,
        Token: String,
        Symbol: String,
        orderSource: String
    ) {
        Log.e("SquareOffValue", uid)
        Log.e("SquareOffValue", actid)
        Log.e("SquareOffValue", s_prdt_ali)
        Log.e("SquareOffValue", Exchangeseg)
        Log.e("SquareOffValue", Pcode)
        Log.e("SquareOffValue", Netqty)
        Log.e("SquareOffValue", Token)
        Log.e("SquareOffValue", Symbol)
        Log.e("SquareOffValue", orderSource)
        positionActivityViewModel.SquareOffPosition(
            con,
            uid,
            actid,
            s_prdt_ali,
            Exchangeseg,
            Pcode,
            Netqty,
            Token,
            Symbol,
            orderSource
        ).observe(
            this@holdinglistactivity,
            Observer<AuthResponse?> { response ->
                if (response?.status.equals("NOT OK", ignoreCase = false)) {
                    // The session check runs before the error dialog is shown.
                    AppConfig.checkSessionForLogout(this@holdinglistactivity)
                    Log.e("SquareOffDetail", response?.errorMessage.toString())
                    AppUtils.showErrorDialog(
                        this@holdinglistactivity,
                        response?.errorMessage.toString()
                    )
                } else {
                    Log.e(
                        "SquareOffDetail",
                        AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
                    )
                    // The encrypted payload is decrypted and parsed again here, separately from
                    // the parse made for the log line above.
                    val jSquareOff = AppConfig.getJSON_FromEncryptedString(
                        response?.data.toString()
                    )
                    // The "stat" match is case-sensitive. Only "Ok" counts as success and opens
                    // the order book. Any other value shows the exchange message from "Emsg".
                    if (jSquareOff.getString("stat") == "Ok") {
                        Toast.makeText(
                            this@holdinglistactivity,
                            "Your square off request has been sent to the exchange.",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        val intentorderbook =
                            Intent(
                                this@holdinglistactivity,
                                orderbook::class.java
                            )
                        startActivity(intentorderbook)
                    } else {
                        Toast.makeText(
                            this@holdinglistactivity,
                            jSquareOff.getString("Emsg"),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            })
    }


    fun partialPositionConversation(
        con: Context,
        uid: String,
        actid: String,
        branchid: String,
        brokname: String,
        s_prdt_ali: String,
        Pcode: String,
        Ptocode: String,
        Exchange: String,
        Qty: String,
        Tsym: String,
        Transtype: String,
        Token: String,
        Type: String
    ) {

        Log.e("ConvertValue-uid", uid)
        Log.e("ConvertValue-actid", actid)
        Log.e("ConvertValue-branchid", branchid)
        Log.e("ConvertValue-brokname", brokname)
        Log.e("ConvertValue-s_prdt_ali", s_prdt_ali)
        Log.e("ConvertValue-Pcode", Pcode)
        Log.e("ConvertValue-Ptocode", Ptocode)
        Log.e("ConvertValue-Exchange", Exchange)
        Log.e("ConvertValue-Qty", Qty)
        Log.e("ConvertValue-Tsym", Tsym)
        Log.e("ConvertValue-Transtype", Transtype)
        Log.e("ConvertValue-Token", Token)
        Log.e("ConvertValue-Type", Type)

        positionActivityViewModel.PartialPositionConvertion(
            con,
            uid,
            actid,
            branchid,
            brokname,
            s_prdt_ali,
            Pcode,
            Ptocode,
            Exchange,
            Qty,
            Tsym,
            Transtype,
            Token,
            Type
        ).observe(
            this@holdinglistactivity,
            Observer<AuthResponse?> { response ->
                if (response?.status.equals("NOT OK", ignoreCase = false)) {
                    AppConfig.checkSessionForLogout(this@holdinglistactivity)
                    Log.e("PositionConversation", response?.errorMessage.toString())
                    AppUtils.showErrorDialog(
                        this@holdinglistactivity,
                        response?.errorMessage.toString()
                    )
                } else {
                    // A failure to decrypt or parse the reply, or a missing "Result" key, ends up
                    // in the error dialog here rather than escaping the observer.
                    try {
                        val jobject = AppConfig.getJSON_FromEncryptedString(
                            response?.data.toString()
                        )
                        // The success dialog shows the server's "Result" text exactly as received.
                        AppUtils.showSuccessDialog(
                            this@holdinglistactivity,
                            jobject.getString("Result")
                        )
                        Log.e(
                            "PositionConversation",
                            AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
                        )
                    } catch (ex: java.lang.Exception) {
                        AppUtils.showErrorDialog(
                            this@holdinglistactivity,
                            ex.message.toString()
                        )
                    }
                }
            })
    }

    // Appends one zero to the multiplier per digit of decimal precision (1 to 9).
    fun setUpZeros(Multiplier: String, DecimalPrecision: String): String {
        // For example, multiplier "5" with precision "2" gives "500". A precision outside "1" to
        // "9", such as "0" or "10", returns the multiplier unchanged. The values are compared as
        // text, not parsed as numbers.
        var Multiplier = Multiplier
        Log.e("Multiplier", Multiplier)
        Log.e("DecimalPrecision", DecimalPrecision)
        if (DecimalPrecision == "1") {
            Multiplier += "0"
        } else if (DecimalPrecision == "2") {
            Multiplier += "00"
        } else if (DecimalPrecision == "3") {
            Multiplier += "000"
        } else if (DecimalPrecision == "4") {
            Multiplier += "0000"
        } else if (DecimalPrecision == "5") {
            Multiplier += "00000"
        } else if (DecimalPrecision == "6") {
            Multiplier += "000000"
        } else if (DecimalPrecision == "7") {
            Multiplier += "0000000"
        } else if (DecimalPrecision == "8") {
            Multiplier += "00000000"
        } else if (DecimalPrecision == "9") {
            Multiplier += "000000000"
        }

        return Multiplier
    }


    /**
     * The choice is saved locally before the server call, so it persists even if the server
     * rejects it. It is written again only when the decrypted reply is exactly "true".
     */
    fun setSortDialogPref(sortid: Long) {
        MyPref.setValueToSharedPrefrence(
            this@holdinglistactivity,
            "holdingSortId",
            sortid.toString()
        )
        // Each call registers a new observer tied to this activity's lifecycle, so the reply is
        // handled only while the activity is alive.
        sortDialogViewModel.setSortDialogPref(this@holdinglistactivity, sortid, 3, userid)
            .observe(this@holdinglistactivity, Observer { response ->
                if (response!!.status.equals("NOT OK", ignoreCase = false)) {
                    AppConfig.checkSessionForLogout(this@holdinglistactivity)
                    Log.e("setSortRespnse", response.errorMessage)
                } else {
                    if (AesKotlin.decrypt(response.data.toString(), AppConfig.getENCRYPTION_KEY()) == "true") {
                        Toast.makeText(
                            this@holdinglistactivity,
                            "Sort order saved successfully",
                            Toast.LENGTH_LONG
                        ).show()
                        MyPref.setValueToSharedPrefrence(
                            this@holdinglistactivity,
                            "holdingSortId",
                            sortid.toString()
                        )

                    }
                    Log.e(
                        "setSortRespnse",
                        AesKotlin.decrypt(response.data.toString(), AppConfig.getENCRYPTION_KEY())
                    )
                }
            })
    }


    /**
     * Only values 1 to 4 pick a comparator: 1 name descending, 2 name ascending, 3 price
     * descending, 4 price ascending. Any other value, including the default 0, leaves the list,
     * adapter and token list untouched.
     */
    fun sortPositionsByPosition() {
        if (selectedPosition == 1) {
            Collections.sort(positionValList, PositionVal.nameDesanding)
            val holdingListView2: RecyclerView = findViewById(calvano.tradingo.R.id.holdingListView2)
            // The old adapter is detached before a fresh layout manager and adapter are attached,
            // so the view is rebuilt from the re-sorted list.
            holdingListView2.setAdapter(null)
            holdingListView2.setLayoutManager(LinearLayoutManager(this@holdinglistactivity))
            positionListAdapter = PositionListAdapter(
                positionValList, this@holdinglistactivity, typeForPositionBook, lotsList
            )
            holdingListView2.setAdapter(positionListAdapter)
            // The token list is rebuilt after sorting so that token i matches row i of the new
            // adapter. It must be rebuilt whenever the list order changes.
            positionTokenList.clear()
            for (i in positionValList.indices) {
                positionTokenList.add(positionValList[i].token)
            }
        } else if (selectedPosition == 2) {
            Collections.sort(positionValList, PositionVal.nameAssending)
            val holdingListView2: RecyclerView = findViewById(calvano.tradingo.R.id.holdingListView2)
            holdingListView2.setAdapter(null)
            holdingListView2.setLayoutManager(LinearLayoutManager(this@holdinglistactivity))
            positionListAdapter = PositionListAdapter(
                positionValList, this@holdinglistactivity, typeForPositionBook, lotsList
            )
            holdingListView2.setAdapter(positionListAdapter)
            positionTokenList.clear()
            for (i in positionValList.indices) {
                positionTokenList.add(positionValList[i].token)
            }
        } else if (selectedPosition == 3) {
            Collections.sort(positionValList, PositionVal.priceDesending)
            val holdingListView2: RecyclerView = findViewById(calvano.tradingo.R.id.holdingListView2)
            holdingListView2.setAdapter(null)
            holdingListView2.setLayoutManager(LinearLayoutManager(this@holdinglistactivity))
            positionListAdapter = PositionListAdapter(
                positionValList, this@holdinglistactivity, typeForPositionBook, lotsList
            )
            holdingListView2.setAdapter(positionListAdapter)
            positionTokenList.clear()
            for (i in positionValList.indices) {
                positionTokenList.add(positionValList[i].token)
            }
        } else if (selectedPosition == 4) {
            Collections.sort(positionValList, PositionVal.priceAssending)
            val holdingListView2: RecyclerView = findViewById(calvano.tradingo.R.id.holdingListView2)
            holdingListView2.setAdapter(null)
            holdingListView2.setLayoutManager(LinearLayoutManager(this@holdinglistactivity))
            positionListAdapter = PositionListAdapter(
                positionValList, this@holdinglistactivity, typeForPositionBook, lotsList
            )
            holdingListView2.setAdapter(positionListAdapter)
            positionTokenList.clear()
            for (i in positionValList.indices) {
                positionTokenList.add(positionValList[i].token)
            }
        }
    }


}
