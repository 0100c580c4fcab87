/*
 * Single callback handing the implementer a searched text string.
 */
package calvano.tradingo.Interface

interface cash_search_text_listner {
    fun searchText(searchedText: String)
}
