/*
 * Styles four menu text views as a one-of-four choice when the first is clicked: it records
 * position 1 in the activity, gives the first view the highlighted border and dialog button color,
 * and resets the other three to the plain border and grey text.
 */
package calvano.tradingo.view.holdinglist

import android.graphics.Color
import android.view.View
import android.widget.TextView

import kotlin.jvm.internal.Ref

import calvano.tradingo.R

/**
 * Each Ref.ObjectRef holds a view in its element, which is cast to TextView on every click, so
 * anything else there throws ClassCastException.
 */
class ShortDialogPositionClickListener(private val activity: holdinglistactivity, private val menu1Text: Ref.ObjectRef<*>,
                                       private val menu2Text: Ref.ObjectRef<*>, private val menu3Text: Ref.ObjectRef<*>,
                                       private val menu4Text: Ref.ObjectRef<*>) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Position 1 pairs with menu1Text, the only view given the highlighted style below.
        activity.setSelectedPosition(1)
        (menu1Text.element as TextView).setBackgroundResource(R.drawable.bg_border_line_color)
        (menu1Text.element as TextView).setTextColor(activity.getResources()!!.getColor(R.color.dialogButtonColor))

        (menu2Text.element as TextView).setBackgroundResource(R.drawable.bg_border_line)
        (menu2Text.element as TextView).setTextColor(Color.parseColor("#A2A2A2"))

        (menu3Text.element as TextView).setBackgroundResource(R.drawable.bg_border_line)
        (menu3Text.element as TextView).setTextColor(Color.parseColor("#A2A2A2"))

        (menu4Text.element as TextView).setBackgroundResource(R.drawable.bg_border_line)
        (menu4Text.element as TextView).setTextColor(Color.parseColor("#A2A2A2"))
    }
}
