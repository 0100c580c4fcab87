/*
 * Calls the eKYC and research-panel services and hands each result to callers through LiveData
 * fields that the class keeps and reuses. Every method creates a fresh ApiInterface from
 * RetrofitConfig, reads its arguments out of a JSONObject and enqueues the request. It returns the
 * matching LiveData immediately, and the callback fills it later. getRecommendations, getOffers,
 * getScripGeneral and getResearchToken all write the raw ResponseBody to the single
 * recommendationToken field, so observers of any of them receive whichever reply finished last.
 * Failures mostly surface as null; the follow-up call instead substitutes a parsed NOT OK response
 * for unsuccessful HTTP codes.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.calvano.trading.Utils.MyPref

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.AuthResponseRecommendation
import calvano.tradingo.model.ResearchPanelResponse
import calvano.tradingo.researchPanelRequestBody.GetTokenRequestBody
import calvano.tradingo.utils.RetrofitConfig

class RecommendationRepository {

    //for live data
    val searchDataMutable = MutableLiveData<AuthResponse>()
    val searchData = MutableLiveData<AuthResponseRecommendation>()
    /**
     * Holds the referral-code reply as plain text: the success body, the error body's text, or
     * null after a transport failure.
     */
    val searchDataFollowup = MutableLiveData<String>()

    /**
     * Written by four methods with raw OkHttp bodies. A ResponseBody can be read only once, so
     * only one observer can consume its content.
     */
    val recommendationToken = MutableLiveData<ResponseBody>()
    /**
     * Only getRecommendationsFollowUp writes here, with a parsed response, a synthesized NOT OK
     * response, or null.
     */
    val researchPanelLiveData = MutableLiveData<ResearchPanelResponse>()


    fun getReferalCodeByClientCode(con: Context, rootObject: JSONObject): MutableLiveData<String> {
        val call = RetrofitConfig.getRetrofitForeKYC(con).create(
            ApiInterface::class.java
        )

        // getString throws JSONException when ClientCode is absent, and that happens before
        // anything is enqueued.
        call.getReferralCodeByClientCode(rootObject.getString("ClientCode"))
            .enqueue(object : Callback<String> {
                override fun onResponse(
                    call: Call<String>,
                    response: Response<String>
                ) {

                    Log.e("RecommondationFollow", response.code().toString())
                    if (response.isSuccessful) {
                        searchDataFollowup.value = response.body()
                    } else {
                        // An unsuccessful reply publishes the error body's text, so observers
                        // receive server error text in the same field as a valid result.
                        searchDataFollowup.value = response.errorBody()!!.string()
                    }

                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("API", "Error")

                    // A transport failure publishes null, so observers must handle a null String.
                    searchDataFollowup.value = null
                }
            })


        return searchDataFollowup
    }

    /**
     * Queries research-panel scrip orders without an access token and publishes the raw
     * ResponseBody on recommendationToken.
     */
    fun getRecommendations(con: Context, rootObject: JSONObject): MutableLiveData<ResponseBody> {

        val gson: Gson = Gson()
        val call = RetrofitConfig.getRetrofitWithoutAccessTokenResearchPanel().create(
            ApiInterface::class.java
        )

        // All four keys must be present in rootObject. A missing one throws JSONException here,
        // and no request is sent.
        call.getScripOrder(
            rootObject.getString("ClientId"),
            rootObject.getString("SecurityKey"),
            rootObject.getString("SearchText"),
            rootObject.getString("InstrumentName")
        )
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    if (response.isSuccessful) {
                        // The body is stored unread, so the observer must consume and close it.
                        recommendationToken.value = response.body()!!
                    } else {
                        recommendationToken.value = null
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e("API", "Error")

                    recommendationToken.value = null
                }
            })


        return recommendationToken
    }

    fun getRecommendationsFollowUp(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<ResearchPanelResponse> {

        val gson: Gson = Gson()
        val call = RetrofitConfig.getRetrofitWithoutAccessTokenResearchPanel().create(
            ApiInterface::class.java
        )

        // orderId arrives as a string and must parse as an Int; for example, "1024" becomes 1024.
        // Anything else throws NumberFormatException before the call is made.
        call.get_RecommendationFollowup(rootObject.getString("orderId").toInt(), "YOUR_API_KEY")
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    Log.e("RecommondationFollow", response.code().toString())
                    if (response.isSuccessful) {
                        // string() consumes the whole body before Gson parses it into a
                        // ResearchPanelResponse.
                        researchPanelLiveData.value =
                            gson.fromJson(
                                response.body()!!.string(),
                                ResearchPanelResponse::class.java
                            )

                    } else {
                        researchPanelLiveData.value =
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                ResearchPanelResponse::class.java
                            )
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e("API", "Error")

                    // A network failure gives null, unlike an HTTP error, so observers can tell
                    // the two cases apart.
                    researchPanelLiveData.value = null
                }
            })


        return researchPanelLiveData
    }

    fun getOffers(con: Context, rootObject: JSONObject): MutableLiveData<ResponseBody> {

        val gson: Gson = Gson()
        val call = RetrofitConfig.getRetrofitWithoutAccessTokenResearchPanel().create(
            ApiInterface::class.java
        )

        // Only SecurityKey is read from rootObject.
        call.getScripOffers(rootObject.getString("SecurityKey"))
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    Log.e("RecommondationFollow", response.code().toString())
                    if (response.isSuccessful) {
                        recommendationToken.value = response.body()!!
                    } else {
                        recommendationToken.value = null
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e("API", "Error")

                    recommendationToken.value = null
                }
            })


        return recommendationToken
    }

    fun getScripGeneral(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<ResponseBody> {

        val gson: Gson = Gson()
        // Authenticates with the value saved under research_token in shared preferences, not the
        // access_token used by the trading calls.
        val call = RetrofitConfig.getRetrofitWithAccessTokenForRecommendations(
            MyPref.getValueFromSharedPrefrence(con, "research_token")
        ).create(
            ApiInterface::class.java
        )

        call.getScripGeneral(rootObject.getString("SecurityKey"))
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    Log.e("RecommondationFollow", response.code().toString())
                    if (response.isSuccessful) {
                        recommendationToken.value = response.body()
                    } else {
                        recommendationToken.value = null
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e("API", "Error")

                    recommendationToken.value = null
                }
            })


        return recommendationToken
    }


    /**
     * Requests a research-panel token with a fixed GetTokenRequestBody. This method does not save
     * the token under research_token, which is the preference getScripGeneral reads.
     */
    fun getResearchToken(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<ResponseBody> {

        val gson: Gson = Gson()
        val call = RetrofitConfig.getRetrofitWithoutAccessTokenResearchPanel().create(
            ApiInterface::class.java
        )
        // rootObject is only logged; the request body sent is fixed and does not depend on it.
        Log.e("GetToken", JSONObject(rootObject.toString()).toString())
        call.getResearchToken(
            GetTokenRequestBody("user@example.com", "YOUR_PASSWORD")
        )
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>?,
                    response: Response<ResponseBody?>
                ) {

                    if (response.isSuccessful) {
                        // The token reply is published unparsed, on the same field as the scrip
                        // data.
                        recommendationToken.value = response.body()
                    } else {
                        Log.e("getResearchPanelTokenR", response.errorBody().toString())
                        recommendationToken.value = null
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>?, t: Throwable) {
                    Log.e("getResearchPanelTokenR", t.message.toString())

                    recommendationToken.value = null

                }
            })


        return recommendationToken
    }
}
