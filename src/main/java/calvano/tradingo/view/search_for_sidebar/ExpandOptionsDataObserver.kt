/*
 * Turns an option-search response into choices for the expiry, type and strike spinners, and picks
 * a default option contract. onChanged parses the response once into a list of SearchOptionsData
 * rows and collects the distinct expiry dates. It then filters those rows by the first expiry, CE
 * and the requested exchange to get the sorted strike list. The first expiry, CALL and the lowest
 * strike are stored on the sidebar's selected fields as the default contract. The spinner
 * listeners only record later picks on the sidebar.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log
import androidx.lifecycle.Observer
import com.jaredrummler.materialspinner.MaterialSpinner
import com.calvano.trading.Utils.AppConfig
import org.json.JSONObject
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.SearchOptionsData

/**
 * Observes AuthResponse updates for one exchange. exchangeName decides which expiries are
 * collected and which rows count as matches. Each spinner may be null, and every use of a null
 * spinner is skipped.
 */
class ExpandOptionsDataObserver(
    private val sidebar: SearchActivityForSidebar,
    val exchangeName: String,
    private val expirySpinner: MaterialSpinner?,
    private val typeSpinner: MaterialSpinner?,
    private val stockPriceSpinner: MaterialSpinner?
) : Observer<AuthResponse> {

    /** The screen and the strike spinner, as the spinner listeners read them. */
    val activity: SearchActivityForSidebar get() = sidebar
    val stockPriceSpinne: MaterialSpinner? get() = stockPriceSpinner

    /**
     * Everything runs inside this call with no try/catch, so a missing required key or a malformed
     * row throws out of the observer before any spinner or sidebar field is updated.
     */
    override fun onChanged(it: AuthResponse?) {
        Log.e("ExpandResponse", it?.data.toString())
        Log.e("ExpandResponse", AppConfig.getJSON_FromEncryptedString(it?.data.toString()).toString())
        // The response data goes through AppConfig.getJSON_FromEncryptedString and is parsed as
        // one object. Its EN, SO and SS values are shared by every row built from ResponseList.
        val jsonObject = JSONObject(AppConfig.getJSON_FromEncryptedString(it?.data.toString()).toString())
        val exchange_name = jsonObject.getString("EN")
        val stockType = jsonObject.getString("SO")
        val searchSymbol = jsonObject.getString("SS")
        val jsonarray = jsonObject.getJSONArray("ResponseList")

        val expiryList = ArrayList<String>()
        var strikePriceList = ArrayList<Double>()
        var datesList = ArrayList<SearchOptionsData>()
        var expiryDate = ""
        var selectedType = "CALL"
        var strikePriceSelected = 0.0;
        expiryList.clear()
        // rowIdList is cleared so it holds only this response's RI values, in ResponseList order,
        // with rows from every exchange included.
        sidebar.rowIdList.clear()
        for (i in 0..jsonarray.length() - 1) {
            val jsonObject = jsonarray.getJSONObject(i)
            // RI is read with getString here, which throws if the key is missing, even though the
            // row itself is built with optString.
            sidebar.rowIdList.add(jsonObject.getString("RI"))
            datesList.add(
                SearchOptionsData(
                    jsonObject.optString("RI"),
                    jsonObject.optString("ST"),
                    "",
                    searchSymbol,
                    stockType,
                    jsonObject.optString("SP").toDouble(),
                    jsonObject.optString("CP"),
                    jsonObject.optString("ED"),
                    jsonObject.optString("CN"),
                    "",
                    "",
                    exchange_name
                )
            )
            // Collect distinct expiry dates for the requested exchange
            if (exchangeName == exchange_name) {
                // The check compares the top-level EN, so it gives the same result for every row.
                // Either all distinct ED values are gathered, in first-seen order, or none are.
                if (!expiryList.contains(jsonObject.getString("ED")))
                    expiryList.add(jsonObject.getString("ED"))
            }

        }
        expirySpinner?.setItems(expiryList)
        typeSpinner?.setItems("CALL", "PUT")

        if (expiryList.size > 0) {
            // The first collected expiry is the default, which matches the spinner's first item.
            // For example, rows with ED values A, B, A give expiryList [A, B], so expiryDate is A.
            expiryDate = expiryList.get(0).toString()
        }

        // These listeners only copy the user's pick into the sidebar fields. The lists and default
        // contract computed in this call are left unchanged.
        expirySpinner?.setOnItemSelectedListener { _, _, _, item ->
            sidebar. selectedExpiryForOptionsList = item.toString()
        }

        typeSpinner?.setOnItemSelectedListener { _, _, _, item ->
            sidebar. selectedTypeForOptionsList = item.toString()
        }
        stockPriceSpinner?.setOnItemSelectedListener { _, _, _, item ->
            sidebar. selectedSrtrikePriceForOptionsList = item.toString().toDouble()
        }

        if (selectedType.equals("CALL")) {
            strikePriceList.clear()
            for (i in datesList.indices) {
                // Expiry, CE and exchange are all substring matches using contains, not equality.
                if (datesList.get(i).expiryDate != null && datesList.get(i).expiryDate.contains(
                        expiryDate
                    )
                ) {
                    if (datesList.get(i).callOrPut != null && datesList.get(i).callOrPut.contains(
                            "CE"
                        )
                    ) {


                        if (datesList.get(i).exchangeName != null && datesList.get(i).exchangeName.contains(exchangeName.toString())) {
                            strikePriceList.add(datesList.get(i).strikePrice)
                        }
                    }
                }
            }
            Log.e("strikePriceList", strikePriceList.toString())

            // The list is sorted ascending so the first entry is the lowest strike. For example,
            // matches 120.0, 100.0 and 110.0 become [100.0, 110.0, 120.0], and 100.0 is the
            // default.
            strikePriceList.sort()


            // With no matching strike the default stays 0.0 and no contract is selected.
            strikePriceSelected = strikePriceList.getOrElse(0) { strikePriceSelected }
            stockPriceSpinner?.setItems(strikePriceList)

        } else if (selectedType.equals("PUT")) {
            strikePriceList.clear()

            for (i in datesList.indices) {
                if (datesList.get(i).expiryDate != null && datesList.get(i).expiryDate.contains(
                        expiryDate
                    )
                ) {
                    if (datesList.get(i).callOrPut != null && datesList.get(i).callOrPut.contains(
                            "PE"
                        )
                    ) {
                        if (datesList.get(i).exchangeName != null && datesList.get(i).exchangeName.contains(exchangeName.toString())) {
                            strikePriceList.add(datesList.get(i).strikePrice)
                        }
                    }
                }
            }
            strikePriceList.sort()
            Log.e("strikePriceList", strikePriceList.toString())


            Log.e("strikePriceList", strikePriceList.toString())
            strikePriceSelected = strikePriceList.get(0)
            stockPriceSpinner?.setItems(strikePriceList)

        }

        // Select the option contract matching the default expiry, type and strike price
        if (selectedType.equals("CALL")) {

            // The loop does not stop at a match, so if several rows share the expiry, CE, strike
            // and exchange, the last one's values win. If none match, the sidebar's selected
            // fields keep whatever they held before.
            for (singleDateData in datesList) {
                if (singleDateData.expiryDate != null && singleDateData.expiryDate.contains(
                        expiryDate
                    )
                ) {

                    if (singleDateData.callOrPut != null && singleDateData.callOrPut.contains(
                            "CE"
                        )
                    ) {
                        // Strikes are compared as exact doubles. This works because
                        // strikePriceSelected was copied from one of these same rows.
                        if (singleDateData.strikePrice == strikePriceSelected) {
                            if (singleDateData.exchangeName != null && singleDateData.exchangeName.contains(
                                    exchangeName.toString()
                                )
                            ) {
                                sidebar.selectedStripeTokenForOptionList =
                                    singleDateData.scripToken
                                sidebar.selectedExchangeForOptionList =
                                    singleDateData.exchangeName
                                sidebar.selectedSymbolForOptionList =
                                    singleDateData.scripSymbol
                                sidebar.selectedCompanyForOptionsList =
                                    singleDateData.companyName
                                sidebar.selectedRowIdForOptionsList =
                                    singleDateData.rowId
                            }
                        }
                    }
                }
            }
        } else if (selectedType.equals("PUT")) {
            for (singleDateData in datesList) {
                if (singleDateData.expiryDate != null && singleDateData.expiryDate.contains(
                        expiryDate
                    )
                ) {

                    if (singleDateData.callOrPut != null && singleDateData.callOrPut.contains(
                            "PE"
                        )
                    ) {
                        if (singleDateData.strikePrice == strikePriceSelected) {
                            if (singleDateData.exchangeName != null && singleDateData.exchangeName.contains(
                                    exchangeName.toString()
                                )
                            ) {
                                sidebar.selectedStripeTokenForOptionList =
                                    singleDateData.scripToken
                                sidebar.selectedExchangeForOptionList =
                                    singleDateData.exchangeName
                                sidebar.selectedSymbolForOptionList =
                                    singleDateData.scripSymbol
                                sidebar.selectedCompanyForOptionsList =
                                    singleDateData.companyName
                                sidebar.selectedRowIdForOptionsList =
                                    singleDateData.rowId
                            }
                        }
                    }
                }
            }
        }
        // These logs read back the sidebar fields, whether or not this call changed them.
        Log.e(
            "SelectedSymbolTokem",
            sidebar.selectedStripeTokenForOptionList.toString()
        )
        Log.e("SelectedExchange", sidebar.selectedExchangeForOptionList.toString())
        Log.e("SelectedSymbol", sidebar.selectedSymbolForOptionList.toString())
    }
}
