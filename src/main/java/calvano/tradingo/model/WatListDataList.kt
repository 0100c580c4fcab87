/*
 * Wraps a mutable ArrayList of WatchListData, and the list reference itself is reassignable.
 */
package calvano.tradingo.model

class WatListDataList(var list: ArrayList<WatchListData>) {
}
