package calvano.tradingo.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import calvano.tradingo.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The Retrofit clients of every host the app calls (main API, research panel, KYC, IPO service,
 * SMS gateway). Every host is read from the one setting R.string.server_base_url. Members that are
 * given no Context read it through the application context of the last call that had one.
 * String bodies and Call<String> replies go through the scalars converter, everything else
 * through Gson. Replies are handed to the callbacks on the main thread, as Retrofit does on Android
 * (the repositories set LiveData values from them).
 */
class RetrofitConfig {
    companion object {

        private var appContext: Context? = null

        private fun baseUrl(con: Context? = null): String {
            if (con != null) appContext = con.applicationContext ?: con
            return (appContext ?: MyApp.getContext()).getString(R.string.server_base_url)
        }

        /** Sends "Authorization: Bearer <token>" with every request when a token is given. */
        private fun build(baseUrl: String, token: String?): Retrofit {
            val client = OkHttpClient.Builder()
            if (token != null) {
                client.addInterceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                    )
                }
            }
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        /** Main API: api/... and Scripsearch. */
        fun getRetrofitWithAccessToken(token: String?, con: Context): Retrofit =
            build(baseUrl(con), token)

        /** Only the Token call. */
        fun getRetrofitWithoutAccessToken(con: Context): Retrofit = build(baseUrl(con), null)

        /** Research panel and back office (plain JSON). */
        @JvmName("getRetrofitWithoutAccessTokenResearchPanelNew")
        fun getRetrofitWithoutAccessTokenResearchPanel(): Retrofit = build(baseUrl(), null)

        val retrofitWithoutAccessTokenResearchPanel: Retrofit
            get() = getRetrofitWithoutAccessTokenResearchPanel()

        /** Research panel calls that carry the research token. */
        fun getRetrofitWithAccessTokenForRecommendations(token: String?): Retrofit =
            build(baseUrl(), token)

        /** KYC modification host. */
        fun getRetrofitForeKYC(con: Context): Retrofit = build(baseUrl(con), null)

        /** IPO service: login. */
        fun getIPOWithoutAccessToken(): Retrofit = build(baseUrl(), null)

        /** IPO service: calls that carry the stored ipo_token. */
        fun getIPOWithAccessToken(token: String?): Retrofit = build(baseUrl(), token)

        /** SMS gateway. */
        val SMS_BaseURL: String
            get() = baseUrl()

        /** Prefix of the offer images' filePath. */
        val Recommendation_BASE_URL: String
            get() = baseUrl()

        /** The trading settings sheet, read with a plain GET: {"feed":{"entry":[{...}]}}. */
        fun getTradingSettingURL(): String = baseUrl() + "TradingSetting"
    }
}
