package calvano.tradingo.view.app_intro.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import calvano.tradingo.R

/**
 * The intro's last page. The intro hides its own navigation here, so this page's button is the
 * way out: it closes the intro.
 */
class fifth_intro() : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.app_intro_fragment_five, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.getStartedIntro).setOnClickListener {
            activity?.finish()
        }
    }
}
