package calvano.tradingo.view.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import calvano.tradingo.R

/**
 * The INDEX tab of the sidebar search: listViewIndexScrip lists the exchanges' indices.
 */
class index_fragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_index, container, false)
    }
}
