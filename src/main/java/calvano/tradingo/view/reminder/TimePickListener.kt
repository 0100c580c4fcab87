/*
 * Opens a 24-hour TimePickerDialog set to the current hour and minute. It hands a fresh Calendar
 * to TimeSetListener, which writes the chosen time back to reminder_detail.
 */
package calvano.tradingo.view.reminder

import android.app.TimePickerDialog
import android.view.View

import java.util.Calendar

internal class TimePickListener(val reminderDetail: reminder_detail) : View.OnClickListener {
    override fun onClick(v: View) {
        val calander: Calendar = Calendar.getInstance()
        val onTimeSetListener = TimeSetListener(this, calander)
        TimePickerDialog(
            reminderDetail,
            onTimeSetListener,
            calander[Calendar.HOUR_OF_DAY],
            calander[Calendar.MINUTE],
            true
        ).show()
    }
}
