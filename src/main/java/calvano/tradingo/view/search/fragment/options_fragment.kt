package calvano.tradingo.view.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R

/**
 * The OPTIONS tab of the search screens: listviewOption holds the search results and listviewOptionEmpty the
 * search history. The result list is reported to the hosting screen through get_listview.
 */
class options_fragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? get_listview)?.getListView(view.findViewById<ListView>(R.id.listviewOption))
    }
}
