/*
 * Toggles the dashboard's currency trade preference between 0 and 1 and switches its button
 * between the buy_button and gray_button backgrounds.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View
import android.widget.LinearLayout
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.Montserrat_TextView

class CurrencyPreferClickListener(private val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // Any value other than 0 counts as selected, so the else branch resets it to 0. In both
        // branches the savePreferTrade view is made visible.
        if (fragment.currencyPrefer == 0) {
            fragment.currencyPrefer = 1
            fragment.requireView().findViewById<LinearLayout>(R.id.currencyButtonPrefer)
                .setBackgroundResource(R.drawable.buy_button)
            val img = fragment.requireView().findViewById<Montserrat_TextView>(R.id.savePreferTrade)
            img.visibility = View.VISIBLE
        } else {
            fragment.currencyPrefer = 0
            fragment.requireView().findViewById<LinearLayout>(R.id.currencyButtonPrefer)
                .setBackgroundResource(R.drawable.gray_button)
            val img = fragment.requireView().findViewById<Montserrat_TextView>(R.id.savePreferTrade)
            img.visibility = View.VISIBLE

        }
    }
}
