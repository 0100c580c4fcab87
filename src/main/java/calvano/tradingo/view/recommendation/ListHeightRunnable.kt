/*
 * Deferred task that resizes a row's nested order list to fit all its items.
 */
package calvano.tradingo.view.recommendation

import calvano.tradingo.utils.AppConfigJava

class ListHeightRunnable(private val callback: BindDataCallback) : Runnable {
    override fun run() {
        AppConfigJava.setListViewHeightBasedOnItems(callback.holder.orderFollowList)
    }
}
