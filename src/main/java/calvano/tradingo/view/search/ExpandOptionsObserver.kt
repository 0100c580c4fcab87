/*
 * Handles the expanded option-chain response for the search screen: it decrypts the response data,
 * builds one SearchOptionsData per ResponseList row and fills the expiry, type and strike-price
 * spinners. The selected expiry, type and strike, the strike list and the option rows live in Ref
 * holders and lists that are also handed to the three spinner listeners, so later spinner picks
 * and this first pass share one state. After choosing the first expiry, CALL and the lowest
 * strike, it copies the matching row's fields onto SearchActivity.
 */
package calvano.tradingo.view.search

import android.util.Log
import androidx.lifecycle.Observer
import com.jaredrummler.materialspinner.MaterialSpinner
import com.calvano.trading.Utils.AppConfig
import org.json.JSONObject
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.SearchOptionsData
import kotlin.jvm.internal.Ref

class ExpandOptionsObserver(
    val activity: SearchActivity,
    val exchangeName: String,
    val expirySpinner: MaterialSpinner?,
    val typeSpinner: MaterialSpinner?,
    val stockPriceSpinner: MaterialSpinner?
): Observer<AuthResponse> {

    /**
     * Runs on each new response and rebuilds every list and listener from scratch. The decrypted
     * text must be a JSON object with EN, SO, SS and ResponseList, or getString and getJSONArray
     * throw JSONException.
     */
    override fun onChanged(response: AuthResponse?) {
        Log.e("ExpandResponse", response?.data.toString())
        Log.e("ExpandResponse", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
        val jsonObj = JSONObject(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
        val optionsExchange = jsonObj.getString("EN")
        val optionsOptionsSegment = jsonObj.getString("SO")
        val optionsSegment = jsonObj.getString("SS")
        val responseList = jsonObj.getJSONArray("ResponseList")

        var expiryDateList: ArrayList<String> = arrayListOf()
        // Shared with the spinner listeners so that they see the same option data
        val dataList = Ref.ObjectRef<ArrayList<SearchOptionsData>>()
        dataList.element = arrayListOf()
        expiryDateList.clear()

        // rowIdList is cleared first so it holds only this response's rows, in ResponseList order.
        // getString("RI") throws if a row lacks that key, while the optString reads below fall
        // back to empty text.
        activity.rowIdList.clear()
        for (index in 0 until responseList.length() step 1) {
            val jsonStock = responseList.getJSONObject(index)
            activity.rowIdList.add(jsonStock.getString("RI"))
            val optionsData = SearchOptionsData(jsonStock.optString("RI"), jsonStock.optString("ST"), "", optionsSegment, optionsOptionsSegment, jsonStock.optString("SP").toDouble(), jsonStock.optString("CP"), jsonStock.optString("ED"), jsonStock.optString("CN"), "", "", optionsExchange)
            dataList.element.add(optionsData)
            // optionsExchange is the top-level EN, so this test gives the same answer for every
            // row: either all expiries are collected or none are. Duplicates are skipped in
            // first-seen order, so ED values A, A, B give [A, B].
            if (exchangeName == optionsExchange) {
                if (!expiryDateList.contains(jsonStock.getString("ED")))
                    expiryDateList.add(jsonStock.getString("ED"))
            }
        }

        expirySpinner?.setItems(expiryDateList)
        typeSpinner?.setItems(*arrayOf("CALL", "PUT"))

        var strikePriceList: ArrayList<Double> = arrayListOf()
        // Current selections, shared with and updated by the spinner listeners
        val selectedExpiry = Ref.ObjectRef<String>()
        selectedExpiry.element = ""
        val selectedType = Ref.ObjectRef<String>()
        selectedType.element = "CALL"
        val selectedPrice = Ref.DoubleRef()
        selectedPrice.element = 0.0
        // With no collected expiries, the selection keeps its initial value.
        if(expiryDateList.size > 0) {
            selectedExpiry.element = expiryDateList[0].toString()
        }

        // The listeners get these same Ref holders and the same strikePriceList instance, so the
        // strike list filled below is the one they later clear and refill.
        expirySpinner?.setOnItemSelectedListener(ExpiryDateSelectedListener<Any>(this@ExpandOptionsObserver, selectedExpiry, expiryDateList, selectedType, strikePriceList, dataList, selectedPrice))
        typeSpinner?.setOnItemSelectedListener(OptionsTypeSelectedListener<Any>(this@ExpandOptionsObserver, selectedExpiry, selectedType, strikePriceList, dataList, selectedPrice))
        stockPriceSpinner?.setOnItemSelectedListener(StrikePriceSelectedListener<Any>(this@ExpandOptionsObserver, selectedPrice, strikePriceList, selectedType, dataList, selectedExpiry))

        // Keeps strikes from rows whose expiry contains the selected expiry, whose callOrPut
        // contains CE and whose exchange contains exchangeName. These are substring tests, not
        // equality. Sorting makes index 0 the lowest strike, so 120.0, 100.0 and 110.0 become
        // [100.0, 110.0, 120.0] and 100.0 is selected.
        if(selectedType.element == "CALL") {
            strikePriceList.clear()
            for(item in dataList.element.indices step 1) {
                if(dataList.element.get(item).expiryDate?.contains(selectedExpiry.element) == true && dataList.element.get(item).callOrPut?.contains("CE") == true) {
                    if (dataList.element.get(item).exchangeName?.contains(exchangeName) == true)
                        strikePriceList.add(dataList.element.get(item).strikePrice)
                }
            }
            Log.e("strikePriceList", strikePriceList.toString())
            strikePriceList.sort()
            if(strikePriceList.size > 0)
                selectedPrice.element = strikePriceList.get(0).toDouble()
            stockPriceSpinner?.setItems(strikePriceList)
            if(strikePriceList.size > 0)
                stockPriceSpinner?.setSelectedIndex(0)
        }
        else if(selectedType.element == "PUT") {
            strikePriceList.clear()
            for(item in dataList.element.indices step 1) {
                if(dataList.element.get(item).expiryDate?.contains(selectedExpiry.element) == true && dataList.element.get(item).callOrPut?.contains("PE") == true) {
                    if (dataList.element.get(item).exchangeName?.contains(exchangeName) == true)
                        strikePriceList.add(dataList.element.get(item).strikePrice)
                }
            }
            strikePriceList.sort()
            Log.e("strikePriceList", strikePriceList.toString())
            Log.e("strikePriceList", strikePriceList.toString())
            if(strikePriceList.size > 0)
                selectedPrice.element = strikePriceList.get(0).toDouble()
            stockPriceSpinner?.setItems(strikePriceList)
            if(strikePriceList.size > 0)
                stockPriceSpinner?.setSelectedIndex(0)
        }

        // Copies onto the activity the row that matches the chosen expiry, type and strike. Exact
        // Double equality works because selectedPrice came from these same rows. If several rows
        // match, the last one wins. If none match, the activity fields keep their earlier values.
        if(selectedType.element == "CALL") {
            for(item in dataList.element.indices step 1)
                if(dataList.element.get(item).expiryDate?.contains(selectedExpiry.element) == true && dataList.element.get(item).callOrPut?.contains("CE") == true && dataList.element.get(item).strikePrice == selectedPrice.element)
                    if (dataList.element.get(item).exchangeName?.contains(exchangeName) == true) {
                        activity.selectedStripeTokenForOptionList = dataList.element.get(item).scripToken
                        activity.selectedExchangeForOptionList = dataList.element.get(item).exchangeName
                        activity.selectedSymbolForOptionList = dataList.element.get(item).scripSymbol
                        activity.selectedCompanyForOptionsList = dataList.element.get(item).companyName
                        activity.selectedRowIdForOptionsList = dataList.element.get(item).rowId
                        activity.selectedScripOptionsForOptionsList = dataList.element.get(item).scripOption
                    }
        }
        else if(selectedType.element == "PUT") {
            for(item in dataList.element.indices step 1) {
                if(dataList.element.get(item).expiryDate?.contains(selectedExpiry.element) == true && dataList.element.get(item).callOrPut?.contains("PE") == true && dataList.element.get(item).strikePrice == selectedPrice.element)
                    if (dataList.element.get(item).exchangeName?.contains(exchangeName) == true) {
                        activity.selectedStripeTokenForOptionList = dataList.element.get(item).scripToken
                        activity.selectedExchangeForOptionList = dataList.element.get(item).exchangeName
                        activity.selectedSymbolForOptionList = dataList.element.get(item).scripSymbol
                        activity.selectedCompanyForOptionsList = dataList.element.get(item).companyName
                        activity.selectedRowIdForOptionsList = dataList.element.get(item).rowId
                        activity.selectedScripOptionsForOptionsList = dataList.element.get(item).scripOption
                    }
            }
        }

        Log.e("SelectedSymbolTokem", activity.selectedStripeTokenForOptionList)
        Log.e("SelectedExchange", activity.selectedExchangeForOptionList)
        Log.e("SelectedSymbol", activity.selectedSymbolForOptionList)
    }
}
