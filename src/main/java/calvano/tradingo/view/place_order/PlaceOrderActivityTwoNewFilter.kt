/*
 * Input filter that accepts only the digits 0 to 9 and rejects an insertion whole if any character
 * is not a digit.
 */
package calvano.tradingo.view.place_order

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class PlaceOrderActivityTwoNewFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        for (i in start until end) {
            if (!Pattern.compile("[1234567890]*").matcher(source[i].toString()).matches()) {
                // Returning "" drops the whole inserted range, so pasting "12a" inserts nothing,
                // while returning null keeps the source text unchanged.
                return ""
            }
        }
        return null
    }
}
