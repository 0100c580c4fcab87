/*
 * Shows a watchlist bottom sheet. setupDialog inflates the sheet layout into the dialog and clears
 * the window's default background. onActivityCreated runs after the dialog exists and sets the
 * window's enter and exit animation style.
 */
package calvano.tradingo.view.bottomsheet

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import calvano.tradingo.R

class BottomSheetFragmentWatchlist : BottomSheetDialogFragment() {

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.content_watchlist_bottom_sheet, null)

        // With no window background, only the inflated layout's own background shows behind the
        // sheet.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setContentView(contentView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog and its window are not null here because setupDialog has already given the
        // dialog its content.
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
    }
}
