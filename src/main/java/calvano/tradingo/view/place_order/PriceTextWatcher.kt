/*
 * Reacts to edits of the price field on PlaceOrderActivityTwo by recomputing margins and
 * requesting a circuit price-range check. When the check returns "NOT OK", its message is shown as
 * the field's error; only afterTextChanged acts.
 */
package calvano.tradingo.view.place_order

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import calvano.tradingo.R

class PriceTextWatcher(private val activity: PlaceOrderActivityTwo) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {


        activity.checkMargins()

        // Every edit calls CheckCircuitPriceRange again and registers a new observer on the
        // returned data, tied to the activity's lifecycle. The price sent is read from
        // ed_PriceEditText rather than from s.
        activity.placeOrderViewModel.CheckCircuitPriceRange(activity,activity.exchange,activity.token,activity.findViewById<EditText>(R.id.ed_PriceEditText).text.toString(),activity.uid).observe(activity,
            {
                // Any other status, or a null value, leaves an error already shown on the field
                // untouched.
                if (it?.status == "NOT OK") {
                    activity.findViewById<EditText>(R.id.ed_PriceEditText).error = it?.errorMessage.toString()
                }

            }
        )

    }
}
