/*
 * Sends client modification requests to a remote service through Retrofit and hands each server
 * reply back as raw text in one LiveData. Each method builds an ApiInterface service from
 * RetrofitConfig. It turns its JSONObject input into plain string arguments, a JSON request body
 * or multipart parts, enqueues the call and at once returns the shared searchDataFollowup, before
 * the reply arrives. When the callback runs, it writes the success body, the error body text, or
 * null on a transport failure into that same LiveData. Because all methods share one LiveData, an
 * observer sees whichever call wrote last, and the HTTP status is only logged.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.utils.RetrofitConfig

class ModificationRepository {

    /**
     * Single result holder shared by every method in this repository; each method returns this
     * same instance, so a reply to one request replaces the value left by any earlier request,
     * whichever method started it. It holds no value until the first callback writes to it.
     */
    val searchDataFollowup= MutableLiveData<String>()


    /**
     * Reads only the "ClientCode" key from rootObject; JSONObject.getString throws JSONException
     * when that key is absent, so in that case nothing is enqueued and the caller gets the
     * exception instead of a LiveData.
     */
    fun getClientOldDetails(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        // A fresh service proxy is created on every call rather than kept in a field, so the
        // Context passed here is what RetrofitConfig receives for this request.
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val call = service.getClientOldDetails(rootObject.getString("ClientCode"))
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, which is why setting value directly, instead of using
        // postValue, works here.
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Only the numeric status is logged, for example "200" or "404"; it is not passed
                // on to observers.
                Log.e("RecommondationFollow",response.code().toString()+"")
                // isSuccessful is true for codes 200 to 299: a 200 publishes the body, while a 404
                // falls to the else branch and publishes the server's error text in the same
                // LiveData, so observers must tell the two apart by content.
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    // string() reads the whole error body into memory and consumes it, so it can
                    // be read only once per response.
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            // Network or conversion failures publish null; the Throwable is dropped and only a
            // generic message is logged, so observers should treat null as "no reply".
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        // Returned before the response arrives; callers must observe it rather than read value
        // right away, which still holds the previous request's result or nothing.
        return searchDataFollowup
    }

    /**
     * Looks up bank data from the "IFSC" key only; other keys in rootObject are ignored. Result
     * handling matches getClientOldDetails.
     */
    fun getBankDetailByIfscCode(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val call = service.getBankDetail(rootObject.getString("IFSC"))
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * Same flow as getClientOldDetails, keyed by "ClientCode" but routed to the getRequestDetail
     * endpoint.
     */
    fun getRequestDetail(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val call = service.getRequestDetail(rootObject.getString("ClientCode"))
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * Unlike the lookup methods, this one serializes the whole rootObject and sends it as the
     * request body, so every key the caller put in it reaches the server unchanged.
     */
    fun generateOTPSaveEmail(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        // The body is labelled application/json with UTF-8, matching the text
        // JSONObject.toString() produces; the variable named date holds this body.
        val date = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            rootObject.toString()
        )
        val call = service.generateOTPSaveEmail(date)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * Same JSON-body flow as generateOTPSaveEmail, sent through the generateOTPSaveMobile
     * endpoint.
     */
    fun generateOTPSaveMobile(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val date = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            rootObject.toString()
        )
        // Only the service method differs from the email variant, so both share the same reply
        // handling and the same LiveData.
        val call = service.generateOTPSaveMobile(date)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * Builds a multipart request from two files and eleven string keys of rootObject; every key is
     * read with getString before the call is created, so one missing key throws JSONException and
     * no upload starts.
     */
    fun generateOTPSaveAddress(con: Context,rootObject: JSONObject,File1:File,File2:File): MutableLiveData<String> {

        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)

        // This body streams File1's bytes only when OkHttp writes the request on its background
        // thread, so the file must still exist and be readable then; if it cannot be read, the
        // call ends in onFailure and null is published.
        val requestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), File1
        )
        // Both file parts are sent under the same form field name "file", with each file's own
        // name as the filename; the server can tell them apart only by order, File1 first and
        // File2 second.
        val identityPrrofImage = MultipartBody.Part.createFormData(
            "file",
            File1.name,
            requestBody
        )

        val requestBody1 = RequestBody.create(
            MediaType.parse("multipart/form-data"), File2
        )
        val addressProofImage = MultipartBody.Part.createFormData(
            "file",
            File2.name,
            requestBody1
        )


        // Each text field becomes its own RequestBody part whose content is the raw string from
        // rootObject; the field names the server sees come from the ApiInterface declaration, not
        // from these local names.
        val ClientCode: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("ClientCode")
        )
        val CurrentAddress1: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("Address1")
        )
        val CurrentAddress2: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("Address2")
        )
        val CurrentAddress3: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("Address3")
        )
        val City: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("City")
        )
        val State: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("State")
        )
        val Country: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("Country")
        )
        val Pincode: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("Pincode")
        )
        val RequestTypeId : RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("RequestTypeId")
        )
        val DocumentType1: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("DocumentType1")
        )
        val DocumentType2: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("DocumentType2")
        )

        // Arguments are positional, so their order here must match the parameter order declared
        // for generateOTPSaveAddressDetail; swapping two text parts would still compile but would
        // send values under the wrong fields.
        val call = service.generateOTPSaveAddressDetail(ClientCode,CurrentAddress1,CurrentAddress2,CurrentAddress3,City,State,Country,Pincode,RequestTypeId,DocumentType1,DocumentType2,identityPrrofImage,addressProofImage)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * Same multipart pattern as generateOTPSaveAddress, with two files and seventeen text keys;
     * File1 goes into chequeProofImage and File2 into bankProofImage.
     */
    fun generateOTPSaveBankDetails(con: Context,rootObject:JSONObject,File1: File,File2: File) : MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)

        // As in the address upload, both files share the part name "file" and are distinguished
        // only by their order in the call.
        val requestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), File1
        )
        val chequeProofImage = MultipartBody.Part.createFormData(
            "file",
            File1.name,
            requestBody
        )

        val requestBody1 = RequestBody.create(
            MediaType.parse("multipart/form-data"), File2
        )
        val bankProofImage = MultipartBody.Part.createFormData(
            "file",
            File2.name,
            requestBody1
        )


        // This method reads "ZipCode" where the address upload reads "Pincode", so callers must
        // fill rootObject with this method's own key names.
        val ClientCode: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("ClientCode")
        )
        val AccountHolderName: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("AccountHolderName")
        )
        val AccountNumber: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("AccountNumber")
        )
        val MICR: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("MICR")
        )
        val BankName : RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("BankName")
        )
        val Branch: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("Branch")
        )
        val City: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("City")
        )
        val State: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("State")
        )
        val Country: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("Country")
        )
        val ZipCode: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("ZipCode")
        )
        val IFSC: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("IFSC")
        )
        val RequestTypeId : RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("RequestTypeId")
        )
        val AccountSelection : RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("AccountSelection")
        )
        val ReqId : RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("ReqId")
        )
        val DocumentType: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("DocumentType")
        )
        val BankUpdationType: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("BankUpdationType")
        )
        val DocumentType2: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), rootObject.getString("DocumentType2")
        )

        // Nineteen positional arguments, seventeen text parts followed by the two file parts;
        // their order must match the declared parameters of generateOTPSaveBankDetails.
        val call = service.generateOTPSaveBankDetails(ClientCode,AccountHolderName,AccountNumber,MICR,BankName,Branch,City,State,Country,ZipCode,IFSC,RequestTypeId,AccountSelection,ReqId,DocumentType,BankUpdationType,DocumentType2,chequeProofImage,bankProofImage)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * Passes the full serialized rootObject as one string argument rather than a single key or a
     * JSON body; where that string goes in the request depends on the ApiInterface declaration of
     * checkPanyDrop.
     */
    fun checkPanyDrop(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val call = service.checkPanyDrop(rootObject.toString())
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * JSON-body request like generateOTPSaveEmail; the whole rootObject becomes the body.
     */
    fun generateActivationCode(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val date = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            rootObject.toString()
        )
        val call = service.generateActivationCode(date)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * Same JSON-body flow; the verification reply lands in the shared LiveData like every other
     * reply, so an observer registered here also sees results of later calls made through other
     * methods.
     */
    fun verifyActivationCode(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val date = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            rootObject.toString()
        )
        val call = service.verifyActivationCode(date)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * Sends the serialized rootObject as a JSON body through resentOTPModification.
     */
    fun resendOTP(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val date = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            rootObject.toString()
        )
        val call = service.resentOTPModification(date)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * Sends the serialized rootObject as a JSON body through resentActivationCodeModification.
     */
    fun resendActivationCode(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val date = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            rootObject.toString()
        )
        val call = service.resentActivationCodeModification(date)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * The only method with no request input; it needs just the Context to build the service.
     */
    fun getAllStateMaster(con: Context): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val call = service.getAllStateMaster()
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }

    /**
     * Sends the entire rootObject as one string argument, as checkPanyDrop does, instead of
     * reading a single key.
     */
    fun getAllCityMaster(con: Context,rootObject: JSONObject): MutableLiveData<String> {
        val service = RetrofitConfig.getRetrofitForeKYC(con).create(ApiInterface::class.java)
        val call = service.getAllCityMaster(rootObject.toString())
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.e("RecommondationFollow",response.code().toString()+"")
                if(response.isSuccessful){
                    searchDataFollowup.value=response.body()
                }
                else{
                    searchDataFollowup.value=response.errorBody()!!.string()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("API","Error")
                searchDataFollowup.value=null
            }
        })
        return searchDataFollowup
    }


}
