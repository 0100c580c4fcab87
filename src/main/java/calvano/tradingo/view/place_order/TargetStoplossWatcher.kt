/*
 * After each edit to a watched target or stop-loss field, re-runs the activity's margin check and
 * requests a circuit price range check, observed with the activity as lifecycle owner.
 */
package calvano.tradingo.view.place_order

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import calvano.tradingo.R

class TargetStoplossWatcher(val activity: PlaceOrderActivityTwoNew2) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {

        activity.checkMargins()
        // The price comes from the price field, not from the edited text, and each edit attaches a
        // new observer.
        activity.placeOrderViewModel.CheckCircuitPriceRange(activity,
                activity.getExchange(), activity.getToken(), activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString(), activity.getUid()).observe(activity, CircuitPriceObserver(this))

    }
}
