/*
 * Holds one recommended offer as Gson parses it; JSON keys match property names except where
 * annotated, and Serializable permits Java serialization.
 */
package calvano.tradingo.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecommendationsOffer (
    var offerid: Int,
    var heading: String,
    var offerdetailes: String,
    var buttontext: String,
    var buttonhyperlink: String,
    var durationfrom: String,
    var durationto: String,
    var created_on: String,
    var status: String,
    @SerializedName("ReferStatus") var referStatus: Boolean,
    var filePath: String) : Serializable
