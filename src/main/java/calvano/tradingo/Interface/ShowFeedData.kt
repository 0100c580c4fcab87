/*
 * Single callback receiving feed data as a raw string; it may throw JSONException.
 */
package calvano.tradingo.Interface

import org.json.JSONException

interface ShowFeedData {
    @Throws(JSONException::class)
    fun getUpdatedFeed(data: String)
}
