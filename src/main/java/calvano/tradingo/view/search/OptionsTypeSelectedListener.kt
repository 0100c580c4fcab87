/*
 * Handles a change in the CALL/PUT spinner and rebuilds everything that depends on it. It rebuilds
 * the strike list from rows that match the selected expiry, the type code and parent.exchangeName,
 * sorts it, selects the lowest strike and feeds it to the strike spinner. If nothing matches, it
 * resets the strike to 0.0 and blanks the six selection fields on parent.activity. Otherwise a
 * second pass copies the matching row's fields there. It reads the date from selectedDate and
 * writes selectedOptions, the value the expiry and strike listeners branch on.
 */
package calvano.tradingo.view.search

import android.util.Log
import com.jaredrummler.materialspinner.MaterialSpinner
import kotlin.jvm.internal.Ref
import calvano.tradingo.model.SearchOptionsData

// Switches between CALL and PUT options and rebuilds the strike price list
internal class OptionsTypeSelectedListener<T>(
    private val parent: ExpandOptionsObserver,
    private val selectedDate: Ref.ObjectRef<String>,
    private val selectedOptions: Ref.ObjectRef<String>,
    private val strikePriceList: ArrayList<Double>,
    private val searchOptionsData: Ref.ObjectRef<ArrayList<SearchOptionsData>>,
    private val selectedStrikePrice: Ref.DoubleRef
) : MaterialSpinner.OnItemSelectedListener<Any> {
    override fun onItemSelected(
        spinner: MaterialSpinner,
        p1: Int,
        p2: Long,
        item: Any
    ) {

        Log.e("defaultDate", selectedDate.element.toString())
        // Position 0 maps to CALL; any other index, including 2 or more, yields PUT.
        if (p1 == 0) {
            selectedOptions.element = "CALL"
        } else {
            selectedOptions.element = "PUT"
        }
        if (selectedOptions.element == "CALL") {

            // Refilled in place: StrikePriceSelectedListener maps a spinner position to a strike
            // by indexing its strikePriceList, so that list has to match what setItems receives
            // below.
            strikePriceList.clear()

            for (data in searchOptionsData.element!!) {
                // A row qualifies only if its expiry contains the selected date, its type contains
                // CE and its exchange contains parent.exchangeName; a null in any of them drops
                // the row. selectedDate must already be set, or the !! throws.
                if (data.expiryDate?.contains(selectedDate.element!!)
                    == true && data.callOrPut?.contains(
                        "CE"
                    ) == true && data.exchangeName?.contains(parent.exchangeName) == true
                ) {
                    strikePriceList.add(data.strikePrice)
                }
            }
            // Sorting ascending makes index 0 the lowest strike: [350.0, 300.0, 325.0] becomes
            // [300.0, 325.0, 350.0], and 300.0 is selected.
            strikePriceList.sort()
            Log.e("strikePriceList", strikePriceList.toString())
            if (strikePriceList.size > 0) {
                selectedStrikePrice.element = strikePriceList[0]
            }
            parent.stockPriceSpinner?.setItems(strikePriceList)
            if (strikePriceList.size > 0) {
                parent.stockPriceSpinner?.setSelectedIndex(0)
            }
        } else if (selectedOptions.element == "PUT") {
            strikePriceList.clear()
            for (data in searchOptionsData.element!!) {
                // Same filter as the CALL branch, with PE as the type code for put rows.
                if (data.expiryDate?.contains(selectedDate.element!!) == true && data.callOrPut?.contains("PE") == true && data.exchangeName?.contains(
                        parent.exchangeName
                    ) == true
                ) {
                    strikePriceList.add(data.strikePrice)
                }
            }
            strikePriceList.sort()
            Log.e("strikePriceList", strikePriceList.toString())
            if (strikePriceList.size > 0) {
                selectedStrikePrice.element = strikePriceList[0]
            }
            // The spinner gets the list even when it is empty; index 0 is selected only when a
            // strike exists.
            parent.stockPriceSpinner?.setItems(strikePriceList)
            if (strikePriceList.size > 0) {
                parent.stockPriceSpinner?.setSelectedIndex(0)
            }
        }

        // With no rows of the new type neither the old strike nor the other type's contract stays
        // selected.
        if (strikePriceList.isEmpty()) {
            selectedStrikePrice.element = 0.0
            parent.activity.selectedStripeTokenForOptionList = ""
            parent.activity.selectedExchangeForOptionList = ""
            parent.activity.selectedSymbolForOptionList = ""
            parent.activity.selectedCompanyForOptionsList = ""
            parent.activity.selectedRowIdForOptionsList = ""
            parent.activity.selectedScripOptionsForOptionsList = ""
        }

        // This second pass resolves the contract for the strike picked above. When several rows
        // match, the last one wins.
        if (selectedOptions.element == "CALL") {
            for (data in searchOptionsData.element!!) {
                if (data.expiryDate?.contains(selectedDate.element!!)
                    == true && data.callOrPut?.contains(
                        "CE"
                    ) == true
                ) {

                    // With an empty list selectedStrikePrice is 0.0 here, so only rows whose
                    // strike is exactly 0.0 could match. Otherwise this matches rows at the lowest
                    // strike chosen above.
                    if ((data.strikePrice.equals(selectedStrikePrice.element)) && data.exchangeName?.contains(
                            parent.exchangeName
                        ) == true
                    ) {
                        parent.activity.selectedStripeTokenForOptionList = data.scripToken
                        parent.activity.selectedExchangeForOptionList = data.exchangeName
                        parent.activity.selectedSymbolForOptionList = data.scripSymbol
                        parent.activity.selectedCompanyForOptionsList = data.companyName
                        parent.activity.selectedRowIdForOptionsList = data.rowId
                        parent.activity.selectedScripOptionsForOptionsList = data.scripOption

                    }
                }

            }
        } else if (selectedOptions.element == "PUT") {
            for (data in searchOptionsData.element!!) {
                if (data.expiryDate?.contains(selectedDate.element!!)
                    == true && data.callOrPut?.contains(
                        "PE"
                    ) == true
                ) {

                    // Same strike and exchange test as the CALL pass, applied to PE rows.
                    if ((data.strikePrice.equals(selectedStrikePrice.element)) && data.exchangeName?.contains(
                            parent.exchangeName
                        ) == true
                    ) {
                        parent.activity.selectedStripeTokenForOptionList = data.scripToken
                        parent.activity.selectedExchangeForOptionList = data.exchangeName
                        parent.activity.selectedSymbolForOptionList = data.scripSymbol
                        parent.activity.selectedCompanyForOptionsList = data.companyName
                        parent.activity.selectedRowIdForOptionsList = data.rowId
                        parent.activity.selectedScripOptionsForOptionsList = data.scripOption

                    }
                }

            }
        }
        Log.e("SelectedSymbolTokem", parent.activity.selectedStripeTokenForOptionList)
        Log.e("SelectedExchange", parent.activity.selectedExchangeForOptionList)
    }
}
