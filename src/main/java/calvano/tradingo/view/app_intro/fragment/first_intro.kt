/*
 * Shows the intro's first page by inflating its layout, with no state and no listeners.
 */
package calvano.tradingo.view.app_intro.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import calvano.tradingo.R

/**
 * The intro's first page: a static welcome.
 */
class first_intro() : Fragment() {

    /**
     * Inflates without attaching and leaves adding the view to the fragment system.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.app_intro_fragment_one, container, false)
        return view
    }
}
