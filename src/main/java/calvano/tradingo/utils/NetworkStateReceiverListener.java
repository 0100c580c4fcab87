/*
 * Callback pair for network changes; NetworkReceiver calls onNetworkUnavailable when connectivity
 * drops.
 */
package calvano.tradingo.utils;

public interface NetworkStateReceiverListener {
    public void onNetworkAvailable();

    public void onNetworkUnavailable();

}
