/*
 * Validates the stock-related reminder form and sends it through Alert_SecTradeAlert of the alert
 * view model. Each click first hides and disables the set button, queues StockRelatedRunnable 1500
 * ms later, and then checks the fields in a fixed order. The observer that takes the reply depends
 * on mod.element.
 */
package calvano.tradingo.view.reminder

import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import kotlin.jvm.internal.Ref
import calvano.tradingo.R
import calvano.tradingo.model.AlertHistoryBean
import calvano.tradingo.utils.SingleClickListener

/**
 * Click handler for the stock-related reminder form, the counterpart of IndexRelatedClickListener.
 * When mod.element is "1" the form edits the alert passed as "AlertData"; otherwise it creates one.
 */
class StockRelatedClickListener(val activity: reminder_detail, private val mod: Ref.ObjectRef<String>) :
    SingleClickListener() {
    override fun performClick(v: View) {
        // The button is switched off before any check, so it stays off even when validation fails;
        // what happens to it next is left to StockRelatedRunnable.
        val setReminderBtn = activity.findViewById<Button>(R.id.setReminderStockRelated)
        setReminderBtn.visibility = View.GONE
        setReminderBtn.isEnabled = false
        Handler().postDelayed(StockRelatedRunnable(this), 1500)

        // Only emptiness is checked here, and the price is sent exactly as typed.
        val price = activity.findViewById<EditText>(R.id.priceValueStockRelated).text.toString()
        // The checks run top to bottom and stop at the first empty value, so each click shows at
        // most one toast.
        if (activity.symbolForStockRelated.toString().isEmpty()) {
            Toast.makeText(activity, "Symbol value is not valid", Toast.LENGTH_LONG).show()
        } else if (price.isEmpty()) {
            Toast.makeText(activity, "Please enter price value", Toast.LENGTH_LONG).show()
        } else if (activity.exchangeForStockRelated.toString().isEmpty()) {
            Toast.makeText(activity, "Exchange value is not valid", Toast.LENGTH_LONG).show()
        } else if (activity.sourceForStockRelated.toString().isEmpty()) {
            Toast.makeText(activity, "Source value is not valid", Toast.LENGTH_LONG).show()
        } else if (activity.compareForStockRelated.toString().isEmpty()) {
            Toast.makeText(activity, "Comparision value is not valid", Toast.LENGTH_LONG).show()
        } else if (activity.alertOnForStockRelated.toString().isEmpty()) {
            Toast.makeText(activity, "Send on value is not valid", Toast.LENGTH_LONG).show()
        } else {
            val alertData = Ref.ObjectRef<AlertHistoryBean?>()
            if (mod.element == "1") {
                // The as-cast throws if the "AlertData" extra is missing or is not an
                // AlertHistoryBean.
                alertData.element = activity.intent.getSerializableExtra("AlertData") as AlertHistoryBean
                // NSE equity symbols carry the "-EQ" suffix
                if (activity.exchangeForStockRelated == "NSE" && !activity.symbolForStockRelated.contains("-EQ")) {
                    // For example, NSE with "ABC" becomes "ABC-EQ". The new value is written back
                    // to the activity field before the request below reads it.
                    activity.symbolForStockRelated = activity.symbolForStockRelated + "-EQ"
                }
            }
            val result = reminder_detail.getAlertViewModel(activity).Alert_SecTradeAlert(
                activity, activity.userid, activity.exchangeForStockRelated, activity.sourceForStockRelated,
                price, activity.compareForStockRelated, activity.alertOnForStockRelated,
                activity.symbolForStockRelated, activity.actid
            )
            // Edit mode hands the loaded alert to StockRelatedAlertObserver, and create mode uses
            // StockRelatedResultObserver.
            if (mod.element == "1") result.observe(activity, StockRelatedAlertObserver(this, alertData))
            else result.observe(activity, StockRelatedResultObserver(this))
        }
    }
}
