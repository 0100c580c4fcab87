/*
 * Suspend extension on the watch-list fragment with an empty body.
 */
package calvano.tradingo.view.HomeScreen

suspend fun WatchList_Fragment.onResumeJob() {


}
