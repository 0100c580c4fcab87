/*
 * Toggles a four-item menu between having its first item highlighted and having no item
 * highlighted, and stores the choice in the activity's selectedPosition. The four TextViews come
 * wrapped in Ref.ObjectRef holders and are read through element at click time, so each click
 * styles whichever views the holders contain at that moment.
 */
package calvano.tradingo.view.holdinglist

import android.graphics.Color
import android.view.View
import android.widget.TextView

import kotlin.jvm.internal.Ref

import calvano.tradingo.R

internal class HoldingMenuClickListener(
    private val activity: holdinglistactivity,
    private val menu1Text: Ref.ObjectRef<TextView>,
    private val menu2Text: Ref.ObjectRef<TextView>,
    private val menu3Text: Ref.ObjectRef<TextView>,
    private val menu4Text: Ref.ObjectRef<TextView>
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A value of 1 means the first item is highlighted, so this click clears it. Every item
        // gets the plain border and grey text, and selectedPosition becomes 5.
        if(activity.selectedPosition==1) {
            activity.selectedPosition = 5
            menu1Text.element.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.element.setTextColor(Color.parseColor("#A2A2A2"))
            menu2Text.element.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.element.setTextColor(Color.parseColor("#A2A2A2"))
            menu3Text.element.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.element.setTextColor(Color.parseColor("#A2A2A2"))
            menu4Text.element.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.element.setTextColor(Color.parseColor("#A2A2A2"))
        } else {
            // Any other value, including 5, highlights only the first item and greys the other
            // three.
            activity.selectedPosition = 1
            menu1Text.element.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1Text.element.setTextColor(activity.resources.getColor(R.color.dialogButtonColor))
            menu2Text.element.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.element.setTextColor(Color.parseColor("#A2A2A2"))
            menu3Text.element.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.element.setTextColor(Color.parseColor("#A2A2A2"))
            menu4Text.element.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.element.setTextColor(Color.parseColor("#A2A2A2"))
        }
    }
}
