/*
 * Repository whose request method hands callers the MutableLiveData held in its response field.
 */
package calvano.tradingo.data.repository;

import androidx.lifecycle.MutableLiveData;

public class LoginActivityNewRepository {
    MutableLiveData<String> response;
    public MutableLiveData<String> userIsActivityOrNotRequest(String mobileno){
        return response;
    }
}
