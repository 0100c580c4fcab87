/*
 * Asks watchList to load shares of its mwname for userid.
 */
package calvano.tradingo.view.watchlist

suspend fun GetWatchListCallback.fetchWatchListShares() {
    watchList.getFirstWatchListShares(
        userid,
        watchList.mwname
    )
}
