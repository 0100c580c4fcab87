package calvano.tradingo.view.holdinglist

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import me.grantland.widget.AutofitTextView
import org.json.JSONArray
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.adapter.PositionListAdapter
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.PositionVal
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.PositionActivityViewModel

/**
 * Screen that lists position-book rows for the chosen type. Its top area shows the summed
 * unrealised MTM and the booked P&L. It also receives list item callbacks as an ItemListener.
 */
class holdinglistactivity : BaseActivity2(), ItemListener {
    private lateinit var positionActivityViewModel: PositionActivityViewModel

    private lateinit var skeleton: Skeleton
    /**
     * Both lists are cleared and refilled on every response, then passed to PositionListAdapter
     * together with typeForPositionBook.
     */
    var positionValList = ArrayList<PositionVal>()
    var lotsList = arrayListOf<String>()

    /**
     * Picks the average-price fields. "DAY" in any letter case uses Buyavgprc and Sellavgprc, and
     * any other value uses NetBuyavgprc and NetSellavgprc. The same value is also sent with the
     * request and handed to the adapter.
     */
    var typeForPositionBook="DAY"

// Requests the position book, shows or hides the skeleton and empty views, totals the
// positions of the given type and fills the list and its adapter.
fun getPosition(type: String){

    // The skeleton covers the top data while the request runs. Each response branch hides it again
    // and calls showOriginal.
    findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility=View.VISIBLE
    findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility=View.VISIBLE
    skeleton.setMaskCornerRadius(8f)
    skeleton.showSkeleton()


    positionActivityViewModel.GetPositionBookList(
        this,
        MyPref.getValueFromSharedPrefrence(
            this,
            "sAccountId"
        ),
        MyPref.getValueFromSharedPrefrence(this, "sAccountId"),
        typeForPositionBook,
        MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
    ).observe(
        this
    ) { authResponse: AuthResponse? ->
        if (authResponse?.status.equals("NOT OK", ignoreCase = false)) {
            AppConfig.checkSessionForLogout(this@holdinglistactivity)
            findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
            findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility =
                View.GONE
            skeleton.showOriginal()
            Log.e(
                "PositionResponse>>>>",
                authResponse?.errorMessage.toString()
            )

            // On "NOT OK" the dashboard and list are hidden and the empty texts are shown. The
            // totals are not reset here.
            findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE
            findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE

            findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.VISIBLE
            findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle)
                .setText(positionEmptyString)
            findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle)
                .setText(positionEmptySubString)

        } else {
            Log.e(
                "PositionResponse>>>>",
                AesKotlin.decrypt(authResponse?.data.toString(), AppConfig.ENCRYPTION_KEY)
            )
            // The decrypted text must be a JSON array, or the JSONArray constructor throws
            // JSONException.
            val authData = AesKotlin.decrypt(authResponse?.data.toString(), AppConfig.ENCRYPTION_KEY)
            val resultResponse = JSONArray(authData)
            // The lists are cleared before parsing so each response replaces the previous one
            // rather than appending to it. total and bookedPNL likewise start from 0 on every
            // response.
            scripTokesListPositon.clear()
            positionValList.clear()

            lotsList.clear()
            var total = 0.0f
            var bookedPNL = 0.0f

            // An empty array only hides the skeleton and the dashboard. The list, the empty view
            // and both totals keep whatever state they had before.
            if (resultResponse.length() > 0) {

                findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
                findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility =
                    View.GONE
                // Set before the loop, so the skeleton is gone even if every row turns out to be
                // "Not_Ok" or filtered out.
                skeleton.showOriginal()


                findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.VISIBLE
                for (i in 0 until resultResponse.length()) {
                    val data = resultResponse.getJSONObject(i)
                    Log.e("Position At " + i, data.toString())
                    // An entry with stat "Not_Ok" means there is no position data
                    if (data.getString("stat").toString() == "Not_Ok") {
                        // The loop carries on after a "Not_Ok" row. If other rows produce
                        // positions, the block after the loop can switch these views back.
                        findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility =
                            View.VISIBLE

                        findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle)
                            .setText(positionEmptyString)
                        findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle)
                            .setText(positionEmptySubString)

                    } else {
                        // MtoM is rewritten without thousands separators before the row is copied
                        // into PositionVal at the end of its branch, so list items carry the plain
                        // number. For example, "1,234.50" becomes "1234.50".
                        val newPLValue = data.getString("MtoM")
                        data.remove("MtoM")
                        data.put("MtoM", newPLValue.replace(",", ""))
                        // type chooses which rows are kept. "All" keeps every row, "Open" only
                        // rows whose Netqty is not 0, and "Close" only rows whose Netqty is 0. The
                        // match is case-sensitive. Any other value adds no rows, so the list stays
                        // empty and the empty view is shown.
                        when (type) {
                            "All" -> {
                                scripTokesListPositon.add(data.getString("Token"))

                                // In "All", lotsList gets exactly one entry per row, in the same
                                // order as positionValList, which also gets every row. BCD and CDS
                                // store "1000", matching the multiplier used below. Other
                                // exchanges store the row's BLQty.
                                if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                ) {
                                    lotsList.add("1000")
                                } else {
                                    lotsList.add(data.getString("BLQty"))
                                }


                                if (data.getString("Netqty") != null) {
                                    // Rows with Netqty above 0 are valued against the buy average.
                                    // All other rows, including Netqty 0, are valued against the
                                    // sell average. A short with Netqty -2, LTP 95 and Sellavgprc
                                    // 100 gives (95 - 100) * -2 = 10, so a falling price adds to
                                    // total.
                                    if (data.getString("Netqty").toDouble() > 0) {
                                        // Unrealised P&L per row is (LTP - average price) * Netqty
                                        // * multiplier. The multiplier is 1000 for BCD and CDS,
                                        // BLQty for MCX and NCDEX, and 1 otherwise. With LTP
                                        // 105.50, average 100.00 and Netqty 2, that gives 11000 on
                                        // BCD, 110 on MCX with BLQty 10, and 11 elsewhere. Commas
                                        // are stripped from the two prices before parsing
                                        // ("1,050.25" becomes 1050.25), but not from Netqty or
                                        // BLQty.
                                        if (typeForPositionBook.uppercase() == "DAY") {
                                            // If any of the three fields reads as the text "null",
                                            // the row adds 0 to total. It is still listed and its
                                            // realised P&L is still counted below.
                                            if (data.getString("LTP") == null || data.getString("Buyavgprc") == null ||
                                                data.getString("Netqty") == null || data.getString("LTP") == "null" ||
                                                data.getString("Buyavgprc") == "null" || data.getString("Netqty") == "null"
                                            ) {
                                                total += 0.0f
                                            } else {
                                                if (data.getString("Exchange") == "BCD" || data.getString("Exchange") == "CDS") {
                                                    val MTM =
                                                        ((data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Buyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble())
                                                        ) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * 1000)

                                                    total += MTM.toFloat()
                                                } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                        "Exchange"
                                                    ) == "NCDEX"
                                                ) {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Buyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * data.getString("BLQty")
                                                            .toDouble())

                                                    total += MTM.toFloat()
                                                } else {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Buyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble()

                                                    total += MTM.toFloat()
                                                }

                                            }
                                        } else {
                                            if (data.getString("LTP") == null || data.getString("NetBuyavgprc") == null ||
                                                data.getString("Netqty") == null || data.getString("LTP") == "null" ||
                                                data.getString("NetBuyavgprc") == "null" || data.getString("Netqty") == "null"
                                            ) {
                                                total += 0.0f
                                            } else {
                                                if (data.getString("Exchange") == "BCD" || data.getString("Exchange") == "CDS") {
                                                    val MTM =
                                                        ((data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetBuyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble())
                                                        ) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * 1000)

                                                    total += MTM.toFloat()

                                                } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                        "Exchange"
                                                    ) == "NCDEX"
                                                ) {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetBuyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * data.getString("BLQty")
                                                            .toDouble())


                                                    total += MTM.toFloat()
                                                } else {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetBuyavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble()

                                                    total += MTM.toFloat()
                                                }

                                            }

                                        }
                                    } else {
                                        if (typeForPositionBook.uppercase() == "DAY") {
                                            if (data.getString("LTP") == null || data.getString("Sellavgprc") == null ||
                                                data.getString("Netqty") == null || data.getString("LTP") == "null" ||
                                                data.getString("Sellavgprc") == "null" || data.getString("Netqty") == "null"
                                            ) {
                                                total += 0.0f
                                            } else {
                                                if (data.getString("Exchange") == "BCD" || data.getString("Exchange") == "CDS") {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Sellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                                .toDouble() * 1000)

                                                    total += MTM.toFloat()
                                                } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                        "Exchange"
                                                    ) == "NCDEX"
                                                ) {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Sellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * data.getString("BLQty")
                                                            .toDouble())

                                                    total += MTM.toFloat()
                                                } else {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "Sellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble()

                                                    total += MTM.toFloat()
                                                }

                                            }
                                        } else {
                                            if (data.getString("LTP") == null || data.getString("NetSellavgprc") == null ||
                                                data.getString("Netqty") == null || data.getString("LTP") == "null" ||
                                                data.getString("NetSellavgprc") == "null" || data.getString("Netqty") == "null"
                                            ) {
                                                total += 0.0f
                                            } else {
                                                if (data.getString("Exchange") == "BCD" || data.getString("Exchange") == "CDS") {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetSellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                                .toDouble() * 1000)

                                                    total += MTM.toFloat()
                                                } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                        "Exchange"
                                                    ) == "NCDEX"
                                                ) {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetSellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * (data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble() * data.getString("BLQty")
                                                            .toDouble())


                                                    total += MTM.toFloat()
                                                } else {
                                                    val MTM =
                                                        (data.getString("LTP")
                                                            .replace(",", "")
                                                            .toDouble() - data.getString(
                                                            "NetSellavgprc"
                                                        )
                                                            .replace(",", "")
                                                            .toDouble()) * data.getString(
                                                            "Netqty"
                                                        )
                                                            .toDouble()

                                                    total += MTM.toFloat()
                                                }
                                            }
                                        }
                                    }
                                    // Logs the running total after each row in "All", not just the
                                    // final sum.
                                    Log.e("MTM>>", total.toString())

                                    // Realised P&L is summed for every listed row, whatever its
                                    // MTM, after commas are stripped. A missing key makes
                                    // getString throw JSONException, and the text "null" makes
                                    // toFloat throw NumberFormatException.
                                    val realisedPNL = data.getString("realisedprofitloss")
                                    bookedPNL += realisedPNL.replace(",", "").toFloat()

                                    val positionVal: PositionVal =
                                        Gson().fromJson(data.toString(), PositionVal::class.java)

                                    positionValList.add(positionVal)

                                }

                            }
                            "Open" -> {
                                // BCD and CDS rows call getLotsizeByToken with the row's Token
                                // instead of adding to lotsList here. Other exchanges add "0".
                                if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                ) {
                                    getLotsizeByToken(data.getString("Token").toString())
                                } else {
                                    lotsList.add("0")
                                }

                                if (data.getString("Netqty").toInt() != 0) {
                                    scripTokesListPositon.add(data.getString("Token"))
                                    if (typeForPositionBook.uppercase() == "DAY") {
                                        if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                        ) {

                                            val MTM =
                                                ((data.getString("LTP")
                                                    .replace(",", "")
                                                    .toDouble() - data.getString(
                                                    "Buyavgprc"
                                                )
                                                    .replace(",", "")
                                                    .toDouble())
                                                ) * (data.getString(
                                                    "Netqty"
                                                )
                                                    .toDouble() * 1000)

                                            total += MTM.toFloat()
                                        } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                "Exchange"
                                            ) == "NCDEX"
                                        ) {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("Buyavgprc")
                                                .replace(",", "").toDouble()) *
                                                    (data.getString("Netqty")
                                                        .toDouble() * data.getString("BLQty")
                                                        .toDouble())

                                            total += MTM.toFloat()
                                        } else {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("Buyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * data.getString("Netqty")
                                                .toDouble()


                                            total += MTM.toFloat()
                                        }
                                    } else {
                                        if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                        ) {
                                            val MTM =
                                                ((data.getString("LTP")
                                                    .replace(",", "")
                                                    .toDouble() - data.getString(
                                                    "NetBuyavgprc"
                                                )
                                                    .replace(",", "")
                                                    .toDouble())
                                                ) * (data.getString(
                                                    "Netqty"
                                                )
                                                    .toDouble() * 1000)

                                            total += MTM.toFloat()
                                        } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                "Exchange"
                                            ) == "NCDEX"
                                        ) {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("NetBuyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * (data.getString("Netqty")
                                                .toDouble() * data.getString("BLQty")
                                                .toDouble())


                                            total += MTM.toFloat()
                                        } else {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("NetBuyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * data.getString("Netqty")
                                                .toDouble()

                                            total += MTM.toFloat()
                                        }
                                    }

                                    val realisedPNL = data.getString("realisedprofitloss")
                                    bookedPNL += realisedPNL.replace(",", "").toFloat()

                                    val positionVal: PositionVal =
                                        Gson().fromJson(data.toString(), PositionVal::class.java)
                                    positionValList.add(positionVal)
                                }

                            }
                            "Close" -> {
                                if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                ) {
                                    getLotsizeByToken(data.getString("Token").toString())
                                } else {
                                    lotsList.add("0")
                                }

                                // Netqty is 0 on this path, so every product below multiplies to 0
                                // and leaves total unchanged. Closed rows add only to bookedPNL.
                                if (data.getString("Netqty").toInt() == 0) {
                                    scripTokesListPositon.add(data.getString("Token"))

                                    if (typeForPositionBook.uppercase() == "DAY") {
                                        if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                        ) {
                                            val MTM = ((data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("Buyavgprc")
                                                .replace(",", "")
                                                .toDouble())) * (data.getString("Netqty")
                                                .toDouble() * 1000)


                                            total += MTM.toFloat()
                                        } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                "Exchange"
                                            ) == "NCDEX"
                                        ) {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("Buyavgprc")
                                                .replace(",", "").toDouble()) *
                                                    (data.getString("Netqty")
                                                        .toDouble() * data.getString("BLQty")
                                                        .toDouble())

                                            total += MTM.toFloat()
                                        } else {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("Buyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * data.getString("Netqty")
                                                .toDouble()

                                            total += MTM.toFloat()
                                        }
                                    } else {
                                        if (data.getString("Exchange").toString() == "BCD" || data.getString("Exchange").toString() == "CDS"
                                        ) {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("NetBuyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * (data.getString("Netqty")
                                                .toDouble() * 1000)


                                            total += MTM.toFloat()
                                        } else if (data.getString("Exchange") == "MCX" || data.getString(
                                                "Exchange"
                                            ) == "NCDEX"
                                        ) {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("NetBuyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * (data.getString("Netqty")
                                                .toDouble() * data.getString("BLQty")
                                                .toDouble())


                                            total += MTM.toFloat()
                                        } else {
                                            val MTM = (data.getString("LTP")
                                                .replace(",", "")
                                                .toDouble() - data.getString("NetBuyavgprc")
                                                .replace(",", "")
                                                .toDouble()) * data.getString("Netqty")
                                                .toDouble()

                                            total += MTM.toFloat()
                                        }

                                    }

                                    val realisedPNL = data.getString("realisedprofitloss")
                                    bookedPNL += realisedPNL.replace(",", "").toFloat()

                                    val positionVal: PositionVal =
                                        Gson().fromJson(data.toString(), PositionVal::class.java)
                                    positionValList.add(positionVal)

                                }


                            }
                        }
                    }
                }

                Log.e("PositionValListSize", "" + positionValList.size)
                // The old adapter is detached before the layout manager is replaced, so the list
                // is rebuilt from an empty state below.
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = null
                findViewById<RecyclerView>(R.id.holdingListView2).layoutManager =
                    LinearLayoutManager(this)
                val dividerD = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
                val myDrawable0 = ContextCompat.getDrawable(this, R.drawable.cutm_dvdr_zero)!!
                dividerD.setDrawable(myDrawable0)

                val myDrawable = ContextCompat.getDrawable(this, R.drawable.cutm_dvdr)!!
                dividerD.setDrawable(myDrawable)
                if (positionValList.size > 0) {
                    // When positionFirstLoad is true, updatePositionDataAgain takes over. None of
                    // the visibility changes, sorting, totals or colours below run for this
                    // response.
                    if (positionFirstLoad) {
                        updatePositionDataAgain()
                    } else {
                        // holdingListView2 is shown while holdingListView and the empty view are
                        // hidden, so only one list is visible at a time.
                        findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.holdingListView).visibility = View.GONE
                        val holdingSortID = MyPref.getValueFromSharedPrefrence(
                            this,
                            "holdingSortId"
                        )
                        // A saved sort id must be integer text, or toInt throws. When an id is
                        // present, sortPositionsByPosition is used and positionListAdapter is not
                        // assigned in this block.
                        if (holdingSortID != "") {
                            selectedPosition = holdingSortID.toInt()
                            sortPositionsByPosition()
                        } else {
                            positionListAdapter =
                                PositionListAdapter(positionValList, this, typeForPositionBook, lotsList)
                            findViewById<RecyclerView>(R.id.holdingListView2).adapter =
                                positionListAdapter
                        }


                        // Only an exact 0.0 falls through to the "0.0" text. Values below 1,
                        // negatives included, get two decimals from String.format in the default
                        // locale: 0.5 shows as "0.50" and -1234.5 as "-1234.50". Values of 1 and
                        // above go through AppUtils.myFormatter.
                        if (total.toString() != "" && total.toString().isNotEmpty() && total.toString() != "0.0" && total.toString() != "0.00") {
                            if (total < 1) {
                                val formatted = String.format("%.2f", total)
                                findViewById<AutofitTextView>(R.id.totalHoldings).text = formatted

                            } else {
                                findViewById<AutofitTextView>(R.id.totalHoldings).text =
                                    AppUtils.myFormatter.format(total)

                            }
                        } else {
                            findViewById<AutofitTextView>(R.id.totalHoldings).text = "0.0"
                        }




                        // Same rule as total, but the cut-off is 0 instead of 1. Only negative
                        // values get "%.2f", so 0.5 goes through AppUtils.myFormatter here while
                        // total would show it as "0.50".
                        if (bookedPNL.toString() != "" && bookedPNL.toString()
                                .isNotEmpty() && bookedPNL.toString() != "0.0" && bookedPNL.toString() != "0.00"
                        ) {
                            if (bookedPNL < 0) {
                                val formatted = String.format("%.2f", bookedPNL)
                                findViewById<AutofitTextView>(R.id.topBookedPNL).text = formatted
                            } else {
                                findViewById<AutofitTextView>(R.id.topBookedPNL).text =
                                    AppUtils.myFormatter.format(bookedPNL)
                            }
                        } else {
                            findViewById<AutofitTextView>(R.id.topBookedPNL).text = "0.0"
                        }

                        for (i in 0 until lotsList.size) {
                            Log.e("Lots Value--" + i, lotsList[i].toString())

                        }
                        // Only booked P&L is coloured: sell_color below 0 and lightColor at 0 or
                        // above. totalHoldings keeps its existing colour.
                        if (bookedPNL < 0) {


                            this.findViewById<AutofitTextView>(R.id.topBookedPNL)
                                .setTextColor(
                                    resources.getColor(
                                        R.color.sell_color
                                    )
                                )
                        } else {
                            this.findViewById<AutofitTextView>(R.id.topBookedPNL)
                                .setTextColor(
                                    resources.getColor(
                                        R.color.lightColor
                                    )
                                )
                        }


                    }
                } else {
                    // Rows came back, but none passed the type filter or they were all "Not_Ok".
                    // Both totals are reset to "0.0" and the empty texts are shown.
                    findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE
                    findViewById<FiraSans_TextView>(R.id.holdingEmptyTitle)
                        .setText(positionEmptyString)
                    findViewById<FiraSans_TextView>(R.id.holdingEmptySubTitle)
                        .setText(positionEmptySubString)

                    findViewById<AutofitTextView>(R.id.totalHoldings).text = "0.0"
                    findViewById<AutofitTextView>(R.id.topBookedPNL).text = "0.0"
                }
            } else {
                findViewById<View>(R.id.skeletonLayoutHoldingTop_Data).visibility = View.GONE
                findViewById<SkeletonLayout>(R.id.skeletonLayoutHoldingTopData).visibility =
                    View.GONE
                skeleton.showOriginal()


                findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE

            }
        }
    }


}
}
