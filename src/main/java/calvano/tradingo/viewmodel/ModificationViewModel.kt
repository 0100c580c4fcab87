/*
 * Exposes the account-modification requests to the UI layer. Each method forwards its arguments,
 * unchanged and in the same order, to the function of the same name on ModificationUseCase and
 * returns the LiveData<String> that function gives back. The view model holds no fields, so
 * nothing survives between calls and the Context must be supplied on every call. Any ordering
 * between the OTP, activation-code and save steps is left to the caller and the use case.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import java.io.File

import org.json.JSONException

import calvano.tradingo.domain.ModificationUseCase

class ModificationViewModel : ViewModel() {

    fun getCllentOldDetail(con: Context, ClientCode: String): LiveData<String> {
        return ModificationUseCase.getCllentOldDetail(con, ClientCode)
    }

    fun getBankDetailByIfscCode(con: Context, IFSC: String): LiveData<String> {
        return ModificationUseCase.getBankDetailByIfscCode(con, IFSC)
    }

    fun getRequestDetail(con: Context, ClientCode: String): LiveData<String> {
        return ModificationUseCase.getRequestDetail(con, ClientCode)
    }

    fun resendOTP(con: Context, RequestId: String): LiveData<String> {
        return ModificationUseCase.resendOTP(con, RequestId)
    }

    fun resendActivationCode(con: Context, ReqId: String): LiveData<String> {
        return ModificationUseCase.resendActivationCode(con, ReqId)
    }

    fun generateOTPSaveEmail(con: Context, ClientCode: String, NewEmail: String, RequestTypeId: String, ReqId: String): LiveData<String> {
        return ModificationUseCase.generateOTPSaveEmail(con, ClientCode, NewEmail, RequestTypeId, ReqId)
    }

    /**
     * Unlike generateOTPSaveEmail, which passes a String ReqId, the mobile flow passes an Int
     * requestType, and the same Int reappears in generateActivationCode and verifyActivationCode.
     */
    fun generateOTPSaveMobile(con: Context, ClientCode: String, NewMobile: String, RequestTypeId: String, requestType: Int): LiveData<String> {
        return ModificationUseCase.generateOTPSaveMobile(con, ClientCode, NewMobile, RequestTypeId, requestType)
    }

    /**
     * Passes only the Int requestType and the OTP, so no client code is forwarded from here.
     */
    fun generateActivationCode(con: Context, requestType: Int, OTP: String): LiveData<String> {
        return ModificationUseCase.generateActivationCode(con, requestType, OTP)
    }

    fun getAllStateMaster(con: Context): LiveData<String> {
        return ModificationUseCase.getAllStateMaster(con)
    }

    fun getAllCityMaster(con: Context, StateName: String): LiveData<String> {
        return ModificationUseCase.getAllCityMaster(con, StateName)
    }

    fun verifyActivationCode(con: Context, ClientCode: String, ActivationCode: String, RequestTypeId: String, requestType: Int): LiveData<String> {
        return ModificationUseCase.verifyActivationCode(con, ClientCode, ActivationCode, RequestTypeId, requestType)
    }

    /**
     * The annotation declares JSONException for Java callers only. The method does no JSON work
     * itself, so such an exception can come only out of the use case call.
     */
    @Throws(JSONException::class)
    fun checkPanyDrop(con: Context, Userkey: String, PwdKey: String, ClientCode: String, beneficiaryName: String, beneficiaryAccountNo: String, beneficiaryIFSC: String): LiveData<String> {
        return ModificationUseCase.checkPanyDrop(con, Userkey, PwdKey, ClientCode, beneficiaryName, beneficiaryAccountNo, beneficiaryIFSC)
    }

    /**
     * Both File arguments are non-null and handed on as given, and nothing here checks that they
     * exist or can be read.
     */
    fun generateOTPSaveAddress(con: Context, ClientCode: String, Address1: String, Address2: String, Address3: String, City: String, State: String, Country: String, Pincode: String, RequestTypeId: String, DocumentType1: String, DocumentType2: String, File1: File, File2: File): LiveData<String> {
        return ModificationUseCase.generateOTPSaveAddress(con, ClientCode, Address1, Address2, Address3, City, State, Country, Pincode, RequestTypeId, DocumentType1, DocumentType2, File1, File2)
    }

    /**
     * Apart from the Context and the two Files, all arguments are positional Strings, so a swapped
     * pair such as AccountNumber and IFSC compiles and is forwarded unnoticed. Keep the order
     * matching the use case signature.
     */
    fun generateOTPSaveBankDetails(con: Context, ClientCode: String, AccountHolderName: String, AccountNumber: String, MICR: String, BankName: String, Branch: String, City: String, State: String, Country: String, ZipCode: String, IFSC: String, RequestTypeId: String, AccountSelection: String,
                                   ReqId: String, DocumentType: String, BankUpdationType: String, DocumentType2: String, File1: File, File2: File): LiveData<String> {
        return ModificationUseCase.generateOTPSaveBankDetails(con, ClientCode, AccountHolderName, AccountNumber, MICR, BankName, Branch, City, State, Country, ZipCode, IFSC, RequestTypeId, AccountSelection, ReqId, DocumentType, BankUpdationType, DocumentType2, File1, File2)
    }
}
