/*
 * Records a dialog choice in shared Ref holders: the clicked index goes into selectedPos and
 * selected becomes "SELECTED", so code holding the same Refs can read the pick later.
 */
package calvano.tradingo.view.recommendation

import android.content.DialogInterface

import kotlin.jvm.internal.Ref

    internal class SelectedItemClickListener(
        private val selectedPos: Ref.IntRef,
        private val selected: Ref.ObjectRef<String>
    ) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, element: Int) {
            selectedPos.element = element
            selected.element = "SELECTED"
        }
    }
