/*
 * Takes the time chosen in the dialog opened by TimePickListener, stores it on reminder_detail and
 * shows it in timeValueWriteOwn.
 */
package calvano.tradingo.view.reminder

import android.app.TimePickerDialog
import android.view.View
import android.widget.TimePicker

import java.text.SimpleDateFormat
import java.util.Calendar

import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class TimeSetListener(
    private val owner: TimePickListener,
    private val cal: Calendar
) :
    TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // hour_custom keeps the 0–23 value, while the text shown uses a 12-hour clock.
        owner.reminderDetail.hour_custom = hourOfDay
        owner.reminderDetail.minute_custom = minute
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
        cal.set(Calendar.MINUTE, minute)
        val timeField: View = owner.reminderDetail.findViewById(R.id.timeValueWriteOwn)
        // The Calendar keeps its date and seconds from when the dialog opened, and only hour and
        // minute change. Example: 14:05 shows as "02:05 PM", with the AM/PM text in the default
        // locale.
        val sdf = SimpleDateFormat("hh:mm a")
        (timeField as FiraSans_TextView).text = sdf.format(cal.time)
    }
}
