/*
 * Observer for AuthResponse updates that ignores every value it receives, null included.
 */
package calvano.tradingo.view.place_order

import androidx.lifecycle.Observer

import calvano.tradingo.model.AuthResponse

internal object EmptyAuthObserver : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
    }

}
