/*
 * Turns an encrypted positions response into the dashboard's position rows and two running totals.
 * As a LiveData Observer, onChanged receives an AuthResponse, decrypts its data with AesKotlin and
 * the AppConfig key, parses the text as a JSON array and walks its objects. Each usable object has
 * its MtoM field normalised and its token and net quantity stored in shared preferences by index.
 * Depending on the type given at construction, the object is then added to the fragment's token
 * and PositionVal lists while its value feeds the totals. After the loop both totals are written
 * into the two position boxes, so the fragment's lists, activity and view must exist whenever a
 * response arrives.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.PositionVal
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.Montserrat_TextView

/**
 * Observer bound to one Dashboard_Fragment and one filter. With type "All" the unrealised value is
 * computed from prices for every usable row; with "Open" only rows with Netqty above zero are kept
 * and their MtoM summed; with "Close" only rows below zero are kept. Any other type still clears
 * the lists and writes the preferences, but adds no rows, so both boxes end up as "0.0".
 */
class PositionObserver(
    private val fragment: Dashboard_Fragment,
    private val type: String,
) : Observer<AuthResponse> {
    /**
     * Only the exact status "NOT OK" is treated as a failure, and it just logs, so the lists and
     * boxes keep what an earlier response put there. A null response has a null status, which is
     * not "NOT OK", so it takes the else branch.
     */
    override fun onChanged(response: AuthResponse?) {
        if (response?.status == "NOT OK") {
            Log.e("PositionResponse>>>>", response?.errorMessage.toString())

        } else {


            // The payload is decrypted here only for the log and decrypted again below for
            // parsing.
            Log.e(
                "PositionResponse>>>>",
                AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY)
            )

            // Float accumulators: positionValue ends up in the first position box and
            // realisedValue in the second.
            var positionValue = 0.0f
            var realisedValue = 0.0f
            // If the decrypted text is not a JSON array the constructor throws before the lists
            // are cleared, and nothing in this method catches it, so the previous rows stay in
            // place.
            val array = JSONArray(
                AesKotlin.decrypt(
                    response?.data.toString(),
                    AppConfig.ENCRYPTION_KEY
                )
            )
            // Both lists are cleared before the rebuild, so each response replaces the earlier
            // rows. On an empty array they stay empty and the display code below resets both
            // boxes to "0.0".
            fragment.scripTokesListPositon.clear()
            fragment.positionValList.clear()

            // length() is never negative, so this block runs for every parsed array; an empty one
            // skips the loop and ends in the reset branch at the bottom.
            if (array.length() >= 0) {
                for (i in 0 until array.length()) {
                    // Per-row value, used only by the "All" branch; it starts at zero for each
                    // object and stays zero if any step of the calculation throws.
                    var qty = 0.0f
                    val position: JSONObject = array.getJSONObject(i)
                    // Rows whose stat is "Not_Ok" are skipped entirely: no preferences, no token,
                    // no total. The index i still advances, so the preference keys for a skipped
                    // index keep whatever an earlier response stored there.
                    if (position.getString("stat").toString() != "Not_Ok") {
                        // MtoM is rewritten inside the JSON object itself, so the Gson copy and
                        // the "Open"/"Close" sums see "1234.50" instead of "1,234.50". Other price
                        // fields keep their commas and are stripped at each use.
                        val mToMProfit = position.getString("MtoM")
                        position.remove("MtoM")
                        position.put("MtoM", mToMProfit.toString().replace(",", ""))

                        // TotalPosition is the full array length, including skipped rows, and is
                        // rewritten with the same value for each usable row. activity!! throws if
                        // the fragment is detached.
                        MyPref.setValueToSharedPrefrence(
                            fragment.activity!!,
                            "TotalPosition",
                            "${array.length()}"
                        )
                        // Token and net quantity are stored under keys suffixed with the array
                        // index, e.g. PositionToken0 and PositionQty0 for the first object.
                        MyPref.setValueToSharedPrefrence(
                            fragment.activity!!,
                            "PositionToken$i",
                            position.getString("Token")
                        )

                        MyPref.setValueToSharedPrefrence(
                            fragment.activity!!,
                            "PositionQty$i",
                            position.getString("Netqty")
                        )


                        // "All" adds the token of every usable row and computes its value as (LTP
                        // minus average price) times Netqty, choosing the average field by side
                        // and by the fragment's position-book type.
                        if (type == "All") {
                            fragment.scripTokesListPositon.add(position.getString("Token"))
                            try {
                                // Netqty above zero uses the buy average; zero or negative uses
                                // the sell average. A zero Netqty always yields 0 because the
                                // product is zero.
                                if (position.getString("Netqty").toDouble() > 0) {

                                    // Compared after toUpperCase, so "day" and "Day" also select
                                    // the day fields (Buyavgprc); any other value selects
                                    // NetBuyavgprc.
                                    if (fragment.typeForPositionBook!!.toUpperCase() == "DAY") {
                                        // getString returns a JSON null as the text "null", which
                                        // these checks catch so the row contributes 0. A missing
                                        // key throws instead and is caught below.
                                        if (position.getString("LTP") == null || position.getString("Buyavgprc") == null || position.getString(
                                                "Netqty"
                                            ) == null || position.getString("LTP") == "null" || position.getString(
                                                "Buyavgprc"
                                            ) == "null" || position.getString(
                                                "Netqty"
                                            ) == "null"
                                        ) {
                                            qty += 0.0f
                                        } else {


                                            // For these two exchange codes the quantity is scaled
                                            // by 1000. E.g. LTP "75.50", Buyavgprc "75.25", Netqty
                                            // "2" gives 0.25 × 2000 = 500.
                                            if (position.getString("Exchange") == "BCD" || position.getString(
                                                    "Exchange"
                                                ) == "CDS"
                                            ) {
                                                qty += (((position.getString("LTP")
                                                    .replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - position.getString(
                                                    "Buyavgprc"
                                                ).replace(",", "").toDouble())) * (position.getString(
                                                    "Netqty"
                                                ).toDouble() * 1000)).toFloat()
                                            } else {
                                                // Other exchanges use Netqty as is. E.g. LTP
                                                // "1,210.00", Buyavgprc "1,200.00", Netqty "10"
                                                // gives 10 × 10 = 100 once the commas are removed.
                                                qty += ((position.getString("LTP")
                                                    .replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - position.getString(
                                                    "Buyavgprc"
                                                ).replace(",", "").toDouble()) * position.getString(
                                                    "Netqty"
                                                ).toDouble()).toFloat()
                                            }

                                        }
                                    } else {
                                        // Same null checks as the day branch, but against
                                        // NetBuyavgprc.
                                        if (position.getString("LTP") == null || position.getString(
                                                "NetBuyavgprc"
                                            ) == null || position.getString(
                                                "Netqty"
                                            ) == null || position.getString("LTP") == "null" || position.getString(
                                                "NetBuyavgprc"
                                            ) == "null" || position.getString("Netqty") == "null"
                                        ) {
                                            qty += 0.0f
                                        } else {


                                            if (position.getString("Exchange") == "BCD" || position.getString(
                                                    "Exchange"
                                                ) == "CDS"
                                            ) {
                                                qty += (((position.getString("LTP")
                                                    .replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - position.getString(
                                                    "NetBuyavgprc"
                                                ).replace(",", "").toDouble())) * (position.getString(
                                                    "Netqty"
                                                ).toDouble() * 1000)).toFloat()
                                            } else {
                                                qty += ((position.getString("LTP")
                                                    .replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - position.getString(
                                                    "NetBuyavgprc"
                                                ).replace(",", "").toDouble()) * position.getString(
                                                    "Netqty"
                                                ).toDouble()).toFloat()
                                            }

                                        }

                                    }

                                } else {
                                    // Here Netqty is zero or negative, so a price above the sell
                                    // average gives a negative value. E.g. LTP 105, Sellavgprc
                                    // 100, Netqty -5 gives 5 × -5 = -25.
                                    if (fragment.typeForPositionBook!!.toUpperCase() == "DAY") {
                                        // Written as the positive form of the same test: the
                                        // calculation runs only when none of the three fields is
                                        // "null", otherwise qty gets 0.
                                        if (position.getString("LTP") != null && position.getString(
                                                "Sellavgprc"
                                            ) != null && position.getString(
                                                "Netqty"
                                            ) != null && position.getString("LTP") != "null" && position.getString(
                                                "Sellavgprc"
                                            ) != "null" && position.getString("Netqty") != "null"
                                        ) {


                                            if (position.getString("Exchange") == "BCD" || position.getString(
                                                    "Exchange"
                                                ) == "CDS"
                                            ) {
                                                qty += (((position.getString("LTP")
                                                    .replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - position.getString(
                                                    "Sellavgprc"
                                                ).replace(",", "").toDouble())) * (position.getString(
                                                    "Netqty"
                                                ).toDouble() * 1000)).toFloat()
                                            } else {
                                                qty += ((position.getString("LTP")
                                                    .replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - position.getString(
                                                    "Sellavgprc"
                                                ).replace(",", "").toDouble()) * position.getString(
                                                    "Netqty"
                                                ).toDouble()).toFloat()
                                            }

                                        } else {
                                            qty += 0.0f

                                        }
                                    } else {
                                        // Non-day variant of the short side, reading
                                        // NetSellavgprc.
                                        if (position.getString("LTP") != null && position.getString(
                                                "NetSellavgprc"
                                            ) != null && position.getString(
                                                "Netqty"
                                            ) != null && position.getString("LTP") != "null" && position.getString(
                                                "NetSellavgprc"
                                            ) != "null" && position.getString(
                                                "Netqty"
                                            ) != "null"
                                        ) {


                                            if (position.getString("Exchange") == "BCD" || position.getString(
                                                    "Exchange"
                                                ) == "CDS"
                                            ) {
                                                qty += (((position.getString("LTP")
                                                    .replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - position.getString(
                                                    "NetSellavgprc"
                                                ).replace(",", "").toDouble())) * (position.getString(
                                                    "Netqty"
                                                ).toDouble() * 1000)).toFloat()
                                            } else {
                                                qty += ((position.getString("LTP")
                                                    .replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - position.getString(
                                                    "NetSellavgprc"
                                                ).replace(",", "").toDouble()) * position.getString(
                                                    "Netqty"
                                                ).toDouble()).toFloat()
                                            }

                                        } else {
                                            qty += 0.0f

                                        }
                                    }

                                }


                            } catch (e: Exception) {
                            }


                            // Added even when qty stayed 0 after a caught exception, so the first
                            // box is the plain sum of every row's computed value.
                            positionValue += qty
                            // Only the exact text "null" counts as zero; other values have commas
                            // removed, e.g. "2,500.75" adds 2500.75.
                            if (position.getString("realisedprofitloss") == "null") {
                                realisedValue += 0.0f
                            } else {
                                realisedValue += position.getString("realisedprofitloss")
                                    .replace(",", "").toFloat()
                            }

                            // Gson maps the modified object, with MtoM already stripped of commas,
                            // to a PositionVal, using a new Gson instance for each row.
                            val myPosition =
                                Gson().fromJson(
                                    position.toString(),
                                    PositionVal::class.java
                                )
                            fragment.positionValList.add(myPosition)
                        } else if (type == "Open") {
                            // The token is added for every usable row, even those the Netqty test
                            // below leaves out, so the token list can be longer than
                            // positionValList.
                            fragment.scripTokesListPositon.add(position.getString("Token"))
                            if (position.getString("Netqty").toFloat() > 0) {
                                // The sign is kept, so in "Open" and "Close" a loss reduces the
                                // total. "-1,234.50" adds -1234.5.
                                positionValue += position.getString("MtoM")
                                    .replace(",", "").toFloat()
                                if (position.getString("realisedprofitloss") != "null") {
                                    realisedValue += position.getString("realisedprofitloss")
                                        .replace(",", "").toFloat()
                                }
                                val myPosition =
                                    Gson().fromJson(
                                        position.toString(),
                                        PositionVal::class.java
                                    )
                                fragment.positionValList.add(myPosition)
                            }
                        } else if (type == "Close") {
                            fragment.scripTokesListPositon.add(position.getString("Token"))
                            // Only negative Netqty is kept, so rows with Netqty exactly 0 appear
                            // in neither the "Open" nor the "Close" list.
                            if (position.getString("Netqty").toFloat() < 0) {
                                positionValue += position.getString("MtoM")
                                    .replace(",", "").toFloat()
                                if (position.getString("realisedprofitloss") != "null") {
                                    realisedValue += position.getString("realisedprofitloss")
                                        .replace(",", "").toFloat()
                                }
                                val myPosition =
                                    Gson().fromJson(
                                        position.toString(),
                                        PositionVal::class.java
                                    )
                                fragment.positionValList.add(myPosition)
                            }
                        }

                    }

                }
                // Logs the kept row count and both totals before they are shown.
                Log.e(
                    "PositionValListSize",
                    "${fragment.positionValList.size} $positionValue $realisedValue"
                )





                // The boxes are filled from the totals only when at least one row was kept;
                // otherwise both are reset to "0.0" at the bottom.
                if (fragment.positionValList.size > 0) {


                    // Float.toString never gives an empty string, so in effect only an exact zero
                    // total, which prints as "0.0", takes this branch.
                    if (positionValue.toString() == "" || positionValue.toString().length == 0 || positionValue.toString() == "0.0" || positionValue.toString() == "0.00") {
                        // The null check covers a layout without this view; view!! itself throws
                        // if the fragment has no view.
                        if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.positionBoxFirstValue) != null) {
                            fragment.view!!
                                .findViewById<Montserrat_TextView>(R.id.positionBoxFirstValue)!!
                                .setText("0.0")
                        }
                    } else {
                        // Totals above 1 use AppUtils.myFormatter. Totals of 1 or less, negatives
                        // included, use "%.2f", e.g. -25.0 shows "-25.00" and 0.5 shows "0.50",
                        // with the decimal separator following the device's default locale.
                        if (positionValue > 1) {
                            if (fragment.view!!
                                    .findViewById<Montserrat_TextView>(R.id.positionBoxFirstValue) != null
                            ) {
                                fragment.view!!
                                    .findViewById<Montserrat_TextView>(R.id.positionBoxFirstValue)!!
                                    .setText(
                                        AppUtils.myFormatter.format(positionValue)
                                    )
                            }


                        } else {
                            fragment.view!!
                                .findViewById<Montserrat_TextView>(R.id.positionBoxFirstValue).text =
                                "%.2f".format(positionValue)
                        }
                    }

                    // Realised total follows the same rules as the first box, but is written to
                    // the second box.
                    if (realisedValue.toString() == "" || realisedValue.toString().length == 0 || realisedValue.toString() == "0.0" || realisedValue.toString() == "0.00") {
                        if (fragment.view!!
                                .findViewById<Montserrat_TextView>(R.id.positionbBoxSecondValue) != null
                        ) {
                            fragment.view!!
                                .findViewById<Montserrat_TextView>(R.id.positionbBoxSecondValue)!!
                                .setText("0.0")
                        }
                    } else {
                        if (realisedValue > 1) {
                            if (fragment.view!!
                                    .findViewById<Montserrat_TextView>(R.id.positionbBoxSecondValue) != null
                            ) {
                                fragment.view!!
                                    .findViewById<Montserrat_TextView>(R.id.positionbBoxSecondValue)!!
                                    .setText(
                                        AppUtils.myFormatter.format(
                                            realisedValue
                                        )
                                    )

                            }
                        } else {
                            if (fragment.view!!
                                    .findViewById<Montserrat_TextView>(R.id.positionbBoxSecondValue) != null
                            ) {
                                fragment.view!!
                                    .findViewById<Montserrat_TextView>(R.id.positionbBoxSecondValue).text =
                                    "%.2f".format(realisedValue)
                            }
                        }
                    }
                } else {

                    // Reached when no row was kept, whether the array was empty, every row was
                    // skipped, or the type matched nothing; both boxes then show "0.0".
                    if (fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.positionBoxFirstValue) != null
                    ) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.positionBoxFirstValue)
                            .setText("0.0")
                    }
                    if (fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.positionbBoxSecondValue) != null
                    ) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.positionbBoxSecondValue)
                            .setText("0.0")
                    }

                }

            }

        }
    }
}
