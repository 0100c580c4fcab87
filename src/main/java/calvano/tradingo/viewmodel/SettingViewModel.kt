/*
 * Exposes settings operations by delegating each call to SettingUseCase and returning the
 * LiveData<AuthResponse> it produces, without holding any state of its own.
 */
package calvano.tradingo.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import calvano.tradingo.domain.SettingUseCase
import calvano.tradingo.model.AuthResponse

class SettingViewModel : ViewModel() {
    /**
     * Passes con and uid through unchanged and returns the use case's LiveData as is, so the
     * result arrives only through observing it.
     */
    fun GetUserPreferenceInformation(con: Context, uid: String): LiveData<AuthResponse> {
        return SettingUseCase.GetUserPreferenceInformation(con, uid)
    }

    fun AddUpdateUserPreferences(
        con: Context, General_Theme: String, General_Language: String,
        General_DefaultWatchlist: String, General_DefaultPositionView: String,
        General_DefaultIndices1: String, General_DefaultIndices2: String,
        OrderRelated_Price: String, OrderRelated_OrderType: String,
        OrderRelated_ProductType: String, OrderRelated_Validity: String,
        SegmentRelated_Recommendations: String, SegmentRelated_Search: String,
        IsFingerPrint: String, IMEI_Number: String,
        PreferToTrade: String, UserId: String
    ): LiveData<AuthResponse> {
        // Every preference is passed as a String, including the fingerprint flag. Arguments go
        // through positionally in declared order, so the use case's parameter order must be kept
        // in step when either side changes.
        return SettingUseCase.AddUpdateUserPreferences(con, General_Theme, General_Language,
            General_DefaultWatchlist, General_DefaultPositionView, General_DefaultIndices1, General_DefaultIndices2,
        OrderRelated_Price, OrderRelated_OrderType, OrderRelated_ProductType, OrderRelated_Validity,
        SegmentRelated_Recommendations, SegmentRelated_Search, IsFingerPrint, IMEI_Number,
        PreferToTrade, UserId)
    }

}
