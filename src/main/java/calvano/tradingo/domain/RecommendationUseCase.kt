/*
 * Builds small JSON request bodies for recommendation search, follow-up, referral-code lookup,
 * offers, scrip details and a research token. Each body goes, with the Context, to a newly created
 * RecommendationRepository. Most calls return LiveData<ResponseBody>; the follow-up yields
 * LiveData<ResearchPanelResponse> and the referral lookup yields LiveData<String>. Only the search
 * body passes through the shared format builder; the others are assembled inline.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.data.repository.RecommendationRepository
import calvano.tradingo.model.ResearchPanelResponse

class RecommendationUseCase {
    companion object {
        fun getRecommendation(
            con: Context,
            clientId: String,
            securityKey: String,
            searchText: String,
            instrumentName: String
        ): LiveData<ResponseBody> {
            // Body construction is delegated to format, so the ClientId and SecurityKey sent here
            // never reach the log.
            return RecommendationRepository().getRecommendations(con,format(clientId, securityKey, searchText, instrumentName))
        }
        @Throws(JSONException::class)
        fun getRecommendationFollowup(
            con: Context,
            orderid: String
        ): LiveData<ResearchPanelResponse> {
            val json = JSONObject()
            // The key is spelled OrderId, capitalised, unlike the lower-case parameter name.
            json.put("OrderId", orderid)
            return RecommendationRepository().getRecommendationsFollowUp(con,json)
        }
        fun getReferalCodeByClientCode(
            con: Context,
            clideCode: String
        ): LiveData<String> {
            val json = JSONObject()
            json.put("ClientCode", clideCode)
            return RecommendationRepository().getReferalCodeByClientCode(con,json)
        }

        /**
         * Sends the same single-key SecurityKey body as getScripGeneral. The two differ only in
         * which repository call receives it.
         */
        fun getOfferRecommendation(con: Context, securityKey: String): LiveData<ResponseBody> {
            val json = JSONObject()
            json.put("SecurityKey", securityKey)
            return RecommendationRepository().getOffers(con, json)
        }
        fun getScripGeneral(con: Context, securityKey: String): LiveData<ResponseBody> {
            val json = JSONObject()
            json.put("SecurityKey", securityKey)
            return RecommendationRepository().getScripGeneral(con, json)
        }

        @Throws(JSONException::class)
        fun getResearchToken(con: Context,email:String,password:String): LiveData<ResponseBody> {
            // The username and password go into the body without being logged, unlike the builders
            // in this package that log their JSON.
            val json = JSONObject()
            json.put("username", email)
            json.put("password", password)
            return RecommendationRepository().getResearchToken(con,json)
        }

        /**
         * This builder is public. It logs the search fields under the tag "JSON-Recommendation" instead of
         * "JSON".
         */
        fun format(
            clientId: String,
            securityKey: String,
            searchText: String,
            instrumentName: String
        ): JSONObject {
            val json = JSONObject()
            json.put("ClientId", clientId)
            json.put("SecurityKey", securityKey)
            json.put("SearchText", searchText)
            json.put("InstrumentName", instrumentName)
            Log.e("JSON-Recommendation", "SearchText=$searchText InstrumentName=$instrumentName")
            return json
        }

    }

}
