/*
 * Exposes the fragment's updateUI as a suspend extension that coroutines can call.
 */
package calvano.tradingo.view.HomeScreen

public suspend fun Dashboard_Fragment.updateUiTask()  {
    updateUI()
}
