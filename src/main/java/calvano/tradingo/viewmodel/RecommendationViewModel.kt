/*
 * Fetches recommendations, offers, general scrip data, follow-ups, a referral code and a research
 * token through RecommendationUseCase, adding no logic of its own. Four of the methods hand back a
 * raw okhttp ResponseBody that the observer must parse. getRecommendationFollowup instead yields a
 * parsed ResearchPanelResponse, and getReferalCodeByClientCode yields a String.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import okhttp3.ResponseBody

import org.json.JSONException

import calvano.tradingo.domain.RecommendationUseCase
import calvano.tradingo.model.ResearchPanelResponse

class RecommendationViewModel : ViewModel() {

    /**
     * An okhttp ResponseBody can be read only once, so only one observer should consume it, and it
     * should close the body.
     */
    fun get_Recommendations(con: Context, ClientId: String, SecurityKey: String, SearchText: String, InstrumentName : String): LiveData<ResponseBody> {
        return RecommendationUseCase.getRecommendation(con, ClientId, SecurityKey, SearchText, InstrumentName)
    }

    @Throws(JSONException::class)
    fun getRecommendationFollowup(con: Context, orderid: String): LiveData<ResearchPanelResponse> {
        return RecommendationUseCase.getRecommendationFollowup(con, orderid)
    }
    fun getReferalCodeByClientCode(con: Context, clientCode: String): LiveData<String> {
        return RecommendationUseCase.getReferalCodeByClientCode(con, clientCode)
    }


    //for offer recommendation
    fun getRecomendationsOffers(con: Context, SecurityKey: String): LiveData<ResponseBody> {
        return RecommendationUseCase.getOfferRecommendation(con, SecurityKey)
    }

    fun getScripGeneral(con: Context, SecurityKey: String): LiveData<ResponseBody> {
        return RecommendationUseCase.getScripGeneral(con, SecurityKey)
    }

    @Throws(JSONException::class)
    fun getResearchToken(con: Context, email: String, password: String):LiveData<ResponseBody>{
        return RecommendationUseCase.getResearchToken(con, email, password)
    }

}
