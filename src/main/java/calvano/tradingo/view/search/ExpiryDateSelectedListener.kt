/*
 * Responds to a new expiry date picked in the dates spinner by refiltering the loaded option rows
 * and then choosing a contract. The first pass keeps rows whose expiry contains the chosen date,
 * whose type code fits the current CALL or PUT choice and whose exchange contains
 * parent.exchangeName. It sorts their strikes ascending, makes the lowest the selected strike and
 * hands the list to the strike spinner. A second pass copies the fields of the row at that strike
 * into the six selection fields on parent.activity. State is held in Ref holders and a list, so
 * these writes are seen by anyone holding the same objects.
 */
package calvano.tradingo.view.search

import android.util.Log
import com.jaredrummler.materialspinner.MaterialSpinner
import kotlin.jvm.internal.Ref
import calvano.tradingo.model.SearchOptionsData

// Rebuilds the strike price list and the selected option when the expiry date changes
internal class ExpiryDateSelectedListener<T>(
    private val parent: ExpandOptionsObserver,
    private val selectedDate: Ref.ObjectRef<String>,
    private val datesList: ArrayList<String>,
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
        // p1 is the picked position, so datesList has to list dates in the same order as the
        // spinner's items; a position past its end throws here.
        selectedDate.element = datesList[p1].toString()
        Log.e("defaultDate", selectedDate.element.toString())
        // Only the exact strings CALL and PUT are handled; any other value leaves the strike list
        // and the activity's selection untouched.
        if (selectedOptions.element == "CALL") {

            // The list is refilled in place rather than replaced, so any holder of this same list
            // object sees the new strikes.
            strikePriceList.clear()
            for (data in searchOptionsData.element!!) {
                // Each test is a substring match guarded by == true, so a null expiry, type or
                // exchange drops the row; CE is the type code for call rows.
                if (data.expiryDate?.contains(selectedDate.element!!) == true &&
                    data.callOrPut?.contains("CE") == true &&
                    data.exchangeName?.contains(parent.exchangeName) == true
                ) {

                    Log.e("Adding", data.strikePrice.toString())
                    strikePriceList.add(data.strikePrice)
                } else {
                    Log.e(
                        "NotAvailable",
                        data.expiryDate.toString() + "::" + data.callOrPut.toString()
                    )
                }
            }
            // An ascending sort puts the lowest strike first: strikes 18200.0, 18000.0 and 18100.0
            // become [18000.0, 18100.0, 18200.0], and 18000.0 becomes the selected strike.
            strikePriceList.sort()
            Log.e("strikePriceList", strikePriceList.toString())
            if (strikePriceList.size > 0) {
                selectedStrikePrice.element = strikePriceList[0]
            }
            // The items are set even when the list is empty; index 0 is selected only when there
            // is at least one strike.
            parent.stockPriceSpinner?.setItems(strikePriceList)
            if (strikePriceList.size > 0) {
                parent.stockPriceSpinner?.setSelectedIndex(0)
            }
        } else if (selectedOptions.element == "PUT") {

            strikePriceList.clear()

            // Same filter as the call branch, with PE as the type code for put rows.
            for (data in searchOptionsData.element!!) {
                if (data.expiryDate?.contains(selectedDate.element!!) == true &&
                    data.callOrPut?.contains("PE") == true &&
                    data.exchangeName?.contains(parent.exchangeName) == true
                ) {
                    strikePriceList.add(data.strikePrice)
                }
            }
            strikePriceList.sort()
            Log.e("strikePriceList", strikePriceList.toString())
            Log.e("strikePriceList", strikePriceList.toString())
            if (strikePriceList.size > 0) {
                selectedStrikePrice.element = strikePriceList[0]
            }
            parent.stockPriceSpinner?.setItems(strikePriceList)
            if (strikePriceList.size > 0) {
                parent.stockPriceSpinner?.setSelectedIndex(0)
            }
        }

        // In the second pass, each row at the chosen expiry and type whose strike equals
        // selectedStrikePrice overwrites the activity's selection fields. When several rows match,
        // the last one in searchOptionsData wins.
        if (selectedOptions.element == "CALL") {
            for (data in searchOptionsData.element!!) {
                if (data.expiryDate?.contains(selectedDate.element!!) == true &&
                    data.callOrPut?.contains("CE") == true
                ) {
                    // Exact Double equality is used because selectedStrikePrice normally holds a
                    // value copied from one of these rows' strikePrice in the first pass.
                    if (data.strikePrice.equals(selectedStrikePrice.element)) {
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
            for (searchOptionsData in searchOptionsData.element!!) {
                if (searchOptionsData.expiryDate?.contains(selectedDate.element!!) == true &&
                    searchOptionsData.callOrPut?.contains("PE") == true
                ) {
                    if (searchOptionsData.strikePrice.equals(selectedStrikePrice.element)) {
                        parent.activity.selectedStripeTokenForOptionList =
                            searchOptionsData.scripToken
                        parent.activity.selectedExchangeForOptionList =
                            searchOptionsData.exchangeName
                        parent.activity.selectedSymbolForOptionList =
                            searchOptionsData.scripSymbol
                        parent.activity.selectedCompanyForOptionsList =
                            searchOptionsData.companyName
                        parent.activity.selectedRowIdForOptionsList = searchOptionsData.rowId
                        parent.activity.selectedScripOptionsForOptionsList =
                            searchOptionsData.scripOption
                    }
                }
            }
        }
        Log.e("SelectedSymbolTokem", parent.activity.selectedStripeTokenForOptionList)
        Log.e("SelectedExchange", parent.activity.selectedExchangeForOptionList)
    }
}
