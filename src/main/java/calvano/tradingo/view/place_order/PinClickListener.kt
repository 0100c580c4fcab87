/*
 * Sends the PIN entered in the dialog to validateMyQuestion as the answer. It also passes the
 * stored sAccountId and the scount and sIndex that PasswordObserver saved on the activity.
 * QuestionObserver handles the result.
 */
package calvano.tradingo.view.place_order

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.goodiebag.pinview.Pinview
import com.calvano.trading.Utils.MyPref

internal class PinClickListener(
    val outer: PasswordObserver,
    private val pinviewYear: Pinview,
    val dialogYear: EditText,
    val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        outer.outer.outer.questionActivityViewModel.validateMyQuestion(
            outer.outer.outer,
            MyPref.getValueFromSharedPrefrence(outer.outer.outer, "sAccountId"),
            outer.outer.outer.scount,
            pinviewYear.value.toString(),
            outer.outer.outer.sIndex
        )
            .observe(outer.outer.outer, QuestionObserver(this))

    }
}
