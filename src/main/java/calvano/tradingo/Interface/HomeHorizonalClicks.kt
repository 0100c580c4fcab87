/*
 * Single callback, offersClicks, that receives a position passed as a string.
 */
package calvano.tradingo.Interface

interface HomeHorizonalClicks {
    fun offersClicks(position: String)
}
