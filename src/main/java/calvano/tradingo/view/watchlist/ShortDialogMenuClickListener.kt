/*
 * Marks the first of four dialog menu entries as chosen. It records position 1 on the WatchList
 * and restyles all four TextViews so that only the first shows the highlight border and colour,
 * while the other three get the plain border and a fixed colour.
 */
package calvano.tradingo.view.watchlist

import android.graphics.Color
import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref
import calvano.tradingo.R

/**
 * Each Ref.ObjectRef is read when the click happens, not when the listener is built, and its
 * element must then be a TextView or the cast throws.
 */
class ShortDialogMenuClickListener(
    private val watchList: WatchList, private val menu1Text: Ref.ObjectRef<*>,
    private val menu2Text: Ref.ObjectRef<*>,
    private val menu3Text: Ref.ObjectRef<*>,
    private val menu4Text: Ref.ObjectRef<*>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        watchList.selectedPosition = 1
        (menu1Text.element as TextView).setBackgroundResource(R.drawable.bg_border_line_color)
        (menu1Text.element as TextView).setTextColor(watchList.resources.getColor(R.color.dialogButtonColor))

        (menu2Text.element as TextView).setBackgroundResource(R.drawable.bg_border_line)
        (menu2Text.element as TextView).setTextColor(Color.parseColor("#A2A2A2"))

        (menu3Text.element as TextView).setBackgroundResource(R.drawable.bg_border_line)
        (menu3Text.element as TextView).setTextColor(Color.parseColor("#A2A2A2"))

        (menu4Text.element as TextView).setBackgroundResource(R.drawable.bg_border_line)
        (menu4Text.element as TextView).setTextColor(Color.parseColor("#A2A2A2"))
    }
}
