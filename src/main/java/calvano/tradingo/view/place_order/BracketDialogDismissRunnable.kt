/*
 * Dismisses the activity's orderDialoBO when run; a null dialog throws NullPointerException.
 */
package calvano.tradingo.view.place_order

internal class BracketDialogDismissRunnable(private val parent: PlaceBracketDismissClickListener) :
    Runnable {
    override fun run() {
        parent.activity.orderDialoBO!!.dismiss()
    }
}
