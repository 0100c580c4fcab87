/*
 * Forwards ledger, passbook, funds-utilisation and withdrawal requests to FundTransferUserCase and
 * returns its LiveData unchanged, keeping no state of its own. getPassBook is the only method
 * whose use-case counterpart has a different name, getPassBookData.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.FundTransferUserCase
import calvano.tradingo.model.AuthResponse

class FundTransferViewModel : ViewModel() {

    fun getPassBook(
        con: Context,
        ClientCode: String,
        CategoryId: String,
        SubCategoryId: String
    ): LiveData<AuthResponse> {
        return FundTransferUserCase.getPassBookData(con, ClientCode, CategoryId, SubCategoryId)
    }

    @Throws(Exception::class)
    fun GetLedgerCategoryList(
        con: Context
    ): LiveData<AuthResponse> {
        return FundTransferUserCase.GetLedgerCategoryList(con)
    }

    fun GetLedgerSubCategoryList(
        con: Context,
        CategoryId: String
    ): LiveData<AuthResponse> {
        return FundTransferUserCase.GetLedgerSubCategoryList(con, CategoryId)
    }

    fun getFundsUtilisedList(
        con: Context, ClientCode: String, FundsUtilisedIn: String, FundsUtilisedFor: String
    ): LiveData<AuthResponse> {
        return FundTransferUserCase.getFundsUtilisedList(con, ClientCode, FundsUtilisedIn, FundsUtilisedFor)
    }

    @Throws(Exception::class)
    fun withdrawFunds(
        con: Context,
        userid: String,
        accountid: String,
        accountno: String,
        tranamount: String,
        segment: String,
        bankname: String,
        bankaccountid: String,
        paymnetremks: String,
        RefNumbr: String
    ): LiveData<AuthResponse> {
        // All ten arguments are forwarded by position, and every one after con is a String,
        // tranamount included. Amounts are therefore not checked or converted here, and a swapped
        // pair still compiles.
        return FundTransferUserCase.withdrawFunds(
            con, userid, accountid, accountno, tranamount,
            segment, bankname, bankaccountid, paymnetremks, RefNumbr
        )
    }
}
