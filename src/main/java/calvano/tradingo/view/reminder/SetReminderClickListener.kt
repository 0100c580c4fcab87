/*
 * Handles taps on the stock-related reminder button. It hides and disables the button, checks the
 * screen's fields in a fixed order and, once all pass, sends an alert request through the view
 * model returned by reminder_detail.getAlertViewModel. When mod.element is "1", an "Ok" reply
 * leads to a second request that cancels the alert passed in the "AlertData" extra, and
 * reminder_activity opens only after that cancel succeeds. Otherwise reminder_activity opens right
 * after the alert is placed. The delayed Handler task and the reply observers both set the
 * button's state, and the local submitted flag decides which of them re-enables it.
 */
package calvano.tradingo.view.reminder

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlin.jvm.internal.Ref

import calvano.tradingo.R
import calvano.tradingo.model.AlertHistoryBean
import calvano.tradingo.utils.SingleClickListener

/**
 * mod.element is read on each tap, not at construction, so a value changed later still selects the
 * path.
 */
class SetReminderClickListener(private val reminderDetail: reminder_detail, private val mod: Ref.ObjectRef<String>) :
    SingleClickListener() {

    override fun performClick(v: View?) {

        // The button is hidden and disabled first, so a second tap cannot start another request
        // while this one is being checked or is in flight.
        reminderDetail.findViewById<Button>(R.id.setReminderStockRelated).visibility = View.GONE
        reminderDetail.findViewById<Button>(R.id.setReminderStockRelated).isEnabled =
            false

        // After 1500 ms visibility comes back. isEnabled is set to true again there only when no
        // request was sent, otherwise only inside the observers below.
        var submitted = false
        // The lambda captures submitted by reference and reads it when it fires. If the tap passes
        // every check, it therefore sees the true value set further down.
        Handler().postDelayed(Runnable {
            reminderDetail.findViewById<Button>(R.id.setReminderStockRelated).visibility =
                View.VISIBLE
            if (!submitted) {
                reminderDetail.findViewById<Button>(R.id.setReminderStockRelated).isEnabled = true
            }
        }, 1500)

        // The checks stop at the first failure, so one tap shows at most one toast. Only an empty
        // string fails, so a value of spaces passes. Example: with an empty price, the price toast
        // shows, and after 1500 ms the button reappears enabled.
        if (reminderDetail.symbolForStockRelated.toString().length == 0) {
            Toast.makeText(
                reminderDetail,
                "Symbol value is not valid", Toast.LENGTH_LONG
            ).show()
        } else if (reminderDetail.findViewById<EditText>(R.id.priceValueStockRelated).text.toString().length == 0) {
            Toast.makeText(
                reminderDetail,
                "Please enter price value", Toast.LENGTH_LONG
            ).show()
        } else if (reminderDetail.exchangeForStockRelated.toString().length == 0) {
            Toast.makeText(
                reminderDetail,
                "Exchange value is not valid", Toast.LENGTH_LONG
            ).show()
        } else if (reminderDetail.sourceForStockRelated.toString().length == 0) {
            Toast.makeText(
                reminderDetail,
                "Source value is not valid", Toast.LENGTH_LONG
            ).show()
        } else if (reminderDetail.compareForStockRelated.toString().length == 0) {
            Toast.makeText(
                reminderDetail,
                "Comparision value is not valid", Toast.LENGTH_LONG
            ).show()
        } else if (reminderDetail.alertOnForStockRelated.toString().length == 0) {
            Toast.makeText(
                reminderDetail,
                "Send on value is not valid", Toast.LENGTH_LONG
            ).show()
        } else {

            // This is set before any request, so the delayed task leaves the button disabled until
            // a reply arrives.
            submitted = true
            reminderDetail.findViewById<Button>(R.id.setReminderStockRelated).isEnabled =
                false

            // Only the exact string "1" takes the path that cancels the old alert. Any other value
            // just places a new alert.
            if (mod.element.equals("1")) {

                MyPref.getValueFromSharedPrefrence(reminderDetail, "s_prdt_ali")
                // The cast throws if the "AlertData" extra is missing or of another type. Because
                // it is read first, that happens before any request is sent.
                val AlertHistoryBean = reminderDetail.intent
                    .getSerializableExtra("AlertData") as AlertHistoryBean

                // NSE equity symbols carry the "-EQ" suffix
                if (reminderDetail.exchangeForStockRelated.equals("NSE") &&
                    !(reminderDetail.symbolForStockRelated.contains("-EQ"))
                ) {
                    // The suffix is written back to the activity field, so later taps reuse it,
                    // and the contains check stops it being added twice. Example: NSE with "ABC"
                    // sends "ABC-EQ". The "NSE" match is case-sensitive.
                    reminderDetail.symbolForStockRelated =
                        reminderDetail.symbolForStockRelated + "-EQ"
                }

                reminderDetail.findViewById<Button>(R.id.setReminderStockRelated).isEnabled =
                    false

                // The price text is read again at send time, so it is the value in the field now,
                // not the one checked above.
                reminder_detail.getAlertViewModel(reminderDetail).Alert_SecTradeAlert(
                    reminderDetail, reminderDetail.userid,
                    reminderDetail.exchangeForStockRelated,
                    reminderDetail.sourceForStockRelated,
                    reminderDetail.findViewById<EditText>(R.id.priceValueStockRelated).text
                        .toString(),
                    reminderDetail.compareForStockRelated,
                    reminderDetail.alertOnForStockRelated,
                    reminderDetail.symbolForStockRelated,
                    reminderDetail.actid
                ).observe(reminderDetail) { data ->
                        reminderDetail.findViewById<Button>(R.id.setReminderStockRelated).isEnabled =
                            true
                        // Every reply, success or failure, brings the button back enabled and
                        // visible. The delayed task does not do this once submitted is true.
                        reminderDetail.findViewById<Button>(R.id.setReminderStockRelated).visibility =
                            View.VISIBLE
                        // The edited reminder was created, so the old one is cancelled, and
                        // ReminderActivity opens once the cancel is accepted. A failed request
                        // shows its error and leaves the original alert in place.
                        if (data.status != "NOT OK" && AppConfig.getJSON_FromEncryptedString(data.data.toString()).get("stat")!!.equals("Ok")) {
                            // The cancel uses atMNumbr from the intent's alert and runs only after
                            // the new alert is accepted. If the cancel fails, both alerts remain.
                            reminder_detail.getAlertViewModel(reminderDetail).Alert_CancelAlert(reminderDetail, reminderDetail.userid, AlertHistoryBean.atMNumbr.toString()).observe(reminderDetail) {
                                if (it.status != "NOT OK") {
                                    // The "ID" extra is added only on this path. The other path
                                    // starts reminder_activity with no extras.
                                    val intent = Intent(reminderDetail, reminder_activity::class.java)
                                    intent.putExtra("ID", "EditDetail")
                                    reminderDetail.startActivity(intent)
                                } else {
                                    // The "" prefix turns a null errorMessage into the text "null"
                                    // instead of failing.
                                    Toast.makeText(reminderDetail, "" + it.errorMessage, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else {
                            // A "NOT OK" status shows errorMessage without decoding data.
                            // Otherwise data is decoded again to read "emsg".
                            Toast.makeText(
                                reminderDetail,
                                "" + if (data.status == "NOT OK") data.errorMessage else AppConfig.getJSON_FromEncryptedString(data.data.toString()).opt("emsg"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
            } else {
                // Unlike the branch above, the symbol is sent as stored, with no "-EQ" suffix
                // added.
                reminder_detail.getAlertViewModel(reminderDetail).Alert_SecTradeAlert(
                    reminderDetail, reminderDetail.userid,
                    reminderDetail.exchangeForStockRelated,
                    reminderDetail.sourceForStockRelated,
                    reminderDetail.findViewById<EditText>(R.id.priceValueStockRelated).text
                        .toString(),
                    reminderDetail.compareForStockRelated,
                    reminderDetail.alertOnForStockRelated,
                    reminderDetail.symbolForStockRelated,
                    reminderDetail.actid
                ).observe(reminderDetail) { data ->
                        reminderDetail.findViewById<Button>(R.id.setReminderStockRelated).isEnabled =
                            true
                        reminderDetail.findViewById<Button>(R.id.setReminderStockRelated).visibility =
                            View.VISIBLE
                        // A delivered reply must hold "stat", or the !! throws. The match is
                        // case-sensitive, so only "Ok" counts as success.
                        if (data.status != "NOT OK" && AppConfig.getJSON_FromEncryptedString(data.data.toString()).get("stat")!!.equals("Ok")) {
                            // Only success leaves this screen. On failure the user stays here with
                            // the button enabled to try again.
                            val intent = Intent(reminderDetail, reminder_activity::class.java)
                            reminderDetail.startActivity(intent)
                        } else {
                            // A failed request shows its ErrorMessage. If "emsg" is absent, the
                            // concatenation shows the text "null".
                            Toast.makeText(
                                reminderDetail,
                                "" + if (data.status == "NOT OK") data.errorMessage else AppConfig.getJSON_FromEncryptedString(data.data.toString()).opt("emsg"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
            }
        }
    }

}
