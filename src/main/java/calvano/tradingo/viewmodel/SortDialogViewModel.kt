/*
 * Delegates sort-dialog preferences and index updates to SortDialogUseCase and returns its
 * LiveData<AuthResponse> directly, keeping no state between calls.
 */
package calvano.tradingo.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import calvano.tradingo.domain.SortDialogUseCase
import calvano.tradingo.model.AuthResponse

class SortDialogViewModel : ViewModel() {
    fun setSortDialogPref(
        con: Context, sort: Long, index: Long,
        UserId: String
    ): LiveData<AuthResponse> {
        // sort and index are Long values passed through unchanged, and no range is checked here.
        return SortDialogUseCase.setSortDialogPref(con, sort, index, UserId)
    }

    @Throws(Exception::class)
    fun getSortDialogPref(con: Context, UserId: String): LiveData<AuthResponse> {
        return SortDialogUseCase.getSortDialogPref(con, UserId)

    }

    @Throws(Exception::class)
    fun updateIndices(
        con: Context, FirstIndex: String, FirstIndexExchange: String,
        FirstIndexType: String, FirstIndexTK: String, FirstIndexCompanyName: String,
        SecondIndex: String, SecondIndexExchange: String, SecondIndexType: String,
        SecondIndexTK: String, SecondIndexCompanyName: String, UserId: String
    ): LiveData<AuthResponse> {
        // The two indices are sent as parallel groups of five strings (name, exchange, type, TK,
        // company name), first then second, so swapping any argument silently mixes them.
        return SortDialogUseCase.updateIndices(
            con, FirstIndex, FirstIndexExchange, FirstIndexType,
            FirstIndexTK, FirstIndexCompanyName, SecondIndex, SecondIndexExchange,
            SecondIndexType, SecondIndexTK, SecondIndexCompanyName, UserId
        )
    }
}
