/*
 * Writes the clicked item's index into selectedPos, an IntRef shared with whoever passed it in,
 * without closing the dialog itself.
 */
package calvano.tradingo.view.search

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class ItemClickOnSearchListForIconSelect4(private val selectedPos: Ref.IntRef) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        selectedPos.element = which
    }
}
