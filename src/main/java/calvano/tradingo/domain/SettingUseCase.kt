/*
 * Builds JSON request bodies for reading and saving a user's app preferences, passes them to a new
 * SettingRepository and returns the LiveData<AuthResponse> that the repository produces. Each
 * public entry point pairs with a formatter in the same companion object:
 * GetUserPreferenceInformation uses formatSettingRequest, and AddUpdateUserPreferences uses
 * formatSettingAddPrefrence. Nothing is cached or shared between calls, because every call creates
 * its own repository and JSONObject.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import org.json.JSONObject

import calvano.tradingo.data.repository.SettingRepository
import calvano.tradingo.model.AuthResponse

class SettingUseCase {

    companion object {
        /**
         * Wraps the id as the single-key object {"UserId": userid} and hands it, with the context,
         * to the repository.
         */
        fun GetUserPreferenceInformation(con: Context,userid: String): LiveData<AuthResponse>{
            var loginRepository = SettingRepository()
            return loginRepository.GetUserPreferenceInformation(con,formatSettingRequest(userid))
        }

        /**
         * All sixteen preference values are passed through as strings, including flags such as
         * isFingerPrint, so callers must turn booleans or numbers into text themselves before
         * calling.
         */
        fun AddUpdateUserPreferences(  con: Context,theme:String ,language :String, defaultWatchlist:String,defaultPositionView:String, defaultIndices1:String
                                       ,defaultIndices2:String, orderRelatedPrice:String ,orderRelatedOrderType :String ,orderRelatedProductType:String ,
                                       orderRelatedValidity:String, segmentRelatedRecommendations:String , segmentRelatedSearch:String , isFingerPrint:String ,
                                       imeiNumber:String , preferToTrade:String,userId:String):
                LiveData<AuthResponse> {
            var loginRepository = SettingRepository()
            // The formatter takes userId before preferToTrade
            return loginRepository.AddUpdateUserPreferences(con,formatSettingAddPrefrence( theme , language  , defaultWatchlist , defaultPositionView
             , defaultIndices1, defaultIndices2
                    , orderRelatedPrice  , orderRelatedOrderType  , orderRelatedProductType, orderRelatedValidity
                    , segmentRelatedRecommendations , segmentRelatedSearch , isFingerPrint , imeiNumber , userId,preferToTrade))
        }

        fun formatSettingRequest(userid:String): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("UserId", userid)
            // Writes the finished body to logcat at error level under the tag JSON.
            Log.e("JSON", jsonObject.toString())

            return jsonObject
        }

        /**
         * Maps each argument to one fixed key, grouped by prefix (General_, OrderRelated_,
         * SegmentRelated_), plus IsFingerPrint, IMEI_Number, UserId and PreferToTrade, giving a
         * flat object of sixteen string entries. The arguments are positional and all of type
         * String, so swapping two of them at a call site still compiles. The key that each value
         * lands under depends only on its position in this parameter list.
         */
        fun formatSettingAddPrefrence(theme:String ,language :String, defaultWatchlist:String,defaultPositionView:String, defaultIndices1:String
                                      ,defaultIndices2:String, orderRelatedPrice:String ,orderRelatedOrderType :String ,orderRelatedProductType:String ,
                                      orderRelatedValidity:String, segmentRelatedRecommendations:String , segmentRelatedSearch:String , isFingerPrint:String ,
                                      imeiNumber:String , userId:String,preferToTrade:String): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("General_Theme", theme)
            jsonObject.put("General_Language", language)
            jsonObject.put("General_DefaultWatchlist", defaultWatchlist)
            jsonObject.put("General_DefaultPositionView", defaultPositionView)
            jsonObject.put("General_DefaultIndices1", defaultIndices1)
            jsonObject.put("General_DefaultIndices2", defaultIndices2)
            jsonObject.put("OrderRelated_Price", orderRelatedPrice)
            jsonObject.put("OrderRelated_OrderType", orderRelatedOrderType)
            jsonObject.put("OrderRelated_ProductType", orderRelatedProductType)
            jsonObject.put("OrderRelated_Validity", orderRelatedValidity)
            jsonObject.put("SegmentRelated_Recommendations", segmentRelatedRecommendations)
            jsonObject.put("SegmentRelated_Search", segmentRelatedSearch)
            jsonObject.put("IsFingerPrint", isFingerPrint)
            jsonObject.put("IMEI_Number", imeiNumber)
            jsonObject.put("UserId", userId)
            jsonObject.put("PreferToTrade", preferToTrade)
            Log.e("JSON", jsonObject.toString())

            return jsonObject
        }
    }
}
