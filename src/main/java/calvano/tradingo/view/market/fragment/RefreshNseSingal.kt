package calvano.tradingo.view.market.fragment

/**
 * Coroutine body that reloads the NSE index values for the current user.
 */
internal class RefreshNseSingal(
    private val fragment: indices
) {
    /**
     * Always reloads NSE alone, whatever the BSE selection is.
     */
    suspend operator fun invoke() {
        fragment.getIndexValueSingal("NSE", fragment.userid)
    }
}
