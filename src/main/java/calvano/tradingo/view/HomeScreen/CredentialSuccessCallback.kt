/*
 * Receives a Play services Status; success calls Dashboard_Fragment's static signOut(false),
 * failure shows an "Account Deletion Failed" toast on this fragment.
 */
package calvano.tradingo.view.HomeScreen

import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status

class CredentialSuccessCallback(private val fragment: Dashboard_Fragment) :
ResultCallback<Status> {
    override fun onResult(status: Status) {
        if (status.isSuccess) {
            Dashboard_Fragment.signOut(false)
        } else {
            fragment.showToast("Account Deletion Failed")
        }
    }
}
