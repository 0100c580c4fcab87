/*
 * Exposes login-flow server calls to the UI as LiveData. Each method builds a new
 * LoginNewResponseUIserCase object, passes its arguments through unchanged and returns that
 * object's LiveData. The view model adds no logic of its own. Any JSONException from the use case
 * propagates to the caller.
 */
package calvano.tradingo.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import okhttp3.ResponseBody;

import org.json.JSONException;

import calvano.tradingo.domain.LoginNewResponseUIserCase;
import calvano.tradingo.model.AuthResponse;

public class LoginActivityViewModelNew extends ViewModel {

    MutableLiveData<AuthResponse> loginResult;
    MutableLiveData<String> activityResult;

    /**
     * No state is shared between calls, since each method constructs its own use-case instance.
     */
    public LiveData<AuthResponse> checkUserIsActivity(Context context,String user_name) throws JSONException {
 return new LoginNewResponseUIserCase().checkUserIsActivityOrNot(context,user_name);
    }


    public LiveData<AuthResponse> validateUserPassword(Context context, String userId, String password) throws JSONException {

        return new LoginNewResponseUIserCase().loginValidatePassword(context,userId, password);
    }

    public LiveData<AuthResponse> updateDeviceId(Context context,String userId, String password,String key,String value) throws JSONException {

        return new LoginNewResponseUIserCase().updateDeviceID(context, userId, password,key,value);
    }


    /**
     * Unlike the other methods, this returns the raw ResponseBody rather than an AuthResponse, so
     * the caller must parse it.
     */
    public LiveData<ResponseBody> getClientInfo(final Context context,String userId) throws JSONException {
        return new LoginNewResponseUIserCase().getClientInfo(context,userId);

    }


    public LiveData<AuthResponse> getImageList(final Context context,String clientNumber) throws JSONException {
        return new LoginNewResponseUIserCase().getImageList(context,clientNumber);

    }


    public LiveData<AuthResponse> setImage(final Context context,String clientNumber,String imageId) throws JSONException {
        return new LoginNewResponseUIserCase().setImage(context,clientNumber,imageId);

    }
}
