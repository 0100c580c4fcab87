/*
 * Extension on Dashboard_Fragment that only calls getTopN.
 */
package calvano.tradingo.view.HomeScreen

internal suspend fun Dashboard_Fragment.topKeysBlock() {
    getTopN()
}
