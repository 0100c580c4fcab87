/*
 * Single callback through which an implementer receives a QuotesResponse.
 */
package calvano.tradingo.Interface

import calvano.tradingo.model.QuotesResponse

interface QuotesListner {
    fun setQuotesValues(quotesResponse: QuotesResponse)
}
