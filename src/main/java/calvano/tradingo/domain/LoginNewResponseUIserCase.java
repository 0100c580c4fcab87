/*
 * Turns user ids, passwords and device details into JSON request bodies, then passes each body to
 * a new UserLoginRepository and returns the LiveData that the repository gives back. No state is
 * kept between calls. The format methods are public, so callers can build the same bodies without
 * sending them.
 */
package calvano.tradingo.domain;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import calvano.tradingo.data.repository.UserLoginRepository;
import calvano.tradingo.model.AuthResponse;

public class LoginNewResponseUIserCase {
    public LiveData<AuthResponse> checkUserIsActivityOrNot(Context context, String uId) throws JSONException {
        // The availability check sends only a lowercase "uid" key.
        return new UserLoginRepository().checkUserAvailablity(context,formatInputUserAvailablitity(uId));
    }
    public LiveData<AuthResponse> loginValidatePassword(Context context, String loginUserId, String password) throws JSONException {
        return new UserLoginRepository().validateUserPassword(context,formatLoginRequest(loginUserId,password));
    }
    public LiveData<AuthResponse> updateDeviceID(Context context, String loginUserId
            , String deviceID , String DevceType , String loginFromSMS) throws JSONException {
        // loginFromSMS is sent as ReqType; CompanyId is always "1".
        return new UserLoginRepository().updateDeviceId(context,formatUpdateDeviceId(loginUserId, deviceID,DevceType, loginFromSMS));
    }

    public LiveData<ResponseBody> getClientInfo(Context context, String UId) throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("UserId",UId);
        jsonObject.put("securityKey","YOUR_SECURITY_KEY");
        jsonObject.put("CompanyId","1");
        // log a copy with the security key masked
        JSONObject logObject=new JSONObject(jsonObject.toString());
        logObject.put("securityKey","***");
        Log.e("JSON_getClientInfo",logObject.toString());
        return new UserLoginRepository().getClientInformationById(context,jsonObject);
    }

    public LiveData<AuthResponse> getImageList(Context context, String UId) throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("uid",UId);
        return new UserLoginRepository().getImageList(context,jsonObject);
    }
    //setImage
    public LiveData<AuthResponse> setImage(Context context, String UId,String imageIndex) throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("uid",UId );
        jsonObject.put("index",imageIndex );
        return new UserLoginRepository().setImage(context,jsonObject);
    }

    /**
     * Keys are case-sensitive and differ between calls: "userId" here, but "UserId" in
     * formatUpdateDeviceId and getClientInfo.
     */
    public JSONObject formatLoginRequest(String loginUserId, String password) throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("userId",loginUserId);
        jsonObject.put("password",password);
        jsonObject.put("loginDevice","android");
        jsonObject.put("Source","MOB");
        // log a copy with the password masked
        JSONObject logObject=new JSONObject(jsonObject.toString());
        logObject.put("password","***");
        Log.e("JSON_ValidateRequest",logObject.toString());
        return jsonObject;
    }

    public JSONObject formatUpdateDeviceId(String loginUserId, String deviceID,String DevceType, String loginFromSMS) throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("UserId",loginUserId);
        jsonObject.put("SourceId",deviceID);
        jsonObject.put("SourceType",DevceType);
        jsonObject.put("ReqType",loginFromSMS);
        jsonObject.put("CompanyId","1");
        return jsonObject;
    }

    public JSONObject formatInputUserAvailablitity(String uId) throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("uid",uId);
        // Unlike the login and client-info bodies, this one is logged as built, without a masked
        // copy.
        Log.e("JSON_Login2Fa",jsonObject.toString());
        return jsonObject;
    }

}
