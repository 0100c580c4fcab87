/*
 * Forwards client detail change requests for email, mobile, address and bank details, their OTP
 * and activation code steps, and the state and city master lists to a ModificationRepository
 * created anew on each call. Each function builds a JSON body from its arguments. The address and
 * bank calls also pass two files to the repository as separate arguments after the body. Nothing
 * is parsed here, and every result is the raw response string wrapped in LiveData.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import java.io.File
import org.json.JSONObject
import calvano.tradingo.data.repository.ModificationRepository

/**
 * Every call returns the raw response as a LiveData<String> rather than a parsed model.
 */
class ModificationUseCase {



    companion object {
        fun getCllentOldDetail(con: Context, clientCode: String): LiveData<String> {
            // The body comes from formatForgotPassword and holds only ClientCode. getRequestDetail
            // sends the same shape.
            return ModificationRepository().getClientOldDetails(con, formatForgotPassword(clientCode))
        }

        fun getBankDetailByIfscCode(con: Context, ifsc: String): LiveData<String> {
            // Only the IFSC value is sent, under an all-capitals key.
            return ModificationRepository().getBankDetailByIfscCode(con, JSONObject().apply {
                put("IFSC",ifsc)
            })
        }

        fun getRequestDetail(con: Context, clientCode: String): LiveData<String> {
            return ModificationRepository().getRequestDetail(con, formatForgotPassword(clientCode))
        }

        fun resendOTP(
            con: Context,
            requestId: String
        ): LiveData<String> {
            return ModificationRepository().resendOTP(con, JSONObject().apply {
                // The key here is RequestId, but resendActivationCode uses ReqId, so the two keys
                // are not interchangeable.
                put("RequestId",requestId)
            })
        }

        fun resendActivationCode(con: Context, reqId: String): LiveData<String> {
            return ModificationRepository().resendActivationCode(con, JSONObject().apply {
                put("ReqId",reqId)
            })
        }

        fun generateOTPSaveEmail(
            con: Context,
            clientCode: String,
            newEmail: String,
            requestTypeId: String,
            reqId: String
        ): LiveData<String> {
            return ModificationRepository().generateOTPSaveEmail(con, JSONObject().apply {
                put("ClientCode",clientCode)
                put("NewEmail",newEmail)
                put("RequestTypeId",requestTypeId)
                // reqId is a String here, so ReqId is sent as a JSON string. generateOTPSaveMobile
                // takes an Int instead, so its ReqId is sent as a JSON number, for example 42
                // rather than "42".
                put("ReqId",reqId)
            })
        }

        fun generateOTPSaveMobile(
            con: Context,
            clientCode: String,
            newMobile: String,
            requestTypeId: String,
            reqId: Int
        ): LiveData<String> {
            return ModificationRepository().generateOTPSaveMobile(con, JSONObject().apply {
                put("ClientCode",clientCode)
                put("NewMobile",newMobile)
                put("RequestTypeId",requestTypeId)
                put("ReqId",reqId)
            })
        }


        /**
         * userkey and pwdKey are sent unchanged under Userkey and PwdKey. No transformation
         * happens in this layer.
         */
        fun checkPanyDrop(
            con: Context,
            userkey: String,
            pwdKey: String,
            clientCode: String,
            beneficiaryName: String,
            beneficiaryAccountNo: String,
            beneficiaryIFSC: String
        ): LiveData<String> {
            // The body mixes key styles, with capitalised Userkey, PwdKey and ClientCode beside
            // lower camel case beneficiary fields, and each key must stay exactly as written.
            return ModificationRepository().checkPanyDrop(con, JSONObject().apply {
                put("Userkey",userkey)
                put("PwdKey",pwdKey)
                put("ClientCode",clientCode)
                put("beneficiaryName",beneficiaryName)
                put("beneficiaryAccountNo",beneficiaryAccountNo)
                put("beneficiaryIFSC",beneficiaryIFSC)
            })

        }

        fun generateOTPSaveAddress(
            con: Context,
            clientCode: String,
            address1: String,
            address2: String,
            address3: String,
            city: String,
            state: String,
            country: String,
            pincode: String,
            requestTypeId: String,
            documentType1: String,
            documentType2: String,
            file1: File,
            file2: File
        ): LiveData<String> {
            // Only text fields go into the JSON body. file1 and file2 reach the repository as
            // separate arguments after it, next to the DocumentType1 and DocumentType2 strings.
            return ModificationRepository().generateOTPSaveAddress(con, JSONObject().apply {
                put("ClientCode",clientCode)
                put("Address1",address1)
                put("Address2",address2)
                put("Address3",address3)
                put("City",city)
                put("State",state)
                put("Country",country)
                put("Pincode",pincode)
                put("RequestTypeId",requestTypeId)
                put("DocumentType1",documentType1)
                put("DocumentType2",documentType2)

            }, file1,file2)

        }

        fun generateOTPSaveBankDetails(
            con: Context,
            clientCode: String,
            accountHolderName: String,
            accountNumber: String,
            micr: String,
            bankName: String,
            branch: String,
            city: String,
            state: String,
            country: String,
            zipCode: String,
            ifsc: String,
            requestTypeId: String,
            accountSelection: String,
            reqId: String,
            documentType: String,
            bankUpdationType: String,
            documentType2: String,
            file1: File,
            file2: File
        ): LiveData<String> {
            // Almost every parameter is a String, so the compiler cannot catch two swapped
            // positional arguments. Callers should use named arguments when changing this call.
            // Unlike the address request, the two files are also put into the body under File1 and
            // File2, besides being passed separately.
            return ModificationRepository().generateOTPSaveBankDetails(con, JSONObject().apply {
                put("ClientCode",clientCode)
                put("AccountHolderName",accountHolderName)
                put("AccountNumber",accountNumber)
                put("MICR",micr)
                put("BankName",bankName)
                put("Branch",branch)
                put("City",city)
                put("State",state)
                put("Country",country)
                put("ZipCode",zipCode)
                put("IFSC",ifsc)
                put("RequestTypeId",requestTypeId)
                put("AccountSelection",accountSelection)
                put("ReqId",reqId)
                put("DocumentType",documentType)
                put("BankUpdationType",bankUpdationType)
                put("DocumentType2",documentType2)
                put("File1",file1)
                put("File2",file2)
            }, file1, file2)
        }


        fun generateActivationCode(
            con: Context,
            reqId: Int,
            otp: String,
        ): LiveData<String> {
            return ModificationRepository().generateActivationCode(con, JSONObject().apply {
                // reqId is an Int, so ReqId is sent as a JSON number.
                put("ReqId",reqId)
                put("OTP",otp)
            })
        }

        fun getAllStateMaster(
            con: Context
        ): LiveData<String> {
            // No body is built, and the repository is called with the context alone.
            return ModificationRepository().getAllStateMaster(con)
        }

        fun getAllCityMaster(
            con: Context,
            stateName: String
        ): LiveData<String> {
            return ModificationRepository().getAllCityMaster(con, JSONObject().apply {
                put("StateName",stateName)
            })
        }


        fun verifyActivationCode(
            con: Context,
            clientCode: String,
            activationCode: String,
            requestTypeId: String,
            requestId: Int
        ): LiveData<String> {
            // requestId is an Int sent under RequestId. resendOTP uses the same key but with a
            // String value.
            return ModificationRepository().verifyActivationCode(con, JSONObject().apply {
                put("ClientCode",clientCode)
                put("ActivationCode",activationCode)
                put("RequestTypeId",requestTypeId)
                put("RequestId",requestId)
            })
        }



        /**
         * Used by getCllentOldDetail and getRequestDetail to build a body holding only ClientCode.
         * For client code C1 the result is {"ClientCode":"C1"}, and it is logged under the tag
         * JSON before it is returned.
         */
        fun formatForgotPassword(clientCode: String): JSONObject {
            return JSONObject().also {
                it.put("ClientCode", clientCode)
            }.also {
                Log.e("JSON",it.toString())
            }
        }
    }
}
